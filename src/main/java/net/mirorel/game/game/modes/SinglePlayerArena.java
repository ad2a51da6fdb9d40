/*
 * Runs one campaign level described by a Config. Its id picks day or night scenery and the terrain
 * map, and its player counts create one non-bot team (slot 1) plus bot teams. The match ends once
 * the base rule passes or the non-bot team has no players left. A non-bot win stores improved
 * health into the next level's config, may flag the whole game as passed, pays win coins and leads
 * to NextGameState; any other ending offers a retry of the same level. Coins go into the stored
 * total at once and are also tallied in _award for the end screen.
 */
package net.mirorel.game.game.modes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import net.mirorel.game.Game;
import net.mirorel.game.framework.GameStateManager;
import net.mirorel.game.game.Background;
import net.mirorel.game.game.MenuTab;
import net.mirorel.game.game.NightBackground;
import net.mirorel.game.game.Water;
import net.mirorel.game.game.WeaponTab;
import net.mirorel.game.game.constants.Constants;
import net.mirorel.game.game.maps.ParametrizedTerrainMap;
import net.mirorel.game.game.maps.Sinus2TerrainMap;
import net.mirorel.game.game.maps.StairsTerrainMap;
import net.mirorel.game.game.opponent.Opponent;
import net.mirorel.game.game.players.ArmyPlayer;
import net.mirorel.game.game.players.BigPlayer;
import net.mirorel.game.game.players.Player;
import net.mirorel.game.game.utils.CameraController;
import net.mirorel.game.game.utils.Config;
import net.mirorel.game.game.utils.Indicator;
import net.mirorel.game.game.utils.Persistance;
import net.mirorel.game.game.utils.Team;
import net.mirorel.game.states.GameOverState;
import net.mirorel.game.states.NextGameState;
import net.mirorel.game.states.SinglePlayerState;

public class SinglePlayerArena extends Arena {

	/**
	 * Stays null when the four-argument constructor is used directly, and is passed on as is to
	 * the retry state.
	 */
	private int _availableWeapons[];
	public Config currentCfg;
	private int _award;
	protected Opponent _oponent = null;
	
	/**
	 * Delegates first because _weaponMenu exists only after the other constructor has run.
	 */
	public SinglePlayerArena(GameStateManager gsm, CameraController camera, int[] availableWeapons, Config currentCfg, boolean isMuted) {
		this(gsm, camera, currentCfg, isMuted);
		_availableWeapons = availableWeapons;
		_weaponMenu.changeWeaponAvailability(availableWeapons);
	}

	public SinglePlayerArena(GameStateManager gsm, CameraController camera, Config currentCfg, boolean isMuted) {
		super();
		this.currentCfg = currentCfg;
		_gsm = gsm;
		_cameraController = camera;
		this.isMuted = isMuted;		
		Background background;
		Water water;
		// Ids 0 to 14 use day scenery; 15 and above use night scenery.
		if(currentCfg.id / 15 == 0){
			background = new Background(camera.getCamera(), _world.getGravity());
			water = new Water(new Texture("wave.png"), new Texture("distant_water.png"), camera.getCamera(), 0.1f * Gdx.graphics.getWidth());
		}else{
			background = new NightBackground(camera.getCamera(), _world.getGravity());
			water = new Water(new Texture("wave_night.png"), new Texture("distant_water_night.png"), camera.getCamera(), 0.1f * Gdx.graphics.getWidth());
		}
		// Ids 14, 29 and so on get Sinus2, and ids 13, 27, 41 and so on get Stairs; this first
		// test wins when both would hold. All other ids get Parametrized with id % 15, so id 20 is
		// variant 5 at night.
		if((currentCfg.id + 1) % 15 == 0){
			_map = new Sinus2TerrainMap(this, background, water);
		}else if((currentCfg.id + 1) % 14 == 0){
			_map = new StairsTerrainMap(this, background, water);
		}else{
			_map = new ParametrizedTerrainMap(this, background, water, currentCfg.id % 15);
		}
		initialNumberOfTeams = currentCfg.getNumberOfTeams();		
		prepareUI();
		fillWithTeams(currentCfg.getNumberOfTeams());

		_arrow = new Indicator();
		_weaponMenu = new WeaponTab(this, _cameraController);
		_pauseMenu = new MenuTab(this, _cameraController, new int [] {1, 1, 1});	
		// fillWithTeams must already have chosen the current team.
		_cameraController.focusTo(getCurrentPlayer().getBody().getPosition());
		_oponent = new Opponent(this);
	}

	public int[] getAvailableWeapons() {
		return _availableWeapons;
	}
	
	@Override
	protected boolean isGameOverConditionPassed() {
		
		// Play continues only while the base rule fails and some non-bot team still has players.
		if(!super.isGameOverConditionPassed()){
			for(Team t: _teamManager.getTeams()){
				if(!t.isBot() && t.getPlayers().size() > 0){
					return false;
				}
			}
		}
		
		return true;
	}
	
