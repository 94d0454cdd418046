package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * Plain-text property for SGF identifier CP, reported as game info rather than move or setup data.
 */
public final class PropertyCP extends AbstractPropertySimpleText implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("CP");

    public PropertyCP() {
        super(ident);
    }
    
    public PropertyCP(final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.GAME_INFO;
	}
}
