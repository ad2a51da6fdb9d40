/*
 * Holds an ordered list of players, a colour id, a bot flag and a cursor, _idx, that rotates turns
 * among the members.
 */
package net.mirorel.game.game.utils;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.game.players.Player;

public class Team {
    private boolean _aimbot;

    /**
     * Shared counter: each new team takes the next value into _teamNumber. Nothing here resets it.
     */
    public static int INDEX = 1;
    private int _teamNumber;
    private int _idx;
    private List<Player> _members;
    private int _badgeColorId;

    public Team(int badgeColorId) {
        _members = new LinkedList<Player>();
        _badgeColorId = badgeColorId;

        _teamNumber = INDEX++;
    }

    public int getColor() {
        return _badgeColorId;
    }

    /**
     * The live list; TeamManager removes players through it.
     */
    public List<Player> getPlayers() {
        return _members;
    }

    /**
     * The member at the cursor, which starts at 0.
     */
    public Player getPlayer() {
        return _members.get(_idx);
    }

    /**
     * Advances the cursor and wraps to the first member: with three members and the cursor at 2 it
     * returns member 0. Returns null for an empty team.
     */
    public Player getNextPlayer() {
        Player p;

        if(++_idx < _members.size()) p = _members.get(_idx);
        else if(_members.size() > 0) {
            _idx = 0;
            p = _members.get(_idx);
        } else {
            p = null;
        }

        return p;
    }

    public void addPlayer(Player player) {
        _members.add(player);
    }

    public void setBot(boolean b) {
        _aimbot = b;
    }

    public boolean isBot() {
        return _aimbot;
    }

    /**
     * Frees each member's badge font, weapon and the player itself, from last to first.
     */
    public void dispose() {
        Player p;
        for(int i = _members.size() - 1; i >= 0; --i) {
            p = _members.get(i);
            p.getBadge().font.dispose();
            p.getWeapon().dispose();
            p.dispose();
        }
    }
}
