package net.calvavio.movenumber;

import net.calvavio.sgf.Point;

/**
 * The number of one move on a node path and the point it was played at (null for a pass).
 */
public final class MoveNumber {

	private final int number;
	private final Point point;

	/**
	 * @param number the move number, 1 for the first move
	 * @param point the point of the move, null for a pass
	 */
	public MoveNumber(final int number, final Point point) {
		this.number = number;
		this.point = point;
	}

	/** @return the move number, 1 for the first move */
	public int getNumber() {
		return number;
	}

	@Override
	public String toString() {
		return number + "@" + point;
	}
}
