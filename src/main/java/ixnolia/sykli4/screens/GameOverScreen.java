/*
 * Shows a black screen with "GAME OVER" centred on the GUI camera, and any pad button replaces it
 * with a fresh GameplayScreen through Main.nextScreen.
 */
package ixnolia.sykli4.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import ixnolia.sykli4.Main;

public class GameOverScreen extends BaseScreen {

    public GameOverScreen(Main main) {
        super(main);
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        String s = "GAME OVER";
        // The text is measured before it is drawn so that half its width and height can be used to
        // centre it.
        BitmapFont.TextBounds b = main.visitor60.getBounds(s);

        spriteBatch.setProjectionMatrix(guiCamera.combined);
        spriteBatch.begin();
        // BitmapFont draws with y at the top of the text, so the text's middle lands on the camera
        // centre by moving left half the width and up half the height.
        main.visitor60.draw(spriteBatch, s, guiCamera.position.x - b.width / 2, guiCamera.position.y + b.height / 2);
        spriteBatch.end();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void buttonDown(Controller controller, int buttonIndex) {
        // Every button index leads here, and each press builds a new GameplayScreen; ScreensTest
        // expects it to start at 100 hit points.
        main.nextScreen(this, new GameplayScreen(main));
    }
}
