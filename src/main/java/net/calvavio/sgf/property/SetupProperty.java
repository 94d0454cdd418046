package net.calvavio.sgf.property;

import net.calvavio.sgf.BoardMoveHandler;
import net.calvavio.sgf.exception.OutOfBoardSizeException;

/**
 * A setup property (AB, AW, AE) that puts stones on, or clears, points of the board being built
 * without playing a move.
 */
public interface SetupProperty extends PositionProperty {
    void applyToBoard(BoardMoveHandler board) throws OutOfBoardSizeException;
}
