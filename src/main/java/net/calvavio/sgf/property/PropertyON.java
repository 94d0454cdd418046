package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * Plain-text property for SGF identifier ON, reported as game info rather than move or setup data.
 */
public final class PropertyON extends AbstractPropertySimpleText implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("ON");

    public PropertyON() {
        super(ident);
    }
    
    public PropertyON(final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.GAME_INFO;
	}
}
