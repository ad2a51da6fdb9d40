/*
 * Moves an orthographic camera in one of three ways: following a chased Weapon with dead zones,
 * gliding to a focus point, or jumping to a given position. update must be called every frame; it
 * runs the follow or auto-move branch, steps any zoom animation and recomputes _shift. follow,
 * focusTo and move switch between the modes by setting _chasedObject and _auto. moveHorizontal and
 * moveVertical clamp the camera to the horizontal bounds and the floor, and report whether a clamp
 * applied.
 */
package net.mirorel.game.game.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;

import net.mirorel.game.game.players.Weapon;

public class CameraController {

    private OrthographicCamera _camera;
    
    private Viewport _viewport;
    
    private float _width;
    
    public Vector2 safeInsets;
    
    private float _height;
    
    private float _unactivityCounter;
    
    private float _leftBound, _rightBound;
    
    private Vector2 _focus;
    
    private Vector2 _position;
    
    private Vector2 _velocity;
    
    private Weapon _chasedObject;
    
    private float _timer;
    
    private boolean _auto;
    
    private boolean _autoZoom;
    
    private float _targetZoom;
    
    private float _zoomSpeed;
    
    private float _shift;
    
    public CameraController(OrthographicCamera camera, Viewport viewport, Vector2 safeInsets, float width, float height){
        _camera = camera;
        _width = width;
        _height = height;
        // The default horizontal range is 0 to 2.5 screen widths until setHorizontalBoundary
        // replaces it.
        _leftBound = -0.0f*_width;
        _rightBound = 2.5f*_width;
        _focus = new Vector2(0, 0);
        _viewport = viewport;
        this.safeInsets = safeInsets;
    }


    /**
     * bounds.x is the left limit and bounds.y the right limit, in world units; both are printed to
     * standard output.
     */
    public void setHorizontalBoundary(Vector2 bounds){
        _leftBound = bounds.x;
        _rightBound = bounds.y;
        System.out.println("left: " + _leftBound + " right: " + _rightBound);
    }


    public void update(float dt) {
        
        // The dead zone spans 30% of the width on each side of the camera centre, and the camera
        // moves only when the chased object leaves it.
        float leftDeadZone = _camera.position.x - _width*0.3f;
        float rightDeadZone = _camera.position.x + _width*0.3f;
        
        if(!_auto && _chasedObject != null){
            
            if(_chasedObject.x < leftDeadZone || _chasedObject.x > rightDeadZone){
                if((_camera.position.x - _chasedObject.x) < 0){
                    // The camera moves by the object's distance past the edge, so the object ends
                    // exactly on the border. For example, camera at 100, width 200 and object at
                    // 170 give an edge of 160, and the camera moves to 110.
                    _camera.position.x += Math.abs(rightDeadZone - _chasedObject.x);
                } else {
                    _camera.position.x -= Math.abs(leftDeadZone - _chasedObject.x);
                }
            }
            
            // The vertical band runs from the camera centre up to 30% of the height above it.
            float bottomDeadZone = _camera.position.y;
            float topDeadZone = _camera.position.y + _height*0.3f;;
            if(_chasedObject.y < bottomDeadZone || _chasedObject.y > topDeadZone){
                if((_camera.position.y - _chasedObject.y) < 0){
                    _camera.position.y += Math.abs(topDeadZone - _chasedObject.y);
                } else if(_camera.position.y > _height*0.5f){
                    _camera.position.y -= Math.min(Math.abs(bottomDeadZone - _chasedObject.y), (_camera.position.y - _height*0.5f));
                }
            }
            
            // While the object is nearly still on both axes, _timer counts calls modulo 60 and
            // _unactivityCounter grows whenever _timer is a multiple of 5. Starting from _timer 0,
            // following therefore ends on the sixth consecutive still call.
            if(Math.abs(_chasedObject.getBody().getLinearVelocity().x) < 0.5f &&
               Math.abs(_chasedObject.getBody().getLinearVelocity().y) < 0.5f){
                if(_timer % 5.0f == 0.0f){
                    _unactivityCounter += 1.0f;
                }
                if(_unactivityCounter >= 2.0f){
                    unFollow();
                    _unactivityCounter = 0;
                }
                _timer += 1.0f;
                _timer %= 60;
            } else {
                _unactivityCounter = 0;
            }
            
        } else if(_auto){
            
            boolean moving = false, movingX = false, movingY = false;
            
            // Each axis steps toward _focus at 0.75 of its starting distance per second, and the
            // step is capped so it does not overshoot. For example, 400 units away gives 300 units
            // per second, so the camera arrives in about 1.33 seconds.
            if(Math.abs(_camera.position.x - _focus.x) > 0.0f){
                
                movingX = true;
            
                if((_camera.position.x - _focus.x) < 0.0f){
                    _position.x += Math.min(dt * 0.75f * _velocity.x, _focus.x - _camera.position.x);
                } else if((_camera.position.x - _focus.x) > 0.0f){
                    _position.x -= Math.min(dt * 0.75 * _velocity.x, _camera.position.x - _focus.x);
                }
            }
            
            if(Math.abs(_camera.position.y - _focus.y) > 0.0f){
            
                movingY = true;
            
                if((_camera.position.y - _focus.y) < 0.0f){
                    _position.y += Math.min(dt * 0.75f * _velocity.y, _focus.y - _camera.position.y);
                } else if((_camera.position.y - _focus.y) > 0.0f){
                    _position.y -= Math.min(dt * 0.75f * _velocity.y, _camera.position.y - _focus.y);
                }
            }
            
            // Each returns false when a bound clamped the position on that axis.
            boolean horizontal = moveHorizontal(_position.x);
            boolean vertical = moveVertical(_position.y);
            
            // A bound may only be passed while the focus is still outside the clamped view.
            if(!horizontal &&
               (_camera.position.x - getWidth()*0.5f > _focus.x || _camera.position.x + getWidth()*0.5f < _focus.x)){
                _camera.position.x = _position.x;
                horizontal = true;
            }
            
            // keep auto-moving while an axis still has distance left and was not clamped by a bound
            if((movingX && horizontal) || (movingY && vertical)){
                moving = true;
            }
            
            // When _auto becomes false, the camera stays put; following does not resume, because
            // focusTo cleared the chased object.
            _auto = moving;
        }

        // Zoom changes linearly at _zoomSpeed per second and snaps to the target on the step that
        // would reach or pass it, which also ends auto zoom.
        if(_autoZoom) {
            if(_targetZoom > getCamera().zoom){
                if(getCamera().zoom + _zoomSpeed * dt < _targetZoom){
                    getCamera().zoom += dt * _zoomSpeed;
                } else {
                    getCamera().zoom = _targetZoom;
                    _autoZoom = false;
                }
            } else {
                if(getCamera().zoom - _zoomSpeed * dt > _targetZoom){
                    getCamera().zoom -= dt * _zoomSpeed;
                } else {
                    getCamera().zoom = _targetZoom;
                    _autoZoom = false;
                }
            }
        }

        // _shift is 0 at zoom 1 and 5 at zoom 1.5; moveVertical lowers the floor by this amount.
        _shift = _camera.zoom*10 - 10;
    }


