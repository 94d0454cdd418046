package net.calvavio.gtp.log;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogParserLzAnalyze2<L extends MoveLog<C>, C extends Candidate>
extends LogParserLzAnalyze<L, C> {

	public LogParserLzAnalyze2(ParserFactory<L, C> factory) {
		super(factory);
	}

	/**
	 * Each pattern is searched on its own, so field order doesn't matter. A missing field leaves
	 * the candidate's default value.
	 */
	private static final Pattern movePattern = Pattern.compile("move ([A-Z]\\d{1,2})");
	private static final Pattern visitsPattern = Pattern.compile("visits (\\d+)");
	private static final Pattern winratePattern = Pattern.compile("winrate (\\d+)");
	/**
	 * The optional space lets the final pv move end the fragment.
	 */
	private static final Pattern pvPattern = Pattern.compile("pv (([A-Z]\\d{1,2} ?)+)");

	@Override
	public final void fillLog(L log, List<String> lines) {
		// The parent's strict pattern runs first over the same lines, and these candidates are
		// appended after its results.
		super.fillLog(log, lines);
		for (final var line : lines) {
			final var split = line.trim().split("info");
			for (final var info : split) {
				// A candidate is added for every fragment, even one with no recognised field.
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
					// 5230 becomes 52.3.
					can.setRate(Integer.parseInt(m.group(1)) / 100f);
				}
				if ((m = pvPattern.matcher(info)).find()) {
					can.addMoves(m.group(1).split("\\s"));
				}
				log.addCandidate(can);
			}
		}
	}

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
