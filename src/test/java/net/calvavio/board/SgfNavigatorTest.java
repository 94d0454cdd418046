package net.calvavio.board;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.calvavio.sgf.DefaultParserFactory;
import net.calvavio.sgf.ExceptionHandler;
import net.calvavio.sgf.GameTree;
import net.calvavio.sgf.Node;
import net.calvavio.sgf.ParserFactory;
import net.calvavio.sgf.Sgf;

/**
 * Walking a record through the navigator a caller's GobanFactory makes.
 */
class SgfNavigatorTest {

	/** A caller's context; only the parser and the view are used here. */
	static final class Context extends GobanFactory {
		@Override
		public GobanModel getModel() {
			return null;
		}

		@Override
		public ParserFactory getTree() {
			return new DefaultParserFactory();
		}

		@Override
		public ExceptionHandler getCursor() {
			return null;
		}

		@Override
		public GoBoard getBoardFactory() {
			return null;
		}
	}

	/** Each move returns the node it lands on and makes it the record's current node. */
	private static void landsOn(Sgf sgf, Node expected, Node actual) {
		assertSame(expected, actual);
		assertSame(expected, sgf.getCurrentNode());
	}

	@Test
	void walkLandsOnTheNamedNodes() {
		Context context = new Context();
		Sgf sgf = new Sgf();
		context.getTree().createParser(sgf).parseString("(;FF[4]SZ[9];B[cc];W[gg](;B[ce])(;B[ec]))", null);
		GameNavigator nav = context.createView(sgf);

		GameTree game = sgf.getCollection().getGameTree(0);
		Node root = game.getFirstNode();
		Node bcc = game.getNodes().get(1);
		Node wgg = game.getNodes().get(2);
		Node bce = game.getGameTree(0).getFirstNode();
		Node bec = game.getGameTree(1).getFirstNode();

		assertSame(root, sgf.getCurrentNode());
		assertFalse(nav.canGoBack());
		landsOn(sgf, bcc, nav.nextNode());
		landsOn(sgf, wgg, nav.nextNode());
		// past the branch the main line goes on into the first variation
		landsOn(sgf, bce, nav.nextNode());
		assertTrue(nav.canGoBack());
		// at the end nothing moves
		assertNull(nav.nextNode());
		assertSame(bce, sgf.getCurrentNode());

		landsOn(sgf, wgg, nav.previousNode());
		landsOn(sgf, root, nav.firstNode());
		// from inside a branching tree the next variation point is where it branches
		landsOn(sgf, wgg, nav.nextVariation());
		landsOn(sgf, bce, nav.gotoGameEnd());
		landsOn(sgf, bcc, nav.gotoMove(2));
		landsOn(sgf, bce, nav.gotoMove(99));

		sgf.setCurrentNode(bec);
		assertTrue(nav.canGoBack());
		landsOn(sgf, wgg, nav.previousNode());
		landsOn(sgf, root, nav.gotoGameStart());
	}

	@Test
	void followsNestedBranchesAndGamesOfTheRecordNowRead() {
		Context context = new Context();
		Sgf sgf = new Sgf();
		GameNavigator nav = context.createView(sgf);
		// a record with no branch: nowhere to go
		landsOn(sgf, sgf.getCurrentNode(), nav.nextVariation());

		// a record read later into the same Sgf is what the navigator walks
		context.getTree().createParser(sgf).parseString(
				"(;FF[4];B[aa](;W[bb](;B[cc])(;B[dd]))(;W[ee]))(;FF[4];B[bb];W[cc])", null);
		GameTree game = sgf.getCollection().getGameTree(0);
		GameTree inner = game.getGameTree(0);
		sgf.setCurrentNode(game.getGameTree(1).getFirstNode());
		landsOn(sgf, inner.getLastNode(), nav.nextVariation());
		landsOn(sgf, inner.getGameTree(0).getFirstNode(), nav.gotoGameEnd());
		// back up one branch point at a time
		landsOn(sgf, inner.getLastNode(), nav.previousVariation());
		landsOn(sgf, game.getLastNode(), nav.previousVariation());

		GameTree second = sgf.getCollection().getGameTree(1);
		sgf.setCurrentNode(second.getLastNode());
		landsOn(sgf, second.getFirstNode(), nav.firstNode());
		// the first node of a later game cannot go back within its game
		assertFalse(nav.canGoBack());
		landsOn(sgf, game.getFirstNode(), nav.previousVariation());
	}
}
