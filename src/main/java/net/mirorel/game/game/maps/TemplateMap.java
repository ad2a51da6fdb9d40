package net.mirorel.game.game.maps;

import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.game.Background;
import net.mirorel.game.game.Water;
import net.mirorel.game.game.modes.Arena;

/**
 * The shared-screen maps: one fixed template per id of the map select (previews terrain/l0.png to
 * terrain/l6.png), in the same units as the other maps.
 */
public class TemplateMap extends Map {
    /**
     * Loops as x,y pairs, per id. The island comes first, its surface from x -20 to 120 and then
     * its bottom at y 4 (the height generateBottomBase returns), since getTerrainExtremes reads only
     * the first loop. Every surface starts and ends at y 20, where the side walls meet it.
     */
    private static final float[][][] TEMPLATES = {
        // rolling hills
        {{-20, 20, 0, 23, 15, 23, 30, 18, 45, 18, 60, 24, 75, 24, 90, 19, 105, 21, 120, 20, 120, 4, -20, 4}},
        // a mountain in the middle
        {{-20, 20, 10, 20, 30, 27, 45, 38, 55, 41, 65, 38, 80, 27, 100, 20, 120, 20, 120, 4, -20, 4}},
        // a crater between two high rims
        {{-20, 20, 10, 27, 30, 27, 40, 15, 60, 11, 80, 15, 90, 27, 110, 27, 120, 20, 120, 4, -20, 4}},
        // two mesas
        {{-20, 20, 5, 20, 8, 31, 30, 31, 33, 20, 67, 20, 70, 31, 92, 31, 95, 20, 120, 20, 120, 4, -20, 4}},
        // a gorge in the middle
        {{-20, 20, 20, 24, 40, 22, 45, 8, 55, 8, 60, 22, 80, 24, 120, 20, 120, 4, -20, 4}},
        // a low island under a floating ledge
        {{-20, 20, 10, 16, 90, 16, 120, 20, 120, 4, -20, 4}, {38, 34, 62, 34, 60, 38, 40, 38}},
        // high on the left, low on the right
        {{-20, 20, 0, 32, 25, 32, 35, 26, 60, 24, 70, 16, 100, 16, 120, 20, 120, 4, -20, 4}}
    };

    // Spawn points (x,y pairs) 2 units above the surface, six per id for two teams of three.
    private static final float[][] SPAWNS = {
        {2, 25, 9, 25, 33, 20, 39, 20, 63, 26, 69, 26},
        {-14, 22, -4, 22, 52, 43, 92, 24, 104, 22, 112, 22},
        {12, 29, 22, 29, 47, 15, 56, 13.5f, 94, 29, 104, 29},
        {12, 33, 22, 33, 45, 22, 55, 22, 76, 33, 86, 33},
        {0, 25, 12, 26, 28, 26, 68, 26, 82, 26, 100, 25},
        {0, 19, 20, 18, 44, 40, 52, 40, 76, 18, 96, 19},
        {4, 34, 16, 34, 45, 27, 74, 18, 84, 18, 92, 18}
    };

    // The same side walls on every map, rising outward from the surface ends to y 55.
    private static final float[] LEFT_WALL = {-35, 4, -20, 4, -20, 20, -25, 32, -28, 37, -31, 44, -33, 55, -35, 50};
    private static final float[] RIGHT_WALL = {120, 4, 120, 20, 125, 32, 128, 37, 131, 44, 133, 55, 135, 50, 135, 4};

    private int _id;

    public TemplateMap(Arena arena, Background background, Water water, int id) {
        super(arena, background, water);
        _id = id;
    }

    /**
     * The loops of map id, island first, then the walls. Copies, because Ground scales the arrays
     * it is given in place, and the same map is built again on a repeat.
     */
    static float[][] loops(int id) {
        float[][] loops = new float[TEMPLATES[id].length + 2][];
        for (int i = 0; i < TEMPLATES[id].length; i++) {
            loops[i] = TEMPLATES[id][i].clone();
        }
        loops[loops.length - 2] = LEFT_WALL.clone();
        loops[loops.length - 1] = RIGHT_WALL.clone();
        return loops;
    }

    @Override
    public List<Vector2> generateTerrain() {
        _ground.generateTerrainFromTemplate(loops(_id));
        // The island's x span (-20 to 120) bounds the rock base and the camera, as on the other maps.
        Vector2 extremes = _ground.getTerrainExtremes();
        _ground.generateBottomBase(extremes);
        _arena.getCamera().setHorizontalBoundary(extremes);

        List<Vector2> spawns = new LinkedList<Vector2>();
        for (int i = 0; i < SPAWNS[_id].length; i += 2) {
            spawns.add(new Vector2(SPAWNS[_id][i], SPAWNS[_id][i + 1]));
        }
        return spawns;
    }
}
