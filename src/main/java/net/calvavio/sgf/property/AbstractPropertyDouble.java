/*
 * Limits a whole-number property to 1 or 2 through the bound hooks that AbstractPropertyNumber
 * checks in its int constructor and when parsing text, so "3" is refused.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * SGF Double: 1 for normal, 2 for emphasized.
 */
public abstract class AbstractPropertyDouble extends AbstractPropertyNumber {
    private static final long serialVersionUID = 1L;

    protected AbstractPropertyDouble(final PropIdent ident) {
        super(ident);
    }

    protected AbstractPropertyDouble(final PropIdent ident, final int val)
            throws IllegalPropValueException {
        super(ident, val);
    }

    @Override
    final int getLowerBound() {
        return 1;
    }

    @Override
    final int getUpperBound() {
        return 2;
    }

    public final boolean isEmphasized() {
        // With no value getNumber gives 0, so an empty property is not emphasized.
        return getNumber() == 2;
    }
}
