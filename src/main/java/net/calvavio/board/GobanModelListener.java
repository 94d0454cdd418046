package net.calvavio.board;

/**
 * Receives the positions that a {@link GobanModel} shows.
 */
public interface GobanModelListener {

	/**
	 * @param gme the position now shown
	 */
	void onModelEvent(GobanModelEvent gme);
}
