/*
 * Reacts to Box2D contacts for an Arena by reading the integer type stored in each body's UserData
 * and routing the pair to Arena and Weapon actions. preSolve runs before the solver, so it can
 * disable the contact for that step: it cuts the ground around a type-4 body, or retags a
 * Wallcross. postSolve runs after the solver and handles landings, explosions, rope joints and
 * structure hits. Both callbacks cut terrain through clippingGround, which subtracts a polygonal
 * circle from every ground fixture, hands the pieces to Arena.switchGround and flags the old body
 * for later destruction. The only shared state is the arena reference and circRadius.
 */
package net.mirorel.game.game.polygon_utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

import net.mirorel.game.game.modes.Arena;
import net.mirorel.game.game.players.Airstrike;
import net.mirorel.game.game.players.Bomb;
import net.mirorel.game.game.players.Player;
import net.mirorel.game.game.players.Wallcross;
import net.mirorel.game.game.players.Weapon;

public class WorldCollisions implements ContactListener {
	/**
	 * Used to map bodies to weapons and to receive explosions, joints, hits and replacement
	 * ground.
	 */
	private Arena _arena;
	/**
	 * Radius passed to circleContact on every clipped piece, separate from the explosion radius
	 * used for the cut itself.
	 */
	public float circRadius = 6f;
	
	public WorldCollisions(Arena arena) {
		_arena = arena;
	}

	/**
	 * Does nothing; all handling is in preSolve and postSolve.
	 */
	@Override
	public void beginContact(Contact contact) {

	}

