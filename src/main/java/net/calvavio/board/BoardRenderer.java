package net.calvavio.board;

import java.nio.charset.StandardCharsets;

import net.calvavio.coordinate.CoordinateSystem;
import net.calvavio.coordinate.KanjiCoordinates;
import net.calvavio.coordinate.NoCoordinates;
import net.calvavio.movenumber.MoveNumber;
import net.calvavio.resources.Res;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;
import net.calvavio.sgf.property.value.Color;

/**
 * Abstract base class for rendering a Goban in text formats.
 * <p>
 * This class defines the rendering logic shared by all derived renderers, such as
 * {@link AsciiBoardRenderer}: board geometry, coordinates, and metadata presentation.
 * <p>
 * Derived renderer classes must implement all drawing primitives, including star points,
 * stones, corners, edges, and last-move indicators.
 */
public abstract class BoardRenderer {

	/** Shared system line separator. */
	private static final String lineSeparator = System.getProperty("line.separator");

	/** SGF document providing metadata such as player names, result, and komi. */
	private final Sgf sgf;

	/** Current goban event containing the active {@link GobanState}. */
	private final GobanModelEvent event;

	/** The goban state that is rendered. */
	private final GobanState state;

	/** Coordinate system used to render labels. */
	private final CoordinateSystem coordinates;

	/** Board size taken from the rendered state. */
	private final int boardSize;

	/**
	 * Initializes a new board renderer using the provided model and coordinate system.
	 *
	 * @param gobanModel        the {@link GobanModel} containing the SGF and event data
	 * @param coordinateSystem  the {@link CoordinateSystem} used for row/column labels
	 */
	public BoardRenderer(GobanModel gobanModel,CoordinateSystem coordinateSystem) {
		this.sgf = gobanModel.getSgf();
		this.event = gobanModel.getEvent();

		/*
		 * Fall back to an empty state of the document's board size
		 * when there is no current event.
		 */
		this.state = this.event != null ? this.event.getGobanState() : new GobanState(sgf.getBoardSize());
		this.coordinates = coordinateSystem;
		// The size comes from the rendered state rather than the SGF, so the grid always matches
		// the stones shown.
		this.boardSize = state.getBoardSize();
	}

	/**
	 * Renders a single grid cell based on the current {@link GobanState}.
	 * <p>
	 * This method determines whether to display stones, star points, edge/corner markers
	 * or coordinate labels, and whether the intersection corresponds to the last move.
	 *
	 * @param x      the x coordinate (0 to board size + 1, margins included)
	 * @param y      the y coordinate (0 to board size + 1, margins included)
	 * @param tile   the {@link State} associated with this point
	 * @return the string representation of the cell
	 */
	private String renderPoint(int x, int y, State tile) {
		Point lastMovePoint;

		// Detect whether the intersection lies on the board margin.
		if (y <= 0 || y > boardSize) {
			return renderColumnLabel(x);
		}else if (x <= 0 || x > boardSize) {
			return renderRowLabel(y);
		}

		// The last-move check comes before the stones, so that point shows the last-move symbol
		// instead of its stone. A pass, (0, 0), lies on the margin and marks nothing.
		if ((lastMovePoint = state.getLastMove()) != null && x == lastMovePoint.x && y == lastMovePoint.y) {
			if (state.getLastPlayed() == Color.BLACK)
				return getLastMoveBlackSymbol();
			else
				return getLastMoveWhiteSymbol();
		}

		if (tile == State.BLACK) {
			return getBlackSymbol();
		}else if (tile == State.WHITE) {
			return getWhiteSymbol();
		}else if (tile == State.EMPTY) {
			// Star points are checked before edges, so a star point on an edge still shows as a
			// star.
			if (getSymbols().isStarPoint(boardSize, x, y)) {
				return getStarSymbol();
			}else if (y == 1) {
				if (x == 1) {
					return getTopLeftSymbol();
				}else if (x == boardSize) {
					return getTopRightSymbol();
				}else {
					return getTopEdgeSymbol();
				}
			}else if (y == boardSize) {
				if (x == 1) {
					return getBottomLeftSymbol();
				}else if (x == boardSize) {
					return getBottomRightSymbol();
				}else {
					return getBottomEdgeSymbol();
				}
			}else if (x == 1) {
				return getLeftEdgeSymbol();
			}else if (x == boardSize) {
				return getRightEdgeSymbol();
			}else {
				return getEmptySymbol();
			}
		}else{
			// Any other tile state shows its label character. Concatenating with "" turns the char
			// into a String.
			return tile.getLabel() + "";
		}
	}

