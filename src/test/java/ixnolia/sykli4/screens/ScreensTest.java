/*
 * Checks the flow between screens: startup with no pad, the DS4 start screen, an Xbox pad going
 * straight into the game, game over reached by Escape or by losing all hit points, and the quit
 * button. The game-over screen is reached only by rendering frames, which
 * renderUntilGameOverScreen counts.
 */
package ixnolia.sykli4.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Input;

import org.junit.Test;

import ixnolia.sykli4.GameTest;
import ixnolia.sykli4.Main;
import ixnolia.sykli4.controllers.DS4;
import ixnolia.sykli4.controllers.XB360;

public class ScreensTest extends GameTest {

	@Test
	public void withoutPadTheGameStops() throws Exception {
		// No pads are connected, so create must throw this exact message.
		connect();
		try {
			new Main().create();
			fail();
		} catch (RuntimeException e) {
			assertEquals("no controller found", e.getMessage());
		}
	}

	@Test
	public void ds4StartScreenWaitsForAButton() throws Exception {
		start(DS4_PAD);
		// Frames alone do not leave the start screen; only a button does.
		frames(3);
		assertTrue(main.getScreen() instanceof StartScreen);
		button(DS4.B_SQUARE);
		assertTrue(main.getScreen() instanceof GameplayScreen);
	}

	@Test
	public void xboxPadGoesStraightToTheGame() throws Exception {
		start(XBOX_PAD);
		assertTrue(main.getScreen() instanceof GameplayScreen);
	}

	@Test
	public void escapeEndsTheGameAndAButtonStartsANewLevel() throws Exception {
		GameplayScreen first = startLevel(DS4_PAD);
		key(Input.Keys.ESCAPE);
		assertTrue((Boolean) field(first, "gameOver"));
		// Frames must pass while the explosions finish, so the switch takes more than one frame.
		assertTrue(renderUntilGameOverScreen() > 1);

		button(DS4.B_CIRCLE);
		assertTrue(main.getScreen() instanceof GameplayScreen);
		assertNotSame(first, main.getScreen());
		// The new game starts with full health, not with the old screen's state.
		assertEquals(100, screen().player.hitPoints);
	}

	@Test
	public void zeroHitPointsEndTheGame() throws Exception {
		startLevel(DS4_PAD);
		// Ten hits bring the player from 100 to 0; one frame is then enough to set gameOver.
		for (int i = 0; i < 10; i++)
			screen().player.takeHit();
		frames(1);
		assertTrue((Boolean) field(screen(), "gameOver"));
		renderUntilGameOverScreen();
	}

	@Test
	public void quitButtonExits() throws Exception {
		start(XBOX_PAD);
		button(XB360.B_BACK);
		// The Back button ends the game through Gdx.app.exit.
		assertTrue(exited);
	}

	/** Renders until the explosions end and the game-over screen shows; returns the frames taken. */
	private int renderUntilGameOverScreen() {
		// Each frame first confirms that the game-over screen has not appeared yet, and the loop
		// gives up after 299 frames.
		for (int frame = 1; frame < 300; frame++) {
			assertFalse(main.getScreen() instanceof GameOverScreen);
			frames(1);
			if (main.getScreen() instanceof GameOverScreen)
				return frame;
		}
		throw new AssertionError("no game-over screen");
	}
}
