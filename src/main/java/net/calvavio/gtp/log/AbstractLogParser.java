/*
 * Collects raw engine output lines and turns them into a log made by the factory, with subclasses
 * overriding fillLog to pull candidates out of the lines. Lines arrive one at a time through
 * addLine, and takeLog consumes them all at once; both hold the instance lock, and the buffer is
 * emptied after every take. A separate path scans multi-log text for header lines, picks a parser
 * for each header name and cuts out each block up to its matching end line.
 */
package net.calvavio.gtp.log;

import java.util.ArrayList;
import java.util.List;

import net.calvavio.gtp.Move;

public abstract class AbstractLogParser<L extends MoveLog<C>, C extends Candidate>
implements LogParser<L, C> {
	private final ParserFactory<L, C> factory;
	/**
	 * Filled by addLine and drained by takeLog, both synchronized on this instance.
	 */
	private final List<String> pendingLines = new ArrayList<>();
	private String logName;

	public AbstractLogParser(ParserFactory<L, C> factory) {
		this.factory = factory;
	}

	/**
	 * Tracks the block being cut out during a scan: where it starts, which parser reads it and
	 * which end line closes it. A null end marker means no block is open.
	 */
	static final class LogData<L extends MoveLog<C>, C extends Candidate> {
		private final boolean black;

		private LogParser<L, C> parser;
		private String name;
		private int startIndex;
		private String endMarker;

		LogData(boolean black) {
			this.black = black;
		}

		public final boolean isBlack() {
			return black;
		}

		/**
		 * The start index is not cleared; the next header found overwrites it.
		 */
		public final void reset() {
			parser = null;
			name = null;
			endMarker = null;
		}

		public final void setParser(LogParser<L, C> parser) {
			this.parser = parser;
		}

		public final LogParser<L, C> getParser() {
			return parser;
		}

		public final String getName() {
			return name;
		}

		public final void setName(String name) {
			this.name = name;
		}

		public final int getStartIndex() {
			return startIndex;
		}

		public final void setStartIndex(int fromIndex) {
			this.startIndex = fromIndex;
		}

		public final String getEndMarker() {
			return endMarker;
		}

		/**
		 * Built from the raw name including any "#" suffix, so headers "X#1" and "X#2" each wait
		 * for their own end line.
		 */
		private void setEndMarker(String name) {
			this.endMarker = "<!-- LOG_" + name + "_END -->";
		}
	}

	/**
	 * Each header opens a block, and the lines up to the one starting with that block's end marker
	 * become one log. While a block is open, other headers are not treated as headers, so blocks
	 * do not nest. A block that is never closed yields no log.
	 */
	private List<L> parseLogs(List<String> lines, boolean black) {
		final List<L> logs = new ArrayList<>();
		final LogData<L, C> last = new LogData<>(black);
		for (int i = 0; i < lines.size(); i++) {
			final String line = lines.get(i);
			if (last.getEndMarker() == null) {
				startLog(i, line, last);
			} else if (line.startsWith(last.getEndMarker()) && last.getParser() != null) {
				// The slice excludes both the header line, since the start is index + 1, and the
				// end line. It is a view backed by the input list.
				final List<String> logLines = lines.subList(last.getStartIndex(), i);
				logs.add(buildLog(last, logLines));
			}
		}
		return logs;
	}

	private void clearPending() {
		pendingLines.clear();
	}

	private void startLog(int index, String line, LogData<L, C> last) {
		final var lineMatcher = LOG_HEADER_PATTERN.matcher(line);
		if (lineMatcher.find()) {
			String rawName = lineMatcher.group(1);
			// The log id drops everything from the first "#", so "NAME#2" gives the id "NAME".
			var name = rawName.contains("#") ? rawName.substring(0, rawName.indexOf("#")) : rawName;
			last.setStartIndex(index + 1);
			last.setName(name);
			last.setEndMarker(rawName);
			LogParser<L, C> parser = Move.createParserForName(rawName, factory);
			last.setParser(parser);
		}
	}

	private L buildLog(LogData<L, C> last, List<String> logLines) {
		final var log = factory.create();
		log.setLogId(last.getName());
		log.setBlack(last.isBlack());
		last.getParser().fillLog(log, logLines);
		// Clearing the end marker makes the scan look for the next header.
		last.reset();
		return log;
	}

	@Override
	public final synchronized void addLine(String line) {
		pendingLines.add(line);
	}

	@Override
	public final synchronized L takeLog(boolean black) {
		// A take with no lines added since the last one gives a log with no lines.
		final var log = createLog(black, pendingLines);
		clearPending();
		return log;
	}

	@Override
	public final synchronized L createLog(boolean black, List<String> lines) {
		final var log = factory.create();
		log.setBlack(black);
		log.setLogId(this.logName);
		fillLog(log, lines);
		return log;
	}

	@Override
	public void fillLog(L log, List<String> lines) {
		log.setLines(lines);
	}

	@Override
	public final void setLogName(String name) {
		this.logName = name;
	}

	@Override
	public final ParserFactory<L, C> getFactory() {
		return factory;
	}

	@Override
	public String toString() {
		return getClass().getName() + " [" + logName + "]";
	}
}
