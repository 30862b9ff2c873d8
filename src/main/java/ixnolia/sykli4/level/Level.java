/*
 * Holds a generated map: a [row][col] grid of Terrain tiles, the Box2D world, ground and wall tile
 * palettes and the enemy list. Grid cell (row, col) maps to world position (col·2, row·2). The
 * generator fills the grid and uses the wall counts and start position found here. Level also
 * swaps in tile art variants, draws only the tiles around a view centre, and tears the world down
 * in destroy.
 */
package ixnolia.sykli4.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ixnolia.sykli4.Main;
import ixnolia.sykli4.entities.Enemy;

public class Level {

    public final Main main;
    private final Random rnd;
    /**
     * Set by the generator; most methods here assume it is non-null, rectangular and has at least
     * one row.
     */
    public Terrain[][] terrainTiles;
    /**
     * Incremented by each evolve pass.
     */
    public int passes = 0;
    public World world;
    private final Array<Body> bodies = new Array<Body>();

    //for map gen walllist should always have ur terrain on 0 element
    public final List<Terrain> groundList;
    public final ArrayList<Terrain> wallList;

    /**
     * Reused by getPlayerStartPos so that the same seed gives the same start tile.
     */
    private final Long seed;
    public List<Enemy> enemies;
    private Vector2 playerStart;

    public Level(Main main, World world, Long seed, Random rnd) {
        this.main = main;
        this.world = world;
        this.seed = seed;
        this.rnd = rnd;

        groundList = new ArrayList<Terrain>();
        wallList = new ArrayList<Terrain>();

        // Only the first row of TILE_SIZE squares is used, and each square becomes one Terrain
        // prototype. Grid cells share these instances rather than copying them.
        TextureRegion[][] textureRegions  = TextureRegion.split(main.groundTexture, Main.TILE_SIZE, Main.TILE_SIZE);
        for (TextureRegion texr : textureRegions[0]) {
            Terrain terrain = new Terrain(texr);
            terrain.type = Terrain.Type.GROUND;
            groundList.add(terrain);
        }

        textureRegions  = TextureRegion.split(main.wallTexture, Main.TILE_SIZE, Main.TILE_SIZE);
        for(TextureRegion texr : textureRegions[0]) {
            Terrain terrain = new Terrain(texr);
            terrain.type = Terrain.Type.WALL;
            wallList.add(terrain);
        }
    }


    /**
     * Destroys every body in the world, then disposes of and drops the world; the level can't
     * simulate afterwards.
     */
    public void destroy() {
        Array<Body> arr = new Array<Body>();
        world.getBodies(arr);
        for(Body body : arr) {
            world.destroyBody(body);
            body = null;
        }
        world.dispose();
        world = null;
    }

    /**
     * Throws for out-of-range indices, so callers check isInArray first.
     */
    public boolean isWall(int row, int col) {
        return terrainTiles[row][col].type.equals(Terrain.Type.WALL);
    }

    /**
     * Draws random cells from the central half of the grid with a fresh Random(seed) and accepts
     * the first ground cell with no walls within two cells. Example: 100 rows gives rows 25 to 74.
     * After 1,000,000 failed tries the result stays (0,0). Grids smaller than 2 rows or columns
     * make nextInt(0) throw.
     */
    public Vector2 getPlayerStartPos() {
        if(playerStart != null)
            return playerStart;
        int startRow = terrainTiles.length / 4;
        int endRow = terrainTiles.length / 4 + terrainTiles.length / 2;

        Vector2 vec = new Vector2();
        int startCol = terrainTiles[0].length / 4;
        int endCol = terrainTiles[0].length / 4 + terrainTiles[0].length / 2;

        Random rnd = new Random(seed);
        long tries = 0;
        while (tries < 1000000) {
            tries++;
            int row = startRow + rnd.nextInt(terrainTiles.length / 2);
            int col = startCol + rnd.nextInt(terrainTiles[0].length / 2);
            if (terrainTiles[row][col].type == Terrain.Type.GROUND) {
                if(wallsInNeighbourhood(row,col,2) == 0) {
                    // Column becomes x and row becomes y, at 2 world units per tile.
                    vec.set(col * 2, row * 2);
                    break;
                }
            }
        }
        Gdx.app.debug("startpos", "found after " + tries + " tries at (" + vec.x + "," + vec.y + ")");
        // Cached, so later calls, including each canPlaceEnemy check, return the same vector.
        playerStart = vec;
        return playerStart;
    }

