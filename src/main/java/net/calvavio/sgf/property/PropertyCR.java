/*
 * Circle mark that walks every value of the property when applied to a board. It records a mark
 * under its own identifier at each point those values hold.
 */
package net.calvavio.sgf.property;

import java.util.Iterator;

import net.calvavio.board.GoBoard;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.PropValuePoint;
import net.calvavio.sgf.property.value.PropValuePointPoint;

/**
 * Mark property for SGF identifier CR (circle); outside code starts from an empty property.
 */
public final class PropertyCR extends AbstractPropertyMark {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("CR");
    
    public PropertyCR() {
        super(ident);
    }

	@Override
	public final void applyToBoard(final GoBoard board) {
		Iterator<PropValuePointPoint> iterator = iterator();
		while (iterator.hasNext()) {
			PropValuePointPoint p = iterator.next();
			// One PropValuePointPoint can hold several points, and each of them is marked.
			for (PropValuePoint pointValue : p.getPoints()) {
				Point point = pointValue.getPoint();
				// The mark is keyed by this property's identifier, CR, not by a separate mark
				// type.
				board.addMark(point, getIdent());
			}
		}
	}
}
