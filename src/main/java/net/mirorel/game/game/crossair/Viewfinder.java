/*
 * Base for aiming overlays tied to a weapon: update repositions through setXY, render calls draw
 * only while visible, and dispose frees the main texture. pos predicts a shot's offset after t
 * seconds, for subclasses that plot a path.
 */
package net.mirorel.game.game.crossair;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.framework.abstracts.Responsive;
import net.mirorel.game.game.constants.Constants;
import net.mirorel.game.game.players.Weapon;

public abstract class Viewfinder implements Responsive {

    protected Texture _texture;
    protected float _x, _y, _width, _height;
    protected Weapon _weapon;
    protected boolean _isVisible;

    public void setCrossair(Weapon weapon) {
        _weapon = weapon;
        // Length scales with shot range: 24 gives 4, 12 gives 2.
        _height = weapon.getShotRange() * 4 / Constants.DEFAULT_SHOT_RANGE;
    }

    public void setVisible(boolean visible) {
        _isVisible = visible;
    }

    @Override
    public void update(float deltaTime) {
        setXY();
    }

    @Override
    public void resize(int x, int y) {
    }

    @Override
    public void render(Batch batch) {
        if (_isVisible) {
            draw(batch);
        }
    }

    @Override
    public void dispose() {
        _texture.dispose();
    }

    protected abstract void setXY();

    protected abstract void draw(Batch batch);

    /**
     * Displacement after t seconds: x = v·cos·t, y = v·sin·t + g·t²/2. dx and dy hold positions,
     * not speeds.
     */
    protected Vector2 pos(float t) {    // modeliuoja strielytes pozicija nuo delta laiko nusistovejusio vaiduokliuko
        float radian = _weapon.getAngleInRadians();
        double v_0 = _weapon.getVelocity();
        double dx = v_0 * Math.cos(radian) * t;
        // With negative gravity and an upward aim, dy rises and then falls as t grows.
        double dy = v_0 * Math.sin(radian) * t + Constants.GRAVITY * 0.5f * t * t;

        return new Vector2((float) dx, (float) dy);
    }
}
