/*
 * Granade is a timed circular weapon with a countdown of 4, shown as a number in a Badge above it.
 * touchUp starts the countdown. Each counting tick updates the badge, and in the last unit it
 * switches the body's user data from type 2 to type 1. When the timer runs out, it reports an
 * explosion at its position and calls finalize, which sets _didExplode and calls parent.start().
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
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
import net.mirorel.game.game.utils.Badge;

public class Granade extends Timelapse {
    
	/**
	 * Set by finalize, so timeOutOccured reports only one explosion.
	 */
	private boolean _didExplode;
	private Badge _badge;

	public Granade(Arena arena, Vector2 position, float width, float height) {
        super(arena, position, width, height);

        TIMEOUT = 4;
        _texture = new TextureRegion(new Texture("granade.png"));
        _type = new UserData(2);
        _badge = new Badge(new Texture("header.png"));
        crossair = new Crossair(this);
     }   
	    
	public void finalize(Arena arena) {
		_didExplode = true;
		super.finalize(arena);
		parent.start();
	}
	
     /**     
    **     render
    **     draw sprites   
    **/
    public void render (Batch batch) {
                      
    	// The badge is drawn only while the countdown runs.
    	if (_startCounting)
			_badge.render(batch);     	
        
        // The sprite is rotated by _bodyAngle about its center.
        batch.draw(_texture, 
               x, 
               y, 
               width*.5f, 
               height*.5f, 
               width, 
               height, 
               1, 
               1, 
               _bodyAngle);
    }
	
	
	protected void actionDuringCounting(){
		float remaining = TIMEOUT - _timer;
		// Centers the badge horizontally over the grenade and places it two heights above the
		// grenade's bottom edge.
		_badge.x = x + (width - _badge.layout.width*.1f)* .5f;
		_badge.y = y + height * 2;
		
		// The cast truncates; for example, TIMEOUT 4 and _timer 1.3 give remaining 2.7 and the
		// text "2".
		_badge.setText(Integer.toString((int)remaining));
		// The null and type checks make this switch happen only once.
		if (remaining < 1 && _body.getUserData() != null && ((UserData)_body.getUserData()).getType() == 2){
			_body.setUserData(new UserData(1));
		}
	}
    
	
	protected void timeOutOccured() {
		// Prevents a second explosion once finalize has already run.
		if (!_didExplode){
    		_arena.reportExplosion(_body, _body.getPosition());
    		
			finalize(_arena);
			reset();
		}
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
        FixtureDef fixtureDef = getFixture(0.15f, .2f, 0.1f);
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
		return 7.0f;
	}

	@Override
	public void dispose() {
		super.dispose();
		_badge.dispose();
	}

}
