package net.calvavio.gtp.log;

/**
 * Receives the log lines an engine prints.
 */
public interface LogObserver {
	void log(String message);
}
