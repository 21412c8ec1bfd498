/*
 * Records contact details for one moving collision object during a Bullet contact test. Each
 * contact that involves movingBox, on either side, stores the other object, both world points, the
 * distance and the normal in public fields. Contacts between other pairs are ignored.
 */
package kz.gartario.collision;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.ContactResultCallback;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObjectWrapper;
import com.badlogic.gdx.physics.bullet.collision.btManifoldPoint;

public class TestContactResultCallback extends ContactResultCallback {
    /**
     * No member clears this once it is set, so it stays true for the life of this callback.
     */
    private boolean hit = false;

    private final btCollisionObject movingBox;

    public Vector3 pointA = new Vector3();
    public Vector3 pointB = new Vector3();
    public float dist;
    public Vector3 normal = new Vector3();
    public btCollisionObject other;

    public TestContactResultCallback(btCollisionObject movingBox) {
        this.movingBox = movingBox;
    }

    @Override
    public float addSingleResult(btManifoldPoint cp, btCollisionObjectWrapper colObj0Wrap, int partId0, int index0, btCollisionObjectWrapper colObj1Wrap, int partId1, int index1) {
        if (colObj0Wrap.getCollisionObject() == movingBox) {
            other = colObj1Wrap.getCollisionObject();
            pointA = new Vector3();
            pointB = new Vector3();
            cp.getPositionWorldOnA(pointA);
            cp.getPositionWorldOnB(pointB);
            dist = cp.getDistance1();
            cp.getNormalWorldOnB(normal);
            hit = true;
        }
        // When movingBox is object 1, the points keep the manifold's A and B roles. pointB then
        // lies on movingBox and pointA on the other object, and the normal is still the one taken
        // on B.
        if (colObj1Wrap.getCollisionObject() == movingBox) {
            other = colObj0Wrap.getCollisionObject();
            cp.getPositionWorldOnA(pointA);
            cp.getPositionWorldOnB(pointB);
            cp.getNormalWorldOnB(normal);
            dist = cp.getDistance1();
            hit = true;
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
