/*
 * Parses and holds a point value that is either one point or a rectangle given by two corner
 * points, each parsed by PropValuePoint. The string constructor splits the text at its first
 * colon, and the other constructors take points that are already built and refuse a pass.
 * getPoints expands a rectangle into its points. Equality and hashing both go by the text that
 * getValue rebuilds, so "aa:cc" and "cc:aa" are not equal although they cover the same points.
 */
package net.calvavio.sgf.property.value;

import java.util.ArrayList;
import java.util.List;

/**
 * One point ("dd"), or two points joined by ':' ("aa:cc"). The two-point form is a compressed
 * list standing for every point of the rectangle between its corners.
 */
public final class PropValuePointPoint implements PropValue {
    private static final long serialVersionUID = 1L;

    private final PropValuePoint first;
    private final PropValuePoint second;

    public PropValuePointPoint(final String text) throws IllegalPropValueException {
        if (text == null || text.isEmpty()) {
            throw new IllegalPropValueException("point list is empty");
        }
        // Only the first colon splits the text, so in "aa:bb:cc" the second part is "bb:cc", which
        // PropValuePoint rejects because it is not two letters.
        final int colon = text.indexOf(':');
        if (colon < 0) {
            first = parsePoint(text);
            // A null second point marks the single point form, both here and in getValue and
            // getPoints.
            second = null;
        } else {
            first = parsePoint(text.substring(0, colon));
            second = parsePoint(text.substring(colon + 1));
        }
    }

    /**
     * PropValuePoint maps (0, 0) to the empty pass, which the two-point constructor then refuses,
     * so this constructor only yields single board points; coordinates out of range throw in
     * PropValuePoint.
     */
    public PropValuePointPoint(final int x, final int y) throws IllegalPropValueException {
        this(new PropValuePoint(x, y), null);
    }

    /**
     * A null second point gives the single point form.
     */
    public PropValuePointPoint(final PropValuePoint first, final PropValuePoint second)
            throws IllegalPropValueException {
        // A null second point is allowed and means the single form, but neither corner may be the
        // empty pass.
        if (first == null || first.getValue().isEmpty()
                || (second != null && second.getValue().isEmpty())) {
            throw new IllegalPropValueException("point list holds no point");
        }
        this.first = first;
        this.second = second;
    }

    /**
     * Empty sides such as "aa:" or ":bb" are caught here, because PropValuePoint on its own would
     * accept the empty text as a pass.
     */
    private static PropValuePoint parsePoint(final String text) throws IllegalPropValueException {
        if (text.isEmpty()) {
            throw new IllegalPropValueException("point list holds an empty point");
        }
        return new PropValuePoint(text);
    }

    @Override
    public String getValue() {
        return second == null ? first.getValue() : first.getValue() + ":" + second.getValue();
    }

    /**
     * Returns every point the value stands for, row by row.
     */
    public List<PropValuePoint> getPoints() {
        // A new list is built on each call, so the caller may change it freely.
        final List<PropValuePoint> points = new ArrayList<>();
        if (second == null) {
            points.add(first);
            return points;
        }
        // Taking min and max makes the order of the corners irrelevant: "cc:aa" gives x and y both
        // running from 1 to 3, so nine points.
        final int x1 = Math.min(first.getX(), second.getX());
        final int x2 = Math.max(first.getX(), second.getX());
        final int y1 = Math.min(first.getY(), second.getY());
        final int y2 = Math.max(first.getY(), second.getY());
        try {
            // Rows form the outer loop, so "aa:bb" yields (1,1), (2,1), (1,2), (2,2).
            for (int y = y1; y <= y2; y++) {
                for (int x = x1; x <= x2; x++) {
                    points.add(new PropValuePoint(x, y));
                }
            }
        } catch (final IllegalPropValueException e) {
            // the corners are valid points, so every point between them is too
            throw new IllegalStateException(e);
        }
        return points;
    }

    @Override
    public int hashCode() {
        // The hash comes from the same text that equals compares, so equal values hash alike.
        return getValue().hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof PropValuePointPoint
                && getValue().equals(((PropValuePointPoint) obj).getValue());
    }

    @Override
    public String toString() {
        return getValue();
    }
}
