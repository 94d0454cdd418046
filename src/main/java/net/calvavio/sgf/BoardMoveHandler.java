package net.calvavio.sgf;

import net.calvavio.sgf.exception.IllegalMoveException;
import net.calvavio.sgf.exception.OutOfBoardSizeException;
import net.calvavio.sgf.property.value.Color;

/**
 * A board that SGF properties play on: moves, setup stones, move number and turn.
 */
public interface BoardMoveHandler {

    void playBlack(Point point) throws IllegalMoveException;

    void playWhite(Point point) throws IllegalMoveException;

    /** Lets later moves through without the legality checks. */
    void disableValidation();

    void setBlack(Point point) throws OutOfBoardSizeException;

    void setWhite(Point point) throws OutOfBoardSizeException;

    void setEmpty(Point point) throws OutOfBoardSizeException;

    void setMoveNumber(int moveNumber);

    void setNextToPlay(Color color);
}
