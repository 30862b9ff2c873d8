/*
 * Holds DualShock 4 button and POV constants, plus axis indices that a static initializer fills
 * according to the operating system name. GamepadAdapter reads them when it maps the pad's
 * controls.
 */
package ixnolia.sykli4.controllers;

import com.badlogic.gdx.controllers.PovDirection;

/**
* PS4 DualShock 4 button and axis mappings.
* Axis indices differ between Windows and Linux.
*/

public class DS4 {

	public static int 
		B_SQUARE = 0,
		B_CROSS = 1, 
		B_CIRCLE = 2, 
		B_TRIANGLE = 3,
		B_L1 = 4, // bumper
		B_L2 = 6, // trigger
		B_R1	= 5, // bumper
		B_R2 = 7, // trigger
		B_SHARE = 8,
		B_OPTIONS = 9, 
		B_L3 = 10, 
		B_R3 = 11,
		B_PS = 12, 
		B_TOUCHPAD = 13;
	
	public static PovDirection 
		B_DPAD_UP = PovDirection.north, 
		B_DPAD_DOWN = PovDirection.south,
		B_DPAD_RIGHT = PovDirection.east, 
		B_DPAD_LEFT = PovDirection.west;

	public static int AXIS_R3_X, AXIS_R3_Y, AXIS_L3_Y, AXIS_L3_X, AXIS_R2, AXIS_L2;

	static {
		// On a system whose name starts with neither "windows" nor "linux", every axis field keeps
		// its default of 0.
		String os = System.getProperty ( "os.name" ).toLowerCase();
		if ( os.startsWith ( "windows" )){
			AXIS_R3_Y = 0;
			AXIS_R3_X = 1;
			AXIS_L3_Y = 2;
			AXIS_L3_X = 3;
			AXIS_R2 = 4;
			AXIS_L2 = 5;
		} else if ( os.startsWith ( "linux" ) ){
			AXIS_R3_Y = 5;
			AXIS_R3_X = 2;
			AXIS_L3_Y = 1;
			AXIS_L3_X = 0;
			AXIS_R2 = 4;
			AXIS_L2 = 3;
		}
	}	
	
}
