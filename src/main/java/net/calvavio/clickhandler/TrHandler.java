package net.calvavio.clickhandler;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;

/**
 * Puts a triangle (TR) on the clicked point, or takes it away; other marks leave the point.
 */
public final class TrHandler extends AbstractClickHandler {

	@Override
	public final void handleClick(final Sgf sgf, final Node node, final Point pressPoint,
			final Point releasePoint) {
		if (isClick(pressPoint, releasePoint)) {
			togglePoint(sgf, node, "TR", releasePoint, "CR", "MA", "SL", "SQ");
		}
	}
}
