package net.calvavio.clickhandler;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;

/**
 * Dims the clicked point (DD), or takes the dimming away.
 */
public final class DdHandler extends AbstractClickHandler {

	@Override
	public final void handleClick(final Sgf sgf, final Node node, final Point pressPoint,
			final Point releasePoint) {
		if (isClick(pressPoint, releasePoint)) {
			togglePoint(sgf, node, "DD", releasePoint);
		}
	}
}
