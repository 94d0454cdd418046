package net.calvavio.gtp.engine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import net.calvavio.gtp.GtpCommand;
import net.calvavio.gtp.GtpData;
import net.calvavio.gtp.GtpExecutionException;

/**
 * Base of the GTP engines: listeners, command ids and the public name.
 */
public abstract class AbstractGtpEngine implements Engine {

	private final Set<GtpEngineListener> listeners = new CopyOnWriteArraySet<>();

	/** last id given by prepare */
	private final AtomicInteger lastId = new AtomicInteger();

	/** newest command id seen */
	private int commandId = GtpCommand.NO_ID;

	/**
	 * Starts a new session: command ids count from 1 again.
	 */
	@Override
	public void start() throws IOException {
		resetIds();
	}

	/**
	 * Forgets the ids of the session.
	 */
	@Override
	public void shutdown() {
		resetIds();
	}

	private synchronized void resetIds() {
		lastId.set(0);
		commandId = GtpCommand.NO_ID;
	}

	@Override
	public boolean isAlive() {
		return isStarted();
	}

	@Override
	public final String getEngineName() {
		return getName();
	}

	/**
	 * @return the engine's name
	 */
	protected abstract String getName();

	@Override
	public final void addListener(GtpEngineListener listener) {
		listeners.add(listener);
	}

	/**
	 * @return the live set of listeners
	 */
	protected final Set<GtpEngineListener> getListeners() {
		return listeners;
	}

	@Override
	public final Future<GtpData> sendCommand(String command) {
		return submit(GtpCommand.parse(command));
	}

	/**
	 * Submits every command, then waits for each response.
	 */
	@Override
	public List<GtpData> execute(List<GtpCommand> commands) throws GtpExecutionException {
		List<Future<GtpData>> futures = new ArrayList<>();
		for (GtpCommand cmd : commands) {
			futures.add(submit(cmd));
		}
		List<GtpData> result = new ArrayList<>();
		try {
			for (Future<GtpData> future : futures) {
				result.add(future.get());
			}
		} catch (InterruptedException | ExecutionException ex) {
			throw new GtpExecutionException(ex);
		}
		return result;
	}

	/**
	 * Gives the command the next id unless it has one.
	 *
	 * @param cmd the command to send
	 * @return the same command
	 */
	protected final GtpCommand prepare(GtpCommand cmd) {
		if (cmd.getId() == GtpCommand.NO_ID) {
			cmd.setId(lastId.incrementAndGet());
		}
		return cmd;
	}

	/**
	 * Keeps the newest id seen; older ids leave it unchanged.
	 *
	 * @param id id of a command sent or answered
	 */
	protected final synchronized void recordCommandId(int id) {
		if (id > commandId) {
			commandId = id;
		}
	}

	/**
	 * @return the newest command id seen
	 */
	protected final synchronized int getCommandId() {
		return commandId;
	}
}
