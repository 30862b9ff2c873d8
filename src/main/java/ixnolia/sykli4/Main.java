/*
 * Starts the game. create() binds the first connected controller to a GamepadAdapter, loads the
 * shared textures and fonts, makes Audio load its sounds, and then shows the start screen. Screens
 * read these public fields through the Main they are given. nextScreen swaps screens and disposes
 * the old one.
 */
package ixnolia.sykli4;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import ixnolia.sykli4.controllers.GamepadAdapter;
import ixnolia.sykli4.screens.BaseScreen;
import ixnolia.sykli4.screens.StartScreen;

public class Main extends Game {
	
	public static final int TILE_SIZE = 16;
	
	public static final float boxWorldRatio = 0.125f;
	
	public Texture groundTexture;
	public Texture wallTexture;
	
	public Controller controller;
	public GamepadAdapter adapter;
	
	public BitmapFont visitor36;
	public BitmapFont visitor24;
	public BitmapFont visitor60;
	public BitmapFont visitor48;

	@Override
	public void create() {
		// The adapter must be built after controller is set, because its constructor reads the
		// controller name. With no controller attached, the game stops with an exception.
		if( Controllers.getControllers().size > 0 ){
			controller = Controllers.getControllers().get( 0 );
			adapter = new GamepadAdapter( this );
			controller.addListener( adapter );
			
			Gdx.app.debug( "main", "controller found: " + controller.getName() );
		} else
			throw new RuntimeException( "no controller found" );
		
		groundTexture = new Texture( Gdx.files.internal( "img/ground.png" ));
		wallTexture = new Texture( Gdx.files.internal( "img/wall.png" ));
		
		generateFonts();
		
		// Reading INSTANCE initializes the Audio class, so every sound loads now instead of at the
		// first play call.
		Audio.INSTANCE.name();
		
		setScreen( new StartScreen( this ));
	}
	
	private void generateFonts(){
		// One generator and one parameter object serve all four sizes. Only the size changes
		// between calls, and the generator is disposed once all four fonts exist.
		FreeTypeFontGenerator gen = new FreeTypeFontGenerator( Gdx.files.internal( "visitor2.ttf" ));
		FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
		p.borderWidth = 2;
		p.size = 60;
		visitor60 = gen.generateFont( p );
		p.size = 48;
		visitor48 = gen.generateFont( p);
		p.size = 36;
		visitor36 = gen.generateFont( p );
		p.size = 24;
		visitor24 = gen.generateFont( p );
		gen.dispose();
	}
	
	@Override
	public void render() {
		super.render();
	}
	
	@Override
	public void dispose() {
	}
	
	public void nextScreen( BaseScreen oldScreen, BaseScreen newScreen ){
		// setScreen hides the old screen and shows the new one before the old screen is disposed.
		this.setScreen( newScreen );
		oldScreen.dispose();
	}

	// convenience method
	@Override
	public BaseScreen getScreen() {
		// Every screen set on this game must be a BaseScreen, or this cast throws.
		return (BaseScreen) super.getScreen();
	}
}
