/*
 * A projectile entity: a bullet body created at origin, launched at 100 units per second along
 * direction, tagged with itself as user data and drawn with a red texture shared by all shells.
 */
package ixnolia.sykli4.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import ixnolia.sykli4.BodyFactory;
import ixnolia.sykli4.level.Level;

public class Shell extends Entity {

    /**
     * Loaded once when the class is initialised, which needs a running libGDX context.
     */
    private static Texture texture = new Texture(Gdx.files.internal("img/red.png"));

    public Shell(Level level, Vector2 origin, Vector2 direction) {
        super(level);
        body = BodyFactory.INSTANCE.createBullet(level.world,origin);
        // nor() normalises the caller's direction vector in place, so that vector is changed too.
        body.setLinearVelocity(direction.nor().scl(100));
        body.setUserData(this);
        sprite = new Sprite(texture);
        sprite.scale(-2);

        Gdx.app.debug("shell","origin: " + origin + " dir: " + direction + " vel: " + body.getLinearVelocity());
    }

    public boolean destroyFlag = false;

}
