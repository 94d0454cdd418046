package net.calvavio.sgf.exception;

/**
 * Thrown when SGF data breaks the format's rules; the base of the property and value exceptions.
 */
public class IllegalSgfException extends Exception {
    private static final long serialVersionUID = 1L;

    public IllegalSgfException(final String message) {
        super(message);
    }
}
