/*
 * Tag property with ident PW whose value handling comes wholly from the player base class; this
 * class adds only the ident and two constructors.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

public final class PropertyPW extends AbstractPropertyPlayer implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("PW");
    
    public PropertyPW() {
        super(ident);
    }
    
    /**
     * Throws when the base class cannot turn the text into a value.
     */
    public PropertyPW(final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }
}
