/*
 * Runs a three-team match played only by AI, which MenuState opens behind a betting screen. bet
 * passes the stakes to the arena. pause and the back key behave as in the other match states.
 */
package net.mirorel.game.states;

import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.SwitchButton;
import net.mirorel.game.game.modes.AiArena;

public class WatchAIPlayState extends LevelState
{
    public WatchAIPlayState(GameStateManager gsm)
    {
        super(gsm);
        // The final argument is the team count, 3 for this mode.
        _arena = new AiArena(gsm, _cameraController, 3);
    }

    /**
     * The cast holds because the constructor always makes an AiArena.
     */
    public void bet(int[] pots)
    {
        ((AiArena)_arena).bet(pots);
    }

    @Override
    public void pause()
    {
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

        // This skips a second confirmation screen when one is already on top.
        if (_gsm.getScreensCount() > 1 && !(_gsm.peek() instanceof ConfirmExitState))
        {
            pause();
            _arena.getGameStateManager().push(new ConfirmExitState(_arena.getGameStateManager()));
            result = true;
        }

        return result;
    }
}
