/*
 * Represents a GTP board vertex, either as a column letter and row number or as pass or resign. It
 * parses GTP text, builds vertices from 1-based x and y board coordinates, and converts back to
 * numeric Points. Column letters skip I, so A–H map to 1–8 and J–Z to 9–25. y counts from the top,
 * so row = boardSize − y + 1. Points are shared through a static cache keyed by keyOf.
 */
package net.calvavio.gtp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * coordinates to represent a point on the board in GTP notation, e.g. D4,
 * or a special vertex such as pass and resign.
 *
 * @see net.calvavio.gtp.Vertex.Point
 */
public final class Vertex implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A whole string of one letter other than I, in either case, followed by one or two digits:
     * "d4" and "Q16" match, while "i5" and "D100" do not.
     */
    private static final Pattern coordinatePattern = Pattern.compile("(?i)^([A-HJ-Z])([0-9]{1,2})$");

    /**
     * For pass and resign the column is '-' and the row is 0; toString relies on row > 0 to tell
     * board points from these.
     */
    private char column;
    private int row;

    // "pass" or "resign", empty for a normal vertex
    private String specialName;

    /**
     * Pass and resign are recognised ignoring case and kept in the spelling given. Other text is
     * uppercased and then checked by validate, so "Z26" matches the pattern but still throws.
     */
    public static Vertex parse(String str) {
        if (str == null) {
            throw new IllegalArgumentException();
        }
        Vertex v = new Vertex();
        if (str.equalsIgnoreCase("pass")
                || str.equalsIgnoreCase("resign")) {
            v.column = '-';
            v.row = 0;
            v.specialName = str;
        } else {
            Matcher m;
            if (!(m = coordinatePattern.matcher(str))
                    .find()) {
                throw new IllegalArgumentException(str);
            }
            v.column = Character.toUpperCase(m.group(1)
                    .toCharArray()[0]);
            v.row = Integer.parseInt(m.group(2));
            v.specialName = "";
            v.validate();
        }
        return v;
    }

    /**
     * constructor for bean.
     */
    public Vertex() {
    }

    /**
     * @param column horizontal (A-Z except I)
     * @param row vertical (0-25)
     */
    private Vertex(char column, int row) {
        this.column = Character.toUpperCase(column);
        this.row = row;
        specialName = "";
        validate();
    }

    /**
     * @param x
     * @param y
     * @param boardSize
     */
    Vertex(int x, int y, int boardSize) {
        char column;
        // I を飛ばしてalphabeticallyに増やす。6 → F。
        if ((column = (char) ('A' + x - 1)) >= 'I') {
            column++;
        }
        this.column = column;
        // On a 19x19 board, y = 1 gives row 19 and y = 19 gives row 1.
        this.row = boardSize - y + 1;
        specialName = "";
        validate();
    }

    private void validate() {
        // Row 0 is accepted here, and a row up to 25 is accepted regardless of board size.
        if (column < 'A' || column == 'I' || column > 'Z' || row < 0 || row > 25) {
            throw new IllegalArgumentException("" + column + row);
        }

    }

    /**
     * @return pass or not
     */
    public final boolean isPass() {
        // specialName is null for a Vertex built by the bean constructor, hence the null guard in
        // both checks.
        return (specialName != null && specialName.equalsIgnoreCase("PASS"));
    }

    /**
     * @return resign or not
     */
    public final boolean isResign() {
        return (specialName != null && specialName.equalsIgnoreCase("resign"));
    }

    private char getColumn() {
        return column;
    }

    private int getRow() {
        return row;
    }

    /**
     * @param boardSize
     * @return coordinate point.
     */
    private Point toPoint(int boardSize) {
        // Reverses the column skip: 'H' gives 8 and 'J' gives 9. On a 19x19 board D16 becomes
        // Point(4, 4).
        int px = column < 'J' ? column - 'A' + 1 : column - 'A';
        int py = boardSize - this.row + 1;
        return Point.of(px, py);
    }

    @Override
    public final String toString() {
        // Board points print as "D4", and pass or resign print their stored name.
        if (row > 0) {
            return "" + column + row;
        } else {
            return specialName;
        }
    }

    /**
     * cached point on the board in numeric coordinates.
     */
    public static final class Point implements Serializable {

        private static final long serialVersionUID = 1L;
        // not thread safe.
        private static final Map<Integer, Point> cache = new HashMap<Integer, Point>();

        /**
         * get cached instance.
         *
         * @param x x coordinate
         * @param y y coordinate
         * @return
         */
        public static Point of(int x, int y) {
            // Equal coordinates return the same cached instance after the first call; equality is
            // still defined by coordinates.
            int hash = keyOf(x, y);
            if (cache.containsKey(hash)) {
                return cache.get(hash);
            }
            Point p = new Point(x, y);
            cache.put(hash, p);
            return p;
        }

        /**
         * @param other
         * @return
         */
        private static Point copyOf(Point other) {
            return Point.of(other.x, other.y);
        }

        private static int keyOf(int x, int y) {
            // Example: (4, 16) gives key 4016. The same key serves as hashCode, so equal points
            // hash alike.
            return x * 1000 + y;
        }

        private int x;
        private int y;

        private Point(int x, int y) {
            super();
            this.x = x;
            this.y = y;
        }

        private int getX() {
            return x;
        }

        private int getY() {
            return y;
        }

        @Override
        public final int hashCode() {
            return keyOf(x, y);
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // An exact class match is required, not just an instanceof check.
            if (getClass() != obj.getClass()) {
                return false;
            }
            Point other = (Point) obj;
            if (x != other.x) {
                return false;
            }
            if (y != other.y) {
                return false;
            }
            return true;
        }

        @Override
        public final String toString() {
            return "Point [x=" + x + ", y=" + y + "]";
        }

    }

}
