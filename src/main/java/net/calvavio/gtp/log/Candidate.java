/*
 * Contract for one analysed move: the move, its visit count, win rate, score and spread, the side
 * and the line of moves after it. Each number has a typed setter and a text setter for raw parsed
 * fields.
 */
package net.calvavio.gtp.log;

import java.util.List;

public interface Candidate {
	int getVisits();
	void setVisits(int visits);
	void setVisits(String visits);
	String getNextMove();
	void setMove(String nextMove);
	String getMoveText();
	void setLogId(String logId);
	List<String> getSequence();
	void addMoves(final String[] moves);
	float getRate();
	void setRate(float rate);
	void setRate(String rate);
	boolean isBlack();
	void setBlack(boolean isBlack);
	float getScore();
	void setScore(float score);
	void setScore(String score);
	float getStdev();
	void setStdev(float stdev);
	void setStdev(String stdev);
}
