/*
 * Checks that Move.createParserForName picks a log parser by engine name, and that each parser
 * turns that engine's output lines into candidates. Each helper builds a parser around FACTORY,
 * feeds the lines through addLine in order and then calls takeLog(true). That call returns a Log
 * holding the raw lines and the candidates, ordered by visits, with ties going to the higher rate.
 * Cand and Log are the caller-side types the parsers fill through the factory.
 */
package net.calvavio.gtp.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.calvavio.gtp.Move;

class LogParserTest {
	/** A caller's own candidate and log types, as a ParserFactory hands them in. */
	static class Cand extends AbstractCandidate {
		String move;
		int visits;
		float rate, score, stdev;

		public int getVisits() { return visits; }
		public void setVisits(int visits) { this.visits = visits; }
		public String getNextMove() { return move; }
		public void setMove(String nextMove) { move = nextMove; }
		public String getMoveText() { return move; }
		public void setLogId(String logId) { }
		public float getRate() { return rate; }
		public void setRate(float rate) { this.rate = rate; }
		public float getScore() { return score; }
		public void setScore(float score) { this.score = score; }
		public float getStdev() { return stdev; }
		public void setStdev(float stdev) { this.stdev = stdev; }
	}

	static class Log extends MoveLog<Cand> {
	}

	/**
	 * The parsers get each new Log and each new Cand from these two methods, so every parse yields
	 * fresh objects of the test's own types.
	 */
	static final ParserFactory<Log, Cand> FACTORY = new ParserFactory<>() {
		public Log create() { return new Log(); }
		public Cand createCandidate() { return new Cand(); }
	};

	/**
	 * The lines go to the parser one by one in the order given, and the log is taken only after
	 * the last one.
	 */
	private static Log take(String engine, String... lines) {
		final LogParser<Log, Cand> parser = Move.createParserForName(engine, FACTORY);
		for (final var line : lines) {
			parser.addLine(line);
		}
		return parser.takeLog(true);
	}

	private static List<Cand> parse(String engine, String... lines) {
		return take(engine, lines).getCandidates();
	}

	/**
	 * The rate is compared within 0.01, so a parsed 52.299 still matches 52.3. The pv must equal
	 * the given moves exactly and in order.
	 */
	private static void check(Cand c, String move, int visits, float rate, String... pv) {
		assertEquals(move, c.getNextMove());
		assertEquals(visits, c.getVisits());
		assertEquals(rate, c.getRate(), 0.01f);
		assertEquals(List.of(pv), c.getSequence());
	}

	@Test
	void lzAnalyzeOutputGivesSortedCandidates() {
		final LogParser<Log, Cand> parser = Move.createParserForName("lz-analyze", FACTORY);
		// One line carries two info fragments. Q4 comes first in the text, but D4 has more visits
		// (120 > 80), so it comes first. lz-analyze gives winrate in hundredths of a percent, so
		// 5230 becomes 52.3.
		parser.addLine("info move Q4 visits 80 winrate 4800 prior 900 lcb 4700 order 1 pv Q4 D16"
				+ " info move D4 visits 120 winrate 5230 prior 1000 lcb 5100 order 0 pv D4 Q16");
		final Log log = parser.takeLog(true);
		assertEquals("lz-analyze", log.getLogId());
		assertEquals(1, log.getLines().size());
		final List<Cand> cands = log.getCandidates();
		// Each move comes once, with its whole pv.
		assertEquals(2, cands.size());
		check(cands.get(0), "D4", 120, 52.3f, "D4", "Q16");
		check(cands.get(1), "Q4", 80, 48f, "Q4", "D16");
		assertTrue(cands.get(0).isBlack());
		// The buffer is cleared once the log is taken.
		assertTrue(parser.takeLog(false).getLines().isEmpty());
	}

	@Test
	void kataGoReadsFractionRateScoreAndStdev() {
		// KataGo gives winrate as a fraction, so 0.523 becomes 52.3, the same scale as lz-analyze.
		// The "GTP ready" line is kept in the log but adds no candidate.
		final List<Cand> cands = parse("KataGo", "GTP ready, beginning main protocol loop",
				"info move Q4 visits 80 utility -0.1 winrate 0.48 scoreMean -0.5 scoreStdev 20.1 prior 0.1"
						+ " lcb 0.47 order 1 pv Q4 D16 info move D4 visits 120 utility 0.1 winrate 0.523 scoreMean 1.2"
						+ " scoreStdev 18.4 scoreLead 1.5 prior 0.2 lcb 0.51 order 0 pv D4 Q16 Q3");
		// A line or fragment without a move gives no candidate.
		assertEquals(2, cands.size());
		check(cands.get(0), "D4", 120, 52.3f, "D4", "Q16", "Q3");
		// scoreLead wins over scoreMean; scoreMean is used when scoreLead is absent.
		assertEquals(1.5f, cands.get(0).getScore(), 0.001f);
		assertEquals(18.4f, cands.get(0).getStdev(), 0.001f);
		check(cands.get(1), "Q4", 80, 48f, "Q4", "D16");
		assertEquals(-0.5f, cands.get(1).getScore(), 0.001f);
		// Neither the "= " line nor a line that has visits but no "info move" yields a candidate.
		assertTrue(parse("lz-analyze", "= ", "visits 5 winrate 5000").isEmpty());
	}

