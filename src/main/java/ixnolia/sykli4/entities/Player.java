/*
 * The player's tank: three sprites (hull, turret, gun) drawn over a PlayerPhysics object that owns
 * the bodies and joints. Each update checks for death, applies movement and turret input from the
 * axis map, copies body transforms to the sprites, casts an aim ray from the muzzle and sets track
 * volume from speed and spin. Shooting is gated by canShoot, which a Timer restores 1.8 s after a
 * shot. Shells and explosions go through GameplayScreen, and when hit points run out explode tells
 * it the game is over.
 */
package ixnolia.sykli4.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Timer;

import java.util.Map;
import java.util.Random;

import ixnolia.sykli4.Audio;
import ixnolia.sykli4.Main;
import ixnolia.sykli4.level.Level;
import ixnolia.sykli4.screens.GameplayScreen;

/**
 * Player tank integrates the player tank physics and graphics
 */
public class Player {
	private final Level level;
	private Vector2 rayCastP1;
	private Vector2 rayCastP2;
	private final Sprite hullSprite;
	private final Sprite turretSprite;
	/**
	 * Each takeHit removes 10, so ten hits bring 100 to 0 and the next update triggers explode.
	 */
	public int hitPoints = 100;
	/**
	 * Makes explode run only once and hides all sprites in draw from then on.
	 */
	private boolean isExploding = false;
	private boolean engineStarted = false;

	@SuppressWarnings("FieldCanBeLocal")
	private final World world;
	private final GameplayScreen screen;
	private final Sprite gunSprite;

	RayCastCallback rayCallback;
	/**
	 * Fraction of the 200-unit aim ray up to the nearest hit; 1 when nothing is hit.
	 */
	private float rayFraction = 1.0f;
	private Vector2 currentRayTarget;
	private Timer reloadTimer = new Timer();
	private Timer engineStartTimer = new Timer();
	private boolean canShoot = true;
	Main main;

	@SuppressWarnings("FieldCanBeLocal")
	private Random random = new Random();
	private final PlayerPhysics physics;


	public Player(Main main, GameplayScreen screen, Level level, Vector2 pos) {

		this.main = main;
		this.screen = screen;
		world = level.world;
		this.level = level;

		// graphics
		Texture tx = new Texture(Gdx.files.internal("img/hull.png"));
		hullSprite = new Sprite(tx);
		tx = new Texture(Gdx.files.internal("img/turret.png"));
		turretSprite = new Sprite(tx);
		tx = new Texture(Gdx.files.internal("img/gun.png"));
		gunSprite = new Sprite(tx);
		// physics
		physics = new PlayerPhysics(main, level, this);
		physics.createBodiesAndFixtures(pos.x, pos.y);
		// Joints link the bodies made just above, so they are created afterwards, and the turret
		// motor torque is set only once createJoints has run.
		physics.createJoints();

		physics.turretJoint.setMaxMotorTorque(50_000.0f);

		// callback for storing ray hit distance to rayFraction
		rayCallback = new RayCastCallback() {
			@Override
			public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
				// Box2D may report hits in any order; returning fraction clips the ray, so the
				// values left are those of the nearest hit. If nothing is hit, both keep the values
				// turretRayCast reset them to.
				rayFraction = fraction;
				currentRayTarget = point;
				return fraction;
			}
		};

