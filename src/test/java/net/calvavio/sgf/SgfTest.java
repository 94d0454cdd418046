/*
 * Checks reading and writing SGF records through Sgf, its collection of game trees and the parser
 * from DefaultParserFactory. read and load parse into an Sgf whose handler is the Recorder, so
 * refused input is counted instead of thrown. Each parse bumps callbacks only on success. Tests
 * then compare toString output, the tree shape, the cursor, and the reports.
 */
package net.calvavio.sgf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.calvavio.board.SgfFileNamer;
import net.calvavio.sgf.exception.IllegalSgfException;
import net.calvavio.sgf.property.PropertyB;
import net.calvavio.sgf.property.PropertyC;
import net.calvavio.sgf.property.PropertyGeneric;
import net.calvavio.sgf.property.PropertyPB;
import net.calvavio.sgf.property.PropertySZ;
import net.calvavio.sgf.property.PropertyW;
import net.calvavio.sgf.property.value.PropValuePointPoint;

/**
 * Writing and reading records: the Sgf document, its tree and the FF[4] parser.
 */
class SgfTest {

	/** Keeps what the Sgf reports instead of throwing. */
	static final class Recorder extends AbstractExceptionHandler {
		/**
		 * Each cause passed to log, in order. Tests count these reports and check their type.
		 */
		final List<Throwable> reported = new ArrayList<>();

		@Override
		public void log(Level level, String message, Throwable cause) {
			reported.add(cause);
		}
	}

	private final Recorder recorder = new Recorder();
	/**
	 * Counts runs of the callback handed to the parser. A good parse runs it once and a refused
	 * one not at all.
	 */
	private int callbacks;

	/** Reads the text into a new Sgf through the parser the caller gets from the factory. */
	private Sgf read(String text) {
		Sgf sgf = new Sgf();
		sgf.setExceptionHandler(recorder);
		load(sgf, text);
		return sgf;
	}

	/**
	 * Parses into an existing Sgf, so a failed parse can be checked against the record's earlier
	 * text.
	 */
	private void load(Sgf sgf, String text) {
		new DefaultParserFactory().createParser(sgf).parseString(text, () -> callbacks++);
	}

	/**
	 * Any colour other than "B" gives a white move.
	 */
	private static Node move(String color, String point) throws Exception {
		return new Node().addProperty(color.equals("B") ? new PropertyB(point) : new PropertyW(point));
	}

	@Test
	void writeTwoGamesThenReadThemBack() throws Exception {
		Sgf sgf = new Sgf(9);
		sgf.setExceptionHandler(recorder);
		sgf.setCharset(StandardCharsets.UTF_8);
		// The new Sgf holds a DT entry, so removeGameInfo returns true. Removing it keeps the
		// expected text below free of it.
		assertTrue(sgf.removeGameInfo("DT"));
		assertTrue(sgf.setGameInfo(new PropertyPB("Alice")));
		// only game info goes through setGameInfo
		assertFalse(sgf.setGameInfo(new PropertyC("not info")));
		// A comment is not game info: setGameInfo returns false and reports one error rather than
		// throwing.
		assertEquals(1, recorder.reported.size());

		Node b = sgf.addNode(move("B", "cc"), false);
		sgf.addNode(move("W", "gg"), false);
		sgf.setCurrentNode(b);
		// B[cc] already has W[gg] after it, so adding with true makes W[gg] the first variation
		// and W[ec] the second, and moves the cursor to the new node.
		Node v = sgf.addNode(move("W", "ec"), true);
		assertSame(v, sgf.getCurrentNode());
		// On write, "]" becomes "\]" and "\" becomes "\\".
		sgf.addProperty(v, new PropertyC("a]b\\c"));
		sgf.addProperty(b, new PropertyC("gone"));
		assertTrue(sgf.removeProperty(b, "C"));

		// A second game tree with SZ[13]. Moving the cursor to its first node makes the next
		// addNode append B[mm] there.
		GameTree second = new GameTree();
		second.addNode(new Node().addProperty(new PropertySZ(13)));
		sgf.getCollection().addGameTree(second);
		sgf.setCurrentNode(second.getFirstNode());
		sgf.addNode(move("B", "mm"), false);

		String text = "(;FF[4]GM[1]CA[UTF-8]ST[0]SZ[9]KM[6.5]PB[Alice];B[cc]\n"
				+ "(;W[gg])\n"
				+ "(;W[ec]C[a\\]b\\\\c]))\n"
				+ "(;SZ[13];B[mm])";
		assertEquals(text, sgf.toString());

		// Reading the written text gives identical text and adds no report. Variation 1 of the
		// first game holds the comment, unescaped again.
		Sgf back = read(sgf.toString());
		assertEquals(text, back.toString());
		assertEquals(1, recorder.reported.size());
		assertEquals("a]b\\c", back.getCollection().getGameTree(0).getGameTree(1).getFirstNode()
				.getProperty("C").getValue().getValue());
	}

