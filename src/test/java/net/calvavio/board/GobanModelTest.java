/*
 * Exercises a caller's GobanModel driven by a TestGoban. start registers one listener that records
 * events and callback names, attaches the model to the SGF, reads a record and starts the game, in
 * that order. The tests check several things: that stepping through a navigator or adding a node
 * to the SGF fires one model event each; the order of callbacks across a second read; that an SQ
 * compressed list reaches the board point by point; the ASCII and full-width text boards; and that
 * edited game info is written back into the root node.
 */
package net.calvavio.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.calvavio.coordinate.AlphaNumCoordinates;
import net.calvavio.coordinate.KanjiCoordinates;
import net.calvavio.coordinate.NoCoordinates;
import net.calvavio.sgf.Node;
import net.calvavio.sgf.Sgf;
import net.calvavio.sgf.property.PropertySQ;
import net.calvavio.sgf.property.PropertyW;

/** A caller's model kept in step with its SGF, the text boards of it and its game info. */
class GobanModelTest {

	/**
	 * Black (2,1), White (1,1), Black (1,2) takes the corner White stone, so Black has one capture
	 * and the last move is White at (5,5), shown as E5.
	 */
	private static final String RECORD =
			"(;SZ[9]GN[Demo]PB[Kuro]PW[Shiro]HA[2]KM[6.5];B[ba];W[aa];B[ab];W[ee])";

	private final TestGoban goban = new TestGoban();

	/**
	 * Model events, in the order they were fired.
	 */
	private final List<GobanModelEvent> events = new ArrayList<>();

	/** Every event the model fires, in order. */
	private final List<String> heard = new ArrayList<>();

	/**
	 * An adapter, so only the callbacks overridden here record anything.
	 */
	private final GobanModelListener listener = new GobanModelAdapter() {
		@Override
		public void onModelEvent(GobanModelEvent gme) {
			events.add(gme);
			heard.add("event");
		}

		@Override
		public void onLoaded() {
			heard.add("loaded");
		}

		@Override
		public void onProgress(int progress) {
			heard.add("progress " + progress);
		}

		@Override
		public void onBoardChanged() {
			heard.add("board");
		}

		@Override
		public void onBoardSizeChanged(int oldBoardSize, int boardSize) {
			heard.add("size " + oldBoardSize + " " + boardSize);
		}

		@Override
		public void onGameStarted() {
			heard.add("started");
		}

		@Override
		public void onNodeChanged(Node oldNode, Node node) {
			heard.add(oldNode + " " + node);
		}
	};

	/** Reads the record into a started model that reports to {@link #events}. */
	private GobanModel start(String record) {
		final GobanModel model = goban.getModel();
		model.addListener(listener);
		// Attaching comes before reading, so the load's progress and loaded callbacks reach the
		// listener, as listenersHearEveryEventInOrder expects.
		model.attachListener();
		goban.read(record);
		model.startGame();
		return model;
	}

	@Test
	void modelFollowsTheSgf() throws Exception {
		final GobanModel model = start(RECORD);
		final Sgf sgf = model.getSgf();
		// startGame fires one event, for the record's current node, the root.
		assertEquals(1, events.size());
		assertSame(sgf.getCurrentNode(), events.get(0).getNode());
		assertEquals(9, model.getBoardSize());
		assertEquals("Kuro", model.getGameInfo().getPB());
		assertEquals("2", model.getGameInfo().getHA());
		// Moving the SGF's current node through a fresh navigator is enough for the model to fire
		// a second event.
		final Node next = goban.createView(sgf).nextNode();
		assertEquals(2, events.size());
		assertSame(next, events.get(1).getNode());
		final Node move = new Node();
		move.addProperty(new PropertyW("cc"));
		// Adding a node with true also fires an event, and its position has the White stone of
		// "cc" at (3,3).
		sgf.addNode(move, true);
		assertEquals(3, events.size());
		assertSame(move, model.getEvent().getNode());
		assertEquals(State.WHITE, model.getEvent().getGobanState().getState(3, 3));
		assertTrue(goban.errors.isEmpty(), goban.errors::toString);
	}

