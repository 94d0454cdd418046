package net.calvavio.clickhandler;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;

/**
 * Acts on a click on the board: the mouse is pressed on one point and released on another (the
 * same point for a plain click).
 */
public interface ClickHandler {

	/**
	 * Handles a click on the node shown in the sgf.
	 */
	void handleClick(Sgf sgf, Node node, Point pressPoint, Point releasePoint);

	/**
	 * True when clicks mark dead stones for scoring rather than edit the record.
	 */
	boolean isTerritoryMode();

	/**
	 * True when clicks change the record.
	 */
	boolean isActive();
}
