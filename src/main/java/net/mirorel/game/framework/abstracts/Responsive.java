/*
 * Lifecycle contract for an element: per-frame update, drawing with a shared batch, resizing and
 * releasing its resources.
 */
package net.mirorel.game.framework.abstracts;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface Responsive {
    void update(float dt);
    void render(Batch batch);
    void dispose();
    void resize(int width, int height);
}
