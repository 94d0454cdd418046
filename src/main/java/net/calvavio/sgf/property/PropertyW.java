/*
 * Move property with ident W that plays a white stone. getColor reports white, and applyMove hands
 * this property's point to the move handler's white play. Parsing and storing the point come from
 * the move base class.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.BoardMoveHandler;
import net.calvavio.sgf.exception.IllegalMoveException;
import net.calvavio.sgf.property.value.Color;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValuePoint;

public final class PropertyW extends AbstractPropertyMove {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("W");
    
    public PropertyW() {
        super(ident);
    }
    
    public PropertyW(PropValuePoint val) {
        super(ident, val);
    }
    
    private PropertyW(final int x, final int y)
            throws IllegalPropValueException {
        super(ident, x, y);
    }

    public PropertyW(final String text) 
            throws IllegalPropValueException {
        super(ident, text);
    }

    @Override
    public final Color getColor() {
        return Color.WHITE;
    }

	@Override
	public final void applyMove(final BoardMoveHandler boardMove) throws IllegalMoveException {
		// If the handler finds the move illegal, its IllegalMoveException is passed on to the
		// caller.
		boardMove.playWhite(getPoint());
	}
}
