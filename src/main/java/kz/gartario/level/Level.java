package kz.gartario.level;

import java.util.ArrayList;
import java.util.List;

/**
 * A level: its number, its speed range and its blocks in the order they are laid out.
 */
public class Level {
    private final int no;
    private final List<LevelBlock> levelBlocks = new ArrayList<>();
    private float minSpeed;
    private float maxSpeed;

    public Level(int no) {
        this.no = no;
    }

    public int getNo() {
        return no;
    }

    public void addLevelBlock(LevelBlock levelBlock) {
        levelBlocks.add(levelBlock);
    }

    public List<LevelBlock> getLevelBlocks() {
        return levelBlocks;
    }

    public float getMinSpeed() {
        return minSpeed;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
}
