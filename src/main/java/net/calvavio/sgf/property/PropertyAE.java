/*
 * Setup property that clears a board point through the board move handler. Every constructor
 * passes the fixed AE identifier to AbstractPropertyAddStone, and applyToPoint is the per-point
 * hook it overrides.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.BoardMoveHandler;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.exception.OutOfBoardSizeException;
import net.calvavio.sgf.property.value.PropValuePointPoint;

/**
 * Setup property AE; it clears each of its points.
 */
public final class PropertyAE extends AbstractPropertyAddStone {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("AE");

    public PropertyAE() {
        super(ident);
    }

    public PropertyAE(final PropValuePointPoint ppp) {
        super(ident, ppp);
    }

	@Override
	final void applyToPoint(final BoardMoveHandler board, final Point point)
			throws OutOfBoardSizeException {
		// Any OutOfBoardSizeException from setEmpty passes straight out of this method.
		board.setEmpty(point);
	}
}
