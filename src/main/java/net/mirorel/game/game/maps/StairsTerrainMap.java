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
	 * Constant level, used as the base for the outer wall tops.
	 */
	public static float curve(float x, float tmp) {
		return tmp;
	}
	
	public List<Vector2> generateTerrain(float height, float tmp,
			float startOffset, float endOffset) {
		
		List<float[]> terrainEdges = new LinkedList<float[]>();
		List<Float> tmpPoints = new LinkedList<Float>();
		List<Vector2> objects = new LinkedList<Vector2>();
		// The level starts at 30% of tmp (6 for tmp 20) and moves by 10% of tmp (2) on every
		// second sample.
		float upDownChange = tmp * 0.3f;
		float step =   (endOffset - startOffset)*0.04f;

		int c = 0;
		// Samples every 4% of the width (5.6 for -20..120). Float sums may stop short of
		// endOffset, but the closing points below still reach it.
		for(float tmpx = startOffset; tmpx <= endOffset; tmpx+=step){
			// the level changes on every second step: up in the first half, down in the second
			if(c++ % 2 == 0){
				
				// The turn is at half of endOffset, not at the middle of the range: x 60 for
				// -20..120.
				if(tmpx>=endOffset*0.5f){
					upDownChange-=tmp * 0.1f;
				}else{
					upDownChange+=tmp * 0.1f;
				}
			}
			tmpPoints.add(tmpx);
			tmpPoints.add(upDownChange);
			// With -20..120, spawn points fall between x -0.8 and 108.
			if(tmpx>startOffset*0.04f&& endOffset*0.9f>tmpx){
				objects.add(new Vector2(tmpx, upDownChange+2));
			}
			

		}
		
		// Close the outline along height, which is the bottom passed in.
		tmpPoints.add(endOffset);
		tmpPoints.add(height);
		tmpPoints.add(startOffset);
		tmpPoints.add(height);
			
		Object[] tmpObject = tmpPoints.toArray();
		float[] tmp3 = new float[tmpObject.length];
		int tmp4 = 0;
		for(Object elem : tmpObject)
			tmp3[tmp4++] = elem != null ? (Float) elem : Float.NaN;
		terrainEdges.add(tmp3);

		float[] leftwall = new float[]{
			startOffset - 15, height,
			startOffset, height,
			startOffset, tmp * 0.4f,
			startOffset - 4, tmp * 0.4f,
			startOffset - 8, curve(startOffset, tmp) + 8,
			startOffset - 11, curve(startOffset, tmp) + 16,
			startOffset - 15, curve(startOffset, tmp) + 24,
		};
		terrainEdges.add(leftwall);
		
		// Runs from the outer top inward, down to the bottom, then back out.
		float[] rightwall = new float[]{
			endOffset + 15, curve(endOffset, tmp) + 24,
			endOffset + 8, curve(endOffset, tmp) + 17,
			endOffset + 5, curve(endOffset, tmp) + 12,
			endOffset, tmp *0.6f,
			endOffset, height,
			endOffset+15, height
		};
		terrainEdges.add(rightwall);
		
		_ground.generateTerrain(terrainEdges);			

		return objects;
	}

}
