/*
 * Tag property with ident WT whose value handling comes wholly from the team base class; this
 * class adds only the ident and two constructors.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

public final class PropertyWT extends AbstractPropertyTeam implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("WT");

    public PropertyWT() {
        super(ident);
    }
    
    /**
     * Throws when the base class rejects the team text.
     */
    public PropertyWT(final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }
}
