/*
 * Wider, dot-free version of the arrow aid. Its width is 80% of the weapon's, it starts half a
 * unit past the weapon's half-width, and it is drawn only when its stretched length exceeds 2.
 */
package net.mirorel.game.game.crossair;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

import net.mirorel.game.game.players.Weapon;
import net.mirorel.game.game.utils.Utils;

public class BigArrow extends Viewfinder {
    public BigArrow(Weapon weapon) {
        setCrossair(weapon);
        _texture = new Texture("big_arrow.png");
        _isVisible = false;
        // Relies on setCrossair having assigned _weapon just above.
        _width = _weapon.width * 0.8f;
    }

    @Override
    protected void setXY() {
    }

    @Override
    protected void draw(Batch batch) {
        final float angle = _weapon.getAngleInRadians();
        final float distance = Utils.distance(_weapon.x + _weapon.width * 0.5f, _weapon.y + _weapon.height * 0.5f, _weapon.getCenter().x, _weapon.getCenter().y);
        // A higher cutoff than Arrow's 1, so short aims show no arrow.
        if (_height * 0.7f * distance > 2) {
            batch.draw(_texture, _weapon.x + (_weapon.width - _width) * 0.5f + (_weapon.width * 0.5f + 0.5f) * MathUtils.cos(angle), _weapon.y + _weapon.height * 0.5f + (_weapon.width * 0.5f + 0.5f) * MathUtils.sin(angle), _width * 0.5f, 0, _width, _height * 0.7f * distance, 1, 1, -(90 - _weapon.getAngleInRadians() * 180 / MathUtils.PI), 0, 0, _texture.getWidth(), _texture.getHeight(), false, false);
        }
    }
}
