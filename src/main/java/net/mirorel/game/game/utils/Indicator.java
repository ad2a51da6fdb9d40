/*
 * Shows an animated marker above a Player, using six 77x84 regions placed side by side in
 * indicator.png. show(Player) binds the player and copies its size. The no-argument show reuses
 * the last bound player, so it needs an earlier show(Player) call. While visible, update keeps the
 * marker horizontally centred over the player's body and 1.2 player heights above it, and steps
 * the frame loop. hide stops both update and render until show is called again.
 */
package net.mirorel.game.game.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.LinkedList;
import java.util.List;

import net.mirorel.game.framework.abstracts.Responsive;
import net.mirorel.game.game.players.Player;

public class Indicator implements Responsive {

    protected Texture _texture;
    
    protected List<TextureRegion> _frames;
    
    protected float _acc;
    
    protected int _index;
    
    protected float _width;
    protected float _height;
    
    protected boolean _isHidden;
    
    protected float _x;
    protected float _y;
    
    protected Player _player;
    
    public Indicator(){
        
        // This object creates the texture and releases it in dispose.
        _texture = new Texture("indicator.png");
        _texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        _frames = new LinkedList<TextureRegion>();
        _frames.add(new TextureRegion(_texture, 0, 0, 77, 84));
        _frames.add(new TextureRegion(_texture, 77, 0, 77, 84));
        _frames.add(new TextureRegion(_texture, 154, 0, 77, 84));
        _frames.add(new TextureRegion(_texture, 231, 0, 77, 84));
        _frames.add(new TextureRegion(_texture, 308, 0, 77, 84));
        _frames.add(new TextureRegion(_texture, 385, 0, 77, 84));
        
        _isHidden = true;
    }

    public void show(Player player){
        
        _acc = 0.0f;
        _index = 0;
        
        _width = player.width;
        _height = player.height;
        
        _player = player;
        
        // The marker's width is centred on the body's x position, and its bottom sits 1.2 player
        // heights above the body position.
        _x = player.getBody().getPosition().x - _width * 0.5f;
        _y = _player.getBody().getPosition().y + _player.height * 1.2f;
    
        _isHidden = false;
    }

    public void show(){
        _acc = 0.0f;
        _index = 0;
        
        _x = _player.getBody().getPosition().x - _width * 0.5f;
        _y = _player.getBody().getPosition().y + _player.height * 1.2f;
    
        _isHidden = false;
    }


    public void hide(){
        _isHidden = true;
    }


    public Player getIndicatedPlayer(){
        return _player;
    }


    public void update(float dt) {
        if(_isHidden)
            return;
        
        _x = _player.getBody().getPosition().x - _width * 0.5f;
        _y = _player.getBody().getPosition().y + _player.height * 1.2f;
        
        // The frame is the loop fraction times six, clamped into range; for example, _acc 0.5
        // shows frame 3. _acc grows 2 per second, so the six frames cycle twice a second.
        _index = (int)(_frames.size()*_acc);
        _index = Math.max(0, Math.min(_index, _frames.size() - 1));
        _acc = (_acc + dt * 2.0f) % 1;
    }


    public void render(Batch batch) {
        if(_isHidden)
            return;
        // The marker is drawn at the player's width and at 77/74 of the player's height.
        batch.draw(_frames.get(_index), _x, _y, _width, _height * 77 / 74);
    }


    public void resize(int width, int height) {}


    public void dispose() {
        _texture.dispose();
    }
}
