/*
 * Runs a computer-controlled team's turn as a state machine that update advances once per frame.
 * Each turn it picks a player from the current bot team and an enemy as target, and computes a
 * launch angle from projectile formulas. It turns that angle into a simulated touch point and
 * feeds it to the arena's press, move and release actions. A bomb shot is first tried with a fake
 * bomb, and where that explodes decides whether to fire or retry with another angle, a wallcross
 * or the player itself. The bot stays in WAITING until shotEnd or roundEnd is called.
 */
package net.mirorel.game.game.opponent;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.mirorel.game.Game;
import net.mirorel.game.framework.abstracts.Responsive;
import net.mirorel.game.game.constants.Obstacle;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.players.Bomb;
import net.mirorel.game.game.players.FakeBomb;
import net.mirorel.game.game.players.Player;
import net.mirorel.game.game.players.Smoke;
import net.mirorel.game.game.players.Wallcross;
import net.mirorel.game.game.players.Weapon;
import net.mirorel.game.game.polygon_utils.UserData;
import net.mirorel.game.game.utils.Team;
import net.mirorel.game.game.utils.Utils;

public class Opponent implements Responsive {

    private Arena _arena;
    /**
     * Current step; update runs only the branch for it, and WAITING has no branch, so only shotEnd
     * or roundEnd lead out of it.
     */
    private Status _state;
    private Player _player;
    private List<Player> _targets;
    private Weapon _weapon;
    /**
     * Launch angle in radians; NaN means no angle reaches the target and sends PREPARE back to
     * READY.
     */
    private float _angle;
    /**
     * Fixed at 3; it multiplies the weapon's shot range into launch speed and is also the distance
     * of the simulated touch from the player.
     */
    private float _force;
    /**
     * Reused by transformAngle and read by PREPARE, ADJUST and SHOOT as the point passed to the
     * arena's input actions.
     */
    private Vector2 _simTouch;
    /**
     * Shared by WAIT_FOR_CAMERA and ADJUST, which each reset it when they move on, and by shotEnd.
     */
    private float _timer;
    /**
     * Counts shots made with the player itself; shotEnd clears it only after a move longer than 4
     * units.
     */
    private int _jumps;
    private Vector2 _preJump;
    private Vector2 _postJump;
    /**
     * Scratch vector so that the corrected aim in SHOOT allocates nothing.
     */
    private Vector2 _pos;
    private Random _rand;
    private boolean _active;
    /**
     * Retry count in SHOOT; only roundEnd clears it, so it carries over between shots in a round.
     */
    private int _attempt;
    private boolean _isTargetOnTheRight;
    /**
     * A copy of the chosen enemy's position, possibly jittered by smoke, so later body movement
     * does not shift it.
     */
    private Vector2 _target;

    public Opponent(Arena arena) {
        _arena = arena;
        _state = Status.READY;
        _force = 3f;
        _simTouch = new Vector2(0, 0);
        _preJump = new Vector2(0, 0);
        _postJump = new Vector2(0, 0);
        _pos = new Vector2(0, 0);
        _rand = new Random();
        _targets = new LinkedList<Player>();
    }

    public boolean isActive() {
        return _active;
    }

