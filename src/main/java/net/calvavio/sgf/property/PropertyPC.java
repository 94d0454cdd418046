package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * Plain-text property for SGF identifier PC, reported as game info rather than move or setup data.
 */
public final class PropertyPC extends AbstractPropertySimpleText implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("PC");

    public PropertyPC() {
        super(ident);
    }
    
    public PropertyPC(final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.GAME_INFO;
	}
}
