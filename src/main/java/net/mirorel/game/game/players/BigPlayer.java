/*
 * Player that uses an AnimatedSprite of big.png, passing a random float from arena.rand, and
 * derives its width from its height so the sprite's aspect ratio is kept.
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.utils.AnimatedSprite;

public class BigPlayer extends Player {


	public BigPlayer(Arena arena, Texture texture, Vector2 position, float size, float height) {
        super(arena, texture, position, size, height);

        _sprite = new AnimatedSprite(new Texture("big.png"),arena.rand.nextFloat(), 6, 4);
        width = height * _sprite.getWidth()/_sprite.getHeight();
    }
}
