package net.calvavio.sgf.exception;

/**
 * Thrown when a move cannot be played on the board, e.g. suicide or an occupied point.
 */
public class IllegalMoveException extends Exception {
    private static final long serialVersionUID = 1L;

    public IllegalMoveException(final String message) {
        super(message);
    }
}
