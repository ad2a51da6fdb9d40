/*
 * Runs one match of a turn-based physics game. It owns a Box2D world, the map, the players, thrown
 * weapons and smoke, and drives them each frame through update and then render. Touches flow from
 * touchDown to pressDownAction, from touchMove to moveAction and from touchUp to pressEndAction:
 * these pick a player of the current team, let its weapon be dragged and fired, and reopen the
 * weapon menu when nothing was fired. Bodies to drop are queued in _removeList or flagged through
 * UserData.mustDestroy, and the lists are pruned only after the update loops. nextTurn advances
 * the round, re-rolls the wind and hands control to the next team, and once fewer than two teams
 * have players the end screen follows after six seconds.
 */
package net.mirorel.game.game.modes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.framework.UI.Button;
import net.mirorel.game.framework.UI.SwitchButton;
import net.mirorel.game.framework.abstracts.Responsive;
import net.mirorel.game.framework.abstracts.State;
import net.mirorel.game.framework.abstracts.Touchable;
import net.mirorel.game.game.Background;
import net.mirorel.game.game.MenuTab;
import net.mirorel.game.game.NightBackground;
import net.mirorel.game.game.Tab;
import net.mirorel.game.game.Water;
import net.mirorel.game.game.WeaponTab;
import net.mirorel.game.game.constants.Constants;
import net.mirorel.game.game.constants.Obstacle;
import net.mirorel.game.game.maps.Map;
import net.mirorel.game.game.maps.TemplateMap;
import net.mirorel.game.game.players.ArmyPlayer;
import net.mirorel.game.game.players.BigPlayer;
import net.mirorel.game.game.players.Player;
import net.mirorel.game.game.players.Smoke;
import net.mirorel.game.game.players.Weapon;
import net.mirorel.game.game.polygon_utils.PolygonBox2DShape;
import net.mirorel.game.game.polygon_utils.UserData;
import net.mirorel.game.game.polygon_utils.WorldCollisions;
import net.mirorel.game.game.utils.Animation;
import net.mirorel.game.game.utils.CameraController;
import net.mirorel.game.game.utils.Explosion;
import net.mirorel.game.game.utils.Indicator;
import net.mirorel.game.game.utils.JointManager;
import net.mirorel.game.game.utils.Team;
import net.mirorel.game.game.utils.TeamManager;
import net.mirorel.game.game.utils.Utils;
import net.mirorel.game.states.GameOverState;
import net.mirorel.game.states.SharedScreenGameState;

public class Arena implements Responsive, Touchable {

	protected Map _map;
	public int levelId;
	/**
	 * Divides Constants.MAX_PLAYERS to get the team size, so a value of zero makes the
	 * constructors throw ArithmeticException.
	 */
	public int initialNumberOfTeams;

	/**
	 * Shared by the day-or-night map choice and the wind rolls.
	 */
	public Random rand = new Random();
	/**
	 * The gravity's x part is the wind. Field initializers run in textual order, so rand must stay
	 * declared above this line or getNewWindDirection would meet a null rand.
	 */
	protected World _world = new World(new Vector2(getNewWindDirection(), Constants.GRAVITY), true);
	protected Indicator _arrow;
	protected Animation _explosion = new Animation();
	protected WeaponTab _weaponMenu;

	protected JointManager _jointManager = new JointManager(this);
	/**
	 * Scratch array refilled by update each frame. It is cleared first because getBodies appends.
	 */
	protected Array<Body> _bodies = new Array<Body>();
	// Can hold players as well as weapons
	protected List<Weapon> _removeList;
	/**
	 * Collects sunk or expired smoke during the scan in update, so finalize runs only after the
	 * scan ends. It is cleared every frame.
	 */
	protected List<Smoke> _smokeToRemove;
	protected List<Player> _players;
	public List<Weapon> weapons;
	public List<Smoke> smokes;
	/**
	 * Incremented only by nextTurn. It is compared with moveRound and with each smoke's expires.
	 */
	protected int _roundNumber;
	protected boolean _gameOver;
	protected TeamManager _teamManager;
	protected Button _pauseButton;
	/**
	 * Counts seconds while _waitBeforeEndScreen is set, and is reset to zero when it reaches 6.
	 */
	private float _timer;
	/**
	 * Cooldown clock that runs only while justEndedLineMove is set.
	 */
	private float _countTimeBeforeNextMove;

	/**
	 * Set to 6 in prepareUI. update multiplies it by the camera zoom so the button keeps the same
	 * size on screen.
	 */
	protected float PAUSE_BUTTON_WIDTH;
	protected boolean _pause;
	/**
	 * Player whose press started the current gesture. nextTurn resets it to null.
	 */
	protected Player _touchedPlayer;
	/**
	 * Weapon chosen this turn. While it is set, touchDown only selects that weapon's parent.
	 */
	protected Weapon _weaponPicked;
	/**
	 * Player that fired this turn. While it is set, touchDown selects no other player.
	 */
	protected Player _playerUsedWeapon;
	/**
	 * Weapon being dragged. It is null between gestures.
	 */
	protected Weapon _touchedWeapon;