	@Override
	protected void gameOverAppeared(Team winnerTeam) {
		Player winner = null;
		if(winnerTeam != null){	
			winner = winnerTeam.getPlayers().get(0);
		}		
		int type =  winner instanceof BigPlayer ? 2 : winner instanceof ArmyPlayer ? 0: 1;
		
		// Counts as a win only when a non-bot team won and the base rule itself passed.
		if(winner != null && !winnerTeam.isBot() && super.isGameOverConditionPassed()){
			Config configs[] = Persistance.getConfigs();
			for(int i = 0; i < configs.length; i++){
				// Only the next level's config (id + 1) is touched; on the last level no entry
				// matches and nothing is updated.
				if(i != currentCfg.id + 1) continue;
				int [] h = configs[i].getHealth();
				int newTotal = 0;
				int oldTotal = 0;
				
				int slot = 0;
				// Compared slot by slot in _players order, so h needs at least that many entries.
				// For example, with h = [50, 80] and health values 70 and 60, h becomes [70, 80],
				// oldTotal is 50 and newTotal is 70.
				for(Player p : _players){
					if(h[slot] < p.health){
						oldTotal += h[slot];
						newTotal += p.health;
						h[slot] = p.health;
					}
					slot++;
				}
				// Kept only if this match had more players than the next level's slot 1 count, or
				// the same count with a higher sum.
				if(_players.size() > configs[i].getPlayers()[1] || (newTotal > oldTotal && _players.size() == configs[i].getPlayers()[1])){
					configs[i].setHealth(h);
				}
				break;
				
			}
			if(currentCfg.id == configs.length - 1){
				Game.print("GRA UKONCZONA");
				Persistance.setGamePassedFlag(true);
			}
			
			Game.print("update configs");
			// Configs are saved even when nothing changed.
			Persistance.setConfigs(configs);
			// Runs before NextGameState is built so that _award already includes the win coins.
			coinsForWinning();
			if(!isMuted) _finishSound = Gdx.audio.newSound(Gdx.files.internal("sounds/applause.wav"));
			_nextState = new NextGameState(_gsm, type, _award);
		}else{
			if(!isMuted) _finishSound = Gdx.audio.newSound(Gdx.files.internal("sounds/failure.wav"));
			// _award above zero here can only come from kills. Either way, the retry reuses the
			// same config and weapons.
			_nextState = _award > 0 ?
				new GameOverState(_gsm, -1, _award,  
					new SinglePlayerState(_gsm, _availableWeapons, currentCfg)) :
				new GameOverState(_gsm, -1,  
					new SinglePlayerState(_gsm, _availableWeapons, currentCfg));
		}
		if(_finishSound != null) _finishSound.play(1f);
		
	}
    
	
	@Override
	public void actionWhenKilled(Player killed){
		super.actionWhenKilled(killed);
		// Pays only when the current team is not a bot and the victim is not one of its own
		// players.
		if(!_teamManager.getCurrent().isBot() && !_teamManager.getCurrent().getPlayers().contains(killed)){
			coinsForKill();
		}
	}

	private void coinsForKill() {
		Persistance.setTotalCoins(Persistance.getTotalCoins() + Constants.COINS_FOR_KILL);
		_award+=Constants.COINS_FOR_KILL;
		Game.print("SinglePlayerArena: dodalem coinsy za zabicie " + _award);
	}

	private void coinsForWinning() {
		// Scaled by the level id, so level 0 pays nothing and id 4 pays four times COINS_FOR_WIN.
		Persistance.setTotalCoins(Persistance.getTotalCoins() + currentCfg.id * Constants.COINS_FOR_WIN);
		_award +=currentCfg.id * Constants.COINS_FOR_WIN;
		Game.print("SinglePlayerArena: dodalem coinsy za wygrana " + _award);
	}

	@Override
	protected void fillWithTeams(int numberOfTeams) {
		// The numberOfTeams argument is ignored; team counts come from the config.
		List<Vector2> points = _map.generateTerrain();
		int teamIndex = 0;
		for(int i = 0; i < currentCfg.getPlayers().length; i++){
			// Slots with a zero count create no team, and only slot 1 stays non-bot.
			if(currentCfg.getPlayers()[i] > 0){

				Team team = _teamManager.createTeams(currentCfg, i, points);
				_players.addAll(team.getPlayers());
				if(i != 1) 
					team.setBot(true);
			}
		}
		// Makes the first non-bot team in getTeams() order current. If there is none, the current
		// team is left unchanged.
		for(Team t : _teamManager.getTeams()){
			if(!t.isBot()){
				_teamManager.setCurrent(teamIndex);
				break;
			}
			++teamIndex;
		}
	}

	@Override
	public boolean touchDown(float screenX, float screenY) {
		// While the opponent is active, touches are only registered, and the down and up handlers
		// report false.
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
		// Advances the opponent on every frame.
		_oponent.update(delta);
	}
	
	@Override
	public void endShot() {
		super.endShot();
		
		_oponent.shotEnd();
	}
	
	@Override
	public void nextTurn() {
		super.nextTurn();
		_oponent.roundEnd();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		_oponent.dispose();
	}
}
