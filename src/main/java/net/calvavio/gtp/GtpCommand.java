package net.calvavio.gtp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A GTP command: an optional id, the command name and its arguments, e.g. "12 play b D4".
 */
public final class GtpCommand implements Serializable {

    private static final long serialVersionUID = 1L;

    /** id of a command sent without one. */
    public static final int NO_ID = -1;

    private int id = NO_ID;
    private final String name;
    private final List<String> arguments;

    /**
     * @param name command name; words after the first are taken as arguments
     * @param args arguments
     */
    public GtpCommand(String name, String... args) {
        List<String> words = new ArrayList<>(split(name));
        for (String arg : args) {
            words.addAll(split(arg));
        }
        if (words.isEmpty()) {
            throw new IllegalArgumentException("empty command");
        }
        this.name = words.get(0);
        this.arguments = Collections.unmodifiableList(new ArrayList<>(words.subList(1, words.size())));
    }

    /**
     * Parses a command line such as "genmove b" or "3 genmove b".
     *
     * @param line the command line
     * @return the command
     */
    public static GtpCommand parse(String line) {
        if (line == null) {
            throw new IllegalArgumentException();
        }
        List<String> words = split(line);
        if (!words.isEmpty() && words.get(0).matches("[0-9]+")) {
            GtpCommand cmd = new GtpCommand(String.join(" ", words.subList(1, words.size())));
            cmd.id = Integer.parseInt(words.get(0));
            return cmd;
        }
        return new GtpCommand(line);
    }

    /**
     * @param color color to move, "b" or "w"
     * @return genmove command
     */
    public static GtpCommand genmove(String color) {
        return new GtpCommand("genmove", color);
    }

    private static List<String> split(String text) {
        if (text == null || text.trim().isEmpty()) {
            return Collections.emptyList();
        }
        return Arrays.asList(text.trim().split("\\s+"));
    }

    /** @return the command name */
    public String getName() {
        return name;
    }

    /** @return the arguments separated by a space, empty if none */
    public String getArguments() {
        return String.join(" ", arguments);
    }

    /** @return the id, or {@link #NO_ID} */
    public int getId() {
        return id;
    }

    /** @param id the id to send the command with */
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (id != NO_ID) {
            sb.append(id).append(' ');
        }
        sb.append(name);
        for (String arg : arguments) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }
}
