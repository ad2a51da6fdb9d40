/*
 * Runs a single-player match built from a weapon pool and a config. The copy constructor reuses
 * another state's available weapons, current config and mute flag. pause goes through the arena's
 * pause button, and the back key pauses and pushes a confirmation screen unless one is already on
 * top.
 */
package net.mirorel.game.states;

import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.SwitchButton;
import net.mirorel.game.game.modes.SinglePlayerArena;
import net.mirorel.game.game.utils.Config;

public class SinglePlayerState extends LevelState
{
    public SinglePlayerState(GameStateManager gsm, int[] weaponPool, Config cfg)
    {
        super(gsm);
        // A new game passes false for the last argument, where the copy constructor passes the old
        // arena's isMuted.
        _arena = new SinglePlayerArena(gsm, _cameraController,  weaponPool, cfg, false);
    }

    public SinglePlayerState(SinglePlayerState state)
    {
        super(state._gsm);
        // The casts hold because every constructor here gives _arena a SinglePlayerArena.
        _arena = new SinglePlayerArena(_gsm, _cameraController, ((SinglePlayerArena)state._arena).getAvailableWeapons(), ((SinglePlayerArena)state._arena).currentCfg, state._arena.isMuted);
    }

    @Override
    public void pause()
    {
        if (!_arena.isPaused())
        {
            // Only an unpaused arena is toggled, and the pause button must be a SwitchButton for
            // this cast to work.
            SwitchButton button = (SwitchButton) _arena.getPauseButton();
            button.run();
            button.setSwitch(true);
        }
    }

    @Override
    public boolean onBackKey()
    {
        boolean result = false;

        // The key is handled only when another screen lies beneath and no confirmation is already
        // on top.
        if (_gsm.getScreensCount() > 1 && !(_gsm.peek() instanceof ConfirmExitState))
        {
            pause();
            _arena.getGameStateManager().push(new ConfirmExitState(_arena.getGameStateManager()));
            result = true;
        }

        return result;
    }
}
