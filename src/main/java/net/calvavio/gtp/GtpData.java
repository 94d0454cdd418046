package net.calvavio.gtp;

/**
 * A GTP command together with the engine's response to it.
 */
public final class GtpData {

    private final GtpCommand command;
    private final GtpResponse response;

    /**
     * @param command the command sent
     * @param response the response received
     */
    public GtpData(GtpCommand command, GtpResponse response) {
        this.command = command;
        this.response = response;
    }

    /** @return the command */
    public GtpCommand getCommand() {
        return command;
    }

    /** @return the response */
    public GtpResponse getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return command + "\n" + response;
    }
}
