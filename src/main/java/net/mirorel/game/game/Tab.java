/*
 * Base for a side panel of buttons that slides in from the right edge of the view. A state machine
 * moves HIDDEN to APPEARING to APPEARED, then HIDDING back to HIDDEN; subclasses drive the moves
 * in update by changing _shift, which isTouched uses to place the panel. Touches reach buttons
 * only in APPEARED. One pressed button is captured in touchDown, followed in touchMove and run in
 * touchUp. _activeButtons is indexed in the same order as _buttons is iterated.
 */
package net.mirorel.game.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.Game;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.framework.abstracts.Responsive;
import net.mirorel.game.framework.abstracts.Touchable;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.utils.CameraController;

public abstract class Tab implements Responsive, Touchable {
    public enum TabState {
        HIDDEN,
        HIDDING, HIDDING_WITHOUT_MOVING_CAMERA,
        APPEARED,
        APPEARING, APPEARING_WITHOUT_MOVING_CAMERA
    }

    protected Vector2 safeInsets;

    /**
     * Set by show() so hide() picks the variant that also pans the camera back;
     * showWithoutCamera() leaves it unchanged.
     */
    protected boolean _movedWithCamera;

    protected Arena _arena;
    protected OrthographicCamera _camera;

    protected float _screenWidth;
    protected float _width;
    protected float _height;
    /**
     * Horizontal slide offset: 0 when the panel is fully out, equal to the panel width when it
     * sits just past the right edge.
     */
    protected float _shift;

    protected List<Button> _buttons;
    protected int _rows;
    protected int _cols;

    /**
     * One flag per button slot; a value above 0 lets the button be captured.
     */
    protected int[] _activeButtons;

    private Button _touchedButton;

    protected TabState _state;

    public boolean justHidden;

    public Tab(Arena arena, CameraController cameraController){
        safeInsets = cameraController.safeInsets;
        _arena = arena;
        _camera = cameraController.getCamera();
        _screenWidth = Game.HEIGHT * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        // The panel is 20% of the logical width and 90% of the height, both scaled by the same 0.1
        // factor as the view used in isTouched.
        _width = _screenWidth * 0.2f * 0.1f;
        _height = Game.HEIGHT * 0.9f * 0.1f;
        // Starting the shift at the full width places the panel off screen.
        _shift = _width * _camera.zoom;

        _buttons = new LinkedList<>();
        _rows = 6;
        _cols = 2;

        _activeButtons = new int[_rows * _cols];

        // Every slot starts active.
        for(int i = 0; i < _activeButtons.length; i++){
            _activeButtons[i] = 1;
        }

        _state = TabState.HIDDEN;
    }

    public boolean isTouched(float x, float y) {
        // The view's right edge is position.x + zoom * screenWidth * 0.05; the panel spans _width
        // to the left of it, pushed right by _shift. With _shift equal to _width its left edge
        // meets the view's right edge. Vertically it covers 45% above and below the centre.
        float left = _camera.position.x + _camera.zoom * (_screenWidth * 0.1f * 0.5f - _width + _shift);
        float right = _camera.position.x + _camera.zoom * (_screenWidth * 0.1f * 0.5f + _shift);
        float bottom = _camera.position.y - _camera.zoom * Game.HEIGHT * 0.1f * 0.45f;
        float top = _camera.position.y + _camera.zoom  * Game.HEIGHT * 0.1f * 0.45f;

        return (x >= left && x <= right && y >= bottom && y <= top);
    }

    public void show(){
        // Only a hidden tab starts appearing, so repeated calls don't restart the slide.
        if(_state == TabState.HIDDEN) {
            _state = TabState.APPEARING;
            _movedWithCamera = true;
        }
    }

    public void showWithoutCamera(){
        // Unlike show(), this switches state from any state, even mid-animation.
        _state = TabState.APPEARING_WITHOUT_MOVING_CAMERA;
    }

    public void hide(){
        // Only a fully shown tab starts hiding; the camera flag is cleared so the next hide
        // depends on the next show.
        if(_state == TabState.APPEARED) {
            _state = _movedWithCamera ? TabState.HIDDING : TabState.HIDDING_WITHOUT_MOVING_CAMERA;
            _movedWithCamera = false;
        }
    }

    public TabState getState(){
        return _state;
    }

    @Override
    public boolean touchDown(float x, float y) {
        boolean stopExecution = false;

        if(_state == TabState.APPEARED) {
            // i follows the loop so each hit button is checked against its own _activeButtons
            // slot; the break leaves the first active hit captured.
            int i = 0;
            for (Button button : _buttons) {
                if (button.touchDown(x, y)) {
                    if (_activeButtons[i] > 0) {
                        _touchedButton = button;
                        stopExecution = true;
                        break;
                    }

                    // an inactive button still swallows the touch
                    stopExecution = true;
                }
                i++;
            }
        }

        return stopExecution;
    }

    @Override
    public boolean touchMove(float x, float y) {
        if(_touchedButton != null){
            // When the button reports the finger has left it, the capture is dropped so touchUp
            // will not run its action.
            if(!_touchedButton.touchMove(x, y)){
                _touchedButton = null;
            }
        }

        return _touchedButton != null;
    }

    @Override
    public boolean touchUp(float x, float y) {
        if(_touchedButton != null){
            // The captured button's action runs before the button gets its own touchUp, and the
            // capture is cleared so one press fires once.
            _touchedButton.run();
            _touchedButton.touchUp(x, y);
            _touchedButton = null;
            return true;
        }

        return false;
    }

    @Override
    public void render(Batch batch) {
        // Buttons draw during the slide animations too, not only when fully shown.
        if(_state != TabState.HIDDEN) {
            for (Button button : _buttons) {
                button.render(batch);
            }
        }
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void dispose() {
        for (Button button : _buttons) {
            button.dispose();
        }
    }
}
