package net.calvavio.board;

/**
 * The caller's view of a board, handed out by {@link GobanContext#getBoardFactory()} and passed to
 * {@link net.calvavio.sgf.property.BoardMarkable#applyToBoard(GoBoard)}. The library calls no
 * member of it; a caller implements it for its own display.
 */
public interface GoBoard {
}
