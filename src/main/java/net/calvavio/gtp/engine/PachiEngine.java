/*
 * Wraps Pachi with the inherited launch arguments, its own website and name, and pondering
 * reported as unsupported.
 */
package net.calvavio.gtp.engine;

public final class PachiEngine extends GtpLocalProcessEngine {

	@Override
	public final String website() {

		return "http://pachi.or.cz/";
	}

	@Override
	public final boolean canPonder() {
		return false;
	}

	@Override
	protected final String getName() {

		return "Pachi";
	}
}
