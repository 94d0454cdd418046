package net.calvavio.sgf;

import java.util.logging.Level;

/**
 * Sends errors to log at SEVERE and warnings at WARNING; subclasses decide where log writes.
 */
public abstract class AbstractExceptionHandler implements ExceptionHandler {

    @Override
    public void handleError(final Exception e) {
        log(Level.SEVERE, e.getMessage(), e);
    }

    @Override
    public void handleWarning(final Exception e) {
        log(Level.WARNING, e.getMessage(), e);
    }
}
