/*
 * Scoring click handler: a click on a stone or territory point asks the BoardEvaluator to toggle
 * that point's status and then re-evaluates the board. The point's state comes from the
 * evaluator's current model event, so setEvaluator, and a model event on the evaluator, must come
 * before any click.
 */
package net.calvavio.clickhandler;

import net.calvavio.board.BoardEvaluator;
import net.calvavio.board.GobanModelEvent;
import net.calvavio.board.State;
import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;

public final class TerritoryClickHandler extends AbstractClickHandler {
	
	private BoardEvaluator evaluator;

	public void setEvaluator(BoardEvaluator evaluator) {
		this.evaluator = evaluator;
	}

	@Override
	public final void handleClick(Sgf sgf,
			Node node,
			Point pressPoint,
			Point releasePoint) {
		// Acts only when the press and release land on the same point, so a drag does nothing.
		// pressPoint must not be null.
		if (!pressPoint.equals(releasePoint)) {
			return;
		}
		// Returns null state data unless the evaluator holds an event with a goban state.
		State currentState = 
				evaluator.getModelEvent().getGobanState().getState(pressPoint);
		// Empty and other states match no case; nothing is toggled, but the board is still
		// re-evaluated.
		switch (currentState) {
			case BLACK:
				evaluator.toggleBlackStone(pressPoint);
				break;
			case WHITE:
				evaluator.toggleWhiteStone(pressPoint);
				break;
			case TERRITORY_BLACK:
				evaluator.toggleBlackTerritory(pressPoint);
				break;
			case TERRITORY_WHITE:
				evaluator.toggleWhiteTerritory(pressPoint);
				break;
		}
		evaluator.evaluate();
	}

	private GobanModelEvent getModelEvent() {
		return evaluator.getModelEvent();
	}

	private void setModelEvent(GobanModelEvent gme) {
		evaluator.setModelEvent(gme);
	}

	private BoardEvaluator getEvaluator() {
		return evaluator;
	}

	@Override
	public final boolean isTerritoryMode() {
		return true;
	}

	@Override
	protected final String getLabel() {
		return null;
	}

	/**
	 * Fixed answers: the handler reports itself inactive, has no label, and is the only one here
	 * that claims territory mode.
	 */
	@Override
	public final boolean isActive() {
		return false;
	}

}
