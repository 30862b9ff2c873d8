/*
 * A one-shot sprite-sheet animation placed at a physics-world position. The three sheets are
 * loaded once for all instances; the type picks the first row of one sheet, and optionally a sound
 * for BIG or HUGE. Each update counts down the delay and then advances stateTime; draw shows
 * nothing until the delay is over, and isFinished tells the owner when to drop it.
 */
package ixnolia.sykli4.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import ixnolia.sykli4.Audio;
import ixnolia.sykli4.Main;

public class Explosion {
	private final Animation animation;
	private float stateTime;
	private float delay;
	private final float x;
	private final float y;

	private static final TextureRegion[][] explosion1;
	private static final TextureRegion[][] explosion2;
	private static final TextureRegion[][] explosion3;

	static {
		Texture explosionSheet = new Texture(Gdx.files.internal("img/explosion1.png"));
		// Frame sizes are 16, 32 and 96 pixels for SMALL, BIG and HUGE; only row 0 of each sheet
		// is used.
		explosion1 = TextureRegion.split(explosionSheet, 16, 16);

		explosionSheet = new Texture(Gdx.files.internal("img/explosion2.png"));
		explosion2 = TextureRegion.split(explosionSheet, 32, 32);

		explosionSheet = new Texture(Gdx.files.internal("img/explosion3.png"));
		explosion3 = TextureRegion.split(explosionSheet, 96, 96);
	}

	public enum Type {SMALL, BIG, HUGE}

	public Explosion(Type type, float frameDuration, float delay, Vector2 location, boolean sound) {
		int size;
		if (type.equals(Type.BIG)) {
			animation = new Animation(frameDuration, explosion2[0]);
			size = explosion2[0][0].getRegionHeight();
			// SMALL never plays a sound, even when sound is true.
			if (sound) Audio.INSTANCE.playExplosive();
		} else if (type.equals(Type.HUGE)) {
			animation = new Animation(frameDuration, explosion3[0]);
			size = explosion3[0][0].getRegionHeight();
			if (sound) Audio.INSTANCE.play(Audio.explosive, 1.0f, 0.5f, 1.0f);
		} else {
			animation = new Animation(frameDuration, explosion1[0]);
			size = explosion1[0][0].getRegionHeight();
		}

		this.delay = delay;
		// Converts the world center to pixels and moves back by half a frame so the frame is
		// centered; size / 2 is integer division, e.g. 32 gives 16.
		x = location.x / Main.boxWorldRatio - size / 2;
		y = location.y / Main.boxWorldRatio - size / 2;
	}

	public void update(float delta) {
		if (delay > 0) {
			// Time left over when delay crosses zero is not added to stateTime, so the animation
			// starts on the following update.
			delay -= delta;
		} else {
			stateTime += delta;
		}
	}

	public boolean isFinished() {
		// Finished once stateTime passes frameDuration times the frame count, since the default
		// play mode does not loop.
		return animation.isAnimationFinished(stateTime);
	}

	public void draw(SpriteBatch batch) {
		if (delay <= 0) {
			batch.draw(animation.getKeyFrame(stateTime), x, y);
		}
	}
}
