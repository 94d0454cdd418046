/*
 * Checks the value rules of SGF properties: point letters, compressed point lists, SZ and ST
 * ranges, text escaping, and number and real parsing. Values are built both by property
 * constructors and by PropertyFactory.create from ident and text. play puts each property in its
 * own node appended to one tree, and asks GobanStateBuilder for the board at each node's path.
 */
package net.calvavio.sgf.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.calvavio.board.GobanState;
import net.calvavio.board.GobanStateBuilder;
import net.calvavio.board.NodePath;
import net.calvavio.board.State;
import net.calvavio.sgf.GameTree;
import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValuePoint;
import net.calvavio.sgf.property.value.PropValuePointPoint;
import net.calvavio.sgf.property.value.PropValueReal;

/**
 * The value rules of SGF properties, through the property classes and the factory.
 */
class PropertyValueTest {

	private static final PropertyFactory FACTORY = PropertyFactory.getInstance();

	/** Builds the board of each node of one line, as the board model does. */
	private static List<GobanState> play(Property<?>... moves) throws Exception {
		GameTree tree = new GameTree();
		GobanStateBuilder builder = new GobanStateBuilder();
		List<GobanState> states = new ArrayList<>();
		for (Property<?> p : moves) {
			// Each node is added to the same tree before its state is built, so every board
			// includes the moves of the nodes before it.
			Node node = new Node().addProperty(p);
			tree.addNode(node);
			states.add(builder.getState(new NodePath(node)));
		}
		return states;
	}

	@Test
	void moveAndSetupStonesPlayOnTheBoard() throws Exception {
		PropertyB b = new PropertyB("dd");
		assertEquals("B[dd]", b.toString());
		// "aa:bb" fills the rectangle from (1,1) to (2,2), so four stones are placed and (3,3)
		// stays empty. B[dd] is then move 1, at (4,4).
		List<GobanState> states = play(FACTORY.create("AB", "aa:bb"), b, FACTORY.create("W", "tt"));

		GobanState setup = states.get(0);
		for (Point p : new Point[] {Point.of(1, 1), Point.of(2, 1), Point.of(1, 2), Point.of(2, 2)}) {
			assertEquals(State.BLACK, setup.getState(p));
		}
		assertEquals(State.EMPTY, setup.getState(3, 3));

		GobanState moved = states.get(1);
		assertEquals(State.BLACK, moved.getState(4, 4));
		assertEquals(Point.of(4, 4), moved.getLastMove());
		assertEquals(1, moved.getMoveNumber());

		// "tt" on a 19 board is a pass: no stone, the board stays as it was
		GobanState passed = states.get(2);
		assertTrue(passed.sameBoard(moved));
		// The pass still counts as a move, so the move number goes from 1 to 2.
		assertEquals(2, passed.getMoveNumber());
	}

	@Test
	void pointTextAndCoordinates() throws Exception {
		// Lower-case letters map a to z onto 1 to 26, so "dd" is (4, 4).
		PropValuePoint dd = new PropValuePoint("dd");
		assertEquals(4, dd.getX());
		assertEquals(4, dd.getY());
		assertEquals("dd", new PropValuePoint(4, 4).getValue());
		// upper-case letters go on from 27
		assertEquals(Point.of(27, 1), new PropValuePoint("Aa").getPoint());
		// 'Z' is 26 letters past 'A', so 27 + 25 = 52. 53 is past the last letter and is refused.
		assertEquals("Za", new PropValuePoint(52, 1).getValue());

		// "tt" is kept as (20, 20), a pass up to 19 and a real point beyond
		PropertyB tt = new PropertyB("tt");
		assertEquals(Point.of(20, 20), tt.getPoint());
		assertTrue(tt.isValid(19));
		// "uu" is (21, 21), past both the board and the (20, 20) pass form, so it is invalid on a
		// 19 board.
		assertTrue(!new PropertyB("uu").isValid(19));
		// the empty text is a pass as well
		assertNull(new PropertyW("").getPoint());
		assertEquals("W[]", FACTORY.create("W", "").toString());

		for (String bad : new String[] {"ddd", "d4"}) {
			// Three letters, and a digit in place of a letter, are both refused.
			assertThrows(IllegalPropValueException.class, () -> FACTORY.create("B", bad), bad);
		}
		assertThrows(IllegalPropValueException.class, () -> new PropValuePoint(53, 1));
	}

