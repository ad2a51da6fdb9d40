/*
 * Lingering smoke cloud left by a smoke grenade; it owns an inactive physics body and ignores all
 * touch input. Each update moves two drawn layers in small circles, turning in opposite
 * directions, around a point offset from the body. render draws the passed-in texture and a second
 * smoke texture at those two points. The arena tracks it in its smokes list, and finalize flags
 * the body for destruction and drops it from that list.
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

import net.mirorel.game.game.crossair.Arrow;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.polygon_utils.UserData;

public class Smoke extends Weapon {

	private Texture _smoke;
	private Sound _sound;
	private float  _sx, _sx2, _sy, _sy2, _t, _t2; // smoke xy + 2xy { drawing }

	public int expires; // the round in which the smoke expires
	
    public Smoke(Arena arena, Texture texture, Sound sound, Vector2 point, int expires, float width, float height) {
        
    	super(arena, point, width, height);
        _texture = new TextureRegion(texture);
        _smoke = new Texture("smoke2.png");
        _type = new UserData(2);
        crossair = new Arrow(this);
        this.expires = expires;
        _body = createBody();
        // An inactive body keeps its UserData and position but takes no part in the Box2D
        // simulation.
        _body.setActive(false);
        _sound = sound;
        
        if(!_arena.isMuted)
            _sound.play(1f);
    }

    @Override
    public void update(float dt) {
        if (_body != null) {
            x = _body.getPosition().x - width * 0.5f;
            y = _body.getPosition().y - height * 0.5f;
           
            _sx = x - width * 0.5f;
            _sy = y - height * 0.1f;
            
            // _t grows by dt, so the first layer circles with a radius of about 0.5 plus a 0.1
            // skew. The increment inside cos runs before the sin calls read _t.
            _sx += MathUtils.cos(_t += dt)*0.5f - MathUtils.sin(_t)*0.1f;
            _sy += MathUtils.sin(_t) *0.5f      + MathUtils.cos(_t)*0.1f;
 
            // _t2 shrinks by dt, so the second layer turns the other way around the first, with a
            // radius of about 0.4.
            _sx2 = MathUtils.cos(_t2 -= dt)*0.4f - MathUtils.sin(_t2)*0.1f + _sx;
            _sy2 = MathUtils.sin(_t2) *0.4f      + MathUtils.cos(_t2)*0.1f + _sy;
        }
    }

	@Override
    public void render(Batch batch) {
 
		batch.draw(_texture,    _sx,  _sy, width, height);
		batch.draw(_smoke,   _sx2, _sy2, width, height);
    }
	
	@Override
	public void dispose(){
		
		super.dispose();
		_smoke.dispose();
		_sound.dispose();
	}
	
	/**
	 * This does not call Weapon.finalize: rather than removing the body now, it sets mustDestroy
	 * on the body's UserData and leaves removal to the code that reads that flag.
	 */
	@Override
	public void finalize(Arena arena) {
		
		((UserData)getBody().getUserData()).mustDestroy = true;
		arena.smokes.remove(this);
	}
    
	@Override
	protected Shape getShape() {
	
	    Shape shape = new CircleShape();
	    // The radius is fixed at 1.5, whatever width was passed to the constructor.
	    shape.setRadius(1.5f);
	    return shape;
	}
	
	@Override
	public float getExplosionRange() {

		return 5.0f;
	}
	
	@Override
	public boolean touchDown(float screenX, float screenY) { return false; }

	@Override
	public boolean touchMove(float screenX, float screenY) { return false; }

	@Override
	public boolean touchUp(float screenX, float screenY) { return false; }
}
