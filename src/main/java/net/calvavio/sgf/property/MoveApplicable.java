/*
 * Contract for properties that play a move through a move handler; the handler may reject the move
 * as illegal.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.BoardMoveHandler;
import net.calvavio.sgf.exception.IllegalMoveException;

public interface MoveApplicable {
	void applyMove(BoardMoveHandler moveHandler) throws IllegalMoveException;
}
