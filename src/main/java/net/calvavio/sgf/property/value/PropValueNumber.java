/*
 * Immutable int wrapper that accepts text only after a regex check and Integer.parseInt succeed.
 * It prints back in plain decimal, so "+07" reads as 7 and prints as "7". Equality and the hash
 * use only the int.
 */
package net.calvavio.sgf.property.value;

import java.util.regex.Pattern;

/**
 * A whole number: an optional sign and decimal digits, e.g. "19" or "-3".
 */
public final class PropValueNumber implements PropValue {
    private static final long serialVersionUID = 1L;
    private static final Pattern NUMBER = Pattern.compile("[+-]?[0-9]+");

    private final int number;

    public PropValueNumber(final int number) {
        this.number = number;
    }

    /**
     * Surrounding blanks are ignored.
     */
    public PropValueNumber(final String text) throws IllegalPropValueException {
        // Null becomes an empty string, which fails the pattern and throws.
        final String s = text == null ? "" : text.trim();
        if (!NUMBER.matcher(s).matches()) {
            throw new IllegalPropValueException("illegal number: " + text);
        }
        try {
            // The pattern already guarantees an optional sign and digits, so parseInt fails only
            // on overflow, for example "3000000000", which is beyond Integer.MAX_VALUE.
            number = Integer.parseInt(s);
        } catch (final NumberFormatException e) {
            throw new IllegalPropValueException("number out of range: " + text);
        }
    }

    public int getNumber() {
        return number;
    }

    @Override
    public String getValue() {
        return String.valueOf(number);
    }

    @Override
    public int hashCode() {
        // The hash is the number itself, which matches equals comparing only the number.
        return number;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof PropValueNumber && number == ((PropValueNumber) obj).number;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
