/*
 * Base for the game objects, pairing a renderable ModelInstance with a Bullet collision object
 * that follows its transform. Each setter changes modelInstance.transform first and then copies it
 * into the body, so collision tests see the same pose that is rendered. The subclasses here set
 * type and store themselves in body.userData.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;
import com.badlogic.gdx.physics.bullet.linearmath.btMotionState;
import com.badlogic.gdx.utils.Disposable;

public class GameObject implements Disposable {
    /**
     * A motion state that reads and writes a Matrix4 held by reference, so a world transform
     * written by Bullet lands directly in that matrix.
     */
    static class MotionState extends btMotionState {
        private final Matrix4 transform;

        public MotionState(Matrix4 transform) {
            this.transform = transform;
        }

        @Override
        public void getWorldTransform(Matrix4 worldTrans) {
            worldTrans.set(transform);
        }

        @Override
        public void setWorldTransform(Matrix4 worldTrans) {
            this.transform.set(worldTrans);
        }
    }

    public static final int TYPE_GROUND = 1;
    public static final int TYPE_ME = 2;
    public static final int TYPE_SMALL_BLACK_BALL = 3;
    public static final int TYPE_END_GAME = 4;
    public static final int TYPE_BIG_RED_MOVING_BALL = 5;
    public static final int TYPE_RED_STAR = 6;
    public static final int TYPE_BULLET = 7;
    public static final int TYPE_START_GAME = 8;
    public static final int TYPE_ROTATE_LEFT_PLANE = 9;
    public static final int TYPE_ROTATE_RIGHT_PLANE = 10;
    public static final int TYPE_BIG_GREEN_MOVING_BALL = 11;
    public static final int TYPE_GUN = 12;
    public static final int TYPE_MOVING_BLOCK = 13;
    public static final int TYPE_ROTATEING_LEFT = 14;
    public static final int TYPE_BORDER = 15;


    /**
     * Holds one of the TYPE_ codes, set by the subclass constructor.
     */
    public int type;
    public ModelInstance modelInstance;
    public BoundingBox boundingBox;
    public btCollisionObject body;

    public GameObject(ModelInstance modelInstance, BoundingBox boundingBox, float mass, btCollisionShape shape) {
        this.modelInstance = modelInstance;
        this.boundingBox = boundingBox;
        body = new btCollisionObject();
        body.setCollisionShape(shape);
        // The body starts with the model's current transform and does not follow later changes
        // unless a setter pushes them.
        body.setWorldTransform(this.modelInstance.transform);
    }

    public void setTranslation(Vector3 position) {
        if (modelInstance != null) {
            if (modelInstance.transform != null) {
                // Only the translation column changes, so any rotation already in the matrix is
                // kept.
                modelInstance.transform.setTranslation(position);
            }
        }
        if (body != null) {
            body.setWorldTransform(modelInstance.transform);
        }
    }

    public void getTranslation(Vector3 vector) {
        modelInstance.transform.getTranslation(vector);
    }

    public void setRotation(Vector3 axis, float angle) {
        // rotate post-multiplies, so the rotation is about the object's own axis through its own
        // origin. The angle is in degrees.
        modelInstance.transform.rotate(axis, angle);
        if (body != null) {
            body.setWorldTransform(modelInstance.transform);
        }
    }

    public void setRotationAroundX(float angle) {
        modelInstance.transform.rotate(Vector3.X, angle);
        body.setWorldTransform(modelInstance.transform);
    }

    @Override
    public void dispose() {
        if (body != null) {
            // The shape is disposed together with the body, so a shape passed in is owned by this
            // object. body is then set to null, so a second dispose does nothing.
            body.getCollisionShape().dispose();
            body.dispose();
        }
        body = null;
    }

    public void init() {
        // Resets to identity. The body keeps its old pose until the next setter copies the
        // transform into it.
        modelInstance.transform = new Matrix4();
    }

    public void update(float delta) {
    }
}
