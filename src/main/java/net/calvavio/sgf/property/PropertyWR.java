/*
 * Tag property with ident WR whose value handling comes wholly from the rank base class; this
 * class adds only the ident and two constructors.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

public final class PropertyWR extends AbstractPropertyRank implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("WR");
    
    public PropertyWR() {
        super(ident);
    }
    
    /**
     * Throws when the base class rejects the rank text.
     */
    public PropertyWR(final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }
}
