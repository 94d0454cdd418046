package net.calvavio.board;

/**
 * Board symbols shared by the renderers: which points are star points (hoshi).
 */
public final class SymbolTable {

	private static final SymbolTable INSTANCE = new SymbolTable();

	private SymbolTable() {
	}

	/** @return the single instance */
	public static SymbolTable getInstance() {
		return INSTANCE;
	}

	/**
	 * Star points lie on the 4th line from each edge on boards of 12 and more, on the 3rd line
	 * on smaller boards (none below 7). The centre of an odd board is one too, and on odd boards
	 * of 15 and more so are the midpoints of the star lines (9 points on 19x19, 5 on 9x9 and
	 * 13x13).
	 *
	 * @param size board size
	 * @param x column, 1..size
	 * @param y row, 1..size
	 * @return true if (x, y) is a star point
	 */
	public boolean isStarPoint(final int size, final int x, final int y) {
		if (size < 7) {
			return false;
		}
		final int low = size >= 12 ? 4 : 3;
		final int high = size + 1 - low;
		final int mid = (size % 2 == 1) ? (size + 1) / 2 : -1;
		final boolean xLine = x == low || x == high;
		final boolean yLine = y == low || y == high;
		if (xLine && yLine) {
			return true;
		}
		if (x == mid && y == mid) {
			return true;
		}
		// Side star points: one coordinate on a star line, the other in the middle.
		return size >= 15 && ((xLine && y == mid) || (yLine && x == mid));
	}
}
