package net.calvavio.sgf.property;

import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.Color;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValuePoint;

/**
 * A move (B or W): one point, where the empty text, and "tt" on boards up to 19, is a pass.
 * Subclasses give the colour and play the move through the handler.
 */
public abstract class AbstractPropertyMove extends Property<PropValuePoint> implements MoveApplicable {
    private static final long serialVersionUID = 1L;

    protected AbstractPropertyMove(final PropIdent ident) {
        super(ident);
    }

    protected AbstractPropertyMove(final PropIdent ident, final PropValuePoint val) {
        super(ident, val);
    }

    protected AbstractPropertyMove(final PropIdent ident, final int x, final int y)
            throws IllegalPropValueException {
        super(ident, new PropValuePoint(x, y));
    }

    protected AbstractPropertyMove(final PropIdent ident, final String text)
            throws IllegalPropValueException {
        super(ident, new PropValuePoint(text));
    }

    public abstract Color getColor();

    /**
     * Returns the point played, or null for a pass written as no value or "".
     */
    public final Point getPoint() {
        final PropValuePoint val = getValue();
        return val == null ? null : val.getPoint();
    }

    /**
     * A pass is valid; any other point must lie on a board of the given size.
     */
    public final boolean isValid(final int boardSize) {
        final Point p = getPoint();
        if (p == null || (boardSize <= 19 && p.x == 20 && p.y == 20)) {
            return true;
        }
        return p.x >= 1 && p.x <= boardSize && p.y >= 1 && p.y <= boardSize;
    }

    @Override
    public final PropertyType getType() {
        return PropertyType.MOVE;
    }

    @Override
    protected final PropValuePoint parseValue(final String text)
            throws IllegalPropValueException {
        return new PropValuePoint(text);
    }
}
