/*
 * Airstrike is a timed weapon. When its countdown ends, it spawns five missile Parts at heights
 * based on verticalStartPoint and waits until all of them have exploded. Touch input goes to the
 * inherited prepare, adjust and shoot, and touchUp also starts the countdown. Each missile calls
 * partialExploded when it blows up. The first four calls only count. The fifth calls finalize,
 * which restores the camera zoom saved by targetSet, removes the body and calls parent.start().
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import net.mirorel.game.game.abstracts.Timelapse;
import net.mirorel.game.game.constants.Partial;
import net.mirorel.game.game.crossair.Crossair;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.polygon_utils.UserData;

public class Airstrike extends Timelapse implements Partial {

	/**
	 * Must match the number of Parts created in timeOutOccured, because partialExploded finalizes
	 * on the call where the counter reaches this value.
	 */
	private final int NUMBER_OF_BULLETS = 5;
	
	private float _startZoom;
	private float _verticalStartPoint;
	/**
	 * Starts at 1 and counts partialExploded calls: calls one to four raise it from 1 to 5, and
	 * the fifth call finalizes.
	 */
	private int _childrenExplosionCounter;
    
	boolean _isTargetSet;

	public Airstrike(Arena arena, float verticalStartPoint, Vector2 position, float initialWidth, float height) {
        super(arena, position, initialWidth, height);

        Texture texture = new Texture("point.png");
        // Width keeps the texture's aspect ratio. For example, a 64x32 texture with height 1
        // gives width 2.
        width = height * texture.getWidth()/texture.getHeight();
        
        TIMEOUT = 2;
        _texture = new TextureRegion(texture);
        _verticalStartPoint = verticalStartPoint;
        _type = new UserData(2);
        _childrenExplosionCounter = 1;
        crossair = new Crossair(this);
     }   
	    
	/**
	 * Converts the body's center into the lower-left x and y used for drawing and for placing the
	 * missiles, and runs counting(dt) only once a body exists.
	 */
	public void update(float dt) {

		if (_body != null) {
			
			x = _body.getPosition().x - width * 0.5f;
			y = _body.getPosition().y - height * 0.5f;

			counting(dt);
		}
	}
	
	/**
	 * Saves the current zoom and zooms out to 1.5 if the camera is closer than that. The flag
	 * turns later calls into no-ops, so finalize restores the first saved zoom.
	 */
	public void targetSet(){
		if (!_isTargetSet){
			_startZoom = _arena.getCamera().getCamera().zoom;
	        if (_startZoom < 1.5f){
	        	_arena.getCamera().zoomTo(1.5f);
	        }
	        _isTargetSet = true;
		}
	}

	/**
	 * Every call before the last marks the parent's weapon as exploded and stops this weapon's own
	 * countdown.
	 */
	public void partialExploded(Arena arena) {
		if (_childrenExplosionCounter == NUMBER_OF_BULLETS)
            finalize(arena);    
		else{
			parent.weaponExploded = true;
			_startCounting = false;
			_childrenExplosionCounter++;
		}
	}
	
	/**
	 * Restores the saved zoom only if targetSet ran and the zoom is still at least 1.5; for
	 * example, a start zoom of 1.0 that was raised to 1.5 goes back to 1.0.
	 */
	public void finalize(Arena arena) {
		if (_isTargetSet){
			if (_arena.getCamera().getCamera().zoom >= 1.5f)
	        	_arena.getCamera().zoomTo(_startZoom);
		}
		_startCounting = false;
    	arena.remove(getBody());
    	parent.start();
    }
	
	protected void timeOutOccured() {
		
		// The five missiles are spread around x by up to half the explosion range (3.5 with a
		// range of 7) and start at 1.0 to 1.6 times verticalStartPoint, so each one starts at a
		// different height.
		_arena.weapons.add(new Parts(_arena, this, new Texture("missile.png"), new Vector2(x - getExplosionRange()*.5f, _verticalStartPoint*1.1f), 2 ,2));
		_arena.weapons.add(new Parts(_arena, this, new Texture("missile.png"), new Vector2(x, _verticalStartPoint), 2 ,2));
		_arena.weapons.add(new Parts(_arena, this, new Texture("missile.png"), new Vector2(x + getExplosionRange()*.5f, _verticalStartPoint*1.2f), 2 ,2));
		_arena.weapons.add(new Parts(_arena, this, new Texture("missile.png"), new Vector2(x - getExplosionRange()*.4f, _verticalStartPoint*1.6f), 2 ,2));
		_arena.weapons.add(new Parts(_arena, this, new Texture("missile.png"), new Vector2(x + getExplosionRange()*.4f, _verticalStartPoint*1.5f), 2 ,2));
	
		reset();
	}

	/**
	 * The box is always 1 unit wide, whatever the texture-derived width is, and it is as tall as
	 * the sprite.
	 */
	protected Shape getShape() {
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(.5f, height * 0.5f);
        return polygonShape;
    }

	protected Body createBody() {
		
        //create body
		BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x + width * 0.5f, y + height * 0.5f);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        
        Body body = _arena.getWorld().createBody(bodyDef);
        body.setUserData(_type);

        //create fixture
        FixtureDef fixtureDef = getFixture(1f, 0, 1f);
    	fixtureDef.shape = getShape();
        
		body.createFixture(fixtureDef);
		// libGDX copies the shape into the fixture, so the shape can be disposed right after
		// createFixture.
		fixtureDef.shape.dispose();
		// Fixed rotation keeps the body upright.
		body.setFixedRotation(true);

        return body;
    }
	

	@Override
	public boolean touchDown(float screenX, float screenY) {
		return super.prepare();
	}

	@Override
	public boolean touchMove(float screenX, float screenY) {
		return super.adjust(screenX, screenY);
	}

	@Override
	public boolean touchUp(float screenX, float screenY) {
		// Starts the countdown and reactivates the parent's body before delegating to shoot.
		_startCounting = true;
		parent.getBody().setActive(true);
		return super.shoot(screenX, screenY);
	}

	@Override
	public float getExplosionRange() {
		return 7.0f;
	}

	@Override
	public float getShotRange() {
		return 14.400001f;
	}
}
