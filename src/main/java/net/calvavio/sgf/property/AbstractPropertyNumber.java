/*
 * Holds one whole-number value and checks it against bounds that subclasses override. The int
 * constructor and parseValue run the same range check, so numbers read from a record and numbers
 * set in code obey one rule.
 */
package net.calvavio.sgf.property;

import java.util.Locale;

import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValueNumber;

/**
 * A whole number that must lie within the bounds the subclass gives (any int by default).
 */
public abstract class AbstractPropertyNumber extends Property<PropValueNumber> {
    private static final long serialVersionUID = 1L;

    protected AbstractPropertyNumber(final PropIdent ident) {
        super(ident);
    }

    protected AbstractPropertyNumber(final PropIdent ident, final int num)
            throws IllegalPropValueException {
        super(ident, new PropValueNumber(num));
        // The value is already stored by super, but a failing check throws from the constructor,
        // so no out-of-range instance is returned.
        checkRange(num);
    }

    /**
     * PropertyGM overrides this to return 1, so GM[0] is refused with "GM[0] is out of range:
     * (1-2147483647)".
     */
    int getLowerBound() {
        return Integer.MIN_VALUE;
    }

    int getUpperBound() {
        return Integer.MAX_VALUE;
    }

    /**
     * Refuses a number outside the bounds, e.g. "ST[5] is out of range: (0-3)".
     */
    private void checkRange(final int num) throws IllegalPropValueException {
        if (num < getLowerBound() || num > getUpperBound()) {
            throw new IllegalPropValueException(String.format(Locale.ENGLISH,
                    "%s[%d] is out of range: (%d-%d)", getIdent(), num, getLowerBound(), getUpperBound()));
        }
    }

    public final int getNumber() {
        final PropValueNumber val = getValue();
        // No value reads as 0, so this method cannot tell an empty property from a stored 0.
        return val == null ? 0 : val.getNumber();
    }

    @Override
    protected final PropValueNumber parseValue(final String text)
            throws IllegalPropValueException {
        final PropValueNumber val = new PropValueNumber(text);
        // PropValueNumber rejects non-numeric text first; only a parsed number reaches the range
        // check.
        checkRange(val.getNumber());
        return val;
    }
}
