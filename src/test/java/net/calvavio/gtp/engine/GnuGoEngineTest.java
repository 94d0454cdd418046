/*
 * Runs GNU Go as a child process through GtpLocalProcessEngine and checks start, the exchange of
 * commands and shutdown. A listener records each command sent and each output line, and the
 * process is found among the JVM's child processes and must be gone after shutdown. Engines from
 * EngineFactory take their name from the program file, and an engine given a command line runs an
 * analysing program whose info lines arrive between replies.
 */
package net.calvavio.gtp.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import net.calvavio.gtp.GtpCommand;
import net.calvavio.gtp.GtpData;
import net.calvavio.gtp.Vertex;

/**
 * GNU Go run as a local process (needs gnugo on the PATH).
 */
@Timeout(30)
class GnuGoEngineTest {

	@Test
	void startsAnswersAndEnds() throws Exception {
		// For this path the factory returns a GnuGoEngine.
		GtpLocalProcessEngine engine = EngineFactory.createEngine("/usr/games/gnugo");
		assertTrue(engine instanceof GnuGoEngine);
		List<String> commands = new CopyOnWriteArrayList<>();
		List<String> output = new CopyOnWriteArrayList<>();
		engine.addListener(new GtpEngineListener() {
			@Override
			public void onCommand(String command) {
				commands.add(command);
			}

			@Override
			public void onOutput(String line) {
				output.add(line);
			}
		});
		// Children are listed before start, so the new child is the GNU Go process.
		Set<ProcessHandle> before = ProcessHandle.current().children().collect(Collectors.toSet());
		engine.start();
		ProcessHandle gnugo = ProcessHandle.current().children().filter(p -> !before.contains(p)).findFirst()
				.orElseThrow();
		assertTrue(gnugo.info().command().orElse("").endsWith("gnugo"));
		try {
			assertTrue(engine.submit(new GtpCommand("boardsize 9")).get().getResponse().isSuccess());
			// execute sends the commands in order and returns their data in the same order, so
			// index 1 holds the genmove reply.
			List<GtpData> data = engine.execute(List.of(new GtpCommand("level 1"), GtpCommand.genmove("b"),
					new GtpCommand("list_commands"), new GtpCommand("name")));
			Vertex move = data.get(1).getResponse().getVertex();
			assertNotNull(move);
			assertFalse(move.isPass() || move.isResign());
			assertTrue(commands.containsAll(List.of("boardsize 9", "level 1", "genmove b")), commands.toString());
			// The listener sees the reply line as written, "= " plus the vertex.
			assertTrue(output.contains("= " + move), output.toString());
			// a response ends at its blank line, however many lines it has
			List<String> lines = List.of(data.get(2).getResponse().toString().split("\n"));
			// list_commands answers with many lines, and all of them come back in one response.
			assertTrue(lines.size() > 10 && lines.contains("genmove"), lines.toString());
			assertEquals("= GNU Go", data.get(3).getResponse().toString());
		} finally {
			engine.shutdown();
		}
		assertFalse(gnugo.isAlive());
		// Shutdown sent quit before the process ended.
		assertTrue(commands.contains("quit"));
	}

	/** The factory's engine runs the program at the path, e.g. a script giving GNU Go a komi. */
	@Test
	void runsTheProgramAtItsPath(@TempDir Path dir) throws Exception {
		// Both files run the same script, so the engine name comes from the file name.
		for (String name : List.of("gnugo", "mygtp")) {
			// The script passes its arguments on to gnugo and sets komi 3.5, which get_komi
			// reports back.
			Path script = Files.writeString(dir.resolve(name), "#!/bin/sh\nexec gnugo --mode gtp --komi 3.5 \"$@\"\n");
			assertTrue(script.toFile().setExecutable(true));
			GtpLocalProcessEngine engine = EngineFactory.createEngine(script.toString());
			assertEquals(name, engine.getEngineName());
			engine.start();
			try {
				assertTrue(engine.submit(new GtpCommand("get_komi")).get(10, TimeUnit.SECONDS).getResponse().toString()
						.matches("=\\s+3\\.5"));
			} finally {
				engine.shutdown();
			}
		}
	}

	/** lz-analyze through the analysing stand-in of stubs/, which runs GNU Go. */
	@Test
	void analysesUntilTheNextCommand() throws Exception {
		// The program is a Java source file run by this test's own JVM.
		GtpLocalProcessEngine engine = new GtpLocalProcessEngine(new String[] {
				Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/GnuGoAnalyzer.java" });
		List<String> info = new CopyOnWriteArrayList<>();
		engine.addListener(new GtpEngineListener() {
			@Override
			public void onOutput(String line) {
				if (line.startsWith("info move ")) {
					info.add(line);
				}
			}
		});
		engine.start();
		try {
			engine.execute(List.of(new GtpCommand("boardsize 9"), new GtpCommand("play b E5")));
			assertTrue(engine.submit(new GtpCommand("lz-analyze w 10")).get(10, TimeUnit.SECONDS).getResponse()
					.isSuccess());
			// Waits up to about 10 s (1000 × 10 ms) for the first info line.
			for (int i = 0; info.isEmpty() && i < 1000; i++) {
				Thread.sleep(10);
			}
			assertFalse(info.isEmpty());
			// info lines streamed ahead of the reply don't hide its "?"
			assertFalse(engine.submit(new GtpCommand("play w E5")).get(10, TimeUnit.SECONDS).getResponse()
					.isSuccess());
			// name still answers after the failed play; its reply ends with "= GNU Go".
			assertTrue(engine.submit(new GtpCommand("name")).get(10, TimeUnit.SECONDS).getResponse().toString()
					.endsWith("= GNU Go"));
		} finally {
			engine.shutdown();
		}
		// isAlive shows that the process has ended.
		assertFalse(engine.isAlive());
	}
}
