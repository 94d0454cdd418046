package net.calvavio.gtp;

import java.util.ArrayList;
import java.util.List;

import net.calvavio.sgf.HandicapTable;
import net.calvavio.sgf.exception.UnsupportedHandicapException;
import net.calvavio.sgf.property.PropertyAB;
import net.calvavio.sgf.property.value.PropValuePoint;
import net.calvavio.sgf.property.value.PropValuePointPoint;

/**
 * The fixed handicap stones of {@link HandicapTable} as GTP vertices.
 */
public final class HandicapPlacement {

    private static final HandicapPlacement INSTANCE = new HandicapPlacement();

    private HandicapPlacement() {
    }

    /**
     * @return the instance
     */
    public static HandicapPlacement getInstance() {
        return INSTANCE;
    }

    /**
     * @param boardSize board size
     * @param handicap number of stones
     * @param strict true to refuse a handicap the board cannot hold; otherwise it places none
     * @return the vertices separated by spaces, e.g. "Q16 D4", empty if no stones are placed
     * @throws IllegalArgumentException if strict and the board cannot hold the handicap
     */
    public String getVertices(int boardSize, int handicap, boolean strict) {
        PropertyAB ab;
        try {
            ab = HandicapTable.getInstance().getHandicapStones(boardSize, handicap, strict);
        } catch (UnsupportedHandicapException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        List<String> vertices = new ArrayList<>();
        if (ab != null) {
            for (PropValuePointPoint value : ab) {
                for (PropValuePoint p : value.getPoints()) {
                    vertices.add(new Vertex(p.getX(), p.getY(), boardSize).toString());
                }
            }
        }
        return String.join(" ", vertices);
    }
}
