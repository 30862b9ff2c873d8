/*
 * Checks level generation and the cellular step that evolves its wall grid. Some tests compare the
 * level Main built from the preferences with a level rebuilt from the same seed. Others evolve
 * small hand-made grids, where rows are listed bottom up and '#' marks a wall, and check the
 * neighbourhood counts at the grid's edges.
 */
package ixnolia.sykli4.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

import org.junit.Test;

import ixnolia.sykli4.GameTest;
import ixnolia.sykli4.entities.Enemy;

public class LevelTest extends GameTest {

	@Test
	public void theSeedFromThePreferencesGivesTheSameLevelWithABodyPerWall() throws Exception {
		startLevel(XBOX_PAD);
		Level level = level();
		assertEquals(40, level.terrainTiles.length);
		// Main builds the level with 8 evolve passes.
		assertEquals(8, level.passes);

		// The same seed 42, a 40×40 size and 8 passes must give the same grid, tile by tile.
		Level again = LevelGenerator.INSTANCE.generate(main, 42, 40, 40, 8);
		int walls = 0;
		for (int row = 0; row < 40; row++) {
			for (int col = 0; col < 40; col++) {
				assertEquals(level.isWall(row, col), again.isWall(row, col));
				if (again.isWall(row, col))
					walls++;
			}
		}
		assertTrue(walls > 0);
		assertEquals(level.enemies.size(), again.enemies.size());

		Array<Body> bodies = new Array<Body>();
		again.world.getBodies(bodies);
		int staticBodies = 0;
		for (Body body : bodies)
			if (body.getType() == BodyDef.BodyType.StaticBody)
				staticBodies++;
		// The generated world holds one static body for every wall tile.
		assertEquals(walls, staticBodies);
		// Every other body belongs to an enemy, one each; the rebuilt level's world contains no
		// tank.
		assertEquals(walls + again.enemies.size(), bodies.size);
	}

	@Test
	public void theTankStartsOnGroundWithNoWallWithin2Tiles() throws Exception {
		startLevel(XBOX_PAD);
		Vector2 start = level().getPlayerStartPos();
		assertEquals(start, screen().player.getPosition());
		// Tiles are 2 world units wide, so y / 2 gives the row and x / 2 gives the column; within
		// 2 tiles of the start there are no walls.
		assertEquals(0, level().wallsInNeighbourhood((int) start.y / 2, (int) start.x / 2, 2));
	}

	@Test
	public void enemiesStandOnClearGroundMoreThan40mFromTheStart() throws Exception {
		start(XBOX_PAD);
		// Seed 7 on an 80×80 grid produces at least one enemy to check.
		Level level = LevelGenerator.INSTANCE.generate(main, 7, 80, 80, 8);
		assertFalse(level.enemies.isEmpty());
		for (Enemy enemy : level.enemies) {
			Vector2 position = enemy.body.getPosition();
			// Each enemy has no wall in the 3×3 block around its tile.
			assertEquals(0, level.wallsInNeighbourhood((int) position.y / 2, (int) position.x / 2, 1));
			assertTrue(position.dst(level.getPlayerStartPos()) > 40);
		}
	}

	@Test
	public void evolveMakesWallsWhere5OfTheBlockAreWalls() throws Exception {
		// Four walls in the 3×3 block around (1,1), which counts the tile itself, are not enough,
		// so (1,1) stays ground.
		Level level = grid(
				"##.",
				"#..",
				"#..");
		LevelGenerator.INSTANCE.evolve(level);
		assertFalse(level.isWall(1, 1));

		level = grid(
				"##.",
				"##.",
				"#..");
		LevelGenerator.INSTANCE.evolve(level);
		// Five walls in the block make (1,1) a wall.
		assertTrue(level.isWall(1, 1));
		// Each evolve call adds one to passes.
		assertEquals(1, level.passes);
	}

	@Test
	public void row0AndColumn0AreInsideTheGrid() throws Exception {
		Level level = grid(
				"###",
				"###",
				"###");
		// Cells outside the grid are not counted: the block around (0,1) holds 6 cells, the one
		// around (1,0) also 6, and the one around the corner (0,0) only 4.
		assertEquals(6, level.wallsInNeighbourhood(0, 1, 1));
		assertEquals(6, level.wallsInNeighbourhood(1, 0, 1));
		assertEquals(4, level.wallsInNeighbourhood(0, 0, 1));
		LevelGenerator.INSTANCE.evolve(level);
		// Six walls is at least five, so edge tiles stay walls after an evolve.
		assertTrue(level.isWall(0, 1));
		assertTrue(level.isWall(1, 0));
	}

	/** A level whose rows are given bottom up, '#' for wall. */
	private Level grid(String... rows) throws Exception {
		start(XBOX_PAD);
		// An empty world with seed 1; the terrain is then replaced by the given rows.
		Level level = new Level(main, new World(new Vector2(), true), 1L, new Random(1));
		level.terrainTiles = new Terrain[rows.length][rows[0].length()];
		for (int row = 0; row < rows.length; row++)
			for (int col = 0; col < rows[row].length(); col++)
				level.terrainTiles[row][col] = rows[row].charAt(col) == '#' ? level.wallList.get(0) : level.groundList.get(0);
		return level;
	}
}
