package net.calvavio.sgf.exception;

/**
 * Thrown when no fixed handicap placement exists for the board size and number of stones.
 */
public class UnsupportedHandicapException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnsupportedHandicapException(final String message) {
        super(message);
    }
}
