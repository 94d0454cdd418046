package net.calvavio.clickhandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.calvavio.board.BoardEvaluator;
import net.calvavio.board.GobanModel;
import net.calvavio.board.GobanModelEvent;
import net.calvavio.board.GobanState;
import net.calvavio.board.ResultFormatter;
import net.calvavio.board.State;
import net.calvavio.board.TestGoban;
import net.calvavio.sgf.Point;

class TerritoryClickHandlerTest {

	/**
	 * Black holds column d, White column f; column e lies between them. The white group on ba, ab
	 * and bb sits inside Black's area, with an eye on aa.
	 */
	private static final String FINISHED =
			"(;GM[1]FF[4]SZ[9]KM[6.5]AB[da:di]AW[fa:fi][ba][ab][bb])";

	private final GobanModel model = TestGoban.load(FINISHED).getModel();
	private final TerritoryClickHandler handler = new TerritoryClickHandler();
	private final BoardEvaluator evaluator = new BoardEvaluator(6.5);

	private static int count(final GobanModelEvent gme, final State state) {
		final GobanState board = gme.getGobanState();
		int n = 0;
		for (int y = 1; y <= board.getBoardSize(); y++) {
			for (int x = 1; x <= board.getBoardSize(); x++) {
				if (board.getState(x, y) == state) {
					n++;
				}
			}
		}
		return n;
	}

	private void click(final Point point, final Point release) {
		handler.handleClick(model.getSgf(), model.getSgf().getCurrentNode(), point, release);
	}

	@Test
	void clickingDeadGroupRescoresAndSecondClickRevivesIt() {
		evaluator.setModelEvent(model.getEvent());
		handler.setEvaluator(evaluator);
		evaluator.evaluate();
		final GobanModelEvent first = evaluator.getModelEvent();
		// The live white group makes Black's side neutral but for its eye; column e touches both.
		assertEquals(27 + 1, count(first, State.TERRITORY_WHITE));
		assertEquals(0, count(first, State.TERRITORY_BLACK));
		assertEquals(23 + 9, count(first, State.EMPTY));
		assertEquals(12, count(first, State.WHITE));
		assertEquals("White wins by 34.5 points",
				ResultFormatter.fromBean(evaluator.getResult()).toString());

		click(Point.of(2, 2), Point.of(2, 2));
		final GobanModelEvent dead = evaluator.getModelEvent();
		assertEquals(27, count(dead, State.TERRITORY_BLACK));
		assertEquals(27, count(dead, State.TERRITORY_WHITE));
		assertEquals(9, count(dead, State.EMPTY));
		assertEquals(9, count(dead, State.WHITE));
		assertEquals(State.TERRITORY_BLACK, dead.getGobanState().getState(1, 1));
		assertEquals(first.getGobanState().getDeadWhite() + 3, dead.getGobanState().getDeadWhite());
		assertEquals(first.getGobanState().getDeadBlack(), dead.getGobanState().getDeadBlack());
		// Black: 24 points and 3 dead stones, each counted as territory and as a prisoner.
		assertEquals("White wins by 3.5 points",
				ResultFormatter.fromBean(evaluator.getResult()).toString());

		// The dead stone now shows as Black's territory; clicking it brings the group back.
		click(Point.of(1, 2), Point.of(1, 2));
		final GobanState revived = evaluator.getModelEvent().getGobanState();
		assertTrue(first.getGobanState().sameBoard(revived));
		assertEquals(first.getGobanState().getDeadWhite(), revived.getDeadWhite());
	}

	@Test
	void dragChangesNothing() {
		evaluator.setModelEvent(model.getEvent());
		handler.setEvaluator(evaluator);
		final GobanModelEvent before = evaluator.getModelEvent();
		click(Point.of(2, 2), Point.of(1, 2));
		assertSame(before, evaluator.getModelEvent());
		// Nor was the group marked dead on the way.
		evaluator.evaluate();
		assertEquals(0, count(evaluator.getModelEvent(), State.TERRITORY_BLACK));
	}
}
