/*
 * Static ground piece. It keeps the name it was built from, points its body's user data at itself,
 * marks its type as ground, and does nothing on update.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

public class Ground extends GameObject {
	private final String name;
	
	public Ground(String name, ModelInstance instance, BoundingBox boundingBox, 
			float mass, btCollisionShape ground) {
		super(instance, boundingBox, mass, ground);
		this.name = name;
		this.body.userData = this;
		this.type = TYPE_GROUND;
	}
	
	public String getName() {
		return name;
	}

	@Override
	public void update(float dt) {
	}
}
