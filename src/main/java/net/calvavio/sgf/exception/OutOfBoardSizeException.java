package net.calvavio.sgf.exception;

/**
 * Thrown when a point lies outside the board.
 */
public class OutOfBoardSizeException extends Exception {
    private static final long serialVersionUID = 1L;

    public OutOfBoardSizeException() {
        super("point is out of the board");
    }
}
