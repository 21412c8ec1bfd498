/*
 * A red ball that sweeps back and forth along z until it is marked hit. Each update moves it from
 * its current translation and reverses at the ±1.4 bounds. setHit(true) freezes it in place, and
 * init clears the flag.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

import java.util.Random;

public class BigRedMovingBall extends GameObject {
    private boolean toLeft = true;
    private Random rnd = new Random();
    private boolean hit = false;
    private Vector3 tmp = new Vector3();

    public BigRedMovingBall(ModelInstance modelInstance, BoundingBox boundingBox, float mass, btCollisionShape shape) {
        super(modelInstance, boundingBox, mass, shape);
        body.userData = this;
        type = TYPE_BIG_RED_MOVING_BALL;
    }

    @Override
    public void init() {
        super.init();
        hit = false;
    }

    @Override
    public void setRotationAroundX(float angle) {
        getTranslation(tmp);
        modelInstance.transform.translate(tmp);
        // The matrix is rebuilt as a pure rotation about X and then moved by the saved position.
        // The position itself is therefore rotated about the world X axis, and any earlier
        // orientation is lost.
        modelInstance.transform.setToRotation(Vector3.X, angle);
        modelInstance.transform.translate(tmp);
        body.setWorldTransform(modelInstance.transform);
    }

    @Override
    public void update(float delta) {
        if (hit) return;
        getTranslation(tmp);
        if (toLeft) {
            tmp.add(0, 0, -2.5f * delta);
            // At 2.5 units per second with delta 0.1, each step is 0.25. Starting from z 0, the
            // ball reaches -1.5 on the sixth step, so it can pass a bound by up to one step before
            // turning.
            if (tmp.z <= -1.4) {
                toLeft = false;
            }
        } else {
            tmp.add(0, 0, 2.5f * delta);
            if (tmp.z >= 1.4) {
                toLeft = true;
            }
        }
        setTranslation(tmp);
    }

    public void setHit(boolean hit) {
        this.hit = hit;
    }

    public boolean isHit() {
        return hit;
    }
}
