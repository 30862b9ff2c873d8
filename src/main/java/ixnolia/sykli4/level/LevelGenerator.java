/*
 * Builds a Level with a cellular automaton. It seeds the random generator (seed 0 means pick and
 * log a random one), fills the grid with about 45% walls, then runs the given number of smoothing
 * passes in which a cell becomes wall when five or more of its 3×3 cells are walls. It then
 * creates one static body per wall tile, scatters enemies and randomises tile art. The rnd field
 * is shared by every step and replaced on each generate call, so the order of steps fixes which
 * random values each one sees.
 */
package ixnolia.sykli4.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import ixnolia.sykli4.BodyFactory;
import ixnolia.sykli4.Main;
import ixnolia.sykli4.entities.Enemy;

/*
generates

ground tiles
wall tiles



 */
public enum LevelGenerator {
    INSTANCE;

    /**
     * nextInt(99) yields 0 to 98, and values up to 44 cover 45 of those 99, about 45.5% walls.
     */
    private static final int WALLRATIO = 44;
    private Random rnd;

    public Level generate(Main main, long seed, int width, int height, int passes) {
        // Zero is taken as a request for a random seed; the chosen seed is logged so the map can
        // be rebuilt.
        if(seed == 0) {
            rnd = new Random();
            seed = rnd.nextLong();
            rnd.setSeed(seed);
        } else
            rnd = new Random(seed);
        Gdx.app.log("LevelGenerator","generating map with seed " + seed + " w:" + width+ " h:" + height + " total "+(width*height) + " tiles");
        World world = new World(new Vector2(),true);
        Level level = new Level(main,world, seed, rnd);
        // Indexed [height][width], that is, rows by columns.
        Terrain[][] temp = new Terrain[height][width];

        //temp map with walls and ground randomly
        for (int row = 0; row < temp.length; row++) {
            for (int col = 0; col < temp[0].length; col++) {
                if (rnd.nextInt(99) <= WALLRATIO) {
                    temp[row][col] = level.wallList.get(0);
                } else {
                    temp[row][col] = level.groundList.get(0);
                }
            }
        }

        level.terrainTiles = temp;

        for (int i = 0; i < passes; i++) {
            level = evolve(level);
        }

        Gdx.app.debug("LevelGenerator","generating fixtures ");
        // Bodies come from the evolved grid before randomiseTerrain, which keeps each tile's kind,
        // so the bodies still match the walls.
        generateFixtures(level);

        placeEnemies(level);

        level.randomiseTerrain();

        return level;
    }

    /**
     * Writes into a new grid so every cell reads the previous pass's values and not half-updated
     * ones. Both palettes must have at least five entries, because variants 0 to 4 are picked at
     * random.
     */
    public Level evolve(Level level) {
        level.passes++;

        Gdx.app.log("LevelGenerator","evolve pass " + level.passes);
        Terrain[][] temp = new Terrain[level.terrainTiles.length][level.terrainTiles[0].length];
        for (int row = 0; row < level.terrainTiles.length; row++) {
            for (int col = 0; col < level.terrainTiles[0].length; col++) {
                if (level.wallsInNeighbourhood(row, col, 1) >= 5) {
                    temp[row][col] = level.wallList.get(rnd.nextInt(5));
                } else {
                    temp[row][col] = level.groundList.get(rnd.nextInt(5));

                }
            }
        }

        level.terrainTiles = temp;
        return level;
    }

    public void generateFixtures(Level level) {
        for(int row = 0; row < level.terrainTiles.length ; row ++) {
            for(int col = 0; col < level.terrainTiles[0].length; col++) {
                if(level.isWall(row,col)) {
                    // Each body sits at the tile's world position (col·2, row·2).
                    BodyFactory.INSTANCE.createStaticBodyAndFixture(level.world,col *2,row * 2,1,1);
                }
            }
        }
    }

    /**
     * CopyOnWriteArrayList lets the enemy list be changed while it is being iterated.
     */
    public void placeEnemies(Level level) {
        List<Enemy> list = new CopyOnWriteArrayList<Enemy>();
        for(int row = 0; row < level.terrainTiles.length ; row ++) {
            for (int col = 0; col < level.terrainTiles[0].length; col++) {
                if(canPlaceEnemy(level, row, col)) {
                    Enemy e = new Enemy(level,col*2,row*2);
                    list.add(e);
                }
            }
        }
        level.enemies = list;
    }

    public boolean canPlaceEnemy(Level level, int row, int col) {
        // The checks short-circuit, so rnd is consumed only for wall-free ground cells, and
        // reordering them changes later random values. Example: with the start at (50,50), the
        // tile at row 10, col 10 lies about 42.4 away and passes the distance check.
        return !level.isWall(row,col) && level.wallsInNeighbourhood(row,col,1) == 0 && rnd.nextFloat() <= 0.01f && level.getPlayerStartPos().dst(col * 2, row * 2)  > 40;
    }
}
