/*
 * Player that uses an AnimatedSprite of army.png, passing a random float from arena.rand, derives
 * its width from its height and the sprite's aspect ratio, and sets health to 100.
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.utils.AnimatedSprite;

public class ArmyPlayer extends Player {


	public ArmyPlayer(Arena arena, Texture texture, Vector2 position, float size, float height) {
        super(arena, texture, position, size, height);

        _sprite = new AnimatedSprite(new Texture("army.png"),arena.rand.nextFloat(), 6, 4);
        width = height * _sprite.getWidth()/_sprite.getHeight();
        health = 100;
    }
}
