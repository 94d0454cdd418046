package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * Number of handicap stones HA, reported as game info.
 */
public final class PropertyHA extends AbstractPropertyNumber implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("HA");
    
    public PropertyHA() {
        super(ident);
    }

    public PropertyHA(final int num)
            throws IllegalPropValueException {
        super(ident, num);
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.GAME_INFO;
	}

	/**
	 * No handicap may be written as 0.
	 */
	@Override
	final int getLowerBound() {
		return 0;
	}
}
