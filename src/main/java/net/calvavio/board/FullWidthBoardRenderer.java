package net.calvavio.board;

import java.util.regex.Pattern;

import net.calvavio.coordinate.CoordinateSystem;
import net.calvavio.coordinate.KanjiCoordinates;

/**
 * Generates a text board with wide characters. Solid black and
 * white stones.
 */
public final class FullWidthBoardRenderer extends BoardRenderer {

	private static final Pattern LETTER_PATTERN
			= Pattern.compile("[A-Za-z]");

	private static final Pattern DIGIT_PATTERN = Pattern.compile("[0-9]");

	/**
	 * Creates a renderer.
	 *
	 * @param model the board model
	 * @param cs the coordinate system
	 */
	public FullWidthBoardRenderer(final GobanModel model,
			final CoordinateSystem cs) {
		super(model, cs);
	}

	/**
	 * Returns board columns labels in full-width format.
	 *
	 * @param column the column index
	 * @return the column label
	 */
	@Override
	protected final String columnLabel(final int column) {
		return toFullWidth(super.columnLabel(column));
	}

	/**
	 * Returns board row labels in full-width format.
	 *
	 * @param row the row index
	 * @return the row label
	 */
	@Override
	protected final String rowLabel(final int row) {
		return toFullWidth(super.rowLabel(row));
	}

	/**
	 * Converts a one-character label to full width: letters become their
	 * full-width forms, digits get a leading filler character.
	 */
	private String toFullWidth(final String label) {
		// Labels of two or more characters, such as "19", pass through unchanged. A one-character
		// label is needed below, because an empty one makes charAt(0) throw.
		if (label.length() > 1) {
			return label;
		}

		char ch = label.charAt(0);

		if (LETTER_PATTERN.matcher(label).find()) {
			// Adding 0xFEE0 moves an ASCII letter into the Unicode full-width block. For example,
			// 'A' (0x41) becomes U+FF21.
			ch += 0xFEE0;
			return String.valueOf(ch);
		} else if (DIGIT_PATTERN.matcher(label).find()) {
			// One-digit labels are padded to two characters to match two-digit labels. Kanji
			// coordinates get a leading "_" and others a leading "0", so "7" becomes "_7" or "07".
			if (getCoordinateSystem() instanceof KanjiCoordinates) {
				return "_" + ch;
			} else {
				return "0" + ch;
			}
		} else {
			// Any other single character, such as punctuation, is kept as it is.
			return String.valueOf(ch);
		}
	}

	/* Board decoration symbols. */

	@Override
	protected final String getBlackSymbol() {
		return "\u25cf";
	}

	@Override
	protected final String getWhiteSymbol() {
		return "\u25cb";
	}

	@Override
	protected final String getStarSymbol() {
		return "\u254b";
	}

	@Override
	protected final String getEmptySymbol() {
		return "\u253c";
	}

	@Override
	protected final String getTopLeftSymbol() {
		return "\u250c";
	}

	@Override
	protected final String getTopRightSymbol() {
		return "\u2510";
	}

	@Override
	protected final String getTopEdgeSymbol() {
		return "\u252c";
	}

	@Override
	protected final String getLeftEdgeSymbol() {
		return "\u251c";
	}

	@Override
	protected final String getRightEdgeSymbol() {
		return "\u2524";
	}

	@Override
	protected final String getBottomLeftSymbol() {
		return "\u2514";
	}

	@Override
	protected final String getBottomRightSymbol() {
		return "\u2518";
	}

	@Override
	protected final String getBottomEdgeSymbol() {
		return "\u2534";
	}

	@Override
	protected final String getLastMoveBlackSymbol() {
		return "\u2605";
	}

	@Override
	protected final String getLastMoveWhiteSymbol() {
		return "\u2606";
	}

	@Override
	protected final String getSpaceSymbol() {
		// An ideographic space, as wide as the other symbols.
		return "\u3000";
	}

}
