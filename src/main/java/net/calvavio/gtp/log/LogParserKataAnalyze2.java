/*
 * Reads the same "info" fragments as its parent but searches for each field on its own, so fields
 * may come in any order and missing ones stay unset. Any fragment that names a move yields a
 * candidate.
 */
package net.calvavio.gtp.log;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogParserKataAnalyze2<L extends MoveLog<C>, C extends Candidate>
extends LogParserKataAnalyze<L, C> {

	public LogParserKataAnalyze2(ParserFactory<L, C> factory) {
		super(factory);
	}

	/**
	 * Each pattern is searched anywhere in the fragment, and the first match wins.
	 */
	private static final Pattern movePattern = Pattern.compile("move ([A-Z]\\d{1,2})");
	private static final Pattern visitsPattern = Pattern.compile("visits (\\d+)");
	private static final Pattern winratePattern = Pattern.compile("winrate ([\\d.]+)");
	private static final Pattern scoreStdevPattern = Pattern.compile("scoreStdev ([\\d.]+)");
	private static final Pattern scoreLeadPattern = Pattern.compile("scoreLead ([\\d.-]+)");
	private static final Pattern scoreMeanPattern = Pattern.compile("scoreMean ([\\d.-]+)");
	/**
	 * The space after each move is optional, so a pv that ends a line without a trailing space is
	 * still read.
	 */
	private static final Pattern pvPattern = Pattern.compile("pv (([A-Z]\\d{1,2} ?)+)");

	@Override
	public final void fillLog(L log, List<String> lines) {
		// Only the lines are kept from the parent: its single-pattern pass would give a move twice.
		log.setLines(lines);
		for (final var line : lines) {
			final var split = line.split("info");
			for (final var info : split) {
				// A fragment without a move adds nothing.
				if (!movePattern.matcher(info).find()) {
					continue;
				}
				// Fields whose pattern is not found stay as the factory created them.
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
					// The fraction becomes a percent, so 0.5 gives 50.
					can.setRate(Float.parseFloat(m.group(1)) * 100);
				}
				// The score lead is preferred, and the mean is used only when no lead is present.
				if ((m = scoreLeadPattern.matcher(info)).find()) {
					can.setScore(m.group(1));
				} else if ((m = scoreMeanPattern.matcher(info)).find()) {
					can.setScore(m.group(1));
				}
				if ((m = scoreStdevPattern.matcher(info)).find()) {
					can.setStdev(m.group(1));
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
			can.setRate(Float.parseFloat(m.group(1)) * 100);
		}
		if ((m = scoreLeadPattern.matcher(info)).find()) {
			can.setScore(m.group(1));
		} else if ((m = scoreMeanPattern.matcher(info)).find()) {
			can.setScore(m.group(1));
		}
		if ((m = scoreStdevPattern.matcher(info)).find()) {
			can.setStdev(m.group(1));
		}
		if ((m = pvPattern.matcher(info)).find()) {
			can.addMoves(m.group(1).split("\\s"));
		}
	}
}
