/*
 * Manages one Box2D rope joint between a player's body and a ground body, and the countdown that
 * ends it. createJoint only records the request; update then builds the rope and ticks the timer
 * that feeds the badge text. When the timer reaches Constants.ROPE_DURATION, update calls
 * terminate to destroy the rope and then reset to hand control back to the arena. render draws the
 * rope texture between the joint's anchors.
 */
package net.mirorel.game.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

import net.mirorel.game.game.constants.Constants;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.players.Weapon;

public class JointManager {
    private Weapon _weapon;
    protected boolean _hasStarted;
    private Body _groundBody;
    private Body _playerBody;
    protected boolean _create;
    private Vector2 _gripPosition;
    protected boolean _startCountDown;
    protected float _timer;

    private Texture _texture = new Texture("rope.png");
    private Arena _arena;
    private RopeUsageWidget _badge;

    private Sound _stickSound;

    public JointManager(Arena arena) {
        _arena = arena;
        _badge = new RopeUsageWidget(arena, new Texture("line.png"));
        _stickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/rope.wav"));
    }

    public boolean isActive() {
        // True only after update has built a rope and the ground body still holds at least one
        // joint.
        return _hasStarted && _groundBody.getJointList().size > 0;
    }

    public boolean isMoreRopeAvailable(){
        // Example: with a duration of 5 and _timer at 4.2, only 0.8 s is left, so this returns
        // false.
        return (Constants.ROPE_DURATION - _timer) > 1f;
    }

    public void countDownDestruction() {
        _startCountDown = true;
        _timer = 0;
        _badge.visible = true;
    }

    /**
     * The countdown restarts only when the weapon belongs to a different player body than the last
     * rope; grabbing again with the same player keeps the running timer. The joint itself is built
     * on the next update.
     */
    public void createJoint(Weapon weapon, Body groundBody, Vector2 gripPosition) {
        _weapon = weapon;
        if (_playerBody == null || !_playerBody.equals(weapon.parent.getBody())) {
            _playerBody = _weapon.parent.getBody();
            countDownDestruction();
            _badge.visible = true;
        }
        _groundBody = groundBody;
        _gripPosition = gripPosition;

        if(!_arena.isMuted) {
            _stickSound.play(1f);
        }

        _create = true;
    }

    public void terminate() {
        // Does nothing unless a rope exists; otherwise it destroys the ground body's joints, flags
        // the weapon's owner as exploded, removes the weapon body from the arena and passes the
        // owner to setWeapon.
        if(isActive()) {
            _arena.getCamera().unFollow();

            Weapon w = _weapon;
            remove(_groundBody);
            w.parent.weaponExploded = true;
            _arena.remove(w.getBody());
            _arena.setWeapon(w.parent, w.parent);
            _hasStarted = false;
        }
    }

    private void connect(Body a, Body b, RopeJointDef rjd, float maxLength) {
        rjd.bodyA = a;
        rjd.bodyB = b;
        // collideConnected keeps the two roped bodies colliding with each other.
        rjd.collideConnected = true;
        rjd.maxLength = maxLength;
        a.getWorld().createJoint(rjd);
    }

    /**
     * Clearing _playerBody makes the next createJoint count as a new player and restart the
     * countdown.
     */
    private void reset() {
        _arena.clearUsedPlayer();
        _timer = 0;
        _playerBody = null;
        _arena.getIndicator().show();
    }

    public void update(float delta) {
        if (_create) {
            _hasStarted = true;
            // Both bodies lose their joints first, so at most one rope hangs from them.
            remove(_groundBody);
            remove(_playerBody);
            RopeJointDef rjd = new RopeJointDef();
            // Anchor A stays at the player body's origin; anchor B is the grip position.
            rjd.localAnchorB.set(_gripPosition);

            // Example: a player at (0,0) and a grip at (3,4) are 5 apart, giving a maximum length
            // of 3, so the rope is shorter than the gap and pulls the player in.
            float lengthFactor = 0.6f;

            connect(
                    _playerBody,
                    _groundBody,
                    rjd,
                    (float) Math.sqrt(Math.pow(_playerBody.getPosition().x - _gripPosition.x, 2) + Math.pow(_playerBody.getPosition().y - _gripPosition.y, 2)) * lengthFactor
            );
            _create = false;
        }

        // The badge shows whole seconds left, set before delta is added: with a duration of 5 the
        // first frame shows 5, and 4 appears once _timer reaches 1.
        if (_startCountDown) {
            if (_timer >= Constants.ROPE_DURATION) {
                _arena.justEndedLineMove = true;
                terminate();
                reset();
                _startCountDown = false;
                _badge.visible = false;
                _badge.setText("");
            } else {
                _badge.setText(Integer.toString(Constants.ROPE_DURATION - (int) _timer));
                _timer += delta;
            }
        }
    }

    public void render(Batch batch) {
        if (_hasStarted && _groundBody.getJointList().size > 0) {
            // Only the first joint on the ground body is drawn.
            Joint j = _groundBody.getJointList().get(0).joint;
            Vector2 a = j.getAnchorA();
            Vector2 b = j.getAnchorB();
            // The texture is 0.5 wide and as tall as the anchor distance, rotated about its corner
            // at anchor A by the anchor angle minus 90 degrees, which turns its upward axis toward
            // anchor B; with B directly right of A the rotation is -90.
            batch.draw(
                    _texture,
                    a.x,
                    a.y,
                    0,
                    0,
                    0.5f,
                    (float) Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2)),
                    1,
                    1,
                    -(90 - (float) Math.atan2(b.y - a.y, b.x - a.x) * 180 / MathUtils.PI),
                    0,
                    0,
                    _texture.getWidth(),
                    _texture.getHeight(),
                    false,
                    false
            );
        }
    }

    /**
     * Frees the badge, sound and rope texture this object created.
     */
    public void dispose() {
        _badge.dispose();
        _stickSound.dispose();
        _texture.dispose();
    }

    public Badge getBadge() {
        return _badge;
    }

    /**
     * Destroys every joint attached to the body through its world.
     */
    private void remove(Body body) {
        for(JointEdge je : body.getJointList()) {
            body.getWorld().destroyJoint(je.joint);
        }
    }
}
