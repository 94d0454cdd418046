package net.calvavio.clickhandler;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;

/**
 * Clears the clicked point by setup (AE), or takes that away; AB and AW leave the point.
 */
public final class AddEmptyHandler extends AbstractClickHandler {

	@Override
	public final void handleClick(final Sgf sgf, final Node node, final Point pressPoint,
			final Point releasePoint) {
		if (isClick(pressPoint, releasePoint)) {
			togglePoint(sgf, node, "AE", releasePoint, "AB", "AW");
		}
	}
}
