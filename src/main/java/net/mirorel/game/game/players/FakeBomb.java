/*
 * FakeBomb is an invisible Weapon that ignores touch input. Its body is built in the constructor
 * and moved by direct calls to prepare, adjust and shoot, which take world coordinates. prepare
 * fixes a center point and deactivates the body. adjust pulls the body up to 3 units away from
 * that center. shoot puts the body back at the center and launches it with getVelocity, using the
 * stored angle and distance. Its shot range comes from the constructor rather than a constant.
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

import net.mirorel.game.game.constants.FixtureCategory;
import net.mirorel.game.game.crossair.Arrow;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.polygon_utils.UserData;
import net.mirorel.game.game.utils.Utils;

public class FakeBomb extends Weapon {
    private float _shotRange;

	public FakeBomb(Arena arena, Vector2 position, float width, float height,
			float shotRange) {
        super(arena, position, width, height);
        
        this.width = width;
        this.height = height;
        _type = new UserData(5);
        _shotRange = shotRange;
        crossair = new Arrow(this);
        
    	// The body exists as soon as the constructor returns, and prepare, adjust and shoot all
    	// rely on that.
    	_body = createBody();    	
	}

	@Override
	public void render(Batch batch) {
		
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
	
	@Override
	public float getShotRange() {
		return _shotRange;
	}

	@Override
	public float getExplosionRange() {
		return 6.0f;
	}
	
	@Override
	protected Shape getShape() {
        CircleShape circle = new CircleShape();
        circle.setRadius(width * 0.5f);
        return circle;
    }
	@Override
	protected Body createBody(){
        //create body
		BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x + width * 0.5f, y + height * 0.5f);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        
        Body body = _arena.getWorld().createBody(bodyDef);
        body.setUserData(_type);

        //create fixture
        FixtureDef fixtureDef = getFixture(0.8f, .2f, 0.1f);
    	fixtureDef.shape = getShape();
        // Tags the fixture as a WEAPON. The mask set in getFixture lets it collide with ground,
        // players and other weapons.
        fixtureDef.filter.categoryBits = FixtureCategory.WEAPON;
		body.createFixture(fixtureDef);
		fixtureDef.shape.dispose();

        return body;		
	}

	@Override
	protected FixtureDef getFixture(float friction, float restitution, float density) {
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.friction = friction;
        fixtureDef.restitution = restitution;
        fixtureDef.density = density;
        
        fixtureDef.filter.maskBits = FixtureCategory.GROUND | FixtureCategory.PLAYER | FixtureCategory.WEAPON;
                                   
        return fixtureDef;
    }
	
	
    public boolean prepare(float x, float y) {
    	_centerPoint.set(x, y);
    	// Keeps the body inactive while it is being aimed, so physics does not move it.
    	_body.setActive(false);
    	_moved = false;
    	return true;
    }


	public boolean adjust(float x, float y) {
    	_touchPoint.set(x, y);
    	_distance = Utils.distance(_touchPoint, _centerPoint);
    	
    	// Drags shorter than half the width are ignored until the first real move; after that,
    	// every drag updates the aim.
    	if (_distance > width *.5f || _moved){
	    	_angle = Utils.angle(_centerPoint, _touchPoint);
	    	
        	// Clamps the pull; for example, a drag of 5 units becomes 3.
        	if (_distance > 3.0f)
        		_distance = 3.0f;
	        	
        	// Places the body on the side of the center opposite the angle; for example, angle 0
        	// and distance 3 give x = center.x - 3 and y = center.y.
        	x = _centerPoint.x + _distance * -MathUtils.cos(_angle);
        	y = _centerPoint.y + _distance * -MathUtils.sin(_angle);
        	_touchPoint.set(x, y);
        	_body.setTransform(_touchPoint, _body.getAngle());
        	_moved = true;
    	}
		return true;
	}

	
	public boolean shoot(float screenX, float screenY) {
        // Without a drag there is no angle or distance to launch with, so shoot returns false and
        // the body stays inactive.
        if (_moved){
	    	_body.setTransform(_centerPoint, _body.getAngle());

	    	Vector2 velocity = getVelocity(_angle, _distance);		
			_body.setActive(true);
			_body.setLinearVelocity(velocity.x, velocity.y);
			return true;
        }
        else
        	return false;
	}
}