	protected GameStateManager _gsm;
	/**
	 * Built by gameOverAppeared and installed by gameOverAction, so those two must run in that
	 * order.
	 */
	protected State _nextState;
	protected MenuTab _pauseMenu;
	protected CameraController _cameraController;

	protected Texture _shadow;

	// SOUNDS
	protected Sound _explosionSound;
	protected Sound _smallExplosionSound;
	protected Sound _killSound;
	protected Sound _weaponSinkSound;
	protected Sound _playerSinkSound;
	protected Sound _digSound;
	/**
	 * A value of -1 means no dig loop is playing. contact sets it and digStop resets it.
	 */
	private long _digSoundId = -1;

	/**
	 * Set by fakeDidHit and cleared by nextTurn.
	 */
	protected Vector2 _fakeBombExplosionPosition;
	protected Obstacle _hitObstacle;

	protected Sound _finishSound;
	/**
	 * Set when a touch lands near a player that may not be selected, which makes moveAction report
	 * the drag as consumed.
	 */
	protected boolean _tooClose;
	private boolean _waitBeforeEndScreen;
	/**
	 * While true, touches can neither select nor fire. update clears it once
	 * Constants.TIME_BETWEEN_MOVE has elapsed.
	 */
	public boolean justEndedLineMove;

	public boolean isMuted;

	/**
	 * Round in which the last press began. pressEndAction fires only if the release comes in the
	 * same round.
	 */
	private int moveRound;
	protected boolean isPauseButtonPressed;
	/**
	 * True from a firing release until endShot. Meanwhile touchDown selects no player.
	 */
	public boolean shot;
	public boolean actionCompleted;

	/**
	 * Only sets up collections, the contact listener, the team manager and sounds. _gsm,
	 * _cameraController, _map and the UI stay null, so update and render need one of the other
	 * constructors.
	 */
	public Arena() {
		_world.setContactListener(new WorldCollisions(this));
		_removeList = new LinkedList<Weapon>();
		_smokeToRemove = new LinkedList<Smoke>();
		_players = new LinkedList<Player>();
		weapons = new LinkedList<Weapon>();
		smokes = new LinkedList<Smoke>();
		_teamManager = new TeamManager(this);

		_shadow = new Texture("shadow.png");

		// SOUNDS
		_explosionSound = Gdx.audio.newSound(Gdx.files.internal("sounds/boom.wav"));
		_smallExplosionSound = Gdx.audio.newSound(Gdx.files.internal("sounds/small_boom.wav"));
		_killSound = Gdx.audio.newSound(Gdx.files.internal("sounds/bye_bye.wav"));
		_weaponSinkSound = Gdx.audio.newSound(Gdx.files.internal("sounds/splash.wav"));
		_playerSinkSound = Gdx.audio.newSound(Gdx.files.internal("sounds/bubbles.wav"));
		_digSound = Gdx.audio.newSound(Gdx.files.internal("sounds/dig.wav"));
	}
	
	/**
	 * Order matters here: prepareUI reads the camera, fillWithTeams needs _map, and
	 * getCurrentPlayer needs both _arrow and the teams. getCurrentPlayer also shows the arrow on
	 * that player.
	 */
	public Arena(GameStateManager gsm, CameraController cam, int level, int initialNumberOfTeams) {
		this();
		_gsm = gsm;
		_cameraController = cam;
		_map = generateMap(cam, rand.nextBoolean(), level);
		levelId = level;
		this.initialNumberOfTeams = initialNumberOfTeams;
		prepareUI();
		fillWithTeams(initialNumberOfTeams);
		_arrow = new Indicator();
		_weaponMenu = new WeaponTab(this, _cameraController);
		_pauseMenu = new MenuTab(this, _cameraController, new int[] { 1,1,1 });
		_cameraController.focusTo(getCurrentPlayer().getBody().getPosition());
		_cameraController.setZoom(1.15f);
	}
	
	/**
	 * Rebuilds teams from another manager's teams on fresh terrain, with the same integer team
	 * size as fillWithTeams.
	 */
	public Arena(GameStateManager gsm, CameraController cam, int level, int initialNumberOfTeams, TeamManager manager, boolean isMuted) {
		this();
		_gsm = gsm;
		_cameraController = cam;
		_map = generateMap(cam, rand.nextBoolean(), level);
		levelId = level;
		this.initialNumberOfTeams = initialNumberOfTeams;
		this.isMuted = isMuted;
		prepareUI();
		List<Vector2> points = _map.generateTerrain();
		int teamSize = Constants.MAX_PLAYERS / initialNumberOfTeams;
		_teamManager.createTeams(teamSize, manager.getTeams(), points);
		_arrow = new Indicator();
		_weaponMenu = new WeaponTab(this, _cameraController);
		_pauseMenu = new MenuTab(this, _cameraController, new int[] { 1,1,1 });
		_cameraController.focusTo(getCurrentPlayer().getBody().getPosition());
	}

	public GameStateManager getGameStateManager() {
		return _gsm;
	}

