/*
 * Parts is a timed circular projectile spawned by a Partial weapon, which it calls back through
 * partialExploded when it finishes. Its countdown starts and its body is built in the constructor,
 * so it flies and explodes without player input, and every touch handler returns false. On timeout
 * it reports an explosion at its body position. The first part to finalize moves the camera focus
 * to itself.
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

import net.mirorel.game.game.abstracts.Timelapse;
import net.mirorel.game.game.constants.Partial;
import net.mirorel.game.game.crossair.Arrow;
import net.mirorel.game.game.modes.Arena;

public class Parts extends Timelapse {

	protected Arena _arena;
	public Partial mother;
	/**
	 * Shared by all parts; once any part has finalized, later parts no longer move the camera.
	 */
	public static boolean FIRST_EXPLODED;
	
	public Parts(Arena arena, Partial mom, Texture texture, Vector2 position, float width, float height) {
		
        super(arena, position, width, height);

        TIMEOUT = 5;
        // Must be set before createBody below, which reads _arena to reach the world.
        _arena = arena;
        _texture = new TextureRegion(texture);
        _startCounting = true;
        mother = mom;
        crossair = new Arrow(this);
        _body = createBody();
    }

	
	protected Body createBody() {
		
        //create body
		BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x + width * 0.5f, y + height * 0.5f);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        
        Body body = _arena.getWorld().createBody(bodyDef);
        body.setUserData(_type);
        //create fixture
        FixtureDef fixtureDef = getFixture(1f, 0.1f, 1f);
    	fixtureDef.shape = getShape();
        
		body.createFixture(fixtureDef);
		fixtureDef.shape.dispose();

        return body;
    }
	
	
	public void finalize(Arena arena) {
		if (!FIRST_EXPLODED){
			_arena.getCamera().focusTo(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
			FIRST_EXPLODED = true;
		}
		arena.remove(getBody());
		// The mother counts this call to decide when the whole set of parts is done.
		mother.partialExploded(arena);
	}
	
	public Sound getExplosionSound(){
		return _arena.getSmallExplosionSound();
	}
	
	protected void timeOutOccured() {
		_arena.reportExplosion(_body, _body.getPosition());
		
		reset();
	}

	protected Shape getShape() {
        CircleShape circle = null;
        circle = new CircleShape();
        circle.setRadius(width * 0.5f);
        return circle;
    }

	public float getExplosionRange() {
		return 5.0f;
	}

	@Override
	public boolean touchDown(float screenX, float screenY) {
		return false;
	}

	@Override
	public boolean touchMove(float screenX, float screenY) {
		return false;
	}

	@Override
	public boolean touchUp(float screenX, float screenY) {
		return false;
	}

}
