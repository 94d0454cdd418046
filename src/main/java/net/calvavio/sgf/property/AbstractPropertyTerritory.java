package net.calvavio.sgf.property;

import java.util.Set;

import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValuePointPoint;

/**
 * Territory (TB, TW): a list of points, each value a point or a compressed "aa:cc" list.
 * Subclasses draw it through applyToBoard.
 */
public abstract class AbstractPropertyTerritory extends Property<PropValuePointPoint>
        implements BoardMarkable, TerritoryMarker {
    private static final long serialVersionUID = 1L;

    protected AbstractPropertyTerritory(final PropIdent ident) {
        super(ident);
    }

    protected AbstractPropertyTerritory(final PropIdent ident, final PropValuePointPoint ppp) {
        super(ident, ppp);
    }

    protected AbstractPropertyTerritory(final PropIdent ident, final Set<PropValuePointPoint> points) {
        super(ident, points);
    }

    protected AbstractPropertyTerritory(final PropIdent ident, final int x, final int y)
            throws IllegalPropValueException {
        super(ident, new PropValuePointPoint(x, y));
    }

    /**
     * Every point of every value, compressed lists expanded, each point once.
     */
    @Override
    public final Set<Point> getPoints() {
        return AbstractPropertyMark.collectPoints(this);
    }

    @Override
    protected final PropValuePointPoint parseValue(final String text)
            throws IllegalPropValueException {
        return new PropValuePointPoint(text);
    }
}
