package net.calvavio.gtp.engine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.calvavio.board.BoardMarks;
import net.calvavio.gtp.GtpCommand;
import net.calvavio.gtp.GtpData;
import net.calvavio.gtp.GtpResponse;

/**
 * A GTP engine run as a local process. Commands go to its standard input one at a time through
 * ProcessOutputWriter; ProcessInputReader queues the responses and ProcessErrorReader forwards
 * the standard error.
 */
public class GtpLocalProcessEngine extends AbstractGtpEngine implements GtpComputerEngine {
	private static final Logger LOGGER = Logger.getLogger(GtpLocalProcessEngine.class.getName());

	/** seconds to wait for the process to end after quit */
	private static final long QUIT_TIMEOUT = 5L;

	/** command line given to the constructor, or null for the name and arguments() */
	private final String[] commandLine;

	/** program run in place of getName(), as EngineFactory found it; null to run the name */
	private String path;

	private Process process;
	private ProcessInputReader inputReader;
	private ProcessOutputWriter outputWriter;
	private ExecutorService streamExecutor;
	private ExecutorService commandExecutor;

	/**
	 * The engine runs as getName() followed by arguments(), or the path EngineFactory gives it in
	 * place of the name.
	 */
	public GtpLocalProcessEngine() {
		this.commandLine = null;
	}

	/**
	 * @param args the command line: the program and its arguments
	 */
	protected GtpLocalProcessEngine(String[] args) {
		this.commandLine = args.clone();
	}

	/**
	 * @return the arguments that make the program speak GTP, separated by spaces
	 */
	public String arguments() {
		return "";
	}

	/**
	 * @return the engine's web site, empty if unknown
	 */
	public String website() {
		return "";
	}

	@Override
	public boolean canPonder() {
		return true;
	}

	/**
	 * @return the program name, which is also the command run unless a command line was given
	 */
	@Override
	protected String getName() {
		return commandLine != null ? new File(commandLine[0]).getName() : "gtp";
	}

	final void setPath(String path) {
		this.path = path;
	}

	private String[] commandLine() {
		if (commandLine != null) {
			return commandLine;
		}
		List<String> line = new ArrayList<>(List.of(path != null ? path : getName()));
		if (!arguments().isBlank()) {
			line.addAll(List.of(arguments().trim().split("\\s+")));
		}
		return line.toArray(new String[0]);
	}

	@Override
	public void start() throws IOException {
		super.start();
		LOGGER.info("Starting " + getName());
		process = new ProcessBuilder(commandLine()).start();
		Semaphore semaphore = new Semaphore(1);
		inputReader = new ProcessInputReader(process, getListeners(), semaphore);
		outputWriter = new ProcessOutputWriter(process, getListeners(), semaphore);
		ProcessErrorReader errorReader = new ProcessErrorReader(process, getListeners(), semaphore);
		streamExecutor = Executors.newFixedThreadPool(3, daemonThreads(getName() + "-stream"));
		inputReader.start(streamExecutor);
		outputWriter.start(streamExecutor);
		errorReader.start(streamExecutor);
		// a single thread keeps one command in flight, in submission order
		commandExecutor = Executors.newSingleThreadExecutor(daemonThreads(getName() + "-command"));
	}

	private static ThreadFactory daemonThreads(String name) {
		return r -> {
			Thread thread = new Thread(r, name);
			thread.setDaemon(true);
			return thread;
		};
	}

	@Override
	public Future<GtpData> submit(GtpCommand cmd) {
		return commandExecutor.submit(() -> {
			inputReader.setAnalyzing(cmd.getName().contains("lz-analyze") || cmd.getName().contains("kata-analyze"));
			outputWriter.enqueue(cmd);
			GtpResponse resp = inputReader.takeResponse();
			return new GtpData(cmd, resp);
		});
	}

	/**
	 * Sends quit, waits for the process to end and stops the stream workers.
	 */
	@Override
	public void shutdown() {
		if (process != null) {
			if (process.isAlive()) {
				try {
					submit(new GtpCommand("quit")).get(QUIT_TIMEOUT, TimeUnit.SECONDS);
					if (!process.waitFor(QUIT_TIMEOUT, TimeUnit.SECONDS)) {
						process.destroyForcibly();
					}
				} catch (InterruptedException | ExecutionException | TimeoutException ex) {
					LOGGER.log(Level.WARNING, "quit failed: " + getName(), ex);
					process.destroyForcibly();
				}
			}
			BoardMarks.shutdownExecutor(commandExecutor, 1000);
			streamExecutor.shutdownNow();
			process = null;
		}
		super.shutdown();
	}

	@Override
	public boolean isStarted() {
		return process != null;
	}

	@Override
	public boolean isAlive() {
		Process p = process;
		return p != null && p.isAlive();
	}

	@Override
	public final boolean isRemote() {
		return false;
	}
}
