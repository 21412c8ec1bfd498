/*
 * Builds Level objects from data/levels/<n>.lev files and keeps the last one loaded. A loaded
 * level is startBlock, then the listed blocks in file order, then endBlock. Asking again for the
 * same number returns the cached instance. Loading a different number disposes the previous
 * level's game objects.
 */
package kz.gartario.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

import kz.gartario.object.GameObjectFactory;

public class LevelFactory implements Disposable {
    private Level currentLevel;
    private final LevelBlockFactory levelBlockFactory;

    public LevelFactory(GameObjectFactory gameObjectFactory) {
        levelBlockFactory = new LevelBlockFactory(gameObjectFactory);
    }

    public Level createLevel(int levelNo) {

        if (currentLevel != null && currentLevel.getNo() == levelNo) {
            return currentLevel;
        }

        FileHandle levelFileHandle = Gdx.files.internal("data/levels/" + levelNo + ".lev");
        if (levelFileHandle.exists()) {
            Level level = new Level(levelNo);
            level.addLevelBlock(levelBlockFactory.createByName("startBlock"));

            String content = levelFileHandle.readString();
            // The format is minSpeed;maxSpeed;count;names. For example "5;10;2;ramp;gap" gives
            // speeds 5 and 10 and the blocks startBlock, ramp, gap, endBlock.
            String[] split = content.split(";");

            float minSpeed = Float.parseFloat(split[0].trim());
            float maxSpeed = Float.parseFloat(split[1].trim());
            level.setMinSpeed(minSpeed);
            level.setMaxSpeed(maxSpeed);
            int blocksCount = Integer.parseInt(split[2].trim());
            int k = 3;
            for (int i = 0; i < blocksCount; i++) {
                String levelBlockName = split[k++];
                LevelBlock levelBlock = levelBlockFactory.createByName(levelBlockName.trim());
                level.addLevelBlock(levelBlock);
            }
            level.addLevelBlock(levelBlockFactory.createByName("endBlock"));
            // The old level is disposed only after the new one is fully built, so a parse failure
            // throws before this point and leaves the cached level intact.
            disposeLevel();
            currentLevel = level;
            return level;
        }
        // With no file, a level holding only startBlock and endBlock, with speeds 5 and 10, is
        // returned. It is not cached, so each call builds a new one and disposeLevel does not
        // reach its objects.
        Level l = new Level(levelNo);
        l.addLevelBlock(levelBlockFactory.createByName("startBlock"));
        l.addLevelBlock(levelBlockFactory.createByName("endBlock"));
        l.setMinSpeed(5);
        l.setMaxSpeed(10);
        return l;
    }



    private void disposeLevel() {
        if (currentLevel == null) {
            return;
        }
        for (LevelBlock levelBlock : currentLevel.getLevelBlocks()) {
            for (LevelBlock.Part part : levelBlock.getParts()) {
                part.getEntity().dispose();
            }
        }
    }

    @Override
    public void dispose() {
        disposeLevel();
    }
}
