/*
 * Checks BoardLayout's pixel geometry for a 19 line board in a 500 by 600 container, and round
 * trips from each point's cell centre and pixel back to the same point. It also checks that the
 * other constructors give an empty layout, write game info into the SGF, and pass log lines on
 * only when an observer is given.
 */
package net.calvavio.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.calvavio.gtp.log.LogObserver;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.Rectangle;

/** Laying out the board in a container, pixel to point round trips, game info and logs. */
class BoardLayoutTest {

	@Test
	void layoutAndRoundTrips() {
		final BoardLayout layout = new BoardLayout(19);
		layout.layout(500, 600);
		final Rectangle board = layout.getBoardRect();
		assertEquals(500, board.width);
		assertEquals(515, board.height);
		final Rectangle first = layout.getCellRect(Point.of(1, 1));
		assertEquals(5, first.x);
		assertEquals(5, first.y);
		assertEquals(26, first.width);
		assertEquals(27, first.height);

		for (int x = 1; x <= 19; x++) {
			for (int y = 1; y <= 19; y++) {
				final Point p = Point.of(x, y);
				final Rectangle r = layout.getCellRect(x, y);
				// The cell centre is a fractional pixel and getPixelX and getPixelY give another
				// pixel, so the inverse mapping is tested at both for every point.
				assertEquals(p, layout.toBoardPoint(r.x + r.width / 2.0, r.y + r.height / 2.0));
				assertEquals(p, layout.toBoardPoint(layout.getPixelX(x), layout.getPixelY(y)));
			}
		}
		// Pixel (2, 2) lies before the first cell, which starts at (5, 5), and (499, 514) is at
		// the far corner, so neither maps to a point on the board.
		assertFalse(layout.isOnBoard(layout.toBoardPoint(2, 2)));
		assertFalse(layout.isOnBoard(layout.toBoardPoint(499, 514)));
	}

	@Test
	void eachPublicLayoutGivesItsRectWritesGameInfoAndLogs() {
		assertEquals(0, new BoardLayout().getBoardRect().width);
		final TestGoban goban = TestGoban.load("(;FF[4]GM[1]SZ[9]PB[Kuro])");
		goban.getModel().getGameInfo().setPB("Sente");
		new BoardLayout(goban.getModel()).writeGameInfo();
		assertEquals("Sente", goban.getModel().getSgf().getPropertyValue("PB"));
		final List<String> logged = new ArrayList<>();
		// The cast selects the LogObserver constructor for the lambda.
		new BoardLayout((LogObserver) logged::add).onLog("line");
		// A layout without an observer must accept a log line without failing, and the list shows
		// that only the first line arrived.
		new BoardLayout(19).onLog("no observer");
		assertEquals(List.of("line"), logged);
	}
}
