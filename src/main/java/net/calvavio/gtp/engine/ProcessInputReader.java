/*
 * Reads the engine's standard output, echoes every line to the listeners' onOutput, groups the
 * lines into GTP responses and hands each parsed response to a waiting caller through a
 * single-slot queue. It shares a semaphore with ProcessOutputWriter: the writer acquires a permit
 * before each command and this reader releases one per parsed response, so commands go out only as
 * responses come back. When the stream closes, a failed response is queued so that a caller
 * blocked in takeResponse wakes.
 */
package net.calvavio.gtp.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.logging.Logger;

import net.calvavio.gtp.GtpResponse;

public class ProcessInputReader extends ProcessStreamWorker {
	private static final Logger LOGGER = Logger.getLogger(ProcessInputReader.class.getName());

	private final BlockingQueue<GtpResponse> responseQueue = new ArrayBlockingQueue<>(1);
	private boolean analyzing;

	public ProcessInputReader(Process process, Set<GtpEngineListener> listeners, Semaphore semaphore) {
		super(process, listeners, semaphore);
	}

	@Override
	protected final Callable<Boolean> createCallable() {
		return () -> {
			List<String> lines = new ArrayList<>();
			try (final BufferedReader br = new BufferedReader(new InputStreamReader(getProcess().getInputStream()))) {

				loop: while (getProcess().isAlive()) {
					try {
						String str;
						boolean start = false;
						while ((str = br.readLine()) != null) {
							final String finalStr = str;
							getListeners().stream().filter(Objects::nonNull).forEach(listener -> listener.onOutput(finalStr));

							if (!start && (str.startsWith("=") || str.startsWith("?"))) {
								start = true;
							}

							lines.add(str);

							// A response normally ends at the blank line after its status line;
							// e.g. "= D4" followed by "" parses as one response. While analyzing,
							// the status line closes the response at once, and the info lines that
							// follow collect until the next status line.
							if (start && (str.isEmpty() || analyzing)) {
								parseResponse(lines);
								lines.clear();
								start = false;
							}

							if (Thread.currentThread().isInterrupted()) {
								break loop;
							}
						}

					} catch (IOException ex) {
						// Frees the writer if it is waiting for a permit that this failed read
						// would never release.
						getSemaphore().release();
						throw ex;
					}
				}
				return true;

			} finally {

				LOGGER.info("[" + getName() + "] Closed process input stream. " + getProcess());
				GtpResponse resp = new GtpResponse();
				resp.setSuccess(false);
				responseQueue.add(resp);
			}
		};
	}

	private void parseResponse(List<String> lines) {
		if (lines.isEmpty()) {
			return;
		}
		// GtpResponse.parse takes failure from the status line, the first beginning with "=" or
		// "?", so info lines streamed ahead of it don't count.
		final GtpResponse resp = GtpResponse.parse(String.join("\n", lines));

		try {
			getSemaphore().release();
			responseQueue.put(resp);
		} catch (InterruptedException ex) {
			// The reader loop sees the flag and ends, which queues a failed response.
			Thread.currentThread().interrupt();
		}
	}

	public final GtpResponse takeResponse() throws InterruptedException {
		return responseQueue.take();
	}

	final void setAnalyzing(boolean analyzing) {
		this.analyzing = analyzing;
	}
}
