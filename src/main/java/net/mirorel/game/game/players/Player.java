/*
 * A physics-backed player character that is also its own Weapon. Jumping is a shot, and attack,
 * long jump and dig modes change the shot and explosion ranges, the body's UserData tag and the
 * sprite state. Input runs touchDown, then touchMove, then touchUp: touchDown can make the body
 * static in the IN_USE category while a held weapon gets a body, and touchUp shoots and marks the
 * jump. Each frame, update() syncs position from the body and drives the jump and dig timers into
 * finalize() and reset(). It also drains pendingDamage one point per frame and takes the player
 * back as its weapon once a fired weapon has left it.
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

import net.mirorel.game.Game;
import net.mirorel.game.game.constants.FixtureCategory;
import net.mirorel.game.game.crossair.BigArrow;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.polygon_utils.UserData;
import net.mirorel.game.game.utils.AnimatedSprite;
import net.mirorel.game.game.utils.Badge;
import net.mirorel.game.game.utils.Delay;
import net.mirorel.game.game.utils.Utils;

public class Player extends Weapon {

    /**
     * Sprite state indices passed to AnimatedSprite.changeState by the mode switches.
     */
    protected static final int NORMAL = 0;

    protected static final int ATTACK = 1;

    protected static final int FLY = 2;

    protected static final int DIG = 3;

    protected AnimatedSprite _sprite;

    protected boolean _jumped;

    public int health;

    protected float _shotRange;

    protected float _expRange;

    protected boolean _longJump;

    protected boolean _selfAttack;

    protected boolean _dig;

    protected boolean _digStarted;

    protected boolean _finalJump;

    private Badge _badge;

    /**
     * Damage queued by applyBlastImpulse; isAlive and dispose already count it against health.
     */
    public int pendingDamage;

    /**
     * Phase timer for digging and jumping; it wraps with a modulo in update and is zeroed by
     * reset.
     */
    private float _time;

    private float _digTimer;

    private Delay _delay;

    /**
     * One Filter reused by changeBodyTransparency for every fixture.
     */
    private Filter _filter;

    protected Sound _jumpSound;

    protected Sound explosionSound;

    public boolean isTransparent;

    public boolean isOnGround;

    public boolean ignore;

    public boolean weaponExploded;

    /**
     * Counts plain jumps in the turn; finalize passes the turn once it exceeds JUMP_LIMIT.
     */
    public int jumpCount = 1;
    
    /**
     * Compared against _time, in the same units as update's delta.
     */
    private int TIMEOUT = 1;

    private int DIG_TIMEOUT = 2;

    private int JUMP_LIMIT = 7;

    /**
     * Cycles 0 to 4, and isOnGround is cleared when it is 0, 2 or 4, so in three of every five
     * frames.
     */
    int _groundResetCounter = 0;
    /**
     * Weapon that a player is holding.
     */
    private Weapon _weapon;


    public Player(Arena arena, Texture bg, Vector2 startPosition, float width, float height) {
        super(arena, startPosition, width, height);

        _sprite = new AnimatedSprite(new Texture("green.png"), arena.rand.nextFloat(), 6, 4);
        // Keeps the sprite's aspect ratio: with height 2 and a 30x60 frame, width becomes 1. The
        // body below is built from this adjusted width.
        this.width = height * _sprite.getWidth() / _sprite.getHeight();

        _type = new UserData(2);
        health = 100;

        // The crosshair must exist before setWeapon(this), which calls crossair.setCrossair.
        crossair = new BigArrow(this);
        _shotRange = defaultJumpRange();
        _expRange = defaultExplosionRange();
        _badge = new Badge(bg);
        pendingDamage = 0;

        _delay = new Delay(this);

        // createBody reads _type, so the UserData(2) tag set above is what the body starts with.
        _body = createBody();

        _filter = new Filter();

        _jumpSound = Gdx.audio.newSound(Gdx.files.internal("sounds/jump.wav"));
        explosionSound = _arena.getDefaultExplosionSound();

        // The player begins as its own weapon and its own parent, so a shot means a jump.
        setWeapon(this);
    }

    /**
     * Pushes the player away from an exploding weapon. The push is skipped when the gap from the
     * weapon's edge exceeds its explosion range.
     */
    public void applyBlastImpulse(Weapon weapon) {
        Vector2 playerPosition = _body.getPosition();
        Vector2 bombPosition = weapon.getBody().getPosition();

        final Vector2 blastPosition = new Vector2(
            playerPosition.x - bombPosition.x,
            playerPosition.y - bombPosition.y
        );
        float blastPower = weapon.getExplosionRange() * 360;

        float realDistance = (float) Math.sqrt(
            Math.pow(blastPosition.x, 2.0f) +
            Math.pow(blastPosition.y, 2.0f)
        );

        // Distance is measured from the weapon's edge: half its width is subtracted from the
        // center distance.
        final float edgeDistance = realDistance - (0.5f * weapon.width);
        if (edgeDistance > weapon.getExplosionRange()) {
            return; // player is not affected.
        }

        float impulseScale = blastPower / realDistance;
        // The damage step reduces to max(1, 100 / distance). At distance 4 that is 25 points, and
        // any hit adds at least 1. The damage is only queued in pendingDamage; update() drains it
        // from health one point per frame.
        pendingDamage = (int) (pendingDamage + Math.max(1, (100 * impulseScale) / blastPower));
        // Scaling the offset by blastPower / realDistance gives the impulse a length of exactly
        // blastPower, so only its direction depends on distance. A range of 5 always gives 1800.
        blastPosition.set(blastPosition.x * impulseScale, blastPosition.y * impulseScale);
        
        // The impulse is applied at the body's center, so it adds no spin.
        _body.applyLinearImpulse(blastPosition, playerPosition, true);
    }

    public void longJump(boolean longJump) {
        // A long jump raises the shot range to 24, and turning it off restores the default.
        _shotRange = longJump ? 24 : defaultJumpRange();
        _longJump = longJump;

        if (longJump) {
            _sprite.changeState(FLY);
        } else {
            _sprite.changeState(NORMAL);
        }
    }

    public void attack(boolean attack) {
        _selfAttack = attack;
        _shotRange = attack ? 16.8f : defaultJumpRange();

        if (attack) {
            _sprite.changeState(ATTACK);
            // The body tag becomes 1 during an attack and returns to the normal player tag 2
            // afterwards.
            _body.setUserData(new UserData(1));
            explosionSound = Gdx.audio.newSound(Gdx.files.internal("sounds/punch.wav"));
        } else {
            _body.setUserData(new UserData(2));
            _sprite.changeState(NORMAL);
            explosionSound = _arena.getDefaultExplosionSound();
        }
    }

    public void dig(boolean dig) {
        _dig = dig;

        if (dig) {
            // Digging shrinks the explosion range to 3.0 and tags the body 4.
            _expRange = 3.0f;

            _body.setUserData(new UserData(4));
            _sprite.changeState(DIG);
        } else {
            // Turning dig off also clears the attack flag.
            _selfAttack = false;
            _expRange = defaultExplosionRange();

            _body.setUserData(new UserData(2));
            _sprite.changeState(NORMAL);
        }

    }

    /**
     * dig(false) runs last, so the body ends with tag 2 and the NORMAL sprite.
     */
    public void disableSpecialAttacks() {
        attack(false);
        longJump(false);
        dig(false);
    }

    public void contact() {
        // Sets the flag that moves update() from waiting to dig into the timed dig phase.
        _digStarted = true;
        _arena.contact();
    }

    public void stopDigging() {
        // finalize runs while _dig is still true, so its dig branch turns the mode off and ends
        // the shot. Timers are cleared only after that.
        finalize(_arena);
        reset();

        _arena.digStop();
    }

    /**
     * Copies the player's facing to the weapon, makes this player its parent and points the
     * weapon's crosshair at it.
     */
    public void setWeapon(Weapon weapon) {
        weapon.flipX = flipX;
        _weapon = weapon;
        weapon.parent = this;
        _weapon.crossair.setCrossair(_weapon);
    }

    public Weapon getWeapon() {
        return _weapon;
    }

    @Override
    public float getExplosionRange() {
        return _expRange;
    }

    @Override
    public float getShotRange() {
        return _shotRange;
    }

    @Override
    protected Shape getShape() {
        CircleShape circle = new CircleShape();
        // The collision circle is 0.8 times the sprite width across, narrower than the drawn
        // sprite.
        circle.setRadius(width * 0.4f);

        return circle;
    }

    @Override
    protected FixtureDef getFixture(float friction, float restitution, float density) {
        FixtureDef def = new FixtureDef();
        def.friction = friction;
        def.restitution = restitution;
        def.density = density;

        // The fixture's category is PLAYER and its mask is ALL.
        def.filter.categoryBits = FixtureCategory.PLAYER;
        def.filter.maskBits = FixtureCategory.ALL;

        return def;
    }

    @Override
    protected Body createBody() {
        BodyDef def = new BodyDef();
        def.position.set(x + width * 0.5f, y + height * 0.5f);
        def.type = BodyDef.BodyType.DynamicBody;

        Body body = _arena.getWorld().createBody(def);
        body.setUserData(_type);

        // Friction 1, restitution 0.2 and density 5; the fixture keeps its own copy of the shape,
        // so the shape is disposed right after.
        FixtureDef fixture = getFixture(1f, 0.2f, 5f);
        fixture.shape = getShape();

        body.createFixture(fixture);
        fixture.shape.dispose();
        // Fixed rotation keeps the round body upright so the sprite is never rotated.
        body.setFixedRotation(true);

        return body;
    }

    public Badge getBadge() {
        return _badge;
    }

    public void start() {
        _delay.start(_arena);
    }

    @Override
    public void render(Batch batch) {
        if (isTransparent) {
            // A copy of the batch color is taken so it can be restored after drawing at half
            // alpha.
            Color color = batch.getColor().cpy();

            batch.setColor(color.r, color.g, color.b, 0.5f);

            // A negative X scale about the center origin mirrors the sprite when flipX is set.
            batch.draw(_sprite.getCurrentTexture(), x, y, width * 0.5f, height * 0.5f, width, height,
                (!flipX ? 1 : -1), 1, 0);

            batch.setColor(color);
        } else {
            batch.draw(_sprite.getCurrentTexture(), x, y, width * 0.5f, height * 0.5f, width, height,
                (!flipX ? 1 : -1), 1, 0);
        }
    }

    @Override
    public void update(float delta) {
        _sprite.update(delta);

        // A grounded player is put to sleep once the arena's action is done or both velocity
        // components are under 0.1.
        if (isOnGround && (_arena.actionCompleted || (Math.abs(_body.getLinearVelocity().x) < 0.1f && Math.abs(_body.getLinearVelocity().y) < 0.1f))) {
            _body.setAwake(false);
        }

        float xPos = _body.getPosition().x - width * 0.5f;
        float yPos = _body.getPosition().y - height * 0.5f;

        // Changes of 0.1 or less are ignored, so small physics jitter does not move the sprite.
        if (Math.abs(x - xPos) > 0.1f) {
            x = xPos;
        }

        if (Math.abs(y - yPos) > 0.1f) {
            y = yPos;
        }

        if (ignore && _body.isActive()) {
            _body.setActive(false);
        }

        // Timed dig: it stops after more than 0.5 of _time or once the body's y falls to its width
        // or below. _time wraps at 2.1.
        if (_digStarted) {
            if (_time > 0.5f || _body.getPosition().y <= width) {
                stopDigging();
            }
            _time = (_time + delta) % (0.5f * 4.2f);
        } else if (_dig && !_digStarted && _jumped) {
            if (_digTimer >= DIG_TIMEOUT) {
                contact();
            }
            _digTimer = (_digTimer + delta) % (DIG_TIMEOUT * 1.1f);
        } else if (_jumped && !_dig) {
            if (_time > 1) {
                if (_body.getJointList().size > 0) {
                    _arena.endShot();
                    reset();
                } else if ((isOnGround && _body.getLinearVelocity().y > 0) || _time > TIMEOUT) {
                    finalize(_arena);
                    reset();
                }
            }
            _time = (_time + delta) % (1.0f * 2.1f);
        } else if (_finalJump) {
            if (isOnGround && _body.getLinearVelocity().y < 0.5f) {
                _body.setLinearVelocity(0, 18);
            }
        }

        if (_groundResetCounter % 2 == 0) {
            isOnGround = false;
        }

        _groundResetCounter = (1 + _groundResetCounter) % 5;

        // One point of queued damage moves into health per frame. At zero, the rest of the queue
        // is dropped.
        if (pendingDamage > 0 && health > 0) {
            health -= 1;
            --pendingDamage;

            if (health <= 0) {
                health = 0;
                pendingDamage = 0;
            }
        }

        _badge.setText(Integer.toString(health));

        // The badge is centered over the sprite using its text layout width scaled by 0.1, and
        // placed 1.5 heights above the player's y.
        float newXPosBadge = (x + (width - _badge.layout.width * 0.1f) * 0.5f);
        float newYPosBadge = y + height * 1.5f;

        if (Math.abs(_badge.x - newXPosBadge) > 0.1f) {
            _badge.x = newXPosBadge;
        }

        if (Math.abs(_badge.y - newYPosBadge) > 0.1f) {
            _badge.y = newYPosBadge;
        }

        // Weapons with bodies fly on their own. Weapons without bodies ride at the player's center
        // (else branch).
        if (_weapon.getBody() != null) {
            // changing back to original weapon (Player.class).
            if (_weapon.getBody().isActive() &&
                _body.getFixtureList().get(0).getFilterData().categoryBits == FixtureCategory.IN_USE && Utils.distance(_body.getPosition(), _weapon.getBody().getPosition()) > (width + _weapon.width) * 0.5f) {
                // The player becomes dynamic and takes itself back as weapon once the fired body
                // is active, the player is in IN_USE and the two no longer overlap, that is, their
                // centers are more than half the summed widths apart.
                changeBodyTransparency(true);
                setWeapon(this);

                _arena.shot = false;
            }
        } else {
            _weapon.x = x + (width - _weapon.width) * 0.5f;
            _weapon.y = y + (height - _weapon.height) * 0.5f;
        }

        // Set by a weapon when it ends, as Rope.finalize does, so the player becomes solid again.
        if (weaponExploded) {
            changeBodyTransparency(true);
            weaponExploded = false;
        }

        _weapon.crossair.update(delta);
        _delay.update();
    }

    /**
     * solid=false makes the body static in the IN_USE category; true makes it dynamic in the
     * PLAYER category. A body without fixtures is left unchanged.
     */
    public void changeBodyTransparency(boolean solid) {
        if (_body.getFixtureList().size > 0) {
            BodyDef.BodyType type;
            if (solid == false) {
                _filter.categoryBits = FixtureCategory.IN_USE;
                type = BodyDef.BodyType.StaticBody;
            } else {
                _filter.categoryBits = FixtureCategory.PLAYER;
                type = BodyDef.BodyType.DynamicBody;
            }
            _body.setType(type);

            for (Fixture fixture : _body.getFixtureList()) {
                fixture.setFilterData(_filter);
            }
        }
    }

    @Override
    public boolean touchDown(float screenX, float screenY) {
        // A weapon without a body gets one here, and the player is first made static in the IN_USE
        // category.
        if (_weapon.getBody() == null) {
            changeBodyTransparency(false);
            _weapon.setBody(_weapon.createBody());
        }

        return _weapon.prepare();
    }

    @Override
    public boolean touchMove(float screenX, float screenY) {
        // The player is drawn at half alpha while it aims itself.
        if (isTransparent == false && _weapon == this) {
            isTransparent = true;
        }

        return _weapon.adjust(screenX, screenY);
    }

    @Override
    public boolean touchUp(float screenX, float screenY) {
        if (_weapon == this) {
            isTransparent = false;
        }

        boolean shot = _weapon.shoot(screenX, screenY);

        // _jumped follows the shot result and drives the jump branch in update.
        _jumped = shot ? true : false;
        if (_jumped == true) {
            _digTimer = 0;
            // The special ranges last for this one shot, because the range is reset right after
            // it.
            _shotRange = defaultJumpRange();
            setWeapon(_weapon);

            if (!_arena.isMuted) {
                // The jump sound plays at volume 0.05 unless the arena is muted.
                _jumpSound.play(0.05f);
            }
        }

        return _jumped;
    }

    /**
     * Ends the action, hands the turn on and points the camera at the next player's body.
     */
    public void destroy(Arena game) {
        game.actionCompleted = true;
        game.endShot();
        game.clearUsedPlayer();
        game.getIndicator().hide();
        game.nextTurn();
        game.getCamera().focusTo(game.getNextPlayer().getBody()
            .getPosition());
    }

    @Override
    public void finalize(Arena game) {
        if (_selfAttack) {
            // Each special-mode branch clears its own flag in the call and restarts the parent's
            // delay. The parent is this player, set by the constructor's setWeapon(this).
            attack(_selfAttack = false);
            parent.start();
            game.actionCompleted = true;
            reset();
        } else if (_longJump) {
            longJump(_longJump = false);
            parent.start();
            game.actionCompleted = true;
            reset();
        } else if (_dig) {
            dig(_dig = false);
            _digStarted = false;
            game.endShot();
            game.actionCompleted = true;
            reset();
        } else if (jumpCount > JUMP_LIMIT) {
            _arena.nextTurn();
            jumpCount = 1;
            game.endShot();
            game.actionCompleted = true;
            reset();
        } else {
            // A plain jump only counts and ends the shot; the callers in update run reset.
            Game.print(jumpCount + "/" + JUMP_LIMIT);
            jumpCount += 1;
            game.endShot();
            game.clearUsedPlayer();

            if (game.isCurrentRound()) {
                game.getIndicator().show(this);
            }
        }
    }

    @Override
    public void dispose() {
        // Queued damage counts, so a player whose pending damage covers its health is reported
        // killed before its resources are released.
        if (health - pendingDamage <= 0) {
            _arena.actionWhenKilled(this);
        }

        _bounceSound.dispose();
        crossair.dispose();
        _sprite.dispose();

        _arena.getTeamManager().remove(this);
        _jumpSound.dispose();
    }

    public boolean isAlive() {
        // With health 30 and 30 pending, the player is already dead, although the badge still
        // shows 30.
        return (health - pendingDamage > 0);
    }

    public void finalJump() {
        _finalJump = true;
        _weapon.crossair.setVisible(false);
    }

    /**
     * Clears the jump flag and both timers; modes and jumpCount are untouched.
     */
    private void reset() {
        _jumped = false;
        _time = 0;
        _digTimer = 0;
    }

    protected float defaultExplosionRange() {
        return 5.0f;
    }

    protected float defaultJumpRange() {
        return 13.200001f;
    }

}
