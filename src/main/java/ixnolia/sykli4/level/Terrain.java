/*
 * Describes one tile kind, ground or wall, and the texture region that draws it; grid cells share
 * these instances.
 */
package ixnolia.sykli4.level;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;

public class Terrain {

    public Type type;

    public TextureRegion textureRegion;

    public Body body;

    public Terrain(TextureRegion textureRegion) {
        this.textureRegion = textureRegion;
    }

    public enum Type {
        GROUND,
        WALL
    }

}
