/*
 * Gun object that turns about the Y axis on each update until it is flagged as hit. From then on,
 * each update sets its translation to zero instead. init clears the flag again.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

import java.util.Random;

public class Gun extends GameObject {
	private boolean toLeft = true;
	private Random rnd = new Random();
	private boolean hit = false;
	private float degree = 0;
	
	public Gun(ModelInstance instance, BoundingBox boundingBox, 
			float mass, btCollisionShape ground) {
		super(instance, boundingBox, mass, ground);
		this.body.userData = this;
		this.type = TYPE_GUN;
	}
	
	@Override
	public void init() {
		super.init();
		hit = false;
	}
	
	@Override
	public void update(float dt) {
		if (hit) {
			setTranslation(Vector3.Zero);
		} else {
			// The angle passed scales with frame time; for example, dt 0.02 gives 9.
			setRotation(Vector3.Y, dt * 450);
		}
	}
	
	public void setHit(boolean hit) {
		this.hit = hit;
	}

	public boolean isHit() {
		return hit;
	}
}
