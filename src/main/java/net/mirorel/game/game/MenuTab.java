/*
 * Side menu panel with three stacked buttons (exit, restart and sound) that slides in from the
 * left edge of the view. Its visibility is a state machine driven by update. The appearing and
 * hiding states move _shift between MAX_SHIFT (hidden) and 0 (shown) at a fixed rate, and the
 * camera-following variant also scrolls the camera. Button positions are recomputed every frame
 * from the camera position and zoom, so the panel follows the view. The activeButtons array is
 * read when a button is pressed, so later changes to it still gate restart and sound.
 */
package net.mirorel.game.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import net.mirorel.game.Game;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.framework.UI.SwitchButton;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.utils.CameraController;
import net.mirorel.game.states.ConfirmExitState;
import net.mirorel.game.states.ConfirmRestartState;

public class MenuTab extends Tab {

    /**
     * One row's height, which is the distance the panel travels between hidden and shown.
     */
    private float MAX_SHIFT;

    /**
     * activeButtons needs at least three entries, one per button index.
     */
    public MenuTab(final Arena arena, CameraController camera, final int[] activeButtons) {
        super(arena, camera);
        _activeButtons = activeButtons;

        // The panel is 40% of the screen wide in world units and the full game height tall.
        _width = 0.4f * _screenWidth * 0.1f;
        _height = 0.1f * Game.HEIGHT;
        _rows = 3;
        _cols = 1;

        MAX_SHIFT = _height / _rows;

        Button button = null;

        TextureRegion[] textureRegion = new TextureRegion[_cols * _rows];

        Texture texture = new Texture("menu.png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // menu.png is cut into three equal horizontal strips, taken from its left half only; strip
        // i goes to button i.
        for(int i = 0; i < _cols * _rows; i++) {
            textureRegion[i] = new TextureRegion(texture,0,
                    i * texture.getHeight() / (_rows * _cols),
                    texture.getWidth() / 2,
                    texture.getHeight() / (_rows * _cols));

            switch (i) {
                case 0:
                    // With one column, every button sits at x 0, and button i sits on row i, one
                    // row height above the previous button.
                    button = new Button(textureRegion[i], texture.getWidth() / 2, texture.getHeight() / (_rows * _cols),
                            (i % _cols) * 0.5f * _width,
                            (i / _cols) * (_height / _rows),
                            _width * 0.5f,
                            _height / _rows);
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            // Exit is pushed without checking activeButtons.
                            _arena.getGameStateManager().push(new ConfirmExitState(_arena.getGameStateManager()));
                        }
                    };
                    break;
                case 1:
                    button = new Button(textureRegion[i], texture.getWidth() / 2, texture.getHeight() / (_rows * _cols),
                            (i % _cols) * 0.5f * _width,
                            (i / _cols) * (_height / _rows),
                            _width * 0.5f,
                            _height / _rows);
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            // Restart goes ahead only when its entry is positive at the time of
                            // the press.
                            if (activeButtons[1] > 0)
                                _arena.getGameStateManager().push(new ConfirmRestartState(_arena.getGameStateManager()));
                        }
                    };
                    break;
                case 2:
                    button = new SwitchButton(new Texture("sound.png"),
                            (i % _cols) * 0.5f * _width,
                            (i / _cols) * (_height / _rows),
                            _width * 0.5f,
                            _height / _rows);
                    // The sound button starts as SWITCHED_INACTIVE when the arena is already
                    // muted.
                    if (arena.isMuted)
                        button.current = Button.State.SWITCHED_INACTIVE;
                    button.action = new Runnable() {
                        @Override
                        public void run() {
                            if (activeButtons[2] > 0)
                                _arena.changeMute();
                        }
                    };
                    break;
            }

            // An entry of 0 sets the button to ACTIVE. This runs after the sound button's mute
            // setting, so it overrides that setting.
            if (activeButtons[i] == 0) {
                button.current = Button.State.ACTIVE;
            }

            _buttons.add(button);
        }
        // Starts hidden; the HIDDEN case in update then pins _shift to MAX_SHIFT.
        _state = TabState.HIDDEN;
    }

    public float getShift(){
        // How far the panel is out: 0 when hidden, MAX_SHIFT when fully shown.
        return MAX_SHIFT - _shift;
    }
    @Override
    public boolean isTouched(float x, float y){
        // The hit box follows the camera and zoom: it starts at the view's left edge less the
        // shift, is the tab's width wide and covers 90% of the view height.
        float minX = _camera.position.x - _camera.zoom * (_screenWidth * 0.1f * 0.5f + _shift);
        float maxX = _camera.position.x -
                _camera.zoom * (_screenWidth * 0.1f * 0.5f - _width + _shift);
        float minY = _camera.position.y - _camera.zoom * (Game.HEIGHT * 0.1f) * 0.45f;
        float maxY = _camera.position.y + _camera.zoom * (Game.HEIGHT * 0.1f) * 0.45f;

        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    @Override
    public void showWithoutCamera(){
        // The arena is paused here; only the HIDDING_WITHOUT_MOVING_CAMERA path unpauses it, once
        // the panel is fully hidden.
        _state = TabState.APPEARING_WITHOUT_MOVING_CAMERA;
        _arena.pause(true);
    }

    @Override
    public void update(float dt) {

        _width = 0.4f * _screenWidth * 0.1f;
        _height = 0.1f * Game.HEIGHT;

        switch (_state) {
            case HIDDING:
                // The speed is 5 * MAX_SHIFT per second, so a full slide takes 0.2 s. For example,
                // MAX_SHIFT 20 at dt 0.05 moves 5 per frame and finishes in four frames. The state
                // changes on the frame after _shift reaches MAX_SHIFT.
                if (_shift < MAX_SHIFT)
                    _shift += MAX_SHIFT * 5f * dt;
                else
                    _state = TabState.HIDDEN;
                break;
            case HIDDING_WITHOUT_MOVING_CAMERA:
                if (_shift < MAX_SHIFT)
                    _shift += MAX_SHIFT * 5f * dt;
                else {
                    _state = TabState.HIDDEN;
                    _arena.pause(false);
                }
                break;
            case APPEARING:
                // The camera moves by exactly the shift removed, so the world scrolls along with
                // the panel. The last step adds the remaining shift so the panel lands exactly at
                // 0.
                if (_shift - MAX_SHIFT * 5f * dt > 0){
                    _shift -= MAX_SHIFT * 5f * dt;
                    _camera.position.x += MAX_SHIFT * 5f * dt;
                }
                else {
                    _camera.position.x += _shift;
                    _shift = 0;
                    _state = TabState.APPEARED;
                }
                break;
            case APPEARING_WITHOUT_MOVING_CAMERA:
                // The same slide, with the camera left in place.
                if (_shift - MAX_SHIFT * 5f * dt > 0){
                    _shift -= MAX_SHIFT * 5f * dt;
                }
                else {
                    _shift = 0;
                    _state = TabState.APPEARED;
                }
                break;
            case HIDDEN:
                // The steady states pin _shift, clearing any overshoot from the last hiding step.
                _shift = MAX_SHIFT;
                break;
            case APPEARED:
                _shift = 0;
                break;
            default:
                break;
        }

        int i = 0;
        for (Button button: _buttons
             ) {
            // One column, so x is always 0; rows stack upward one row height apart, scaled by
            // zoom.
            button.x = (i % _cols) * 0.5f * _width * _camera.zoom;
            button.y = (i / _cols) * (_height / _rows) * _camera.zoom;
            // The height divided by three buttons equals the row height, so the buttons are
            // square.
            button.width = _height * _camera.zoom / _buttons.size();
            button.height = (_height / _rows) * _camera.zoom;
            // Panel origin: the view's left edge, pushed further left by _shift and right by the
            // safe-area inset scaled by 0.1, at the view's bottom edge.
            button.offset.set(_camera.position.x
                    - _camera.zoom * (_screenWidth * 0.1f * 0.5f + _shift - safeInsets.y * 0.1f),
                    _camera.position.y - _camera.zoom * (Game.HEIGHT * 0.1f) * 0.5f);
            i++;
        }
    }
}
