/*
 * Holds a Go board position and applies moves to it, removing captured groups and keeping capture
 * counts, turn and last move. The grid is stored as cells[x][y] with a one-cell OUTSIDE border
 * around the playable range 1..size, so neighbour lookups from an edge stone land on a border cell
 * instead of leaving the array. playBlack and playWhite turn pass points into a (0, 0) last move
 * and send real points through playStone. playStone places the stone and clears enemy groups left
 * without liberties. Only when validation is on does it also reject occupied points and suicide.
 * setBlack, setWhite and setEmpty place stones directly, with no capture step.
 */
package net.calvavio.board;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.calvavio.sgf.BoardMoveHandler;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.exception.IllegalMoveException;
import net.calvavio.sgf.exception.OutOfBoardSizeException;
import net.calvavio.sgf.property.value.Color;

public class GobanState implements Serializable, BoardMoveHandler {

	private static final long serialVersionUID = 1L;

	private final int size;
	/**
	 * Indexed as [x][y] and sized size + 2 on each side; index 0 and size + 1 hold OUTSIDE, so a
	 * 19 board uses indices 0..20.
	 */
	private final State[][] cells;

	/**
	 * Stones of each colour removed from the board, counted one per stone by removeGroup or set
	 * directly from outside.
	 */
	private int deadBlack;
	private int deadWhite;
	private Color lastPlayed;
	private Color nextToPlay;
	private int moveNumber;

	/**
	 * Default serialization skips these transient fields; lastMove is written by hand in
	 * writeObject, while validate comes back false and visited null after reading.
	 */
	private transient Point lastMove;
	private transient boolean validate;
	/**
	 * Cells already walked during one liberty search; a fresh BoardMarks is made before each
	 * search so marks left by one group never block another.
	 */
	private transient BoardMarks visited;

	/**
	 * Copies each column array separately, so writes to the new grid do not show in the old one.
	 */
	private static State[][] copyCells(State[][] oldarray) {
		if (oldarray == null) {
			return null;
		}

		State[][] newarray = new State[oldarray.length][];

		for (int i = 0; i < oldarray.length; i++) {
			newarray[i] = Arrays.copyOf(oldarray[i], oldarray[i].length);
		}
		return newarray;
	}

	/**
	 * Starts with Black to move and every interior cell EMPTY.
	 */
	public GobanState(int boardSize) {
		this.size = boardSize;
		this.cells = new State[boardSize + 2][boardSize + 2];
		this.nextToPlay = Color.BLACK;

		initBorders();
	}

	/**
	 * Copies board, captures, turn and last move; validate is not copied and starts false, so the
	 * copy accepts any move until setValidate(true) is called.
	 */
	public GobanState(GobanState gobanState) {
		this.size = gobanState.size;
		this.deadBlack = gobanState.deadBlack;
		this.deadWhite = gobanState.deadWhite;
		this.lastPlayed = gobanState.lastPlayed;
		this.moveNumber = gobanState.moveNumber;
		this.lastMove = (gobanState.lastMove != null) ? Point.copyOf(gobanState.lastMove) : null;
		this.nextToPlay = gobanState.nextToPlay;
		this.cells = copyCells(gobanState.cells);
	}

	/**
	 * Example for size 3: x = 0 and x = 4 are all OUTSIDE, and each x = 1..3 is EMPTY except at y
	 * = 0 and y = 4.
	 */
	private void initBorders() {
		Arrays.fill(this.cells[0], State.OUTSIDE);
		Arrays.fill(this.cells[this.size + 1], State.OUTSIDE);
		
		for (int x = 1; x <= this.size; x++ ) {
			Arrays.fill(this.cells[x], State.EMPTY);
			this.cells[x][0] = State.OUTSIDE;
			this.cells[x][this.size + 1] = State.OUTSIDE;
		}
	}

	// For serialization
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();

