/*
 * Ball object whose only state is a hit flag that callers set and init clears. Its update changes
 * nothing, and its body's user data points back to it.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

public class MeBall extends GameObject {
	private boolean hit = false;
	
	public MeBall(ModelInstance instance, BoundingBox boundingBox, float mass, btCollisionShape ground) {
		super(instance, boundingBox, mass, ground);
		this.body.userData = this;
		this.type = TYPE_ME;
	}
	
	@Override
	public void init() {
		super.init();
		hit = false;
	}
	
	@Override
	public void update(float dt) {
	}
	
	public void setHit(boolean hit) {
		this.hit = hit;
	}

	public boolean isHit() {
		return hit;
	}
}
