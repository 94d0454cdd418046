package net.calvavio.gtp.log;

import java.util.ArrayList;
import java.util.List;

/**
 * One engine log: its id, the side it was taken for, its raw lines and the candidate moves a
 * parser read from them. A caller may use it as it is or extend it.
 */
public class MoveLog<C extends Candidate> {
	private String logId;
	private boolean black;
	private List<String> lines = new ArrayList<>();
	private final List<C> candidates = new ArrayList<>();

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public boolean isBlack() {
		return black;
	}

	public void setBlack(boolean black) {
		this.black = black;
	}

	public List<String> getLines() {
		return lines;
	}

	/**
	 * The lines are copied, since the parser clears its buffer after the log is built.
	 */
	public void setLines(List<String> lines) {
		this.lines = new ArrayList<>(lines);
	}

	public void addCandidate(C candidate) {
		candidates.add(candidate);
	}

	public void clearCandidates() {
		candidates.clear();
	}

	/**
	 * A sorted copy in the candidates' natural order, which AbstractCandidate defines as most
	 * visits first, then highest rate.
	 */
	public List<C> getCandidates() {
		final List<C> sorted = new ArrayList<>(candidates);
		sorted.sort(null);
		return sorted;
	}
}
