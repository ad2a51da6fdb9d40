/*
 * Keeps the list of running Explosion effects: play starts one and adds it, update advances each
 * one, and render draws those still listed.
 */
package net.mirorel.game.game.utils;

import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.framework.abstracts.Responsive;

public class Animation implements Responsive {
    
    protected List<Explosion> _explosions;
    
    protected List<Explosion> _garbage;
    
    public Animation(){
        _explosions = new LinkedList<Explosion>();
        _garbage = new LinkedList<Explosion>();
    }


    public void play(Explosion exp){
        exp.play();
        _explosions.add(exp);
    }


    public void update(float dt) {
        for(Explosion exp : _explosions) {
            exp.update(dt);
            if(exp.completed) {
                // Finished explosions are disposed and collected in _garbage, then removed after
                // the loop, because removing from the list during for-each iteration would throw
                // ConcurrentModificationException.
                _garbage.add(exp);
                exp.dispose();
            }
        }
        
        if(_garbage.size() > 0) {
            _explosions.removeAll(_garbage);
            _garbage.clear();
        }
    }


    public void render(Batch batch) {
        for(Explosion exp : _explosions) {
            exp.render(batch);
        }
    }


    public void resize(int width, int height) {}


    public void dispose() {
        for(Explosion exp : _explosions) {
            exp.dispose();
        }
    }
}
