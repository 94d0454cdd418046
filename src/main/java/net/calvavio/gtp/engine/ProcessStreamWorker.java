package net.calvavio.gtp.engine;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

/**
 * Task serving one standard stream of an engine process. The semaphore, shared by the workers of
 * one process, keeps one command in flight.
 */
public abstract class ProcessStreamWorker {

	private final Process process;
	private final Set<GtpEngineListener> listeners;
	private final Semaphore semaphore;

	/**
	 * @param process the engine process
	 * @param listeners listeners told of the stream's traffic
	 * @param semaphore permit for the command in flight
	 */
	protected ProcessStreamWorker(Process process, Set<GtpEngineListener> listeners, Semaphore semaphore) {
		this.process = process;
		this.listeners = listeners;
		this.semaphore = semaphore;
	}

	/**
	 * @return the task that serves the stream until it closes
	 */
	protected abstract Callable<Boolean> createCallable();

	/**
	 * Runs the task.
	 *
	 * @param executor executor to run it on
	 * @return the running task
	 */
	public final Future<Boolean> start(ExecutorService executor) {
		return executor.submit(createCallable());
	}

	protected final Process getProcess() {
		return process;
	}

	protected final Set<GtpEngineListener> getListeners() {
		return listeners;
	}

	protected final Semaphore getSemaphore() {
		return semaphore;
	}

	/**
	 * @return name of the worker for logs
	 */
	protected final String getName() {
		return getClass().getSimpleName();
	}
}
