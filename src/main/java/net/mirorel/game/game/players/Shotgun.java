/*
 * Fires a straight, gravity-free pellet that pops on a short timer and then reloads, so the same
 * player gets a second shell in the turn. Input runs touchDown to prepare, touchMove to adjust and
 * touchUp to shoot, all working on the aim state kept in Weapon. When the timer runs out, finalize
 * either gives the arena a fresh Shotgun with an incremented shell counter, or, after the second
 * shell, marks the action completed and hands control back to the player.
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

import net.mirorel.game.game.abstracts.Timelapse;
import net.mirorel.game.game.crossair.Crossair;
import net.mirorel.game.game.modes.Arena;

public class Shotgun extends Timelapse {

    private Arena _arena;
    /**
     * Shell number within the turn, starting at 1; a value of 2 or more makes finalize end the
     * action instead of reloading.
     */
    private short _counter;
    private Sound _reload;
    
    public Shotgun(Arena arena, Vector2 point, float width, float height) {
    	
        super(arena, point, width, height);
        _arena = arena;
    	_texture = new TextureRegion(new Texture("bullet.png"));
    	_reload = Gdx.audio.newSound(Gdx.files.internal("sounds/reload.wav"));
        TIMEOUT = 1;
        _counter = 1;
        crossair = new Crossair(this);
    }

    public void setCounter(short counter) {
    	_counter = counter;
    }
    
    @Override
    public void update(float dt) {
        if (_body != null) {
            x = _body.getPosition().x - width * 0.5f;
            y = _body.getPosition().y - height * 0.5f;
            // The Timelapse clock only advances while a body exists.
            counting(dt);
        }
    }
    
    @Override
	public void finalize(Arena arena) {
    	 
         _startCounting = false;
         parent.weaponExploded = true;
         arena.remove(_body);
         
         // The counter starts at 1, so the first shell takes this branch and its replacement gets
         // counter 2. The second shell then takes the else branch, giving two shells per turn.
         if(_counter < 2){

        	 arena.endShot();
        	 _arena.getIndicator().show();
        	 arena.getCamera().focusTo(parent.getBody().getPosition());
             // The ++ updates this instance first, and the new Shotgun receives the incremented
             // value through setBullet.
             setBullet(++_counter);
         }
         else{
        	 
        	 arena.actionCompleted = true;
        	 parent.start(); //turn the action back to the player
         }
    }
    
    @Override
    protected void timeOutOccured() {
        finalize(_arena);
        reset();
    }

    @Override
    protected Shape getShape() {
        Shape shape = new CircleShape();
        shape.setRadius(width * 0.5f);
        return shape;
    }
    
    @Override
    public boolean shoot(float x, float y) {
        crossair.setVisible(false);
        if (_moved) {

            _body.setTransform(_centerPoint, _body.getAngle());            
            // Speed per axis is the absolute component of three times the shot range and does not
            // depend on drag distance. At angle 0 with range 24, horizontal is 72, which is scaled
            // to 7200 below.
            float horizontal = Math.abs(-MathUtils.cos(_angle) * getShotRange() * 3);
            float vertical = Math.abs(-MathUtils.sin(_angle) * getShotRange() * 3);
            
            // The signs come from where the touch point sits relative to the center: a touch point
            // to the right gives a negative x velocity, so the pellet flies away from the pull.
            float velX = _centerPoint.x - _touchPoint.x < 0 ? -horizontal : horizontal;
            float velY = _centerPoint.y - _touchPoint.y < 0 ? -vertical : vertical;
            
            _body.setActive(true);
            _body.setLinearVelocity(velX * 100, velY * 100);
            // A gravity scale of zero keeps the pellet on a straight line.
            _body.setGravityScale(0);
            _startCounting = true;
            
            return true;
        }
        else {
        	// A release without enough drag discards this body and installs a new Shotgun with the
        	// same counter, so the shell is not spent.
        	_arena.remove(_body);
        	parent.getBody().setActive(true);
        	setBullet(_counter);
        	return false;
        }
    }
    
    @Override
	public void render(Batch batch) {

		float angle = getAngleInRadians();
		// Facing left (flipX) aims at 0 radians; facing right aims at PI.
		final float direction = flipX ? 0f : MathUtils.PI;
		// without an aim angle, point along the facing direction
		if (angle == 0f)
			angle = direction;
		
		// The barrel is drawn from this weapon's position, pushed out along the angle by half the
		// width less 2, and rotated about its bottom middle. For angle PI the rotation is
		// -(90-180) = 90 degrees.
		batch.draw(_texture.getTexture(), 
				this.x + (width*0.5f - 2.0f) * (float)Math.cos(angle), 
				this.y + height*0.5f + (width*0.5f - 2.0f) * (float)Math.sin(angle), 
				width*0.5f, 0f, 
				width, height*0.7f*3.0f, 1f, 1f,
				-(90f-angle*180f/(float)Math.PI), 
				0, 0,
				_texture.getTexture().getWidth(), 
				_texture.getTexture().getHeight(), 
				false, false);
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
        return shoot(screenX, screenY);
    }
    private void setBullet(short counter) {
 	 
          // The replacement spawns at the parent's current body position and becomes the parent's
          // weapon; its own reload sound plays unless the arena is muted.
          Shotgun shotgun = new Shotgun(_arena, parent.getBody().getPosition(), width, height);
      	  shotgun.setCounter(counter);
      	  
    	  if(!_arena.isMuted)
    	  shotgun._reload.play(1f);
    	  _arena.setWeapon(parent, shotgun);
    }
    
    @Override
    public float getExplosionRange() {
    	return 5.0f;
    }
    
	@Override
	public void dispose() {
		
		super.dispose();
		_reload.dispose();
	}
}
