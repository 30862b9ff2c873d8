/*
 * Fixed button, POV and axis indices for an Xbox 360 pad, which GamepadAdapter uses when the
 * controller name starts with "XBOX".
 */
package ixnolia.sykli4.controllers;

import com.badlogic.gdx.controllers.PovDirection;

public class XB360 {
	
	public static final int B_X = 2, 
			B_Y = 3, 
			B_A = 0, 
			B_B = 1, 
			B_BACK = 6, 
			B_START = 7;
	
	public static final PovDirection 
			B_DPAD_UP = PovDirection.north, 
			B_DPAD_DOWN = PovDirection.south,
			B_DPAD_RIGHT = PovDirection.east, 
			B_DPAD_LEFT = PovDirection.west;
	public static final int B_LB = 4, B_L3 = 8, B_RB = 5, B_R3 = 9;

	/**
	 * AXIS_L2 and AXIS_R2 are both 4, so the two triggers read one axis.
	 */
	public static final int 
			AXIS_L3_X = 1,
			AXIS_L3_Y = 0,
			AXIS_R3_X = 3, 
			AXIS_R3_Y = 2, 
			AXIS_L2 = 4,
			AXIS_R2 = 4;
	
}
