/*
 * Dimmed-points property that reports itself as inherited and turns the empty text into a null
 * value, which is how isEmpty detects DD[]. When applied to a board it marks every point of every
 * value, the same way the mark properties do. getPoints reuses AbstractPropertyMark.collectPoints,
 * so its point set is gathered by the same code as for marks.
 */
package net.calvavio.sgf.property;

import java.util.Iterator;
import java.util.Set;

import net.calvavio.board.GoBoard;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValuePoint;
import net.calvavio.sgf.property.value.PropValuePointPoint;

/**
 * Dimmed points DD; it is inherited by the following nodes, and an empty DD[] clears it.
 */
public final class PropertyDD extends Property<PropValuePointPoint> implements BoardMarkable {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("DD");

    public PropertyDD() {
        super(ident);
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.INHERIT;
	}

    /**
     * True for DD[], which holds no point.
     */
    public final boolean isEmpty() {
        // This depends on parseValue mapping empty or null text to a null value.
        return getValue() == null;
    }

    @Override
    public final Set<Point> getPoints() {
        return AbstractPropertyMark.collectPoints(this);
    }

	@Override
	public final void applyToBoard(final GoBoard board) {
		Iterator<PropValuePointPoint> iterator = iterator();
		while (iterator.hasNext()) {
			PropValuePointPoint p = iterator.next();
			for (PropValuePoint pointValue : p.getPoints()) {
				Point point = pointValue.getPoint();
				// Dimmed points go onto the board as marks keyed by the DD identifier.
				board.addMark(point, getIdent());
			}
		}
	}

    /**
     * The empty text gives no value.
     */
    @Override
    protected final PropValuePointPoint parseValue(final String text)
            throws IllegalPropValueException {
        // Null text is treated the same as empty, so neither one reaches the PropValuePointPoint
        // parser.
        if (text == null || text.isEmpty()) {
            return null;
        }
        return new PropValuePointPoint(text);
    }
}
