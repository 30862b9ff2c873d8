/*
 * Drives the player's tank through the pad's axes and buttons and checks the results in Box2D
 * state, in the adapter's axis values and in the mocked Audio sounds. Each test starts its own
 * Main on the seed-42 level. Most tests render a fixed number of frames and then assert on the
 * outcome.
 */
package ixnolia.sykli4.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.AdditionalMatchers.gt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import java.util.List;

import org.junit.Test;

import ixnolia.sykli4.Audio;
import ixnolia.sykli4.GameTest;
import ixnolia.sykli4.controllers.DS4;
import ixnolia.sykli4.controllers.XB360;
import ixnolia.sykli4.level.Level;
import ixnolia.sykli4.screens.GameplayScreen;

public class TankTest extends GameTest {

	@Test
	public void throttleDrivesForwardAndTheTrackSoundFollows() throws Exception {
		startLevel(DS4_PAD);
		Vector2 start = screen().player.getPosition().cpy();
		// Earlier calls made during startup are discarded, so the verify below counts only volume
		// changes caused by driving.
		clearInvocations(Audio.tracks);

		// On the left stick's Y axis, -1 is forward; the test expects the tank to move toward +y.
		axis(DS4.AXIS_L3_Y, -1);
		frames(30);

		Vector2 moved = screen().player.getPosition().cpy().sub(start);
		assertTrue(moved.y > 1);
		assertEquals(0, moved.x, 0.1f);
		// gt(0.1f) requires at least one volume above 0.1, so the track sound has to grow with
		// speed and not merely be called.
		verify(Audio.tracks, atLeastOnce()).setVolume(anyLong(), gt(0.1f));
	}

	@Test
	public void aBrakeTurnsTheTankToItsSide() throws Exception {
		// positive angles turn left
		assertTrue(turnWithBrake(DS4_PAD, DS4.AXIS_L2, 1) > 0.05f);
		// Braking the right track turns the tank right, which gives a negative angle.
		assertTrue(turnWithBrake(DS4_PAD, DS4.AXIS_R2, 1) < -0.05f);
		// one Xbox trigger axis: positive brakes the left track, negative the right
		assertTrue(turnWithBrake(XBOX_PAD, XB360.AXIS_L2, 1) > 0.05f);
		assertTrue(turnWithBrake(XBOX_PAD, XB360.AXIS_R2, -1) < -0.05f);
	}

	private float turnWithBrake(String padName, int brakeAxis, float value) throws Exception {
		startLevel(padName);
		// With the throttle fully forward, the braked track holds back one side, and the tank
		// turns toward it.
		axis(XBOX_PAD.equals(padName) ? XB360.AXIS_L3_Y : DS4.AXIS_L3_Y, -1);
		axis(brakeAxis, value);
		frames(30);
		// Before any input the hull angle is about 0, so the sign of this angle after 30 frames
		// shows the direction of the turn.
		return physics().hullBody.getAngle();
	}

	@Test
	public void speedAndSpinAreCapped() throws Exception {
		startLevel(DS4_PAD);
		physics().hullBody.setLinearVelocity(0, 20);
		frames(1);
		// Starting from 20 units per second, one frame brings the speed down to 10 or less.
		assertTrue(screen().player.getVelocity().len() <= 10);

		physics().hullBody.setAngularVelocity(-5);
		frames(1);
		// Starting from -5 radians per second, one frame brings the spin back to -1.5 or above.
		assertTrue(physics().hullBody.getAngularVelocity() >= -1.5f);
	}

	@Test
	public void padAxesHaveADeadZone() throws Exception {
		start(DS4_PAD);
		// 0.05 falls inside the dead zone, and both the named axis value and the raw axis array
		// read 0.
		axis(DS4.AXIS_L3_Y, 0.05f);
		assertEquals(0, main.adapter.axisValues.get("throttle"), 0);
		assertEquals(0, main.adapter.axesArray[DS4.AXIS_L3_Y], 0);
		axis(DS4.AXIS_L3_Y, -0.2f);
		// -0.2 is outside the dead zone and passes through unchanged rather than rescaled.
		assertEquals(-0.2f, main.adapter.axisValues.get("throttle"), 0);
	}

