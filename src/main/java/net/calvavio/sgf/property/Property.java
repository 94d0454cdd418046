package net.calvavio.sgf.property;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValue;

/**
 * Base of every SGF property: an ident and its values, in the order they were added (a value
 * held twice is kept once). Values hold plain text; toString writes "ID[v][w]" with ']' and '\'
 * escaped, and unescape reads such text back, so the two are symmetric. Subclasses give
 * parseValue, which turns one plain value text into a value and refuses malformed text.
 */
public abstract class Property<E extends PropValue> implements Serializable, Iterable<E>, Cloneable {
    private static final long serialVersionUID = 1L;

    private final PropIdent ident;
    private Set<E> values = new LinkedHashSet<>();

    protected Property(final PropIdent ident) {
        this.ident = ident;
    }

    /**
     * A null value gives a property with no value.
     */
    protected Property(final PropIdent ident, final E value) {
        this(ident);
        addValue(value);
    }

    protected Property(final PropIdent ident, final Collection<? extends E> values) {
        this(ident);
        for (final E value : values) {
            addValue(value);
        }
    }

    /**
     * Turns one plain (unescaped) value text into a value, or null for no value.
     */
    protected abstract E parseValue(String text) throws IllegalPropValueException;

    public final String getIdent() {
        return ident.toString();
    }

    /**
     * Returns the first value, or null when there is none.
     */
    public final E getValue() {
        final Iterator<E> it = values.iterator();
        return it.hasNext() ? it.next() : null;
    }

    /**
     * Adds a value after the others; null is ignored.
     */
    public void addValue(final E value) {
        if (value != null) {
            values.add(value);
        }
    }

    /**
     * Replaces all values by this one; null leaves no value.
     */
    public void setValue(final E value) {
        values.clear();
        addValue(value);
    }

    public void setNoValue() {
        values.clear();
    }

    /**
     * Replaces all values by the one parsed from plain text.
     */
    public void setText(final String text) throws IllegalPropValueException {
        setValue(parseValue(text));
    }

    /**
     * Adds the value parsed from plain text, e.g. each further value of "AB[aa][bb]".
     */
    public void addText(final String text) throws IllegalPropValueException {
        addValue(parseValue(text));
    }

    /**
     * Returns the plain text of the value; several values are joined by "][", none gives "".
     */
    public String getValueString() {
        final StringBuilder sb = new StringBuilder();
        for (final E value : values) {
            if (sb.length() > 0) {
                sb.append("][");
            }
            sb.append(value.getValue());
        }
        return sb.toString();
    }

    @Override
    public Iterator<E> iterator() {
        return values.iterator();
    }

    /**
     * Returns a property of the same class holding the same values; values are immutable, so
     * they are shared.
     */
    @SuppressWarnings("unchecked")
    public Property<E> copy() {
        try {
            final Property<E> p = (Property<E>) super.clone();
            p.values = new LinkedHashSet<>(values);
            return p;
        } catch (final CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks each value against the rules of parseValue, so a value set as an object is held to
     * the same rules as one read from text.
     */
    public void validate() throws IllegalPropertyException {
        for (final E value : values) {
            parseValue(value.getValue());
        }
    }

    public PropertyType getType() {
        return PropertyType.NO_TYPE;
    }

    /**
     * True when the property applies to the following nodes as well.
     */
    public boolean isInherited() {
        return getType() == PropertyType.INHERIT;
    }

    /**
     * Escapes ']' and '\' with a '\' for the SGF form.
     */
    public static String escape(final String text) {
        final StringBuilder sb = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == ']' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Reverses escape: '\' keeps the next character as it is, and '\' before a line break (a soft
     * line break) removes both.
     */
    public static String unescape(final String text) {
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                if (++i >= text.length()) {
                    break;
                }
                c = text.charAt(i);
                if (c == '\n' || c == '\r') {
                    // "\r\n" and "\n\r" are one line break
                    if (i + 1 < text.length() && text.charAt(i + 1) == (c == '\n' ? '\r' : '\n')) {
                        i++;
                    }
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Writes the SGF form, e.g. "AB[aa][bb]"; with no value it is "ID[]".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(ident.toString());
        if (values.isEmpty()) {
            sb.append("[]");
        }
        for (final E value : values) {
            sb.append('[').append(escape(value.getValue())).append(']');
        }
        return sb.toString();
    }

    @Override
    public int hashCode() {
        return 31 * ident.hashCode() + values.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Property<?> other = (Property<?>) obj;
        return ident.equals(other.ident) && values.equals(other.values);
    }
}
