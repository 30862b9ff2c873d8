/*
 * Builds Box2D bodies for walls, tanks and shells in a given World. Each method fills a body def,
 * creates the body, then adds fixtures, and it disposes a temporary shape once the fixture that
 * uses it exists. createTankBody returns a body with no fixtures, so callers attach hull parts
 * with createTankFixture after creating the body.
 */
package ixnolia.sykli4;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import ixnolia.sykli4.entities.Player;

public enum BodyFactory {
	INSTANCE; // ref.BodyFactory.INSTANCE.create...

	public Body createStaticBodyAndFixture( World world,
			float x, float y, float width, float height )
	{
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set( x, y );
		bodyDef.allowSleep = true;
		// Walls start asleep and, being static, never move, so they cost no simulation time until
		// something touches them.
		bodyDef.awake = false;
		
		Body body = world.createBody( bodyDef );
		
		PolygonShape poly = new PolygonShape();
		// For example, width 2 and height 1 give a 4 by 2 box centered on (x, y).
		poly.setAsBox( width, height ); // PolygonShapes use half-width and half-height

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = poly;
		fixtureDef.density = 0.5f;
		fixtureDef.friction = 0.3f;
		fixtureDef.restitution = 0.1f;
		
		body.createFixture( fixtureDef );
		poly.dispose();
		
		return body;
	}
	
	// userData links the body back to the object that owns it
	public Body createTankBody( World world, Object userData, float x, float y ){
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set( x, y );
		bodyDef.allowSleep = false;
		bodyDef.active = true;
		bodyDef.angularDamping = 0f;
		bodyDef.linearDamping = 0f;
		
		Body body = world.createBody( bodyDef );
		body.setUserData( userData );
		return body;
	}
	
	public Body createTankBody( World world, Player player, Vector2 pos ){
		return createTankBody( world, player, pos.x, pos.y );
	}

	/**
	 * Adds one tank part with the caller's shape and density; the caller keeps the shape and must
	 * dispose it.
	 */
	public Fixture createTankFixture( World world, Body body, PolygonShape poly, float density ){
		
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = density;
		fixtureDef.shape = poly;
		fixtureDef.friction = 0.2f;
		fixtureDef.restitution = 0.0f;
		// Box2D never collides two fixtures that share the same negative group index, so every
		// fixture made here passes through every other fixture made here, including those of other
		// tanks.
		fixtureDef.filter.groupIndex = -2;
		
		return body.createFixture( fixtureDef );
	}
	
	public Body createBullet(World world, Vector2 origin) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set( origin );
		// Turns on continuous collision detection, so a fast shell cannot pass through a thin wall
		// between two steps.
		bodyDef.bullet = true;
		bodyDef.allowSleep = false;
		bodyDef.active = true;

		Body body = world.createBody( bodyDef );
		
		CircleShape shape = new CircleShape();
		shape.setRadius( 0.4f );
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 1;
		fixtureDef.shape = shape;
		fixtureDef.friction = 0.2f;
		fixtureDef.restitution = 0.0f;

		body.createFixture( fixtureDef );
		shape.dispose();
		
		return body;
	}
	
}
