package net.calvavio.sgf;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Locates a node by indices: the game in the collection, the variation taken at each branch
 * below the game's first tree, and the node in the last tree. A path that leads nowhere
 * resolves to null.
 */
public final class SgfTreePath implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int game;
    private final int[] variations;
    private final int node;

    /** The node at index node of the first tree of game number game. */
    public SgfTreePath(final int game, final int node) {
        this.game = game;
        this.variations = new int[0];
        this.node = node;
    }

    /** The path of the node as it stands now; a node outside any collection gets game -1. */
    public SgfTreePath(final Node node) {
        GameTree tree = node.getGameTree();
        if (tree == null) {
            this.game = -1;
            this.variations = new int[0];
            this.node = -1;
            return;
        }
        this.node = tree.indexOf(node);
        final LinkedList<Integer> indices = new LinkedList<>();
        while (tree.getParent() instanceof GameTree) {
            final GameTree parent = (GameTree) tree.getParent();
            indices.addFirst(parent.indexOf(tree));
            tree = parent;
        }
        this.game = tree.getParent() != null ? tree.getParent().indexOf(tree) : -1;
        this.variations = indices.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Returns the game's first tree, or null. */
    public GameTree getGame(final Collection collection) {
        return collection.getGameTree(game);
    }

    /** Returns the tree that holds the node, or null. */
    public GameTree getGameTree(final Collection collection) {
        GameTree tree = getGame(collection);
        for (int i = 0; i < variations.length && tree != null; i++) {
            tree = tree.getGameTree(variations[i]);
        }
        return tree;
    }

    /** Returns the node, or null. */
    public Node getNode(final Collection collection) {
        final GameTree tree = getGameTree(collection);
        if (tree == null || node < 0 || node >= tree.getNodeCount()) {
            return null;
        }
        return tree.getNodes().get(node);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof SgfTreePath)) {
            return false;
        }
        final SgfTreePath other = (SgfTreePath) obj;
        return game == other.game && node == other.node && Arrays.equals(variations, other.variations);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * game + node) + Arrays.hashCode(variations);
    }

    @Override
    public String toString() {
        return "SgfTreePath [game=" + game + ", variations=" + Arrays.toString(variations) + ", node=" + node + "]";
    }
}