	/**
	 * Only the textures differ between night and day. Both backgrounds receive the world gravity,
	 * whose x part carries the wind.
	 */
	protected Map generateMap(CameraController cam, boolean isNight, int id) {
		Background b = null;
		Water w = null;
		if (isNight) {
			b = new NightBackground(cam.getCamera(), _world.getGravity());
			w = new Water(new Texture("wave_night.png"), new Texture("distant_water_night.png"), cam.getCamera(), Gdx.graphics.getWidth() * 0.1f);
		} else {
			b = new Background(cam.getCamera(), _world.getGravity());
			w = new Water(new Texture("wave.png"), new Texture("distant_water.png"), cam.getCamera(), Gdx.graphics.getWidth() * 0.1f);
		}
		return new TemplateMap(this, b, w, id);
	}

	/**
	 * The button position set here is only a starting value, since update recomputes it every
	 * frame. Its action toggles the pause menu and is run from registerTouchUp.
	 */
	protected void prepareUI() {
		PAUSE_BUTTON_WIDTH = 6.0f;
		_pauseButton = new SwitchButton(new Texture("pause_button.png"), PAUSE_BUTTON_WIDTH - _cameraController.getViewport().getWorldWidth() * 0.5f, Game.HEIGHT * 0.05f - PAUSE_BUTTON_WIDTH, PAUSE_BUTTON_WIDTH,
				PAUSE_BUTTON_WIDTH);
		_pauseButton.action = new Runnable() {
			@Override
			public void run() {
				if (_pauseMenu.getState() == Tab.TabState.HIDDEN) {
					_pauseMenu.showWithoutCamera();
				} else {
					_pauseMenu.hide();
				}
			}
		};

	}

	/**
	 * Every team is placed from the same terrain points. Integer division drops any remainder: for
	 * example, 3 teams sharing 8 slots get 2 players each.
	 */
	protected void fillWithTeams(int numberOfTeams) {
		List<Vector2> points = _map.generateTerrain();
		int teamSize = Constants.MAX_PLAYERS / numberOfTeams;
		for (int i = numberOfTeams; i > 0; i--) {
			Team team = _teamManager.createTeams(teamSize, points);
			_players.addAll(team.getPlayers());
		}
	}

	public void changeMute() {
		isMuted = !isMuted;
	}

	public void createJoint(Weapon weapon, Body body, Vector2 vec) {
		_jointManager.createJoint(weapon, body, vec);
	}

	/**
	 * The pause button and pause menu update even while paused. Everything else only runs when
	 * unpaused, and pausing silences the dig loop.
	 */
	public void update(float delta) {
		_pauseButton.height = _cameraController.getCamera().zoom * PAUSE_BUTTON_WIDTH;
		_pauseButton.width = _cameraController.getCamera().zoom * PAUSE_BUTTON_WIDTH;
		_pauseButton.x = _cameraController.getCamera().zoom * (PAUSE_BUTTON_WIDTH * 0.1f + _pauseMenu.getShift() - _cameraController.getWidth() * 0.5f + _cameraController.safeInsets.y * 0.1f);
		_pauseButton.y = _cameraController.getCamera().zoom * 0.1f * Game.HEIGHT * 0.5f - _pauseButton.height - PAUSE_BUTTON_WIDTH * 0.1f*_cameraController.getCamera().zoom;
		_pauseMenu.update(delta);
		if (!_pause) {

			// Box2D step with 6 velocity and 2 position iterations.
			_world.step(delta, 6, 2);
			_map.update(delta);
			_explosion.update(delta);
			_arrow.update(delta);
			_weaponMenu.update(delta);
			_cameraController.update(delta);
			_jointManager.update(delta);
			_jointManager.getBadge().update(delta);

			// Mark bodies of type 5 that fell below the water line for destruction
			_bodies.clear();
			_world.getBodies(_bodies);
			for (Body body : _bodies) {
				if (body.getUserData() != null) {
					UserData data = (UserData) body.getUserData();
					if (data.getType() == 5) {
						if (body.getPosition().y <= 0) {
							if (!data.mustDestroy)
								data.mustDestroy = true;
						}
					}
				}
			}

			// Players
			for (Player player : _players) {
				// A player at or below y = 0 counts as sunk. remove queues it in _removeList and
				// flags its body, and the actual removal from _players waits until after this loop
				// so the list is not changed while it is being iterated.
				player.update(delta);
				if (player.getBody().getPosition().y <= 0) {
					// Only the player currently shown by the arrow gets destroy called. Every sunk
					// player is removed.
					if (player.equals(_arrow.getIndicatedPlayer()))
						player.destroy(this);
					remove(player.getBody());
					if (!isMuted)
						_playerSinkSound.play(1f);
				}
			}

			_players.removeAll(_removeList);

			for (int i = 0; i < weapons.size(); i++) {
				Weapon weapon = weapons.get(i);
				weapon.update(delta);
				// A weapon may have no body, so the null check comes before reading its position.
				if (weapon.getBody() != null && weapon.getBody().getPosition().y < 0) {
					weapon.finalize(this);
					if (!isMuted)
						_weaponSinkSound.play(1f);
				}
			}


			for (int q = 0; q < smokes.size(); q++) {
				Smoke smoke = smokes.get(q);
				smoke.update(delta);
				// A smoke lasts through the round stored in expires. For example, with expires at
				// 3 the smoke survives round 3 and is collected once _roundNumber reaches 4.
				if ((smoke.getBody() != null && smoke.getBody().getPosition().y < 0) || smoke.expires < _roundNumber) {					
					_smokeToRemove.add(smoke);
				}
			}
			for (Smoke s : _smokeToRemove) {
				s.finalize(this);
			}
			_smokeToRemove.clear();
			
			// Prunes weapons queued by remove during this frame, then empties the shared queue for
			// the next frame.
			weapons.removeAll(_removeList);
			_removeList.clear();

			// _gameOver latches, so this block runs once per match. player ends as the last entry
			// of _players, or null when the list is empty, and that player's team is passed on as
			// the winner.
			if (!_gameOver && isGameOverConditionPassed()) {
				Game.print("Game over");
				_gameOver = true;
				_arrow.hide();
				Player player = null;
				for (Iterator<Player> it = _players.iterator(); it.hasNext();) {
					player = it.next();
					player.finalJump();
				}
				if (player != null)
					_cameraController.focusTo(player.getBody().getPosition());
				// Delay end screen
				_waitBeforeEndScreen = true;
				gameOverAppeared(_teamManager.getPlayersTeam(player));
			}

			// Holds the end screen for 6 seconds of unpaused time before switching state.
			if (_waitBeforeEndScreen) {
				_timer += delta;
				if (_timer >= 6f) {
					_waitBeforeEndScreen = false;
					_timer = 0;
					gameOverAction();
				}
			}

			// The check comes before the increment, so the flag clears on the first frame whose
			// already accumulated time exceeds TIME_BETWEEN_MOVE.
			if (justEndedLineMove) {
				if (_countTimeBeforeNextMove > Constants.TIME_BETWEEN_MOVE) {
					justEndedLineMove = false;
					_countTimeBeforeNextMove = 0f;
				}
				_countTimeBeforeNextMove += delta;
			} 

			customUpdate(delta);
		} else {
			digStop();
		}
	}
	
