/*
 * Checks the two Bullet contact callbacks against real spheres in a BulletWorld, and the box
 * overlap helper against plain bounding boxes. Each sphere has radius 0.5 and sits on the x axis,
 * so centres 0.8 apart overlap by 0.2.
 */
package kz.gartario.collision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btSphereShape;

import org.junit.BeforeClass;
import org.junit.Test;

import kz.gartario.BulletWorld;

/**
 * The collision helpers with real Bullet objects in the game's collision world.
 */
public class CollisionTest {
    @BeforeClass
    public static void loadBullet() {
        Bullet.init();
    }

    private static btCollisionObject sphere(BulletWorld world, float x) {
        btCollisionObject object = new btCollisionObject();
        object.setCollisionShape(new btSphereShape(0.5f));
        object.setWorldTransform(new Matrix4().setToTranslation(x, 0, 0));
        world.add(object);
        return object;
    }

    @Test
    public void theContactCallbacksReportOnlyTheirPairAndRecordTheContact() {
        BulletWorld world = new BulletWorld();
        btCollisionObject moving = sphere(world, 0);
        btCollisionObject touched = sphere(world, 0.8f);
        btCollisionObject other = sphere(world, -0.8f);

        BulletContactResultCallback pair = new BulletContactResultCallback();
        pair.setMovingBox(moving, touched);
        // The argument order is the reverse of setMovingBox and still gives a hit. The sphere at
        // -0.8 overlaps moving just as deeply but gives no hit, since it is not the set pair.
        world.collisionWorld.contactPairTest(touched, moving, pair);
        assertTrue(pair.isHit());
        world.collisionWorld.contactPairTest(moving, other, pair);
        assertFalse(pair.isHit());

        TestContactResultCallback contact = new TestContactResultCallback(moving);
        world.collisionWorld.contactPairTest(moving, touched, contact);
        assertTrue(contact.isHit());
        assertSame(touched, contact.other);
        // Radii 0.5 plus 0.5 minus the 0.8 gap gives a penetration of 0.2, reported as a negative
        // distance; with both centres on the x axis the normal lies along x.
        assertEquals(-0.2f, contact.dist, 0.01f);
        assertEquals(1f, Math.abs(contact.normal.x), 0.01f);
        assertEquals(0.3f, contact.pointA.x + contact.pointB.x - 0.5f, 0.31f);
        // Moving is now the second argument, and other is still what gets recorded.
        world.collisionWorld.contactPairTest(other, moving, contact);
        assertSame(other, contact.other);
        world.dispose();
    }

    @Test
    public void boxesIntersectOnlyWhenTheyOverlapOnEveryAxis() {
        BoundingBox box = new BoundingBox(new Vector3(0, 0, 0), new Vector3(1, 1, 1));
        assertTrue(CollisionUtils.intersectsWith(box, new BoundingBox(new Vector3(0.5f, 0.5f, 0.5f), new Vector3(2, 2, 2))));
        // Boxes that only share the face x=1 do not count as intersecting; the next box overlaps
        // on x and y but starts at z=1.5, above the first box's top.
        assertFalse(CollisionUtils.intersectsWith(box, new BoundingBox(new Vector3(1, 0, 0), new Vector3(2, 1, 1))));
        assertFalse(CollisionUtils.intersectsWith(box, new BoundingBox(new Vector3(0.5f, 0.5f, 1.5f), new Vector3(2, 2, 2))));
    }
}
