/*
 * A star tagged TYPE_RED_STAR whose only behaviour is a turn about the X axis each frame.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

public class RedStar extends GameObject {
	private boolean toLeft = true;

	public RedStar(ModelInstance modelInstance, BoundingBox box, float mass, btCollisionShape collisionShape) {
		super(modelInstance, box, mass, collisionShape);
		body.userData = this;
		this.type = TYPE_RED_STAR;
	}

	@Override
	public void update(float dt) {
		// The angle scales with frame time, 100 per second of dt, so at dt 0.016 the call gets
		// 1.6.
		setRotation(Vector3.X, dt * 100f);
	}
}
