/*
 * Block that slides back and forth along z between about -1.2 and +1.2. Its direction and speed
 * are picked at random on each init.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

import java.util.Random;

public class MovingBlock1 extends GameObject {
	private boolean toLeft = true;
	private Random rnd = new Random();
	private Vector3 tmp = new Vector3();
	private float eps = 0;
	private float degree = 0;

	public MovingBlock1(ModelInstance instance, BoundingBox boundingBox,
								  float mass, btCollisionShape ground) {
		super(instance, boundingBox, mass, ground);
		this.body.userData = this;
		this.type = TYPE_MOVING_BLOCK;
	}

	@Override
	public void init() {
		super.init();
		toLeft = rnd.nextBoolean();
		// random speed step of 3 or 4 hundredths
		int e = rnd.nextInt(5);
		// nextInt(5) yields 0 to 4, so rerolling anything below 3 leaves only 3 or 4.
		while (e < 3) {
			e = rnd.nextInt(5);
		}
		eps = e / 100f;
	}

	@Override
	public void update(float dt) {
		// Moves z by eps*dt (for example, 0.04 * 0.5 = 0.02) and flips direction at a bound. The
		// flip comes after the step, so z can pass the bound by up to one step.
		this.getTranslation(tmp);
		if (toLeft) {
			tmp.add(0, 0, (-eps * dt));
			if (tmp.z <= -1.2) {
				toLeft = false;
			}
		} else {
			tmp.add(0, 0, (eps * dt));
			if (tmp.z >= +1.2) {
				toLeft = true;
			}
		}
		setTranslation(tmp);
	}
}
