package net.calvavio.board;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;
import net.calvavio.sgf.exception.IllegalMoveException;
import net.calvavio.sgf.exception.OutOfBoardSizeException;
import net.calvavio.sgf.property.AbstractPropertyMove;
import net.calvavio.sgf.property.Property;
import net.calvavio.sgf.property.PropertyAB;
import net.calvavio.sgf.property.PropertyB;
import net.calvavio.sgf.property.PropertyKO;
import net.calvavio.sgf.property.PropertyW;
import net.calvavio.sgf.property.SetupProperty;
import net.calvavio.sgf.property.value.Color;

/**
 * {@link GobanStateBuilder} is responsible for constructing, validating, and caching
 * the {@link GobanState} for each node in a Goban context.
 * <p>
 * Each {@link NodePath} represents a specific position in the game tree.
 * The builder evaluates each node’s properties and reconstructs the corresponding
 * board state by applying moves and setup properties.
 * </p>
 * <p>
 * The resulting {@link GobanState} objects are cached by {@link NodePath} instances
 * for efficient reuse. The cache can be cleared as needed.
 * </p>
 *
 * @see GobanState
 * @see NodePath
 * @see AbstractPropertyMove
 * @see Node
 */
public final class GobanStateBuilder {

	/** Cache of previously computed {@link GobanState} instances, keyed by {@link NodePath}. */
	private final Map<NodePath, GobanState> stateCache;

	/**
	 * Defaults to 19 until setBoardSize is called. It sizes new root states and decides which
	 * points count as a pass.
	 */
	private int boardSize = Sgf.DEFAULT_BOARD_SIZE;

	/**
	 * Constructs a new {@link GobanStateBuilder} with an initialized state cache.
	 */
	public GobanStateBuilder() {
		this.stateCache = new ConcurrentHashMap<NodePath, GobanState>(250);
	}

	/**
	 * Retrieves the {@link GobanState} corresponding to the specified {@link NodePath}.
	 * <p>
	 * If the node contains a {@code KO} property, validation is skipped.
	 * Otherwise a move that recreates the board of two nodes back is rejected.
	 * </p>
	 *
	 * @param nodes the {@link NodePath} for which the state should be retrieved
	 * @return the computed {@link GobanState}
	 * @throws IllegalMoveException      if an invalid move is detected (e.g., repetition)
	 * @throws OutOfBoardSizeException   if the board size exceeds supported limits
	 */
	public final synchronized GobanState getState(NodePath nodes) throws IllegalMoveException, OutOfBoardSizeException {
		Node n = nodes.getLast();
		boolean doValidate = true;

		// A KO property disables both the repetition check below and validation inside the
		// computed state.
		if (n.hasPropertyOfType(PropertyKO.class))
			doValidate = false;

		// computeState has already cached this state when the check below throws, so a repeated
		// call reads it back and throws again.
		final GobanState gs = computeState(nodes, doValidate);

		// Skip repetition check for pass moves ("B[tt]" or "W[tt]")
		if (doValidate && n.hasMove()) {
			boolean isPass = false;
			AbstractPropertyMove move = null;

			if (n.hasPropertyOfType(PropertyB.class))
				move = (AbstractPropertyMove) n.getPropertyOfType(PropertyB.class);
			else if (n.hasPropertyOfType(PropertyW.class))
				move = (AbstractPropertyMove) n.getPropertyOfType(PropertyW.class);

			if (move != null) {
				Point subjectMove = move.getPoint();

				if (subjectMove == null) {
					isPass = true;
				}else if(boardSize <= 19 && subjectMove.x == 20 && subjectMove.y == 20){
					isPass = true;
				}
			}
			
			if(!isPass){
				boolean isRepeat = false;
				// The board two nodes back exists only from the third node on. It is compared only
				// if already cached; a missing state counts as no repeat.
				if (nodes.size() >= 3) {
					// Compare with the state two nodes back
					NodePath nPath = nodes.getPrevious();
					nPath = nPath.getPrevious();
	
					GobanState state = stateCache.get(nPath);
	
					if (state != null) {
						isRepeat = gs.sameBoard(state);
	
					}
				}
	
				if (isRepeat) {
					throw new IllegalMoveException("same goban state");
				}
			}
		}

		return gs;
	}

