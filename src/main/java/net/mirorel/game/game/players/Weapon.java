/*
 * Abstract base for anything a player can aim and fire. It owns the Box2D body, texture, crosshair
 * and bounce sound, and keeps the shared aim state. A throw runs prepare on touch down, adjust on
 * each drag and shoot on release. Subclasses supply the collision shape and explosion range and
 * may override those steps. Drag distance, clamped to 3, scales launch speed against a shot range
 * of 24, and finalize marks the owner's weapon as exploded and removes the body from the arena.
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

import net.mirorel.game.framework.abstracts.Interactive;
import net.mirorel.game.framework.abstracts.Responsive;
import net.mirorel.game.game.constants.FixtureCategory;
import net.mirorel.game.game.crossair.Viewfinder;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.polygon_utils.UserData;
import net.mirorel.game.game.utils.Utils;

public abstract class Weapon extends Interactive 
								implements Responsive {

	/**
	 * Set once the pull-back exceeds 0.6; shoot only fires while it is set.
	 */
	protected boolean _moved;
	protected float _distance, _angle;
	protected Vector2 _touchPoint, _centerPoint;
	
	public Vector2 getCenter() { return _centerPoint; }
	public float getAngleInRadians() { return _angle; }
	
    protected Arena _arena;
    protected UserData _type;
    protected Body _body;
    protected TextureRegion _texture;
    protected Sound _bounceSound;
	public Viewfinder crossair;
	public boolean flipX; // used for rendering 
	public Player parent;
	/**
	 * Each bounce lowers it by 0.1 until it is no longer positive, after which bounces are silent.
	 */
	private float volume = 0.8f; // max at start
	
    public Weapon(Arena arena, Vector2 point, float width, float height) {
    	
        this.x = point.x;
        this.y = point.y;
        this.width = width;
        this.height = height;
        _arena = arena;
        _type = new UserData(1);
        _touchPoint = new Vector2();
        _centerPoint = new Vector2();
        _bounceSound = Gdx.audio.newSound(Gdx.files.internal("sounds/bounce.wav"));
    }

    /**
     * Requires a body. It pins the launch point to the body's current position and deactivates the
     * body while aiming.
     */
    public boolean prepare() {
    
    	_centerPoint.set(_body.getPosition().x, _body.getPosition().y);
    	_body.setActive(false);
        _moved = false;
        return true;
    }


    public boolean adjust(float screenX, float screenY) {
 
    	_touchPoint.set(screenX, screenY);
    	// The aim only updates once the drag leaves half the weapon's width, or after the aim
    	// already counts as moved, so small jitters near the center do not change the angle.
    	if((_distance  = Utils.distance(_touchPoint, _centerPoint)) > width*0.5f || _moved) { // avoid fast modifications
    		_angle = Utils.angle(_centerPoint, _touchPoint);

    		// For example, a drag of 5 units is clamped to 3, while a drag of 0.5 leaves _moved
    		// false and the release will not fire.
    		if(_distance > 3)
    			_distance = 3;
    		
    		// The body is pulled back from the center by the clamped distance along the negated
    		// direction of _angle.
    		_touchPoint.set(_centerPoint.x + _distance * -MathUtils.cos(_angle), 
    					    _centerPoint.y + _distance * -MathUtils.sin(_angle));
    		
    		_body.setTransform(_touchPoint, _body.getAngle());
    		
    		crossair.setVisible(true);
    		_moved = _distance > 0.6f;    
    		
    		//set flip after updating angle
        	parent.flipX = ( ( _centerPoint.x > screenX ) );
    	}
    	return true;
    }
    
    public boolean shoot(float x, float y) {

    	crossair.setVisible(false);
        if (_moved) {
        	
            // The body returns to the launch point before the velocity is applied, so the
            // pulled-back position never counts toward the shot.
            _body.setTransform(_centerPoint, _body.getAngle());
            final Vector2 velocity = getVelocity(_angle, _distance);
            _body.setActive(true);
            _body.setLinearVelocity(velocity.x, velocity.y);
            
            return true;
        }
        // When the aim never moved, the body stays inactive as prepare left it, with the crosshair
        // hidden.
        return false;
    }
    
    public Vector2 getVelocity(float angle, float distance){
    	
    	
    	// Speed is shot range times drag distance: at distance 3 and angle 0 the velocity is (72,
    	// 0).
    	float x = MathUtils.cos(angle) * getShotRange() * distance,
    		  y = MathUtils.sin(angle) * getShotRange() * distance;
    	
    	return new Vector2(x, y);
    }
    
    public float getVelocity(){
    	
		return getShotRange() * _distance; 
    }
    
    public void finalize(Arena arena) {
    	
    	parent.weaponExploded = true;
    	arena.remove(getBody());
    }
    
    public void playBounce() {
    	
    	// Playing while muted leaves the volume untouched; otherwise the starting 0.8 drops by 0.1
    	// per bounce.
    	if(!_arena.isMuted && volume > 0)
    	{	
    			_bounceSound.play(volume);
    			volume -= 0.1f;
    	}
    }
    
    public Sound getExplosionSound(){
    	
    	return parent.explosionSound;
    }
   
	public void setBody(Body body) { _body = body; }
    
    public Body getBody() { 
    	
    	return _body; 
    }
    
    /**
     * Places a dynamic body at the rectangle's center, carrying this weapon's UserData. The shape
     * is disposed after createFixture because the fixture keeps its own copy.
     */
    protected Body createBody() {
    	
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x + width * 0.5f, y + height * 0.5f);
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        Body body = _arena.getWorld().createBody(bodyDef);
        body.setUserData(_type);

        FixtureDef fixtureDef = getFixture(0.8f, 0.2f, 0.1f);
        
        fixtureDef.shape = getShape();
        body.createFixture(fixtureDef);
        fixtureDef.shape.dispose();
        
        return body;
    }

	protected FixtureDef getFixture(float friction, float restitution, float density) {
		
	    FixtureDef fixtureDef = new FixtureDef();
	    fixtureDef.friction = friction;
	    fixtureDef.restitution = restitution;
	    fixtureDef.density = density;	    
	    // Weapons collide only with ground, players and other weapons.
	    fixtureDef.filter.categoryBits = FixtureCategory.WEAPON;
	    fixtureDef.filter.maskBits = FixtureCategory.GROUND | FixtureCategory.PLAYER | FixtureCategory.WEAPON;

		return fixtureDef;
	}
      
    protected abstract Shape getShape();
	
	@Override
	public void update(float dt) {
		if (_body != null) {
			// x and y are the lower-left corner, derived from the body's center.
			x = _body.getPosition().x - width * 0.5f;
			y = _body.getPosition().y - height * 0.5f; 
		}
	}
	
    @Override
    public void render(Batch batch) {
    	
        batch.draw(_texture, x, y, width, height);
    }

	@Override
	public void dispose() {
		
		_texture.getTexture().dispose();
		_bounceSound.dispose();
		crossair.dispose();
	}
	
    public float getShotRange() {
    	
        return 24f;
    }
    
    abstract public float getExplosionRange();
    
	@Override
	public void resize(int width, int height) {
	}
}
