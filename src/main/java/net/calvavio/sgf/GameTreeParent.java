package net.calvavio.sgf;

import java.util.List;

/**
 * The parent of a GameTree: a Collection holds the games, a GameTree holds its variations.
 */
public interface GameTreeParent {

    /** Returns the live list of child trees. */
    List<GameTree> getGameTrees();

    /** Returns the child tree at index, or null when there is none. */
    default GameTree getGameTree(final int index) {
        final List<GameTree> gameTrees = getGameTrees();
        return index >= 0 && index < gameTrees.size() ? gameTrees.get(index) : null;
    }

    default int getGameTreeCount() {
        return getGameTrees().size();
    }

    /** Returns the index of the child tree, or -1. */
    default int indexOf(final GameTree gameTree) {
        final List<GameTree> gameTrees = getGameTrees();
        for (int i = 0; i < gameTrees.size(); i++) {
            if (gameTrees.get(i) == gameTree) {
                return i;
            }
        }
        return -1;
    }

    /** Appends the tree and makes this its parent. */
    default void addGameTree(final GameTree gameTree) {
        getGameTrees().add(gameTree);
        gameTree.setParent(this);
    }

    /** Removes the tree and clears its parent. */
    default boolean removeGameTree(final GameTree gameTree) {
        final int index = indexOf(gameTree);
        if (index < 0) {
            return false;
        }
        getGameTrees().remove(index);
        gameTree.setParent(null);
        return true;
    }
}