    @Override
    public void update(float deltaTime) {
        boolean enemyTooClose;
        switch(_state) {
            /*
             *   Behavior while it is player's move
             */
            case READY:
                // Waits while the game is over, the camera is moving on its own, or the current
                // team is not a bot.
                if (_arena.isGameOver() || _arena.getCamera().isAuto() || !_arena.getTeamManager().getCurrent().isBot()) {
                    break;
                }
                _state = Status.PLAYER_SELECTION;
                break;
            case PLAYER_SELECTION:
                // The player is kept across shots and only chosen again after roundEnd clears it.
                if (_player == null) {
                    Game.print("Player selection");
                    List<Player> inactive = new LinkedList<Player>();
                    for (Team team: _arena.getTeamManager().getInactiveTeams()) {
                        inactive.addAll(team.getPlayers());
                    }
                    List<Player> active = _arena.getTeamManager().getCurrent().getPlayers();
                    // With a single enemy, the nearest own player is used; otherwise one is picked
                    // at random.
                    if (inactive.size() == 1) {
                        float min = Utils.distance(active.get(0).getBody().getPosition(), inactive.get(0).getBody().getPosition());
                        _player = active.get(0);
                        for (Player p: active) {
                            float d = Utils.distance(p.getBody().getPosition(), inactive.get(0).getBody().getPosition());
                            if (d < min) {
                                min = d;
                                _player = p;
                            }
                        }
                    } else {
                        _player = active.get(_rand.nextInt(active.size()));
                    }
                    // Find average distance
                    float avg = 0;
                    for (Player e: inactive) {
                        avg += Utils.distance(_player.getBody().getPosition(), e.getBody().getPosition());
                    }
                    // With no enemies this is 0/0, giving NaN; no distance is <= NaN, so the
                    // target list stays empty and TARGET_SELECTION returns to READY.
                    avg = avg / inactive.size();
                    _targets.clear();
                    // Keeps enemies no farther than the mean; distances 2, 4 and 9 give a mean of
                    // 5 and keep the first two.
                    for (Player e: inactive) {
                        if (Utils.distance(_player.getBody().getPosition(), e.getBody().getPosition()) <= avg) {
                            _targets.add(e);
                        }
                    }
                }
                // Runs on every entry, even when the player was kept, so the indicator and camera
                // follow it each turn.
                _arena.getIndicator().show(_player);
                _arena.getCamera().focusTo(_player.getBody().getPosition());
                _active = true;
                _state = Status.WAIT_FOR_CAMERA;
                break;
            case WAIT_FOR_CAMERA:
                if (!_arena.getCamera().isAuto() && _timer > 1) {
                    _state = Status.TARGET_SELECTION;
                    _timer = 0;
                    break;
                }
                // Half of deltaTime is added, so at 60 frames per second the threshold of 1 takes
                // about 120 frames.
                _timer = (_timer + deltaTime / 2) % 2.01f;
                break;
            case TARGET_SELECTION:
                Game.print("target selection");
                _target = findTargetPosition(_targets);
                if (_target != null) {
                    _isTargetOnTheRight = (_target.x - _player.getBody().getPosition().x) > 0;
                    // A player already holding a weapon other than itself skips weapon choice and
                    // goes straight to PREPARE.
                    if (!_player.getWeapon().equals(_player)) {
                        _state = Status.PREPARE;
                        break;
                    }
                    _state = Status.WEAPON_SELECTION;
                    break;
                }
                _state = Status.READY;
                break;
            case WEAPON_SELECTION:
                Game.print("Weapon selection");
                _weapon = new Bomb(_arena, _player.getBody().getPosition(), 1.5f, 1.5f); // create test bomb
                _angle = findAngleToReachTarget(_weapon, _force); // find angle to reach target
                // Check if enemy in close proximity
                enemyTooClose = Math.abs(_player.getBody().getPosition().x - _target.x) < _weapon.getExplosionRange() + _player.width;
                // if angle is not found or there close enemy on then change weapon to finger
                if (Float.isNaN(_angle) || enemyTooClose) {
                    // The player itself becomes the weapon. The test 2 + 1 treats an enemy within
                    // 3 units horizontally as close for explosion range 2 and width 1.
                    _weapon = _player;
                    if (enemyTooClose) {
                        _angle = findAngleToReachTarget(_weapon, _force);
                        _player.attack(true);
                    } else {
                        _angle = getRandomJumpAngle();
                    }
                }
                _arena.setWeapon(_player, _weapon);
                _state = Status.PREPARE;
                break;
            case PREPARE:
                Game.print("Prepare");
                // A NaN angle drops any held bomb body, rearms the player with itself and ends
                // this attempt.
                if (Float.isNaN(_angle)) {
                    // Check if last weapon was real bomb
                    Game.print("_angle is NaN");
                    if (!(_player.getWeapon() instanceof Player)) {
                        _arena.remove(_player.getWeapon().getBody());
                    }
                    _arena.setWeapon(_player, _player);
                    _state = Status.READY;
                } else {
                    // Stays in PREPARE and tries the press again next frame until the arena
                    // accepts it.
                    if (!_arena.pressDownAction(_player)) {
                        break;
                    }
                    transformAngle(_force, _angle);
                    // Check is weapon is bomb then create fake bomb
                    if (!_player.getWeapon().equals(_player)) {
                        // Fires a fake copy of the shot first; SHOOT then judges the aim by the
                        // arena's fake-bomb explosion position and hit obstacle.
                        FakeBomb bomb = new FakeBomb(_arena, _player.getBody().getPosition(), _weapon.width, _weapon.height, _weapon.getShotRange());
                        bomb.prepare(_player.getWeapon().getCenter().x, _player.getWeapon().getCenter().y);
                        bomb.adjust(_simTouch.x, _simTouch.y);
                        bomb.shoot(_simTouch.x, _simTouch.y);
                        // if bomb destroy itself immediately
                        // remove body
                        if (!bomb.getBody().isActive()) {
                            Game.print("INACTIVE " + _player.getBody().isActive() + " " + _player.getBody().isAwake());
                            ((UserData) bomb.getBody().getUserData()).mustDestroy = true;
                        }
                    }
                    _timer = 0;
                    _state = Status.ADJUST;
                }
                break;
            case ADJUST:
                // Keeps moving the touch to the simulated point each frame for about two seconds
                // before release.
                _arena.moveAction(_simTouch.x, _simTouch.y);
                if (_timer >= 1) {
                    _state = Status.SHOOT;
                    _timer = 0;
                } else {
                    _state = Status.ADJUST;
                }
                _timer = (_timer + deltaTime / 2) % 1.01f;
                break;
            case SHOOT:
                float distance;
                if (_arena.getPositionWhereFakeBombExploded() != null) {
                    // Subtracting half the player width counts an explosion at the player's edge
                    // as on target.
                    distance = Utils.distance(_target, _arena.getPositionWhereFakeBombExploded()) - _player.width * 0.5f;
                } else {
                    distance = Float.MAX_VALUE;
                }
                // Shots with the player itself are released at once; the start position is saved
                // so shotEnd can measure the move.
                if (_player.getWeapon().equals(_player)) {
                    _preJump.set(_player.getBody().getPosition());

                    _arena.pressEndAction(_simTouch.x, _simTouch.y);
                    _jumps++;
                    // If jumped more than four times attack back
                    if (_jumps > 4) {
                        _player.attack(true);
                    }
                    _state = Status.WAITING;
                    break;
                }
                // Fire bomb when conditions are met
                if ((_arena.getHitObstacle() != Obstacle.FRIEND && (distance <= _player.getWeapon().getExplosionRange() || hitAnotherEnemyDistantEnoughToAvoidHurt() || _attempt > 3))) {
                    // After more than three retries a bomb is swapped for a wallcross and prepared
                    // again instead of fired.
                    if (_attempt > 3 && _weapon instanceof Bomb) {
                        // Remove current weapon
                        if (!(_player.getWeapon() instanceof Player)) {
                            _arena.remove(_player.getWeapon().getBody());
                        }
                        // Change for wallcross
                        _weapon = new Wallcross(_arena, _player.getBody().getPosition(), 2.4f, 2.2f);
                        _arena.setWeapon(_player, _weapon);
                        _state = Status.PREPARE;
                        break;
                    }
                    Game.print("shot after attempt " + _attempt + " " + _angle);
                    _arena.pressEndAction(_simTouch.x, _simTouch.y);
                    _state = Status.WAITING;
                    break;
                }
                // Check if there friend where bomb exploded or fake bomb hit another enemy player
                if (_arena.getHitObstacle() == Obstacle.FRIEND || distance > _player.getWeapon().getExplosionRange() || !hitAnotherEnemyDistantEnoughToAvoidHurt()) {
                    // Remove current weapon
                    if (!(_player.getWeapon() instanceof Player)) {
                        _arena.remove(_player.getWeapon().getBody());
                    }

                    // Retry 0 aims the same target on the steep arc; retries 1 to 3 correct by the
                    // last miss; later retries use the player itself.
                    switch(_attempt) {
                        case 0:
                            _weapon = new Bomb(_arena, _player.getBody().getPosition(), 1.5f, 1.5f);
                            _angle = findSteepAngleToReachTarget(_target, _weapon, _force);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            // Aim past the target by the amount of the miss. Example: target at x
                            // 10 and explosion at 12 give dx -2, so the aim is x 8. While the fake
                            // bomb has not exploded there is no miss, and the aim stays on target.
                            float dx = _arena.getPositionWhereFakeBombExploded() != null ? _target.x - _arena.getPositionWhereFakeBombExploded().x : 0;
                            _weapon = new Bomb(_arena, _player.getBody().getPosition(), 1.5f, 1.5f);
                            _angle = findSteepAngleToReachTarget(_pos.set(_target.x + dx, _target.y), _weapon, _force);
                            break;
                        default:
                            Game.print("SHOOT ANYWAY");
                            _weapon = _player; // Finger is used as a shot even if friendly is hurt
                            if (_arena.getHitObstacle() == Obstacle.FRIEND) {
                                Game.print("LONG JUMP");
                                _player.longJump(true);
                            } else {
                                Game.print("ATTACK");
                                _player.attack(true);
                            }
                            _angle = getRandomJumpAngle();
                            transformAngle(_force, _angle);
                            _arena.pressEndAction(_simTouch.x, _simTouch.y);
                    }

                    _arena.setWeapon(_player, _weapon);
                    _state = Status.PREPARE;
                    // Each retry loops back through PREPARE, where a new fake bomb tests the new
                    // angle.
                    _attempt++;
                }
                break;
        }
    }

