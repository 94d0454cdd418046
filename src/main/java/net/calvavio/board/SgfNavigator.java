/*
 * Moves a current-node cursor, held by an Sgf collection, through its game trees. Each navigation
 * method works out a target node, stores it through setCurrentNode and returns it. setCurrentNode
 * ignores null, so a failed move leaves the cursor where it was. currentNode falls back from the
 * collection's current node to the current tree's first node, then to the collection's first tree.
 * nextVariation walks a lazily built, depth-first index of branching trees, which a DirtyTracker
 * registered on the collection marks stale after changes. A static helper also cleans command
 * lines.
 */
package net.calvavio.board;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Logger;

import net.calvavio.gtp.GtpCommand;
import net.calvavio.sgf.GameTreeParent;
import net.calvavio.sgf.GameTree;
import net.calvavio.sgf.Node;
import net.calvavio.sgf.Sgf;
import net.calvavio.sgf.SgfAdapter;
import net.calvavio.sgf.property.PropertyC;

/**
 * Assists moving through a game record. Keeps an index of the game trees
 * that have variations, rebuilt when the collection changes.
 */
public class SgfNavigator implements GameNavigator {

	/** The SGF collection. */
	private Sgf sgf;

	/** An index of the game trees that have variations. */
	private List<GameTree> gameTrees;

	/** A recollection flag. */
	private boolean treesDirty;

	private static final char TAB = '\t';

	private static final char NEWLINE = '\n';

	private static final char SPACE = ' ';

	/**
	 * Creates a navigator.
	 *
	 * @param sgfCollection the Sgf collection to navigate
	 */
	public SgfNavigator(final Sgf sgfCollection) {
		super();

		gameTrees = new ArrayList<GameTree>();
		// Starting dirty makes the first nextVariation that needs the index build it from the
		// collection.
		treesDirty = true;
		// The collection must be set before the listener is registered on it; a null collection
		// fails at that call.
		sgf = sgfCollection;

		// Mark the tree index dirty whenever the collection changes.
		sgf.addListener(new DirtyTracker());
	}

	private Sgf getSgf() {
		return sgf;
	}

	/**
	 * Never returns null: each fallback either finds a node or creates one. When the first tree
	 * has no node, or the collection has no tree, a new empty node (and tree) is added to the
	 * collection. Any method that calls this can therefore change the record. The fallback node is
	 * returned but not stored as the collection's current node.
	 */
	private Node currentNode() {
		final Node currentNode;
		Sgf sgfCollection = getSgf();

		// Check if the current node exists.
		if (null != sgfCollection.getCurrentNode()) {
			currentNode = sgfCollection.getCurrentNode();

		// Check if the current GameTree exists, and its {@link Node}.
		} else if (null != sgfCollection.getCurrentGameTree()
				&& null != sgfCollection.getCurrentGameTree().getFirstNode()) {

			currentNode = sgfCollection.getCurrentGameTree().getFirstNode();

		// Check for the first game tree in the collection. A node
		// will be created if the collection has no nodes.
		} else {
			GameTree gameTree = sgfCollection.getCollection().getGameTree(0);

			if (null != gameTree) {
				if (null != gameTree.getFirstNode()) {
					currentNode = gameTree.getFirstNode();
				} else {
					Logger.getGlobal().warning(
							"No Node in the 1st GameTree: " + sgf);
					currentNode = new Node();
					gameTree.addNode(currentNode);
				}
			} else {
				Logger.getGlobal().warning("No GameTree: " + sgf);
				currentNode = new Node();
				gameTree = new GameTree();
				gameTree.addNode(currentNode);
				sgfCollection.getCollection().addGameTree(gameTree);
			}
		}

		return currentNode;
	}

	private GameTree currentGameTree() {
		return getSgf().getCurrentGameTree();
	}

	/**
	 * Null targets leave the cursor unchanged, so a method can return null while the position
	 * stays where it was.
	 */
	private void setCurrentNode(final Node node) {
		if (null != node) {
			getSgf().setCurrentNode(node);
		}
	}

