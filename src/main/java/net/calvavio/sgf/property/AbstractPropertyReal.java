/*
 * Parses each value text through PropValueReal, so text given later by setText or addText, and
 * values rechecked by validate, meet the same rules as text read from a file.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValueReal;

/**
 * A real number in plain decimal form, e.g. "6.5".
 */
public abstract class AbstractPropertyReal extends Property<PropValueReal> {
    private static final long serialVersionUID = 1L;

    protected AbstractPropertyReal(final PropIdent ident) {
        super(ident);
    }

    protected AbstractPropertyReal(final PropIdent ident, final PropValueReal val) {
        super(ident, val);
    }

    @Override
    protected final PropValueReal parseValue(final String text)
            throws IllegalPropValueException {
        return new PropValueReal(text);
    }
}
