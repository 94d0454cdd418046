/*
 * Ignores output until a line starting with "---", then reads each line shaped as a move, a score
 * in parentheses, a visit count after N and the line of moves after "--".
 */
package net.calvavio.gtp.log;

import java.util.List;
import java.util.regex.Pattern;

public class LogParserKatago<L extends MoveLog<C>, C extends Candidate>
extends AbstractLogParser<L, C> {

	public LogParserKatago(ParserFactory<L, C> factory) {
		super(factory);
	}

	/**
	 * Group 2, the value before "c", is matched but not stored; group 3, inside the parentheses,
	 * becomes the score.
	 */
	private static final Pattern analysisPattern = Pattern.compile("^([A-Z]\\d{1,2}) *:.* +S +(-?[\\d.]+)c +\\( *([-+\\d.]+)\\) +.* +N +(\\d+) +-- +([A-Z0-9 ]+)");

	@Override
	public final void fillLog(L log, List<String> lines) {
		super.fillLog(log, lines);
		boolean start = false;
		for (final var line : lines) {
			// The marker line itself is also tested against the pattern.
			if (start || line.startsWith("---")) {
				start = true;
				final var analysis = analysisPattern.matcher(line);
				if (analysis.find()) {
					C can = getFactory().createCandidate();
					can.setLogId(log.getLogId());
					can.setBlack(log.isBlack());
					can.setMove(analysis.group(1));
					can.setScore(analysis.group(3));
					// No win rate is parsed here, so every candidate gets a fixed 50.
					can.setRate(50f);
					can.setVisits(analysis.group(4));
					can.addMoves(analysis.group(5).split("\\s"));
					log.addCandidate(can);
				}
			}
		}
	}
}