    /**
     * Counts walls in the (2*step+1)² square, centre included. Cells outside the grid are
     * skipped.
     */
    public int wallsInNeighbourhood(int row, int col, int step) {
        int amount = 0;
        int start = 0 - step;
        int end = step + 1;
        for(int i = start; i < end; i++) {
            for(int j = start; j < end; j++) {
                int r = row + i;
                int c = col + j;
                if(isInArray(r,c)) {
                    // The centre cell is counted too, so a wall cell adds to its own total.
                    if(this.isWall(r,c))
                        amount++;
                }
            }
        }
        return amount;
    }

    /**
     * Replaces each tile with an art variant of the same kind, drawn from the level's shared rnd.
     * Ground gets variant 3 or 4 about 1% of the time each and otherwise variant 0. Wall gets
     * variant 2 at 0.5%, 1 at 0.5% and 3 at 1%, otherwise 0. Exactly 0.01 falls to the default.
     */
    public void randomiseTerrain() {
        for(int row = 0; row < terrainTiles.length; row++) {
            for(int col = 0; col < terrainTiles[0].length; col++) {
                float f = rnd.nextFloat();
                Terrain t = terrainTiles[row][col];
                if (t.type.equals(Terrain.Type.GROUND)) {
                    if(f < 0.01f )
                        terrainTiles[row][col] = groundList.get(3);
                    else if( f > 0.01f && f < 0.02f )
                        terrainTiles[row][col] = groundList.get(4);
                    else
                        terrainTiles[row][col] = groundList.get(0);
                } else {
                    if(f <= 0.005f)
                        terrainTiles[row][col] = wallList.get(2);
                    else if(f > 0.005f && f < 0.01f)
                        terrainTiles[row][col] = wallList.get(1);
                    else if(f > 0.01f && f < 0.02f)
                        terrainTiles[row][col] = wallList.get(3);
                    else
                        terrainTiles[row][col] = wallList.get(0);
                }
            }
        }
    }

    /**
     * Converts the centre from world units to tiles and spans viewHeight/4 + 2 rows either side.
     * Example: viewHeight 40, aspect 1.5 and centre (100,60) give h=12 and w=18, so rows 18–42 and
     * columns 32–68.
     */
    public void draw(SpriteBatch spriteBatch, Vector2 center, int viewHeight, float aspectratio) {
        int r = (int) (center.y / 2);
        int c = (int) (center.x / 2);
        int h = viewHeight/2 / 2 + 2;
        int w = (int)( h * aspectratio);
        int originRow = r - h;
        int endRow = r + h;
        int originCol = c - w;
        int endCol = c + w;
        draw(spriteBatch, originRow,endRow,originCol,endCol);
    }

    /**
     * Bounds outside the grid are clamped, start to 0 and end to the length; the end bound is
     * exclusive.
     */
    private void draw(SpriteBatch spriteBatch, int originRow, int endRow, int originCol, int endCol) {
        if(!isRowInArray(originRow)) {
            originRow = 0;
        }
        if(!isRowInArray(endRow)) {
            endRow = terrainTiles.length;
        }
        if(!isColInArray(originCol)) {
            originCol = 0;
        }
        if(!isColInArray(endCol)) {
            endCol = terrainTiles[0].length;
        }
        for(int row = originRow; row < endRow; row++) {
            for(int col = originCol; col < endCol; col++) {
                float offset = 8f;
                // Tile position in pixels: world units are divided by boxWorldRatio, then shifted
                // by a fixed 8.
                float tx = col * 2 / Main.boxWorldRatio - (offset);
                float ty = row * 2 / Main.boxWorldRatio - (offset);
                spriteBatch.draw(terrainTiles[row][col].textureRegion,tx,ty );
            }
        }
    }

    public boolean isInArray(int row, int col) {
        return isRowInArray(row) && isColInArray(col);
    }

    private boolean isRowInArray(int row) {
        return row >= 0 && row < terrainTiles.length;
    }

    private boolean isColInArray(int col) {
        // Uses row 0's length, so all rows are assumed equal in length.
        return col >= 0 && col < terrainTiles[0].length;
    }
}
