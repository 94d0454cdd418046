/*
 * Checks how clicks on a loaded board become edits of the game record: turn handlers add Black or
 * White move nodes, a mark handler toggles its mark, and a controller tracks whose turn it is and
 * which handler gets a click. Each test loads an SGF string through TestGoban, takes its
 * GobanModel and Sgf, and clicks with the same press and release point. The controller follows the
 * model, so the event for a new move node flips the turn it reports. Refused moves leave the
 * record unchanged and appear as IllegalMoveException entries in the goban's errors list.
 */
package net.calvavio.clickhandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.calvavio.board.GobanModel;
import net.calvavio.board.TestGoban;
import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;
import net.calvavio.sgf.exception.IllegalMoveException;

class ClickModeControllerTest {

	@Test
	void turnFollowsModelAndFiresTurnChanges() {
		final TestGoban goban = TestGoban.load("(;GM[1]FF[4]SZ[9])");
		final GobanModel model = goban.getModel();
		// Built on an empty 9x9 root with no move, so Black is to play.
		final ClickModeController controller = new ClickModeController(model);
		assertTrue(controller.isBlackTurn());

		// Black plays; the model's event for the new node makes it White's turn.
		final BlackTurnHandler black = new BlackTurnHandler();
		black.setModel(model);
		final Sgf sgf = model.getSgf();
		// Point.of(5, 5) is written "ee" in the record, the fifth letter for column and row, just
		// as Point.of(1, 1) is "aa".
		black.handleClick(sgf, sgf.getCurrentNode(), Point.of(5, 5), Point.of(5, 5));
		// The node's text begins with ";", which is stripped so only the property is compared.
		assertEquals("B[ee]", sgf.getCurrentNode().toString().replace(";", ""));
		assertSame(sgf.getCurrentNode(), model.getEvent().getNode());
		assertTrue(controller.isWhiteTurn());
		assertFalse(controller.isBlackTurn());

		final List<PropertyChangeEvent> events = new ArrayList<>();
		// Recording the PropertyChangeEvents shows how many fire and in which order.
		controller.addListener(events::add);
		controller.setBlackTurn(true);
		// One call fires two events, Black's flag first with TRUE and then White's with FALSE,
		// because the two flags are kept opposite.
		assertEquals(2, events.size());
		assertEquals(ClickModeController.PROP_BLACK_TURN, events.get(0).getPropertyName());
		assertEquals(Boolean.TRUE, events.get(0).getNewValue());
		assertEquals(ClickModeController.PROP_WHITE_TURN, events.get(1).getPropertyName());
		assertEquals(Boolean.FALSE, events.get(1).getNewValue());
		assertTrue(controller.isBlackTurn());
	}

	@Test
	void turnHandlerRefusesIllegalMoveUnlessAllowed() {
		// Black on aa would have no liberty.
		final TestGoban goban = TestGoban.load("(;GM[1]FF[4]SZ[9]AW[ba][ab])");
		final GobanModel model = goban.getModel();
		final Sgf sgf = model.getSgf();
		final Node root = sgf.getCurrentNode();
		final BlackTurnHandler black = new BlackTurnHandler();
		black.setModel(model);
		final Point aa = Point.of(1, 1);

		// With illegal moves not allowed, no node is added, so the root stays current and the
		// refusal is the latest error.
		black.handleClick(sgf, root, aa, aa);
		assertSame(root, sgf.getCurrentNode());
		assertTrue(goban.errors.get(goban.errors.size() - 1) instanceof IllegalMoveException);

		// Once allowed, the same point is played and becomes the B property of the new current
		// node.
		black.setAllowIllegalMove(true);
		black.handleClick(sgf, root, aa, aa);
		assertEquals("aa", sgf.getCurrentNode().getProperty("B").getValueString());
	}

	@Test
	void turnHandlerRefusesKoRetakeUntilAMoveElsewhere() {
		// Black has just taken the ko at cb; White's retake at bb at once repeats the position.
		final TestGoban goban =
				TestGoban.load("(;GM[1]FF[4]SZ[9]AB[ba][ab][bc]AW[ca][bb][db][cc];B[cb])");
		final GobanModel model = goban.getModel();
		final Sgf sgf = model.getSgf();
		// The whole collection is saved as text to show that the refused retake changes nothing in
		// it.
		final String record = sgf.getCollection().toString();
		final WhiteTurnHandler white = new WhiteTurnHandler();
		white.setModel(model);
		final BlackTurnHandler black = new BlackTurnHandler();
		black.setModel(model);
		final Point bb = Point.of(2, 2);

		// The click is made on the last node of the tree, the one that holds Black's ko capture.
		final Node taken = sgf.getCurrentNode().getGameTree().getLastNode();
		white.handleClick(sgf, taken, bb, bb);
		assertEquals(record, sgf.getCollection().toString());
		assertTrue(goban.errors.get(goban.errors.size() - 1) instanceof IllegalMoveException);

		// After a move elsewhere by each side, the same retake is played.
		white.handleClick(sgf, taken, Point.of(9, 9), Point.of(9, 9));
		black.handleClick(sgf, sgf.getCurrentNode(), Point.of(7, 7), Point.of(7, 7));
		white.handleClick(sgf, sgf.getCurrentNode(), bb, bb);
		assertEquals("bb", sgf.getCurrentNode().getProperty("W").getValueString());
		assertSame(sgf.getCurrentNode(), model.getEvent().getNode());
	}

	@Test
	void markHandlerTogglesItsPoint() {
		final TestGoban goban = TestGoban.load("(;GM[1]FF[4]SZ[9]CR[dd]SQ[cc])");
		final GobanModel model = goban.getModel();
		final Sgf sgf = model.getSgf();
		final Node node = sgf.getCurrentNode();
		final CrHandler cr = new CrHandler();
		final Point cc = Point.of(3, 3);

		// The circle replaces the square on cc and keeps the other circle.
		cr.handleClick(sgf, node, cc, cc);
		assertEquals("CR[dd][cc]", node.getProperty("CR").toString());
		assertNull(node.getProperty("SQ"));

		// A second click on a point that already has the mark removes it, and toggling records no
		// error.
		cr.handleClick(sgf, node, cc, cc);
		assertEquals("CR[dd]", node.getProperty("CR").toString());
		assertTrue(goban.errors.isEmpty());
	}

	@Test
	void clickGoesToTheChosenModeThenToTheSideToMove() {
		final GobanModel model = TestGoban.load("(;GM[1]FF[4]SZ[9])").getModel();
		final Sgf sgf = model.getSgf();
		final Node root = sgf.getCurrentNode();
		final ClickModeController controller = new ClickModeController(model);
		final Point cc = Point.of(3, 3);

		// In CR mode the active handler marks instead of playing, so the root stays current.
		controller.setCrMode(true);
		controller.getActiveHandler().handleClick(sgf, root, cc, cc);
		assertEquals("CR[cc]", root.getProperty("CR").toString());
		assertSame(root, sgf.getCurrentNode());

		// Setting a turn takes the click away from CR mode: the active handler now plays Black at
		// cc, after which White is to play.
		controller.setWhiteTurn(false);
		controller.getActiveHandler().handleClick(sgf, root, cc, cc);
		assertEquals("B[cc]", sgf.getCurrentNode().toString().replace(";", ""));
		assertTrue(controller.isWhiteTurn());
	}
}