    /**
     * Brings the bot out of WAITING to READY. Jumps keep counting only while each move stays
     * within 4 units, so repeated short hops lead to an attack after the fifth.
     */
    public void shotEnd() {
        if (isActive()) {
            _timer = 0; // - время ожидания окончания шага
            _postJump.set(_player.getBody().getPosition());
            if (Utils.distance(_preJump, _postJump) > 4) {
                _jumps = 0;
            }
            _state = Status.READY;
        }
    }

    /**
     * Clears the player and counters so the next turn chooses again from scratch.
     */
    public void roundEnd() {
        if (isActive()) {
            _active = false;
            _jumps = 0;
            _attempt = 0;
            _player = null;
            _state = Status.READY;
        }
    }

    /**
     * True only if the fake bomb hit an enemy whose explosion point lies beyond the explosion
     * range plus one player width from this player.
     */
    private boolean hitAnotherEnemyDistantEnoughToAvoidHurt() {
        Vector2 exp = _arena.getPositionWhereFakeBombExploded();
        Vector2 pos = _player.getBody().getPosition();
        // check if there enemy player in range to cause hurt if bomb is released now
        return _arena.getHitObstacle() == Obstacle.ENEMY && Utils.distance(pos, exp) > _player.getWeapon().getExplosionRange() + _player.width;
    }

