/*
 * Checks whether a Bullet contact test reported a contact between one chosen pair of collision
 * objects. Call setMovingBox with the pair before running the test. Each reported contact then
 * passes through addSingleResult, which sets hit, and isHit reads it afterwards.
 */
package kz.gartario.collision;

import com.badlogic.gdx.physics.bullet.collision.ContactResultCallback;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObjectWrapper;
import com.badlogic.gdx.physics.bullet.collision.btManifoldPoint;

public class BulletContactResultCallback extends ContactResultCallback {
    private btCollisionObject collisionObject0;
    private btCollisionObject collisionObject1;
    private boolean hit = false;


    public void setMovingBox(btCollisionObject movingBox, btCollisionObject box) {
        this.collisionObject0 = movingBox;
        this.collisionObject1 = box;
    }

    @Override
    public float addSingleResult(btManifoldPoint cp, btCollisionObjectWrapper colObj0Wrap, int partId0, int index0, btCollisionObjectWrapper colObj1Wrap,
                                 int partId1, int index1) {
        // Cleared on every reported contact, so isHit reflects only the most recent contact passed
        // in.
        hit = false;
        if (colObj0Wrap.getCollisionObject() == collisionObject0) {
            if (colObj1Wrap.getCollisionObject() == collisionObject1) {
                hit = true;
            }
        }
        // Bullet may report the pair in either order, so both orderings are matched.
        if (colObj0Wrap.getCollisionObject() == collisionObject1) {
            if (colObj1Wrap.getCollisionObject() == collisionObject0) {
                hit = true;
            }
        }

        return 0f;
    }

    public boolean isHit() {
        return hit;
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
