/*
 * Runs one round of play. show reads size and seed from preferences, generates a level, attaches a
 * contact handler and places the player. Each render call first updates explosions, enemies,
 * shells, cameras and the player, then draws world sprites, the aim line and GUI text, and only
 * then reads keys and steps physics. Other game code calls back through createExplosion,
 * createShell and gameOver. render uses cameras that resize creates, so resize has to run before
 * the first frame.
 */
package ixnolia.sykli4.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ixnolia.sykli4.ContactHandler;
import ixnolia.sykli4.Main;
import ixnolia.sykli4.entities.Enemy;
import ixnolia.sykli4.entities.Explosion;
import ixnolia.sykli4.entities.Player;
import ixnolia.sykli4.entities.Shell;
import ixnolia.sykli4.level.Level;
import ixnolia.sykli4.level.LevelGenerator;

public class GameplayScreen extends BaseScreen {

    // scale: vertical view var
    private static final int VIEW_HEIGHT_BASE = 4 * 16;
    /**
     * Static, so a zoom picked with F5 to F8 stays for later instances of this screen.
     */
    private static int VIEW_HEIGHT = VIEW_HEIGHT_BASE;

    /**
     * Shadows the inherited field; the constructor sets both to the same object.
     */
    private final Main main;

    private final Box2DDebugRenderer debugRenderer;
    private final ShapeRenderer shapeRenderer;

    private Level level;
    private OrthographicCamera worldCamera;
    private OrthographicCamera boxCamera;

    public Player player;
    private boolean showDebugInfo = false;
    private boolean drawInfo = false;

    /**
     * Copy-on-write lists let update remove entries while looping, since each iterator walks a
     * snapshot and does not throw ConcurrentModificationException.
     */
    private List<Explosion> explosions = new CopyOnWriteArrayList<>();
    private List<Shell> shells = new CopyOnWriteArrayList<>();

    private boolean gameOver;
    boolean drawAimLine = true;

    public GameplayScreen(Main main) {
        super(main);
        this.main = main;

        debugRenderer = new Box2DDebugRenderer();
        debugRenderer.setDrawBodies(true);
        debugRenderer.setDrawInactiveBodies(true);

        shapeRenderer = new ShapeRenderer();
    }

    @Override
    public void show() {
        // Keys that were never stored read as 0.
        Preferences pref = Gdx.app.getPreferences("sykli4.xml");
        int size = pref.getInteger("size");
        long seed = pref.getLong("seed");

        // The last argument is the pass count, which newLevel reads back from level.passes.
        level = LevelGenerator.INSTANCE.generate(main, seed, size, size, 8);

        // The listener belongs to one world, so newLevel sets it again on each regenerated world.
        level.world.setContactListener(new ContactHandler(this));

        player = new Player(main, this, level, level.getPlayerStartPos());

    }

    @Override
    public void render(float delta) {

        // Updating first makes the sprites and cameras drawn below reflect this frame's state.
        update(delta);

        // clear screen
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // tell the spritebatch to render in the
        // coordinate system specified by the worldCamera.
        spriteBatch.setProjectionMatrix(worldCamera.combined);
        shapeRenderer.setProjectionMatrix(worldCamera.combined);

        // begin a new batch and draw level, entities and effects
        spriteBatch.begin();
        level.draw(spriteBatch, player.getPosition(), VIEW_HEIGHT, aspectRatio);

        for (Enemy enemy : level.enemies) {
            enemy.draw(spriteBatch);
        }

        // After game over the player is hidden, while explosions keep drawing.
        if (!gameOver) {
            player.draw(spriteBatch);
        }

        for (Explosion exp : explosions) {
            exp.draw(spriteBatch);
        }

        for (Shell shell : shells) {
            shell.draw(spriteBatch);
        }

        spriteBatch.end();

        if (drawAimLine) {
            // Blending is on only around the aim line so that the line's alpha takes effect.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            player.drawAimLine(shapeRenderer);
            shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);

        }

        // render GUI stuff
        spriteBatch.setProjectionMatrix(guiCamera.combined);
        spriteBatch.begin();
        drawfps();

