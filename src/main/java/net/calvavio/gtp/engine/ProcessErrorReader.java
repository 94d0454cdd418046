/*
 * Passes each line the engine process writes to standard error to every non-null listener's
 * onError, on a task built by createCallable. The task runs while the process lives, ends when
 * interrupted, and logs once the stream closes.
 */
package net.calvavio.gtp.engine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.logging.Logger;

public class ProcessErrorReader extends ProcessStreamWorker {
	private static final Logger LOGGER = Logger.getLogger(ProcessErrorReader.class.getName());

	public ProcessErrorReader(Process process, Set<GtpEngineListener> listeners, Semaphore semaphore) {
		super(process, listeners, semaphore);
	}

	@Override
	protected final Callable<Boolean> createCallable() {
		return () -> {
			try (final BufferedReader br = new BufferedReader(new InputStreamReader(getProcess().getErrorStream()))) {

				// The interrupt flag is checked only after a line arrives, so a silent stream
				// keeps the task blocked in readLine.
				loop: while (getProcess().isAlive()) {
					String str;
					while ((str = br.readLine()) != null) {
						final String finalStr = str;
						getListeners().stream().filter(Objects::nonNull).forEach(listener -> listener.onError(finalStr));

						if (Thread.currentThread().isInterrupted()) {
							break loop;
						}
					}
				}

				return true;
			} finally {
				LOGGER.info("[" + getName() + "] Closed process error stream.");
			}
		};
	}
}
