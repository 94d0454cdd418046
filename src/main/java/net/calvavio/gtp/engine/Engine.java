package net.calvavio.gtp.engine;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Future;

import net.calvavio.gtp.GtpCommand;
import net.calvavio.gtp.GtpData;
import net.calvavio.gtp.GtpExecutionException;

/**
 * A GTP engine that plays or analyses games.
 */
public interface Engine {

	/**
	 * Starts the engine.
	 *
	 * @throws IOException if the engine cannot be started
	 */
	void start() throws IOException;

	/**
	 * Stops the engine.
	 */
	void shutdown();

	/**
	 * @return true once started and until shut down
	 */
	boolean isStarted();

	/**
	 * @return true while the engine can answer commands
	 */
	boolean isAlive();

	/**
	 * @return true if the engine runs on another host
	 */
	boolean isRemote();

	/**
	 * @return the engine's name
	 */
	String getEngineName();

	/**
	 * Sends a command; commands are answered in the order submitted.
	 *
	 * @param cmd the command
	 * @return the command and its response, when answered
	 */
	Future<GtpData> submit(GtpCommand cmd);

	/**
	 * Sends a command given as text, such as "final_score".
	 *
	 * @param command the command line
	 * @return the command and its response, when answered
	 */
	Future<GtpData> sendCommand(String command);

	/**
	 * Sends the commands and waits for all the responses.
	 *
	 * @param commands the commands
	 * @return each command with its response, in order
	 * @throws GtpExecutionException if a command cannot be executed
	 */
	List<GtpData> execute(List<GtpCommand> commands) throws GtpExecutionException;

	/**
	 * @param listener listener told of commands, output and errors
	 */
	void addListener(GtpEngineListener listener);
}
