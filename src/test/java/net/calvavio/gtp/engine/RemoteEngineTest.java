package net.calvavio.gtp.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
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
		String json = Path.of(JSONObject.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				json, "stubs/RemoteEngineServer.java", "127.0.0.1", "0")
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		try {
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			Matcher m = Pattern.compile("listening on (.+):(\\d+)").matcher(line);
			assertTrue(m.matches(), line);
			RemoteEngine engine = new RemoteEngine(m.group(1), Integer.parseInt(m.group(2)));
			engine.start();
			assertTrue(engine.isStarted());
			List<GtpData> data = engine.execute(
					List.of(new GtpCommand("boardsize 9"), new GtpCommand("name"), GtpCommand.genmove("b")));
			assertTrue(data.get(1).getResponse().toString().matches("=\\d* GNU Go"), data.get(1).toString());
			assertNotNull(data.get(2).getResponse().getVertex(), data.get(2).toString());
			GtpData reply = engine.submit(GtpCommand.genmove("w")).get(30, TimeUnit.SECONDS);
			assertNotNull(reply.getResponse().getVertex(), reply.toString());
			engine.shutdown();
			assertFalse(engine.isStarted());
		} finally {
			server.descendants().forEach(ProcessHandle::destroy);
			server.destroy();
			server.waitFor(5, TimeUnit.SECONDS);
		}
	}
}
