package net.calvavio.clickhandler;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;

/**
 * Adds a black setup stone (AB) at the clicked point, or takes it away; AW and AE leave the point.
 */
public final class AddBlackHandler extends AbstractClickHandler {

	@Override
	public final void handleClick(final Sgf sgf, final Node node, final Point pressPoint,
			final Point releasePoint) {
		if (isClick(pressPoint, releasePoint)) {
			togglePoint(sgf, node, "AB", releasePoint, "AW", "AE");
		}
	}
}
