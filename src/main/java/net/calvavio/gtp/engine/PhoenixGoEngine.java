/*
 * Wraps PhoenixGo, overriding its website, its display name "Phoenix" and pondering, which it
 * reports as unsupported; launch arguments stay inherited.
 */
package net.calvavio.gtp.engine;

public final class PhoenixGoEngine extends GtpLocalProcessEngine {

	@Override
	public final String website() {

		return "https://github.com/Tencent/PhoenixGo";
	}

	@Override
	public final boolean canPonder() {
		return false;
	}

	@Override
	protected final String getName() {
		return "Phoenix";
	}
}
