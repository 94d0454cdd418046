package net.calvavio.board;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import net.calvavio.sgf.Point;

class TerritoryScorerTest {

	private static TerritoryScorer score(final GobanState board) {
		final TerritoryScorer scorer = new TerritoryScorer(
				new GobanModelEvent(null, board, Collections.emptySet(), Collections.emptyList()),
				6.5);
		scorer.fillEmptyRegions();
		return scorer;
	}

	@Test
	void edgeIsNoColourAndMixedRegionsStayNeutral() throws Exception {
		// A board with no stone: its one region touches only the edge.
		final GobanState empty = new GobanState(5);
		final GobanState emptyScored = score(empty).board;
		for (int y = 1; y <= 5; y++) {
			for (int x = 1; x <= 5; x++) {
				assertEquals(State.EMPTY, emptyScored.getState(x, y));
			}
		}

		// No stone and no komi: a draw.
		final BoardEvaluator evaluator = new BoardEvaluator(0);
		evaluator.setModelEvent(
				new GobanModelEvent(null, empty, Collections.emptySet(), Collections.emptyList()));
		evaluator.evaluate();
		assertEquals("Draw", ResultFormatter.fromBean(evaluator.getResult()).toString());

		// The corner point is closed off by black stones and the edge; the rest touches both.
		final GobanState board = new GobanState(5);
		board.setBlack(Point.of(2, 1));
		board.setBlack(Point.of(1, 2));
		board.setWhite(Point.of(4, 4));
		final GobanState scored = score(board).board;
		assertEquals(State.TERRITORY_BLACK, scored.getState(1, 1));
		assertEquals(State.EMPTY, scored.getState(3, 3));
		assertEquals(State.EMPTY, scored.getState(5, 5));
		assertEquals(State.BLACK, scored.getState(2, 1));
		// The scorer works on a copy: the given position stays as it was.
		assertEquals(State.EMPTY, board.getState(1, 1));
	}
}
