/*
 * A green ball that stays where it is placed, since update does nothing. It carries a hit flag
 * that callers set and read. init resets the transform through the base class and then clears the
 * flag.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

import java.util.Random;

public class BigGreenMovingBall extends GameObject {
    private boolean toLeft = true;
    private Random rnd = new Random();
    private boolean hit = false;
    private Vector3 tmp = new Vector3();

    public BigGreenMovingBall(ModelInstance modelInstance, BoundingBox boundingBox, float mass, btCollisionShape shape) {
        super(modelInstance, boundingBox, mass, shape);
        body.userData=this;
        type = TYPE_BIG_GREEN_MOVING_BALL;
    }

    @Override
    public void setRotationAroundX(float angle) {
        getTranslation(tmp);
        modelInstance.transform.translate(tmp);
        // setToRotation replaces the whole matrix, so the result is this rotation followed by a
        // move to the saved position, and any earlier orientation is dropped. The ball ends at its
        // old position rotated about world X by angle degrees. For example, (0,1,0) at 90 gives
        // (0,0,1).
        modelInstance.transform.setToRotation(Vector3.X, angle);
        modelInstance.transform.translate(tmp);
        body.setWorldTransform(modelInstance.transform);
    }

    @Override
    public void init() {
        super.init();
        hit = false;
    }

    @Override
    public void update(float delta) {
    }

    public void setHit(boolean hit) {
        this.hit = hit;
    }

    public boolean isHit() {
        return hit;
    }
}
