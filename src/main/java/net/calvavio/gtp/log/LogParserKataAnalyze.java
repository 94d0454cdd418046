/*
 * Splits each line on the word "info" and turns every fragment that matches one fixed field order
 * into a candidate.
 */
package net.calvavio.gtp.log;

import java.util.List;
import java.util.regex.Pattern;

public class LogParserKataAnalyze<L extends MoveLog<C>, C extends Candidate>
extends AbstractLogParser<L, C> {

	public LogParserKataAnalyze(ParserFactory<L, C> factory) {
		super(factory);
	}

	/**
	 * Fields must appear in exactly this order. A fragment missing any of them, or whose pv does
	 * not end in a space, is skipped. Group 9 is the whole pv.
	 */
	private static final Pattern infoPattern = Pattern.compile(".*move ([A-Z]\\d{1,2}) visits (\\d+) .* winrate ([\\d.]+) scoreMean ([\\d.-]+) scoreStdev ([\\d.]+) prior ([\\d.]+) lcb ([\\d.]+) .* order (\\d+) pv (([A-Z]\\d{1,2} )+)");

	@Override
	public void fillLog(L log, List<String> lines) {
		super.fillLog(log, lines);
		for (final var line : lines) {
			final var split = line.split("info");
			for (final var info : split) {
				final var m = infoPattern.matcher(info);
				if (m.find()) {
					C can = getFactory().createCandidate();
					can.setLogId(log.getLogId());
					can.setBlack(log.isBlack());
					can.setMove(m.group(1));
					can.setVisits(m.group(2));
					// The win rate arrives as a fraction, so 0.523 becomes 52.3.
					can.setRate(Float.parseFloat(m.group(3)) * 100);
					can.setScore(m.group(4));
					can.setStdev(m.group(5));
					can.addMoves(m.group(9).split("\\s")); // Assume there is always a space at the end.
					log.addCandidate(can);
				}
			}
		}
	}
}
