package net.calvavio.sgf.property.value;

import net.calvavio.sgf.property.IllegalPropertyException;

/**
 * Thrown when a property value text is malformed, e.g. "zz9" for a point.
 */
public class IllegalPropValueException extends IllegalPropertyException {
    private static final long serialVersionUID = 1L;

    public IllegalPropValueException(final String message) {
        super(message);
    }
}
