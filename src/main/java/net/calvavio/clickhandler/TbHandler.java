package net.calvavio.clickhandler;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;

/**
 * Marks the clicked point as black territory (TB), or takes the mark away.
 */
public final class TbHandler extends AbstractClickHandler {

	@Override
	public final void handleClick(final Sgf sgf, final Node node, final Point pressPoint,
			final Point releasePoint) {
		if (isClick(pressPoint, releasePoint)) {
			togglePoint(sgf, node, "TB", releasePoint);
		}
	}
}
