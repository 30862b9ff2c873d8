/*
 * Receives controller events, turns raw axis values into readings filtered by a deadzone, and
 * passes button presses to the current screen. The constructor picks an Xbox or DualShock layout
 * from the controller name and fills the action-to-index maps and the starting axis values. Other
 * code can read axesArray by raw axis index, or axisValues by action name such as "throttle".
 */
package ixnolia.sykli4.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.PovDirection;

import java.util.HashMap;
import java.util.Map;

import ixnolia.sykli4.Main;

public class GamepadAdapter extends ControllerAdapter {
	
	private final float deadzone = 0.1f;
	
	/**
	 * Maps each action name to a button index; buttonDown looks up "quit" here, so that key must
	 * exist.
	 */
	public final Map<String, Integer> buttons = new HashMap<String, Integer>();
	private final Map<String, Integer> axisMap = new HashMap<String, Integer>();
	private final Main main;
	
	/**
	 * Has eight slots, so an axis index above 7 makes axisMoved throw.
	 */
	public float[] axesArray = new float[8];
	
	public Map<String, Float> axisValues = new HashMap<String, Float>();
	
	public boolean isXbox;

	public GamepadAdapter( Main main ) {
		this.main = main;
		setDefaults();
	}
	
	private void setDefaults(){
		// The check is a case-sensitive prefix match on the name, and every other pad gets the
		// DualShock layout.
		if( main.controller.getName().startsWith( "XBOX" )){
			setXboxWindows();
			isXbox = true;
		} else {
			setDS4();
			isXbox = false;
		}
	}
	
	private void setDS4(){
		axisMap.put( "throttle", DS4.AXIS_L3_Y);
		axisMap.put( "brakeLeft", DS4.AXIS_L2);
		axisMap.put( "brakeRight", DS4.AXIS_R2);
		axisMap.put( "translateClockwise", DS4.AXIS_R3_X);
		
		buttons.put( "shoot", DS4.B_CROSS);
		buttons.put( "shoot2", DS4.B_R1);
		buttons.put( "aim", DS4.B_TRIANGLE);
		buttons.put( "quit", DS4.B_SHARE);
		
		axisValues.put( "throttle", 0f );
		// The DualShock brakes start at -1, while the Xbox brakes start at 0.
		axisValues.put( "brakeLeft", -1f );
		axisValues.put( "brakeRight", -1f );
		axisValues.put( "translateClockwise", 0f );
	}
	
	private void setXboxWindows(){
		axisMap.put( "throttle", XB360.AXIS_L3_Y);
		axisMap.put( "brakeLeft", XB360.AXIS_L2);
		axisMap.put( "brakeRight", XB360.AXIS_R2);
		axisMap.put( "translateClockwise", XB360.AXIS_R3_X);
		
		buttons.put( "shoot", XB360.B_A);
		buttons.put( "shoot2", XB360.B_RB);
		buttons.put( "aim", XB360.B_Y);
		buttons.put( "quit", XB360.B_BACK);
		
		axisValues.put( "throttle", 0f );
		axisValues.put( "brakeLeft", 0f );
		axisValues.put( "brakeRight", 0f );
		axisValues.put( "translateClockwise", 0f );
	}

	@Override
	public boolean axisMoved( Controller controller, int axisIndex, float value ) {
		
		// With the 0.1 deadzone, 0.05 is stored as 0 and 0.3 is stored unchanged; exactly 0.1 also
		// becomes 0.
		if ( value < -deadzone || value > deadzone )
			axesArray[ axisIndex ] = value;
		else
			axesArray[ axisIndex ] = 0;
		
		for( String s : axisMap.keySet() )
			if( axisMap.get( s ).equals( axisIndex )){
				if( notDeadZone( value ))
					axisValues.put( s, value );
				else
					axisValues.put( s, 0f );
			}
		return true;
	}
	
	// the controller has a deadzone, we check it
	public boolean notDeadZone(float value){
		return value < -deadzone || value > deadzone; 
	}

	@Override
	public boolean buttonUp( Controller controller, int buttonIndex ) {
		main.getScreen().buttonUp( controller, buttonIndex );
		return true;
	}

	@Override
	public boolean buttonDown( Controller controller, int buttonIndex ) {
		// The screen gets the press before the quit check, so it also receives the quit button.
		main.getScreen().buttonDown( controller, buttonIndex );
		if( buttonIndex == buttons.get( "quit")){
			Gdx.app.exit();
		}
		return true;
	}

	@Override
	public boolean povMoved( Controller controller, int povIndex, PovDirection value ) {
		return false;
	}
}
