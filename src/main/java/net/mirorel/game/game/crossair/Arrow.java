/*
 * Aiming aid that draws ten dots along the predicted flight path plus an arrow stretched outward
 * in the aim direction. The dots come from Viewfinder.pos. The arrow's length is _height × 0.7 ×
 * the distance between the weapon's center and its getCenter point.
 */
package net.mirorel.game.game.crossair;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;

import net.mirorel.game.game.players.Weapon;
import net.mirorel.game.game.utils.Utils;

public class Arrow extends Viewfinder {
    private Texture _dot;

    public Arrow(Weapon weapon) {
        setCrossair(weapon);
        _texture = new Texture("arrow.png");
        _dot = new Texture("dot.png");
        _isVisible = false;
        _width = 1;
    }

    @Override
    protected void setXY() {
    }

    @Override
    public void dispose() {
        super.dispose();
        _dot.dispose();
    }

    @Override
    protected void draw(Batch batch) {
        for (int i = 0; i < 10; i++) {
            // Samples t from 0.2 to 0.65 in steps of 0.05; the y base is the parent's y rather
            // than the weapon's.
            batch.draw(_dot, _weapon.x + pos(i * 0.05f + 0.2f).x, _weapon.parent.y + pos(i * 0.05f + 0.2f).y, 0.5f, 0.5f);
        }
        final float angle = _weapon.getAngleInRadians();
        final float distance = Utils.distance(_weapon.x + _weapon.width * 0.5f, _weapon.y + _weapon.height * 0.5f, _weapon.getCenter().x, _weapon.getCenter().y);
        // Skips the arrow while its stretched length is one unit or less.
        if (_height * 0.7f * distance > 1) {
            // Starts one unit past the weapon's half-width. The rotation is the aim in degrees
            // minus 90, so an aim of 90° draws it unrotated, pointing up from its bottom-center
            // origin.
            batch.draw(_texture, _weapon.x + (_weapon.width - _width) * 0.5f + (_weapon.width * 0.5f + 1) * MathUtils.cos(angle), _weapon.y + _weapon.height * 0.5f + (_weapon.width * 0.5f + 1) * MathUtils.sin(angle), _width * 0.5f, 0, _width, _height * 0.7f * distance, 1, 1, -(90 - _weapon.getAngleInRadians() * 180 / MathUtils.PI), 0, 0, _texture.getWidth(), _texture.getHeight(), false, false);
        }
    }
}
