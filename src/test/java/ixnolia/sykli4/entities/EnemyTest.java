package ixnolia.sykli4.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

import ixnolia.sykli4.GameTest;

public class EnemyTest extends GameTest {

	@Test
	public void anEnemyInSightDrivesAtTheTankAndCosts10HitPoints() throws Exception {
		startLevel(DS4_PAD);
		Vector2 start = level().getPlayerStartPos();
		// right of the tank, on the ground that the start keeps clear of walls; from there it meets
		// the hull and the right track at once
		Enemy enemy = new Enemy(level(), start.x + 4f, start.y - 1f);
		level().enemies.add(enemy);
		float distance = enemy.body.getPosition().dst(start);

		frames(20);
		assertTrue(enemy.isPlayerVisible);
		// its local +y points at the tank
		Vector2 heading = enemy.body.getWorldVector(new Vector2(0, 1));
		Vector2 toTank = start.cpy().sub(enemy.body.getPosition()).nor();
		assertEquals(1, heading.dot(toTank), 0.01f);
		assertTrue(enemy.body.getPosition().dst(start) < distance);

		for (int i = 0; i < 300 && level().enemies.contains(enemy); i++)
			frames(1);
		assertFalse(level().enemies.contains(enemy));
		assertEquals(90, screen().player.hitPoints);
	}

	@Test
	public void aWallHidesTheTank() throws Exception {
		startLevel(DS4_PAD);
		Enemy enemy = level().enemies.get(0);
		Vector2 position = enemy.body.getPosition().cpy();
		frames(20);
		assertFalse(enemy.isPlayerVisible);
		assertEquals(position, enemy.body.getPosition());
	}
}