	@Test
	void listenersHearEveryEventInOrder() {
		final GobanModel model = start(RECORD);
		// The same listener is added a second time, yet the expected list has each callback once.
		model.addListener(listener);
		final Node root = model.getSgf().getCurrentNode();
		goban.createView(model.getSgf()).nextNode();
		// Reading a two-game record again reports progress 50 then 100, then the size change from
		// 9 to 13 and a board change; no event or started follows, since startGame is not called
		// again.
		goban.read("(;SZ[13])(;SZ[13])");
		assertEquals(List.of("progress 100", "loaded", "size 0 9", "board", "event", "started",
				"event", root + " ;B[ba]", "progress 50", "progress 100", "loaded", "size 9 13", "board"), heard);
	}

	@Test
	void markHandsEachPointToTheBoard() throws Exception {
		final PropertySQ sq = new PropertySQ();
		// "aa:bb" is a 2 by 2 rectangle, handed to the board row by row.
		sq.setText("aa:bb");
		sq.applyToBoard(goban.getBoardFactory());
		assertEquals(List.of("SQ 1,1", "SQ 2,1", "SQ 1,2", "SQ 2,2"), goban.marks);
	}

	@Test
	void textBoards() {
		final GobanModel model = start(RECORD);
		goban.createView(model.getSgf()).gotoGameEnd();
		final String[] ascii = new AsciiBoardRenderer(model, new AlphaNumCoordinates(9)).toString().split("\n");
		assertEquals("Demo  ", ascii[0]);
		assertEquals("Black: Kuro (Captures: 1)", ascii[1]);
		assertEquals("White: Shiro (Captures: 0)", ascii[2]);
		assertEquals("Handicap: 2", ascii[3]);
		// Column letters skip I, and rows are numbered from the bottom, so point (5,5) on a 9
		// board is E5.
		assertEquals("Last move(4) White E5", ascii[6]);
		assertEquals("   A B C D E F G H J  ", ascii[8]);
		// The top row shows the Black stone at (2,1); (1,1) is empty after its capture.
		assertEquals(" 9 . X . . . . . . . 9", ascii[9]);
		assertEquals(" 7 . . + . . . + . . 7", ascii[11]);
		// The '#' placed before the stone marks the last move.
		assertEquals(" 5 . . . .#O . . . . 5", ascii[13]);
		final String[] wide = new FullWidthBoardRenderer(model, new KanjiCoordinates(9)).toString().split("\n");
		assertEquals("Last move(4) White 5\u4e94", wide[6]);
		assertEquals("\u3000_1_2_3_4_5_6_7_8_9\u3000", wide[8]);
		assertEquals("\u4e00\u250c\u25cf\u252c\u252c\u252c\u252c\u252c\u252c\u2510\u4e00", wide[9]);
		assertEquals("\u4e94\u251c\u253c\u253c\u253c\u2606\u253c\u253c\u253c\u2524\u4e94", wide[13]);
		// No coordinates: no last move line and no labels.
		final String[] bare = new AsciiBoardRenderer(model, new NoCoordinates()).toString().split("\n", -1);
		assertEquals("", bare[6]);
		assertEquals("", bare[7]);
		assertEquals(" . X . . . . . . .", bare[8]);
		// A pass names no point and marks none.
		final TestGoban passed = TestGoban.load("(;FF[4]GM[1]SZ[9];B[cc];W[tt])");
		passed.createView(passed.getModel().getSgf()).gotoGameEnd();
		final String pass = new AsciiBoardRenderer(passed.getModel(), new AlphaNumCoordinates(9)).toString();
		assertTrue(pass.contains("Last move(2) White Pass\n"), pass);
		assertFalse(pass.contains("#"), pass);
	}

	@Test
	void gameInfoWrittenIntoTheSgf() {
		final GobanModel model = start(RECORD);
		final GameInfoBean info = model.getGameInfo();
		info.setPB("Sente");
		// An empty GN removes the property, and a non-numeric HA leaves the root's HA[2] in place.
		info.setGN("");
		info.setHA("two");
		info.setTimeLimitsHours(1);
		// 1 hour 30 minutes is written as 5400 seconds.
		info.setTimeLimitsMinutes(30);
		new GameInfoWriter(model).writeGameInfo();
		final String root = model.getSgf().getCollection().getGameTree(0).getFirstNode().toString();
		assertTrue(root.contains("PB[Sente]"), root);
		assertTrue(root.contains("PW[Shiro]"), root);
		assertFalse(root.contains("GN["), root);
		assertTrue(root.contains("HA[2]"), root);
		assertTrue(root.contains("TM[5400]"), root);
	}
}