    public void follow(Weapon weapon){
        _auto = false;
        _chasedObject = weapon;
    }


    public void unFollow(){
        _chasedObject = null;
    }


    public void focusTo(Vector2 point){
        unFollow();
        // A point already within 30% of the view size around the centre leaves the camera where it
        // is; only a point farther away starts an auto move.
        if (point.x < _camera.position.x - _width*0.3f || point.x > _camera.position.x + _width*0.3f || point.y > _camera.position.y + _height*0.3f || point.y < _camera.position.y - _height*0.3f) {
            _focus = new Vector2(point);
            _position = new Vector2(_camera.position.x, _camera.position.y);
            // Using each distance as that axis's speed makes both axes arrive together.
            _velocity = new Vector2(Math.abs(_position.x - _focus.x), Math.abs(_position.y - _focus.y));
            _auto = true;
        }
    }


    public void setZoom(float zoom) {
        // The camera is first raised by the change in _shift that the new zoom will cause, then
        // clamped to the floor using the old zoom. For example, going from zoom 1 to 1.2 raises it
        // by 2.
        moveVertical(_camera.position.y + zoom*10 - 10 - (_camera.zoom*10 - 10));
        _camera.zoom = zoom;
        _camera.update();
    }


    public void zoomTo(float zoom) {
        _autoZoom = true;
        _targetZoom = zoom;
        // The speed equals the zoom gap, so the animation takes about one second whatever the
        // distance.
        _zoomSpeed = Math.abs(_camera.zoom - _targetZoom);
    }


    public void move(float x, float y){
        unFollow();
        _auto = false;
        moveHorizontal(x);
        moveVertical(y);
    }


    public OrthographicCamera getCamera(){
        return _camera;
    }


    public Viewport getViewport(){
        return _viewport;
    }
    
    public float getWidth(){
        return _width;
    }
    
    public boolean isAuto(){
        return _auto;
    }


    private boolean moveHorizontal(float x){
        boolean moved = true;
        
        _camera.position.x = x;
        
        float halfWidth = _width*0.5f;
        // The centre may pass each bound by 20 units beyond the half-width limit. For example,
        // right bound 1000 and width 400 allow the centre to reach at most 820.
        if (_camera.position.x > _rightBound - halfWidth + 20) {
            _camera.position.x = _rightBound - halfWidth + 20;
            moved = false;
        }
        else if (_camera.position.x < _leftBound + halfWidth - 20) {
            _camera.position.x = _leftBound + halfWidth - 20;
            moved = false;
        }
        return moved;
    }


    private boolean moveVertical(float y){
        boolean moved = true;
        
        // The floor for the centre is half the height less 2, scaled by zoom and lowered by
        // _shift; there is no upper limit.
        float halfHeight = _height*0.5f - 2;
        _camera.position.y = y;
        if (_camera.position.y < halfHeight*_camera.zoom - _shift) {
            _camera.position.y = halfHeight*_camera.zoom - _shift;
            moved = false;
        }
        return moved;
    }
}
