/*
 * Checks RemoteEngine over TCP against a local server process started from
 * stubs/RemoteEngineServer.java. startServer runs that file with the org.json classes on the
 * classpath and port 0, connect reads the address from the server's first output line, and stop
 * ends the server and its children in a finally block. One test sends plain commands and genmoves;
 * the other starts lz-analyze and checks that info lines stream until the next command ends the
 * analysis.
 */
package net.calvavio.gtp.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import net.calvavio.gtp.GtpCommand;
import net.calvavio.gtp.GtpData;

/**
 * RemoteEngine against the stand-in server of stubs/, which runs GNU Go.
 */
class RemoteEngineTest {

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void answersThroughTheServer() throws Exception {
		Process server = startServer();
		try {
			RemoteEngine engine = connect(server);
			engine.start();
			assertTrue(engine.isStarted());
			List<GtpData> data = engine.execute(
					List.of(new GtpCommand("boardsize 9"), new GtpCommand("name"), GtpCommand.genmove("b")));
			// The pattern allows digits after "=", a response id.
			assertTrue(data.get(1).getResponse().toString().matches("=\\d* GNU Go"), data.get(1).toString());
			assertNotNull(data.get(2).getResponse().getVertex(), data.get(2).toString());
			GtpData reply = engine.submit(GtpCommand.genmove("w")).get(30, TimeUnit.SECONDS);
			assertNotNull(reply.getResponse().getVertex(), reply.toString());
			engine.shutdown();
			// Shutdown leaves isStarted false.
			assertFalse(engine.isStarted());
		} finally {
			stop(server);
		}
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void streamsAnalysisUntilTheNextCommand() throws Exception {
		Process server = startServer();
		try {
			RemoteEngine engine = connect(server);
			List<String> info = new CopyOnWriteArrayList<>();
			engine.addListener(new GtpEngineListener() {
				@Override
				public void onOutput(String line) {
					info.add(line);
				}
			});
			engine.start();
			engine.execute(List.of(new GtpCommand("boardsize 9"), new GtpCommand("play b E5")));
			// submit returns at once; this future completes only when the analysis ends.
			Future<GtpData> analysis = engine.submit(new GtpCommand("lz-analyze w 10"));
			for (int i = 0; info.isEmpty() && i < 1000; i++) {
				Thread.sleep(10);
			}
			assertFalse(info.isEmpty());
			assertTrue(info.get(0).startsWith("info move "), info.toString());
			GtpData name = engine.submit(new GtpCommand("name")).get(30, TimeUnit.SECONDS);
			// The name command ends the analysis, so its future is done within one second.
			assertTrue(analysis.get(1, TimeUnit.SECONDS).getResponse().isSuccess());
			assertTrue(name.getResponse().toString().matches("=\\d* GNU Go"), name.toString());
			engine.shutdown();
		} finally {
			stop(server);
		}
	}

	private static Process startServer() throws Exception {
		// The jar or directory that holds JSONObject, found from its code source, becomes the
		// server's classpath.
		String json = Path.of(JSONObject.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		// Port 0 lets the system pick a free port, and the server's stderr is discarded.
		return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", json,
				"stubs/RemoteEngineServer.java", "127.0.0.1", "0").redirectError(ProcessBuilder.Redirect.DISCARD).start();
	}

	private static RemoteEngine connect(Process server) throws Exception {
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		// The server's first line is "listening on host:port", and the engine is built from those
		// two groups.
		Matcher m = Pattern.compile("listening on (.+):(\\d+)").matcher(line);
		assertTrue(m.matches(), line);
		return new RemoteEngine(m.group(1), Integer.parseInt(m.group(2)));
	}

	private static void stop(Process server) throws InterruptedException {
		// The descendants are destroyed before the server itself, and then the test waits up to 5
		// s for it to exit.
		server.descendants().forEach(ProcessHandle::destroy);
		server.destroy();
		server.waitFor(5, TimeUnit.SECONDS);
	}
}