    /**
     * An enemy above the group's mean health triggers one reroll, which may pick the same enemy. A
     * target inside a smoke window of x ±0.75 width and y ±height is jittered; a smoke 4 wide
     * allows x shifts up to ±2.
     */
    private Vector2 findTargetPosition(List<Player> inactive) {
        Vector2 target = null;
        if (inactive.size() > 0) {
            int idx = _rand.nextInt(inactive.size());

            Player player = inactive.get(idx);

            float avgHealth = 0;
            for (Player e: inactive) {
                avgHealth += e.health;
            }
            avgHealth = avgHealth / inactive.size();
            if (player.health > avgHealth) {
                idx = _rand.nextInt(inactive.size());
                player = inactive.get(idx);
            }

            target = new Vector2(player.getBody().getPosition());

            for (Smoke smoke: _arena.smokes) {
                Vector2 pos = smoke.getBody().getPosition();
                Vector2 playerPos = player.getBody().getPosition();
                if (pos.x - smoke.width * 0.75f < playerPos.x && playerPos.x < pos.x + smoke.width * 0.75f &&
                        pos.y - smoke.height < playerPos.y && playerPos.y < pos.y + smoke.height){
                    Game.print("ZAKRYTY!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    target.add(randomInRange(-0.5f * smoke.width, 0.5f * smoke.width),
                            randomInRange(-0.5f * smoke.height, 0.5f * smoke.height));
                }
            }
        }
        return target;
    }

