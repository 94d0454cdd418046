package net.calvavio.board;

/**
 * A {@link GobanModelListener} that ignores every event; subclasses override what they need.
 */
public abstract class GobanModelAdapter implements GobanModelListener {

	@Override
	public void onModelEvent(GobanModelEvent gme) {
	}
}
