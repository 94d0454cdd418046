package net.calvavio.board;

import net.calvavio.coordinate.CoordinateSystem;

/**
 * {@link AsciiBoardRenderer} renders a Goban as an ASCII grid, where white stones are represented by 'O',
 * black stones by 'X', and intersections holding a star point as '+'.
 *
 * @see GobanState
 * @see GobanModel
 */
public final class AsciiBoardRenderer extends BoardRenderer {

	/**
	 * Private constructor that initializes the ASCII Goban renderer.
	 *
	 * @param gobanModel        the {@link GobanModel} representing the current board state
	 * @param coordinateSystem  the {@link CoordinateSystem} used for label rendering
	 */
	public AsciiBoardRenderer(GobanModel gobanModel,CoordinateSystem coordinateSystem) {
		super(gobanModel,coordinateSystem);
	}

	/**
	 * Returns the symbol used to represent a star point (hoshi).
	 *
	 * @return {@code " +"}
	 */
	@Override
	protected final String getStarSymbol() {
		// Every symbol is two characters wide. A row of n points is therefore 2n columns, matching
		// column labels padded to width 2.
		return " +";
	}

	/**
	 * Returns the symbol used to represent a black stone.
	 *
	 * @return {@code " X"}
	 */
	@Override
	protected final String getBlackSymbol() {
		return " X";
	}

	/**
	 * Returns the symbol used to represent a white stone.
	 *
	 * @return {@code " O"}
	 */
	@Override
	protected final String getWhiteSymbol() {
		return " O";
	}

	/**
	 * Returns the symbol used to represent an empty board intersection.
	 *
	 * @return {@code " ."}
	 */
	@Override
	protected final String getEmptySymbol() {
		return " .";
	}

	/**
	 * Returns the symbol used for the top-left corner intersection.
	 * Currently rendered identically to {@link #getEmptySymbol()}.
	 *
	 * @return {@code " ."}
	 */
	@Override
	protected final String getTopLeftSymbol() {
		// Corners and edges render like inner points, so only stones, star points and the last
		// move stand out.
		return " .";
	}

	/**
	 * Returns the symbol used for the top-right corner intersection.
	 * Currently identical to {@link #getEmptySymbol()}.
	 *
	 * @return {@code " ."}
	 */
	@Override
	protected final String getTopRightSymbol() {
		return " .";
	}

	/**
	 * Returns the symbol used for intersections on the top edge.
	 * Currently identical to {@link #getEmptySymbol()}.
	 *
	 * @return {@code " ."}
	 */
	@Override
	protected final String getTopEdgeSymbol() {
		return " .";
	}

	/**
	 * Returns the symbol used for intersections on the left edge.
	 * Currently identical to {@link #getEmptySymbol()}.
	 *
	 * @return {@code " ."}
	 */
	@Override
	protected final String getLeftEdgeSymbol() {
		return " .";
	}
	/**
	 * Returns the symbol used for intersections on the right edge.
	 * Currently identical to {@link #getEmptySymbol()}.
	 *
	 * @return {@code " ."}
	 */
	@Override
	protected final String getRightEdgeSymbol() {
		return " .";
	}

	/**
	 * Returns the symbol used for the bottom-left corner intersection.
	 * Currently identical to {@link #getEmptySymbol()}.
	 *
	 * @return {@code " ."}
	 */
	@Override
	protected final String getBottomLeftSymbol() {
		return " .";
	}

	/**
	 * Returns the symbol used for the bottom-right corner intersection.
	 * Currently identical to {@link #getEmptySymbol()}.
	 *
	 * @return {@code " ."}
	 */
	@Override
	protected final String getBottomRightSymbol() {
		return " .";
	}

	/**
	 * Returns the symbol used for intersections on the bottom edge.
	 * Currently identical to {@link #getEmptySymbol()}.
	 *
	 * @return {@code " ."}
	 */
	@Override
	protected final String getBottomEdgeSymbol() {
		return " .";
	}

	/**
	 * Returns the symbol used to represent the last black move.
	 *
	 * @return {@code "#X"}
	 */
	@Override
	protected final String getLastMoveBlackSymbol() {
		// '#' takes the place of the leading space to mark the last move while keeping the
		// two-column width.
		return "#X";
	}

	/**
	 * Returns the symbol used to represent the last white move.
	 *
	 * @return {@code "#O"}
	 */
	@Override
	protected final String getLastMoveWhiteSymbol() {
		return "#O";
	}

	/**
	 * Returns the symbol used for spacing in labels within the ASCII grid.
	 *
	 * @return {@code " "}
	 */
	@Override
	protected final String getSpaceSymbol() {
		// This is a single one-byte character, so padTo counts it as one width unit and inserts it
		// twice to reach width 2.
		return " ";
	}
}
