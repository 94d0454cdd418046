/*
 * Komi property whose text constructor parses the value into PropValueReal and reports GAME_INFO
 * as its type.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.PropValueReal;

/**
 * Komi KM, a real number reported as game info.
 */
public final class PropertyKM extends AbstractPropertyReal implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("KM");
    
    public PropertyKM() {
        super(ident);
    }
    
    /**
     * This declares IllegalPropertyException, which is the parent of IllegalPropValueException.
     */
    public PropertyKM(final String val) throws IllegalPropertyException {
        super(ident, new PropValueReal(val));
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.GAME_INFO;
	}
}
