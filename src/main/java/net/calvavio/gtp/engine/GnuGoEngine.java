/*
 * Wraps GNU Go, starting it with "--mode gtp" and naming it "gnugo".
 */
package net.calvavio.gtp.engine;

public final class GnuGoEngine extends GtpLocalProcessEngine {

	@Override
	public final String arguments() {

		return "--mode gtp";
	}

	@Override
	protected final String getName() {

		return "gnugo";
	}
}