	@Test
	void kataGoSearchDumpGivesTheRowsAfterTheDashes() {
		// Rows before the dashed line are dropped, so Q4 is lost and only D4 remains. Visits come
		// from N, the score from the bracketed (+1.5), and the pv from the moves after "--".
		final LogParser<Log, Cand> parser = new LogParserKatago<>(FACTORY);
		parser.addLine("Q4 : T -1.0c W -0.5c S -0.2c (+0.1) LCB -3.0c P 5.00% N 10 -- Q4");
		parser.addLine("----------");
		parser.addLine("D4 : T 2.1c W 1.5c S 0.4c (+1.5) LCB -0.5c P 20.00% WF 30.1 PSV 40 N 120 -- D4 Q16 Q3");
		final List<Cand> cands = parser.takeLog(true).getCandidates();
		assertEquals(1, cands.size());
		check(cands.get(0), "D4", 120, 50f, "D4", "Q16", "Q3");
		assertEquals(1.5f, cands.get(0).getScore(), 0.001f);
	}

	@Test
	void leelaMarkersKeepOnlyTheLastBlock() {
		// Double percent signs print one "%". The V field's value is what the parser reads as the
		// rate.
		final String row = " %s ->  %d (W: 50.10%%) (U: 49.00%%) (V: %s%%:  9000) (N: 20.0%%) PV: %s";
		// The "MC winrate" and "book moves" lines each start a new block, so only the rows after
		// the last one (D4 and Q16) survive. Q16 then comes first with 500 visits against 300.
		final List<Cand> cands = parse("Leela 0.11",
				String.format(row, "C3", 900, "40.00", "C3 D4"),
				"MC winrate=0.5123, NN eval=0.50, score=B+1.5",
				String.format(row, "C4", 800, "41.00", "C4"),
				"3 book moves, 2 ...",
				String.format(row, "D4", 300, "55.50", "D4 Q16"),
				String.format(row, "Q16", 500, "52.00", "Q16 D4 Q4"));
		assertEquals(2, cands.size());
		check(cands.get(0), "Q16", 500, 52f, "Q16", "D4", "Q4");
		check(cands.get(1), "D4", 300, 55.5f, "D4", "Q16");
	}

	@Test
	void leelaZeroAndSaiClearAtThinkingLine() {
		// For both engine names, the "Thinking at most" line throws away the rows before it, so C3
		// never appears.
		for (final var engine : List.of("Leela Zero", "sai")) {
			final List<Cand> cands = parse(engine,
					" C3 ->     900 (V: 40.00%) (N: 10.00%) PV: C3 D4",
					"Thinking at most 10.0 seconds...",
					" Q16 ->     851 (V: 44.61%) (LCB: 43.9%) (N: 33.29%) PV: Q16 D4 Q4",
					" D4 ->      851 (V: 45.00%) (LCB: 44.0%) (N: 30.00%) PV: D4");
			assertEquals(2, cands.size(), engine);
			// Equal visits: the higher rate comes first.
			check(cands.get(0), "D4", 851, 45f, "D4");
			check(cands.get(1), "Q16", 851, 44.61f, "Q16", "D4", "Q4");
		}
	}

	@Test
	void aqReadsRowsAfterTotalGamesFromTheLastTable() {
		// Only rows of the last table after the "total games" line count: C3 precedes that line
		// and C4 belongs to an earlier table. The "->" separators split the best sequence into
		// three pv moves.
		final List<Cand> cands = parse("AQ",
				"|C3|999|40.0|x|x|x|C3|",
				"total games=1200, evaluated=1100",
				"|move|count|rate|value|roll|prob|best sequence|",
				"|C4|800|41.0|x|x|x|C4|",
				"|move|count|rate|value|roll|prob|best sequence|",
				"|D4 | 1000| 52.30| 0.5| 0.5| 20.0| D4 ->Q16 ->Q4|");
		assertEquals(1, cands.size());
		check(cands.get(0), "D4", 1000, 52.3f, "D4", "Q16", "Q4");
	}

	@Test
	void phoenixGoSkipsFirstLineAndConvertsCoordinates() {
		final String row = "%dth move(b): %s, winrate=%s%%, N=10, Q=0.1, p=0.2, v=0.1, cost 10ms, sims=%d, height=5";
		final List<Cand> cands = parse("PhoenixGo",
				String.format(row, 1, "aa", "60.00", 5000),
				String.format(row, 2, "dd", "52.30", 1200),
				String.format(row, 3, "jc", "48.00", 800));
		assertEquals(2, cands.size());
		check(cands.get(0), "D4", 1200, 52.3f, "D4");
		// Letters from 'i' upward skip I.
		check(cands.get(1), "K3", 800, 48f, "K3");
	}

	@Test
	void unknownEngineKeepsLinesWithoutCandidates() {
		// An engine with no known output format still records every line verbatim, in order, but
		// yields no candidates.
		final Log log = take("GNU Go", "= C3", "info move D4 visits 120 winrate 5230 pv D4");
		assertEquals(List.of("= C3", "info move D4 visits 120 winrate 5230 pv D4"), log.getLines());
		assertTrue(log.getCandidates().isEmpty());
	}
}
