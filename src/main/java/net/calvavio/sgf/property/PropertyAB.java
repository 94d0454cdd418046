/*
 * Setup property that writes a black stone at a board point through the board move handler. Every
 * constructor passes the fixed AB identifier to AbstractPropertyAddStone, and applyToPoint is the
 * per-point hook it overrides.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.BoardMoveHandler;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.exception.OutOfBoardSizeException;
import net.calvavio.sgf.property.value.PropValuePointPoint;

/**
 * Setup property AB; it puts a black stone on each of its points.
 */
public final class PropertyAB extends AbstractPropertyAddStone {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("AB");

    public PropertyAB() {
        super(ident);
    }

    public PropertyAB(final PropValuePointPoint ppp) {
        super(ident, ppp);
    }

	@Override
	final void applyToPoint(final BoardMoveHandler board, final Point point)
			throws OutOfBoardSizeException {
		// Any OutOfBoardSizeException from setBlack passes straight out of this method.
		board.setBlack(point);
	}
}
