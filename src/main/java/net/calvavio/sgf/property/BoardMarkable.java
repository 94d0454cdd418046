/*
 * Contract for properties that place their marks on a board and can report the points they cover.
 */
package net.calvavio.sgf.property;

import java.util.Set;

import net.calvavio.board.GoBoard;
import net.calvavio.sgf.Point;

public interface BoardMarkable {
	void applyToBoard(GoBoard board);
	Set<Point> getPoints();
}
