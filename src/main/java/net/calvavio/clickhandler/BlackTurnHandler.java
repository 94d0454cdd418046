package net.calvavio.clickhandler;

import net.calvavio.board.GobanModel;
import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;
import net.calvavio.sgf.property.value.Color;

/**
 * Plays a black move at the clicked point; an illegal move is refused unless allowed.
 */
public final class BlackTurnHandler extends AbstractClickHandler {

	/** The model whose position tells whether a move is legal. */
	private GobanModel model;
	private boolean allowIllegalMove;

	public final void setModel(final GobanModel model) {
		this.model = model;
	}

	public final boolean isAllowIllegalMove() {
		return allowIllegalMove;
	}

	public final void setAllowIllegalMove(final boolean allowIllegalMove) {
		this.allowIllegalMove = allowIllegalMove;
	}

	@Override
	public final void handleClick(final Sgf sgf, final Node node, final Point pressPoint,
			final Point releasePoint) {
		if (isClick(pressPoint, releasePoint)) {
			playMove(sgf, node, releasePoint, Color.BLACK, model, allowIllegalMove);
		}
	}
}
