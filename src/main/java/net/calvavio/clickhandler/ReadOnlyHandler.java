package net.calvavio.clickhandler;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;

/**
 * Leaves the record as it is: in read-only mode clicks change nothing.
 */
public final class ReadOnlyHandler extends AbstractClickHandler {

	@Override
	public final void handleClick(final Sgf sgf, final Node node, final Point pressPoint,
			final Point releasePoint) {
		// Read-only: a click edits nothing.
	}

	@Override
	public final boolean isActive() {
		return false;
	}
}
