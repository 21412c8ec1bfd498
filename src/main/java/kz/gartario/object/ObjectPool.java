/*
 * Hands out reusable Bullet objects by mapping each to an in-use flag: getBullet reuses the first
 * free one or asks the factory for a new one, and free clears the flag.
 */
package kz.gartario.object;

import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ObjectPool implements Disposable {
    private Map<Bullet, Boolean> bulletList = new HashMap<Bullet, Boolean>();
    private final GameObjectFactory factory;

    public ObjectPool(GameObjectFactory gameObjectFactory) {
        this.factory = gameObjectFactory;
    }

    public Bullet getBullet() {
        for (Bullet b : bulletList.keySet()) {
            if (bulletList.get(b).equals(false)) {
                bulletList.put(b, true);
                return b;
            }
        }
        Bullet b = factory.createBullet();
        bulletList.put(b, true);
        return b;
    }

    /**
     * Marks the bullet free for the next getBullet; a bullet not yet in the map is added as free.
     */
    public void free(Bullet b) {
        bulletList.put(b, false);
    }

    @Override
    public void dispose() {
        for (Bullet b : bulletList.keySet()) {
            b.dispose();
        }
    }
}
