/*
 * Root number property with ident ST. It gives the number base class the inclusive bounds 0 to 3
 * and has two bit tests on the stored number.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

public final class PropertyST extends AbstractPropertyNumber implements PropertyNodeAnnotation {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("ST");
    
    public PropertyST() {
        super(ident);
    }

    public PropertyST(final int num)
            throws IllegalPropValueException {
        super(ident, num);
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.ROOT;
	}

	@Override
	final int getLowerBound() {
		return 0;
	}

	@Override
	final int getUpperBound() {
		return 3;
	}
	
	/**
	 * True only when a value is set and its low bit is 1, for example 1 or 3; false when no value
	 * is set.
	 */
	private boolean hasBitOne() {
		if (getValue() != null && (getNumber() & 1) == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * True only when a value is set and its bit 2 is clear, for example 0 or 1; false when no
	 * value is set.
	 */
	private boolean lacksBitTwo() {
		if (getValue() != null && (getNumber() & 2) != 2) {
			return true;
		}

		return false;
	}
}
