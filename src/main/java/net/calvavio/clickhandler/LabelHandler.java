package net.calvavio.clickhandler;

import java.util.List;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;
import net.calvavio.sgf.property.IllegalPropertyException;

/**
 * Writes a label (LB) at the clicked point: the first label of its type that the node does not
 * hold yet, or the free text. Clicking a labelled point takes its label away.
 */
public final class LabelHandler extends AbstractClickHandler {

	private static final String LB = "LB";

	private LabelType labelType = LabelType.UPPERCASE;
	private String freeText = "";
	/** The node last clicked, whose labels getLabel skips. */
	private Node node;

	public final LabelType getLabelType() {
		return labelType;
	}

	public final void setLabelType(final LabelType labelType) {
		this.labelType = labelType;
	}

	public final void setFreeText(final String freeText) {
		this.freeText = freeText;
	}

	@Override
	public final void handleClick(final Sgf sgf, final Node node, final Point pressPoint,
			final Point releasePoint) {
		if (!isClick(pressPoint, releasePoint)) {
			return;
		}
		this.node = node;
		try {
			final String prefix = toText(releasePoint) + ":";
			final List<String> texts = getValues(node, LB, false);
			if (!texts.removeIf(text -> text.startsWith(prefix))) {
				final String label = getLabel();
				if (label == null || label.isEmpty()) {
					return;
				}
				texts.add(prefix + label);
			}
			setValues(sgf, node, LB, texts);
		} catch (IllegalPropertyException ex) {
			sgf.getExceptionHandler().handleError(ex);
		}
	}

	/**
	 * Returns the free text, or the first label of the type not used in the last clicked node;
	 * null when all are used.
	 */
	@Override
	protected final String getLabel() {
		if (labelType == LabelType.FREE_TEXT) {
			return freeText;
		}
		final List<String> used = node == null ? List.of() : getValues(node, LB, false);
		final String labels = labelType.getLabels();
		for (int i = 0; i < labels.length(); i++) {
			final String label = labels.substring(i, i + 1);
			if (used.stream().noneMatch(text -> text.endsWith(":" + label))) {
				return label;
			}
		}
		return null;
	}
}
