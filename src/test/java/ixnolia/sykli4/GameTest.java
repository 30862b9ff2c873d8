/*
 * Base class for the game tests: it builds one headless libGDX application per JVM and puts mocks
 * in place of GL, graphics, input and audio. The GL mock hands out handles and reports that
 * shaders compile and programs link. Tests then call start or startLevel, which gives Controllers
 * a mocked pad and runs Main.create. After that, button, axis and key drive Main much as a pad or
 * keyboard would, and frames calls Main.render once for each frame. The field helpers read private
 * state by reflection.
 */
package ixnolia.sykli4;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.mockito.stubbing.Answer;

import ixnolia.sykli4.entities.Player;
import ixnolia.sykli4.entities.PlayerPhysics;
import ixnolia.sykli4.level.Level;
import ixnolia.sykli4.screens.GameplayScreen;

/**
 * Runs the game as Main joins it, without a display: a headless application whose own listener
 * does nothing, a mocked GL that compiles every shader, and a test pad handed to Controllers.
 */
public abstract class GameTest {
	public static final String DS4_PAD = "Wireless Controller";
	public static final String XBOX_PAD = "XBOX 360 For Windows (Controller)";

	/**
	 * Set by the application's overridden exit, so a test can check that the game asked to quit
	 * without stopping the JVM.
	 */
	protected static boolean exited;
	/**
	 * Static because the Input mock's answer, made once in startHeadless, reads it for every test
	 * instance.
	 */
	private static final Set<Integer> keysJustPressed = new HashSet<Integer>();

	protected Main main;
	protected Controller pad;
	/**
	 * Filled by the pad mock's addListener answer; button and axis call these listeners directly,
	 * in the order they were added.
	 */
	private final Array<ControllerListener> padListeners = new Array<ControllerListener>();

	@BeforeClass
	public static void startHeadless() {
		// Gdx.app is static, so the first test class sets everything up and later classes reuse
		// the same mocks.
		if (Gdx.app != null)
			return;
		// The application's own listener does nothing; Main is never handed to it and runs only
		// when tests call create and render.
		new HeadlessApplication(new ApplicationAdapter() {
		}) {
			// Recording the call instead of shutting down lets quitButtonExits assert that exit
			// was called.
			@Override
			public void exit() {
				exited = true;
			}
		};
		Gdx.app.setLogLevel(Application.LOG_ERROR);

		GL20 gl = mock(GL20.class);
		// A nonzero handle is needed here; the GL mock would otherwise return 0 for these calls.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// The third argument of glGetShaderiv and glGetProgramiv is the IntBuffer that receives
		// the status, and writing 1 at index 0 makes the compile and link checks succeed.
		Answer<Void> success = inv -> {
			((IntBuffer) inv.getArgument(2)).put(0, 1);
			return null;
		};
		doAnswer(success).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(success).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		Gdx.gl = Gdx.gl20 = gl;

		Graphics graphics = mock(Graphics.class);
		// A 1280×720 window running at a fixed 1/60 s per frame, so physics steps are the same in
		// every run.
		when(graphics.getWidth()).thenReturn(1280);
		when(graphics.getHeight()).thenReturn(720);
		when(graphics.getDeltaTime()).thenReturn(1 / 60f);
		Gdx.graphics = graphics;

		Input input = mock(Input.class);
		when(input.isKeyJustPressed(anyInt())).thenAnswer(inv -> keysJustPressed.contains(inv.<Integer>getArgument(0)));
		Gdx.input = input;

		// each sound is a mock, so tests can verify what is played
		Gdx.audio = mock(com.badlogic.gdx.Audio.class, RETURNS_MOCKS);
	}

	/** Hands Controllers these pads, as a backend would. */
	protected static void connect(Controller... pads) throws Exception {
		ControllerManager manager = mock(ControllerManager.class);
		when(manager.getControllers()).thenReturn(new Array<Controller>(pads));
		// Controllers keeps one manager per Application in this private map; putting the mock
		// under Gdx.app makes Controllers.getControllers return exactly these pads. An empty call
		// gives an empty list.
		ObjectMap<Application, ControllerManager> managers = field(Controllers.class, null, "managers");
		managers.put(Gdx.app, manager);
	}

	/** Starts Main with one pad of this name, on a 40×40 level from seed 42. */
	protected void start(String padName) throws Exception {
		// Reset because exited is static and would otherwise carry over from an earlier test.
		exited = false;
		pad = mock(Controller.class);
		when(pad.getName()).thenReturn(padName);
		doAnswer(inv -> {
			padListeners.add(inv.getArgument(0));
			return null;
		}).when(pad).addListener(any());
		connect(pad);

		// Written before create so that Main reads size 40 and seed 42 when it builds the level.
		Preferences pref = Gdx.app.getPreferences("sykli4.xml");
		pref.putInteger("size", 40);
		pref.putLong("seed", 42);
		main = new Main();
		main.create();
	}

	/** Starts Main and leaves the start screen with a button, as a player does. */
	protected GameplayScreen startLevel(String padName) throws Exception {
		start(padName);
		// A DS4 pad opens on the start screen, and any button leaves it; an Xbox pad is already in
		// the game, so no button is sent.
		if (!(main.getScreen() instanceof GameplayScreen))
			button(1);
		return screen();
	}

	protected GameplayScreen screen() {
		return (GameplayScreen) main.getScreen();
	}

	protected Level level() throws Exception {
		return field(screen(), "level");
	}

	protected PlayerPhysics physics() throws Exception {
		return field(screen().player, "physics");
	}

	protected void button(int index) {
		// Each loop runs over a copy, so the listeners that hear this press are fixed up front; a
		// listener added while the press is handled, for example by a new screen, does not also
		// hear it.
		for (ControllerListener listener : new Array<ControllerListener>(padListeners))
			listener.buttonDown(pad, index);
		for (ControllerListener listener : new Array<ControllerListener>(padListeners))
			listener.buttonUp(pad, index);
	}

	protected void axis(int index, float value) {
		for (ControllerListener listener : padListeners)
			listener.axisMoved(pad, index, value);
	}

	/** One frame with the key just pressed. */
	protected void key(int keycode) {
		// The key counts as just pressed for exactly one render, the same way libGDX reports
		// isKeyJustPressed.
		keysJustPressed.add(keycode);
		frames(1);
		keysJustPressed.clear();
	}

	protected void frames(int count) {
		for (int i = 0; i < count; i++)
			main.render();
	}

	protected static <T> T field(Object owner, String name) throws Exception {
		return field(owner.getClass(), owner, name);
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Class<?> type, Object owner, String name) throws Exception {
		// getDeclaredField sees only fields declared by that class itself, so the search climbs
		// the superclasses; guiCamera, for example, is read from a GameplayScreen.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached only when no class in the chain declares the name.
		throw new NoSuchFieldException(name);
	}
}
