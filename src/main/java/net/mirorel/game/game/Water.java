/*
 * Draws a bobbing strip of sea: an animated wave band over a repeating still-water fill that
 * reaches down to the wave band. update advances a phase that moves the band in a small circle,
 * render tiles both textures across the visible span, and getTop reports the band's upper edge.
 */
package net.mirorel.game.game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

import net.mirorel.game.framework.abstracts.Responsive;

public class Water implements Responsive {
	private float _shift;
	private float _x;
	private float _y;

	private Texture _waveTexture;
	private Texture _closeWaterTexture;

	private OrthographicCamera _camera;

	private float _width;
	private float _height;

	private int _waves;
	private int _wavePart;

	public Water(Texture moving, Texture still, OrthographicCamera camera, float width){
		_waveTexture = moving;
		_closeWaterTexture = still;
		_closeWaterTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.MirroredRepeat);

		_camera = camera;
		_width = width;
		_height = 2f;

		_waves = 1;
		// With one wave _wavePart is 1, so the single wave band spans the whole tile width.
		_wavePart = 1 / _waves;
	}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void update(float delta) {
		// The phase advances 5 radians per second; x swings between -21 and -19, and y between
		// 0.95 and 1.25 (cos * 0.15 - 2 + 2 * 1.55).
		_x = MathUtils.sin(_shift += delta * 5) - 20;
		_y = MathUtils.cos(_shift) * 0.15f - 2 + _height * 1.55f;
	}
		
	@Override
	public void render(Batch batch) {
		// Tiles step by the tile width from the left edge of the view or the world-centred start,
		// whichever is further left, until past position.x + zoom * width.
		for(float x = Math.min(_camera.position.x - _width * 0.5f * _camera.zoom, _width * -0.5f * _camera.zoom); x <= _camera.position.x + (_camera.zoom * _width); x += _width) {
			// Skips tiles that don't overlap the span position.x plus or minus half the width
			// times zoom.
			if(_x + x < _camera.position.x + _width * 0.5f * _camera.zoom && _camera.position.x - _width * 0.5f * _camera.zoom < _x + x + _width) {
				for(int i = 0; i < _waves; i++) {
					batch.draw(_waveTexture, i * _wavePart * _width + _x + x, _y, _wavePart * _width, _height);

					float bottom = -(_camera.position.y + _camera.viewportHeight * 0.5f);
					// The still fill runs from bottom up to the wave band's y, so its height is _y
					// - bottom.
					batch.draw(_closeWaterTexture, _x + x + (_wavePart * i) * _width, bottom, _width, _y - bottom);
				}
			}
		}
	}
	
	@Override
	public void dispose(){
		_waveTexture.dispose();
		_closeWaterTexture.dispose();
	}

	public float getTop(){
		return _y + _height;
	}
}
