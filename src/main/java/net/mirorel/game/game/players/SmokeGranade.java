/*
 * Timed grenade that drops a Smoke cloud into the arena when its clock runs out, then hands the
 * turn back to the thrower. Aiming uses Weapon's prepare and adjust. On release, the clock starts
 * and the parent's body is reactivated before the Weapon launch runs. The smoke texture and sound
 * loaded here are handed to the Smoke it creates.
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.Gdx;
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
import net.mirorel.game.game.crossair.Crossair;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.polygon_utils.UserData;

public class SmokeGranade extends Timelapse {

	private Texture _smoke;
	protected Sound explosionSound;
	
    public SmokeGranade(Arena arena, Vector2 point, float width, float height) {

    	super(arena, point, width, height);
        _texture = new TextureRegion(new Texture("smoke_granade.png"));
        _smoke = new Texture("smoke.png");
        _type = new UserData(2);
        crossair = new Crossair(this);
        explosionSound = Gdx.audio.newSound(Gdx.files.internal("sounds/syk.wav"));
    }

    @Override
	protected void timeOutOccured() {

    	// The cloud spawns at the grenade's current lower-left position, sized 30 by 20, and
    	// expires two rounds later: thrown in round 4, it expires in round 6.
    	_arena.smokes.add(new Smoke(_arena, _smoke, explosionSound, new Vector2(x,y), _arena.getRoundNumber() + 2, 30f, 20f));

    	reset();
    	// Weapon.finalize flags the parent's weapon as exploded and removes the grenade's body.
    	super.finalize(_arena);
        parent.start();
    }
    
	@Override
	protected Shape getShape() {

	    Shape shape = new CircleShape();
	    shape.setRadius(width * 0.5f);
	    return shape;
	}

	@Override
	protected Body createBody() {

	    BodyDef bodyDef = new BodyDef();
	    bodyDef.position.set(x + width * 0.5f, y + height * 0.5f);
	    bodyDef.type = BodyDef.BodyType.DynamicBody;

	    Body body = _arena.getWorld().createBody(bodyDef);
	    body.setUserData(_type);

	    // Friction is 0.4 here instead of Weapon's 0.8, so the grenade slides further; restitution
	    // and density are the same.
	    FixtureDef fixtureDef = getFixture(0.4f, 0.2f, 0.1f);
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
    	
    	// Counting starts here even when super.shoot returns false because the drag never passed
    	// 0.6.
    	this._startCounting = true;
    	parent.getBody().setActive(true);
        return super.shoot(screenX, screenY);
    }

	@Override
	public float getExplosionRange() {
		
		return 7.0f;
	}
}
