/*
 * Wraps Fuego, overriding only the display name it reports.
 */
package net.calvavio.gtp.engine;

public final class FuegoEngine extends GtpLocalProcessEngine {

	@Override
	protected final String getName() {

		return "Fuego";
	}
}
