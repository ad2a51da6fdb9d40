/*
 * Runs a match made only of bot teams on the sine map, where the stakes given to bet() decide when
 * the match ends and what it pays. bet() must be called before the game-over checks, since both
 * read the pots. Slot 0 stakes on army teams, 2 on big-player teams and 1 on any other team, and
 * slot 3 is the base for the new coin total. While the Opponent is active, touches are only
 * registered; it is updated each frame and told when shots and turns end.
 */
package net.mirorel.game.game.modes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.game.Background;
import net.mirorel.game.game.MenuTab;
import net.mirorel.game.game.Water;
import net.mirorel.game.game.WeaponTab;
import net.mirorel.game.game.constants.Constants;
import net.mirorel.game.game.maps.SinusTerrainMap;
import net.mirorel.game.game.opponent.Opponent;
import net.mirorel.game.game.players.ArmyPlayer;
import net.mirorel.game.game.players.BigPlayer;
import net.mirorel.game.game.players.Player;
import net.mirorel.game.game.utils.CameraController;
import net.mirorel.game.game.utils.Indicator;
import net.mirorel.game.game.utils.Persistance;
import net.mirorel.game.game.utils.Team;
import net.mirorel.game.states.GameOverState;
import net.mirorel.game.states.LoadingBetState;
import net.mirorel.game.states.WatchAIPlayState;

public class AiArena extends Arena {

	protected Opponent _oponent = null;
	
	/**
	 * Null until bet() is called.
	 */
	private int [] _pots;
	
	public AiArena(GameStateManager gsm, CameraController camera,
			int initialNumberOfTeams) {
		super();
		_gsm = gsm;
		_cameraController = camera;		
		// The map must exist before fillWithTeams, which asks it for terrain and spawn points; it
		// uses _world, which is created by super(), for gravity.
		_map = new SinusTerrainMap(this, new Background(camera.getCamera(), _world.getGravity()),
				new Water(new Texture("wave.png"), new Texture("distant_water.png"), camera.getCamera(), 0.1f * Gdx.graphics.getWidth()));
		this.initialNumberOfTeams = initialNumberOfTeams;		
		prepareUI();
		fillWithTeams(initialNumberOfTeams);

		_arrow = new Indicator();
		_weaponMenu = new WeaponTab(this, _cameraController);
		_pauseMenu = new MenuTab(this, _cameraController, new int [] {1, 0, 1});	
		// A current player exists only after fillWithTeams has created the teams.
		_cameraController.focusTo(getCurrentPlayer().getBody().getPosition());
		_oponent = new Opponent(this);
		
	}

	@Override
	protected boolean isGameOverConditionPassed() {
		boolean noStakedTeamAlive = true;
		
		// the game goes on while a team with a bet on it is still alive
		for(Team t: _teamManager.getTeams()){
			// A team's type comes from its first player; teams with no players are ignored.
			if(t.getPlayers().size() > 0){
				if(t.getPlayers().get(0) instanceof BigPlayer){
					if(_pots[2] > 0){
						noStakedTeamAlive = false;
						break;
					}
				} else if(t.getPlayers().get(0) instanceof ArmyPlayer){
					if(_pots[0] > 0){
						noStakedTeamAlive = false;
						break;
					}
				} else if(_pots[1] > 0){
					noStakedTeamAlive = false;
				}
			}
		}
		// The match goes on only while the base rule says it is not over and some team carrying a
		// stake is still alive. Losing every staked team ends it early.
		if(!super.isGameOverConditionPassed() && !noStakedTeamAlive) return false;
        else return true;
		
	}

	@Override
	protected void gameOverAppeared(Team winnerTeam) {
		Player winner = null;
		if(winnerTeam != null && winnerTeam.getPlayers().size() > 0){	
			winner = winnerTeam.getPlayers().get(0);
		}
		
		// A null winner falls into type 1, but wins nothing.
		int type = winner instanceof BigPlayer ? 2 : winner instanceof ArmyPlayer ? 0: 1;
		
		// The stake is multiplied by the number of other slots. With four slots, a stake of 10 on
		// a winning army team (type 0) pays 30.
		int coins = winner != null ? _pots[type] * (_pots.length-1) : 0;
		// The total is written even on a loss, and is then just _pots[3].
		Persistance.setTotalCoins(_pots[3]+coins);
		// A winner counts only if a stake was placed on its type. Both paths lead to a new betting
		// screen followed by another watched match.
		if(winner != null && _pots[type] > 0){
			if(!isMuted) _finishSound = Gdx.audio.newSound(Gdx.files.internal("sounds/applause.wav"));
			_nextState = new GameOverState(_gsm, type, coins, 
					new LoadingBetState(_gsm, new WatchAIPlayState(_gsm)));
		}else{
			if(!isMuted) _finishSound = Gdx.audio.newSound(Gdx.files.internal("sounds/failure.wav"));
			_nextState = new GameOverState(_gsm, -1, 
					new LoadingBetState(_gsm, new WatchAIPlayState(_gsm)));
		}
		if(_finishSound != null) _finishSound.play(1f);
	}

	@Override
	protected void fillWithTeams(int numberOfTeams) {
		List<Vector2> points = _map.generateTerrain();
		// Integer division drops any remainder; numberOfTeams must be positive.
		int teamSize = Constants.MAX_PLAYERS/numberOfTeams;
		while(numberOfTeams-- > 0){
			Team team = _teamManager.createTeams(teamSize, points);
			_players.addAll(team.getPlayers());
			team.setBot(true);
			for(int i = 0; i < teamSize; i++){
				// Drops teamSize random points after each team, so later teams draw from a smaller
				// list. Every nextInt call needs at least one point left.
				points.remove(rand.nextInt(points.size()));
			}
		}
	}

	public void bet(int [] pots){
		_pots = pots;
	}
	
	@Override
	public boolean touchDown(float screenX, float screenY) {
		// While the opponent is active, the touch goes to registerTouch instead of the base
		// handler, and false is returned.
		if(_oponent.isActive()){
			registerTouch(screenX, screenY);		
			return false;
		}else{
			return super.touchDown(screenX, screenY);
		}		
	}
	
	@Override
	public boolean touchMove(float screenX, float screenY) {
		if(_oponent.isActive()){	
			registerMove(screenX, screenY);
			// Reports the pause flag rather than false.
			return _pause;
		}else{
			return super.touchMove(screenX, screenY);
		}
	}

	@Override
	public boolean touchUp(float screenX, float screenY) {
		if(_oponent.isActive()){		
			registerTouchUp(screenX, screenY);
			return false;
		}else{
			return super.touchUp(screenX, screenY);
		}
	}

	@Override
	protected void customUpdate(float delta) {
		_oponent.update(delta);
	}
	
	@Override
	public void endShot() {
		// The base handling runs first, then the opponent is told.
		super.endShot();
		
		_oponent.shotEnd();
	}
	
	@Override
	public void nextTurn() {
		super.nextTurn();
		// The opponent hears of the round end only after the turn has moved on.
		_oponent.roundEnd();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		_oponent.dispose();
	}
	
}
