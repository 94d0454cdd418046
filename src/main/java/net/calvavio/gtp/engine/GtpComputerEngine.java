package net.calvavio.gtp.engine;

/**
 * An engine that is a computer program.
 */
public interface GtpComputerEngine extends Engine {

	/**
	 * @return true if the engine can think during the opponent's time
	 */
	boolean canPonder();
}
