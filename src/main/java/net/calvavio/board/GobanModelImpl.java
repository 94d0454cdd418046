package net.calvavio.board;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.calvavio.movenumber.MoveNumber;
import net.calvavio.movenumber.MoveNumberBuilder;
import net.calvavio.sgf.Node;
import net.calvavio.sgf.exception.IllegalMoveException;
import net.calvavio.sgf.exception.OutOfBoardSizeException;
import net.calvavio.sgf.property.BoardMarkable;

/**
 * An implementation of {@link GobanModelService} that manages
 * the creation and caching of {@link GobanModelEvent} objects.
 * <p>
 * This class coordinates between the {@link GobanStateBuilder},
 * {@link MarkupsBuilder}, and {@link MoveNumberBuilder}
 * to provide a complete representation of a Goban state at a specific
 * node in the game tree.
 * <p>
 * Events are kept in a static cache keyed by {@link NodePath} instances.
 *
 * @see GobanModelEvent
 * @see GobanStateBuilder
 */
public final class GobanModelImpl implements GobanModelService {

	/**
	 * Static cache of {@link GobanModelEvent} instances keyed by
	 * {@link NodePath}.
	 */
	private static final Map<NodePath,GobanModelEvent> eventCache = new ConcurrentHashMap<NodePath,GobanModelEvent>(200);

	private static Map<NodePath,GobanModelEvent> getEventCache() {
		return eventCache;
	}

	/**
	 * Utility used to build and cache the board state at each {@link NodePath}.
	 */
	private final GobanStateBuilder stateBuilder = new GobanStateBuilder();

	/**
	 * Builder used to collect the markups of a node path.
	 */
	private MarkupsBuilder markupsBuilder = new MarkupsBuilder(true);

	/**
	 * Builds move number metadata for the current node path.
	 */
	private final MoveNumberBuilder moveNumberBuilder = new MoveNumberBuilder();

	/**
	 * Empty default constructor for {@code GobanModelImpl}.
	 * <p>
	 * All internal components are initialized as fields,
	 * so no additional setup is required.
	 */
	public GobanModelImpl() { }


	/**
	 * Retrieves a {@link GobanModelEvent} associated with the given
	 * {@link NodePath}. If an event is already cached, it is returned directly.
	 * Otherwise, a new event is created and stored in the cache for future use
	 * when its node belongs to a game tree.
	 *
	 * @param nodes the {@code NodePath} representing the target node in the game tree
	 * @return the corresponding {@code GobanModelEvent} for the given node
	 * @throws IllegalMoveException     if the move conflicts with existing rules
	 * @throws OutOfBoardSizeException  if the node path results in an invalid board size
	 * @throws IllegalArgumentException if {@code nodes} is null or empty
	 */
	@Override
	public final synchronized GobanModelEvent getEvent(final NodePath nodes)
			throws IllegalMoveException, OutOfBoardSizeException {

		// A null or empty path is rejected before any cache lookup.
		if(nodes == null || nodes.isEmpty()) throw new IllegalArgumentException();

		GobanModelEvent gme;

		// The cache is static and shared by every instance. A hit returns the cached event object
		// itself.
		if ((gme =  eventCache.get(nodes)) != null)
			return gme;

		cacheAncestors(nodes);

		// State is built first. If it throws IllegalMoveException, nothing is cached for this path
		// and the builders for markups and move numbers are not called.
		final GobanState gobanState = stateBuilder.getState(nodes);
		final Set<BoardMarkable> markups = markupsBuilder.collectMarkups(nodes);
		final List<MoveNumber> moveNumbers = moveNumberBuilder.getMoveNumbers(nodes);
		final Node node = nodes.getLast();

		final GobanModelEvent e = new GobanModelEvent(node, gobanState, markups,moveNumbers);

		// Events of nodes outside a game tree are returned but never cached, so they are rebuilt
		// on every call.
		if(node.getGameTree() != null)
			eventCache.put(nodes, e);

		return e;

	}

	/**
	 * Creates the event of the earliest ancestor of the given {@link NodePath}
	 * that is not yet cached.
	 *
	 * @param nodes the {@code NodePath} whose ancestors are checked
	 * @throws IllegalMoveException    if a move validation rule is violated
	 * @throws OutOfBoardSizeException if the node path yields an invalid board size
	 */
	private void cacheAncestors(NodePath nodes)
			throws IllegalMoveException, OutOfBoardSizeException {

		LinkedList<NodePath> nodesToCreate = null;
		NodePath n = nodes.getPrevious();

		// Walk back to the earliest ancestor that is not yet cached
		while(n != null) {
			if(eventCache.containsKey(n)) {
				break;
			}else{
				// A new list is made on every step. After the walk it holds only the earliest
				// uncached ancestor, whose parent is cached or absent.
				nodesToCreate = new LinkedList<NodePath>();

				nodesToCreate.add(0, n);
				n = n.getPrevious();
				if(n == null)
					break;
			}
		}

		while(nodesToCreate != null && !nodesToCreate.isEmpty()){
			final NodePath ancestor = nodesToCreate.getFirst();
			nodesToCreate.removeFirst();
			// getEvent is synchronized. This call re-enters the lock already held by the same
			// thread.
			getEvent(ancestor);
		}
	}


	/**
	 * Handles the update event. This implementation performs no action.
	 */
	@Override
	public final void onUpdate(){}

	/**
	 * Sets the board size used by the underlying {@link GobanStateBuilder}.
	 *
	 * @param boardSize the new board size to apply
	 */
	@Override
	public final synchronized void setBoardSize(final int boardSize) {
		this.stateBuilder.setBoardSize(boardSize);
	}

	/**
	 * Returns {@code true} if the given {@link NodePath} has already been cached.
	 *
	 * @param nodes the {@code NodePath} to check
	 * @return {@code true} if cached, {@code false} otherwise
	 */
	@Override
	public final boolean hasEvent(final NodePath nodes) {
		// This method is not synchronized and reads the concurrent map directly. A null path
		// counts as not cached.
		if(nodes != null) {
			if (eventCache.containsKey(nodes))
				return true;
			return false;
		}
		return false;
	}

	/**
	 * Clears all cached events and internal builders' state.
	 */
	@Override
	public final synchronized void clear() {
		// The cache is static, so clearing it from any instance drops the events of all instances.
		eventCache.clear();
		this.stateBuilder.clear();
		this.markupsBuilder.clearDoubleDots();
		this.moveNumberBuilder.clear();
	}

	/**
	 * Sets a custom {@link MarkupsBuilder} instance.
	 *
	 * @param markupsBuilder the builder to use
	 */
	private void setMarkupsBuilder(MarkupsBuilder markupsBuilder) {
		// Swapping the builder leaves already cached events with markups from the previous
		// builder.
		this.markupsBuilder = markupsBuilder;
	}
}
