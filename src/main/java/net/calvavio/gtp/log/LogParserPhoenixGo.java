/*
 * Reads lines that report a move with its win rate and simulation count. It skips the first such
 * line and turns each later one into a candidate whose line holds only that move.
 */
package net.calvavio.gtp.log;

import java.util.List;
import java.util.regex.Pattern;

public class LogParserPhoenixGo<L extends MoveLog<C>, C extends Candidate>
extends AbstractLogParser<L, C> {

	public LogParserPhoenixGo(ParserFactory<L, C> factory) {
		super(factory);
	}

	/**
	 * Group 2 is the two-letter coordinate, group 3 the win-rate text before "%", and group 4 the
	 * simulation count used as visits.
	 */
	private static final Pattern movePattern = Pattern.compile("(\\d+)th move\\([bw]\\): ([a-z]{2}), winrate=([^%]+)%,.*sims=(\\d+),.*");
	private static final Pattern coordPattern = Pattern.compile("^[a-z]{2}$");

	@Override
	public final void fillLog(L log, List<String> lines) {
		super.fillLog(log, lines);
		boolean first = true;
		for (final var line : lines) {
			final var m = movePattern.matcher(line);
			if (m.find()) {
				// The first matching line never becomes a candidate.
				if (first) {
					first = false;
					continue;
				}
				final var nextMoveOrig = m.group(2);
				final var nextMove = convertCoordinate(nextMoveOrig);
				C can = getFactory().createCandidate();
				can.setLogId(log.getLogId());
				can.setBlack(log.isBlack());
				can.setMove(nextMove);
				can.setVisits(m.group(4));
				can.setRate(m.group(3));
				can.addMoves(new String[] { nextMove });
				log.addCandidate(can);
			}
		}
	}

	// Converts a two-letter coordinate such as "dd" to letter-number form, skipping the letter I.
	private static String convertCoordinate(final String src) {
		final var matcher = coordPattern.matcher(src);
		if (matcher.find()) {
			final var cx = src.charAt(0);
			final var cy = src.charAt(1);
			// Letters from "i" onward shift one further, so "dd" gives D4 and "jj" gives K10.
			final var x = (char)(cx < 'i' ? cx + 'A' - 'a' : cx + 'A' - 'a' + 1);
			final var y = cy - 'a' + 1;
			return "" + x + y;
		} else {
			// Any text that is not exactly two lowercase letters is returned unchanged.
			return src;
		}
	}
}
