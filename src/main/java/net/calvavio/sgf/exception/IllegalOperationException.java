package net.calvavio.sgf.exception;

/**
 * Reports an edit of the SGF tree that is refused, e.g. removing the root node.
 */
public class IllegalOperationException extends Exception {
    private static final long serialVersionUID = 1L;

    public IllegalOperationException(final String message) {
        super(message);
    }
}
