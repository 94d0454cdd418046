/*
 * Holds the state every concrete candidate shares: the side flag and the sequence of moves that
 * follows the candidate. It also provides string setters that parse text and pass the number to
 * the typed setters left to subclasses. Candidates order by visits, most first, with rate breaking
 * ties, so sorting a list puts the most-visited line at the front.
 */
package net.calvavio.gtp.log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractCandidate implements Comparable<Object>, Candidate {
	private boolean black;
	private final List<String> sequence = new ArrayList<>();

	/**
	 * The result is negative when this candidate has more visits, so it sorts first. With equal
	 * visits the rate difference is scaled by 10000 before truncation, so rates 52.3 and 52.1 give
	 * (52.1-52.3)*10000 = -2000 and the higher rate leads; differences below 0.0001 count as
	 * equal.
	 */
	private int compareWith(Candidate other) {
		if ((other.getVisits() - getVisits()) != 0) {
			return other.getVisits() - getVisits();
		} else {
			return (int)((other.getRate() - getRate()) * 10000);
		}
	}

	@Override
	public final boolean isBlack() {
		return black;
	}

	@Override
	public final void setBlack(boolean black) {
		this.black = black;
	}

	/**
	 * Text that does not parse, such as an empty field, is printed to stderr and leaves visits
	 * unchanged; the three setters below behave the same way.
	 */
	@Override
	public final void setVisits(String visits) {
		try {
			setVisits(Integer.parseInt(visits));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void setRate(String rate) {
		try {
			setRate(Float.parseFloat(rate));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void setScore(String score) {
		try {
			setScore(Float.parseFloat(score));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void setStdev(String stdev) {
		try {
			setStdev(Float.parseFloat(stdev));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final List<String> getSequence() {
		return sequence;
	}

	/**
	 * Blank pieces are dropped, so splitting "D4 Q16 " on whitespace adds only D4 and Q16. Moves
	 * are appended after any already held.
	 */
	@Override
	public final void addMoves(String[] moves) {
		Arrays.stream(moves).forEach(str -> {
			final var move = str.trim();
			if (!move.isEmpty()) {
				sequence.add(move);
			}
		});
	}

	@Override
	public String toString() {
		return "AbstractCandidate [mNextMove=" + getNextMove() + ", mVisits=" + getVisits() + ", mRate=" + getRate()
				+ ", mScore=" + getScore() + ", mSequenceString=" + sequence + ", mBlack=" + black + "]";
	}

	@Override
	public int compareTo(Object o) {
		Candidate other = (Candidate)o;
		return compareWith(other);
	}
}
