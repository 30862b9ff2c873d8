/*
 * Shows a controls picture centred on screen until any controller button is pressed, then moves to
 * gameplay. When the adapter reports an Xbox pad, show goes straight to gameplay without loading
 * the picture.
 */
package ixnolia.sykli4.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

import ixnolia.sykli4.Main;

public class StartScreen extends BaseScreen {

    Texture infoTexture;

    public StartScreen(Main main) {
        super(main);
    }

    @Override
    public void show() {
        if (main.adapter.isXbox) {
            main.nextScreen(this, new GameplayScreen(main));
        } else {
            infoTexture = new Texture(Gdx.files.internal("img/controls-ds4.png"));
        }

    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0.05f, 0.05f, 0.1f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Subtracting half the texture size from the screen centre centres the picture. The batch
        // keeps its default pixel projection, so no camera is needed.
        float x = Gdx.graphics.getWidth() / 2;
        float y = Gdx.graphics.getHeight() / 2;

        float w = infoTexture.getWidth() / 2;
        float h = infoTexture.getHeight() / 2;


        spriteBatch.begin();
        spriteBatch.draw(infoTexture, x - w, y - h);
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
    public void dispose() {
        // an Xbox pad leaves at once, before the texture is loaded
        if (infoTexture != null)
            infoTexture.dispose();
        super.dispose();
    }

    @Override
    public void buttonDown(Controller controller, int buttonIndex) {
        // Any button starts play; the index is not checked.
        main.nextScreen(this, new GameplayScreen(main));
    }
}
