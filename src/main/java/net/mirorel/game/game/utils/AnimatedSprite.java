/*
 * Slices one sprite-sheet texture into a grid of regions, one row per state and one column per
 * frame, and picks the current frame from a looping fraction. A caller selects a row with
 * changeState and calls update each tick to advance the column. render draws nothing, so the
 * caller draws the region returned by getCurrentTexture. getWidth and getHeight report the size of
 * one grid cell of the sheet.
 */
package net.mirorel.game.game.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import net.mirorel.game.framework.abstracts.Responsive;

public class AnimatedSprite implements Responsive{

    private TextureRegion[][] _textures;
    
    protected int _row, _col;
    
    protected int _states;
    
    protected int _frames;
    
    private float _acc;
    
    public AnimatedSprite(Texture texture, float animationTime, int frames, int states){
        _states = states;
        _frames = frames;
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Each cell is inset by one pixel at its left and top edges and is one pixel smaller. For
        // example, a 400x200 sheet with 4 frames and 2 states gives regions starting at (1,1) and
        // (101,1), each 99x99.
        _textures = new TextureRegion[_states][_frames];
        for(int i = 0; i < _states; ++i){
            for(int j = 0; j < _frames; ++j)
                _textures[i][j] = new TextureRegion(texture,
                                                    j * texture.getWidth()/_frames + 1, 
                                                    i * texture.getHeight()/_states + 1, 
                                                    texture.getWidth()/_frames - 1, 
                                                    texture.getHeight()/_states - 1);
        }
        // _acc is read by update as a fraction of the loop in [0,1); here it starts at
        // animationTime, and changeState resets it to 0.
        _acc = animationTime;
        _row = 0;
        _col = 0;
    }


    public void changeState(int state){
        // A state at or beyond the row count leaves the sprite unchanged; an accepted one restarts
        // the loop at its first frame.
        if(state < _states){
            _row = state;
            _col = 0;
            _acc = 0.0f;
        }
    }


    public int getHeight(){
        // Full cell height taken from the sheet, without the one-pixel inset that the regions
        // carry.
        return _textures[_row][_col].getTexture().getHeight()/_states;
    }


    public int getWidth(){
        return _textures[_row][_col].getTexture().getWidth()/_frames;
    }


    public TextureRegion getCurrentTexture(){
        return _textures[_row][_col];
    }


    public void update(float dt) {
        // The column is the loop fraction times the frame count, clamped into range; for example,
        // _acc 0.6 with 5 frames gives column 3. _acc grows by a quarter of dt, so one loop takes
        // 4 seconds.
        _col = (int)(_acc * _frames);
        _col = Math.max(0, Math.min(_col, _frames - 1));
        _acc = (_acc + dt * 0.25f) % 1;
    }


    public void render(Batch batch) {}


    public void dispose() {
        for(int i = 0; i < _textures.length; ++i){
            for(int j = 0; j < _textures[i].length; ++j){
                _textures[i][j].getTexture().dispose();
            }
        }
    }


    public void resize(int width, int height) {}
}