		startEngine();
	}


	public void update(float delta, Map<String, Float> axisMap) {
		if (hitPoints <= 0 && !isExploding) {
			explode();
			isExploding = true;
		}

		physics.updateMovement(delta, axisMap);

		physics.updateTurret(delta);
		updateSprites();
		turretRayCast();


		// engine sound

		float vel = getVelocity().len()/10;
		float volume = vel + Math.abs(physics.hullBody.getAngularVelocity());
		Audio.INSTANCE.changeTrackVolume(volume);
	}



	/**
	 * Updates sprite positions and rotations according to physics
	 */
	private void updateSprites() {
		Body hullBody = physics.hullBody;
		Body turretBody = physics.turretBody;

		float x = hullBody.getWorldCenter().x / Main.boxWorldRatio;
		float y = hullBody.getWorldCenter().y / Main.boxWorldRatio;

		hullSprite.setCenter(x, y);
		hullSprite.setRotation((float) Math.toDegrees(hullBody.getAngle()));

		x = turretBody.getWorldCenter().x / Main.boxWorldRatio;
		y = turretBody.getWorldCenter().y / Main.boxWorldRatio;

		turretSprite.setCenter(x, y);
		turretSprite.setRotation((float) Math.toDegrees(turretBody.getAngle()));


		// The gun sits at the gunCenter offset in the turret's local frame and turns with the
		// turret.
		Vector2 vec = turretBody.getWorldPoint(physics.gunCenter);
		x = vec.x / Main.boxWorldRatio;
		y = vec.y / Main.boxWorldRatio;
		gunSprite.setCenter(x, y);
		gunSprite.setRotation((float) Math.toDegrees(physics.turretBody.getAngle()));

	}

	public void draw(SpriteBatch batch) {
		if (!isExploding) {
			hullSprite.draw(batch);
			gunSprite.draw(batch);
			turretSprite.draw(batch);
		}
	}


	/**
	 * Draws a line from the muzzle to where the turret ray hits
	 * @param shapeRenderer level shapeRenderer used for drawing
	 */
	public void drawAimLine(ShapeRenderer shapeRenderer) {
		// rayCastP1 is set by turretRayCast, so at least one update must come before this call.
		Vector2 vec = rayCastP1.cpy();
		// The line ends 200 * rayFraction along the turret's forward axis; a fraction of 0.25
		// draws 50 units.
		vec.add(physics.turretBody.getWorldVector(new Vector2(0, 1).scl(200 * rayFraction)));
		shapeRenderer.setColor(0.9f, 0.9f, 0.9f, 0.3f);
		// Both ends are multiplied by 8 for the renderer; cpy keeps rayCastP1 unchanged for shoot.
		shapeRenderer.line(rayCastP1.cpy().scl(8f), vec.scl(8f));
	}

	/**
	 * Cast ray 200 m from the muzzle in the turret direction.
	 */
	private void turretRayCast() {
		rayCastP1 = physics.turretBody.getWorldPoint(physics.gunMuzzle.cpy());
		rayCastP2 = rayCastP1.cpy();
		rayCastP2.add(physics.turretBody.getWorldVector(new Vector2(0, 1)).scl(200f));
		// Reset before each cast so a miss leaves the full 200-unit length and no target.
		rayFraction = 1.0f;
		currentRayTarget = null;
		world.rayCast(rayCallback, rayCastP1, rayCastP2);
	}

	public void shoot() {

		if (canShoot) {
			canShoot = false;
			// The Timer re-enables firing 1.8 s later; shots requested in between are ignored.
			reloadTimer.scheduleTask(new Timer.Task() {
				@Override
				public void run() {
					canShoot = true;
				}
			}, 1.8f);

			Body tb = physics.turretBody;
			// The direction is the turret-local vector (0, 1.5) turned into world space, so it has
			// length 1.5.
			screen.createShell(rayCastP1, tb.getWorldVector(new Vector2(0, 1).add(0, 0.5f)));
			Audio.INSTANCE.playCannon();
			Vector2 m = physics.gunMuzzle;
			// Three muzzle flashes step 0.4 units forward along the barrel with delays 0, 0.02 and
			// 0.05 s.
			screen.createExplosion(Explosion.Type.SMALL, 0.02f, 0f, tb.getWorldPoint(m), true);
			screen.createExplosion(Explosion.Type.SMALL, 0.02f, 0.02f, tb.getWorldPoint(m.cpy().add(0,.4f)), true);
			screen.createExplosion(Explosion.Type.SMALL, 0.02f, 0.05f, tb.getWorldPoint(m.cpy().add(0,.8f)), true);

			// Logs "null" when the aim ray hit nothing.
			Gdx.app.debug("shot at target", String.valueOf(currentRayTarget));
		}
	}

	public Vector2 getVelocity() {
		// Projection of the hull's velocity onto its local +y axis.
		return physics.getForwardVelocity(physics.hullBody);
	}

	public Vector2 getPosition() {
		return physics.hullBody.getWorldCenter();
	}

	public void dispose() {
		physics.dispose();
		Audio.INSTANCE.stopVehiclehum();
		Audio.INSTANCE.stopTrackSound();
		// Each Player loads its own textures in the constructor, so they are released here.
		hullSprite.getTexture().dispose();
		turretSprite.getTexture().dispose();
		gunSprite.getTexture().dispose();
	}

	public void takeHit() {
			hitPoints -= 10;
			Audio.INSTANCE.play(Audio.metal, 1.0f, 0.8f, 0f);
			Audio.INSTANCE.play(Audio.metal, 1.0f, 1.2f, 0f);
			Audio.INSTANCE.play(Audio.metal, 1.0f, 1.5f, 0f);
	}

	public void explode() {

		// Four huge explosions with sound, three silent big ones offset up to 2.5 units on each
		// axis, and a last big one after 0.5 s; every position is read from the hull before
		// dispose runs below.
		screen.createExplosion(Explosion.Type.HUGE, 0.08f, 0f, getPosition(), true);
		screen.createExplosion(Explosion.Type.HUGE, 0.07f, 0.1f, getPosition().cpy().add(random.nextFloat()*2.5f, random.nextFloat()*2.5f), true);
		screen.createExplosion(Explosion.Type.HUGE, 0.1f, 0.1f, getPosition().cpy().add(random.nextFloat()*2.5f, random.nextFloat()*2.5f), true);
		screen.createExplosion(Explosion.Type.HUGE, 0.11f, 0.1f, getPosition().cpy().add(random.nextFloat()*2.5f, random.nextFloat()*2.5f), true);

		screen.createExplosion(Explosion.Type.BIG, 0.07f, 0.1f, getPosition().cpy().add(random.nextFloat()*2.5f, random.nextFloat()*2.5f), false);
		screen.createExplosion(Explosion.Type.BIG, 0.1f, 0.11f, getPosition().cpy().add(random.nextFloat()*2.5f, random.nextFloat()*2.5f), false);
		screen.createExplosion(Explosion.Type.BIG, 0.11f, 0.12f, getPosition().cpy().add(random.nextFloat()*2.5f, random.nextFloat()*2.5f), false);

		screen.createExplosion(Explosion.Type.BIG, 0.08f, 0.5f, getPosition(), true);
		dispose();
		screen.gameOver();

		Audio.INSTANCE.stopVehiclehum();
		Audio.INSTANCE.stopTrackSound();
		// Traverse sound is stopped only here, not in dispose.
		Audio.INSTANCE.stopTraverseSound();

	}


	public void startEngine() {
		// The start sound plays at once; 0.9 s later the looping hum begins and engineStarted is
		// set, while track sound starts right away.
		Audio.INSTANCE.play(Audio.start, 1.0f);
		engineStartTimer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				Audio.INSTANCE.loopVehicleHum(0.2f,0.8f, 0.0f);
				engineStarted = true;
			}
		}, 0.9f);

		Audio.INSTANCE.startTrackSound();
	}
}
