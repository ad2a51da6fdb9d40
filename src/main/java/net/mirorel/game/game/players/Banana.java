/*
 * Banana is a timed circular weapon. When its countdown ends, it splits into four BananaParts
 * thrown upward in a fan from its top edge. Each part that explodes calls partialExploded, and the
 * fourth call stops the countdown and calls parent.start(). If finalize runs before the split, it
 * sets the counter to its last value so the same ending runs at once.
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.Random;

import net.mirorel.game.game.abstracts.Timelapse;
import net.mirorel.game.game.constants.Partial;
import net.mirorel.game.game.crossair.Crossair;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.polygon_utils.UserData;

public class Banana extends Timelapse implements Partial {
    
	/**
	 * Matches the loop count in timeOutOccured; partialExploded ends the weapon when the counter
	 * reaches this value.
	 */
	private final int NUMBER_OF_BULLETS = 4;
	
	private int _childrenExplosionCounter;
	private boolean _partsAppeared;
	private Arena _arena;

	public Banana(Arena arena, Vector2 position, float width, float height) {
        super(arena, position, width, height);

        _arena = arena;
        _texture = new TextureRegion(new Texture("banana.png"));
        _type = new UserData(2);
        _childrenExplosionCounter = 1;
        _partsAppeared = false;
        crossair = new Crossair(this);
     }   
	    
	/**
	 * The counter starts at 1, so the first three calls raise it to 4 and the fourth call ends the
	 * weapon.
	 */
	public void partialExploded(Arena arena) {
		if (_childrenExplosionCounter == NUMBER_OF_BULLETS){
			_startCounting = false;
			parent.start();
		}
		else
			_childrenExplosionCounter++;
	}
	
	public void finalize(Arena arena) {
		parent.weaponExploded = true;
		arena.remove(getBody());
		// If the banana is removed before it splits, no part will ever call back, so the ending is
		// triggered here directly.
		if (!_partsAppeared){
			//let's have an explosion...
			_childrenExplosionCounter = NUMBER_OF_BULLETS;
			partialExploded(arena);
		}
    }
	
	
	protected void timeOutOccured() {
		
		Random rand = new Random();
		float i = 0;
		Parts part;
		while (i < NUMBER_OF_BULLETS){
			part = new BananaParts(_arena, this, new Texture("banana.png"), new Vector2(x, y + height), width, height);
			// Horizontal speed is (i*6-12)*1.5, which gives -18, -9, 0 and 9 for i = 0 to 3.
			// Vertical speed is 43, 46 or 49, chosen at random.
			part.getBody().setLinearVelocity((i * 6 +-12) * 1.5f, (float)(rand.nextInt(3)+1) * 3 + 40);        		
			
			_arena.weapons.add(part);
			i++;
		}
		
		// After the split, the banana body's user data changes from type 2 to type 1.
		_body.setUserData(new UserData(1));
		_partsAppeared = true;

		reset();
	}

	protected Shape getShape() {
        CircleShape circle = null;
        
        circle = new CircleShape();
        circle.setRadius(width * 0.5f);
        
        return circle;
    }

	protected Body createBody() {
		
        //create body
		BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x + width * 0.5f, y + height * 0.5f);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        
        Body body = _arena.getWorld().createBody(bodyDef);
        body.setUserData(_type);
        //create fixture
        FixtureDef fixtureDef = getFixture(0.4f, 0.6f, .1f);
    	fixtureDef.shape = getShape();
        
		body.createFixture(fixtureDef);
		fixtureDef.shape.dispose();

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
		_startCounting = true;
		parent.getBody().setActive(true);
		return super.shoot(screenX, screenY);
	}

	@Override
	public float getExplosionRange() {
		return 6.0f;
	}

}
