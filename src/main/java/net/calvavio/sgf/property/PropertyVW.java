/*
 * Property with ident VW holding a set of point entries, each of which may cover one point or
 * several. getType and isInherited both mark it as inherited. Parsing turns null or empty text
 * into a null value instead of failing, and getPoints flattens every entry into single points.
 */
package net.calvavio.sgf.property;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValue;
import net.calvavio.sgf.property.value.PropValuePoint;
import net.calvavio.sgf.property.value.PropValuePointPoint;

public final class PropertyVW extends Property {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("VW");

    public PropertyVW() {
        super(ident);
    }
    
    private PropertyVW(final PropValuePointPoint ppp) {
        super(ident, ppp);
    }
    
    private PropertyVW(final Set<PropValuePointPoint> points) {
        super(ident, points);
    }
    
    private PropertyVW(final String text)
            throws IllegalPropValueException {
        super(ident, new PropValuePointPoint(text));
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.INHERIT;
	}

    /**
     * Gathers every point from every entry into one set, so points that appear in more than one
     * entry show up only once.
     */
    private Set<Point> getPoints() {
        Set<Point> result = new HashSet<>();
        Iterator<?> iterator = iterator();
        while (iterator.hasNext()) {
            // The cast is needed because the base iterator is untyped, and it expects every stored
            // value to be a point entry.
            final PropValuePointPoint p = (PropValuePointPoint) iterator.next();
            for (final PropValuePoint pointValue : p.getPoints()) {
                result.add(pointValue.getPoint());
            }
        }
        return result;
    }
    
    private static PropValuePointPoint parsePoint(final String text)
            throws IllegalPropValueException {
        // Null or empty text is not treated as an error here; it simply yields no value.
        if (text == null || text.isEmpty()) {
            return null;
        }
        
        return new PropValuePointPoint(text);
    }

	@Override
	public final boolean isInherited() {
		return true;
	}

    @Override
    protected final PropValue parseValue(String text)
            throws IllegalPropValueException {
        return parsePoint(text);
    }
}
