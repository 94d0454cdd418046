package net.calvavio.sgf.property.value;

import java.util.regex.Pattern;

/**
 * A real number in plain decimal form, e.g. "6.5" or "-0.5". The text is kept as given (less
 * surrounding blanks), so it prints back unchanged.
 */
public final class PropValueReal implements PropValue {
    private static final long serialVersionUID = 1L;
    private static final Pattern REAL = Pattern.compile("[+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)");

    private final String value;
    private final double number;

    public PropValueReal(final String text) throws IllegalPropValueException {
        final String s = text == null ? "" : text.trim();
        if (!REAL.matcher(s).matches()) {
            throw new IllegalPropValueException("illegal real: " + text);
        }
        value = s;
        number = Double.parseDouble(s);
    }

    public double getDouble() {
        return number;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(number);
    }

    /**
     * Equal when the numbers are equal, so "6.5" equals "6.50".
     */
    @Override
    public boolean equals(final Object obj) {
        return obj instanceof PropValueReal
                && Double.compare(number, ((PropValueReal) obj).number) == 0;
    }

    @Override
    public String toString() {
        return value;
    }
}
