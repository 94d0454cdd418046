/*
 * Wraps a non-null string as an SGF text value; its value, text form, equality and hash all come
 * from that string as given.
 */
package net.calvavio.sgf.property.value;

/**
 * Free text, held unescaped; escaping for the SGF form is done by the property.
 */
public final class PropValueText implements PropValue {
    private static final long serialVersionUID = 1L;

    private final String text;

    public PropValueText(final String text) throws IllegalPropValueException {
        // Only null is refused; the empty string is a valid text.
        if (text == null) {
            throw new IllegalPropValueException("text is null");
        }
        this.text = text;
    }

    @Override
    public String getValue() {
        return text;
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof PropValueText && text.equals(((PropValueText) obj).text);
    }

    @Override
    public String toString() {
        return text;
    }
}
