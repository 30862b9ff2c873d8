/*
 * Shared base for the game's screens: it holds the Main reference and one SpriteBatch that dispose
 * releases. On each resize it recomputes the window aspect ratio and builds a GUI camera sized in
 * pixels. The controller button callbacks do nothing here, so a subclass overrides only the ones
 * it needs.
 */
package ixnolia.sykli4.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import ixnolia.sykli4.Main;

public abstract class BaseScreen implements Screen {
    protected final Main main;
    protected float aspectRatio;
    protected OrthographicCamera guiCamera;
    protected final SpriteBatch spriteBatch;

    protected BaseScreen(Main main) {
        this.main = main;
        this.spriteBatch = new SpriteBatch();
    }

    public Main getMain() {
        return main;
    }

    @Override
    public void resize(int width, int height) {
        float h = Gdx.graphics.getHeight();
        float w = Gdx.graphics.getWidth();

        // The ratio comes from the current window size, not from the arguments; for example, 1280
        // by 720 gives about 1.78.
        aspectRatio = w / h;

        Gdx.app.debug(BaseScreen.class.getSimpleName(), "resize w:" + w + " h: " + h + " ar: " + aspectRatio);

        guiCamera = new OrthographicCamera(width, height);
    }

    @Override
    public void dispose() {
        spriteBatch.dispose();
    }

    public void buttonDown(Controller controller, int buttonIndex) {
    }

    public void buttonUp(Controller controller, int buttonIndex) {
    }
}
