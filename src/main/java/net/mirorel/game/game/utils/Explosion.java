/*
 * Plays a one-shot explosion from a horizontal strip of 256-pixel square frames, drawn at 1.5
 * times the given size and centred on the given position. play resets it, and update advances a
 * looping fraction. When the frame index drops, meaning the loop has wrapped, update sets
 * completed, and render stops drawing.
 */
package net.mirorel.game.game.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.framework.abstracts.Responsive;

public class Explosion implements Responsive {

    protected float _width;
    protected float _height;
    protected float _x;
    protected float _y;
    
    protected int _index;
    protected float _prev;
    
    protected Texture _explosion;
    protected List<TextureRegion> _frames;
    protected float _acc;
    
    public boolean completed;
    
    public Explosion(Texture texture, Vector2 pos, Vector2 size){
        
        
        _explosion = texture;
        _frames = new LinkedList<TextureRegion>();
        // A strip narrower than 256 pixels yields no frames, and any width beyond a multiple of
        // 256 is ignored.
        for(int i = 0; i < _explosion.getWidth() / 256; ++i){
            _frames.add(new TextureRegion(_explosion, i*256, 0, 256, 256));
        }
        
        _width = size.x * 1.5f;
        _height = size.y * 1.5f;
        
        _x = pos.x - _width*0.5f;
        _y = pos.y - _height*0.5f;
    }
    
    
    public void play(){
        completed = false;
        _acc = 0.0f;
        _index = 0;
    }


    public void update(float dt) {
        if(completed)
            return;
        
        _prev = _index;
        _index = (int)(_frames.size()*_acc);
        // _acc grows 1.8 per second of dt, so one pass lasts about 0.56 seconds.
        _acc = (_acc + dt * 1.8f) % 1;
        
        if(_prev > _index){
            completed = true;
        }
    }


    public void render(Batch batch) {
        if(completed)
            return;
        
        batch.draw(_frames.get(_index), _x, _y, _width, _height);
    }


    public void resize(int width, int height) {}


    public void dispose() {
        _explosion.dispose();
    }
}
