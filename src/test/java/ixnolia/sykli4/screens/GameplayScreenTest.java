/*
 * Exercises GameplayScreen's HUD text, the aim line, the debug and zoom keys, and F12, which
 * builds a new level. Fonts are swapped for Mockito spies so that draw calls can be checked, and
 * the old world is wrapped in a spy so that its dispose can be verified. Private fields are read
 * through GameTest.field.
 */
package ixnolia.sykli4.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.startsWith;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.List;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockMakers;

import ixnolia.sykli4.GameTest;
import ixnolia.sykli4.controllers.DS4;
import ixnolia.sykli4.level.Level;

public class GameplayScreenTest extends GameTest {

	@Test
	public void hudShowsFpsAndHitPointsAndF2TogglesTheInfo() throws Exception {
		GameplayScreen screen = startLevel(DS4_PAD);
		// The spies go into Main before the first frame so that the screen draws with them.
		main.visitor24 = spy(main.visitor24);
		main.visitor48 = spy(main.visitor48);
		frames(1);
		verify(main.visitor24).draw(any(Batch.class), startsWith("FPS: "), anyFloat(), anyFloat());
		// At full health the HUD shows "HP: 100" in the 48-size font.
		verify(main.visitor48).draw(any(Batch.class), eq("HP: 100"), anyFloat(), anyFloat());
		// The velocity info is hidden until F2 is pressed.
		verify(main.visitor24, never()).draw(any(Batch.class), startsWith("velocity"), anyFloat(), anyFloat());

		key(Input.Keys.F2);
		// key uses up its own frame handling F2, so one more frame is needed to draw the info.
		frames(1);
		ArgumentCaptor<Float> x = ArgumentCaptor.forClass(Float.class);
		verify(main.visitor24).draw(any(Batch.class), startsWith("velocity"), x.capture(), anyFloat());
		OrthographicCamera gui = field(screen, "guiCamera");
		// beside the axis lines, inside the window
		assertTrue(x.getValue() > gui.position.x - gui.viewportWidth / 2 + 16);
	}

	@Test
	public void aimButtonTogglesTheAimLine() throws Exception {
		GameplayScreen screen = startLevel(DS4_PAD);
		assertTrue(screen.drawAimLine);
		button(DS4.B_TRIANGLE);
		assertFalse(screen.drawAimLine);
		button(DS4.B_TRIANGLE);
		assertTrue(screen.drawAimLine);
	}

	@Test
	public void f1TogglesBox2dDebugDrawingAndF5ToF8SetTheZoom() throws Exception {
		GameplayScreen screen = startLevel(DS4_PAD);
		key(Input.Keys.F1);
		// Each F1 press flips the flag; the frame rendered in between draws with the debug view
		// on.
		assertTrue((Boolean) field(screen, "showDebugInfo"));
		frames(1);
		key(Input.Keys.F1);
		assertFalse((Boolean) field(screen, "showDebugInfo"));

		key(Input.Keys.F8);
		// F8 sets a viewport height of 6 × 64 × 8 = 3072, and F5 brings it back to 64 × 8 = 512.
		assertEquals(6 * 64 * 8, ((OrthographicCamera) field(screen, "worldCamera")).viewportHeight, 0);
		key(Input.Keys.F5);
		assertEquals(64 * 8, ((OrthographicCamera) field(screen, "worldCamera")).viewportHeight, 0);
	}

	@Test
	public void f12MakesANewLevelWithTheTankOnIt() throws Exception {
		GameplayScreen screen = startLevel(DS4_PAD);
		Level old = level();
		// World is final: only the inline mock maker can spy on it
		World oldWorld = old.world = mock(World.class, withSettings().spiedInstance(old.world)
				.defaultAnswer(CALLS_REAL_METHODS).mockMaker(MockMakers.INLINE));
		frames(1);
		// a shell still in flight when the level goes
		button(DS4.B_CROSS);
		// F12 arrives while that shell is still in the list.
		key(Input.Keys.F12);

		Level level = level();
		assertNotSame(old, level);
		// The old level loses its world after dispose, and the shell list is emptied along with
		// it.
		assertNull(old.world);
		verify(oldWorld).dispose();
		assertTrue(((List<?>) field(screen, "shells")).isEmpty());
		assertEquals(40, level.terrainTiles.length);
		// The tank is placed within 0.2 units of the new level's start.
		assertEquals(0, level.getPlayerStartPos().dst(screen.player.getPosition()), 0.2f);
		Array<Body> bodies = new Array<Body>();
		level.world.getBodies(bodies);
		assertTrue(bodies.contains(physics().hullBody, true));
		// The hull body now lives in the new world rather than the disposed one.
		assertSame(level.world, physics().hullBody.getWorld());
		// Ten more frames check that the new level renders without failing.
		frames(10);
	}
}
