package net.calvavio.gtp.engine;

/**
 * AQ; like the remote AQ, it does not ponder.
 */
public final class AqEngine extends GtpLocalProcessEngine {

	@Override
	public final boolean canPonder() {
		return false;
	}

	@Override
	protected final String getName() {
		return "AQ";
	}
}
