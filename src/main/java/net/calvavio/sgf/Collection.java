package net.calvavio.sgf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.calvavio.sgf.exception.IllegalSgfException;

/**
 * An SGF Collection: the games of one record, in order.
 */
public class Collection implements GameTreeParent, Iterable<GameTree>, Serializable, Validatable {

    private static final long serialVersionUID = 1L;

    private final List<GameTree> gameTrees = new ArrayList<>();

    public Collection() {}

    @Override
    public final List<GameTree> getGameTrees() {
        return gameTrees;
    }

    public final boolean isEmpty() {
        return gameTrees.isEmpty();
    }

    @Override
    public final Iterator<GameTree> iterator() {
        return gameTrees.iterator();
    }

    /** A record needs at least one game, and every game must be valid. */
    @Override
    public final void validate() throws IllegalSgfException {
        if (gameTrees.isEmpty()) {
            throw new IllegalSgfException("A collection must hold at least one game tree.");
        }
        for (final GameTree gameTree : gameTrees) {
            gameTree.validate();
        }
    }

    /** Returns the SGF text of all games, one after another. */
    @Override
    public String toString() {
        final List<String> lines = new ArrayList<>();
        for (final GameTree gameTree : gameTrees) {
            gameTree.appendLines(lines);
        }
        return String.join("\n", lines);
    }
}
