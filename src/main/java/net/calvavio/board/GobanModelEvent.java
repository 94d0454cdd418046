package net.calvavio.board;

import java.util.List;
import java.util.Set;

import net.calvavio.movenumber.MoveNumber;
import net.calvavio.sgf.Node;
import net.calvavio.sgf.property.BoardMarkable;

/**
 * The position at one node: the node, its board state, the markups to show and the move numbers
 * along its path.
 */
public final class GobanModelEvent {

	private final Node node;
	private final GobanState gobanState;
	private final Set<BoardMarkable> markups;
	private final List<MoveNumber> moveNumbers;

	/**
	 * @param node the node of the position
	 * @param gobanState the board state at the node
	 * @param markups the markups of the node
	 * @param moveNumbers the move numbers along the node's path
	 */
	public GobanModelEvent(final Node node, final GobanState gobanState,
			final Set<BoardMarkable> markups, final List<MoveNumber> moveNumbers) {
		this.node = node;
		this.gobanState = gobanState;
		this.markups = markups;
		this.moveNumbers = moveNumbers;
	}

	/** @return the node of the position */
	public Node getNode() {
		return node;
	}

	/** @return the board state at the node */
	public GobanState getGobanState() {
		return gobanState;
	}

	/** @return the markups of the node */
	public Set<BoardMarkable> getMarkups() {
		return markups;
	}

	/** @return the move numbers along the path, first move first */
	public List<MoveNumber> getMoveNumbers() {
		return moveNumbers;
	}
}
