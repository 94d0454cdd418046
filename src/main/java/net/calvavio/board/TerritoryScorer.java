/*
 * Fills empty regions of the board during scoring. Every point is scanned row by row, and each
 * unvisited empty point starts a group that GroupFinder collects. That group is then replayed as
 * stones of the fill state its checker reports.
 */
package net.calvavio.board;

import java.util.Set;

import net.calvavio.sgf.Point;
import net.calvavio.sgf.exception.IllegalMoveException;
import net.calvavio.sgf.exception.OutOfBoardSizeException;

public final class TerritoryScorer extends AbstractBoardScorer {

	public TerritoryScorer(GobanModelEvent gme, final double komi) {
		super(gme, komi);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void fillEmptyRegions() {
		final StateChecker stateChecker = new BoardStateChecker(board);
		final GroupFinder groupFinder =
				new GroupFinder(boardSize, board, stateChecker);
		for (int y = 1; y <= boardSize; y++) {
			for (int x = 1; x <= boardSize; x++) {
				final Point point = Point.of(x, y);
				// Points GroupFinder already reports as visited are skipped, so a region is
				// handled once, from its first point.
				if (groupFinder.isVisited(point)) {
					continue;
				}
				final State state = board.getState(point);
				if (state != State.EMPTY) {
					continue;
				}
				recolorGroup(groupFinder, point, state);
			}
		}
	}

	private void recolorGroup(final GroupFinder groupFinder, final Point point,
			final State state) {
		final Set<Point> group = groupFinder.collectGroup(state, point);
		final State newState = groupFinder.getStateChecker().getFillState();
		// An EMPTY fill state plays nothing. A point the board refuses is skipped, and the rest of
		// the group is still played.
		if (newState != state) {
			for (Point p : group) {
				try {
					board.playStone(p.x, p.y, newState);
				} catch (IllegalMoveException | OutOfBoardSizeException ex) {
				}
			}
		}
	}
}
