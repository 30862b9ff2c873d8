/*
 * Base class for physics-backed sprites: a subclass sets body and sprite, and update copies the
 * body's center and angle onto the sprite, dividing world coordinates by Main.boxWorldRatio. The
 * helpers split a body's velocity along its local axes.
 */
package ixnolia.sykli4.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ixnolia.sykli4.Main;
import ixnolia.sykli4.level.Level;

public abstract class Entity {
	public Sprite sprite;
	public World world;
	public Body body;
	public Level level;

	protected Entity(Level level) {
		this.level = level;
		this.world = level.world;
	}

	public void update(float delta) {

		// A subclass must create body and sprite before the first update, or these calls fail on
		// null.
		float x = body.getWorldCenter().x / Main.boxWorldRatio;
		float y = body.getWorldCenter().y / Main.boxWorldRatio;
		sprite.setCenter(x, y);
		sprite.setRotation((float) Math.toDegrees(body.getAngle()));
	}

	public void draw(SpriteBatch batch) {
		sprite.draw(batch);
	}

	protected Vector2 getLateralVelocity(Body b) {
		Vector2 currentRightNormal = b.getWorldVector(new Vector2(1, 0));
		// Projects the velocity onto the body's local x axis; a body facing up and moving at (3,
		// 4) has lateral velocity (3, 0).
		return currentRightNormal.scl(currentRightNormal.dot(b.getLinearVelocity()));
	}

	protected Vector2 getForwardVelocity(Body b) {
		Vector2 currentRightNormal = b.getWorldVector(new Vector2(0, 1));
		return currentRightNormal.scl(currentRightNormal.dot(b.getLinearVelocity()));
	}
}
