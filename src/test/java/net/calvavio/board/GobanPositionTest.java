/*
 * Builds GobanModelEvents for nodes of parsed records through a GobanModelService set to a 9
 * board. It checks stones, captures, next player, last move, move numbers and markup at a node, a
 * corner capture, refused moves and ko, setup stones with passes, and numbering across variations.
 * Each record is read by its own TestGoban and must parse with no reported error.
 */
package net.calvavio.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.calvavio.movenumber.MoveNumber;
import net.calvavio.sgf.GameTree;
import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.exception.IllegalMoveException;
import net.calvavio.sgf.property.value.Color;

/** Positions built at a node by the factory's game logic, and the rules under them. */
class GobanPositionTest {

	private GobanModelService service;

	@BeforeEach
	void setUp() {
		service = new TestGoban().getService();
		// Events are cached for all services alike; each case starts from none.
		service.clear();
		service.setBoardSize(9);
	}

	private static GameTree read(String record) {
		// A fresh goban for each record, so errors from one read never carry into another.
		final TestGoban goban = new TestGoban();
		goban.read(record);
		assertTrue(goban.errors.isEmpty(), goban.errors::toString);
		return goban.getModel().getSgf().getCollection().getGameTree(0);
	}

	private GobanModelEvent at(Node node) throws Exception {
		// The service computes the position along the path from the root to the node.
		return service.getEvent(new NodePath(node));
	}

	private static List<Integer> numbers(GobanModelEvent e) {
		return e.getMoveNumbers().stream().map(MoveNumber::getNumber).collect(Collectors.toList());
	}

	@Test
	void positionAtNode() throws Exception {
		// Node 3 is Black at (1,2), which takes White's (1,1) stone, so White has one dead stone,
		// plays next, and three moves have been made.
		final List<Node> nodes = read("(;SZ[9];B[ba]DD[ii];W[aa];B[ab]CR[cc]DD[ee];W[ee]DD[])").getNodes();
		final GobanModelEvent e = at(nodes.get(3));
		final GobanState s = e.getGobanState();
		assertSame(nodes.get(3), e.getNode());
		assertEquals(State.BLACK, s.getState(2, 1));
		assertEquals(State.BLACK, s.getState(1, 2));
		assertEquals(State.EMPTY, s.getState(1, 1));
		assertEquals(1, s.getDeadWhite());
		assertEquals(0, s.getDeadBlack());
		assertEquals(Color.WHITE, s.getNextToPlay());
		assertEquals(Point.of(1, 2), s.getLastMove());
		assertEquals(3, s.getMoveNumber());
		assertEquals(List.of(1, 2, 3), numbers(e));
		// The node's own marks, then every DD along the path; an empty DD clears them.
		assertEquals("[CR[cc], DD[ii], DD[ee]]", e.getMarkups().toString());
		// Node 4 carries an empty DD, so no markup is left.
		assertTrue(at(nodes.get(4)).getMarkups().isEmpty());
	}

	@Test
	void groupCapturedAtTheFarCorner() throws Exception {
		// White (9,9) and (8,9) lose their last liberty when Black plays (8,8), so both are taken.
		final GobanState s = at(read("(;SZ[9];B[gi];W[ii];B[ih];W[hi];B[hh])").getLastNode()).getGobanState();
		assertEquals(2, s.getDeadWhite());
		assertEquals(State.EMPTY, s.getState(9, 9));
		assertEquals(State.EMPTY, s.getState(8, 9));
	}

	@Test
	void illegalMovesAndKo() throws Exception {
		// The first record plays on an occupied point; the second plays Black at (1,1) between
		// White stones with no capture.
		assertThrows(IllegalMoveException.class, () -> at(read("(;SZ[9];B[cc];W[cc])").getLastNode()));
		assertThrows(IllegalMoveException.class, () -> at(read("(;SZ[9]AW[ba][ab];B[aa])").getLastNode()));
		// Black takes the ko at cb; White's retake at once is refused unless the node has KO.
		final String ko = "(;SZ[9]AB[ba][ab][bc]AW[ca][bb][db][cc];B[cb];W[bb]%s)";
		final List<Node> refused = read(String.format(ko, "")).getNodes();
		// Black at (3,2) takes White's (2,2) stone, and White's retake would take back a single
		// stone at once.
		assertEquals(1, at(refused.get(1)).getGobanState().getDeadWhite());
		assertThrows(IllegalMoveException.class, () -> at(refused.get(2)));
		final GobanState s = at(read(String.format(ko, "KO[]")).getLastNode()).getGobanState();
		assertEquals(State.WHITE, s.getState(2, 2));
		assertEquals(State.EMPTY, s.getState(3, 2));
		assertEquals(1, s.getDeadBlack());
	}

	@Test
	void setupStonesAndPasses() throws Exception {
		// The root holds only setup stones, so White plays first.
		final List<Node> nodes = read("(;SZ[9]AB[cc][gg];W[tt];B[])").getNodes();
		final GobanState root = at(nodes.get(0)).getGobanState();
		assertEquals(State.BLACK, root.getState(7, 7));
		assertEquals(Color.WHITE, root.getNextToPlay());
		// Two passes give the board of two nodes back, which is no ko.
		final GobanModelEvent e = at(nodes.get(2));
		assertTrue(e.getGobanState().sameBoard(root));
		assertEquals(Color.WHITE, e.getGobanState().getNextToPlay());
		// Both passes count as moves and are numbered.
		assertEquals(List.of(1, 2), numbers(e));
	}

	@Test
	void moveNumbersAcrossVariations() throws Exception {
		final GameTree tree = read("(;SZ[9];B[cc];W[gg](;B[cg];W[gc])(;B[gc]))");
		// The first variation runs through four moves; the second runs through cc, gg and gc only.
		assertEquals(List.of(1, 2, 3, 4), numbers(at(tree.getGameTree(0).getLastNode())));
		final GobanModelEvent e = at(tree.getGameTree(1).getLastNode());
		assertEquals(List.of(1, 2, 3), numbers(e));
		assertEquals(3, e.getGobanState().getMoveNumber());
		// (3,7) belongs to the other variation, so it is empty on this path.
		assertEquals(State.EMPTY, e.getGobanState().getState(3, 7));
	}
}
