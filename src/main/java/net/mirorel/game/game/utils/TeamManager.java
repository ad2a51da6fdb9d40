/*
 * Builds teams for the arena and tracks whose turn it is. A team's colour id picks both its header
 * texture from _colors and its player class: 0 makes an ArmyPlayer of size 4.4, 2 a BigPlayer of
 * 5.2, any other a Player of 4. Each player goes on a random spawn that is then removed from the
 * caller's list, so no two players share a spawn. _current indexes _teams; nextTeam advances it
 * cyclically, and getCurrent skips teams with no players left.
 */
package net.mirorel.game.game.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.players.ArmyPlayer;
import net.mirorel.game.game.players.BigPlayer;
import net.mirorel.game.game.players.Player;

public class TeamManager {
    private Arena _arena;
    private List<Team> _teams;
    private Random _rand;
    private List<Texture> _colors;
    private int _current;
    private HashSet<Integer> _usedColors;

    public TeamManager(Arena arena) {
        _arena = arena;
        _teams = new LinkedList<Team>();
        _rand = new Random();
        _colors = new LinkedList<Texture>() {{
            add(new Texture("header.png"));
            add(new Texture("header3.png"));
            add(new Texture("header2.png"));
        }};
        _usedColors = new HashSet<Integer>();
        _current = 0;
    }

    /**
     * Copies only the colour of each template team, builds teamsCount players for each and adds
     * them to the arena's player list.
     */
    public void createTeams(int teamsCount, List<Team> teams, List<Vector2> spawns) {
        // No player wears the constructor's textures yet, so they are freed before the reload.
        for(Texture t : _colors) {
            t.dispose();
        }
        _colors = new LinkedList<Texture>() {{
            add(new Texture("header.png"));
            add(new Texture("header3.png"));
            add(new Texture("header2.png"));
        }};

        Team t;
        int rand;

        for(Team team : teams) {
            t = new Team(team.getColor());
            _teams.add(t);

            for(int i = 0; i < teamsCount; ++i) {
                // Each removal shrinks the list, so it must hold at least as many spawns as
                // players being made; nextInt(0) throws IllegalArgumentException.
                rand = _rand.nextInt(spawns.size());

                if(t.getColor() == 1){
                    t.addPlayer(new Player(_arena, _colors.get(t.getColor()), spawns.get(rand), 4f, 4f));
                } else if(t.getColor() == 2){
                    t.addPlayer(new BigPlayer(_arena, _colors.get(t.getColor()), spawns.get(rand), 5.2f, 5.2f));
                } else if(t.getColor() == 0){
                    t.addPlayer(new ArmyPlayer(_arena, _colors.get(t.getColor()), spawns.get(rand), 4.4f, 4.4f));
                } else {
                    t.addPlayer(new Player(_arena, _colors.get(t.getColor()), spawns.get(rand), 4f, 4f));
                }

                spawns.remove(rand);
            }

            _arena.getPlayers().addAll(t.getPlayers());
        }
    }

    /**
     * Draws random colour indices until one turns up that no earlier call of this overload took,
     * then builds playerCount players. Unlike the template overload, it leaves the arena's player
     * list alone.
     */
    public Team createTeams(int playerCount, List<Vector2> spawns) {
        int color;
        while(true) {
            color = _rand.nextInt(_colors.size());
            if(_usedColors.contains(color)) continue;
            break;
        }

        Team t = new Team(color);
        _teams.add(t);
        _usedColors.add(color);

        int r;
        for(int i = 0; i < playerCount; ++i) {
            r = _rand.nextInt(spawns.size());
            switch (color) {
                case 0:
                    t.addPlayer(new ArmyPlayer(_arena, _colors.get(t.getColor()), spawns.get(r), 4.4f, 4.4f));
                    break;
                case 1:
                    t.addPlayer(new Player(_arena, _colors.get(t.getColor()), spawns.get(r), 4f, 4f));
                    break;
                case 2:
                    t.addPlayer(new BigPlayer(_arena, _colors.get(t.getColor()), spawns.get(r), 5.2f, 5.2f));
                    break;
                default:
                    t.addPlayer(new Player(_arena, _colors.get(t.getColor()), spawns.get(r), 4f, 4f));
            }

            spawns.remove(r);
        }

        return t;
    }

    /**
     * num serves as the team's colour and as the index into cfg.getPlayers(). Example: with
     * players {2, 3, 1} and num 1, three Players are made, taking health from cfg.getHealth()[0],
     * [1] and [2] in turn; the other classes keep their own health.
     */
    public Team createTeams(Config cfg, int num, List<Vector2> spawns) {
        Team t = new Team(num);
        _teams.add(t);
        int r;
        Player p;

        for(int i = 0; i < cfg.getPlayers()[num]; ++i) {
            r = _rand.nextInt(spawns.size());

            switch (num) {
                case 0:
                    t.addPlayer(new ArmyPlayer(_arena, _colors.get(t.getColor()), spawns.get(r), 4.4f, 4.4f));
                    break;
                case 1:
                    p = new Player(_arena, _colors.get(t.getColor()), spawns.get(r), 4f, 4f);
                    p.health = cfg.getHealth()[i];
                    t.addPlayer(p);
                    break;
                case 2:
                    t.addPlayer(new BigPlayer(_arena, _colors.get(t.getColor()), spawns.get(r), 5.2f, 5.2f));
                    break;
                default:
                    t.addPlayer(new Player(_arena, _colors.get(t.getColor()), spawns.get(r), 4f, 4f));
            }

            spawns.remove(r);
        }

        return t;
    }

    /**
     * Example: with three teams and _current at 2 the result is 0.
     */
    public void nextTeam() {
        _current = (++_current) % _teams.size();
    }

    /**
     * Null if no team holds the player.
     */
    public Team getPlayersTeam(Player player) {
        for(Team team : _teams) {
            if(team.getPlayers().contains(player)) {
                return team;
            }
        }

        return null;
    }

    public List<Team> getTeams() {
        return _teams;
    }

    public List<Team> getInactiveTeams() {
        // A copy without the current team; getCurrent may first move _current past empty teams.
        List<Team> teams = new LinkedList<Team>(_teams);
        teams.remove(this.getCurrent());

        return teams;
    }

    public void setCurrent(int current) {
        _current = current;
    }

    public Team getCurrent() {
        // Moves _current forward past any team whose players have all been removed, so calling
        // this can change the turn.
        Team t = _teams.get(_current);

        while(t.getPlayers().size() <= 0) {
            nextTeam();
            t = _teams.get(_current);
        }

        return t;
    }

    /**
     * Removes the player from every team that holds it.
     */
    public void remove(Player player) {
        for(Team t : _teams) {
            List<Player> ps = t.getPlayers();
            if(ps.contains(player)) ps.remove(player);
        }
    }

    public void dispose() {
        // Frees the header textures, then each team's players.
        for(Texture t : _colors) {
            t.dispose();
        }

        for(Team t : _teams) {
            t.dispose();
        }
    }
}
