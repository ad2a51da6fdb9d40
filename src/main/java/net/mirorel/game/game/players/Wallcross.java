/*
 * Drill shot that spins as it flies, digs with a small explosion range and stops on a short timer.
 * While the clock counts, actionDuringCounting reactivates the shooter's body once the drill has
 * cleared it. When time runs out, the body's UserData is switched to type 1 and the timer is
 * reset. finalize then stops the arena's digging, removes the body through Weapon and restarts the
 * player.
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

import net.mirorel.game.game.abstracts.Timelapse;
import net.mirorel.game.game.crossair.Arrow;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.polygon_utils.UserData;

public class Wallcross extends Timelapse {

	/**
	 * Radius used for digging; it starts at 2.2 and can be changed through setExplosionRange.
	 */
	private float _explosionRange; 
	
    public Wallcross(Arena arena, Vector2 point, float width, float height) {
    	
    	super(arena, point, width, height);
        TIMEOUT = 1;
        CLOCK_DURATION = 30;
        _texture = new TextureRegion(new Texture("drill.png"));
        _type = new UserData(4);
        _explosionRange = 2.2f;
        crossair = new Arrow(this);
    }
    
    @Override
    public Sound getExplosionSound() {
    	
        return _arena.getSmallExplosionSound();
    }
    
    @Override
    public float getExplosionRange() {
    	
    	return _explosionRange;
    }
    
    public void setExplosionRange(float range) {
    	
    	_explosionRange = range;
    }
    
    @Override
    public void update(float dt) {
        // The body angle drops by a fixed step each update rather than by dt, so the spin rate
        // follows the frame rate.
        if (_body != null) {
            x = _body.getPosition().x - width * 0.5f;
            y = _body.getPosition().y - height * 0.5f;
            // spin the drill
            _bodyAngle -= 18.334648f;
            counting(dt);
        }
    }
    
    /**
     * The shooter's body stays inactive until the distance from the drill center to the parent's
     * center exceeds the sum of their radii. With parent width 2 and drill width 1, that threshold
     * is 1.5.
     */
    @Override
    protected void actionDuringCounting() {
    	
        // reactivate the parent once the drill has left its body
        if(!parent.getBody().isActive())
        	if(Math.sqrt(Math.pow(_body.getPosition().x-(parent.x + parent.width*0.5f), 2) + Math.pow(_body.getPosition().y-(parent.y + parent.width*0.5f), 2)) > (parent.width + width)*0.5f)        		
        		parent.getBody().setActive(true);
        
    }
    
    @Override
	protected void timeOutOccured() {
    	
    	// Type 1 is the UserData type Weapon assigns by default; it replaces the drill's type 4
    	// once time is up.
    	_body.setUserData(new UserData(1));	
    	
    	reset();
    }

	@Override
	protected Shape getShape() {
	
	    Shape shape = new CircleShape();
	    shape.setRadius(width * 0.5f);
	    return shape;
	}
	
	@Override
	public void finalize(Arena arena) {
		
		_arena.digStop();
		super.finalize(arena);
        parent.start();
	}
	
    @Override
    public boolean touchDown(float screenX, float screenY) {
        return super.prepare();
    }

    @Override
    public boolean touchMove(float screenX, float screenY) {
        return super.adjust(screenX, screenY);
    }
    
    /**
     * Unlike SmokeGranade, this does not reactivate the parent's body on release;
     * actionDuringCounting does that once the drill is clear.
     */
    @Override 
    public boolean touchUp(float screenX, float screenY) {

        // The clock starts on release, as for the other timed weapons.
        this._startCounting = true;
        return super.shoot(screenX, screenY);
    }


}
