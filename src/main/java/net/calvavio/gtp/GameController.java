package net.calvavio.gtp;

import java.io.IOException;

/**
 * Runs a game between two engines.
 */
public interface GameController {

    /**
     * Sets up both engines for the match.
     *
     * @param match game settings
     * @throws IOException if an engine fails
     */
    void startMatch(Match match) throws IOException;

    /**
     * Plays the game until it ends.
     */
    void playGame();

    /**
     * Waits for the outstanding command.
     */
    void awaitPendingMove();

    /**
     * @return true if the game has completed
     */
    boolean isGameOver();

    /**
     * @param listener listener to add
     */
    void addListener(GameListener listener);

    /**
     * @param listener listener to remove
     */
    void removeListener(GameListener listener);
}
