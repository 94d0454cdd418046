/*
 * Reads a table-style analysis. Lines before one starting with "total games=" are skipped, and
 * after it each "|"-separated row becomes a candidate.
 */
package net.calvavio.gtp.log;

import java.util.List;

public class LogParserAQ<L extends MoveLog<C>, C extends Candidate>
extends AbstractLogParser<L, C> {

	public LogParserAQ(ParserFactory<L, C> factory) {
		super(factory);
	}

	@Override
	public final void fillLog(L log, List<String> lines) {
		super.fillLog(log, lines);
		boolean start = false;
		for (final var line : lines) {
			if (!start) {
				if (line.startsWith("total games=")) {
					start = true;
				}
			} else {
				// A header row starts a new table, so only the rows of the last table remain.
				if (line.startsWith("|move|")) {
					log.clearCandidates();
				} else if (line.startsWith("|")) {
					C can = getFactory().createCandidate();
					can.setLogId(log.getLogId());
					can.setBlack(log.isBlack());
					// After the empty field before the first "|", column 1 is the move, 2 the
					// visits, 3 the rate and 7 the line, whose moves are joined by "->".
					final var arr = line.split("\\|");
					can.setMove(arr[1].trim());
					can.setVisits(arr[2].trim());
					can.setRate(arr[3].trim());
					can.addMoves(arr[7].split("->"));
					log.addCandidate(can);
				}
			}
		}
	}
}