    /**
     * Uniform in [min, max); -2 and 2 with a draw of 0.25 give -1.
     */
    public float randomInRange(float min, float max) {
        return min + _rand.nextFloat() * (max - min);
    }

    /**
     *  Finds and shot angle
     * @param weapon
     */
    private float findAngleToReachTarget(Weapon weapon, float force) {
        // distance of player and target by x axes
        float angle = ProjectileUtils.calculateFlatAngleToHitCoordinate(
                _target.x - _player.getBody().getPosition().x + _player.width * 0.5f,
                _target.y - _player.getBody().getPosition().y,
                _arena.getWorld().getGravity().x + weapon.getShotRange() * force,
                98.1f
        );
        // Math.sqrt of a negative delta makes the angle NaN, which passes through here unchanged.
        // atan lies in (-π/2, π/2), so a negative result becomes a leftward angle; -0.5 becomes
        // about 2.64.
        return angle > 0? angle: angle + MathUtils.PI;
    }

    private float findSteepAngleToReachTarget(Vector2 target, Weapon weapon, float force) {
        // distance of player and target by x axes
        float angle = ProjectileUtils.calculateSteepAngleToHitCoordinate(
                target.x - _player.getBody().getPosition().x + _player.width * 0.5f,
                target.y - _player.getBody().getPosition().y,
                _arena.getWorld().getGravity().x + weapon.getShotRange() * force,
                98.1f
        );
        // Uses the larger root, the higher arc, with the same NaN and leftward shift as the flat
        // version.
        return angle > 0? angle: angle + MathUtils.PI;
    }

    /**
     *  Transforms vertical angle into a simulated touch point
     * @param force
     * @param angle float vertical angle
     * @return SimTouch vector
     */
    private Vector2 transformAngle(float force, float angle) {
        // force * 3.0f / 3.0f equals force, so the point before rotation is force units left of
        // the player.
        float x = _player.getBody().getPosition().x - force * 3.0f / 3.0f;
        float y = _player.getBody().getPosition().y;
        float cx = _player.getBody().getPosition().x;
        float cy = _player.getBody().getPosition().y;
        // Rotating that point about the player gives player − force·(cos a, sin a). With force 3
        // and angle 0 the touch is 3 units left; with π/2 it is 3 units below.
        _simTouch.set(
                (cx + (x - cx) * MathUtils.cos(angle) - (y - cy) * MathUtils.sin(angle)),
                (cy + (x - cx) * MathUtils.sin(angle) + (y - cy) * MathUtils.cos(angle))
        );
        return _simTouch;
    }

    /**
     *  Get random angle to jump or shoot
     * @return float angle measured in radian
     */
    private float getRandomJumpAngle() {
        // Angles span 0.05π to 0.45π toward a target on the right, or mirrored to 0.55π to 0.95π
        // toward the left.
        return _isTargetOnTheRight? (0.05f + _rand.nextFloat() * 0.4f) * MathUtils.PI: MathUtils.PI - (0.05f + _rand.nextFloat() * 0.4f) * MathUtils.PI;
    }

    /*
     *   Empty functions
     */

    @Override
    public void render(Batch batch) {

    }

    /**
     * Render, resize and dispose do nothing; all the bot's work happens in update and the two end
     * callbacks.
     */
    @Override
    public void resize(int w, int h) {

    }

    @Override
    public void dispose() {

    }
}