	/**
	 * Renders a column label for the given x-coordinate.
	 * Returns an empty string if coordinates are disabled.
	 *
	 * @param x the column index
	 * @return formatted column label or whitespace padding
	 */
	private String renderColumnLabel(int x) {
		// With NoCoordinates every margin cell is an empty string, so the grid has no visible
		// margin.
		if (coordinates instanceof NoCoordinates)
			return "";

		if (x <= 0 || x > boardSize) {
			return padTo("", getSpaceSymbol(), coordinates.labelWidth());
		}else {
			// Column labels are padded to 2 to line up with the two-character symbols. Margin
			// corners use labelWidth instead.
			return padTo(columnLabel(x), getSpaceSymbol(),2);
		}
	}

	/**
	 * Renders a row label for the given y-coordinate.
	 * Returns an empty string if coordinates are disabled.
	 *
	 * @param y the row index
	 * @return formatted row label or whitespace padding
	 */
	private String renderRowLabel(int y) {
		if (coordinates instanceof NoCoordinates)
			return "";

		if (y <= 0 || y > boardSize) {
			return padTo("", getSpaceSymbol(), coordinates.labelWidth());
		}else {
			return padTo(rowLabel(y), getSpaceSymbol(), coordinates.labelWidth());
		}
	}

	/**
	 * Returns the column label for the given x-coordinate.
	 *
	 * @param x the column number
	 * @return the column label string
	 */
	protected String columnLabel(int x) {
		return coordinates.columnLabel(x);
	}

	/**
	 * Returns the row label for the given y-coordinate.
	 * For {@link KanjiCoordinates} only the last character is used.
	 *
	 * @param y the row number
	 * @return the row label string
	 */
	protected String rowLabel(int y) {
		// Only the last character of a kanji row label is kept, so the row label stays a single
		// character.
		if (coordinates instanceof KanjiCoordinates) {
			String s = coordinates.rowLabel(y);
			int i = s.length();
			return s.substring(i - 1, i);
		}else{
			return coordinates.rowLabel(y);
		}
	}

	/**
	 * Returns the active coordinate system used for label rendering.
	 *
	 * @return the active {@link CoordinateSystem}
	 */
	public final CoordinateSystem getCoordinateSystem() {
		return coordinates;
	}

	/**
	 * Left-pads a string to the specified width (at most 2) using the provided filler.
	 * Ensures alignment in monospaced output.
	 *
	 * @param header the base string
	 * @param filler the spacing unit
	 * @param size   desired display width
	 * @return the padded string
	 */
	private String padTo(String header, String filler, int size) {
		StringBuilder buffer = null;

		// Width is capped at 2. A larger labelWidth still pads to 2.
		int target = Math.min(size, 2);
		// A filler of one UTF-8 byte counts as width 1; any other filler counts as 2.
		boolean isAsciiSpace = filler.getBytes(StandardCharsets.UTF_8).length == 1;
		int fillerLength = isAsciiSpace ? 1 : 2;
		int headerLen = displayWidth(header);

		// Example: "A" with an ASCII filler and target 2 becomes " A", and "" becomes "  ". A
		// single wide character has width 2 already, so no filler is added.
		if (header.length() < target) {
			buffer = new StringBuilder(header);

			while (headerLen < target) {
				// Padding is always inserted on the left.
				buffer.insert(0, filler);
				headerLen+=fillerLength;
			}
		}else {
			buffer = new StringBuilder(header);
		}

		return buffer.toString();
	}

	/**
	 * Returns the display width of a string, where characters encoded in one UTF-8 byte
	 * count as one unit and all others count as two.
	 *
	 * @param text the string to measure
	 * @return the string’s rendered width
	 */
	private static int displayWidth(final String text) {
		// Counts per UTF-16 char: ASCII counts 1 and anything wider counts 2.
		int l = 0;

		for (int i = 0; i < text.length(); i++) {
			String c = text.substring(i, i + 1);
			int len = c.getBytes(StandardCharsets.UTF_8).length;

			if (len == 1)
				l++;
			else
				l += 2;
		}

		return l;
	}

