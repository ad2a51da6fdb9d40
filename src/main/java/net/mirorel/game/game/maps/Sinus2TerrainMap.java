/*
 * Builds a bumpy surface from the absolute value of a sine plus six floating planks.
 * generateTerrain fixes the span at -20..120, samples the curve, closes the outline down to the
 * ground's bottom base and adds a wall polygon on each side. It then adds six rectangles spread
 * across the span, and all polygons go to Ground together. It returns points 2 units above the
 * surface and gives the camera the same span.
 */
package net.mirorel.game.game.maps;

import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.game.Background;
import net.mirorel.game.game.Water;
import net.mirorel.game.game.modes.Arena;

public class Sinus2TerrainMap extends Map {
    public Sinus2TerrainMap(Arena arena, Background bg, Water wave) {
        super(arena, bg, wave);
    }

    public static float curve(float x, float param) {
        // Height runs from param to param + 2 with period π; with param 20, from 20 to 22.
        return 2f * (float) Math.abs(Math.sin(x)) + param;
    }

    @Override
    public List<Vector2> generateTerrain() {
        Vector2 boundaries = new Vector2(-20, 120);
        List<Vector2> allies = generateTerrain(_ground.generateBottomBase(boundaries), 20, boundaries.x, boundaries.y);
        _arena.getCamera().setHorizontalBoundary(boundaries);
        return allies;
    }

    public List<Vector2> generateTerrain(float yBottom, float curveAppr, float start, float end) {
        List<float[]> vertices = new LinkedList<>();
        List<Float> controlVertices = new LinkedList<>();
        List<Vector2> allies = new LinkedList<>();

        // Steps of 7 units for -20..120 are wider than the curve's period, so the outline joins
        // sampled points rather than tracing each bump.
        float step = 0.05f * (end - start);
        int allyFrequency = 12;  // for how many times better resolution in ally creation distance:)
        float allyStep = (end - start) / allyFrequency;
        float allyPos = start;
        float amp = curveAppr;

        // The final step shrinks to end − i so the last sample lands exactly on end.
        for (float i = start; i <= end; i += (i + step <= end ? step : (end - i))) {
            float y = curve(i, amp);        // sudedam pointus vienoje eiluteje, kad galėtume gautai eilutei padaryti šauto map
            controlVertices.add(i);
            controlVertices.add(y);

            // A point is recorded only after a sample passes the marker, and the marker then moves
            // on by one allyStep.
            if (i > allyPos && i < end){
                allies.add(new Vector2(i, y + 2));
                allyPos += allyStep;
            }

            if (i == end) {  //prevents overly float point inaccuracy in condition i < end
                break;
            }



        }
        // Closes the outline down at end and back along the bottom to start.
        controlVertices.add(end);
        controlVertices.add(yBottom);
        controlVertices.add(start);
        controlVertices.add(yBottom);


        float[] ControlsAt = new float[controlVertices.size()];
        int i = 0;
        for (Float f : controlVertices)
        {
            ControlsAt[i++] = (f != null ? f : Float.NaN);
        }
        vertices.add(ControlsAt);


        float rightSideCutOffOffset = 15f;
        float leftSideCutOffOffset = -15f;

        // This left wall has ten points and a lower rim, topping out at curve + 25 before y 50 at
        // start − 15.
        ControlsAt = new float[20];
        ControlsAt[0] = start + leftSideCutOffOffset;
        ControlsAt[1] = yBottom;
        ControlsAt[2] = start;
        ControlsAt[3] = yBottom;
        ControlsAt[4] = start;
        ControlsAt[5] = curve(start, amp);
        ControlsAt[6] = start - 2;
        ControlsAt[7] = curve(start, amp) + 4;
        ControlsAt[8] = start - 5;
        ControlsAt[9] = curve(start, amp) + 8;
        ControlsAt[10] = start - 5;
        ControlsAt[11] = curve(start, amp) + 12;
        ControlsAt[12] = start - 8;
        ControlsAt[13] = curve(start, amp) + 17;
        ControlsAt[14] = start - 11;
        ControlsAt[15] = curve(start, amp) + 24;
        ControlsAt[16] = start - 13;
        ControlsAt[17] = curve(start, amp) + 25;
        ControlsAt[18] = start + leftSideCutOffOffset;
        ControlsAt[19] = 50;
        vertices.add(ControlsAt);

        // The right wall matches the one in ParametrizedTerrainMap.
        ControlsAt = new float[16];
        ControlsAt[0] = end;
        ControlsAt[1] = yBottom;
        ControlsAt[2] = end;
        ControlsAt[3] = curve(end, amp);
        ControlsAt[4] = end + 5;
        ControlsAt[5] = curve(end, amp) + 12;
        ControlsAt[6] = end + 8;
        ControlsAt[7] = curve(end, amp) + 17;
        ControlsAt[8] = end + 11;
        ControlsAt[9] = curve(end, amp) + 24;
        ControlsAt[10] = end + 13;
        ControlsAt[11] = curve(end, amp) + 35;
        ControlsAt[12] = end + rightSideCutOffOffset;
        ControlsAt[13] = 50;
        ControlsAt[14] = end + rightSideCutOffOffset;
        ControlsAt[15] = yBottom;
        vertices.add(ControlsAt);

        // planks are 6 wide; each next one is shifted by an extra plankSpacing
        float plankSpacing = (end - start - 36) / 6;
        // With -20..120 the spacing is 104/6 ≈ 17.33, so plank j starts at 6j + (j − 1)·17.33: the
        // first spans about -17.3..-11.3 and the last about 99.3..105.3.
        float plankOffset = -plankSpacing;

        int plankCount = 6;
        for (int j = 0; j < plankCount; j++) {
            ControlsAt = new float[8];
            ControlsAt[0] = j * 6 + plankOffset;
            // Each plank is a rectangle from y 45 to 51, listed counter-clockwise.
            ControlsAt[1] = 45;
            ControlsAt[2] = (j + 1) * 6f + plankOffset;
            ControlsAt[3] = 45;
            ControlsAt[4] = (j + 1) * 6f + plankOffset;
            ControlsAt[5] = 51;
            ControlsAt[6] = j * 6f + plankOffset;
            ControlsAt[7] = 51;
            vertices.add(ControlsAt);
            plankOffset += plankSpacing;
        }
        // Passes the surface, both walls and all six planks to Ground in one call.
        _ground.generateTerrain(vertices);
        return allies;
    }
}
