/*
 * Handles Box2D collisions by reading each body's user data and sending shell hits and
 * enemy–player contacts to game actions on the GameplayScreen it was given. beginContact tests
 * both orders of the two fixtures, because Box2D gives no fixed order. A shell hit spawns
 * explosions, plays a sound and flags the shell. Contact between an enemy and the player makes the
 * enemy explode and damages the player.
 */
package ixnolia.sykli4;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.util.Random;

import ixnolia.sykli4.entities.Enemy;
import ixnolia.sykli4.entities.Explosion;
import ixnolia.sykli4.entities.Player;
import ixnolia.sykli4.entities.Shell;
import ixnolia.sykli4.screens.GameplayScreen;

public class ContactHandler implements ContactListener {
	
	private final GameplayScreen screen;
	private StringBuilder sb;
	private Random random = new Random();
	
	public ContactHandler(GameplayScreen screen) {
		this.screen = screen;
	}

	@Override
	public void beginContact( Contact contact ) {
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();

		Object objectA = bodyA.getUserData();
		Object objectB = bodyB.getUserData();

		if ( objectA instanceof Shell ){
			shellContact( (Shell) objectA, objectB );
		} else if ( objectB instanceof Shell ){
			shellContact( (Shell) objectB, objectA );
		}
		
		if( objectA instanceof Enemy && objectB instanceof Player ){
			kamikazeContact( (Player) objectB, ((Enemy) objectA) );
		} else if( objectA instanceof Player && objectB instanceof Enemy ){
			kamikazeContact( (Player) objectA, ((Enemy) objectB) );
		}
	}

	@Override
	public void endContact( Contact contact ) {
		
	}
	
	@Override
	public void postSolve( Contact contact, ContactImpulse impulse ) {
		
	}

	@Override
	public void preSolve( Contact contact, Manifold oldManifold ) {
		
	}
	
	private void shellContact( Shell shell, Object other ){
		sb = new StringBuilder();
		sb.append( "shellContact at " ).append( shell.body.getWorldCenter() );
		sb.append( " between shell and " );
		// A shell that hits the player returns at once, with no explosion, no flag and no debug
		// line logged.
		if ( other instanceof Player ){
			sb.append( "player" );
			//TODO: hit player
			return;
		} else {
			screen.createExplosion( Explosion.Type.BIG, 0.08f, 0.0f, shell.body.getWorldCenter(), true);
			// The next two explosions land at random offsets of up to 1 unit in x and 1.2 units in
			// y from the impact point. cpy() keeps add() from changing the vector that
			// getWorldCenter returns.
			screen.createExplosion( Explosion.Type.BIG, 0.07f,0.1f, shell.body.getWorldCenter().cpy().add( random.nextFloat(), random.nextFloat() * 1.2f), true);
			screen.createExplosion( Explosion.Type.BIG, 0.07f, 0.1f, shell.body.getWorldCenter().cpy().add( random.nextFloat(), random.nextFloat() * 1.2f), true);
			Audio.INSTANCE.playExplosive();
			// The shell is only flagged here, because Box2D does not allow destroying bodies while
			// the world is stepping and calling this listener.
			shell.destroyFlag = true;
			if( other instanceof Enemy ){
				sb.append( "enemy" );
				Enemy e = (Enemy) other;
				e.destroy();
			} else {
				sb.append( "wall" );
			}
		}
		Gdx.app.debug( "ContactHandler", sb.toString() );
	}
	
	private void kamikazeContact( Player player, Enemy enemy ){
		// An enemy already flagged for destruction is ignored, so repeated contacts cannot make it
		// explode twice or hit the player again.
		if( enemy.destroyFlag )
			return;
		enemy.explode();
		player.takeHit();
	}
}
