package net.calvavio.board;

import net.calvavio.sgf.Point;

/**
 * The caller's view of a board, handed out by {@link GobanContext#getBoardFactory()} and passed to
 * {@link net.calvavio.sgf.property.BoardMarkable#applyToBoard(GoBoard)}; it also listens to
 * {@link net.calvavio.util.RecentFiles}. A caller implements it for its own display.
 */
public interface GoBoard {

	/**
	 * @param point a point the mark covers
	 * @param ident the ident of the mark property, e.g. "SQ"
	 */
	void addMark(Point point, String ident);

	/** The list of recent files changed. */
	void recentFilesChanged();
}