	@Test
	public void rightStickTurnsTheTurretWithItsSound() throws Exception {
		startLevel(DS4_PAD);
		PlayerPhysics physics = physics();
		clearInvocations(Audio.traverse);

		axis(DS4.AXIS_R3_X, 1);
		frames(30);
		// Pushing the right stick fully right turns the turret joint to a negative angle within 30
		// frames.
		assertTrue(physics.turretJoint.getJointAngle() < -0.1f);
		assertTrue(physics.isTraversing);
		verify(Audio.traverse).play(0.3f);

		axis(DS4.AXIS_R3_X, 0);
		// Two frames are allowed after the stick returns to rest before traversing ends and the
		// sound stops.
		frames(2);
		assertFalse(physics.isTraversing);
		verify(Audio.traverse).stop();
	}

	@Test
	public void aShotNeedsTheReload() throws Exception {
		GameplayScreen screen = startLevel(DS4_PAD);
		// The shell and explosion lists are read after one rendered frame.
		frames(1);
		List<Shell> shells = field(screen, "shells");
		List<Explosion> explosions = field(screen, "explosions");
		clearInvocations(Audio.cannon);

		button(DS4.B_CROSS);
		assertEquals(1, shells.size());
		// A single shot adds one shell and three explosions.
		assertEquals(3, explosions.size());
		verify(Audio.cannon).play();

		// A second press straight after the shot fires nothing.
		button(DS4.B_R1);
		assertEquals(1, shells.size());
		// No frames run during this wait, so the reload is timed by the clock rather than by
		// rendered frames, and it finishes in under 1.9 s.
		Thread.sleep(1900);
		button(DS4.B_R1);
		assertEquals(2, shells.size());
	}

	@Test
	public void aShellExplodesOnAWall() throws Exception {
		GameplayScreen screen = startLevel(DS4_PAD);
		List<Shell> shells = field(screen, "shells");
		List<Explosion> explosions = field(screen, "explosions");
		Level level = level();
		int enemies = level.enemies.size();
		Vector2 start = level.getPlayerStartPos();
		clearInvocations(Audio.explosive);

		// from beside the tank to the walls on its left
		screen.createShell(new Vector2(start.x - 3.5f, start.y), new Vector2(-1, 0));
		Body shellBody = shells.get(0).body;
		// Gives the shell up to 60 frames to hit a wall; the loop ends early once the list is
		// empty.
		for (int i = 0; i < 60 && !shells.isEmpty(); i++)
			frames(1);

		assertTrue(shells.isEmpty());
		Array<Body> bodies = new Array<Body>();
		level.world.getBodies(bodies);
		// Removing the shell from the list alone is not enough; its body must also be gone from
		// the world.
		assertFalse(bodies.contains(shellBody, true));
		assertEquals(enemies, level.enemies.size());
		// The three explosions come from the hit on the wall, since no cannon shot was fired in
		// this test.
		assertEquals(3, explosions.size());
		verify(Audio.explosive, atLeastOnce()).play(0.6f);
	}

	@Test
	public void aShellDestroysAnEnemy() throws Exception {
		GameplayScreen screen = startLevel(DS4_PAD);
		frames(1);
		Vector2 start = level().getPlayerStartPos();
		// beside the tank, on the ground that the start keeps clear of walls
		Enemy enemy = new Enemy(level(), start.x + 3.5f, start.y - 3);
		level().enemies.add(enemy);
		// Fired straight down from 3 units above the enemy, which stands in the same column.
		screen.createShell(new Vector2(start.x + 3.5f, start.y), new Vector2(0, -1));

		// Five frames are enough for the shell to hit, and both the enemy and the shell are
		// removed.
		frames(5);
		assertFalse(level().enemies.contains(enemy));
		assertTrue(((List<?>) field(screen, "shells")).isEmpty());
	}
}
