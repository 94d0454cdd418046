package net.calvavio.sgf;

import net.calvavio.sgf.exception.UnsupportedHandicapException;
import net.calvavio.sgf.property.PropertyAB;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValuePoint;

/**
 * The fixed handicap placement: star points on the 4th line (3rd line below 13), in the order
 * upper right, lower left, lower right, upper left, then the sides and the centre. Boards from 7
 * take up to 4 stones, odd boards from 9 up to 9 stones.
 */
public final class HandicapTable {

    private static final HandicapTable INSTANCE = new HandicapTable();

    private HandicapTable() {}

    public static HandicapTable getInstance() {
        return INSTANCE;
    }

    /**
     * Returns AB with the handicap stones, or null when the handicap places none (0 or 1). A
     * handicap the board cannot hold throws when strict, and gives null otherwise.
     */
    public PropertyAB getHandicapStones(final int boardSize, final int handicap, final boolean strict)
            throws UnsupportedHandicapException {
        if (handicap < 2) {
            return null;
        }
        final int max = boardSize < 7 ? 0 : (boardSize % 2 == 0 || boardSize == 7) ? 4 : 9;
        if (handicap > max) {
            if (strict) {
                throw new UnsupportedHandicapException(
                        "no fixed placement of " + handicap + " stones on " + boardSize + "x" + boardSize);
            }
            return null;
        }
        final int low = boardSize >= 13 ? 4 : 3;
        final int high = boardSize + 1 - low;
        final int mid = (boardSize + 1) / 2;
        final PropertyAB ab = new PropertyAB();
        add(ab, high, low);
        add(ab, low, high);
        if (handicap >= 3) {
            add(ab, high, high);
        }
        if (handicap >= 4) {
            add(ab, low, low);
        }
        if (handicap >= 6) {
            add(ab, low, mid);
            add(ab, high, mid);
        }
        if (handicap >= 8) {
            add(ab, mid, low);
            add(ab, mid, high);
        }
        if (handicap % 2 == 1 && handicap >= 5) {
            add(ab, mid, mid);
        }
        return ab;
    }

    private static void add(final PropertyAB ab, final int x, final int y) {
        try {
            ab.addText(new PropValuePoint(x, y).getValue());
        } catch (final IllegalPropValueException e) {
            // every point of the table lies on the board
            throw new IllegalStateException(e);
        }
    }
}
