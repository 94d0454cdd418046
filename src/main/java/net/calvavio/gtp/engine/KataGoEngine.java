/*
 * Wraps KataGo by running its gtp subcommand with a model file. The model path stays a placeholder
 * until setModelFile replaces it, and only the model path is placed in the launch arguments.
 */
package net.calvavio.gtp.engine;

public final class KataGoEngine extends GtpLocalProcessEngine {
	private String modelFile = "MODEL_DIR/model.txt.gz";
	private String configFile = "GTP_CONFIG_FILE";

	@Override
	public final String arguments() {
		return "gtp -model " + modelFile;
	}
	
	@Override
	protected final String getName() {

		return "KataGo";
	}

	private String getModelFile() {
		return modelFile;
	}

	public void setModelFile(String modelFile) {
		this.modelFile = modelFile;
	}

	private String getConfigFile() {
		return configFile;
	}

	private void setConfigFile(String configFile) {
		this.configFile = configFile;
	}
	
	@Override
	public final String website() {
		return "https://github.com/lightvector/KataGo";
	}
}
