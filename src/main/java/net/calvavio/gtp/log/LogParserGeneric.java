package net.calvavio.gtp.log;

/**
 * For engines of unknown output: the log keeps the lines and has no candidates.
 */
public class LogParserGeneric<L extends MoveLog<C>, C extends Candidate>
extends AbstractLogParser<L, C> {

	public LogParserGeneric(ParserFactory<L, C> factory) {
		super(factory);
	}
}