	@Override
	public void endContact(Contact contact) {
		
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
        // Box2D calls this for each touching pair before solving it, so setEnabled(false) below
        // cancels the collision response for this step only.
        Body body1 = contact.getFixtureA().getBody();
        Body body2 = contact.getFixtureB().getBody();

        // Set only for a type-4/type-2 pair, where it holds the type-2 body.
        Body target = null;
        // order the pair so that body1 is the terrain (type 0) and body2 the weapon (type 4)
        if (body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 0 &&
        		body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 4) {
        	// already in order
        } else if (body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 0 &&
        		body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 4) {
        	Body swap = body2;
        	body2 = body1;
        	body1 = swap;

    	} else if ( body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 4 &&
        		body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 2) {
    		// For a type-4/type-2 pair, body1 is cleared and body2 holds the type-4 body, which
    		// sends control to the target branch below.
    		target = body2;
    		body2 = body1;
    		body1 = null;
    		
    	} else if ( body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 4 &&
    		body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 2) {
    		// body2 is already the type-4 body in this ordering.
    		target	= body1;
    		body1 	= null;

		} else {
			// Any other pairing clears both bodies, so none of the branches below run.
			body1 = null;
			body2 = null;
		}

        // Only the type-0/type-4 pair gets here, with body1 the type-0 body.
        if (body1 != null && body2 != null) {
        	
        	Weapon weapon = _arena.findWeaponByBody(body2); // body2 is the weapon
        		if (weapon instanceof Player) {
                	((Player) weapon).contact();
        		} else if (weapon instanceof Wallcross) {
        			_arena.contact();
        		}
        	
            // The weapon passes through the ground for this step while the ground is cut by its
            // explosion range around it.
            if (weapon != null) {
            	clippingGround(body1, body2, weapon.getExplosionRange());
                contact.setEnabled(false);
            }

        } else if (target != null && body2 != null){
        	
        	Weapon weapon = _arena.findWeaponByBody(body2);
        	
        	// A Wallcross touching a type-2 body gets range 7 and is retagged as type 1, so
        	// postSolve later classifies it as a type-1 body, for example in the type-0/type-1
        	// branch that clips and explodes.
        	if (weapon instanceof Wallcross) {
        		((Wallcross)weapon).setExplosionRange(7);
        		body2.setUserData(new UserData(1));
        	}
        	
		} else if (body1 == null && body2 != null){

			Weapon weapon = _arena.findWeaponByBody(body2);

			if (weapon instanceof Player) {
				((Player) weapon).stopDigging();
			}
		}
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse contactImpulse) {
        // Runs after the solver. The impulse is not read; only the two bodies' UserData types
        // decide what happens.
        Body body1 = contact.getFixtureA().getBody();
        Body body2 = contact.getFixtureB().getBody();
        
        // These roles are filled by the first matching pair below. Roles left unset stay null, and
        // the branch chain after the sort picks its action by which roles are non-null.
        Body landedWeapon = null;
        Body otherBody = null;
        Body target = null;
        Body terrain = null;
        Body rockBase = null;
        Body structure = null;
        

        // sort the two bodies into roles by their UserData types
        if ((body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 0 &&
        		body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 2) ||
        	(body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 0 &&
        		body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 2)) {
        	
        	// Either order matches, so the type decides which body is terrain; otherBody is the
        	// type-2 body.
        	terrain = ((UserData) body1.getUserData()).getType() == 0 ? body1 : body2;
        	otherBody = terrain == body1 ? body2 : body1;
        	
    	} else if (body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 6 &&
    			body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 4) {
        	rockBase = body1;
        	landedWeapon = body2;

    	} else if (body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 6 &&
        		body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 4) {
    		landedWeapon = body1;
    		rockBase = body2;

    	} else if (body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 6 &&
    			body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 1) {
        	rockBase = body1;
        	landedWeapon = body2;

    	} else if (body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 6 &&
        		body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 1) {
    		landedWeapon = body1;
    		rockBase = body2;

		} else if (body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 5) {
			landedWeapon = body1;
			structure = body2;

		} else if (body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 5) {
			structure = body1;
			landedWeapon = body2;

		} else if (body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 0 &&
        		body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 1) {
		   	terrain = body1;
           	landedWeapon = body2;

    	} else if (body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 0 &&
    			   body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 1) {
			landedWeapon = body1;
            terrain = body2;

		} else if (body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 1 &&
			       body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 2) {
			landedWeapon = body1;
			otherBody = body2;

		} else if (body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 1 &&
			       body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 2) {
			otherBody = body1;
			landedWeapon = body2;

		} else if (body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 3 &&
			       body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 0) {
			target = body1;
			terrain = body2;

		} else if (body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 3 &&
			       body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 0) {
			terrain = body1;
			target = body2;

		} else if (body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 3 &&
			       body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 6) {
			target = body1;
			terrain = body2;

		} else if (body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 3 &&
			       body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 6) {
			terrain = body1;
			target = body2;
		}
        
        
        // two type-2 bodies touching: an airstrike sets its target
        if (body2.getUserData() instanceof UserData && ((UserData) body2.getUserData()).getType() == 2 &&
        		body1.getUserData() instanceof UserData && ((UserData) body1.getUserData()).getType() == 2) {
        	
        	// otherBody is still null here, because no sorting branch matches two type-2 bodies.
        	// An Airstrike therefore clears both bodies. If neither body is an Airstrike, both
        	// stay set, and that is the only way the player check at the end is reached.
        	Weapon landed1 = _arena.findWeaponByBody(body1);
        	Weapon landed2 = _arena.findWeaponByBody(body2);
        	if(landed1 instanceof Airstrike){
        		((Airstrike)landed1).targetSet();
        		body1 = otherBody;
        		body2 = null;
        	} else if (landed2 instanceof Airstrike) {
        		((Airstrike)landed2).targetSet();
        		body1 = otherBody;
        		body2 = null;
        	} else if (otherBody != null) {
        		body1 = otherBody;
        	}
        } else {
        	// Every other pair leaves body1 as the type-2 body from the 0/2 or 1/2 branch, or
        	// null, and clears body2.
        	body1 = otherBody;
        	body2 = null;
        }
        

        // True only for the type-0/type-2 pair, the only branch that sets both otherBody and
        // terrain.
        if (body1 != null && (terrain != null || rockBase != null)) {

	       	Weapon weapon = _arena.findWeaponByBody(body1);
	  		if (weapon instanceof Player) {
	           ((Player) weapon).isOnGround = true;
	      	} else if (weapon instanceof Airstrike) {
	      		((Airstrike)weapon).targetSet();
	      	} else if (weapon != null) {
	            weapon.playBounce();
	        }
        	
        } else if (terrain != null && landedWeapon != null) {
        	
        	Weapon weapon = _arena.findWeaponByBody(landedWeapon);
        	// A type-1 body on type-0 ground: the ground is clipped, and the explosion is reported
        	// at the first manifold point whether or not a weapon was found.
        	if (weapon != null) clippingGround(terrain, landedWeapon, weapon.getExplosionRange());
            Vector2 position = contact.getWorldManifold().getPoints()[0];
            _arena.reportExplosion(landedWeapon, position);
        	
		} else if(rockBase != null && landedWeapon != null){
			Weapon weapon = _arena.findWeaponByBody(landedWeapon);
			// A type-4 or type-1 body on type-6 ground explodes only when it is a Wallcross or a
			// Bomb; any other weapon has no effect here.
			if (weapon instanceof Wallcross || weapon instanceof Bomb) {

				Vector2 position = contact.getWorldManifold().getPoints()[0];
				_arena.reportExplosion(landedWeapon, position);
			}
		}  else if (body1 != null && landedWeapon != null){

			// Only the type-1/type-2 pair reaches here, and only while the arena's action is not
			// completed. terrain is null in this case, so every type-0 body in the world is
			// clipped instead.
			if (!_arena.actionCompleted){

				Weapon weapon = _arena.findWeaponByBody(landedWeapon);

				Array<Body> bodies = new Array<Body>();
				_arena.getWorld().getBodies(bodies);

				Vector2 position = contact.getWorldManifold().getPoints()[0];
				_arena.reportExplosion(landedWeapon, position);


				for(Body body : bodies){
					if (body.getUserData() != null &&
							((UserData) body.getUserData()).getType() == 0 && weapon != null) {

						clippingGround(body, landedWeapon, weapon.getExplosionRange());

					}
				}
			}

		} else if (target != null && terrain != null){

			// A type-3 body touching type-0 or type-6 ground is joined to that ground at the first
			// contact point, then finalize is called on the weapon found again for the same body.
			Weapon weapon = _arena.findWeaponByBody(target);
			if (weapon != null) {
				Vector2 position = contact.getWorldManifold().getPoints()[0];
				_arena.createJoint(weapon, terrain, position);

				Weapon rope = _arena.findWeaponByBody(target);
				if (rope != null) rope.finalize(_arena);
			}
		}  else if (structure != null && landedWeapon != null){

			// landedWeapon is the type-5 body and structure is its partner, passed in that order.
			Vector2 position = contact.getWorldManifold().getPoints()[0];
			_arena.fakeDidHit(landedWeapon, structure, position);
		}
        // Both bodies are type 2 and neither maps to an Airstrike. If one player is on the ground,
        // the other is marked grounded too; if neither is, nothing changes.
        if (body1 != null && body2 != null) {
        	Weapon weapon1 = _arena.findWeaponByBody(body1);
        	Weapon weapon2 = _arena.findWeaponByBody(body2);
        	if (weapon1 instanceof Player && weapon2 instanceof Player) {
        		Player player1 = ((Player) weapon1);
        		Player player2 = ((Player) weapon2); 
        		if (player1.isOnGround) {
        			player2.isOnGround = true;
        		} else if (player2.isOnGround) {
        			player1.isOnGround = true;
        		}
        	}
        }
	}
	
