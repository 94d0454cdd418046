/*
 * Comment property whose text becomes a PropValueText in both the text constructor and parseValue,
 * so a comment built in code and one read from a record hold the same value type.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValueText;

/**
 * Comment property C; its text keeps its line breaks.
 */
public final class PropertyC extends Property<PropValueText> {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("C");

    public PropertyC() {
        super(ident);
    }

    public PropertyC(final String text)
            throws IllegalPropValueException {
        super(ident, new PropValueText(text));
    }

    @Override
    protected final PropValueText parseValue(final String text)
            throws IllegalPropValueException {
        // There is no check here, so any refusal comes from the PropValueText constructor.
        return new PropValueText(text);
    }
}
