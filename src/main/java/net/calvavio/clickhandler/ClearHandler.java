package net.calvavio.clickhandler;

import java.util.List;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;
import net.calvavio.sgf.property.IllegalPropertyException;

/**
 * Takes every markup off the clicked point: marks, territory, dimming, its label, and the lines
 * and arrows that start or end there.
 */
public final class ClearHandler extends AbstractClickHandler {

	private static final String[] POINT_IDENTS = {"CR", "MA", "SL", "SQ", "TR", "TB", "TW", "DD"};
	private static final String[] VALUE_IDENTS = {"LB", "LN", "AR"};

	@Override
	public final void handleClick(final Sgf sgf, final Node node, final Point pressPoint,
			final Point releasePoint) {
		if (!isClick(pressPoint, releasePoint)) {
			return;
		}
		try {
			final String point = toText(releasePoint);
			for (String ident : POINT_IDENTS) {
				final List<String> texts = getValues(node, ident, true);
				if (texts.remove(point)) {
					setValues(sgf, node, ident, texts);
				}
			}
			// "dd:label" for LB, "dd:ee" for LN and AR
			for (String ident : VALUE_IDENTS) {
				final List<String> texts = getValues(node, ident, false);
				if (texts.removeIf(text -> text.startsWith(point + ":")
						|| (!ident.equals("LB") && text.endsWith(":" + point)))) {
					setValues(sgf, node, ident, texts);
				}
			}
		} catch (IllegalPropertyException ex) {
			sgf.getExceptionHandler().handleError(ex);
		}
	}
}