	/**
	 * Starts the looping dig sound only if none is playing and sound is on, and also plays a
	 * one-shot at half volume. The loop id is kept so digStop can stop it.
	 */
	public void contact(){
		if(_digSoundId < 0 && !isMuted){
		_digSoundId = _digSound.loop();
		_digSound.play(.5f);
		}
	}
	
	public void digStop(){
		if(_digSoundId >= 0){
			_digSound.stop(_digSoundId);
			_digSoundId = -1;
		}
	}

	/**
	 * The score comes from the type of the winning team's first player: 2 for BigPlayer, 0 for
	 * ArmyPlayer and 1 otherwise, which also covers a null team. The condition is checked again,
	 * and -1 with the failure sound is used only if it no longer holds.
	 */
	protected void gameOverAppeared(Team winningTeam) {
		int score = 0;
		Player player = null;
		if (winningTeam != null) {
			player = winningTeam.getPlayers().get(0);
		}
		
		if (player instanceof BigPlayer) {
			score = 2;
		} else if(player instanceof ArmyPlayer){
			score = 0;
		} else {
			score = 1;
		}
		if (isGameOverConditionPassed()) {
			if(!isMuted)
				_finishSound = Gdx.audio.newSound(Gdx.files.internal("sounds/applause.wav"));
			_nextState = new GameOverState(_gsm, score, new SharedScreenGameState(_gsm, levelId));
		} else {
			if(!isMuted)
				_finishSound = Gdx.audio.newSound(Gdx.files.internal("sounds/failure.wav"));
			_nextState = new GameOverState(_gsm, -1, new SharedScreenGameState(_gsm, levelId));
		}
		if(_finishSound!=null)
		_finishSound.play(1f);
	}

	/**
	 * Shows an ad, releases the finish sound loaded by gameOverAppeared, then switches to
	 * _nextState.
	 */
	protected void gameOverAction() {
		getGameStateManager().game.getCustomCalls().showAds();

		if(_finishSound != null)
		_finishSound.dispose();

		_gsm.set(_nextState);
	}

	/**
	 * Saves a copy of the batch colour, draws with the given alpha, then restores the colour so
	 * later draws are not tinted.
	 */
	public void drawIfPassedCondition(boolean condition, Batch batch, float alpha, Responsive object) {
		if (condition) {
			Color c = batch.getColor().cpy();
			batch.setColor(c.r, c.g, c.b, alpha);
			object.render(batch);
			batch.setColor(c);
		} else {
			object.render(batch);
		}
	}

