/*
 * File format number for the root node. It overrides the bound hooks of AbstractPropertyNumber
 * with 1 and 4, and reports ROOT as its type.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * Root-level number property for SGF identifier FF, the file format.
 */
public final class PropertyFF extends AbstractPropertyNumber implements PropertyNodeAnnotation {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("FF");
    
    public PropertyFF() {
        super(ident);
    }

    public PropertyFF(final int num)
            throws IllegalPropValueException {
        super(ident, num);
    }

	@Override
	public final PropertyType getType() {
		// ROOT places FF with the other properties, such as CA and GM, that describe the whole
		// record.
		return PropertyType.ROOT;
	}

	/**
	 * File formats 1 to 4.
	 */
	@Override
	final int getLowerBound() {
		return 1;
	}

	@Override
	final int getUpperBound() {
		return 4;
	}
}
