package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValueText;

/**
 * A property this library has no class for, or one whose value was refused: its values are kept
 * as plain text, so it prints back unchanged.
 */
public final class PropertyGeneric extends Property<PropValueText> {
    private static final long serialVersionUID = 1L;

    PropertyGeneric(final PropIdent ident) {
        super(ident);
    }

    @Override
    protected final PropValueText parseValue(final String text)
            throws IllegalPropValueException {
        return new PropValueText(text);
    }
}
