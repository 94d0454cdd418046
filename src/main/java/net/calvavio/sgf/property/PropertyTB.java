/*
 * Territory property with ident TB that draws its points onto a board. Each stored value is a
 * point entry, which may cover one point or several. applyToBoard walks every entry, takes each
 * point the entry yields and adds a mark at it tagged with this property's ident. Storage and
 * iteration come from the territory base class.
 */
package net.calvavio.sgf.property;

import java.util.Iterator;
import java.util.Set;

import net.calvavio.board.GoBoard;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValuePoint;
import net.calvavio.sgf.property.value.PropValuePointPoint;

public final class PropertyTB extends AbstractPropertyTerritory {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("TB");
    
    public PropertyTB() {
        super(ident);
    }
    
    public PropertyTB(final PropValuePointPoint ppp) {
        super(ident, ppp);
    }
    
    private PropertyTB(Set<PropValuePointPoint> points) {
        super(ident, points);
    }
    
    private PropertyTB(int x, int y)
            throws IllegalPropValueException {
        super(ident, x, y);
    }

	@Override
	public final void applyToBoard(final GoBoard board) {
		Iterator<PropValuePointPoint> iterator = iterator();
		while (iterator.hasNext()) {
			PropValuePointPoint p = iterator.next();
			// An entry can yield more than one point, so each of its points gets its own mark.
			for (PropValuePoint pointValue : p.getPoints()) {
				Point point = pointValue.getPoint();
				// Passing the ident lets the board record which kind of mark was set at the point.
				board.addMark(point, getIdent());
			}
		}
	}
}
