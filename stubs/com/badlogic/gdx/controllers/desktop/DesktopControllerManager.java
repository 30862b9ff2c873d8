/*
 * Stand-in for the desktop gamepad backend of gdx-controllers, whose DesktopControllerManager
 * gdx-controllers loads by this name on desktop. It is built only with the Maven profile "stubs",
 * for machines without a gamepad: it is itself the one Controller it offers, driven by the
 * keyboard, and sends the axis and button indices of DS4.java, or of XB360.java when its name
 * starts with "XBOX". The name comes from the system property "gamepad".
 */
package com.badlogic.gdx.controllers.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;

import ixnolia.sykli4.controllers.DS4;
import ixnolia.sykli4.controllers.XB360;

public class DesktopControllerManager extends InputAdapter implements ControllerManager, Controller {

	private final String name = System.getProperty("gamepad", "Wireless Controller (keyboard stand-in)");
	private final boolean xbox = name.startsWith("XBOX");
	private final Array<Controller> controllers = new Array<Controller>();
	// the manager's listeners and the pad's are one list: both hear every input
	private final Array<ControllerListener> listeners = new Array<ControllerListener>();
	private final float[] axes = new float[8];
	private final IntSet pressed = new IntSet();

	public DesktopControllerManager() {
		controllers.add(this);
		if (!xbox) {
			// DS4 triggers rest at -1
			axes[DS4.AXIS_L2] = -1;
			axes[DS4.AXIS_R2] = -1;
		}
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public boolean keyDown(int keycode) {
		return key(keycode, true);
	}

	@Override
	public boolean keyUp(int keycode) {
		return key(keycode, false);
	}

	private boolean key(int keycode, boolean down) {
		float brakeReleased = xbox ? 0 : -1;
		switch (keycode) {
			case Keys.W: return axis(xbox ? XB360.AXIS_L3_Y : DS4.AXIS_L3_Y, down ? -1 : 0);
			case Keys.S: return axis(xbox ? XB360.AXIS_L3_Y : DS4.AXIS_L3_Y, down ? 1 : 0);
			case Keys.Q: return axis(xbox ? XB360.AXIS_R3_X : DS4.AXIS_R3_X, down ? -1 : 0);
			case Keys.E: return axis(xbox ? XB360.AXIS_R3_X : DS4.AXIS_R3_X, down ? 1 : 0);
			case Keys.A: return axis(xbox ? XB360.AXIS_L2 : DS4.AXIS_L2, down ? 1 : brakeReleased);
			case Keys.D: return axis(xbox ? XB360.AXIS_R2 : DS4.AXIS_R2, down ? (xbox ? -1 : 1) : brakeReleased);
			case Keys.SPACE: return button(xbox ? XB360.B_A : DS4.B_CROSS, down);
			case Keys.R: return button(xbox ? XB360.B_RB : DS4.B_R1, down);
			case Keys.T: return button(xbox ? XB360.B_Y : DS4.B_TRIANGLE, down);
			case Keys.BACKSPACE: return button(xbox ? XB360.B_BACK : DS4.B_SHARE, down);
			default: return false;
		}
	}

	private boolean axis(int index, float value) {
		axes[index] = value;
		for (int i = 0; i < listeners.size; i++)
			listeners.get(i).axisMoved(this, index, value);
		return true;
	}

	private boolean button(int index, boolean down) {
		if (down)
			pressed.add(index);
		else
			pressed.remove(index);
		for (int i = 0; i < listeners.size; i++) {
			if (down)
				listeners.get(i).buttonDown(this, index);
			else
				listeners.get(i).buttonUp(this, index);
		}
		return true;
	}

	@Override
	public Array<Controller> getControllers() {
		return controllers;
	}

	@Override
	public void addListener(ControllerListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(ControllerListener listener) {
		listeners.removeValue(listener, true);
	}

	@Override
	public void clearListeners() {
		listeners.clear();
	}

	@Override
	public boolean getButton(int buttonCode) {
		return pressed.contains(buttonCode);
	}

	@Override
	public float getAxis(int axisCode) {
		return axes[axisCode];
	}

	@Override
	public PovDirection getPov(int povCode) {
		return PovDirection.center;
	}

	@Override
	public boolean getSliderX(int sliderCode) {
		return false;
	}

	@Override
	public boolean getSliderY(int sliderCode) {
		return false;
	}

	@Override
	public Vector3 getAccelerometer(int accelerometerCode) {
		return Vector3.Zero;
	}

	@Override
	public void setAccelerometerSensitivity(float sensitivity) {
	}

	@Override
	public String getName() {
		return name;
	}
}
