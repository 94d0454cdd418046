package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * Player property for SGF identifier PB; value handling comes entirely from
 * AbstractPropertyPlayer.
 */
public final class PropertyPB extends AbstractPropertyPlayer implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("PB");
    
    public PropertyPB() {
        super(ident);
    }
    
    public PropertyPB(final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }
}
