/*
 * A ball that stays still until kick gives it a velocity, then moves by that vector times dt each
 * frame; init clears the kick and sets its first material to full opacity so a reused ball starts
 * fresh.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

import java.util.Random;

public class SmallBlackBall extends GameObject {
    private boolean toLeft = true;
    private Random rnd = new Random();
    private boolean kicked = false;
    private Vector3 kickVector = new Vector3();
    private Vector3 tmp = new Vector3();
    private Vector3 tmp1 = new Vector3();
    private float degree = 1f;

    public SmallBlackBall(ModelInstance modelInstance, BoundingBox box, float mass, btCollisionShape collisionShape) {
        super(modelInstance, box, mass, collisionShape);
        body.userData = this;
        this.type = TYPE_SMALL_BLACK_BALL;
    }

    @Override
    public void init() {
        super.init();
        kicked = false;
        degree = 1f;
        BlendingAttribute attribute = new BlendingAttribute(1f);
        modelInstance.materials.first().set(attribute);
        kickVector.set(0, 0, 0);
    }

    @Override
    public void setRotationAroundX(float angle) {
        getTranslation(tmp);
        modelInstance.transform.translate(tmp);
        // setToRotation replaces the whole matrix, and the translate after it then adds the
        // offset; the body copies the final matrix so physics and drawing agree.
        modelInstance.transform.setToRotation(Vector3.X, angle);
        modelInstance.transform.translate(tmp);
        body.setWorldTransform(modelInstance.transform);
    }

    @Override
    public void update(float dt) {
        if (kicked) {
            getTranslation(tmp);
            // Scaling a copy keeps kickVector intact for later frames; a kick of (0,0,5) at dt
            // 0.02 moves the ball 0.1 along z.
            tmp1.set(kickVector);
            setTranslation(tmp.add(tmp1.scl(dt)));
        }
    }

    public void kick(Vector3 vector) {
        kicked = true;
        // Copies the values, so the caller may reuse its vector.
        kickVector.set(vector);
    }

    public boolean isKicked() {
        return kicked;
    }
}