	@Test
	void readHoldsEveryGameVariationAndProperty() {
		String text = "(;FF[4]GM[1]ST[0]SZ[9]AB[cc][dd:ee]PB[Alice];B[aa]\n"
				+ "(;W[bb]\n"
				+ "(;B[ff])\n"
				+ "(;B[gg]))\n"
				+ "(;W[hh]))\n"
				+ "(;FF[4]SZ[13];B[mm])";
		// Text before the first tree is skipped, and the spaces before line breaks do not survive,
		// so the output equals the clean text.
		Sgf sgf = read("garbage before " + text.replace("\n", " \n"));

		assertEquals(text, sgf.toString());
		assertEquals(1, callbacks);
		assertTrue(recorder.reported.isEmpty());
		Collection col = sgf.getCollection();
		assertEquals(2, col.getGameTreeCount());
		GameTree game = col.getGameTree(0);
		assertEquals(2, game.getGameTreeCount());
		assertEquals(2, game.getGameTree(0).getGameTreeCount());
		int stones = 0;
		// AB holds "cc" (one point) and "dd:ee" (a 2x2 rectangle), so the point lists give 1 + 4 =
		// 5 stones.
		for (Object ppp : game.getFirstNode().getProperty("AB")) {
			stones += ((PropValuePointPoint) ppp).getPoints().size();
		}
		assertEquals(5, stones);

		// the cursor is on the first node, and the first game's info is read
		assertSame(game.getFirstNode(), sgf.getCurrentNode());
		assertEquals(9, sgf.getBoardSize());
		assertEquals("Alice", sgf.getPropertyValue("PB"));
	}

	@Test
	void readFromFileInItsCharset(@TempDir File dir) throws Exception {
		File file = new File(dir, "game.sgf");
		// The bytes are UTF-16. parseFile gets that charset and a list of callbacks, and the Sgf
		// reports the same charset afterwards.
		Files.write(file.toPath(), "(;FF[4]CA[UTF-16]C[碁])".getBytes(StandardCharsets.UTF_16));
		Sgf sgf = new Sgf();
		new DefaultParserFactory().createParser(sgf).parseFile(file, StandardCharsets.UTF_16, true,
				List.of(() -> callbacks++));
		assertEquals("碁", sgf.getCurrentNode().getProperty("C").getValue().getValue());
		assertEquals(StandardCharsets.UTF_16, sgf.getCharset());
		assertEquals(1, callbacks);
	}

	@Test
	void saveNameFromGameInfoIsFree(@TempDir File dir) throws Exception {
		Sgf sgf = read("(;FF[4]DT[2026-12-01]GN[Cup]PB[A]PW[B])");
		// The name joins the DT, GN, PB and PW values with underscores and adds ".sgf". If that
		// file already exists in the directory, "_(1)" goes before the extension.
		assertEquals("2026-12-01_Cup_A_B.sgf", SgfFileNamer.buildFileName(sgf, dir));
		Files.createFile(new File(dir, "2026-12-01_Cup_A_B.sgf").toPath());
		assertEquals("2026-12-01_Cup_A_B_(1).sgf", SgfFileNamer.buildFileName(sgf, dir));
	}

