package net.calvavio.board;

import net.calvavio.sgf.exception.IllegalMoveException;
import net.calvavio.sgf.exception.OutOfBoardSizeException;

/**
 * Game logic of a board model: builds the {@link GobanModelEvent} of a node path.
 */
public interface GobanModelService {

	/**
	 * @param nodes the path from the root to the node of the position
	 * @return the position at the last node of the path
	 * @throws IllegalMoveException if a move on the path is illegal
	 * @throws OutOfBoardSizeException if a point lies outside the board
	 */
	GobanModelEvent getEvent(NodePath nodes) throws IllegalMoveException, OutOfBoardSizeException;

	/** @return true if the position of the path is already built */
	boolean hasEvent(NodePath nodes);

	/** Sets the board size of positions built from now on. */
	void setBoardSize(int boardSize);

	/** Drops every built position. */
	void clear();

	/** Called when the underlying record is updated. */
	void onUpdate();
}
