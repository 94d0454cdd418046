package net.calvavio.gtp;

import java.io.IOException;

/**
 * Thrown when a GTP command cannot be executed or its result cannot be read.
 */
public class GtpExecutionException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message detail message
     */
    public GtpExecutionException(String message) {
        super(message);
    }

    /**
     * @param cause the cause
     */
    public GtpExecutionException(Throwable cause) {
        super(cause);
    }
}
