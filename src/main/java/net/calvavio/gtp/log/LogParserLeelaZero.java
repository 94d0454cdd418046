/*
 * Runs the parent's parsing first and then makes its own pass with a simpler pattern that needs
 * only a move, visits, a V percentage and a PV.
 */
package net.calvavio.gtp.log;

import java.util.List;
import java.util.regex.Pattern;

public class LogParserLeelaZero<L extends MoveLog<C>, C extends Candidate>
extends LogParserLeela<L, C> {

	public LogParserLeelaZero(ParserFactory<L, C> factory) {
		super(factory);
	}

	private static final Pattern analysisPattern = Pattern.compile("\\s*([A-Z0-9]+)\\s*->\\s*(\\d+)\\s*\\(V:\\s*([0-9.]+)%\\).*PV:\\s*([A-Z0-9\\s]+)");

	@Override
	public final void fillLog(L log, List<String> lines) {
		super.fillLog(log, lines);
		for (final var line : lines) {
			// Reaching this marker drops every candidate added so far, including those from the
			// parent pass, so only lines after the last marker count.
			if (line.startsWith("Thinking at most")) {
				log.clearCandidates();
			} else {
				final var analysis = analysisPattern.matcher(line);
				if (analysis.find()) {
					C can = getFactory().createCandidate();
					can.setLogId(log.getLogId());
					can.setBlack(log.isBlack());
					can.setMove(analysis.group(1));
					can.setVisits(analysis.group(2));
					can.setRate(analysis.group(3));
					can.addMoves(analysis.group(4).split("\\s"));
					log.addCandidate(can);
				}
			}
		}
	}
}
