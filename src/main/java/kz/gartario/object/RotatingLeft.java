/*
 * An object that turns about the X axis every frame and keeps a hit flag, set and read by other
 * code and cleared on each init.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

public class RotatingLeft extends GameObject {
	private boolean hit = false;

	public RotatingLeft(ModelInstance modelInstance, BoundingBox box, float mass, btCollisionShape collisionShape) {
		super(modelInstance, box, mass, collisionShape);
		body.userData = this;
		this.type = TYPE_ROTATEING_LEFT;
	}

	@Override
	public void init() {
		super.init();
		hit = false;
	}

	@Override
	public void update(float dt) {
		// A negative angle at 300 per second of dt turns it the opposite way from RedStar and
		// three times as far per frame.
		setRotation(Vector3.X, dt * -300f);
	}

	public void setHit(boolean hit) {
		this.hit = hit;
	}

	public boolean isHit() {
		return hit;
	}
}