	/**
	 * Draw order sets the layering: the background outside the batch, then ground, players,
	 * crosshairs, joints, badges, weapons, smoke and waves, so sinking bodies are covered by
	 * water. The overlays and UI come last.
	 */
	public void render(Batch batch) {
		_map.renderBackground();
		batch.begin();
		_map.renderGround(batch);

		for (Player player : _players) {
			if (!player.ignore) {
				// The alpha is health/100 and is applied only when the next hit would kill. For
				// example, health 40 and pendingDamage 50 draw the player at 0.4.
				float alpha = (float) player.health;
				drawIfPassedCondition(player.health - player.pendingDamage <= 0, batch, alpha / 100f, player);
			}
		}
		for (Player player : _players) {
			player.crossair.render(batch);
		}
		_jointManager.render(batch);

		// Draw badges
		for (Player player : _players) {
			// Badges are drawn only while health is positive, using the same fade rule as the
			// players.
			if (!player.ignore && player.health > 0) {
				float alpha = (float) player.health;
				drawIfPassedCondition(player.health - player.pendingDamage <= 0, batch, alpha / 100f, player.getBadge());
			}
		}

		// Draw weapons
		for (Weapon weapon : weapons) {
			weapon.render(batch);
			weapon.crossair.render(batch);
		}

		// Draw smokes
		for (Smoke smoke : smokes) {
			smoke.render(batch);
		}	

		// Draw waves
		_map.renderWaves(batch);

		customRender(batch);

		if (!_pause) {
			_explosion.render(batch);
			_arrow.render(batch);
		} else { // Draw _shadow for pause menu
			// The shadow spans the visible area around the camera centre. Width is the viewport
			// world width times zoom, and height is Game.HEIGHT × 0.1 × zoom.
			batch.draw(_shadow, _cameraController.getCamera().position.x - _cameraController.getViewport().getWorldWidth() * 0.5f * _cameraController.getCamera().zoom, _cameraController.getCamera().position.y - Game.HEIGHT * 0.5f * 0.1f * _cameraController.getCamera().zoom, _cameraController.getViewport().getWorldWidth() * _cameraController.getCamera().zoom, Game.HEIGHT * 0.1f * _cameraController.getCamera().zoom);
		}
		_weaponMenu.render(batch);
		_pauseMenu.render(batch);

		_jointManager.getBadge().render(batch);

		// The button's x and y are relative to the camera, so this offset keeps it fixed on screen
		// while the camera moves.
		_pauseButton.offset.x = _cameraController.getCamera().position.x;
		_pauseButton.offset.y = _cameraController.getCamera().position.y;
		_pauseButton.render(batch);

		batch.end();
	}

	/**
	 * Releases the textures and sounds loaded here and delegates the rest to the objects that own
	 * them.
	 */
	public void dispose() {
		_map.dispose();
		_shadow.dispose();
		_arrow.dispose();
		_weaponMenu.dispose();
		_pauseMenu.dispose();
		_pauseButton.dispose();
		_explosion.dispose();
		_jointManager.dispose();
		
		// Sound
		_explosionSound.dispose();
		_smallExplosionSound.dispose();
		_killSound.dispose();
		_weaponSinkSound.dispose();
		_playerSinkSound.dispose();
		_teamManager.dispose();
		_digSound.dispose();
		for (Smoke smoke : smokes ) {
			smoke.dispose();
		}
	}

	/**
	 * Refused during the move cooldown. The press round is recorded so a release in a later round
	 * discards the weapon. The indicated player's body is made active and transparent before the
	 * chosen player gets the touch.
	 */
	public boolean pressDownAction(Player player) {
		if (justEndedLineMove) {
			return false;
		}
		moveRound = _roundNumber;
		_arrow.getIndicatedPlayer().getBody().setActive(true);
		_arrow.getIndicatedPlayer().changeBodyTransparency(true);
		boolean result = player.touchDown(player.x, player.y);
		_touchedPlayer = player;
		_touchedWeapon = player.getWeapon();
		_weaponMenu.setPlayer(player);
		_arrow.show(_touchedPlayer);
		return result;
	}

	/**
	 * Returns true when the arena consumes the drag: a weapon is in hand, a shot is in flight, the
	 * touch was too close to a blocked player, the menu is open or the camera is in auto mode. Any
	 * drag with a weapon hides the menu.
	 */
	public boolean moveAction(float x, float y) {
		if (_touchedWeapon != null) {
			if (_touchedWeapon.touchMove(x, y)) {
				_arrow.hide();
			}
			_weaponMenu.hide();
		}
		boolean result = _touchedWeapon != null || shot || _tooClose || _weaponMenu.getState() == Tab.TabState.APPEARED;
		result = result || _cameraController.isAuto();
		return result;
	}

