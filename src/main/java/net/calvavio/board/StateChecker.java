package net.calvavio.board;

import net.calvavio.sgf.Point;

/**
 * Collects the states bordering a region and tells which state fills the region.
 */
public interface StateChecker {

	/**
	 * Forgets the borders seen so far, before a new region is collected.
	 */
	void reset();

	/**
	 * Notes the point as a border of the current region.
	 */
	void check(Point point);

	/**
	 * Returns the state the region's points take, or EMPTY when the borders give none.
	 */
	State getFillState();
}
