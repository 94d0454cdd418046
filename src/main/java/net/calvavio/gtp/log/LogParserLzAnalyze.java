/*
 * Splits each trimmed line on "info" and reads fragments that hold move, visits, win rate, prior,
 * lcb, order and pv in exactly that order.
 */
package net.calvavio.gtp.log;

import java.util.List;
import java.util.regex.Pattern;

public class LogParserLzAnalyze<L extends MoveLog<C>, C extends Candidate>
extends AbstractLogParser<L, C> {

	public LogParserLzAnalyze(ParserFactory<L, C> factory) {
		super(factory);
	}

	/**
	 * All numbers are integers, and the pv must end with a space, so a fragment whose last move
	 * ends the line does not match.
	 */
	private static final Pattern analysisPattern = Pattern.compile(" *move ([A-Z]\\d{1,2}) visits (\\d+) winrate (\\d+) prior (\\d+) lcb (\\d+) order (\\d+) pv (([A-Z]\\d{1,2} )+)");

	@Override
	public void fillLog(L log, List<String> lines) {
		super.fillLog(log, lines);
		for (final var line : lines) {
			final var split = line.trim().split("info");
			for (final var info : split) {
				final var m = analysisPattern.matcher(info);
				if (m.find()) {
					C can = getFactory().createCandidate();
					can.setLogId(log.getLogId());
					can.setBlack(log.isBlack());
					can.setMove(m.group(1));
					// The win rate comes in hundredths of a percent, so 5234 becomes 52.34.
					can.setRate(Integer.parseInt(m.group(3)) / 100f);
					can.setVisits(m.group(2));
					can.addMoves(m.group(7).split("\\s")); // Assume there is always a space at the end.
					log.addCandidate(can);
				}
			}
		}
	}
}
