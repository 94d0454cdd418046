package net.calvavio.sgf.property;

import net.calvavio.sgf.BoardMoveHandler;
import net.calvavio.sgf.exception.IllegalMoveException;
import net.calvavio.sgf.property.value.Color;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValuePoint;

/**
 * Black move property; getColor and applyMove both fix the side to black.
 */
public final class PropertyB extends AbstractPropertyMove {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("B");
    
    public PropertyB() {
        super(ident);
    }
    
    public PropertyB(PropValuePoint val) {
        super(ident, val);
    }

    public PropertyB(final String text) 
            throws IllegalPropValueException {
        super(ident, text);
    }

    @Override
    public final Color getColor() {
        return Color.BLACK;
    }

	/**
	 * Passes the move to playBlack; an illegal move surfaces as IllegalMoveException from the
	 * handler.
	 */
	@Override
	public final void applyMove(final BoardMoveHandler boardMove) throws IllegalMoveException {
		boardMove.playBlack(getPoint());
	}
}