        if (drawInfo) {
            drawinfo();
        }

        drawHitPoints();

        spriteBatch.end();

        if (showDebugInfo) {
            // boxCamera follows the unscaled player position, so Box2D shapes are drawn in physics
            // units.
            debugRenderer.render(level.world, boxCamera.combined);
        }

        // Once the game is over, input is ignored and the world stops stepping. Each step is a
        // fixed 1/60 s with 6 velocity and 2 position iterations, whatever delta is.
        if (!gameOver) {
            doKeyboardInput(delta);
            level.world.step(1 / 60f, 6, 2);
        }

        // The switch waits until update has removed every finished explosion.
        if (gameOver && explosions.size() == 0) {
            main.nextScreen(this, new GameOverScreen(main));
        }

    }

    private void update(float delta) {

        // update explosions and remove finished ones
        Iterator<Explosion> it = explosions.iterator();
        while (it.hasNext()) {
            Explosion exp = it.next();
            exp.update(delta);

            if (exp.isFinished()) {
                explosions.remove(exp);
            }
        }

        if (!gameOver) {
            // destroy flagged enemies
            for (Iterator<Enemy> iterator = level.enemies.iterator(); iterator.hasNext(); ) {
                Enemy enemy = iterator.next();

                if (enemy.destroyFlag) {
                    level.world.destroyBody(enemy.body);
                    level.enemies.remove(enemy);
                } else {
                    enemy.update(delta);
                }
            }

            // destroy flagged shells
            for (Iterator<Shell> iterator = shells.iterator(); iterator.hasNext(); ) {
                Shell shell = iterator.next();

                if (shell.destroyFlag) {
                    level.world.destroyBody(shell.body);
                    shells.remove(shell);
                } else {
                    shell.update(delta);
                }
            }

            // update cameras to follow player
            worldCamera.position.set(player.getPosition().scl(8), guiCamera.position.z);
            boxCamera.position.set(player.getPosition(), boxCamera.position.z);

            worldCamera.update();
            guiCamera.update();
            boxCamera.update();

            // update player
            player.update(delta, main.adapter.axisValues);

        }

    }

    private void doKeyboardInput(float delta) {

        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            player.explode();
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.F12)) {
            newLevel();
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.F1)) {
            showDebugInfo = !showDebugInfo;
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.F2)) {
            drawInfo = !drawInfo;
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.F5)) {
            // Each zoom key sets VIEW_HEIGHT and calls resize, which rebuilds worldCamera and
            // boxCamera from it. For example, F6 gives 128 and F8 gives 384.
            VIEW_HEIGHT = VIEW_HEIGHT_BASE;
            resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.F6)) {
            VIEW_HEIGHT = VIEW_HEIGHT_BASE * 2;
            resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.F7)) {
            VIEW_HEIGHT = VIEW_HEIGHT_BASE * 4;
            resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.F8)) {
            VIEW_HEIGHT = VIEW_HEIGHT_BASE * 6;
            resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

    }

    /**
     * Keeps the current grid size and pass count but passes seed 0 instead of the stored seed. The
     * player and the old level are released before generating. Shells are cleared, while
     * explosions carry on.
     */
    private void newLevel() {

        int c = level.terrainTiles.length;
        // Reading row length from column 0 requires at least one column.
        int r = level.terrainTiles[0].length;
        int passes = level.passes;

        player.dispose();
        level.destroy();
        shells.clear();

        level = LevelGenerator.INSTANCE.generate(main, 0, c, r, passes);

        player = new Player(main, this, level, level.getPlayerStartPos());
        level.world.setContactListener(new ContactHandler(this));

    }

    private void drawHitPoints() {
        float x = guiCamera.position.x;
        // Centred horizontally, 32 px above the bottom edge, by shifting x left by half the text
        // width.
        float y = guiCamera.position.y - guiCamera.viewportHeight / 2 + 32;
        String s = "HP: " + player.hitPoints;
        BitmapFont.TextBounds b = main.visitor48.getBounds(s);
        main.visitor48.draw(spriteBatch, s, (x - b.width / 2), y);

    }

    private void drawinfo() {

        // The GUI camera is y-up, so this point is near the bottom-left. Axis lines stack upward
        // 20 px apart, and the other text sits in a column 260 px to the right.
        float x = guiCamera.position.x - guiCamera.viewportWidth / 2 + 16;
        float y = guiCamera.position.y - guiCamera.viewportHeight / 2 + 28;

        // view x/y infos
        for (int i = 0; i < main.adapter.axesArray.length; i++) {
            main.visitor36.draw(spriteBatch, "axis " + i + " value " + main.adapter.axesArray[i], x, y + (i * 20));
        }

        int margin = 260;

        String s = String.format("velocity: %.2f", player.getVelocity().len());
        main.visitor24.draw(spriteBatch, s, x + margin, y);

        s = String.format("player pos: %.1f, %.1f", player.getPosition().x, player.getPosition().y);
        main.visitor24.draw(spriteBatch, s, x + margin, y + 16);

        // These are raw window coordinates with y counted from the top, unlike the GUI camera.
        String mouseinfo = String.format("gui mouse x: %d y: %d", Gdx.input.getX(), Gdx.input.getY());
        main.visitor24.draw(spriteBatch, mouseinfo, x + margin, y + 32);
    }

    private void drawfps() {
        main.visitor24.setColor(Color.WHITE);
        // Top-left corner of the view, with the text inset 10 px.
        float cx = guiCamera.position.x - guiCamera.viewportWidth / 2;
        float cy = guiCamera.position.y + guiCamera.viewportHeight / 2;
        main.visitor24.draw(spriteBatch, "FPS: " + Gdx.graphics.getFramesPerSecond(), cx + 10, cy - 10);

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        // The height is VIEW_HEIGHT divided by boxWorldRatio, and the width is that height times
        // the aspect ratio. For example, 64 at an aspect of 1.5 gives 96 / boxWorldRatio by 64 /
        // boxWorldRatio. boxCamera multiplies back, giving 96 by 64.
        worldCamera = new OrthographicCamera(VIEW_HEIGHT * aspectRatio / Main.boxWorldRatio, VIEW_HEIGHT / Main.boxWorldRatio);

        boxCamera = new OrthographicCamera(worldCamera.viewportWidth * Main.boxWorldRatio, worldCamera.viewportHeight * Main.boxWorldRatio);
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
        shapeRenderer.dispose();
        debugRenderer.dispose();
        super.dispose();
        // The level is destroyed after the renderers and the batch are released.
        level.destroy();
    }

    // Input stuff

    @Override
    public void buttonDown(Controller controller, int buttonIndex) {
        // Button indices come from the adapter's map by name, so shoot, shoot2 and aim are
        // configured there. The Integer values are compared with the autoboxed index.
        Map<String, Integer> buttons = main.adapter.buttons;
        super.buttonDown(controller, buttonIndex);

        if (buttons.get("shoot").equals(buttonIndex) || buttons.get("shoot2").equals(buttonIndex)) {
            player.shoot();
        }

        if (buttons.get("aim").equals(buttonIndex)) {
            drawAimLine = !drawAimLine;
            Gdx.app.debug("toggleaim", String.valueOf(drawAimLine));
        }

    }

    /**
     * The explosion is updated and drawn every frame until it finishes; the switch after game over
     * waits on this list.
     */
    public void createExplosion(Explosion.Type type, float frameDuration, float delay, Vector2 location, boolean sound) {
        explosions.add(new Explosion(type, frameDuration, delay, location, sound));
    }

    /**
     * The shell is created in the current level, and update destroys it once its destroyFlag is
     * set.
     */
    public void createShell(Vector2 origin, Vector2 direction) {
        shells.add(new Shell(level, origin, direction));
    }

    public void toggleDebugInfo() {
        showDebugInfo = !showDebugInfo;
    }

    /**
     * Freezes updates, input and physics, and hides the player and aim line; render leaves the
     * screen after the last explosion ends.
     */
    public void gameOver() {
        gameOver = true;
        drawAimLine = false;
    }
}
