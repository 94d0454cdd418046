/*
 * Reads one candidate per line shaped as a move, "->" and a visit count, followed by percentage
 * fields and a PV. It drops the candidates gathered so far whenever a line marks a new summary.
 */
package net.calvavio.gtp.log;

import java.util.List;
import java.util.regex.Pattern;

public class LogParserLeela<L extends MoveLog<C>, C extends Candidate>
extends AbstractLogParser<L, C> {
	public LogParserLeela(ParserFactory<L, C> factory) {
		super(factory);
	}

	/**
	 * The W field is optional. Group 6, the R or V percentage, becomes the rate, and group 8 is
	 * the PV; the U and N values are matched but not stored.
	 */
	private static final Pattern analysisPattern = Pattern.compile("\\s*([A-Za-z0-9]+)\\s*->\\s*(\\d+)\\s*(\\(W:\\s*([0-9.]+)%\\)\\s*)?\\(U:\\s*([0-9.]+)%\\)\\s*\\([RV]:\\s*([0-9.]+)%:\\s*\\d+\\)\\s*\\(N:\\s*([0-9.]+)%\\)\\s*PV:\\s*([A-Za-z0-9\\s]+)");

	@Override
	public void fillLog(L log, List<String> lines) {
		super.fillLog(log, lines);
		for (final var line : lines) {
			// Either marker starts a fresh list, so only candidates after the last marker remain.
			if (line.startsWith("MC winrate=")) {
				log.clearCandidates();
			} else if (line.contains("book moves,")) {
				log.clearCandidates();
			} else {
				final var analysis = analysisPattern.matcher(line);
				if (analysis.find()) {
					C can = getFactory().createCandidate();
					can.setLogId(log.getLogId());
					can.setBlack(log.isBlack());
					can.setMove(analysis.group(1));
					can.setVisits(analysis.group(2));
					can.setRate(analysis.group(6));
					can.addMoves(analysis.group(8).split("\\s"));
					log.addCandidate(can);
				}
			}
		}
	}
}
