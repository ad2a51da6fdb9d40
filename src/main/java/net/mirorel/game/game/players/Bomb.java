/*
 * Weapon with a circular body whose diameter equals its width, aimed with an Arrow crossair. Touch
 * events go straight to the inherited prepare, adjust and shoot. finalize runs the Weapon cleanup
 * first and then calls parent.start().
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

import net.mirorel.game.game.crossair.Arrow;
import net.mirorel.game.game.modes.Arena;

public class Bomb extends Weapon {

	public Bomb(Arena arena, Vector2 position, float width, float height) {
        super(arena, position, width, height);

        _texture = new TextureRegion(new Texture("bomb.png"));
        crossair = new Arrow(this);
     }   
	    
	@Override
	protected Shape getShape() {
        CircleShape circle = new CircleShape();
        circle.setRadius(width * 0.5f);
        return circle;
    }

	
	public void finalize(Arena arena) {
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

	@Override
	public boolean touchUp(float screenX, float screenY) {
		return super.shoot(screenX, screenY);
	}

	@Override
	public float getExplosionRange() {
		return 6.0f;
	}
}
