/*
 * Runs a two-team match on one screen for a chosen level. The copy constructor builds a new Arena
 * from another state's level id, initial team count, team manager and mute flag. pause goes
 * through the arena's pause button. The back key pauses and pushes a confirmation screen unless
 * one is already on top.
 */
package net.mirorel.game.states;

import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.SwitchButton;
import net.mirorel.game.game.modes.Arena;

public class SharedScreenGameState extends LevelState
{
    public SharedScreenGameState(GameStateManager gsm, int levelId)
    {
        super(gsm);
        // The final argument is the team count, 2 for a shared-screen game.
        _arena = new Arena(gsm, _cameraController, levelId, 2);
    }

    public SharedScreenGameState(SharedScreenGameState state)
    {
        super(state._gsm);
        _arena = new Arena(_gsm, _cameraController, state._arena.levelId, state._arena.initialNumberOfTeams, state._arena.getTeamManager(), state._arena.isMuted);
    }

    @Override
    public void pause()
    {
        // Only an unpaused arena is toggled; pressing run on a paused one would unpause it.
        // setSwitch(true) keeps the button's state matching the pause.
        if (!_arena.isPaused())
        {
            SwitchButton button = (SwitchButton) _arena.getPauseButton();
            button.run();
            button.setSwitch(true);
        }
    }

    @Override
    public boolean onBackKey()
    {
        boolean result = false;

        // The check stops confirmation screens from stacking when the key is pressed again while
        // one is showing.
        if (_gsm.getScreensCount() > 1 && !(_gsm.peek() instanceof ConfirmExitState))
        {
            pause();
            _arena.getGameStateManager().push(new ConfirmExitState(_arena.getGameStateManager()));
            result = true;
        }

        return result;
    }
}
