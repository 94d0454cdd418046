package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * Root-level number property for SGF identifier GM, the game; Go is 1.
 */
public final class PropertyGM extends AbstractPropertyNumber implements PropertyNodeAnnotation {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("GM");
    
    public PropertyGM() {
        super(ident);
    }

    public PropertyGM(final int num)
            throws IllegalPropValueException {
        super(ident, num);
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.ROOT;
	}

	/**
	 * Game numbers start at 1 (Go).
	 */
	@Override
	final int getLowerBound() {
		return 1;
	}
}