	/**
	 * A release that does not fire, while nobody has fired this turn, reopens the menu and
	 * discards the dragged weapon. A press from an earlier round is always discarded. This method
	 * always returns true.
	 */
	public boolean pressEndAction(float x, float y) {
		if (_touchedWeapon != null) {
			if (moveRound == _roundNumber) {
				// Firing also needs the move cooldown to be over. On a shot the camera follows the
				// weapon, and the shooter and weapon lock later selection.
				shot = _touchedWeapon.touchUp(x, y) && !justEndedLineMove;
				if (shot || _playerUsedWeapon != null) {
					if (shot) {
						_cameraController.follow(_touchedWeapon);
						_arrow.hide();
						_playerUsedWeapon = _touchedPlayer;
						_weaponPicked = _touchedWeapon;
					}
				} else {
					if (!_weaponMenu.justHidden || _weaponMenu.getState() == Tab.TabState.HIDDEN) {
						if (_touchedWeapon == null) {
							return false;
						}
						// Compares the weapon's right edge, measured from the visible left edge,
						// with 80% of the visible width. For example, with width 100 an edge at 70
						// opens the menu without moving the camera, while an edge at 90 uses show.
						if (_touchedWeapon.x + _touchedWeapon.width - (_cameraController.getCamera().position.x - _cameraController.getViewport().getWorldWidth() * 0.5f) <= _cameraController.getViewport().getWorldWidth() * 0.8f) {
							_weaponMenu.showWithoutCamera();
						} else {
							_weaponMenu.show();
						}
						_arrow.show(_touchedPlayer);
					}
					removeWeapon(_touchedWeapon);
				}
			} else {
				removeWeapon(_touchedWeapon);
			}
			_weaponMenu.justHidden = false;
			_touchedWeapon = null;
			actionCompleted = false;
		}

		// A pick in the menu records the touched player's new weapon as this turn's choice.
		if (_weaponMenu.touchUp(x, y)) {
			_weaponPicked = _touchedPlayer != null ? _touchedPlayer.getWeapon() : null;
			_weaponMenu.hide();
		}

		return true;
	}

	/**
	 * The pause UI sees the touch first, and nothing else reacts while paused or after game over.
	 */
	public boolean touchDown(float x, float y) {
		boolean absorb = registerTouch(x, y);
		if (!_pause && !_gameOver) {
			boolean pressed = false;
			_tooClose = false;
			if (!shot && !_weaponMenu.isTouched(x, y) && !absorb && !justEndedLineMove) {
				float minDistance = Game.WIDTH;
				Player closest = null;
				for (Player p : _teamManager.getCurrent().getPlayers()) {
					float dist = Utils.distance(p.getBody().getPosition().x, p.getBody().getPosition().y, x, y);
					// Only players whose centre lies within half their width times zoom can be
					// hit. For example, width 10 at zoom 1.15 gives a radius of 5.75, and the
					// nearest such player wins.
					if (dist <= p.width * 0.5f * _cameraController.getCamera().zoom) {
						if (minDistance > dist) {
							minDistance = dist;
							closest = p;
						}
					}
				}

				// Selection needs that nobody has fired yet, or that this player did, and that any
				// picked weapon belongs to this player.
				if (closest != null && (closest.equals(_playerUsedWeapon) || _playerUsedWeapon == null) && (_weaponPicked == null || _weaponPicked.parent.equals(closest))) {
					pressed = pressDownAction(closest);
				} else if (closest != null) {
					// A touch within a full width of a blocked player sets _tooClose, so moveAction
					// consumes the drag.
					if (Utils.distance(closest.getBody().getPosition().x, closest.getBody().getPosition().y, x, y) < closest.width) {
						_tooClose = true;
					}
				}
			}
			// A touch outside the open menu hides it and sets justHidden, which stops
			// pressEndAction from reopening the menu straight away.
			if (!pressed && _weaponMenu.getState() == Tab.TabState.APPEARED) {
				if (!_weaponMenu.touchDown(x, y)) {
					_weaponMenu.justHidden = true;
					_weaponMenu.hide();
				}
			}

			return pressed;
		}
		return false;
	}

	/**
	 * The weapon menu always gets the move, the pause UI gets it next, and the arena handles it
	 * only when unpaused. While paused this returns true.
	 */
	public boolean touchMove(float x, float y) {
		_weaponMenu.touchMove(x, y);
		if (!registerMove(x, y) && !_pause) {
			return moveAction(x, y);
		}

		return true;
	}

	/**
	 * The pause UI sees the release, but pressEndAction still runs afterwards.
	 */
	public boolean touchUp(float x, float y) {
		registerTouchUp(x, y);
		return pressEndAction(x, y);
	}

	public void switchGround(List<PolygonBox2DShape> shapes) {
		_map.switchGround(shapes);
	}

	public boolean isGameOver() {
		return _gameOver;
	}

	/**
	 * The round is increased first. Then any weapon still in hand is put back on its parent's
	 * centre and released, and because moveRound no longer equals _roundNumber, pressEndAction
	 * discards it instead of firing.
	 */
	public void nextTurn() {

		_roundNumber++;
		Game.print("Player has ended his move! " + _roundNumber);

		if (_touchedWeapon != null) {
			// Putting weapon back
			Vector2 pos = new Vector2(0, 0);
			_cameraController.getViewport().unproject(pos.set(_touchedWeapon.parent.getCenter()));
			_touchedWeapon.getBody().setTransform(_touchedWeapon.parent.getCenter(), 0);
			_touchedWeapon.getBody().setActive(true);
			_touchedWeapon.crossair.setVisible(false);
			_touchedWeapon.parent.isTransparent = false;
			pressEndAction(pos.x, pos.y);
		}
		
		// Only the horizontal part of gravity is re-rolled. The map is told about it as wind.
		Vector2 g = _world.getGravity().set(getNewWindDirection(), _world.getGravity().y);
		_world.setGravity(g);
		_map.setWind(g);
		_touchedPlayer = null;
		_playerUsedWeapon = null;
		_weaponPicked = null;
		_fakeBombExplosionPosition = null;

		// Dead players are removed and the living are woken so they react to the new gravity.
		for (Player player : _players) {
			if (!player.isAlive()) {
				kill(player);
			} else {
				player.getBody().setAwake(true);
			}
		}
		// The turn passes only while the match continues, and the camera moves only for a human
		// team.
		if (!isGameOverConditionPassed()) {
			_teamManager.nextTeam();
			if (!_teamManager.getCurrent().isBot())
				_cameraController.focusTo(getNextPlayer().getBody().getPosition());
		}
	}

