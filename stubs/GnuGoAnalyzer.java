/*
 * Stand-in for an analysing GTP engine (one that answers lz-analyze or kata-analyze), for tests and
 * trials, not part of the library. It speaks GTP on standard input and output and hands every
 * command to a GNU Go child process (the command line given as arguments, default
 * "gnugo --mode gtp"), except "lz-analyze" and "kata-analyze" [color] [interval in centiseconds,
 * default 100]. Those are answered "=" at once; then, every interval until the next command
 * arrives, one line "info move .. visits .. winrate .. prior .. lcb .. order .. pv .. info move .."
 * is made from GNU Go's top_moves_black or top_moves_white for the color (default: the side to
 * move after GNU Go's move_history). The next command first ends the response with a blank line.
 *
 * From GNU Go's move values (in points): order is GNU Go's order; prior is the move's share of the
 * listed values; visits count 100 per line sent so far, shared by prior; winrate is
 * 1 / (1 + e^(-value / 40)); lcb equals winrate; pv is the move alone. lz-analyze gives winrate,
 * prior and lcb in hundredths of a percent (0 to 10000), kata-analyze as fractions.
 *
 * Run: java stubs/GnuGoAnalyzer.java [engine command...]
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GnuGoAnalyzer {

    /** optional id, command name, arguments */
    private static final Pattern COMMAND = Pattern.compile("\\s*(\\d*)\\s*(\\S+)\\s*(.*)");

    private final Writer toEngine;
    private final BufferedReader fromEngine;

    GnuGoAnalyzer(Process engine) {
        toEngine = new OutputStreamWriter(engine.getOutputStream(), StandardCharsets.UTF_8);
        fromEngine = new BufferedReader(new InputStreamReader(engine.getInputStream(), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        String[] command = args.length > 0 ? args : new String[] {"gnugo", "--mode", "gtp"};
        GnuGoAnalyzer analyzer = new GnuGoAnalyzer(
                new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Thread analysis = null;
        String line;
        while ((line = in.readLine()) != null) {
            Matcher m = COMMAND.matcher(line);
            if (!m.matches()) {
                continue;
            }
            if (analysis != null) {
                analysis.interrupt();
                analysis.join();
                analysis = null;
                print("");
            }
            String name = m.group(2);
            if (name.equals("lz-analyze") || name.equals("kata-analyze")) {
                print("=" + m.group(1));
                String[] request = m.group(3).split("\\s+");
                analysis = new Thread(() -> analyzer.analyse(name.equals("kata-analyze"), request));
                analysis.start();
            } else {
                print(analyzer.forward(line) + "\n");
                if (name.equals("quit")) {
                    break;
                }
            }
        }
        if (analysis != null) {
            analysis.interrupt();
            analysis.join();
        }
        analyzer.toEngine.close();
    }

    private static synchronized void print(String text) {
        System.out.print(text + "\n");
        System.out.flush();
    }

    /** Sends one command to GNU Go and returns its response without the blank line. */
    private String forward(String cmd) throws IOException {
        toEngine.write(cmd + "\n");
        toEngine.flush();
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = fromEngine.readLine()) != null && !(line.isEmpty() && !lines.isEmpty())) {
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        return String.join("\n", lines);
    }

    private void analyse(boolean kata, String[] request) {
        String color = null;
        long interval = 100;
        for (String arg : request) {
            if (arg.matches("(?i)b|w|black|white")) {
                color = arg.toLowerCase(Locale.ROOT).startsWith("b") ? "black" : "white";
            } else if (arg.matches("\\d+")) {
                interval = Long.parseLong(arg);
            }
        }
        try {
            if (color == null) {
                String last = forward("move_history").replaceFirst("^=\\d*\\s*", "");
                color = last.startsWith("black") ? "white" : "black";
            }
            for (int round = 1; !Thread.currentThread().isInterrupted(); round++) {
                String info = info(forward("top_moves_" + color), round, kata);
                if (!info.isEmpty()) {
                    print(info);
                }
                Thread.sleep(interval * 10);
            }
        } catch (InterruptedException ex) {
            // the next command has arrived
        } catch (IOException ex) {
            System.err.println("analysis failed: " + ex);
        }
    }

    /** Turns "= C4 75.00 E3 74.01 ..." into one info line; empty when GNU Go lists no move. */
    private static String info(String topMoves, int round, boolean kata) {
        String[] words = topMoves.replaceFirst("^=\\d*\\s*", "").trim().split("\\s+");
        double sum = 0;
        for (int i = 1; i < words.length; i += 2) {
            sum += Double.parseDouble(words[i]);
        }
        double scale = kata ? 1 : 10000;
        StringBuilder sb = new StringBuilder();
        for (int i = 1, order = 0; i < words.length; i += 2, order++) {
            double value = Double.parseDouble(words[i]);
            double prior = sum > 0 ? value / sum : 0;
            double winrate = 1 / (1 + Math.exp(-value / 40));
            sb.append(order > 0 ? " " : "").append("info move ").append(words[i - 1])
                    .append(" visits ").append(Math.max(1, Math.round(100 * prior * round)))
                    .append(" winrate ").append(number(winrate * scale, kata))
                    .append(" prior ").append(number(prior * scale, kata))
                    .append(" lcb ").append(number(winrate * scale, kata))
                    .append(" order ").append(order).append(" pv ").append(words[i - 1]);
        }
        return sb.toString();
    }

    private static String number(double value, boolean kata) {
        return kata ? String.format(Locale.ROOT, "%.6f", value) : String.valueOf(Math.round(value));
    }
}
