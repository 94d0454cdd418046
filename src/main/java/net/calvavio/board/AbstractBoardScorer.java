package net.calvavio.board;

/**
 * Scores a copy of an event's position; the event's own position is left unchanged.
 */
public abstract class AbstractBoardScorer {

	/** The position being scored, a copy of the event's. */
	protected final GobanState board;

	protected final int boardSize;

	protected final double komi;

	protected AbstractBoardScorer(final GobanModelEvent gme, final double komi) {
		this.board = new GobanState(gme.getGobanState());
		this.boardSize = board.getBoardSize();
		this.komi = komi;
	}

	/**
	 * Turns each empty region into the territory of the one colour that borders it.
	 */
	public abstract void fillEmptyRegions();
}
