/*
 * Simple-text tag property with ident US that reports itself as game-info; parsing and storage of
 * the text come from the simple-text base class.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

public final class PropertyUS extends AbstractPropertySimpleText implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("US");
    
    public PropertyUS() {
        super(ident);
    }
    
    /**
     * Throws when the base class cannot turn the given text into a value.
     */
    public PropertyUS(final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }
	@Override
	public final PropertyType getType() {
		return PropertyType.GAME_INFO;
	}
}
