/*
 * Declares reset, readiness and modification checks, and commit for board state.
 */
package net.calvavio.board;

public interface GobanStateHandler {
	void reset();

	boolean isReady();

	boolean isModified();

	void commit();
}
