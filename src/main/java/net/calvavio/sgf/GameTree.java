package net.calvavio.sgf;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calvavio.sgf.exception.IllegalSgfException;

/**
 * An SGF GameTree: a sequence of nodes followed by its variations, each a GameTree itself. The
 * parent is the Collection for a game, or the GameTree that branches into this variation.
 */
public class GameTree implements GameTreeParent, Serializable, Validatable {

    private static final long serialVersionUID = 1L;

    private final List<Node> nodes = new ArrayList<>();
    private final List<GameTree> gameTrees = new ArrayList<>();
    private GameTreeParent parent;

    public GameTree() {}

    /** Nodes do not serialize their tree, so the links are set again here. */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        for (final Node node : nodes) {
            node.setGameTree(this);
        }
    }

    /** Appends the node to the sequence. */
    public final void addNode(final Node node) {
        addNode(nodes.size(), node);
    }

    final void addNode(final int index, final Node node) {
        nodes.add(index, node);
        node.setGameTree(this);
    }

    public final boolean removeNode(final Node node) {
        final int index = indexOf(node);
        if (index < 0) {
            return false;
        }
        nodes.remove(index);
        node.setGameTree(null);
        return true;
    }

    /** Returns the sequence, read-only. */
    public final List<Node> getNodes() {
        return Collections.unmodifiableList(nodes);
    }

    public final int getNodeCount() {
        return nodes.size();
    }

    public final Node getFirstNode() {
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    public final Node getLastNode() {
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    /** Returns the index of the node in this sequence, or -1. */
    public final int indexOf(final Node node) {
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) == node) {
                return i;
            }
        }
        return -1;
    }

    public final GameTreeParent getParent() {
        return parent;
    }

    final void setParent(final GameTreeParent parent) {
        this.parent = parent;
    }

    /** True for a game, that is a tree whose parent is not a GameTree. */
    public final boolean isRoot() {
        return !(parent instanceof GameTree);
    }

    /** Returns the tree this variation branches from, or null for a game. */
    public final GameTree getParentGameTree() {
        return parent instanceof GameTree ? (GameTree) parent : null;
    }

    /** Returns the game this tree belongs to. */
    public final GameTree getRootTree() {
        GameTree tree = this;
        while (tree.parent instanceof GameTree) {
            tree = (GameTree) tree.parent;
        }
        return tree;
    }

    /** Returns the number of variations at this tree's branch point, counting itself; 1 for a game. */
    public final int getVariationCount() {
        return parent instanceof GameTree ? parent.getGameTreeCount() : 1;
    }

    @Override
    public final List<GameTree> getGameTrees() {
        return gameTrees;
    }

    /**
     * Moves the nodes from index on, and all variations, into a new single variation of this
     * tree, which is returned.
     */
    final GameTree split(final int index) {
        final GameTree tail = new GameTree();
        while (nodes.size() > index) {
            tail.addNode(nodes.remove(index));
        }
        for (final GameTree child : gameTrees) {
            tail.addGameTree(child);
        }
        gameTrees.clear();
        addGameTree(tail);
        return tail;
    }

    /**
     * Joins this tree, the only variation left in its parent tree, to the end of that parent: its
     * nodes follow the parent's nodes and its variations become the parent's.
     */
    public final void mergeWithParent() {
        final GameTree parentTree = getParentGameTree();
        if (parentTree == null) {
            return;
        }
        parentTree.removeGameTree(this);
        for (final Node node : nodes) {
            parentTree.addNode(node);
        }
        nodes.clear();
        for (final GameTree child : gameTrees) {
            parentTree.addGameTree(child);
        }
        gameTrees.clear();
    }

    /** Checks every node, then every variation. */
    @Override
    public final void validate() throws IllegalSgfException {
        if (nodes.isEmpty()) {
            throw new IllegalSgfException("A game tree must hold at least one node.");
        }
        for (final Node node : nodes) {
            node.validate();
        }
        for (final GameTree child : gameTrees) {
            child.validate();
        }
    }

    /**
     * Adds the SGF text of this tree: the sequence on one line, each variation on its own lines,
     * and the closing parenthesis at the end of the last line.
     */
    final void appendLines(final List<String> lines) {
        final StringBuilder sb = new StringBuilder("(");
        for (final Node node : nodes) {
            sb.append(node);
        }
        if (gameTrees.isEmpty()) {
            lines.add(sb.append(')').toString());
            return;
        }
        lines.add(sb.toString());
        for (final GameTree child : gameTrees) {
            child.appendLines(lines);
        }
        final int last = lines.size() - 1;
        lines.set(last, lines.get(last) + ")");
    }

    /** Returns the SGF text of this tree. */
    @Override
    public String toString() {
        final List<String> lines = new ArrayList<>();
        appendLines(lines);
        return String.join("\n", lines);
    }
}
