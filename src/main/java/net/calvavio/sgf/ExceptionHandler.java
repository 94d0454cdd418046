package net.calvavio.sgf;

import java.util.logging.Level;

/**
 * Receives the errors and warnings of an Sgf instead of having them thrown to the caller.
 */
public interface ExceptionHandler {

    void handleError(Exception e);

    void handleWarning(Exception e);

    void log(Level level, String message, Throwable cause);
}
