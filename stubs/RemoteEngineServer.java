/*
 * Stand-in for the server that RemoteEngine talks to; for tests and trials, not part of the library.
 * It listens on loopback and, for each connection, reads RemoteEngine's JSON request
 * {"name":..., "key":..., "data":[{"cmd":...}, ...]} until the client closes its output, hands each
 * command in turn to one local GNU Go process ("gnugo --mode gtp", kept between connections so the
 * game goes on), answers {"data":[{"cmd":..., "resp":...}, ...]} and closes the connection.
 * "name" and "key" are not checked; there is no analysis output.
 *
 * Settings, first found wins: argument, system property, environment variable, default.
 *   host            args[0]  -Dremote.host     REMOTE_ENGINE_HOST     127.0.0.1
 *   port            args[1]  -Dremote.port     REMOTE_ENGINE_PORT     0 (any free port)
 *   engine command  args[2]  -Dremote.engine   REMOTE_ENGINE_COMMAND  gnugo --mode gtp
 * Once bound it prints "listening on HOST:PORT" on standard output.
 *
 * Run: java -cp json.jar stubs/RemoteEngineServer.java [host [port [command]]]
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

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteEngineServer {

    private final String[] engineCommand;
    private Process engine;
    private Writer toEngine;
    private BufferedReader fromEngine;

    RemoteEngineServer(String[] engineCommand) {
        this.engineCommand = engineCommand;
    }

    public static void main(String[] args) throws IOException {
        String host = setting(args, 0, "remote.host", "REMOTE_ENGINE_HOST", "127.0.0.1");
        int port = Integer.parseInt(setting(args, 1, "remote.port", "REMOTE_ENGINE_PORT", "0"));
        String command = setting(args, 2, "remote.engine", "REMOTE_ENGINE_COMMAND", "gnugo --mode gtp");
        RemoteEngineServer server = new RemoteEngineServer(command.trim().split("\\s+"));
        try (ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName(host))) {
            System.out.println("listening on " + host + ":" + socket.getLocalPort());
            System.out.flush();
            while (true) {
                try (Socket client = socket.accept()) {
                    server.serve(client);
                } catch (IOException | RuntimeException ex) {
                    System.err.println("request failed: " + ex);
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
        for (int i = 0; commands != null && i < commands.length(); i++) {
            String cmd = commands.getJSONObject(i).getString("cmd");
            data.put(new JSONObject().put("cmd", cmd).put("resp", execute(cmd)));
        }
        OutputStream out = client.getOutputStream();
        out.write(new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** Sends one command to the engine and returns its response, up to the blank line. */
    private String execute(String cmd) throws IOException {
        if (engine == null || !engine.isAlive()) {
            engine = new ProcessBuilder(engineCommand).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            toEngine = new OutputStreamWriter(engine.getOutputStream(), StandardCharsets.UTF_8);
            fromEngine = new BufferedReader(new InputStreamReader(engine.getInputStream(), StandardCharsets.UTF_8));
        }
        toEngine.write(cmd.replaceAll("[\\r\\n]", " ") + "\n");
        toEngine.flush();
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
        }
        if (lines.isEmpty()) {
            return "? engine ended";
        }
        return String.join("\n", lines);
    }
}