	@Override
	public final Node firstNode() {
		// Uses the first node of the current tree, which may be a variation, not the root tree;
		// with no current tree it returns null.
		final Node node;
		if (null == getSgf().getCurrentGameTree()) {
			node = null;
		} else {
			node = getSgf().getCurrentGameTree().getFirstNode();
		}
		setCurrentNode(node);
		return node;
	}

	@Override
	public final Node fastForward() {
		Node prevNode = currentNode();

		if (null == prevNode && null != getSgf().getCurrentGameTree()) {
			prevNode = getSgf().getCurrentGameTree().getFirstNode();
		}

		if (null == prevNode) {
			return null;
		}

		Node node = prevNode;

		// Takes at most 10 getNext steps and stops early at the end; with 4 nodes left it moves 4.
		for (int i = 0; i < 10; i++) {
			final Node nextNode = node.getNext();
			if (null == nextNode) {
				break;
			}
			node = nextNode;
		}

		setCurrentNode(node);
		return node;
	}

	@Override
	public final Node fastRewind() {
		Node prevNode = currentNode();

		if (null == prevNode && null != getSgf().getCurrentGameTree()) {
			prevNode = getSgf().getCurrentGameTree().getFirstNode();
		}

		if (null == prevNode) {
			return null;
		}

		Node node = prevNode;

		// The mirror of fastForward: at most 10 getPrevious steps, stopping at the first reachable
		// node.
		for (int i = 0; i < 10; i++) {
			final Node previousNode = node.getPrevious();
			if (null == previousNode) {
				break;
			}
			node = previousNode;
		}

		setCurrentNode(node);
		return node;
	}

	@Override
	public final Node gotoGameStart() {
		Node node = null;
		// Always goes to the root tree's first node, whatever variation is current; with no
		// current tree it returns null and doesn't move.
		GameTree gameTree = getSgf().getCurrentGameTree();

		if (null != gameTree) {
			gameTree = gameTree.getRootTree();
			node = gameTree.getFirstNode();
			setCurrentNode(node);
		}

		return node;
	}

	@Override
	public final Node gotoMove(final int moveNumber) {
		Node node = null;
		GameTree gameTree = getSgf().getCurrentGameTree();

		if (null != gameTree) {
			gameTree = gameTree.getRootTree();
			node = gameTree.getFirstNode();
			setCurrentNode(node);
		}

        if (null != node) {

            // Moves are counted from 1 at the root's first node, so moveNumber 5 takes 4 getNext
            // steps and 1 or less stays there. A shorter line stops at its last node.
            for (int i = 1; i < moveNumber; i++) {
                final Node nextNode = node.getNext();

                if (null == nextNode) {
                    break;
                }

                node = nextNode;
            }
        }

		setCurrentNode(node);
		return node;
	}

	@Override
	public final boolean canGoBack() {
		final Node currentNode = currentNode();
		final GameTree gameTree = getSgf().getCurrentGameTree();

		// Since && binds tighter than ||, going back is refused only at the first node of a root
		// tree or when something is missing. The first node of a subtree still allows it.
		if (null == currentNode
				|| null == gameTree
				|| gameTree.getFirstNode() == currentNode
					&& gameTree.isRoot()) {

			return false;
		} else {
			return true;
		}
	}

	@Override
	public final Node gotoGameEnd() {
		GameTree gameTree = getSgf().getCurrentGameTree();
		if (null != gameTree) {
			gameTree = gameTree.getRootTree();
			// Follow the first variation down to the last tree.
			while (null != gameTree && gameTree.getGameTreeCount() > 0) {
				gameTree = gameTree.getGameTree(0);
			}
		}

		final Node node;
		if (null == gameTree) {
			node = null;
		} else {
			node = gameTree.getLastNode();
		}

		setCurrentNode(node);
		return node;
	}

