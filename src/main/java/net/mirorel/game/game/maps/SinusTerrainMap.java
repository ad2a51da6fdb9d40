/*
 * Builds terrain whose surface follows a sine wave over x from -20 to 120, walls it in on both
 * sides and collects spawn points just above the surface. generateTerrain() gets the bottom from
 * the ground, builds the polygons through the four-argument overload, hands them to the ground,
 * then limits the camera to the same horizontal range.
 */
package net.mirorel.game.game.maps;

import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.game.Background;
import net.mirorel.game.game.Water;
import net.mirorel.game.game.modes.Arena;

public class SinusTerrainMap extends Map {

	public SinusTerrainMap(Arena arena, Background background, Water water) {
		super(arena, background, water);		
	}
	
	@Override
	public List<Vector2> generateTerrain() {

		Vector2 boundaries = new Vector2(-20, 120);
		
		// The bottom must exist before the polygons are built, because the outline and both walls
		// close along it.
		float bottomOfTerrain = _ground.generateBottomBase(boundaries);			
		List<Vector2> points = generateTerrain(bottomOfTerrain, 20, boundaries.x, boundaries.y);

		_arena.getCamera().setHorizontalBoundary(boundaries);
		return points;
	}
	/**
	 * Surface height at x. With baseHeight 20 it stays between 19 and 21.
	 */
	public static float curve(float x, float baseHeight) {
		return (float) Math.sin(x * 0.273f + 0.5f) + baseHeight;
	}
	
	public List<Vector2> generateTerrain(float bottomOfTerrain, float baseHeight,
			float startOffset, float endOffset) {
		
		List<float[]> terrainEdges = new LinkedList<float[]>();
		List<Float> outlinePoints = new LinkedList<Float>();
		List<Vector2> spawns = new LinkedList<Vector2>();
		// One percent of the width per sample: 1.4 units for the default range, about 100 samples.
		// The spawn spacing is 140 / 12, about 11.67.
		float step =   (endOffset - startOffset) * 0.01f;
		float x = startOffset;
		float spawnSpacing = (endOffset - startOffset) / 12f;
		float nextSpawnX = startOffset;
		while(x <= endOffset){

			float height = curve(x, baseHeight);
			outlinePoints.add(x);
			outlinePoints.add(height);
			// x must pass the threshold strictly, so the first sample (-20, equal to nextSpawnX)
			// is skipped and the first spawn lands near -18.6. The threshold moves one spacing per
			// spawn, which gives about twelve spawns, none at endOffset.
			if(x > (nextSpawnX) && endOffset > x){
				spawns.add(new Vector2(x, height + 2));
				nextSpawnX += spawnSpacing;
			}
			if(x == endOffset){
				break;
			}
			// The last step is shortened so x lands on endOffset instead of passing it. The sample
			// there is still added, and the equality check above then ends the loop.
			if(x+step <= endOffset) x += step;
			else x += (endOffset - x);
		}
		
		// After the surface points from left to right, these two bottom corners (right, then left)
		// close the outline into one polygon.
		outlinePoints.add(endOffset);
		outlinePoints.add(bottomOfTerrain);
		outlinePoints.add(startOffset);
		outlinePoints.add(bottomOfTerrain);
			
		float[] outline = new float[outlinePoints.size()];
		int i = 0;
		for(Float point : outlinePoints)
			outline[i++] = point != null ? point : Float.NaN;
		terrainEdges.add(outline);

		// Rises from the bottom to the surface at startOffset, then leans outward. The surface
		// there is 19 to 21, so the last stepped point is about 44 to 46 before the final corner
		// at height 50.
		float[] leftwall = new float[]{
			startOffset - 15, bottomOfTerrain,
			startOffset, bottomOfTerrain,
			startOffset, curve(startOffset, baseHeight),
			startOffset - 2, curve(startOffset, baseHeight) + 4,
			startOffset - 5, curve(startOffset, baseHeight) + 8,
			startOffset - 5, curve(startOffset, baseHeight) + 12,
			startOffset - 8, curve(startOffset, baseHeight) + 17,
			startOffset - 11, curve(startOffset, baseHeight) + 24,
			startOffset - 13, curve(startOffset, baseHeight) + 25,		
			startOffset - 15, 50
		};
		terrainEdges.add(leftwall);
		
		// Mirrors the left wall from endOffset out to endOffset + 15 at height 50, then runs back
		// down to the bottom.
		float[] rightwall = new float[] {
			endOffset, bottomOfTerrain,
			endOffset, curve(endOffset, baseHeight),		
			endOffset + 5, curve(endOffset, baseHeight) + 12,
			endOffset + 8, curve(endOffset, baseHeight) + 17,
			endOffset + 11, curve(endOffset, baseHeight) + 24,
			endOffset + 13, curve(endOffset, baseHeight) + 35,
			endOffset + 15, 50,
			endOffset + 15, bottomOfTerrain
		};
		terrainEdges.add(rightwall);
		
		// Edges are passed in the order outline, left wall, right wall.
		_ground.generateTerrain(terrainEdges);			

		return spawns;
	}

}
