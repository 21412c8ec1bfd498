/*
 * A motionless end-of-game marker. It stores itself as its body's userData, so code holding the
 * collision object can reach it, and it tags itself TYPE_END_GAME.
 */
package kz.gartario.object;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.physics.bullet.collision.btCollisionShape;

public class EndGamePlane extends GameObject {
    public EndGamePlane(ModelInstance modelInstance, BoundingBox boundingBox, float mass, btCollisionShape shape) {
        super(modelInstance, boundingBox, mass, shape);
        body.userData = this;
        type = GameObject.TYPE_END_GAME;
    }

    @Override
    public void update(float delta) {

    }
}
