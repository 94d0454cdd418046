package net.calvavio.board;

import net.calvavio.sgf.Node;

/**
 * Receives the positions that a {@link GobanModel} shows and the events it fires, one method per
 * fire method.
 */
public interface GobanModelListener {

	/**
	 * @param gme the position now shown
	 */
	void onModelEvent(GobanModelEvent gme);

	/** A record starts to load. */
	void onLoaded();

	/**
	 * @param progress the percentage of the record read
	 */
	void onProgress(int progress);

	/** The loaded record is in place. */
	void onBoardChanged();

	void onBoardSizeChanged(int oldBoardSize, int boardSize);

	void onSaved(int progress);

	/** The model follows the SGF from now on. */
	void onGameStarted();

	void onNodeChanged(Node oldNode, Node node);

	void onStyleChanged(int oldStyle, int style);
}
