/*
 * A badge that shows the rope countdown text at a fixed spot on screen by following the arena
 * camera and cancelling its zoom. JointManager sets visible and the text; update and render do
 * nothing while it is hidden.
 */
package net.mirorel.game.game.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

import net.mirorel.game.Game;
import net.mirorel.game.game.modes.Arena;

public class RopeUsageWidget extends Badge {
    private Arena _arena;
    public boolean visible;
    private float width;
    private float height;

    public RopeUsageWidget(Arena arena, Texture texture) {
        super(texture, Color.valueOf("#ffffff"), 34);
        _arena = arena;
        this._texture = texture;
        visible = false;
    }

    public void update(float delta) {
        if(visible) {
            // The left edge of the camera's view and 5% of the game height below its centre; the
            // box is 2% of the game height square, all scaled by zoom so it stays the same size on
            // screen.
            x = _arena.getCamera().getCamera().position.x - _arena.getCamera().getWidth() * 0.5f * _arena.getCamera().getCamera().zoom;
            y = _arena.getCamera().getCamera().position.y - Game.HEIGHT * 0.05f * _arena.getCamera().getCamera().zoom;
            width = Game.HEIGHT * 0.020000001f * _arena.getCamera().getCamera().zoom;
            height = Game.HEIGHT * 0.020000001f * _arena.getCamera().getCamera().zoom;
        }
    }

    public void render(Batch batch) {
        if(visible) {
            // The matrix is scaled by zoom × 0.1 and positions by 10 / zoom, so the text keeps its
            // screen size at any zoom; at zoom 2 the factors are 0.2 and 5, and the final scale by
            // 5 restores the matrix. The text is centred in the box, adding its height because
            // draw's y is the top.
            float scale = 10f / _arena.getCamera().getCamera().zoom;

            batch.setProjectionMatrix(
                    batch.getProjectionMatrix().scale(
                            _arena.getCamera().getCamera().zoom * 0.1f,
                            _arena.getCamera().getCamera().zoom * 0.1f,
                            1f
                    )
            );

            font.draw(
                    batch,
                    layout,
                    x * scale + (width * scale - layout.width) * 0.5f,
                    y * scale + (height * scale + layout.height) * 0.5f
            );

            batch.setProjectionMatrix(batch.getProjectionMatrix().scale(scale, scale, 1f));
        }
    }

    public void resize(int width, int height) {

    }
}