	/**
	 * A dead player shown by the arrow drops its weapon, restarts and clears the turn locks. Other
	 * dead players are hidden through ignore until nextTurn kills them.
	 */
	public void endShot() {
		Game.print("Shot end");
		shot = false;
		for (Player player : _players) {
			if (!player.isAlive()) {
				if (_arrow.getIndicatedPlayer().equals(player)) {
					_playerUsedWeapon = null;
					_weaponPicked = null;
					weapons.remove(player.getWeapon());
					player.start();
				} else {
					player.ignore = true;
				}
			}
		}
	}

	/**
	 * A Player can serve as its own weapon. Only real weapon objects are queued for removal or
	 * added to weapons. Clearing _touchedWeapon ends any drag of the old weapon.
	 */
	public void setWeapon(Player player, Weapon weapon) {
		if (!(player.getWeapon() instanceof Player))
			_removeList.add(player.getWeapon());
		// Prevent weapon switch
		_touchedWeapon = null;
		player.setWeapon(weapon);
		if (!(player.getWeapon() instanceof Player)) {
			weapons.add(player.getWeapon());
			player.disableSpecialAttacks();
		}
	}

	/**
	 * Players are searched first and weapons second, so a weapon match overrides a player match.
	 * Returns null when the body belongs to neither.
	 */
	public Weapon findWeaponByBody(Body body) {
		Weapon weapon = null;
		for (Player player : _players) {
			if (player.getBody().equals(body)) {
				weapon = player;
				break;
			}
		}

		for (Weapon w : weapons) {
			if (w.getBody()!=null && w.getBody().equals(body)) {
				weapon = w;
				break;
			}
		}

		return weapon;
	}

	/**
	 * Ignores null bodies, bodies without user data and bodies already flagged for destruction.
	 * The blast pushes every player except the exploding one, then the weapon finalizes.
	 */
	public void reportExplosion(Body body, Vector2 position) {
		// Check whether we already removed it
		if(body != null && body.getUserData() != null){
			UserData data = (UserData) body.getUserData();
			if(data.mustDestroy){
				return;
			}
		} else {
			return;
		}
		Weapon weapon = findWeaponByBody(body);
		// A body that is neither a player nor a weapon has no blast to report.
		if (weapon == null) {
			return;
		}
		if (!isMuted) {
			weapon.getExplosionSound().play(0.8f);
		}

		Explosion e = new Explosion(new Texture("boom.png"), position, new Vector2(weapon.getExplosionRange(), weapon.getExplosionRange()));
		_explosion.play(e);
		// Apply forces
		for (Player player : _players) {
			if (!player.equals(weapon)) {
				player.applyBlastImpulse(weapon);
			}
		}
		weapon.finalize(this);
	}

	/**
	 * Records what a fake bomb's body touched. Type 2 is a friend if the player belongs to the
	 * current team and an enemy otherwise, at the bomb's position. Type 0 is ground, at the
	 * contact point. Any other type leaves the position at (0, 0) and keeps the old obstacle, and
	 * the bomb body is removed in every case.
	 */
	public void fakeDidHit(Body body, Body collidedBody, Vector2 collisionPoint) {
		UserData data = (UserData) collidedBody.getUserData();
		if(data != null) {
			_fakeBombExplosionPosition = new Vector2(0, 0);
			switch (data.getType()) {
				case 2:
					Weapon weapon = findWeaponByBody(collidedBody);
					if (_teamManager.getCurrent().getPlayers().contains(weapon)) {
						_hitObstacle = Obstacle.FRIEND;
						_fakeBombExplosionPosition.set(body.getPosition().x, body.getPosition().y);
					} else {
						_hitObstacle = Obstacle.ENEMY;
						_fakeBombExplosionPosition.set(body.getPosition().x, body.getPosition().y);
					}
					break;
				case 0:
					_hitObstacle = Obstacle.GROUND;
					_fakeBombExplosionPosition.set(collisionPoint.x, collisionPoint.y);
					break;
			}
		}
		remove(body);

	}

	public Sound getDefaultExplosionSound() {
		return _explosionSound;
	}
	
	public Sound getSmallExplosionSound() {
		return _smallExplosionSound;
	}

	public Obstacle getHitObstacle() {
		return _hitObstacle;
	}

	public Vector2 getPositionWhereFakeBombExploded() {
		return _fakeBombExplosionPosition;
	}

