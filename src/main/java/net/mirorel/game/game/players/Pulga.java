/*
 * A bouncing ball weapon built on Timelapse. touchUp clears the per-shot counters, starts counting
 * and shoots. Every finalize call counts as an explosion, but the shot only truly ends on timeout,
 * 2 seconds after the first explosion, or when the ball is at y 0 or below. Ending the shot stops
 * counting and restarts the parent's delay.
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

import net.mirorel.game.game.abstracts.Timelapse;
import net.mirorel.game.game.crossair.Crossair;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.polygon_utils.UserData;

/**
 * Pulga is a weapon that player can use in game.
 */
public class Pulga extends Timelapse {

    /**
     * Forces the next finalize call to end the shot.
     */
    private boolean _timeOut;

    private int _explosions;

    /**
     * Grows only after the first explosion; past 2.0 it forces the ending.
     */
    private float _timerSinceFirstExplosion;

    public Pulga(Arena arena, Vector2 startPosition, float width, float height) {
        super(arena, startPosition, width, height);

        // Gives the ball up to 7 of counted time.
        TIMEOUT = 7;
        _explosions = 0;
        _texture = new TextureRegion(new Texture("ball.png"));

        _type = new UserData(1);

        crossair = new Crossair(this);
    }

    /**
     * Counting is overriden to also count timer since first explosion happened.
     */
    @Override
    protected void counting(float delta) {
        if (_startCounting) {
            actionDuringCounting();

            // The timers grow after these checks, so the limits are read from the previous frame's
            // values.
            if (_timer > TIMEOUT) {
                timeOutOccured();
            } else if (_timerSinceFirstExplosion > 2.0f) {
                // One last explosion is reported at the ball's position, and finalize then ends
                // the shot because _timeOut is set.
                _timeOut = true;

                _arena.reportExplosion(_body, _body.getPosition());
                finalize(_arena);
                reset();
            }

            if (_explosions > 0) {
                _timerSinceFirstExplosion += delta;
            }

            _timer += delta;
        }
    }

    /**
     * Only ends the shot after a timeout or when the pulga falls below the ground;
     * every call is counted as an explosion.
     */
    @Override
    public void finalize(Arena game) {
        if (_timeOut || _body.getPosition().y <= 0.0f) {
            super.finalize(game);

            _startCounting = false;
            _timeOut = false;
            parent.start();
        }

        // Counted even on the call that ends the shot.
        _explosions += 1;
    }

    @Override
    protected void timeOutOccured() {
        _timeOut = true;

        _arena.reportExplosion(_body, _body.getPosition());
        finalize(_arena);
        reset();
    }

    @Override
    protected Shape getShape() {
        Shape shape = new CircleShape();
        // Unlike the player's 0.4, the radius is half the width, so the ball fills its width.
        shape.setRadius(width * 0.5f);

        return shape;
    }

    @Override
    protected Body createBody() {
        BodyDef def = new BodyDef();
        def.position.set(x + width * 0.5f, y + height * 0.5f);
        def.type = BodyDef.BodyType.DynamicBody;

        Body body = _arena.getWorld().createBody(def);
        body.setUserData(_type);

        // Restitution 0.9 with low friction 0.25 keeps the ball bouncing.
        FixtureDef fixture = getFixture(0.25f, 0.9f, 1f);
        fixture.shape = getShape();

        body.createFixture(fixture);
        fixture.shape.dispose();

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
        // Each shot counts its explosions afresh.
        _explosions = 0;
        _timerSinceFirstExplosion = 0;
        _startCounting = true;
        return super.shoot(screenX, screenY);
    }

    @Override
    public float getExplosionRange() {
        // The range is a fixed 6.0 for every explosion.
        return 6.0f;
    }
}