	@Override
	public final Node nextNode() {
		// currentNode never returns null, so no check is needed. At the end of a line getNext
		// gives null, which is returned while the cursor stays.
		final Node node = currentNode().getNext();
		setCurrentNode(node);
		return node;
	}

	@Override
	public final Node previousNode() {
		final Node node = currentNode().getPrevious();
		setCurrentNode(node);
		return node;
	}

	@Override
	public final Node nextCommentNode() {
		if (null == currentNode()) {
			return null;
		}

		// The scan starts after the current node, so a comment on the current node itself is
		// skipped. If no later node has a comment, null is returned without moving.
		Node node = currentNode().getNext();
		while (null != node) {
			if (node.hasPropertyOfType(PropertyC.class)) {
				setCurrentNode(node);
				return node;
			}
			node = node.getNext();
		}
		return null;
	}

	@Override
	public final Node previousCommentNode() {
		if (null == currentNode()) {
			return null;
		}

		// Backward counterpart: starts before the current node and stops at the nearest earlier
		// commented node.
		Node node = currentNode().getPrevious();
		while (null != node) {
			if (node.hasPropertyOfType(PropertyC.class)) {
				setCurrentNode(node);
				return node;
			}
			node = node.getPrevious();
		}
		return null;
	}

	@Override
	public final Node nextVariation() {
		Node node = currentNode();
		final Node lastNode = null == getSgf().getCurrentGameTree()
				? null : getSgf().getCurrentGameTree().getLastNode();

		// With no current tree, or a tree without nodes, the current node is returned and the
		// cursor isn't moved.
		if (null == getSgf().getCurrentGameTree() || null == lastNode) {
			return node;
		}

		// In a branching tree, the first call jumps to that tree's last node, the branching point.
		// Only a later call, made from there, moves on to another tree.
		if (getSgf().getCurrentGameTree().getGameTreeCount() > 0
				&& node != lastNode) {
			node = lastNode;
		} else {
			synchronized (gameTrees) {
				// Rebuilds the index under the list's lock, and only when a collection change has
				// marked it stale.
				if (treesDirty) {
					gameTrees.clear();
					for (GameTree gameTree : getSgf().getCollection()) {
						collectTrees(gameTree);
					}
					treesDirty = false;
				}

				GameTree currentTree;
				// Leaf trees aren't in the index, so a leaf's parent tree stands in for it. The
				// next index entry is the next branching tree in depth-first order. Example: with
				// index [A, B, C], a leaf under B leads to C's last node. If the tree isn't found
				// or is the last entry, the cursor stays.
				if (getSgf().getCurrentGameTree().getGameTreeCount() == 0
						&& getSgf().getCurrentGameTree().getParent()
								instanceof GameTree) {
					currentTree
						= (GameTree) getSgf().getCurrentGameTree().getParent();
				} else {
					currentTree = getSgf().getCurrentGameTree();
				}
				final int currentIndex = gameTrees.indexOf(currentTree);
				final int nextIndex = currentIndex + 1;
				if (currentIndex >= 0 && nextIndex < gameTrees.size()) {
					node = gameTrees.get(nextIndex).getLastNode();
				}
			}
		}

		setCurrentNode(node);
		return node;
	}

	@Override
	public final Node previousVariation() {
		Node node = currentNode();

		// A subtree goes to its parent tree's last node. A top-level tree goes to the first node
		// of the tree before it, and the first tree stays put.
		if (null == getSgf().getCurrentGameTree()) {
			return node;
		} else if (getSgf().getCurrentGameTree().getParent()
				instanceof GameTree) {
			node = ((GameTree) (getSgf().getCurrentGameTree()).getParent())
				.getLastNode();
		} else {
			GameTreeParent parentCollection
				= getSgf().getCurrentGameTree().getParent();
			int currentIndex
					= parentCollection.indexOf(getSgf().getCurrentGameTree());
			if (currentIndex > 0) {
				node = getSgf().getCurrentGameTree().getParent()
					.getGameTree(currentIndex - 1).getFirstNode();
			}
		}

		setCurrentNode(node);
		return node;
	}

