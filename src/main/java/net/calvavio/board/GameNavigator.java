package net.calvavio.board;

import net.calvavio.sgf.Node;

/**
 * Moves through a game record; each move sets the record's current node and returns it, or null
 * where there is nowhere to go.
 */
public interface GameNavigator {

    Node firstNode();

    Node fastForward();

    Node fastRewind();

    Node gotoGameStart();

    Node gotoMove(int moveNumber);

    boolean canGoBack();

    Node gotoGameEnd();

    Node nextNode();

    Node previousNode();

    Node nextCommentNode();

    Node previousCommentNode();

    Node nextVariation();

    Node previousVariation();
}
