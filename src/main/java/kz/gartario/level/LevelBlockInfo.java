package kz.gartario.level;

import com.badlogic.gdx.math.Vector3;

import java.util.List;

/**
 * A block definition as read from data/levels/blocks: its name, width and units.
 */
public class LevelBlockInfo {
    private final String name;
    private final float width;
    private final List<Unit> units;

    public LevelBlockInfo(String name, float width, List<Unit> units) {
        this.name = name;
        this.width = width;
        this.units = units;
    }

    public String getName() {
        return name;
    }

    public float getWidth() {
        return width;
    }

    public List<Unit> getUnits() {
        return units;
    }

    /**
     * One object of the block: the name GameObjectFactory.createByName takes, and its offset.
     */
    public static class Unit {
        public String name;
        public Vector3 offset;
    }
}
