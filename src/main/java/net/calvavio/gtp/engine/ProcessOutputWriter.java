/*
 * Writes GTP commands to the engine's standard input from a task. enqueue hands over one command
 * at a time through a single-slot queue. The task takes that command and waits for a semaphore
 * permit, which ProcessInputReader releases once per parsed response. It then writes the command
 * as one line, flushes and reports it to the listeners' onCommand. The loop runs while the process
 * lives and stops on interrupt.
 */
package net.calvavio.gtp.engine;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.logging.Logger;

import net.calvavio.gtp.GtpCommand;

public class ProcessOutputWriter extends ProcessStreamWorker {
	private static final Logger LOGGER = Logger.getLogger(ProcessOutputWriter.class.getName());

	private final BlockingQueue<GtpCommand> commandQueue = new ArrayBlockingQueue<>(1);

	public ProcessOutputWriter(Process process, Set<GtpEngineListener> listeners, Semaphore semaphore) {
		super(process, listeners, semaphore);
	}

	@Override
	protected final Callable<Boolean> createCallable() {
		return () -> {
			try (final BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(getProcess().getOutputStream()))) {

				while (getProcess().isAlive()) {
					writeCommand(bw);
					if (Thread.currentThread().isInterrupted()) {
						break;
					}
				}

				return true;
			} finally {

				LOGGER.info("[" + getName() + "] Closed process output stream.");
			}
		};
	}

	private void writeCommand(BufferedWriter bw) throws InterruptedException, IOException {
		GtpCommand cmd = commandQueue.take();
		// This is the pacing point: it blocks until the reader has released a permit.
		getSemaphore().acquire();

		bw.write(cmd.toString());
		bw.newLine();
		bw.flush();

		getListeners().stream().filter(Objects::nonNull).forEach(listener -> listener.onCommand(cmd.toString()));
	}

	public final void enqueue(GtpCommand cmd) {
		try {
			commandQueue.put(cmd);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
}
