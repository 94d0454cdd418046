/*
 * Variant of LeelaZeroEngine launched with "--japanese", komi 6.5, pondering off and the inherited
 * weights file, with no thread count.
 */
package net.calvavio.gtp.engine;

public final class SaiEngine extends LeelaZeroEngine {

	@Override
	public final String website() {
		return "https://github.com/sai-dev/sai";
	}

	@Override
	public final String arguments() {
		return "--gtp --noponder --japanese --komi 6.5 --weights " + getWeightsFile();
	}

	@Override
	protected final String getName() {
		return "Sai";
	}
}
