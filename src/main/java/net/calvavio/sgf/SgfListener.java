package net.calvavio.sgf;

import net.calvavio.sgf.property.PropertyEvent;

/**
 * Receives the events an Sgf fires while it loads and is edited.
 */
public interface SgfListener {

    /** A new game or record starts to load. */
    void beforeLoad();

    void loadProgress(int percent);

    /** The loaded record's root properties are in place. */
    void afterLoad();

    /** The whole record was replaced. */
    void sgfChanged();

    /** The current game tree changed. */
    void treeChanged();

    void gameInfoChanged();

    /** The current node moved. */
    void nodeChanged(NodeEvent e);

    /** A node was added to or removed from the tree. */
    void nodeAdded();

    void propertyChanged(PropertyEvent e);
}
