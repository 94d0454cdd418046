package net.calvavio.sgf.property;

import net.calvavio.sgf.exception.IllegalSgfException;

/**
 * Thrown when a property breaks its rules, e.g. a value out of range.
 */
public class IllegalPropertyException extends IllegalSgfException {
    private static final long serialVersionUID = 1L;

    public IllegalPropertyException(final String message) {
        super(message);
    }
}
