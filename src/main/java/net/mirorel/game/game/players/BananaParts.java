/*
 * Banana fragment that starts tagged with UserData type 2, switches once to type 1 after its timer
 * passes 1, and on timeout reports an explosion at its body's position.
 */
package net.mirorel.game.game.players;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import net.mirorel.game.game.constants.Partial;
import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.polygon_utils.UserData;

class BananaParts extends Parts {

	private boolean _readyForExplosion;

	public BananaParts(Arena arena, Partial mother, Texture texture, Vector2 position,
            float width, float height) {
        super(arena, mother, texture, position, width, height);

        _body.setUserData(new UserData(2));
     }   
	    
	protected void timeOutOccured() {
		_arena.reportExplosion(_body, _body.getPosition());
		
		reset();
	}
	
	protected void actionDuringCounting(){
		// The flag keeps the user data from being replaced again on every later tick.
		if (_timer > 1. && !_readyForExplosion){
			_body.setUserData(new UserData(1));
			_readyForExplosion = true;
		}
	}
}
