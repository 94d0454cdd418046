package net.calvavio.board;

import net.calvavio.sgf.Point;

/**
 * Reads the borders of an empty region from a board. Black stones and black territory (dead white
 * stones) count as black, and likewise for white; the edge counts as neither.
 */
public class BoardStateChecker implements StateChecker {

	private final GobanState board;
	private boolean blackSeen;
	private boolean whiteSeen;

	public BoardStateChecker(final GobanState board) {
		this.board = board;
	}

	@Override
	public final void reset() {
		blackSeen = false;
		whiteSeen = false;
	}

	@Override
	public final void check(final Point point) {
		final State state = board.getState(point);
		if (state == State.BLACK || state == State.TERRITORY_BLACK) {
			blackSeen = true;
		} else if (state == State.WHITE || state == State.TERRITORY_WHITE) {
			whiteSeen = true;
		}
	}

	/**
	 * A region bordered by one colour only is that colour's territory; any other region stays
	 * EMPTY.
	 */
	@Override
	public final State getFillState() {
		if (blackSeen && !whiteSeen) {
			return State.TERRITORY_BLACK;
		}
		if (whiteSeen && !blackSeen) {
			return State.TERRITORY_WHITE;
		}
		return State.EMPTY;
	}
}