		// The coordinates go out as two boxed values, or two nulls when there is no last move, and
		// readObject must read them back in the same order.
		oos.writeObject((lastMove != null) ? lastMove.x : null);
		oos.writeObject((lastMove != null) ? lastMove.y : null);
	}

	// For deserialization
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();

		Integer x = (Integer) ois.readObject();
		Integer y = (Integer) ois.readObject();

		// A missing last move leaves lastMove null.
		if ((x != null) && (y != null)) {
			this.lastMove = Point.of(x, y);
		}
	}

	public final State getState(Point p) {
		return getState(p.x, p.y);
	}

	public final State getState(int x, int y) {
		// No bounds check: x and y may be 0..size+1 to read border cells; anything beyond that
		// throws ArrayIndexOutOfBoundsException.
		return this.cells[x][y];
	}

	private State getUpState(Point p) {
		if (p.y <= 1) {
			return State.OUTSIDE;
		}
		
		return getState(p.x, p.y - 1);
	}

	private State getDownState(Point p) {
		if (p.y >= this.size) {
			return State.OUTSIDE;
		}
		
		return getState(p.x, p.y + 1);
	}

	private State getLeftState(Point p) {
		if (p.x <= 1) {
			return State.OUTSIDE;
		}
		
		return getState(p.x - 1, p.y);
	}

	private State getRightState(Point p) {
		if (p.x >= this.size) {
			return State.OUTSIDE;
		}
		
		return getState(p.x + 1, p.y);
	}

	/**
	 * Enemy groups are captured before the own-liberty check, so a stone that fills its last
	 * liberty but captures is legal. With validation off, an occupied point is overwritten and a
	 * suicide stays on the board.
	 */
	public final void playStone(int x, int y, State color) throws IllegalMoveException, OutOfBoardSizeException {
		checkBounds(x, y);

		if ((this.validate) && (this.cells[x][y] != State.EMPTY)) {
			throw new IllegalMoveException("(" + x + ", " + y + ") " + color + "\n" + this);
		}
		this.cells[x][y] = color;
		
		captureAround(x, y, color);

		if (this.validate) {
			try {
				ensureHasLiberty(x, y, color);
			} catch (IllegalMoveException ex) {
				// Undoes the placement so a rejected move leaves the cell empty; the new message
				// carries the whole board through toString.
				this.cells[x][y] = State.EMPTY;
				throw new IllegalMoveException("(" + x + ", " + y + ") " + color + "\n" + this);
			}
		}
	}

	private void setStone(Point p, State state) throws OutOfBoardSizeException {
		setStoneChecked(p.x, p.y, state);
	}

	// Throws OutOfBoardSizeException if the point lies outside the board
	private void setStoneChecked(int x, int y, State state) throws OutOfBoardSizeException {
		checkBounds(x, y);
		this.cells[x][y] = state;
	}

	/**
	 * Valid coordinates are 1..size on both axes; the border indices 0 and size + 1 are rejected.
	 */
	private void checkBounds(int x, int y) throws OutOfBoardSizeException {
		if ((x <= 0) || (x > this.size) || (y <= 0) || (y > this.size)) {
			throw new OutOfBoardSizeException();
		}
	}

	/**
	 * Each of the four neighbours is tested; a neighbouring enemy group with no liberty is
	 * removed. Border neighbours are OUTSIDE and are skipped by captureIfNoLiberty.
	 */
	private void captureAround(int x, int y, State color) {
		State opposite = State.opposite(color);

		captureIfNoLiberty(x - 1, y, opposite);
		captureIfNoLiberty(x + 1, y, opposite);
		captureIfNoLiberty(x, y - 1, opposite);
		captureIfNoLiberty(x, y + 1, opposite);
	}

	private void ensureHasLiberty(int x, int y, State color) throws IllegalMoveException {
		// Fresh marks for this search, so cells seen during the earlier capture checks do not
		// count as already visited.
		this.visited = new BoardMarks(this.size);

		if (!hasLiberty(x, y, color)) {
			throw new IllegalMoveException("x=" + x + ", y=" + y + " " + color);
		}

		this.visited = null;
	}

	private void captureIfNoLiberty(int x, int y, State opposite) {
		this.visited = new BoardMarks(this.size);

		// Only a stone of the opposing colour starts a search; empty, own or OUTSIDE cells return
		// at once.
		if (getState(x, y) != opposite) {
			return;
		}

		if (!hasLiberty(x, y, opposite)) {
			removeGroup(opposite, x, y);
		}
		this.visited = null;
	}

	// Checks liberty perpendicular directions
	private boolean hasLiberty(int x, int y, State color) {
		if (this.visited.isMarked(x, y)) {
			return false;
		}
		this.visited.mark(x, y);

		if (getState(x, y) != color) {
			return false;
		}

		if (hasEmptyNeighbor(x, y)) {
			return true;
		}

		if (hasLiberty(x - 1, y, color)) {
			return true;
		}
		if (hasLiberty(x + 1, y, color)) {
			return true;
		}
		if (hasLiberty(x, y - 1, color)) {
			return true;
		}
		if (hasLiberty(x, y + 1, color)) {
			return true;
		}

		return false;
	}

	/**
	 * Border cells are OUTSIDE, never EMPTY, so a board edge gives no liberty.
	 */
	private boolean hasEmptyNeighbor(int x, int y) {
		if (isEmptyAt(x - 1, y)) {
			return true;
		}
		
		if (isEmptyAt(x + 1, y)) {
			return true;
		}
		
		if (isEmptyAt(x, y - 1)) {
			return true;
		}
		
		if (isEmptyAt(x, y + 1)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Scans only the interior 1..size and ignores the border.
	 */
	public final boolean isBoardEmpty() {
		for (int y = 1; y <= this.size; y++) {
			for (int x = 1; x <= this.size; x++) {
				if (this.cells[x][y] != State.EMPTY) {
					return false;
				}
			}
		}
		
		return true;
	}

	private boolean isEmptyAt(int x, int y) {
		if (getState(x, y) == State.EMPTY) {
			return true;
		}
		
		return false;
	}

	/**
	 * Clears the group containing (x, y). Each pass empties the cell, counts it, and recurses
	 * left, right and up; it then moves down with y++ in the loop rather than by recursion.
	 * Example: lone black stones at (3,3) and (3,4): (3,3) is emptied and deadBlack rises by one,
	 * y becomes 4, (3,4) is emptied and deadBlack rises again, then (3,5) is not black and the
	 * loop ends.
	 */
	private void removeGroup(State opposite, int x, int y) {
		while (getState(x, y) == opposite) {
			try {
				// The cell just matched a stone colour, so it lies inside the board and the bounds
				// check does not fail here.
				setStoneChecked(x, y, State.EMPTY);
			}
			catch (OutOfBoardSizeException ignored) {}

			if (opposite == State.BLACK)
				this.deadBlack++;
			else if (opposite == State.WHITE)
				this.deadWhite++;
			
			removeGroup(opposite, x - 1, y);
			removeGroup(opposite, x + 1, y);
			removeGroup(opposite, x, y - 1);
			y++;
		}
	}

	public final Point getLastMove() {
		return this.lastMove;
	}

	private void setLastMove(Point lastMove) {
		this.lastMove = Point.copyOf(lastMove);
	}

	public final int getDeadBlack() {
		return this.deadBlack;
	}

	public final int getDeadWhite() {
		return this.deadWhite;
	}

	/**
	 * Any State other than BLACK or WHITE gives 0.
	 */
	private int getCaptured(State color) {
		if (color == State.BLACK) {
			return this.deadBlack;
		}
		else if (color == State.WHITE) {
			return this.deadWhite;
		}

		return 0;
	}

	public final void setDeadBlack(int dead) {
		this.deadBlack = dead;
	}

	public final void setDeadWhite(int dead) {
		this.deadWhite = dead;
	}

	/**
	 * Other states change neither counter.
	 */
	public final void addCaptured(State color) {
		if (color == State.BLACK) {
			this.deadBlack++;
		}
		else if (color == State.WHITE) {
			this.deadWhite++;
		}
	}

	/**
	 * A real point goes through playStone and becomes the last move, and an off-board point is
	 * reported as IllegalMoveException. The turn passes to White even on a pass, and moveNumber is
	 * not changed here.
	 */
	@Override
	public final void playBlack(Point point) throws IllegalMoveException {
		if (!isPass(point)) {
			try {
				playStone(point.x, point.y, State.BLACK);
			}
			catch (OutOfBoardSizeException ex) {
				throw new IllegalMoveException("Illegal move: " + point);
			}
			setLastMove(point);
		}
		else {
			// A pass marks no stone: (0, 0) is the pass marker for a Point.
			setLastMove(Point.of(0, 0));
		}
		this.lastPlayed = Color.BLACK;
		this.nextToPlay = Color.WHITE;
	}

	/**
	 * Same steps as playBlack with the colours swapped.
	 */
	@Override
	public final void playWhite(Point point) throws IllegalMoveException {
		if (!isPass(point)) {
			try {
				playStone(point.x, point.y, State.WHITE);
			}
			catch (OutOfBoardSizeException ex) {
				throw new IllegalMoveException("Illegal move: " + point);
			}
			setLastMove(point);
		}
		else {
			// A pass marks no stone: (0, 0) is the pass marker for a Point.
			setLastMove(Point.of(0, 0));
		}
		this.lastPlayed = Color.WHITE;
		this.nextToPlay = Color.BLACK;
	}

	@Override
	public final void disableValidation() {
		this.validate = false;
	}

	/**
	 * Setup placement: unlike playBlack there is no capture, no liberty check and no turn change.
	 */
	@Override
	public final void setBlack(Point point) throws OutOfBoardSizeException {
		setStone(point, State.BLACK);
	}

	@Override
	public final void setEmpty(Point point) throws OutOfBoardSizeException {
		setStone(point, State.EMPTY);
	}

	@Override
	public final void setWhite(Point point) throws OutOfBoardSizeException {
		setStone(point, State.WHITE);
	}

	public final Color getNextToPlay() {
		return this.nextToPlay;
	}

	public final void setTurn(Color nextToPlay) {
		this.nextToPlay = nextToPlay;
	}

	public final Color getLastPlayed() {
		return this.lastPlayed;
	}

	public final void setValidate(boolean validate) {
		this.validate = validate;
	}

	public final int getBoardSize() {
		return this.size;
	}

	public final int getMoveNumber() {
		return this.moveNumber;
	}

	@Override
	public final void setMoveNumber(int moveNumber) {
		this.moveNumber = moveNumber;
	}

	private boolean isPass(Point point) {
		return isPassMove(this.size, point);
	}

	/**
	 * A null point is a pass on any board. (20, 20) counts as a pass only when the board is at
	 * most 19 wide, because on a larger board it is a real point. Example: size 19 with (20, 20)
	 * gives true; size 21 with (20, 20) gives false.
	 */
	private static boolean isPassMove(int boardSize, Point p) {
		if (p == null) {
			return true;
		}

		if ((boardSize > 19) || (p.x != 20) || (p.y != 20)) {
			return false;
		}

		return true;
	}

	@Deprecated
	private Set<Point> diffPoints(GobanState other) {
		Set<Point> diffs = new HashSet<Point>();

		return collectDiff(other, diffs);
	}

	/**
	 * Adds every interior point whose cell differs, or every point when the sizes differ; the size
	 * test comes first, so other.cells is only indexed when both grids are the same size. Both
	 * last moves are added too, even when their cells match.
	 */
	private Set<Point> collectDiff(GobanState other, Set<Point> diffs) {
		for (int y = 1; y <= this.size; y++) {
			for (int x = 1; x <= this.size; x++) {
				if ((this.size != other.size) || (this.cells[x][y] != other.cells[x][y])) {
					diffs.add(Point.of(x, y));
				}
			}
		}
		
		if (this.lastMove != null) {
			diffs.add(this.lastMove);
		}
		
		if (other.lastMove != null) {
			diffs.add(other.lastMove);
		}

		return diffs;
	}

	/**
	 * Compares only the cells, borders included; captures, turn and last move are ignored.
	 */
	public final boolean sameBoard(GobanState other) {
		if (other == null) {
			return false;
		}

		if (this.size != other.size) {
			return false;
		}

		if (Arrays.deepEquals(this.cells, other.cells)) {
			return true;
		}
		
		return false;
	}

	@Override
	public final void setNextToPlay(Color color) {
		this.nextToPlay = color;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(2048);
		String newLine = System.getProperty("line.separator");

		sb.append(newLine);
		// hashCode is not overridden in this class, so the hex value tells instances apart in the
		// dump.
		sb.append(Integer.toHexString(hashCode()));

		sb.append(": boardSize=").append(this.size);
		sb.append(", lastMove=").append(this.lastMove);
		sb.append(", deadBlack=").append(this.deadBlack);
		sb.append(", deadWhite=").append(this.deadWhite);
		sb.append(", next=").append(this.nextToPlay);
		sb.append(newLine);

		// with padding for easy viewing
		for (int y = 0; y < this.size + 2; y++) {
			for (int x = 0; x < this.size + 2; x++) {
				sb.append(getState(x, y).symbol());
			}
			
			sb.append(newLine);
		}

		return sb.toString();
	}

}
