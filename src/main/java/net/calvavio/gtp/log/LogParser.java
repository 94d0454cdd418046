package net.calvavio.gtp.log;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads an engine's output lines into a log of candidate moves.
 */
public interface LogParser<L extends MoveLog<C>, C extends Candidate> {
	/**
	 * A log starts at "&lt;!-- LOG_name_START --&gt;" and ends at "&lt;!-- LOG_name_END --&gt;".
	 * Group 1 is the raw name, which may carry a "#" suffix.
	 */
	Pattern LOG_HEADER_PATTERN = Pattern.compile("<!-- LOG_(.+?)_START -->");

	void addLine(String line);

	L takeLog(boolean black);

	L createLog(boolean black, List<String> lines);

	void fillLog(L log, List<String> lines);

	void setLogName(String name);

	ParserFactory<L, C> getFactory();
}
