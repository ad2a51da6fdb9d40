/*
 * Builds a rolling surface from two added sine waves, the slower one stretched by the level
 * parameter. generateTerrain fixes the span at -20..120 and samples the curve across it. It closes
 * that outline down to the ground's bottom base, adds a wall polygon on each side and hands all
 * three polygons to Ground. It returns points 2 units above the surface and gives the camera the
 * same horizontal span.
 */
package net.mirorel.game.game.maps;

import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.game.Background;
import net.mirorel.game.game.Water;
import net.mirorel.game.game.modes.Arena;

public class ParametrizedTerrainMap extends Map {
    private int _param;

    public ParametrizedTerrainMap(Arena arena, Background bg, Water wave, int param) {
        super(arena, bg, wave);
        // Adding one keeps the divisor in curve at 10 or more when param is 0 or above, so a param
        // of 0 still divides by 10.
        _param = param + 1;
    }

    public float curve(float x, float param) {
        // The first wave has period 8π; the second is scaled by param/4, and the last term lifts
        // the curve. With param 20 the height stays between 9 and 21, centered on 15.
        return (float) Math.sin(x * 0.25) + 0.25f * param * (float)Math.sin(x / (_param * 10)) +  param * 0.75f;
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

        // One hundred steps across the span, 1.4 units each for -20..120.
        float step = 0.01f * (end - start);
        int allyFrequency = 12;  // for how many times better resolution in ally creation distance:)
        // Markers about 11.67 units apart across 140 units.
        float allyStep = (end - start) / allyFrequency;
        float allyPos = start;
        float amp = curveAppr;

        // The final step shrinks to end − i so the last sample falls exactly on end.
        for (float i = start; i <= end; i += (i + step <= end ? step : (end - i))) {
            float y = curve(i, amp);        // sudedam pointus vienoje eiluteje, kad galėtume gautai eilutei padaryti šauto map
            controlVertices.add(i);
            controlVertices.add(y);

            // A point is taken only after a sample passes the marker, so none sits at start, and
            // the marker moves on by one allyStep per point.
            if (i > allyPos && i < end){
                allies.add(new Vector2(i, y + 2));
                allyPos += allyStep;
            }

            if (i == end) {  //prevents overly float point inaccuracy in condition i < end
                break;
            }
        }
        // Continues the outline straight down at end and back along the bottom to start, closing
        // the polygon.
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

        // Left wall: up from the bottom at start, along a rim that climbs and leans outward, to y
        // 50 at start − 15.
        ControlsAt = new float[16];
        ControlsAt[0] = start + leftSideCutOffOffset;
        ControlsAt[1] = yBottom;
        ControlsAt[2] = start;
        ControlsAt[3] = yBottom;
        ControlsAt[4] = start;
        ControlsAt[5] = curve(start, amp);
        ControlsAt[6] = start - 5;
        ControlsAt[7] = curve(start, amp) + 12;
        ControlsAt[8] = start - 8;
        ControlsAt[9] = curve(start, amp) + 17;
        ControlsAt[10] = start - 11;
        ControlsAt[11] = curve(start, amp) + 24;
        ControlsAt[12] = start - 13;
        ControlsAt[13] = curve(start, amp) + 35;
        ControlsAt[14] = start + leftSideCutOffOffset;
        ControlsAt[15] = 50;
        vertices.add(ControlsAt);

        // Right wall mirrors it, then returns to yBottom at end + 15.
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

        _ground.generateTerrain(vertices);
        return allies;
    }
}
