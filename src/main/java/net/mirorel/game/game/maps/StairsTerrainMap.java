/*
 * Builds stepped terrain over x from -20 to 120: a level that climbs in equal steps up to about x
 * = 60 and then descends, between two walls, with spawn points 2 units above most samples.
 * generateTerrain() sets up the bottom, the overload and the camera range in the same way as the
 * sine map.
 */
package net.mirorel.game.game.maps;

import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.game.Background;
import net.mirorel.game.game.Water;
import net.mirorel.game.game.modes.Arena;

public class StairsTerrainMap extends Map {

	public StairsTerrainMap(Arena arena, Background background, Water water) {
		super(arena, background, water);		
	}
	
	@Override
	public List<Vector2> generateTerrain() {

		Vector2 boundaries = new Vector2(-20, 120);
		
		float bottomOfTerrain = _ground.generateBottomBase(boundaries);			
		List<Vector2> points = generateTerrain(bottomOfTerrain, 20, boundaries.x, boundaries.y);

		_arena.getCamera().setHorizontalBoundary(boundaries);
		return points;
	}
	/**
	 * A flat height, used only for the upper wall points; the stair surface uses level.
	 */
	public static float curve(float x, float baseHeight) {
		return baseHeight;
	}
	
	public List<Vector2> generateTerrain(float bottomOfTerrain, float baseHeight,
			float startOffset, float endOffset) {
		
		List<float[]> terrainEdges = new LinkedList<float[]>();
		List<Float> outlinePoints = new LinkedList<Float>();
		List<Vector2> spawns = new LinkedList<Vector2>();
		// The level starts at 30% of baseHeight (6 for 20) and moves by 10% of it (2) on every
		// second sample.
		float level = baseHeight * 0.3f;
		// Four percent of the width, 5.6 units for the default range, so about 25 samples. Each
		// pair of samples shares a level because the level changes only on even counts.
		float step =   (endOffset - startOffset)*0.04f;

		int c = 0;
		for(float x = startOffset; x <= endOffset; x+=step){
			// the level changes on every second step: up in the first half, down in the second
			if(c++ % 2 == 0){
				
				// The switch comes at x >= endOffset * 0.5, which is 60 here. The level peaks at
				// 22 near x = 58.4 and then falls by 2 per pair, down to 12 near the right edge.
				if(x>=endOffset*0.5f){
					level-=baseHeight * 0.1f;
				}else{
					level+=baseHeight * 0.1f;
				}
			}
			outlinePoints.add(x);
			outlinePoints.add(level);
			// Spawns go on every sample strictly between startOffset * 0.04 (-0.8) and endOffset *
			// 0.9 (108), that is, from about x = 2.4 to 103.2.
			if(x>startOffset*0.04f&& endOffset*0.9f>x){
				spawns.add(new Vector2(x, level+2));
			}
			

		}
		
		// Close the outline along bottomOfTerrain, the bottom passed in.
		outlinePoints.add(endOffset);
		outlinePoints.add(bottomOfTerrain);
		outlinePoints.add(startOffset);
		outlinePoints.add(bottomOfTerrain);
			
		float[] outline = new float[outlinePoints.size()];
		int i = 0;
		for(Float point : outlinePoints)
			outline[i++] = point != null ? point : Float.NaN;
		terrainEdges.add(outline);

		// The inner edge meets the surface at baseHeight * 0.4, which is 8, the first level (6
		// plus the first change).
		float[] leftwall = new float[]{
			startOffset - 15, bottomOfTerrain,
			startOffset, bottomOfTerrain,
			startOffset, baseHeight * 0.4f,
			startOffset - 4, baseHeight * 0.4f,
			startOffset - 8, curve(startOffset, baseHeight) + 8,
			startOffset - 11, curve(startOffset, baseHeight) + 16,
			startOffset - 15, curve(startOffset, baseHeight) + 24,
		};
		terrainEdges.add(leftwall);
		
		// Listed from the top down. Its inner edge at baseHeight * 0.6, which is 12, meets the
		// level after the descent, and the wall then runs along the bottom out to endOffset + 15.
		float[] rightwall = new float[]{
			endOffset + 15, curve(endOffset, baseHeight) + 24,
			endOffset + 8, curve(endOffset, baseHeight) + 17,
			endOffset + 5, curve(endOffset, baseHeight) + 12,
			endOffset, baseHeight *0.6f,
			endOffset, bottomOfTerrain,
			endOffset+15, bottomOfTerrain
		};
		terrainEdges.add(rightwall);
		
		_ground.generateTerrain(terrainEdges);			

		return spawns;
	}

}
