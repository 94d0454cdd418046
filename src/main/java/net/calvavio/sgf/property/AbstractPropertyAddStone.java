package net.calvavio.sgf.property;

import net.calvavio.sgf.BoardMoveHandler;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.exception.OutOfBoardSizeException;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValuePoint;
import net.calvavio.sgf.property.value.PropValuePointPoint;

/**
 * Setup stones (AB, AW, AE): a list of points, each value a point or a compressed "aa:cc" list,
 * set on the board without playing a move. Subclasses say what each point becomes.
 */
public abstract class AbstractPropertyAddStone extends Property<PropValuePointPoint>
        implements SetupProperty, SetupMarker {
    private static final long serialVersionUID = 1L;

    protected AbstractPropertyAddStone(final PropIdent ident) {
        super(ident);
    }

    protected AbstractPropertyAddStone(final PropIdent ident, final PropValuePointPoint ppp) {
        super(ident, ppp);
    }

    /**
     * Sets one point of this property on the board.
     */
    abstract void applyToPoint(BoardMoveHandler board, Point point) throws OutOfBoardSizeException;

    @Override
    public final void applyToBoard(final BoardMoveHandler board) throws OutOfBoardSizeException {
        for (final PropValuePointPoint ppp : this) {
            for (final PropValuePoint p : ppp.getPoints()) {
                applyToPoint(board, p.getPoint());
            }
        }
    }

    @Override
    public final PropertyType getType() {
        return PropertyType.SETUP;
    }

    @Override
    protected final PropValuePointPoint parseValue(final String text)
            throws IllegalPropValueException {
        return new PropValuePointPoint(text);
    }
}
