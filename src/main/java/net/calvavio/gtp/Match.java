package net.calvavio.gtp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import net.calvavio.gtp.engine.Engine;
import net.calvavio.sgf.Sgf;

/**
 * Match object. Hold setup commands for the GTP engine.
 */
public class Match implements Serializable {

	private static final long serialVersionUID = -2571271772424630320L;

	//-- fields
	private  final Engine mBlackPlayer;
	private  final Engine mWhitePlayer;
	private  final int mBoardSize;
	private  final int mHandicap;
	private  final float mKomi;
	private  final Handicap mHandicapType;
	private  final List<GtpCommand> mSetupCommands;
	private  final List<GtpCommand> mExtraCommands;
	private boolean mResumed;
	/**
	 * Defaults to false, so the controller asks white for the first move unless this is set.
	 */
	private boolean blackToMove;

	/**
	 * handicap type.
	 */
	public enum Handicap {
		FIXED, FREE,
	}

	//-- ctor
	private Match(Engine black
			, Engine white
			, int boardSize
			, int handicap
			, float komi
			, Handicap handicapType) {
		this.mBlackPlayer = black;
		this.mWhitePlayer = white;
		this.mBoardSize = boardSize;
		this.mHandicap = handicap;
		this.mKomi = komi;
		this.mHandicapType = handicapType;

		// Setup commands are queued in this fixed order: name, version, boardsize, komi. Both
		// engines receive the same list. For example, board size 19 with komi 6.5 queues
		// "boardsize 19" and then "komi 6.5".
		mSetupCommands = new ArrayList<GtpCommand>();
		mSetupCommands.add(new GtpCommand("name"));
		mSetupCommands.add(new GtpCommand("version"));
		mSetupCommands.add(new GtpCommand("boardsize " + boardSize));
		mSetupCommands.add(new GtpCommand("komi " + komi));

		mExtraCommands = new ArrayList<GtpCommand>();

	}

	private void addSetupCommand(GtpCommand cmd) {
		this.mSetupCommands.add(cmd);
	}

	/**
	 * Returns the live list rather than a copy, so a caller's changes alter what is sent to the
	 * engines.
	 */
	public final List<GtpCommand> getSetupCommands() {
		return mSetupCommands;
	}

	private void addExtraCommand(GtpCommand cmd) {
		this.mExtraCommands.add(cmd);
	}

	public final List<GtpCommand> getExtraCommands() {
		return mExtraCommands;
	}

	/**
	 * @return true if the node turn is black.
	 */
	public final boolean isBlackToMove() {
		return blackToMove;
	}
	public final void setBlackToMove(boolean blackTurn) {
		this.blackToMove = blackTurn;
	}

	//-- getter

	/**
	 * @return the black player information.
	 */
	public final Engine getBlackPlayer() {
		return mBlackPlayer;
	}

	/**
	 * @return the white player information.
	 */
	public final Engine getWhitePlayer() {
		return mWhitePlayer;
	}

	/** @return komi */
	public final float getKomi() {
		return mKomi;
	}

	/** @return handicap */
	public final int getHandicap() {
		return mHandicap;
	}

	/** @return board size */
	public final int getBoardSize() {
		return mBoardSize;
	}

	/**
	 * @return true if there aren't handicap stones.
	 */
	private boolean isNoHandicap() {
		// A handicap of 0 or 1 places no stones; stones start at 2.
		return (mHandicap < 2);
	}

	/**
	 * @return the handicap type.
	 */
	public final Handicap getHandicapType() {
		return mHandicapType;
	}

	@Override
	public String toString() {
		return "Match [mBlackPlayer=" + mBlackPlayer + ", mWhitePlayer=" + mWhitePlayer + ", mBoardSize="
				+ mBoardSize + ", mHandicap=" + mHandicap + ", mKomi=" + mKomi + ", mHandicapType=" + mHandicapType
				+ ", mSetupCommands=" + mSetupCommands + ", mExtraCommands=" + mExtraCommands + "]";
	}

	/**
	 * Describe whether resume an old game.
	 */
	public final boolean isResumed() {
		return mResumed;
	}
	private void setResumed(boolean resumed) {
		this.mResumed = resumed;
		// clear_board is appended only for a new game, after the base setup commands, so a resumed
		// game never clears the board. Each call with false appends another clear_board.
		if (!mResumed) {
			mSetupCommands.add(new GtpCommand("clear_board"));
		}
	}

	/**
	 * Builder for Match.
	 */
	public static class MatchBuilder {

		private Engine blackPlayer;
		private Engine whitePlayer;
		private int boardSize;
		private int handicap;
		private float komi;
		private Handicap handicapType;


		/**
		 * Build a match instance.
		 * @return
		 */
		public Match build() {
			return new Match(blackPlayer, whitePlayer, boardSize, handicap, komi, handicapType);
		}


		/**
		 * set the black engine.
		 *
		 * @param blackPlayer
		 * @return
		 */
		public MatchBuilder setBlackPlayer(Engine blackPlayer) {
			this.blackPlayer = blackPlayer;
			return this;
		}


		/**
		 * set the white engine.
		 *
		 * @param whitePlayer
		 * @return
		 */
		public MatchBuilder setWhitePlayer(Engine whitePlayer) {
			this.whitePlayer = whitePlayer;
			return this;
		}


		/**
		 * set the board size. 1 &lt;= boardsize &lt;= 19.
		 * @param boardSize board size
		 * @return
		 */
		public MatchBuilder setBoardSize(int boardSize) {
			// Accepts 1 to 19 only. Zero, negatives and anything over 19 throw before the field
			// changes, so the builder keeps its previous size.
			if (boardSize <= 0 || boardSize > 19)
				throw new IllegalArgumentException("unsupported boardsize = " + boardSize);
			this.boardSize = boardSize;
			return this;
		}


		/**
		 * set the handicap number.
		 * @param handicap number of the handicap stones
		 * @return
		 */
		public MatchBuilder setHandicap(int handicap) {
			this.handicap = handicap;
			return this;
		}


		/**
		 * set the komi number.
		 * @param komi komi
		 * @return
		 */
		public MatchBuilder setKomi(float komi) {
			this.komi = komi;
			return this;
		}


		/**
		 * set the handicap type.
		 * @param type handicap type.
		 * @return
		 */
		public MatchBuilder setHandicapType(Handicap type) {
			this.handicapType = type;
			return this;
		}


		/**
		 * Defaults are a 19 board, komi 6.5 and FIXED handicap. Handicap stays 0 and both players
		 * stay null.
		 */
		public MatchBuilder() {
			boardSize = Sgf.DEFAULT_BOARD_SIZE;
			komi = 6.5F;
			handicapType = Handicap.FIXED;
		}

		private int width;

		private int height;


		private MatchBuilder(int width, int height) {
			this.width  = width;
			this.height = height;
		}

		/**
		 * @return width
		 */
		public int getWidth() {
			return width;
		}

		/**
		 * @return height
		 */
		public int getHeight() {
			return height;
		}


		/**
		 * Hash and equality use only width and height; the match settings take no part.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + height;
			result = prime * result + width;
			return result;
		}


		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			MatchBuilder other = (MatchBuilder) obj;
			if (height != other.height) {
				return false;
			}
			if (width != other.width) {
				return false;
			}
			return true;
		}


		@Override
		public String toString() {
			return "Dimension [width=" + width + ", height=" + height + "]";
		}


	}

	/**
	 * Writes the same field as setBlackToMove.
	 */
	private void setNextTurnBlack(boolean nextTurnBlack) {
		this.blackToMove = nextTurnBlack;
	}
}