	/**
	 * Produces the final textual representation of the current goban, including metadata,
	 * captures, komi, handicap, and the board grid.
	 *
	 * @return full text rendering of the goban and metadata
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(2048);
		int x, y;

		// Header line: game name, event, and round info
		sb.append(sgf.getPropertyValue("GN")).append(" ");
		sb.append(sgf.getPropertyValue("EV")).append(" ");
		sb.append(sgf.getPropertyValue("RO")).append(lineSeparator);

		// Player information
		sb.append(translate("black")).append(": ").append(sgf.getPropertyValue("PB"));
		// Black's capture count is the number of dead white stones, and White's is the number of
		// dead black stones.
		sb.append(" (").append(translate("capture")).append(": ").append(state.getDeadWhite()).append(")").append(lineSeparator);

		sb.append(translate("white")).append(": ").append(sgf.getPropertyValue("PW"));
		sb.append(" (").append(translate("capture")).append(": ").append(state.getDeadBlack()).append(")").append(lineSeparator);

		// Handicap, komi, and result
		sb.append(translate("handicap")).append(": ").append(sgf.getPropertyValue("HA")).append(lineSeparator);
		sb.append(translate("komi")).append(": ").append(sgf.getPropertyValue("KM")).append(lineSeparator);
		sb.append(translate("result")).append(": ").append(sgf.getPropertyValue("RE")).append(lineSeparator);

		if (!(coordinates instanceof NoCoordinates)) {
			// Describe the last move (if any)
			final StringBuilder buffer = new StringBuilder(128);
			String asString = "";
			String color = "";

			if(event != null && !event.getMoveNumbers().isEmpty()) {
				final int lastIndex = event.getMoveNumbers().size()-1;
				// The number comes from the last entry of the event's move numbers. With no
				// entries the parentheses stay empty.
				final int moveNumber = event.getMoveNumbers().get(lastIndex).getNumber();

				// The localized pattern must take a single integer argument.
				asString = String.format( translate("goban_state_converter_moveNumber"), moveNumber);
			}

			if (state.getLastPlayed() != null)
				color = translate(state.getLastPlayed().toString().toLowerCase());

			buffer.append(translate("lastMove"));
			buffer.append("(").append(asString).append(") ");
			buffer.append(color).append(" ");
			// Null before the first move; (0, 0) after a pass gives the pass label.
			buffer.append(coordinates.formatPoint(state.getLastMove()));

			sb.append(buffer.toString()).append(lineSeparator);
		}

		sb.append(lineSeparator);

		// Board rendering with optional coordinate labels
		for (y = 0; y < boardSize + 2; y++) {
			for (x = 0; x < boardSize + 2; x++) {
				// getState is also called for margin positions, which renderPoint turns into
				// labels.
				sb.append(renderPoint(x, y, state.getState(x, y)));
			}

			sb.append(lineSeparator);
		}

		return sb.toString();
	}

	/**
	 * Generates a formatted description of the most recent move, including color,
	 * coordinate, and move number if available.
	 *
	 * @return string describing the last move
	 */
	@SuppressWarnings("unused")
	private String describeLastMove() {
		String asString = "";
		String color = "";
		final StringBuilder buffer = new StringBuilder(128);

		// Requires a current event. Builds the same last-move line that toString writes.
		if(!event.getMoveNumbers().isEmpty()) {
			final int lastIndex = event.getMoveNumbers().size()-1;
			final int moveNumber = event.getMoveNumbers().get(lastIndex).getNumber();

			asString = String.format( translate("goban_state_converter_moveNumber"), moveNumber);
		}

		if (state.getLastPlayed() != null)
			color = translate(state.getLastPlayed().toString().toLowerCase());

		buffer.append(translate("lastMove"));
		buffer.append("(").append(asString).append(") ");
		buffer.append(color).append(" ");
		buffer.append(coordinates.formatPoint(state.getLastMove()));

		return buffer.toString();
	}

	/**
	 * Returns the shared {@link SymbolTable}, used to look up star points.
	 *
	 * @return the {@link SymbolTable} instance
	 */
	private static SymbolTable getSymbols() {
		return SymbolTable.getInstance();
	}

	/**
	 * Translates the given localization key to a string.
	 *
	 * @param key the resource key
	 * @return the translated string
	 */
	private static String translate(String key) {
		return Res.getString(key);
	}

	// =====================================================================
	// Abstract drawing primitives to be implemented by concrete renderers
	// =====================================================================

	/** @return the symbol representing a star point */
	protected abstract String getStarSymbol();

	/** @return the symbol representing a black stone */
	protected abstract String getBlackSymbol();

	/** @return the symbol representing a white stone */
	protected abstract String getWhiteSymbol();

	/** @return the symbol representing an empty inner intersection */
	protected abstract String getEmptySymbol();

	/** @return the symbol representing the board’s top-left corner	 */
	protected abstract String getTopLeftSymbol();

	/** @return the symbol representing the board’s top-right corner	 */
	protected abstract String getTopRightSymbol();

	/** @return the symbol representing a top edge line	 */
	protected abstract String getTopEdgeSymbol();

	/** @return the symbol representing a left edge line	 */
	protected abstract String getLeftEdgeSymbol();

	/** @return the symbol representing a right edge line	 */
	protected abstract String getRightEdgeSymbol();

	/** @return the symbol representing the board’s bottom-left corner	 */
	protected abstract String getBottomLeftSymbol();

	/** @return the symbol representing the board’s bottom-right corner	 */
	protected abstract String getBottomRightSymbol();

	/** @return the symbol representing a bottom edge line	 */
	protected abstract String getBottomEdgeSymbol();

	/** @return the symbol representing the last black move */
	protected abstract String getLastMoveBlackSymbol();

	/** @return the symbol representing the last white move */
	protected abstract String getLastMoveWhiteSymbol();

	/** @return the symbol used for padding labels */
	protected abstract String getSpaceSymbol();
}
