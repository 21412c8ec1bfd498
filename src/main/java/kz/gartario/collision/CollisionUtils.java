package kz.gartario.collision;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class CollisionUtils {

    /**
     * Returns whether the two bounding boxes intersect.
     *
     * @param moving   Bounding box to test for intersection.
     * @param otherBox Other bounding box.
     * @return Whether the two bounding boxes overlap.
     */

    public static boolean intersectsWith(BoundingBox moving, BoundingBox otherBox) {

        // test using SAT (separating axis theorem)
        Vector3 aMin = moving.min, aMax = moving.max;
        Vector3 bMin = otherBox.min, bMax = otherBox.max;

        // The comparisons are strict. Boxes that only touch on a face, e.g. aMax.x == bMin.x, do
        // not count as intersecting.
        return (bMin.x < aMax.x && bMax.x > aMin.x && bMin.y < aMax.y && bMax.y > aMin.y && bMin.z < aMax.z && bMax.z > aMin.z);
    }
}
