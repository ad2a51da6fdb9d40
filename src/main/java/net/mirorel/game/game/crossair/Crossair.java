/*
 * A one-unit marker placed by extrapolating from the weapon's center through its getCenter point;
 * its own setCrossair leaves _height at 1 instead of the range-based value.
 */
package net.mirorel.game.game.crossair;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

import net.mirorel.game.game.players.Weapon;

public class Crossair extends  Viewfinder {
    public Crossair(Weapon weapon){
        _weapon = weapon;
        _texture = new Texture("crossair.png");
        _isVisible = false;
        _width = 1;
        _height = 1;
    }

    public void setCrossair(Weapon weapon) {
        _weapon = weapon;
    }

    @Override
    protected void setXY(){
        // Centers the marker at 3·getCenter − 2·weapon center: with weapon center 0 and getCenter
        // 1, _x = 3 + 0.5 − 1 = 2.5, so its middle sits at 3.
        _x = _weapon.getCenter().x * 3f  + _width * 0.5f + (_weapon.x + _weapon.width * 0.5f + _width * 0.5f) * -2;
        _y = _weapon.getCenter().y * 3f + _height * 0.5f + (_weapon.y + _weapon.height * 0.5f + _height * 0.5f) * -2;
    }

    protected void draw(Batch batch) {
        batch.draw(_texture, _x, _y, _width,_height);
    }
}
