/*
 * Gives all nine GobanModelListener callbacks an empty body; a method added to that interface
 * needs one here too, or every concrete subclass fails to compile.
 */
package net.calvavio.board;

import net.calvavio.sgf.Node;

/**
 * A {@link GobanModelListener} that ignores every event; subclasses override what they need.
 */
public abstract class GobanModelAdapter implements GobanModelListener {

	/**
	 * Receives each position the model shows; override it to redraw.
	 */
	@Override
	public void onModelEvent(GobanModelEvent gme) {
	}

	@Override
	public void onLoaded() {
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onBoardChanged() {
	}

	@Override
	public void onBoardSizeChanged(int oldBoardSize, int boardSize) {
	}

	@Override
	public void onSaved(int progress) {
	}

	@Override
	public void onGameStarted() {
	}

	@Override
	public void onNodeChanged(Node oldNode, Node node) {
	}

	@Override
	public void onStyleChanged(int oldStyle, int style) {
	}
}
