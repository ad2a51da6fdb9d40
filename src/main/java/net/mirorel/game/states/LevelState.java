/*
 * Base class for in-match screens. It owns the camera, with 0.1·HEIGHT world units of height and a
 * width following the screen's aspect ratio. Touches are unprojected to world coordinates and
 * passed to `_arena`. A drag the arena does not consume pans the camera, and a pinch steps the
 * zoom within fixed bounds. Every handler dereferences `_arena`, so a subclass must assign it
 * before input or updates arrive.
 */
package net.mirorel.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.abstracts.State;
import net.mirorel.game.game.abstracts.Direction;
import net.mirorel.game.game.constants.Constants;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.utils.CameraController;

public abstract class LevelState extends State {

    protected Arena _arena;
    protected CameraController _cameraController;
    /**
     * Kept separately from the camera so pinch steps accumulate. It is resynced from the camera
     * when the first pointer's pan stops.
     */
    protected float _currentZoom;
    /**
     * Suppresses drag-panning while a pinch is in progress. It is cleared on touch-up and on the
     * first pointer's pan stop.
     */
    protected boolean _zoomUsed;
    protected Vector2 _touchPoint;
    protected Vector2 _startPoint;
    /**
     * Starts at 0, so the first pinch event always zooms in.
     */
    protected float _previousDistance;

    public LevelState(GameStateManager gsm) {
        super(gsm);

        // For example, on a 1920×1080 screen the world width is 0.1·HEIGHT·1.78.
        _camera.setToOrtho(false, Game.HEIGHT * 0.1f * Gdx.graphics.getWidth() / Gdx.graphics.getHeight(), Game.HEIGHT * 0.1f);
        _cameraController = new CameraController(_camera, viewport, getIOSSafeAreaInsets(), Game.HEIGHT * 0.1f * Gdx.graphics.getWidth() / Gdx.graphics.getHeight(), Game.HEIGHT * 0.1f);
        _currentZoom = _camera.zoom;

        _startPoint = new Vector2();
        _touchPoint = new Vector2();
    }

    @Override
    public boolean swipe(Direction direction) {

        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {

        if (pointer == 0) {
            _currentZoom = _cameraController.getCamera().zoom;
            _zoomUsed = false;
        }

        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        if(!_arena.isPaused()) {
            _zoomUsed = true;

            // Each event moves zoom by 0.02: shrinking or unchanged finger distance raises it,
            // growing distance lowers it. For example, 1.0 goes to 1.02 when the distance drops
            // from 210 to 200. The result is then clamped to the allowed range.
            if (_previousDistance >= distance) {
                _currentZoom += 0.02f;
            } else {
                _currentZoom -= 0.02f;
            }

            if (_currentZoom < Constants.MIN_ZOOM) {
                _currentZoom = Constants.MIN_ZOOM;
            } else if (_currentZoom > Constants.MAX_ZOOM) {
                _currentZoom = Constants.MAX_ZOOM;
            }
            _cameraController.setZoom(_currentZoom);

            _previousDistance = distance;
        }
        return true;
    }

    @Override
    public boolean touchDown(float x, float y) {
        // Kept in world coordinates as the anchor for drag offsets.
        viewport.unproject(_startPoint.set(x, y));
        _arena.touchDown(_startPoint.x, _startPoint.y);
        return true;
    }

    @Override
    public boolean touchMove(float x, float y) {
        if(!_zoomUsed) {
            viewport.unproject(_touchPoint.set(x, y));

            // The arena gets the drag first. Only if it declines is the camera shifted against the
            // offset from the touch-down point.
            if (!_arena.touchMove(_touchPoint.x, _touchPoint.y)) {
                _cameraController.move(_camera.position.x - (_touchPoint.x - _startPoint.x), _camera.position.y - (_touchPoint.y - _startPoint.y));
            }
        }

        return true;
    }

    @Override
    public boolean touchUp(float x, float y) {
        viewport.unproject(_touchPoint.set(x, y));
        _arena.touchUp(_touchPoint.x, _touchPoint.y);
        _zoomUsed = false;

        return true;
    }

    @Override
    public void update(float delta) {
        _arena.update(delta);
        // Updated after the arena so the matrices reflect camera moves made this frame.
        _camera.update();
    }

    @Override
    public void render(Batch batch) {
        batch.setProjectionMatrix(_camera.combined);

        _arena.render(batch);
    }

    @Override
    public void resize(int width, int height) {
        // Passing `true` re-centres the camera on the resized viewport.
        viewport.update(width, height, true);
    }

    @Override
    public void dispose() {
        _arena.dispose();
    }
}
