package net.calvavio.gtp.log;

/**
 * Makes the caller's log and candidate objects, which the parsers then fill.
 */
public interface ParserFactory<L extends MoveLog<C>, C extends Candidate> {
	L create();

	C createCandidate();
}
