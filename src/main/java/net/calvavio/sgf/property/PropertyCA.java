package net.calvavio.sgf.property;

import java.nio.charset.Charset;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * Root property CA: the charset name the record is written in, e.g. "UTF-8".
 */
public final class PropertyCA extends AbstractPropertySimpleText implements PropertyNodeAnnotation {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("CA");

    public PropertyCA() {
        super(ident);
    }

    public PropertyCA(final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.ROOT;
	}

	/**
	 * The charset named by the value; with no value, or a name this platform does not know, the
	 * platform default.
	 */
	public final Charset getCharset() {
		if (getValue() != null) {
			try {
				return Charset.forName(getValue().getValue().trim());
			} catch (final IllegalArgumentException e) {
				// unknown or malformed name: fall back to the default below
			}
		}
		return Charset.defaultCharset();
	}
}
