package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * Plain-text property for SGF identifier EV, reported as game info rather than move or setup data.
 */
public final class PropertyEV extends AbstractPropertySimpleText implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("EV");

    public PropertyEV() {
        super(ident);
    }
    
    public PropertyEV(final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.GAME_INFO;
	}
}
