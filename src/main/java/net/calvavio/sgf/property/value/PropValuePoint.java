package net.calvavio.sgf.property.value;

import net.calvavio.sgf.Point;

/**
 * A point written as two letters, column then row: 'a'..'z' are 1..26 and 'A'..'Z' are 27..52,
 * so "dd" is (4, 4). The empty text is a pass; "tt" is kept as (20, 20), which boards up to 19
 * treat as a pass.
 */
public final class PropValuePoint implements PropValue {
    private static final long serialVersionUID = 1L;
    private static final int MAX_COORDINATE = 52;

    private final String value;
    private final int x;
    private final int y;

    public PropValuePoint(final String text) throws IllegalPropValueException {
        if (text == null) {
            throw new IllegalPropValueException("point is null");
        }
        if (text.isEmpty()) {
            value = "";
            x = 0;
            y = 0;
            return;
        }
        if (text.length() != 2) {
            throw new IllegalPropValueException("illegal point: " + text);
        }
        x = toCoordinate(text.charAt(0));
        y = toCoordinate(text.charAt(1));
        if (x == 0 || y == 0) {
            throw new IllegalPropValueException("illegal point: " + text);
        }
        value = text;
    }

    /**
     * Coordinates are 1-based; (0, 0) is the pass.
     */
    public PropValuePoint(final int x, final int y) throws IllegalPropValueException {
        this(toText(x, y));
    }

    private static int toCoordinate(final char c) {
        if (c >= 'a' && c <= 'z') {
            return c - 'a' + 1;
        } else if (c >= 'A' && c <= 'Z') {
            return c - 'A' + 27;
        }
        return 0;
    }

    private static String toText(final int x, final int y) throws IllegalPropValueException {
        if (x == 0 && y == 0) {
            return "";
        }
        if (x < 1 || x > MAX_COORDINATE || y < 1 || y > MAX_COORDINATE) {
            throw new IllegalPropValueException("illegal point: (" + x + ", " + y + ")");
        }
        return new String(new char[] {toLetter(x), toLetter(y)});
    }

    private static char toLetter(final int n) {
        return (char) (n <= 26 ? 'a' + n - 1 : 'A' + n - 27);
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Returns the column, 1-based; 0 for a pass.
     */
    public int getX() {
        return x;
    }

    /**
     * Returns the row, 1-based; 0 for a pass.
     */
    public int getY() {
        return y;
    }

    /**
     * Returns the board point, or null for the empty pass.
     */
    public Point getPoint() {
        return value.isEmpty() ? null : Point.of(x, y);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof PropValuePoint && value.equals(((PropValuePoint) obj).value);
    }

    @Override
    public String toString() {
        return value;
    }
}
