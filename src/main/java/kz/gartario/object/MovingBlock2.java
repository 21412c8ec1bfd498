/*
 * Slides a block back and forth along z between about -1.2 and 1.2, with a random start direction
 * and speed picked on each init.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

import java.util.Random;

public class MovingBlock2 extends GameObject {
	private boolean toLeft = true;
	private Random rnd = new Random();
	private Vector3 tmp = new Vector3();
	private float eps = 0;
	private float degree = 0;

	public MovingBlock2(ModelInstance modelInstance, BoundingBox box, float mass, btCollisionShape collisionShape) {
		super(modelInstance, box, mass, collisionShape);
		body.userData = this;
		this.type = TYPE_MOVING_BLOCK;
	}

	@Override
	public void init() {
		super.init();
		toLeft = rnd.nextBoolean();
		// First draw is 0..6; draws under 3 are redone from 0..5, so rand ends in 3..6 and eps in
		// 0.03..0.06.
		int rand = rnd.nextInt(7);
		while (rand < 3) {
			rand = rnd.nextInt(6);
		}
		eps = rand / 100f;
	}

	@Override
	public void update(float dt) {
		getTranslation(tmp);
		if (toLeft) {
			tmp.add(0, 0, -eps * dt);
			// The bound is checked after the step, so the block may pass 1.2 slightly before
			// turning; at eps 0.05 and dt 0.016 one step is 0.0008.
			if (tmp.z <= -1.2) {
				toLeft = false;
			}
		} else {
			tmp.add(0, 0, eps * dt);
			if (tmp.z >= 1.2) {
				toLeft = true;
			}
		}
		setTranslation(tmp);
	}
}