	/**
	 * Builds the {@link GobanState} associated with a given {@link NodePath},
	 * using cached results when available.
	 *
	 * @param nodes        the {@link NodePath} to process
	 * @param doValidation flag to enable or disable move validation
	 * @return the resulting {@link GobanState}
	 * @throws IllegalMoveException      if validation detects illegal move
	 * @throws OutOfBoardSizeException   if board size is invalid
	 */
	private GobanState computeState(NodePath nodes, boolean doValidation) throws IllegalMoveException, OutOfBoardSizeException {
		GobanState gs;

		// A cached state is returned whatever doValidation is, so the flag used at first
		// computation sticks to that path.
		if ((gs = stateCache.get(nodes)) != null) {
			// Early return: retrieve from cache to avoid retrieving previous states.
			return gs;
		}

		final GobanState prev = computePrevious(nodes, doValidation);
		// The new state starts as a copy of the parent state. The move count continues from the
		// parent's number.
		gs = new GobanState(prev);
		int moveNumber = prev.getMoveNumber();

		gs.setValidate(doValidation);

		Node n = nodes.getLast();

		// Properties are applied in the node's iteration order. Each move property adds one to the
		// move number.
		for (Property<?> p: n) {
			if (p instanceof AbstractPropertyMove) {
				AbstractPropertyMove move = (AbstractPropertyMove) p;

				move.applyMove(gs);
				moveNumber++;
			}else if (p instanceof SetupProperty) {
				// Emptiness is checked before the setup is applied. AB placed on an empty board
				// hands the turn to White, as with handicap stones.
				final boolean isBoardEmpty = gs.isBoardEmpty();

				SetupProperty setup = (SetupProperty) p;

				setup.applyToBoard(gs);

				if (isBoardEmpty && p instanceof PropertyAB)
					gs.setTurn(Color.WHITE);
			}
		}

		this.stateCache.put(nodes, gs);
		gs.setMoveNumber(moveNumber);

		return gs;
	}

	/**
	 * Retrieves or computes the {@link GobanState} corresponding to the previous {@link NodePath}.
	 * <p>
	 * If no previous node exists, a new empty {@link GobanState} is created.
	 * Missing ancestors are computed first, starting from the oldest one.
	 * </p>
	 *
	 * @param nodes        the current {@link NodePath}
	 * @param doValidation whether to validate the preceding move
	 * @return the {@link GobanState} of the previous node
	 * @throws IllegalMoveException      if ancestor validation fails
	 * @throws OutOfBoardSizeException   if the board size is invalid
	 */
	private GobanState computePrevious(NodePath nodes, boolean doValidation) throws IllegalMoveException, OutOfBoardSizeException {
		NodePath previous = nodes.getPrevious();

		if (previous == null) {
			return new GobanState(boardSize);
		}

		LinkedList<NodePath> nodesToCreate = null;
		NodePath n = previous;

		// Walk upward until a cached ancestor is found.
		while (stateCache.get(n) == null) {
			if(nodesToCreate == null) {
				nodesToCreate = new LinkedList<NodePath>();
			}
			nodesToCreate.add(n);

			n = n.getPrevious();

			if (n == null) break;
		}

		// Recompute missing ancestors using the same validation flag.
		while (nodesToCreate != null && !nodesToCreate.isEmpty()) {
			// Taking from the end computes the earliest ancestor first, so each later one finds
			// its parent already cached.
			final NodePath ancestor = nodesToCreate.getLast();
			nodesToCreate.removeLast();
			computeState(ancestor, doValidation);
		}

		// After the loop, previous is cached and this lookup does not return null.
		return stateCache.get(previous);
	}

	/**
	 * Determines whether the {@link GobanState} equals the board of two nodes back.
	 *
	 * @param gs     the current {@link GobanState}
	 * @param nodes  the {@link NodePath} being evaluated
	 * @return {@code true} if the board repeats that state, {@code false} otherwise
	 */
	private boolean isRepeat(GobanState gs, NodePath nodes) {
		// Same rule as the inline check in getState: fewer than three nodes, or no cached state
		// two back, means no repeat.
		if (nodes.size() < 3) {
			return false;
		}

		GobanState prevGS;
		NodePath nPath = nodes.getPrevious();
		nPath = nPath.getPrevious();

		if ((prevGS = stateCache.get(nPath)) != null && gs.sameBoard(prevGS)) {
			return true;
		}

		return false;
	}

	/**
	 * Updates the active board size used by this state builder.
	 *
	 * @param boardSize the new board size
	 */
	public final synchronized void setBoardSize(int boardSize) {
		// Cached states are kept. Only states built from the root after this call use the new
		// size.
		this.boardSize = boardSize;
	}

	/**
	 * Clears all cached board states.
	 */
	public final synchronized void clear() {
		this.stateCache.clear();
	}
}
