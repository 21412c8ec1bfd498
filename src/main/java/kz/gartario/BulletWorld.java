/*
 * Wraps a Bullet collision world together with the configuration, dispatcher, broadphase and
 * solver it was built from. One object adds and removes collision objects and frees every native
 * part in dependency order. The constructors either build a default set around a plain
 * btCollisionWorld or take a caller-built set. Gravity is handed to the world only when that world
 * is a btDynamicsWorld; otherwise it is just kept in the public field. Collision objects stay
 * owned by the caller: removal detaches them but never disposes them.
 */
package kz.gartario;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.collision.btBroadphaseInterface;
import com.badlogic.gdx.physics.bullet.collision.btCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.collision.btCollisionDispatcher;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btCollisionWorld;
import com.badlogic.gdx.physics.bullet.collision.btDbvtBroadphase;
import com.badlogic.gdx.physics.bullet.collision.btDefaultCollisionConfiguration;
import com.badlogic.gdx.physics.bullet.dynamics.btConstraintSolver;
import com.badlogic.gdx.physics.bullet.dynamics.btDynamicsWorld;
import com.badlogic.gdx.physics.bullet.dynamics.btSequentialImpulseConstraintSolver;
import com.badlogic.gdx.utils.Disposable;

public class BulletWorld implements Disposable {
	public boolean renderMeshes = true;
	public int maxSubSteps = 5;
	public float fixedTimeStep = 1f/60f;

	public final btCollisionConfiguration collisionConfiguration;
	public final btCollisionDispatcher dispatcher;
	public final btBroadphaseInterface broadphase;
	public final btConstraintSolver solver;
	public final btCollisionWorld collisionWorld;
	public final Vector3 gravity;

	/**
	 * Builds a plain collision world, not a dynamics world, so the gravity vector is only stored
	 * by reference and nothing here applies it.
	 */
	public BulletWorld (final Vector3 gravity) {
		collisionConfiguration = new btDefaultCollisionConfiguration();
		dispatcher = new btCollisionDispatcher(collisionConfiguration);
		broadphase = new btDbvtBroadphase();
		solver = new btSequentialImpulseConstraintSolver();
		collisionWorld = new btCollisionWorld(dispatcher, broadphase, collisionConfiguration);
		this.gravity = gravity;
	}

	public BulletWorld (final btCollisionConfiguration collisionConfiguration, final btCollisionDispatcher dispatcher, final btBroadphaseInterface broadphase,
		final btConstraintSolver solver, final btCollisionWorld collisionWorld, final Vector3 gravity) {

		this.collisionConfiguration = collisionConfiguration;
		this.dispatcher = dispatcher;
		this.broadphase = broadphase;
		this.solver = solver;
		this.collisionWorld = collisionWorld;
		if (collisionWorld instanceof btDynamicsWorld) ((btDynamicsWorld) collisionWorld).setGravity(gravity);
		this.gravity = gravity;
	}

	public BulletWorld (final btCollisionConfiguration collisionConfiguration, final btCollisionDispatcher dispatcher, final btBroadphaseInterface broadphase,
		final btConstraintSolver solver, final btCollisionWorld collisionWorld) {
		// Default gravity is (0, -10, 0), pointing down the y axis with magnitude 10.
		this(collisionConfiguration, dispatcher, broadphase, solver, collisionWorld, new Vector3(0f, -10, 0f));
	}

	public BulletWorld () {
		this(new Vector3(0f, -10, 0f));
	}

	public void add (final btCollisionObject object) {
		collisionWorld.addCollisionObject(object);
	}

	public void remove (final btCollisionObject object) {
		collisionWorld.removeCollisionObject(object);
	}


	public void removeAll () {
		// Always takes index 0 because each removal shrinks the array; an empty world skips the
		// loop entirely.
		while (collisionWorld.getNumCollisionObjects() > 0) {
			final btCollisionObject object = collisionWorld.getCollisionObjectArray().atConst(0);
			collisionWorld.removeCollisionObject(object);
		}
	}

	public void dispose () {
		// Objects are detached first so the world is freed empty; the world then goes before the
		// solver, broadphase, dispatcher and configuration it was built on.
		removeAll();
		collisionWorld.dispose();
		if (solver != null) solver.dispose();
		if (broadphase != null) broadphase.dispose();
		if (dispatcher != null) dispatcher.dispose();
		if (collisionConfiguration != null) collisionConfiguration.dispose();
	}

	public void render1 () {
	}

	public void setDebugMode1 (int mode, Matrix4 mat) {
	}
}