	@Test
	void malformedTextAndRuleBreaksAreReported() {
		// Each bad text is refused with one IllegalSgfException report and leaves this record's
		// text unchanged. The cases are an unclosed value, an unclosed tree, a property without a
		// value, a tree without ";", text with no tree, and two moves in one node.
		Sgf sgf = read("(;FF[4]GM[1]ST[0]SZ[19];B[dd])");
		String before = sgf.toString();
		// Reset so the final check counts only the bad loads.
		callbacks = 0;

		String[] bad = {"(;B[cc", "(;B[cc];W[dd]", "(;B)", "(B[cc])", "no tree", "(;B[cc]W[dd])"};
		for (String text : bad) {
			recorder.reported.clear();
			load(sgf, text);
			assertEquals(1, recorder.reported.size(), text);
			assertTrue(recorder.reported.get(0) instanceof IllegalSgfException, text);
			assertEquals(before, sgf.toString(), text);
		}
		assertEquals(0, callbacks);
	}

	@Test
	void serializedRecordKeepsItsPropertiesAndReportsErrors() throws Exception {
		// The move annotation without a move is dropped, leaving the node's one comment.
		Sgf sgf = read("(;FF[4]GM[1]SZ[9];BM[1]C[hi])");
		// After a round trip through Java serialization, the record writes the same properties,
		// with ST[0] present in the output.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(sgf);
		}
		Sgf back;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			back = (Sgf) in.readObject();
		}
		assertEquals("(;FF[4]GM[1]ST[0]SZ[9];C[hi])", back.toString());
		// Adding to a null node on the deserialized record returns false rather than throwing.
		assertFalse(back.addProperty(null, new PropertyC("x")));
	}

	@Test
	void refusedValueKeptAsGenericAndReported() {
		// ST allows only 0 to 3, so ST[9] is reported once. The property is still kept as a
		// PropertyGeneric and written back unchanged.
		Sgf sgf = read("(;FF[4]GM[1]ST[9]SZ[19])");
		assertEquals(1, recorder.reported.size());
		assertTrue(sgf.getCurrentNode().getProperty("ST") instanceof PropertyGeneric);
		assertEquals("(;FF[4]GM[1]ST[9]SZ[19])", sgf.toString());
	}

	@Test
	void loneVariationContinuesTheLine() {
		// A variation that is its parent's only one is merged into the line, so the tree has no
		// sub-trees.
		Sgf sgf = read("(;FF[4]GM[1]ST[0]SZ[19];B[aa](;W[bb](;B[cc])))");
		assertEquals("(;FF[4]GM[1]ST[0]SZ[19];B[aa];W[bb];B[cc])", sgf.toString());
		assertEquals(0, sgf.getCollection().getGameTree(0).getGameTreeCount());
	}

	@Test
	void insertKeepsTheLineAndMakeVariationBranches() throws Exception {
		Sgf sgf = read("(;FF[4]GM[1]ST[0]SZ[9];B[aa];W[bb])");
		String root = "(;FF[4]GM[1]ST[0]SZ[9]";
		Node b = sgf.getCollection().getGameTree(0).getNodes().get(1);

		sgf.setCurrentNode(b);
		// B[aa] already has W[bb] after it, so adding with false inserts W[cc] between them and
		// makes it the current node.
		Node inserted = sgf.addNode(move("W", "cc"), false);
		assertEquals(root + ";B[aa];W[cc];W[bb])", sgf.toString());
		assertSame(inserted, sgf.getCurrentNode());

		// the old continuation becomes the first variation
		sgf.setCurrentNode(b);
		Node v = sgf.addNode(move("W", "dd"), true);
		assertEquals(root + ";B[aa]\n(;W[cc];W[bb])\n(;W[dd]))", sgf.toString());

		// with nothing after it, a variation simply extends the line
		sgf.addNode(move("B", "ee"), true);
		assertEquals(root + ";B[aa]\n(;W[cc];W[bb])\n(;W[dd];B[ee]))", sgf.toString());

		// at a branch point it adds one more variation
		sgf.setCurrentNode(b);
		// B[aa] already branches, so W[ff] becomes a third variation, and W[dd] stays first in the
		// second one.
		sgf.addNode(move("W", "ff"), true);
		assertEquals(root + ";B[aa]\n(;W[cc];W[bb])\n(;W[dd];B[ee])\n(;W[ff]))", sgf.toString());
		assertSame(v, sgf.getCollection().getGameTree(0).getGameTree(1).getFirstNode());
	}
}