	/**
	 * A matching player is queued, flagged and disposed. A matching weapon is handled only once
	 * thanks to the contains check, and its parent is given itself as weapon again. Any other body
	 * is just flagged, and the camera always stops following.
	 */
	public void remove(Body body) {
		// Check whether the body belongs to a player
		boolean removed = false;
		for (Player player : _players) {
			if (player.getBody().equals(body)) {
				_removeList.add(player);
				((UserData)player.getBody().getUserData()).mustDestroy = true;
				player.dispose();
				removed = true;
				break;
			}
		}
		_cameraController.unFollow();
		// Check whether it is a dropped weapon
		for (Weapon w : weapons) {
			if (w.getBody()!=null && w.getBody().equals(body)) {
				Player player = w.parent;
				if(!_removeList.contains(w)){
					_removeList.add(w);
					((UserData)w.getBody().getUserData()).mustDestroy = true;
					w.dispose();
					if (player != null)
						player.setWeapon(player);
					removed = true;
				}
				break;
			}
		}

		if (!removed) {
			if(body!=null && body.getUserData()!=null){
				UserData data = (UserData)body.getUserData();
					data.mustDestroy = true;
			}
		}
	}

	public Indicator getIndicator() {
		return _arrow;
	}

	public void kill(Player player) {
		remove(player.getBody());
	}

	public Sound getKillSound() {
		return _killSound;
	}

	public void actionWhenKilled(Player player) {
		if (!isMuted) {
			getKillSound().play(1.0f);
		}
	}

	public TeamManager getTeamManager() {
		return _teamManager;
	}

	public World getWorld() {
		return _world;
	}

	public JointManager getJoint() {
		return _jointManager;
	}

	public CameraController getCamera() {
		return _cameraController;
	}

	public List<Player> getPlayers() {
		return _players;
	}

	public void clearUsedPlayer() {
		_playerUsedWeapon = null;
	}

	public int getRoundNumber() {
		return _roundNumber;
	}

	public boolean isPaused() {
		return _pause;
	}

	/**
	 * Also moves the arrow onto the returned player.
	 */
	public Player getCurrentPlayer() {
		Player currentPlayer = _teamManager.getCurrent().getPlayer();
		_arrow.show(currentPlayer);
		return currentPlayer;
	}

	/**
	 * The arrow moves to the returned player unless the match is over.
	 */
	public Player getNextPlayer() {
		Player nextPlayer = _teamManager.getCurrent().getNextPlayer();
		if (!_gameOver)
			_arrow.show(nextPlayer);
		return nextPlayer;
	}

	public Button getPauseButton() {
		return _pauseButton;
	}

	// Pause/unpause game
	public void pause(boolean pause) {
		_pause = pause;
	}
	
	public boolean isCurrentRound(){
		return moveRound == _roundNumber;
	}

	/**
	 * nextInt(7) yields 0 to 6, so the wind is a whole number from MIN_WIND to MIN_WIND + 6.
	 */
	protected float getNewWindDirection() {
		return rand.nextInt(7) + Constants.MIN_WIND;
	}

	/**
	 * Hook drawn after the waves and before the explosion, arrow and menus.
	 */
	protected void customRender(Batch batch) {

	}

	/**
	 * Hook run last in update, and only while unpaused.
	 */
	protected void customUpdate(float delta) {

	}

	public void resize(int width, int height) {

	}

	/**
	 * A Player acting as its own weapon is kept. Removing a real weapon clears the turn locks so
	 * the weapon can be picked again.
	 */
	protected void removeWeapon(Weapon weapon) {
		if (!(weapon instanceof Player)) {
			remove(weapon.getBody());
			_playerUsedWeapon = null;
			_weaponPicked = null;
		}
	}

	/**
	 * Counts teams that still have players. For example, teams with 2, 0 and 0 players give a
	 * count of 1, so the match is over, and no teams left also counts as over.
	 */
	protected boolean isGameOverConditionPassed() {
		int counter = 0;
		for (Team team : _teamManager.getTeams()) {
			if (team.getPlayers().size() > 0)
				counter++;
		}
		return counter < 2;
	}

	// Returns true if the touch was taken by the pause UI
	protected boolean registerTouch(float x, float y) {
		boolean result = false;
		if (_pauseButton.touchDown(x, y)) {
			result = true;
			isPauseButtonPressed = true;
		} else if (_pauseMenu.touchDown(x, y)) {
			result = true;
		}

		return result;
	}

	/**
	 * Returns true when the pause menu or button takes the move or the press flag is still set. A
	 * move the menu does not take clears that flag before it is read.
	 */
	protected boolean registerMove(float x, float y) {
		boolean result = false;
		if (_pauseMenu.touchMove(x, y)) {
			result = true;
		} else {
			isPauseButtonPressed = false;
		}
		if (_pauseButton.touchMove(x, y)) {
			result = true;
		}
		result = result || isPauseButtonPressed;
		return result;
	}

	/**
	 * A release on the pause button runs the action from prepareUI, which toggles the pause menu.
	 */
	protected void registerTouchUp(float x, float y) {
		if (_pauseButton.touchUp(x, y)) {
			_pauseButton.run();
			isPauseButtonPressed = false;
		}
		_pauseMenu.touchUp(x, y);
	}

}
