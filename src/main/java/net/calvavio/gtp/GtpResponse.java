package net.calvavio.gtp;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of a GTP engine: "=" or "?" with an optional id, then the result text, e.g. "= D4".
 */
public final class GtpResponse {

    private boolean success = true;
    private final List<String> lines = new ArrayList<>();

    /**
     * Parses the text of one response.
     *
     * @param text response text, e.g. "= D4" or "? illegal move"
     * @return the response
     */
    public static GtpResponse parse(String text) {
        if (text == null) {
            throw new IllegalArgumentException();
        }
        GtpResponse resp = new GtpResponse();
        for (String line : text.split("\\r?\\n", -1)) {
            resp.addLine(line);
        }
        String status = resp.statusLine();
        resp.setSuccess(status == null || !status.startsWith("?"));
        return resp;
    }

    /**
     * @param line a line of the response as read from the engine
     */
    public void addLine(String line) {
        lines.add(line);
    }

    /** @param success false for a "?" response */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** @return true for a "=" response */
    public boolean isSuccess() {
        return success;
    }

    private String statusLine() {
        for (String line : lines) {
            if (line.startsWith("=") || line.startsWith("?")) {
                return line;
            }
        }
        return null;
    }

    /**
     * @return the result text: the status line without "=", "?" and id, then any further lines
     */
    private String getContent() {
        StringBuilder sb = new StringBuilder();
        boolean started = false;
        for (String line : lines) {
            if (!started) {
                if (line.startsWith("=") || line.startsWith("?")) {
                    started = true;
                    sb.append(line.substring(1).replaceFirst("^[0-9]*", "").trim());
                }
            } else {
                sb.append('\n').append(line);
            }
        }
        return sb.toString().trim();
    }

    /**
     * @return the vertex answered, e.g. to genmove, or null if the result is not a vertex
     */
    public Vertex getVertex() {
        if (!success) {
            return null;
        }
        try {
            return Vertex.parse(getContent());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        int end = lines.size();
        while (end > 0 && lines.get(end - 1).isEmpty()) {
            end--;
        }
        return String.join("\n", lines.subList(0, end));
    }
}
