/*
 * An enemy tank that each update casts a ray from its center to the player and copies its body
 * onto its sprite through Entity. While the nearest non-enemy fixture on that ray is the player,
 * it snaps to face the player and drives forward, faster the longer the player has stayed in
 * sight. Removal is only signalled through destroyFlag, by destroy or by explode, which also
 * spawns three silent big explosions through the gameplay screen.
 */
package ixnolia.sykli4.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

import java.util.Random;

import ixnolia.sykli4.BodyFactory;
import ixnolia.sykli4.level.Level;
import ixnolia.sykli4.screens.GameplayScreen;

public class Enemy extends Entity {
	/**
	 * Loaded once when the class is first used and shared by every enemy, so a GL context must
	 * already exist at that point.
	 */
	private static Texture texture = new Texture(Gdx.files.internal("img/otus.png"));
	private final GameplayScreen screen;
	private RayCastCallback rayCallback;
	public boolean destroyFlag = false;
	public boolean isPlayerVisible = false;
	private Random random = new Random();
	private Vector2 rayCastP1;
	private Vector2 rayCastP2;
	/**
	 * Seconds of sight: grows while the player is visible, shrinks while hidden and is floored at
	 * 0.
	 */
	private float visibleTime = 0;


	public Enemy(Level level, float x, float y) {
		super(level);

		// The level's current screen must be a GameplayScreen, or this cast throws.
		screen = (GameplayScreen) level.main.getScreen();
		sprite = new Sprite(texture);
		createPhysics(x, y);
		rayCallback = new playerHitCallback();
	}

	private void createPhysics(float x, float y) {

		body = BodyFactory.INSTANCE.createTankBody(world, this, x, y);
		body.setSleepingAllowed(true);

		// collision shape creation
		CircleShape shape = new CircleShape();
		shape.setRadius(1f);

		// fixture creation and binding
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 1f;
		fixtureDef.restitution = 1f;
		fixtureDef.friction = 0f;

		body.createFixture(fixtureDef);

	}

	public void destroy() {
		destroyFlag = true;
		Gdx.app.debug("Enemy","destroyed at " + body.getWorldCenter());
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		castRay();

		if (isPlayerVisible) {
			visibleTime += delta;
			turnToPlayer();
			moveToPlayer();
		} else {
			visibleTime -= delta;
			if (visibleTime < 0) visibleTime = 0;
		}



	}

	private void moveToPlayer() {
		// Local +y is forward; speed is 4 * visibleTime / 2, so after 1.5 s in sight the tank
		// moves at 3 units per second, and the speed keeps growing while the player stays visible.
		Vector2 vec = body.getWorldVector(new Vector2(0f, 4f)).scl(visibleTime / 2);
		body.setLinearVelocity(vec);
	}

	private void turnToPlayer() {

		Vector2 playerPos = screen.player.getPosition();
		Vector2 toTarget = playerPos.sub(body.getWorldCenter());

		// atan2(-x, y) is the angle that turns local +y toward the target; a target straight to
		// the right (x=1, y=0) gives -π/2.
		float desiredAngle = (float) Math.atan2(-toTarget.x, toTarget.y);
		body.setTransform(body.getPosition(), desiredAngle);

	}

	private void castRay() {
		rayCastP1 = body.getWorldCenter();
		rayCastP2 = screen.player.getPosition();
		// If the ray reports no fixture, isPlayerVisible keeps its value from the previous frame.
		world.rayCast(rayCallback, rayCastP1, rayCastP2);
	}

	private class playerHitCallback implements RayCastCallback {

		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {

			// Returning -1 filters the fixture out, so the ray continues through other enemies.
			if (fixture.getBody().getUserData() instanceof Enemy) return -1;		// ignore other enemies
			if (fixture.getBody().getUserData() instanceof Player) {
				isPlayerVisible = true;
			} else {
				isPlayerVisible = false;
			}
			// Returning fraction clips the ray, so only closer hits are reported afterwards and
			// the flag ends up set by the nearest non-enemy fixture.
			return fraction;
		}
	}

	public void explode() {
		screen.createExplosion(Explosion.Type.BIG, 0.08f, 0f, body.getWorldCenter(), false);
		// Offsets come from nextFloat in [0, 1), so these two appear up to 1 unit right and 1.2
		// units up, 0.1 s after the first.
		screen.createExplosion(Explosion.Type.BIG, 0.07f, 0.1f, body.getWorldCenter().cpy().add(random.nextFloat(), random.nextFloat()*1.2f), false);
		screen.createExplosion(Explosion.Type.BIG, 0.07f, 0.1f, body.getWorldCenter().cpy().add(random.nextFloat(), random.nextFloat()*1.2f), false);
		destroyFlag = true;
	}
}
