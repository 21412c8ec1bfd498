/*
 * A projectile that travels along world x at a fixed speed in units per second.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

public class Bullet extends GameObject {
    private Vector3 tmp = new Vector3();
    private Vector3 sVector = Vector3.Zero;
    private float speed = 0;

    /**
     * This constructor leaves speed at 0, so the bullet stays in place until setSpeedVector is
     * called.
     */
    public Bullet(ModelInstance modelInstance, BoundingBox boundingBox, float mass, btCollisionShape shape) {
        super(modelInstance, boundingBox, mass, shape);
        body.userData = this;
        this.type = GameObject.TYPE_BULLET;
    }

    public Bullet(ModelInstance modelInstance, BoundingBox boundingBox, float mass, btCollisionShape shape, Vector3 sVector, float speed) {
        super(modelInstance, boundingBox, mass, shape);

        this.sVector = sVector;
        this.speed = speed;
        body.userData = this;
        this.type = GameObject.TYPE_BULLET;
    }

    @Override
    public void update(float delta) {
        getTranslation(tmp);
        // The displacement is speed times delta along x. For example, speed 20 at delta 0.016
        // moves 0.32, and a negative speed moves towards -x. setTranslation keeps the collision
        // body in step.
        tmp.add(speed * delta, 0, 0);
        setTranslation(tmp);
    }

    public void setSpeedVector(Vector3 vector, float speed) {
        this.sVector = vector;
        this.speed = speed;
    }
}
