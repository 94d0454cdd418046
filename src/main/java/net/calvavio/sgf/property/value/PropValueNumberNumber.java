/*
 * Pair of PropValueNumber values, read from one number or from two joined by a colon; a single
 * number fills both sides with the same object. getValue prints the short form whenever the two
 * are equal, so "19:19" reads back as "19". equals and hashCode compare both numbers in order.
 */
package net.calvavio.sgf.property.value;

/**
 * One number ("19") or two joined by ':' ("19:13"); the one-number form stands for two equal
 * numbers and is also how equal numbers are written.
 */
public final class PropValueNumberNumber implements PropValue {
    private static final long serialVersionUID = 1L;

    private final PropValueNumber first;
    private final PropValueNumber second;

    public PropValueNumberNumber(final int first, final int second) {
        // This constructor cannot fail, because PropValueNumber(int) does no checking.
        this.first = new PropValueNumber(first);
        this.second = new PropValueNumber(second);
    }

    public PropValueNumberNumber(final String text) throws IllegalPropValueException {
        if (text == null) {
            throw new IllegalPropValueException("number is null");
        }
        // Only the first colon splits the text, so "1:2:3" sends "2:3" to the second number, which
        // fails the pattern.
        final int colon = text.indexOf(':');
        try {
            if (colon < 0) {
                first = new PropValueNumber(text);
                // Sharing one instance is harmless, because PropValueNumber is final and keeps a
                // single final field.
                second = first;
            } else {
                first = new PropValueNumber(text.substring(0, colon));
                second = new PropValueNumber(text.substring(colon + 1));
            }
        } catch (final IllegalPropValueException e) {
            // Any failure from either part is rethrown with the whole text, and the part's own
            // message is dropped.
            throw new IllegalPropValueException("illegal number or number pair: " + text);
        }
    }

    public PropValueNumber getFirst() {
        return first;
    }

    public PropValueNumber getSecond() {
        return second;
    }

    @Override
    public String getValue() {
        if (first.equals(second)) {
            return first.getValue();
        }
        return first.getValue() + ":" + second.getValue();
    }

    @Override
    public int hashCode() {
        // Order matters here: (19,13) hashes to 31*19+13=602, while (13,19) hashes to
        // 31*13+19=422.
        return 31 * first.hashCode() + second.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof PropValueNumberNumber)) {
            return false;
        }
        final PropValueNumberNumber other = (PropValueNumberNumber) obj;
        return first.equals(other.first) && second.equals(other.second);
    }

    @Override
    public String toString() {
        return getValue();
    }
}
