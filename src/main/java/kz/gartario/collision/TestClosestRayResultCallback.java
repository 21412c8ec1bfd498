/*
 * Holds a ray hit point and surface normal. The setters copy into the owned vectors, and the
 * getters return those same vectors, so editing a returned vector changes the stored value.
 */
package kz.gartario.collision;

import com.badlogic.gdx.math.Vector3;

public class TestClosestRayResultCallback {
    private Vector3 point = new Vector3();
    private Vector3 normal = new Vector3();

    public Vector3 getPoint() {
        return point;
    }

    public Vector3 getNormal() {
        return normal;
    }

    public void setPoint(Vector3 point) {
        this.point.set(point);
    }

    public void setNormal(Vector3 normal) {
        this.normal.set(normal);
    }
}
