package net.calvavio.sgf.property;

import java.util.LinkedHashSet;
import java.util.Set;

import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValuePoint;
import net.calvavio.sgf.property.value.PropValuePointPoint;

/**
 * Board mark (CR, MA, SL, SQ, TR): a list of points, each value a point or a compressed "aa:cc"
 * list. Subclasses draw the mark through applyToBoard.
 */
public abstract class AbstractPropertyMark extends Property<PropValuePointPoint> implements BoardMarkable {
    private static final long serialVersionUID = 1L;

    protected AbstractPropertyMark(final PropIdent ident) {
        super(ident);
    }

    protected AbstractPropertyMark(final PropIdent ident, final PropValuePointPoint ppp) {
        super(ident, ppp);
    }

    protected AbstractPropertyMark(final PropIdent ident, final Set<PropValuePointPoint> points) {
        super(ident, points);
    }

    protected AbstractPropertyMark(final PropIdent ident, final int x, final int y)
            throws IllegalPropValueException {
        super(ident, new PropValuePointPoint(x, y));
    }

    /**
     * Every point of every value, compressed lists expanded, each point once.
     */
    @Override
    public final Set<Point> getPoints() {
        return collectPoints(this);
    }

    static Set<Point> collectPoints(final Iterable<PropValuePointPoint> values) {
        final Set<Point> result = new LinkedHashSet<>();
        for (final PropValuePointPoint ppp : values) {
            for (final PropValuePoint p : ppp.getPoints()) {
                result.add(p.getPoint());
            }
        }
        return result;
    }

    @Override
    protected final PropValuePointPoint parseValue(final String text)
            throws IllegalPropValueException {
        return new PropValuePointPoint(text);
    }
}
