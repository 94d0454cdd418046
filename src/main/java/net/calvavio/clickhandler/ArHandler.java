package net.calvavio.clickhandler;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;

/**
 * Draws a arrow (AR) from the press point to the release point, or takes it away.
 */
public final class ArHandler extends AbstractClickHandler {

	@Override
	public final void handleClick(final Sgf sgf, final Node node, final Point pressPoint,
			final Point releasePoint) {
		toggleLine(sgf, node, "AR", pressPoint, releasePoint, false);
	}
}
