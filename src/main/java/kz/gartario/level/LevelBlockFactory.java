/*
 * Builds level blocks from text descriptions. At construction every file in data/levels/blocks/ is
 * parsed into a LevelBlockInfo keyed by its file name without extension. createByName then turns a
 * stored description into a LevelBlock, asking the GameObjectFactory for a fresh GameObject for
 * each unit, so two blocks never share objects.
 */
package kz.gartario.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kz.gartario.object.GameObject;
import kz.gartario.object.GameObjectFactory;

public class LevelBlockFactory {
    private final Map<String, LevelBlockInfo> lbInfoList = new HashMap<>();

    private final GameObjectFactory factory;

    public LevelBlockFactory(GameObjectFactory factory) {
        this.factory = factory;
        loadLevelBlockInfoList();
    }

    public final void loadLevelBlockInfoList() {
        FileHandle internal = Gdx.files.internal("data/levels/blocks/");
        for (FileHandle fileHandle : internal.list()) {
            String content = fileHandle.readString();
            // The format is width;count, then four fields per unit: name;x;y;z. For example
            // "4;2;box;0;0;1;ball;0;1;0" gives width 4, box at offset (0,0,1) and ball at (0,1,0).
            // Fields are trimmed, so whitespace and line breaks around separators are accepted.
            // Too few fields for the count throws.
            String[] split = content.split(";");
            String name = fileHandle.nameWithoutExtension();
            float width = Float.parseFloat(split[0].trim());
            int numOfObj = Integer.parseInt(split[1].trim());
            List<LevelBlockInfo.Unit> units = new ArrayList<>();
            for (int i = 0, k = 2; i < numOfObj; i++) {
                LevelBlockInfo.Unit unit = new LevelBlockInfo.Unit();
                unit.name = split[k++].trim();
                Vector3 offset = new Vector3();
                offset.x = Float.parseFloat(split[k++].trim());
                offset.y = Float.parseFloat(split[k++].trim());
                offset.z = Float.parseFloat(split[k++].trim());
                unit.offset = offset;
                units.add(unit);
            }
            LevelBlockInfo lbInfo = new LevelBlockInfo(name, width, units);
            // Files that share a base name overwrite each other, and the last one listed wins.
            lbInfoList.put(name, lbInfo);
        }
    }

    public LevelBlock createByName(String name) {
        // An unknown name gives null here, and the next line then throws NullPointerException.
        LevelBlockInfo levelBlockInfo = lbInfoList.get(name);
        LevelBlock levelBlock = new LevelBlock(levelBlockInfo.getName(), levelBlockInfo.getWidth());

        for (LevelBlockInfo.Unit unit : levelBlockInfo.getUnits()) {
            GameObject gameObject = factory.createByName(unit.name);
            LevelBlock.Part part = new LevelBlock.Part(gameObject, unit.offset);
            levelBlock.addPart(part);
        }
        return levelBlock;
    }
}
