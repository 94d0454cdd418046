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
	public final void handleClick(Sgf model,
			Node toplayNode,
			Point previousClickPoint,
			Point clickPoint) {
		// Acts only when the press and release land on the same point, so a drag does nothing.
		// previousClickPoint must not be null.
		if (!previousClickPoint.equals(clickPoint)) {
			return;
		}
		State currentState = 
				evaluator.getModelEvent().getGobanState().getState(previousClickPoint);
		// Only stones and marked territory toggle. Any other state changes nothing here.
		switch (currentState) {
			case BLACK:
				evaluator.toggleBlackStone(previousClickPoint);
				break;
			case WHITE:
				evaluator.toggleWhiteStone(previousClickPoint);
				break;
			case TERRITORY_BLACK:
				evaluator.toggleBlackTerritory(previousClickPoint);
				break;
			case TERRITORY_WHITE:
				evaluator.toggleWhiteTerritory(previousClickPoint);
				break;
		}
		// Re-scores after every same-point click, even when nothing was toggled.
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

	@Override
	public final boolean isActive() {
		return false;
	}

}
