package kz.gartario.level;

import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

import kz.gartario.object.GameObject;

/**
 * A built block: its game objects, each with its offset from the block's start, and its length
 * along x.
 */
public class LevelBlock {
    private final String name;
    private final float length;
    private final List<Part> parts = new ArrayList<>();

    public LevelBlock(String name, float length) {
        this.name = name;
        this.length = length;
    }

    public void addPart(Part part) {
        parts.add(part);
    }

    public List<Part> getParts() {
        return parts;
    }

    /**
     * The block's width from its definition file, which is how far the next block starts.
     */
    public float getLength() {
        return length;
    }

    public static class Part {
        private final GameObject entity;
        private final Vector3 offset;

        public Part(GameObject entity, Vector3 offset) {
            this.entity = entity;
            this.offset = offset;
        }

        public GameObject getEntity() {
            return entity;
        }

        public Vector3 getOffset() {
            return offset;
        }
    }
}
