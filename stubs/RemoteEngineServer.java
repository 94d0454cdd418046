/*
 * Stand-in for the server that RemoteEngine talks to; for tests and trials, not part of the library.
 * It listens on loopback and, for each connection, reads RemoteEngine's JSON request
 * {"name":..., "key":..., "data":[{"cmd":...}, ...]} until the client closes its output, hands each
 * command in turn to one local engine process (by default the analysing stand-in
 * stubs/GnuGoAnalyzer.java, which runs GNU Go; kept between connections so the game goes on),
 * answers {"data":[{"cmd":..., "resp":...}, ...]} and closes the connection.
 * "name" and "key" are not checked. When the request ends with lz-analyze or kata-analyze, each
 * info line the engine then streams is sent first as {"id":..., "analyzer":..., "info":...}, until
 * the next request stops the analysis; then the reply follows and the connection closes.
 *
 * Settings, first found wins: argument, system property, environment variable, default.
 *   host            args[0]  -Dremote.host     REMOTE_ENGINE_HOST     127.0.0.1
 *   port            args[1]  -Dremote.port     REMOTE_ENGINE_PORT     0 (any free port)
 *   engine command  args[2]  -Dremote.engine   REMOTE_ENGINE_COMMAND  JAVA stubs/GnuGoAnalyzer.java
 * Once bound it prints "listening on HOST:PORT" on standard output.
 *
 * Run from the checkout: java -cp json.jar stubs/RemoteEngineServer.java [host [port [command]]]
 */

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteEngineServer {

    /** optional id and command name */
    private static final Pattern COMMAND = Pattern.compile("\\s*(\\d*)\\s*(\\S+).*");
    /** milliseconds before each message of a streamed reply, so that each arrives in a read of its own */
    private static final long PAUSE = 50;

    private final String[] engineCommand;
    private Process engine;
    private Writer toEngine;
    private BufferedReader fromEngine;
    /** sends the info of a running analysis, then its reply */
    private Thread streamer;

    RemoteEngineServer(String[] engineCommand) {
        this.engineCommand = engineCommand;
    }

    public static void main(String[] args) throws IOException {
        String host = setting(args, 0, "remote.host", "REMOTE_ENGINE_HOST", "127.0.0.1");
        int port = Integer.parseInt(setting(args, 1, "remote.port", "REMOTE_ENGINE_PORT", "0"));
        String java = ProcessHandle.current().info().command().orElse("java");
        String command = setting(args, 2, "remote.engine", "REMOTE_ENGINE_COMMAND", java + " stubs/GnuGoAnalyzer.java");
        RemoteEngineServer server = new RemoteEngineServer(command.trim().split("\\s+"));
        try (ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName(host))) {
            System.out.println("listening on " + host + ":" + socket.getLocalPort());
            System.out.flush();
            while (true) {
                Socket client = socket.accept();
                try {
                    server.serve(client);
                } catch (IOException | RuntimeException ex) {
                    System.err.println("request failed: " + ex);
                    client.close();
                }
            }
        }
    }

    private static String setting(String[] args, int index, String property, String env, String fallback) {
        if (args.length > index) {
            return args[index];
        }
        String value = System.getProperty(property);
        if (value == null) {
            value = System.getenv(env);
        }
        return value != null ? value : fallback;
    }

    private void serve(Socket client) throws IOException {
        JSONObject request = new JSONObject(readAll(client.getInputStream()));
        JSONArray data = new JSONArray();
        JSONArray commands = request.optJSONArray("data");
        Matcher m = null;
        boolean analysing = false;
        for (int i = 0; commands != null && i < commands.length(); i++) {
            String cmd = commands.getJSONObject(i).getString("cmd");
            m = COMMAND.matcher(cmd);
            analysing = m.matches() && (m.group(2).contains("lz-analyze") || m.group(2).contains("kata-analyze"));
            String resp = execute(cmd, analysing);
            analysing &= resp.startsWith("=");
            data.put(new JSONObject().put("cmd", cmd).put("resp", resp));
        }
        String reply = new JSONObject().put("data", data).toString();
        if (analysing) {
            int id = m.group(1).isEmpty() ? -1 : Integer.parseInt(m.group(1));
            String analyzer = m.group(2);
            streamer = new Thread(() -> stream(client, id, analyzer, reply));
            streamer.start();
            return;
        }
        try (client) {
            OutputStream out = client.getOutputStream();
            out.write(reply.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** Sends each info line up to the engine's blank line, which the next command brings, then the reply. */
    private void stream(Socket client, int id, String analyzer, String reply) {
        try (client) {
            OutputStream out = client.getOutputStream();
            String line;
            while ((line = fromEngine.readLine()) != null && !line.isEmpty()) {
                send(out, new JSONObject().put("id", id).put("analyzer", analyzer).put("info", line).toString());
            }
            send(out, reply);
        } catch (IOException | InterruptedException ex) {
            System.err.println("analysis failed: " + ex);
        }
    }

    private static void send(OutputStream out, String message) throws IOException, InterruptedException {
        Thread.sleep(PAUSE);
        out.write(message.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** Sends one command to the engine and returns its response, up to the blank line or, for an analysis, its first line. */
    private String execute(String cmd, boolean analysis) throws IOException {
        if (engine == null || !engine.isAlive()) {
            engine = new ProcessBuilder(engineCommand).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            toEngine = new OutputStreamWriter(engine.getOutputStream(), StandardCharsets.UTF_8);
            fromEngine = new BufferedReader(new InputStreamReader(engine.getInputStream(), StandardCharsets.UTF_8));
        }
        toEngine.write(cmd.replaceAll("[\\r\\n]", " ") + "\n");
        toEngine.flush();
        if (streamer != null) {
            try {
                streamer.join();
            } catch (InterruptedException ex) {
                throw new IOException(ex);
            }
            streamer = null;
        }
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = fromEngine.readLine()) != null) {
            if (lines.isEmpty() && !(line.startsWith("=") || line.startsWith("?"))) {
                continue;
            }
            if (line.isEmpty()) {
                break;
            }
            lines.add(line);
            if (analysis) {
                break;
            }
        }
        if (lines.isEmpty()) {
            return "? engine ended";
        }
        return String.join("\n", lines);
    }
}
