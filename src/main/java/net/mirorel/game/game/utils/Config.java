/*
 * Holds a game setup: a per-team player count array and a per-player health array, with an id
 * taken from a static counter. setHealth counts the positive health entries and writes that count
 * into index 1 of the players array, so that array needs at least two entries first.
 */
package net.mirorel.game.game.utils;

public class Config {
    
    private int[] _playersInTeams;
    
    private int[] _playersHealth;
    
    public int id;
    
    private static int COUNTER = 0;
    
    public Config(){}
    
    public Config(Config config){
        id = config.id;
        // Unlike the array constructor, this constructor clones both arrays and keeps the source's
        // id instead of taking a new one.
        _playersInTeams = config.getPlayers().clone();
        _playersHealth = config.getHealth().clone();
    }
    
    public Config(int[] players, int[] health){
        id = COUNTER++;
        _playersInTeams = players;
        setHealth(health);
    }
    
    public int getNumberOfTeams(){
        int sum = 0;
        for(int i = 0; i < _playersInTeams.length; ++i){
            if(_playersInTeams[i] > 0){
                sum++;
            }
        }
        return sum;
    }
    
    public int[] getPlayers(){
        return _playersInTeams;
    }
    
    public int[] getHealth(){
        return _playersHealth;
    }
    
    public void setHealth(int[] health){
        _playersHealth = health;
        int sum = 0;
        for(int i = 0; i < _playersHealth.length; ++i){
            if(_playersHealth[i] > 0){
                sum++;
            }
        }
        _playersInTeams[1] = sum;
    }
}