	/**
	 * Replaces a ground body by its pieces left after subtracting a circle of explosionRadius
	 * centred on weapon. Fixtures must be polygon or chain shapes.
	 */
	private void clippingGround(Body ground, Body weapon, float explosionRadius) {
		List<PolygonBox2DShape> clippedGround = new ArrayList<>();
		// The circle is centred on the weapon body's current position, with (int)(2.5 * radius) as
		// the last argument: a radius of 6 gives 15, and a radius below 0.4 gives 0.
		float[] circShape = CollisionGeometry.approxCircle(
				weapon.getPosition().x,
				weapon.getPosition().y,
				explosionRadius, (int) (2.5f*explosionRadius));
		// The chain loop serves only as input for the PolygonBox2DShape conversion, and its native
		// shape is disposed once that conversion is done.
		ChainShape chainShape = new ChainShape();
		chainShape.createLoop(circShape);
		PolygonBox2DShape polyCircle = new PolygonBox2DShape(chainShape);
		chainShape.dispose();
		// Each fixture is turned into a polygon and has the circle subtracted. The pieces from all
		// fixtures go into one list, which can be empty when the circle covers the whole ground.
		for (Fixture fixture : ground.getFixtureList()) {
			PolygonBox2DShape poly = null;
			if (fixture.getShape() instanceof PolygonShape) {
                poly = new PolygonBox2DShape((PolygonShape)fixture.getShape());
            } else if (fixture.getShape() instanceof ChainShape) {
                poly = new PolygonBox2DShape((ChainShape)fixture.getShape());
            }
			List<PolygonBox2DShape> pieces = poly.differenceCS(polyCircle);
			for (int i = 0; i < pieces.size(); ++i) {
				pieces.get(i).circleContact(weapon.getPosition(), circRadius);
				clippedGround.add(pieces.get(i));
			}
		}
		// The old body is only flagged mustDestroy, because Box2D locks the world during contact
		// callbacks and bodies cannot be destroyed there.
		_arena.switchGround(clippedGround);
		((UserData)ground.getUserData()).mustDestroy = true;
	}
}
