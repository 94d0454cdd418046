/*
 * Leela Zero variant of LeelaEngine: it launches with a weights file that stays a placeholder
 * until setWeightsFile is called, drops komi adjustment and reports that it cannot ponder.
 */
package net.calvavio.gtp.engine;

public class LeelaZeroEngine extends LeelaEngine {

	private String weightsFile = "[NETWORK_WEIGHTS_FILE]";

	@Override
	public String website() {
		return "https://github.com/gcp/leela-zero";
	}

	@Override
	public String arguments() {
		return "--gtp --noponder --threads " + availableProcessorCount() + " --weights " + getWeightsFile();
	}

	@Override
	protected String getName() {
		return "LeelaZero";
	}

	public final String getWeightsFile() {
		return weightsFile;
	}

	public void setWeightsFile(String weightsFile) {
		this.weightsFile = weightsFile;
	}

	@Override
	public final boolean canPonder() {
		return false;
	}
}
