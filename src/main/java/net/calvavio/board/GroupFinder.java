package net.calvavio.board;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.calvavio.sgf.Point;

/**
 * Collects connected points of one state. Points stay visited across calls, so each group is
 * collected once; the neighbours of other states are handed to the state checker.
 */
public class GroupFinder {

	private final GobanState board;
	private final StateChecker stateChecker;
	private final BoardMarks visited;

	public GroupFinder(final int boardSize, final GobanState board,
			final StateChecker stateChecker) {
		this.board = board;
		this.stateChecker = stateChecker;
		this.visited = new BoardMarks(boardSize);
	}

	public final boolean isVisited(final Point point) {
		return visited.isMarked(point.x, point.y);
	}

	/**
	 * Returns the group of the given state that holds the point, after resetting the checker and
	 * passing it every bordering point.
	 */
	public final Set<Point> collectGroup(final State state, final Point point) {
		final Set<Point> group = new HashSet<>();
		final Deque<Point> pending = new ArrayDeque<>();
		stateChecker.reset();
		visited.mark(point.x, point.y);
		pending.push(point);
		while (!pending.isEmpty()) {
			final Point p = pending.pop();
			group.add(p);
			final Point[] neighbours = {Point.of(p.x - 1, p.y), Point.of(p.x + 1, p.y),
					Point.of(p.x, p.y - 1), Point.of(p.x, p.y + 1)};
			for (Point n : neighbours) {
				if (board.getState(n) != state) {
					stateChecker.check(n);
				} else if (!isVisited(n)) {
					visited.mark(n.x, n.y);
					pending.push(n);
				}
			}
		}
		return group;
	}

	public final StateChecker getStateChecker() {
		return stateChecker;
	}
}
