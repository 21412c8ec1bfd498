/*
 * A still plane tagged TYPE_ROTATE_RIGHT_PLANE that stores itself on its physics body so code
 * holding only the body can reach it; update does nothing.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

public class RotateRightPlane extends GameObject {

	public RotateRightPlane(ModelInstance modelInstance, BoundingBox box, float mass, btCollisionShape collisionShape) {
		super(modelInstance, box, mass, collisionShape);
		body.userData = this;
		this.type = TYPE_ROTATE_RIGHT_PLANE;
	}

	@Override
	public void update(float dt) {
	}
}
