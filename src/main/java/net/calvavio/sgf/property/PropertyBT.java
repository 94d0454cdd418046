package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * Team property for SGF identifier BT; value handling comes entirely from AbstractPropertyTeam.
 */
public final class PropertyBT extends AbstractPropertyTeam implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("BT");

    public PropertyBT() {
        super(ident);
    }
    
    public PropertyBT(final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }
}
