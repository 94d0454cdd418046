/*
 * Like its parent, splits trimmed lines on "info", but searches for move, visits, win rate and pv
 * separately, so extra or reordered fields do not stop a fragment from being read.
 */
package net.calvavio.gtp.log;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogParserLzAnalyze2<L extends MoveLog<C>, C extends Candidate>
extends LogParserLzAnalyze<L, C> {

	public LogParserLzAnalyze2(ParserFactory<L, C> factory) {
		super(factory);
	}

	private static final Pattern movePattern = Pattern.compile("move ([A-Z]\\d{1,2})");
	private static final Pattern visitsPattern = Pattern.compile("visits (\\d+)");
	private static final Pattern winratePattern = Pattern.compile("winrate (\\d+)");
	/**
	 * The space after each move is optional, so a pv with no trailing space still matches.
	 */
	private static final Pattern pvPattern = Pattern.compile("pv (([A-Z]\\d{1,2} ?)+)");

	@Override
	public final void fillLog(L log, List<String> lines) {
		// Only the lines are kept from the parent: its strict pass would give each move twice.
		log.setLines(lines);
		for (final var line : lines) {
			final var split = line.trim().split("info");
			for (final var info : split) {
				// A fragment without a move adds nothing.
				if (!movePattern.matcher(info).find()) {
					continue;
				}
				// A fragment without visits or win rate still gives a candidate, with those fields
				// left as the factory created them.
				final var can = getFactory().createCandidate();
				can.setLogId(log.getLogId());
				can.setBlack(log.isBlack());
				Matcher m;
				if ((m = movePattern.matcher(info)).find()) {
					can.setMove(m.group(1));
				}
				if ((m = visitsPattern.matcher(info)).find()) {
					can.setVisits(m.group(1));
				}
				if ((m = winratePattern.matcher(info)).find()) {
					// The value is in hundredths, so 4875 becomes 48.75.
					can.setRate(Integer.parseInt(m.group(1)) / 100f);
				}
				if ((m = pvPattern.matcher(info)).find()) {
					can.addMoves(m.group(1).split("\\s"));
				}
				log.addCandidate(can);
			}
		}
	}

	/**
	 * Runs the same field searches as fillLog on a candidate the caller supplies.
	 */
	private static void parseInfo(Candidate can, String info) {
		Matcher m;
		if ((m = movePattern.matcher(info)).find()) {
			can.setMove(m.group(1));
		}
		if ((m = visitsPattern.matcher(info)).find()) {
			can.setVisits(m.group(1));
		}
		if ((m = winratePattern.matcher(info)).find()) {
			can.setRate(Integer.parseInt(m.group(1)) / 100f);
		}
		if ((m = pvPattern.matcher(info)).find()) {
			can.addMoves(m.group(1).split("\\s"));
		}
	}
}
