package net.calvavio.sgf;

import java.util.List;

/**
 * The parent of a GameTree: a Collection holds the games, a GameTree holds its variations.
 */
public interface GameTreeParent {

    /** Returns the live list of child trees. */
    List<GameTree> getGameTrees();

    /** Returns the child tree at index, or null when there is none. */
    GameTree getGameTree(int index);

    int getGameTreeCount();

    /** Returns the index of the child tree, or -1. */
    int indexOf(GameTree gameTree);

    /** Appends the tree and makes this its parent. */
    void addGameTree(GameTree gameTree);

    /** Removes the tree and clears its parent. */
    boolean removeGameTree(GameTree gameTree);
}
