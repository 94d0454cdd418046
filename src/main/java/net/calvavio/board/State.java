package net.calvavio.board;

/**
 * State of one point of a {@link GobanState}: a stone, an empty point, the border outside the
 * board, or a point counted as territory.
 */
public enum State {
	BLACK('X', 'B'),
	WHITE('O', 'W'),
	EMPTY('.', '.'),
	OUTSIDE('#', ' '),
	TERRITORY_BLACK('x', 'b'),
	TERRITORY_WHITE('o', 'w');

	/** Character of the debug dump in {@link GobanState#toString()}. */
	private final char symbol;
	/** Character shown for this state on a text board. */
	private final char label;

	private State(final char symbol, final char label) {
		this.symbol = symbol;
		this.label = label;
	}

	/**
	 * Returns the state of the other side: a stone or territory of the other colour. EMPTY and
	 * OUTSIDE are returned unchanged.
	 */
	public static State opposite(final State state) {
		switch (state) {
			case BLACK:
				return WHITE;
			case WHITE:
				return BLACK;
			case TERRITORY_BLACK:
				return TERRITORY_WHITE;
			case TERRITORY_WHITE:
				return TERRITORY_BLACK;
			default:
				return state;
		}
	}

	/** @return the character of the debug dump */
	public final char symbol() {
		return symbol;
	}

	/** @return the character shown on a text board */
	public final char getLabel() {
		return label;
	}
}
