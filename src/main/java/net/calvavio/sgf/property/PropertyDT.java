package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * Plain-text property for SGF identifier DT, reported as game info rather than move or setup data.
 */
public final class PropertyDT extends AbstractPropertySimpleText implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("DT");

    public PropertyDT() {
        super(ident);
    }
    
    public PropertyDT(final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.GAME_INFO;
	}
}