	@Test
	void compressedPointLists() throws Exception {
		List<String> points = new ArrayList<>();
		// Reversed corners give the same rectangle. Points come with x varying first: aa, ba, ab,
		// bb.
		for (PropValuePoint p : new PropValuePointPoint("bb:aa").getPoints()) {
			points.add(p.getValue());
		}
		assertEquals(List.of("aa", "ba", "ab", "bb"), points);

		Property<?> ab = FACTORY.create("AB", "aa:bb");
		// addText appends a second value, and the compressed first value is written as given.
		ab.addText("dd");
		assertEquals("AB[aa:bb][dd]", ab.toString());

		for (String bad : new String[] {"aa:", ""}) {
			// A missing second corner and an empty value are both refused for AW.
			assertThrows(IllegalPropertyException.class, () -> FACTORY.create("AW", bad), bad);
		}
	}

	@Test
	void sizeAndStyleRanges() throws Exception {
		// The SZ constructor checks the range 1-52 at once and throws IllegalPropertyException, so
		// 52 is the largest size allowed.
		IllegalPropertyException e = assertThrows(IllegalPropertyException.class, () -> new PropertySZ(60));
		assertEquals("SZ[60] is out of range: (1-52)", e.getMessage());
		assertEquals(52, new PropertySZ(52).getWidth());

		// "columns:rows" is kept as written, while a single number stays a single number.
		assertEquals("SZ[19:13]", FACTORY.create("SZ", "19:13").toString());
		assertEquals("SZ[19]", FACTORY.create("SZ", "19").toString());
		// read from text, the range is checked on validation
		assertThrows(IllegalPropertyException.class, () -> FACTORY.create("SZ", "53"));
		assertThrows(IllegalPropertyException.class, () -> FACTORY.create("SZ", "19:0"));

		assertEquals(3, new PropertyST(3).getNumber());
		// ST allows 0 to 3. Unlike SZ, it throws IllegalPropValueException both from the
		// constructor and from the factory.
		e = assertThrows(IllegalPropValueException.class, () -> new PropertyST(4));
		assertEquals("ST[4] is out of range: (0-3)", e.getMessage());
		assertThrows(IllegalPropValueException.class, () -> FACTORY.create("ST", "-1"));
	}

	@Test
	void textIsEscapedAndSimpleTextIsOneLine() throws Exception {
		PropertyC c = new PropertyC("a]b\\c");
		// Writing escapes "]" and "\", and unescape reverses both.
		assertEquals("C[a\\]b\\\\c]", c.toString());
		assertEquals("a]b\\c", Property.unescape("a\\]b\\\\c"));
		// a soft line break is dropped
		assertEquals("ab", Property.unescape("a\\\nb"));
		assertEquals("C[line\none]", new PropertyC("line\none").toString());
		// C keeps a line break as it is, but GN, as simple text, turns "\r\n" into one space.
		assertEquals("GN[line one]", FACTORY.create("GN", "line\r\none").toString());
	}

	@Test
	void numbersAndRealsRefusedWhenMalformed() throws Exception {
		// Surrounding spaces are trimmed. A fraction and a number too large for an int are
		// refused.
		assertEquals(2, ((PropertyHA) FACTORY.create("HA", " 2 ")).getNumber());
		for (String bad : new String[] {"2.5", "99999999999"}) {
			assertThrows(IllegalPropValueException.class, () -> FACTORY.create("HA", bad), bad);
		}

		assertEquals(-0.5, ((PropValueReal) FACTORY.create("KM", "-0.5").getValue()).getDouble());
		assertEquals("KM[6.5]", new PropertyKM("6.5").toString());
		// A decimal comma and exponent notation are both refused for KM.
		for (String bad : new String[] {"6,5", "1e3"}) {
			assertThrows(IllegalPropValueException.class, () -> FACTORY.create("KM", bad), bad);
		}
	}

	@Test
	void unknownIdentKeptAsGeneric() throws Exception {
		// An unknown but well-formed ident becomes a PropertyGeneric. Its values are escaped on
		// write, and copy keeps the same text.
		Property<?> xx = FACTORY.create("XX", "any]text");
		assertTrue(xx instanceof PropertyGeneric);
		xx.addText("two");
		assertEquals("XX[any\\]text][two]", xx.toString());
		assertEquals("XX[any\\]text][two]", xx.copy().toString());
		// an ident that is not upper-case letters is refused
		assertThrows(IllegalPropertyException.class, () -> FACTORY.create("xx", "a"));
	}
}
