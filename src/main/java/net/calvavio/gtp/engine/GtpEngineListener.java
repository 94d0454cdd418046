package net.calvavio.gtp.engine;

/**
 * Observer of a GTP engine's traffic. Each method does nothing unless overridden.
 */
public interface GtpEngineListener {

	/**
	 * @param command command line sent to the engine
	 */
	default void onCommand(String command) {
	}

	/**
	 * @param line line the engine wrote to its standard output
	 */
	default void onOutput(String line) {
	}

	/**
	 * @param message error text of the engine, e.g. a line of its standard error
	 */
	default void onError(String message) {
	}

	/**
	 * @param message warning text
	 */
	default void onWarning(String message) {
	}

	/**
	 * @param message log text of the engine
	 */
	default void onLog(String message) {
	}
}
