/*
 * Runs a timeout after a shot. start arms it for an Arena, and update is called once per tick.
 * When the timeout passes, it marks the arena's action completed, ends the shot and starts the
 * next turn, in that order.
 */
package net.mirorel.game.game.utils;

import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.players.Weapon;

public class Delay {
    
    private Weapon _weapon;
    
    private boolean _delay;
    
    private int _delayTimer;
    
    private int _delayCounter;
    

    private final int CLOCK_DURATION = 30;
    
    private final int TIMEOUT = 2;
    
    private Arena _arena;
    
    
    public Delay(Weapon weapon){
        _weapon = weapon;
        _delay = false;
        _delayTimer = 1;
        _delayCounter = 0;
    }
    
    
    public void update() {
        if (_delay) {
            // start sets the counter to 1, and it grows each time _delayTimer wraps to 0, every 30
            // ticks. It therefore exceeds TIMEOUT on the 60th update after start.
            if (_delayTimer % CLOCK_DURATION == 0){
                _delayCounter += 1;
            }
            if (_delayCounter > TIMEOUT) {
                _delay = false;
                delayCompleted();
            }
            
            _delayTimer++;
            _delayTimer %= CLOCK_DURATION;
        }
    }
    
    
    public void start(Arena arena) {
        _delay = true;
        _delayCounter = 1;
        _delayTimer = 1;
        _arena = arena;
    }
    
    
    private void delayCompleted() {
        _arena.actionCompleted = true;
        _arena.endShot();
        _arena.nextTurn();
    }
}
