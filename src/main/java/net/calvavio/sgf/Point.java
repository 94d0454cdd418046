/*
 * Immutable board coordinate. Instances come from a shared cache keyed by hashOf, so equal
 * coordinates passed to of return the same object.
 */
package net.calvavio.sgf;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class Point implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Maps x*1000+y to the cached Point; a HashMap without locking.
     */
    private static final Map<Integer, Point> cache = new HashMap<>();
    public final int x;
    public final int y;

    /**
     * Looks up the key and creates and stores the point on a miss. For example, of(3, 4) uses key
     * 3004, so a second of(3, 4) returns the first instance.
     */
    public static Point of(final int x, final int y) {
        final int hash;
        if (cache.containsKey(hash = hashOf(x, y))) {
            return cache.get(hash);
        }
        final Point p = new Point(x, y);
        cache.put(hash, p);
        return p;
    }

    public static Point copyOf(final Point old) {
        return of(old.x, old.y);
    }

    private static int hashOf(final int x, final int y) {
        // Also serves as hashCode, so equal points always hash alike. For example, (15, 9) gives
        // 15009.
        return x*1000 + y;
    }

    private Point(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    @Override
    public final int hashCode() {
        return hashOf(x, y);
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class; since Point is final, any non-Point argument is unequal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Point other = (Point) obj;
        if (this.x != other.x) {
            return false;
        }
        if (this.y != other.y) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "Point [x=" + x + ", y=" + y +"]";
    }

}