	/**
	 * Rebuilds the index of game trees with variations if it is marked
	 * dirty.
	 */
	private void collectGameTrees() {
		if (!treesDirty) {
			return;
		}

		gameTrees.clear();

		for (GameTree gameTree : getSgf().getCollection()) {
			collectTrees(gameTree);
		}

		treesDirty = false;
	}

	private void collectTrees(final GameTree gameTree) {
		// Only trees with subtrees are indexed, in pre-order, each parent before its children.
		// Leaf trees are neither added nor searched.
		if (null != gameTree && gameTree.getGameTreeCount() > 0) {
			gameTrees.add(gameTree);
			for (GameTree subTree : gameTree.getGameTrees()) {
				collectTrees(subTree);
			}
		}
	}

	/**
	 * Creates a navigator without a collection.
	 */
	public SgfNavigator() {
	}

	/**
	 * Cleans a command line: drops control characters other than tab and
	 * newline, cuts off anything from the first '#', and turns tabs into
	 * spaces.
	 *
	 * @param line the raw line
	 * @return the cleaned line
	 */
	public static String preprocessLine(final String line) {
		final StringBuilder sb = new StringBuilder();
		final CharacterIterator it = new StringCharacterIterator(line);

		// An empty line yields DONE on first(), so the result is empty. Control characters go
		// before the '#' cut, so the cut works on the filtered text.
		for (char c = it.first(); c != CharacterIterator.DONE; c = it.next()) {
			if (!Character.isISOControl(c) || c == TAB || c == NEWLINE) {
				sb.append(c);
			}
		}

		String cleaned = sb.toString();
		// Everything from the first '#' on is dropped, keeping the space before it: "play b D4 #
		// x" becomes "play b D4 ".
		if (cleaned.contains("#")) {
			cleaned = cleaned.substring(0, cleaned.indexOf("#"));
		}
		return cleaned.replace(TAB, SPACE);
	}

	/**
	 * Compares two space-separated word lists, ignoring order and repeats.
	 */
	private static boolean sameWords(final String first,
			final String second) {
		final TreeSet<String> firstWords
				= new TreeSet<String>(Arrays.asList(first.split(" ")));
		final TreeSet<String> secondWords
				= new TreeSet<String>(Arrays.asList(second.split(" ")));
		return firstWords.equals(secondWords);
	}

	private static boolean isBlack(final String color) {
		return color.equalsIgnoreCase("b")
				|| color.equalsIgnoreCase("black");
	}

	private static boolean isWhite(final String color) {
		return color.equalsIgnoreCase("w")
				|| color.equalsIgnoreCase("white");
	}

	private static boolean isBlackPlay(final GtpCommand cmd) {
		if (null != cmd && "play".equals(cmd.getName())) {
			return isBlack(cmd.getArguments().split(" ")[0]);
		}
		return false;
	}

	private static boolean isWhitePlay(final GtpCommand cmd) {
		if (null != cmd && "play".equals(cmd.getName())) {
			return isWhite(cmd.getArguments().split(" ")[0]);
		}
		return false;
	}

	private static String oppositeColor(final String color) {
		if (isBlack(color)) {
			return "WHITE";
		}
		if (isWhite(color)) {
			return "BLACK";
		}
		return "";
	}

	/**
	 * An inner class so its callbacks set the enclosing navigator's flag. It only marks the index
	 * stale; the rebuild waits for the next nextVariation that needs it.
	 */
	final class DirtyTracker extends SgfAdapter {

		@Override
		public final void nodeAdded() {
			treesDirty = true;
		}

		@Override
		public final void treeChanged() {
			treesDirty = true;
		}

		@Override
		public final void sgfChanged() {
			treesDirty = true;
		}
	}

}
