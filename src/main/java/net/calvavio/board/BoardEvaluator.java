package net.calvavio.board;

import java.util.HashSet;
import java.util.Set;

import net.calvavio.sgf.Point;
import net.calvavio.sgf.exception.IllegalMoveException;
import net.calvavio.sgf.exception.OutOfBoardSizeException;

/**
 * Scores a finished position in which groups are marked dead or alive. Dead stones become the
 * other side's territory and its prisoners; empty regions then go to the colour bordering them.
 */
public class BoardEvaluator {

	private final double komi;
	/** The position as given. */
	private GobanModelEvent position;
	/** The last scored position, or the given one before the first evaluate. */
	private GobanModelEvent modelEvent;
	private final Set<Point> deadStones = new HashSet<>();

	public BoardEvaluator(final double komi) {
		this.komi = komi;
	}

	public final GobanModelEvent getModelEvent() {
		return modelEvent;
	}

	/**
	 * Takes a new position to score; every group in it starts alive.
	 */
	public final void setModelEvent(final GobanModelEvent gme) {
		position = gme;
		modelEvent = gme;
		deadStones.clear();
	}

	/**
	 * Marks the black group at the point dead, or alive again.
	 */
	public final void toggleBlackStone(final Point point) {
		toggleGroup(State.BLACK, point);
	}

	public final void toggleWhiteStone(final Point point) {
		toggleGroup(State.WHITE, point);
	}

	/**
	 * On a dead white stone, shown as black territory, brings its group back to life; plain
	 * territory is left as it is.
	 */
	public final void toggleBlackTerritory(final Point point) {
		toggleGroup(State.WHITE, point);
	}

	public final void toggleWhiteTerritory(final Point point) {
		toggleGroup(State.BLACK, point);
	}

	private void toggleGroup(final State color, final Point point) {
		final GobanState board = position.getGobanState();
		if (board.getState(point) != color) {
			return;
		}
		final Set<Point> group = new GroupFinder(board.getBoardSize(), board,
				new BoardStateChecker(board)).collectGroup(color, point);
		if (deadStones.contains(point)) {
			deadStones.removeAll(group);
		} else {
			deadStones.addAll(group);
		}
	}

	/**
	 * Scores the given position again with the current dead groups.
	 */
	public final void evaluate() {
		final TerritoryScorer scorer = new TerritoryScorer(position, komi);
		for (Point p : deadStones) {
			final State stone = scorer.board.getState(p);
			final State territory =
					stone == State.BLACK ? State.TERRITORY_WHITE : State.TERRITORY_BLACK;
			try {
				scorer.board.playStone(p.x, p.y, territory);
			} catch (IllegalMoveException | OutOfBoardSizeException ex) {
				// Validation is off on the copy and the point is on the board.
			}
			scorer.board.addCaptured(stone);
		}
		scorer.fillEmptyRegions();
		modelEvent = new GobanModelEvent(position.getNode(), scorer.board,
				position.getMarkups(), position.getMoveNumbers());
	}

	/**
	 * Returns the result of the last scored position: each side's territory and prisoners, with
	 * the komi to White.
	 */
	public final ResultBean getResult() {
		final GobanState board = modelEvent.getGobanState();
		double margin = board.getDeadWhite() - board.getDeadBlack() - komi;
		for (int y = 1; y <= board.getBoardSize(); y++) {
			for (int x = 1; x <= board.getBoardSize(); x++) {
				final State state = board.getState(x, y);
				margin += state == State.TERRITORY_BLACK ? 1 : state == State.TERRITORY_WHITE ? -1 : 0;
			}
		}
		final ResultBean result = new ResultBean();
		result.setBlackWin(margin > 0);
		result.setWhiteWin(margin < 0);
		result.setJigo(margin == 0);
		result.setByScore(margin != 0);
		result.setScore((float) Math.abs(margin));
		return result;
	}
}
