/*
 * Runs GTP commands on an engine behind a TCP server instead of a local process. Each request
 * opens a new connection and sends a JSON object with the engine name, the key and a data array of
 * command strings. It then closes its output side and reads until the server closes. Interim
 * analyzer objects go to listeners as they arrive, and the final object becomes a list of command
 * and response pairs. That list crosses a single-slot queue to whoever waits in takeResponse:
 * execute for a batch, or the task from submit, which runs on a one-thread game executor or a
 * cached analysis pool.
 */
package net.calvavio.gtp.engine;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.logging.Logger;

import net.calvavio.board.BoardMarks;
import net.calvavio.gtp.GtpCommand;
import net.calvavio.gtp.GtpData;
import net.calvavio.gtp.GtpExecutionException;
import net.calvavio.gtp.GtpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteEngine extends AbstractGtpEngine implements GtpComputerEngine {
	private static final Logger LOGGER = Logger.getLogger(RemoteEngine.class.getName());

	/**
	 * Holds at most one finished list; dispatchResponse blocks in put until the previous list is
	 * taken.
	 */
	private final BlockingQueue<List<GtpData>> responseQueue;
	private final String host;
	private final int port;
	/**
	 * Bytes per socket read and chars per decode pass.
	 */
	private static final int BUFFER_SIZE = 2048;

	private boolean started;
	private ExecutorService analysisExecutor;
	private ExecutorService gameExecutor;

	/**
	 * Set by submit from the command just submitted and read on the next call to choose that
	 * command's executor.
	 */
	private boolean analyzing;

	/**
	 * Sent as "key" with every request; it stays null unless the private constructor or setKey
	 * sets it.
	 */
	private String key;

	public RemoteEngine(String host, int port) {
		responseQueue = new ArrayBlockingQueue<>(1);
		this.host = host;
		this.port = port;
	}

	private RemoteEngine(String host, int port, String key) {
		responseQueue = new ArrayBlockingQueue<>(1);
		this.host = host;
		this.port = port;
		this.key = key;
	}

	@Override
	public final void start() throws IOException {
		LOGGER.info("Starting " + this);
		super.start();
		started = true;
		LOGGER.info("Successfully started " + this);
	}

	@Override
	public final boolean isRemote() {
		return true;
	}

	@Override
	public final List<GtpData> execute(List<GtpCommand> commands) throws GtpExecutionException {
		try {
			// All commands travel in one request, and one response list comes back for the whole
			// batch.
			sendCommands(commands.toArray(new GtpCommand[0]));

			return takeResponse();

		} catch (IOException | InterruptedException ex) {
			throw new GtpExecutionException(ex);
		}
	}

	@Override
	public final Future<GtpData> submit(GtpCommand cmd) {

		FutureTask<GtpData> futureData = createTask(cmd);

		// The choice rests on the previous command. If "lz-analyze" goes to the game executor,
		// analyzing turns true, so the next command runs on the cached pool beside the analysis
		// task, which still holds the game thread while its reply streams.
		ExecutorService executor = analyzing ? getAnalysisExecutor() : getGameExecutor();

		executor.submit(futureData);

		String commandText = cmd.getName();
		// Only the command name is checked; e.g. "kata-analyze" sets the flag and "play" clears
		// it.
		analyzing = commandText != null
				&& (commandText.contains("lz-analyze") || commandText.contains("kata-analyze"));

		return futureData;
	}

	private FutureTask<GtpData> createTask(GtpCommand cmd) {
		Callable<GtpData> callable = () -> {
			sendCommands(cmd);

			recordCommandId(cmd.getId());

			List<GtpData> responses = takeResponse();

			// An empty list, which dispatchResponse yields when the reply has no usable data,
			// completes the future with null.
			if (responses.isEmpty()) {
				return null;
			}

			return responses.get(0);
		};
		return new FutureTask<>(callable);
	}

	/**
	 * True only when the line mentions lz-analyze or kata-analyze; null gives false.
	 */
	private static boolean isAnalysisLine(String line) {
		if (line == null) {
			return false;
		}

		if (!line.contains("lz-analyze") && !line.contains("kata-analyze")) {
			return false;
		}

		return true;
	}

	private ExecutorService getAnalysisExecutor() {
		// A new pool is made when none exists or the old one was shut down.
		if (analysisExecutor == null || analysisExecutor.isShutdown()) {
			analysisExecutor = Executors.newCachedThreadPool();
		}
		return analysisExecutor;
	}

	private ExecutorService getGameExecutor() {
		if (gameExecutor == null || gameExecutor.isShutdown()) {
			gameExecutor = Executors.newSingleThreadExecutor();
		}
		return gameExecutor;
	}

	private List<GtpData> takeResponse() throws InterruptedException {
		return responseQueue.take();
	}

	private void sendCommands(GtpCommand... commands) throws IOException {
		JSONObject obj = new JSONObject();
		JSONArray data = new JSONArray();
		obj.put("name", getEngineName());
		obj.put("key", key);
		obj.put("data", data);
		for (GtpCommand cmd : commands) {
			JSONObject cmdObj = new JSONObject();
			// Each command passes through prepare before its text is added to the request.
			cmd = prepare(cmd);
			cmdObj.put("cmd", cmd.toString());

			data.put(cmdObj);
		}

		sendRequest(obj.toString());


	}

	private void sendRequest(String str) throws IOException {
		try (final SocketChannel channel = SocketChannel.open(new InetSocketAddress(host, port))) {
			final ByteBuffer srcBuffer = ByteBuffer.wrap(str.getBytes(StandardCharsets.UTF_8));
			channel.write(srcBuffer);

			// Closing the write side marks the end of the request; the reply is then read until
			// the server ends the connection.
			channel.shutdownOutput();

			readResponse(channel);
		} catch (InterruptedException ex) {
			// Kept for the takeResponse that follows, which then stops waiting.
			Thread.currentThread().interrupt();
		}
	}

	private void readResponse(final SocketChannel channel) throws IOException, InterruptedException {

		final ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE);
		final StringBuilder sb = new StringBuilder(1024);
		// The decoder keeps a character split across two reads whole.
		final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPLACE);
		final CharBuffer chars = CharBuffer.allocate(BUFFER_SIZE);

		// Each read is decoded and appended; e.g. a 5000-byte reply takes at least three reads of
		// up to 2048 bytes.
		while (channel.read(buf) > 0) {
			buf.flip();
			decoder.decode(buf, chars, false);
			sb.append(chars.flip());
			chars.clear();

			buf.compact();
			String str = sb.toString();
			// An interim analyzer object is tried once the text so far ends in "}" and mentions
			// "analyzer". If that text is not yet complete JSON, the exception is logged and
			// reading goes on with the text kept.
			if (str.endsWith("}") && str.contains("analyzer")) {
				try {
					JSONObject obj = new JSONObject(str);
					if (obj.has("id") && obj.has("analyzer") && obj.has("info")) {
						String info = obj.getString("info");
						int commandId = obj.getInt("id");
						recordCommandId(commandId);

						if (commandId == getCommandId()) {
							getListeners().stream().filter(Objects::nonNull)
									.forEach(listener -> listener.onOutput(info));
						} else {
							LOGGER.info("Ignore analyze info. Command ID not match: " + getCommandId() + "(command) != "
									+ commandId + "(response)");
						}
					}
					// The buffer is cleared after any object that parsed, so the final reply is
					// read from empty text.
					sb.setLength(0);
				} catch (JSONException ex) {
					LOGGER.warning(ex.getMessage());
				}

			}
		}

		// Whatever remains after the last interim object is taken as the final reply; a
		// JSONException here is not caught in this method.
		JSONObject obj = new JSONObject(sb.toString());

		dispatchResponse(obj);

	}

	private void dispatchResponse(JSONObject obj) throws InterruptedException {
		List<GtpData> data = new ArrayList<>();
		try {


			if (obj.has("data")) {
				JSONArray arr = obj.getJSONArray("data");

				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					// The catch sits outside the loop, so a malformed entry stops it and the
					// entries read so far are still queued.
					data.add(new GtpData(GtpCommand.parse(o.getString("cmd")), GtpResponse.parse(o.getString("resp"))));
				}
			}
			if (obj.has("log")) {
				// Server log text is split on newlines, and each line goes to every listener's
				// onError.
				String[] lines = obj.getString("log").split("\\n");
				for (String line : lines) {
					getListeners().forEach(listener -> listener.onError(line));
				}
			}
		} catch (JSONException ex) {
			LOGGER.warning(ex.getMessage());
		}

		// A list is queued even when the reply was malformed, possibly an empty one, so a waiting
		// caller is released.
		responseQueue.put(data);
	}

	@Override
	public final void shutdown() {
		LOGGER.info("shutdown");
		if (started) {
			// The board is cleared on the calling thread before the executors stop, so this
			// request does not depend on them.
			FutureTask<GtpData> task = createTask(GtpCommand.parse("clear_board"));
			task.run();
		}

		started = false;
		analyzing = false;

		if (gameExecutor != null && !gameExecutor.isShutdown()) {
			BoardMarks.shutdownExecutor(gameExecutor, 1000);
			// Dropped references let the getters build new executors on later use.
			gameExecutor = null;
		}

		if (analysisExecutor != null && !analysisExecutor.isShutdown()) {
			BoardMarks.shutdownExecutor(analysisExecutor, 1000);
			analysisExecutor = null;
		}

		super.shutdown();
	}

	@Override
	public final boolean isStarted() {
		return started;
	}

	@Override
	public final boolean canPonder() {
		String name = getEngineName();
		// Order matters: Leela Zero must be caught before plain Leela, which returns true. AQ and
		// PhoenixGo also return false, and every other name returns true.
		if (name.contains("Leela") && name.contains("Zero")) {
			return false;
		}
		if (name.contains("AQ")) {
			return false;
		}

		if (name.contains("PhoenixGo")) {
			return false;
		}

		if (name.contains("Leela")) {
			return true;
		}

		if (name.contains("GNU Go")) {
			return true;
		}

		if (name.contains("Fuego")) {
			return true;
		}

		return true;
	}

	private String getKey() {
		return key;
	}

	private void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return "GtpRemoteEngine [" + host + ":" + port + "]";
	}

	@Override
	protected final String getName() {
		return "RemoteEngine";
	}
}
