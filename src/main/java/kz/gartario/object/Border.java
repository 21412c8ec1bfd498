/*
 * A static border object with a settable colour. update and init are empty, so unlike the base
 * class, init does not reset its transform.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

public class Border extends GameObject {

    private Vector3 tmp = new Vector3();

    public Border(ModelInstance modelInstance, BoundingBox boundingBox, float mass, btCollisionShape shape) {
        super(modelInstance, boundingBox, mass, shape);

        body.userData = this;
        type = TYPE_BORDER;
    }

    public void setColor(Color color) {
        // Only the first material's diffuse colour is replaced, and any other materials keep
        // theirs.
        modelInstance.materials.first().set(ColorAttribute.createDiffuse(color));
    }

    @Override
    public void setRotationAroundX(float angle) {
        getTranslation(tmp);
        modelInstance.transform.translate(tmp);
        // Rebuilds the transform as a rotation about X, placed at the old position rotated the
        // same way, which drops any earlier orientation.
        modelInstance.transform.setToRotation(Vector3.X, angle);
        modelInstance.transform.translate(tmp);
        body.setWorldTransform(modelInstance.transform);
    }

    @Override
    public void init() {

    }

    @Override
    public void update(float delta) {
    }
}
