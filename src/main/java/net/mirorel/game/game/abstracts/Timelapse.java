/*
 * Base for weapons that follow a physics body and fire a timeout once counting starts. Each update
 * copies the body's center and angle into the drawn rectangle. While _startCounting is set, it
 * also runs actionDuringCounting and advances _timer, and subclasses decide what timeOutOccured
 * does.
 */
package net.mirorel.game.game.abstracts;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.players.Weapon;

public abstract class Timelapse extends Weapon {
    protected int TIMEOUT = 3;
    protected int CLOCK_DURATION = 60;

    protected float _timer = 0;
    protected float _bodyAngle = 0;
    protected boolean _startCounting;

    public Timelapse(Arena Parent, Vector2 WeaponLocation, float width, float height) {
        super(Parent, WeaponLocation, width, height);
    }

    protected abstract void timeOutOccured();

    protected void actionDuringCounting() {}

    protected void counting(float deltaTime) {
        if (_startCounting) {
            actionDuringCounting();
            // This check runs before the increment and does not stop counting, so timeOutOccured
            // runs on every update after _timer passes TIMEOUT while _startCounting stays set.
            if (_timer > TIMEOUT) {
                timeOutOccured();
            }
            _timer += deltaTime;
        }
    }

    public void reset() {
        _startCounting = false;
        _timer = 1;
    }

    @Override
    public void update(float deltaTime) {
        if (_body != null) {
            // Shifts the body's center to the rectangle's lower-left corner.
            x = _body.getPosition().x - width * 0.5f;
            y = _body.getPosition().y - height * 0.5f;
            _bodyAngle = _body.getAngle() * MathUtils.radiansToDegrees;
            counting(deltaTime);
        }
    }

    @Override
    public void render(Batch batch) {
        batch.draw(_texture, x, y, width * 0.5f, height * 0.5f, width, height, 1, 1, _bodyAngle);
    }
}
