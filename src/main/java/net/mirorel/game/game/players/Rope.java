/*
 * A grappling weapon. Dragging places the tip up to 3 units from its center, and release launches
 * it the opposite way at a velocity from the shot range. update keeps re-applying a target speed
 * while the tip flies. render draws a rope from the player to the tip in flight, and a web texture
 * otherwise. finalize removes the body, marks the parent so the player becomes solid again, and
 * hands the parent either itself or a fresh Rope.
 */
package net.mirorel.game.game.players;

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
import net.mirorel.game.game.polygon_utils.UserData;
import net.mirorel.game.game.utils.Utils;

/**
 * A rope makes player able to ride on.
 * A rope is visualized as a line between player and rope.
 */
public class Rope extends Timelapse {

    /**
     * Target flight velocity, ten times the launch velocity; null when not flying.
     */
    private Vector2 _velocity;

    private Arena _arena;

    private Texture _rope;

    /**
     * Set on timeout so finalize always hands out a fresh Rope.
     */
    private boolean _timeOuted;

    public Rope(Arena arena, Vector2 startPosition, float width, float height) {
        super(arena, startPosition, width, height);
        TIMEOUT = 1;
        CLOCK_DURATION = 30;

        _arena = arena;
        _texture = new TextureRegion(new Texture("web.png"));
        _rope = new Texture("rope.png");

        _type = new UserData(3);

        crossair = new Crossair(this);
    }

    @Override
    public void finalize(Arena game) {
        // By default the player gets itself back as weapon.
        Weapon weapon = parent;

        _velocity = null;
        _startCounting = false;
        parent.weaponExploded = true;

        game.endShot();
        game.remove(getBody());
        game.getCamera().follow(parent);

        // A fresh Rope is handed out if more rope is available or the shot timed out. Otherwise
        // the line move ends and the player keeps itself.
        if (!game.getJoint().isMoreRopeAvailable() && !_timeOuted) {
            game.justEndedLineMove = true;
        } else {
            weapon = new Rope(_arena, parent.getBody().getPosition(), width, height);
        }
        game.setWeapon(parent, weapon);
    }

    @Override
    public void update(float delta) {
        // Nothing moves before a body exists.
        if (_body == null) {
            return;
        }

        // correcting the smoothing.
        if (_velocity != null) {
            // If either velocity component's speed drops below the stored target's, the full
            // target velocity is re-applied.
            if (Math.abs(_body.getLinearVelocity().x) < Math.abs(_velocity.x) || Math.abs(_body.getLinearVelocity().y) < Math.abs(_velocity.y)) {
                // Launching at (4, -2) stores a target of (40, -20), so the next frame already
                // raises the speed to the target.
                _body.setLinearVelocity(_velocity);
            }
        }

        x = _body.getPosition().x - width * 0.5f;
        y = _body.getPosition().y - height * 0.5f;

        // Counting drives timeOutOccured after the shortened TIMEOUT.
        counting(delta);
    }

    @Override
    public boolean adjust(float screenX, float screenY) {
        _touchPoint.set(screenX, screenY);
        _distance = Utils.distance(_touchPoint, _centerPoint);

        // A drag only takes hold past 2.4 units from the center, and then follows the finger until
        // release.
        if (_distance > 2.4f || _moved) {
            _angle = Utils.angle(_centerPoint, _touchPoint);

            if (_distance > 3.0f) {
                _distance = 3.0f;
            }

            // Negated cosine and sine of the angle keep the tip exactly _distance, at most 3, from
            // the center.
            _touchPoint.set(
                _centerPoint.x + (_distance * -MathUtils.cos(_angle)),
                _centerPoint.y + (_distance * -MathUtils.sin(_angle))
            );

            _body.setTransform(_touchPoint, _body.getAngle());
            crossair.setVisible(true);
            _moved = true;
        }

        return true;
    }

    @Override
    public boolean shoot(float screenX, float screenY) {
        crossair.setVisible(false);

        if (_moved) {
            // The tip goes back to the center before launch. The drag only sets direction and has
            // no effect on speed.
            _body.setTransform(_centerPoint, _body.getAngle());

            // Each component's size is the shot range times 3 times the angle's cosine or sine.
            float impulseX = Math.abs((-MathUtils.cos(_angle) * getShotRange()) * 3);
            float impulseY = Math.abs((-MathUtils.sin(_angle) * getShotRange()) * 3);

            // The sign comes from the dragged tip: a tip pulled right of center flies left, and
            // one pulled above flies down.
            if (_centerPoint.x - _touchPoint.x < 0) {
                impulseX = -impulseX;
            }

            if (_centerPoint.y - _touchPoint.y < 0) {
                impulseY = -impulseY;
            }

            _body.setActive(true);
            _body.setLinearVelocity(impulseX, impulseY);

            _startCounting = true;
            _velocity = new Vector2(impulseX * 10, impulseY * 10);

            return true;
        } else {
            // destroying itself, because this isnt used.
            parent.getBody().setActive(true);
            // Without a drag the tip removes its own body, leaves a fresh Rope and returns false,
            // so Player.touchUp records no jump.
            _arena.remove(_body);
            _arena.setWeapon(parent, new Rope(_arena, parent.getBody().getPosition(), width, height));
            return false;
        }
    }

    @Override
    public void render(Batch batch) {
        if (_startCounting) {
            // Stretched from the player's center, 0.5 wide and as long as the distance to the tip.
            // The atan2 angle is turned into degrees and offset by 90 so the texture's height
            // points at the tip.
            batch.draw(_rope,
                parent.x + parent.width * 0.5f, parent.y + parent.height * 0.5f,
                0.0f, 0.0f,
                0.5f, (float) Math.sqrt(Math.pow(parent.x + (parent.width - width) * 0.5f - x, 2.0f) + Math.pow(parent.y + (parent.height - height) * 0.5f - y, 2.0f)),
                1.0f, 1.0f,
                -(90.0f - (float) Math.atan2(y - parent.y - (parent.height - height) * 0.5f, x - parent.x - (parent.width - width) * 0.5f) * 180 / MathUtils.PI),
                0, 0, _rope.getWidth(), _rope.getHeight(), false, false
            );
        } else {
            // The web is drawn at ten times the body size.
            batch.draw(_texture, x - width * 5, y - height * 5, width * 10, height * 10);
        }
    }

    @Override
    public boolean touchDown(float screenX, float screenY) {
        return prepare();
    }

    @Override
    public boolean touchMove(float screenX, float screenY) {
        return adjust(screenX, screenY);
    }

    @Override
    public boolean touchUp(float screenX, float screenY) {
        return shoot(screenX, screenY);
    }

    @Override
    protected void timeOutOccured() {
        // The flag makes finalize hand the player a new Rope.
        _timeOuted = true;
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
    public float getExplosionRange() {
        return 6.0f;
    }

    @Override
    public void dispose() {
        super.dispose();
        _rope.dispose();
    }
}
