package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * Rank property for SGF identifier BR; value handling comes entirely from AbstractPropertyRank.
 */
public final class PropertyBR extends AbstractPropertyRank implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("BR");
    
    public PropertyBR() {
        super(ident);
    }
    
    public PropertyBR(final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }
}
