/*
 * Holds a game result as separate boolean flags for the outcome and for how it was decided, plus a
 * score; the setters keep no link between flags, so the caller sets each one it needs.
 */
package net.calvavio.board;

/**
 * A game result as flags and a score, the form ResultFormatter reads and writes.
 */
public class ResultBean {

	private boolean blackWin;
	private boolean whiteWin;
	private boolean jigo;
	private boolean unknown;
	/**
	 * Named voidResult because void is a Java keyword; it is read through isVoid.
	 */
	private boolean voidResult;
	private boolean byScore;
	private boolean byResign;
	private boolean byTime;
	private boolean byForfeit;
	/**
	 * Size of the win, with no sign, since the winner comes from the flags; BoardEvaluator turns a
	 * margin of -6.5 into whiteWin, byScore and score 6.5.
	 */
	private float score;

	public boolean isBlackWin() {
		return blackWin;
	}

	public void setBlackWin(boolean blackWin) {
		this.blackWin = blackWin;
	}

	public boolean isWhiteWin() {
		return whiteWin;
	}

	public void setWhiteWin(boolean whiteWin) {
		this.whiteWin = whiteWin;
	}

	public boolean isJigo() {
		return jigo;
	}

	public void setJigo(boolean jigo) {
		this.jigo = jigo;
	}

	public boolean isUnknown() {
		return unknown;
	}

	public void setUnknown(boolean unknown) {
		this.unknown = unknown;
	}

	public boolean isVoid() {
		return voidResult;
	}

	public void setVoid(boolean voidResult) {
		this.voidResult = voidResult;
	}

	public boolean isByScore() {
		return byScore;
	}

	public void setByScore(boolean byScore) {
		this.byScore = byScore;
	}

	public boolean isByResign() {
		return byResign;
	}

	public void setByResign(boolean byResign) {
		this.byResign = byResign;
	}

	public boolean isByTime() {
		return byTime;
	}

	public void setByTime(boolean byTime) {
		this.byTime = byTime;
	}

	public boolean isByForfeit() {
		return byForfeit;
	}

	public void setByForfeit(boolean byForfeit) {
		this.byForfeit = byForfeit;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}
}
