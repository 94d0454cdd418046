package net.calvavio.gtp.log;

/**
 * Sai prints its analysis in the Leela Zero form, so the Leela Zero rules read it.
 */
public class LogParserSai<L extends MoveLog<C>, C extends Candidate>
extends LogParserLeelaZero<L, C> {

	public LogParserSai(ParserFactory<L, C> factory) {
		super(factory);
	}
}
