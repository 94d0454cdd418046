package net.calvavio.gtp;

/**
 * Observer of a game played by a {@link GameController}.
 */
public interface GameListener {

    /**
     * The controller starts setting up the engines.
     */
    void setupStarted();

    /**
     * @param name name of the black engine
     */
    void setBlackName(String name);

    /**
     * @param name name of the white engine
     */
    void setWhiteName(String name);

    /**
     * The engines are set up.
     */
    void setupFinished();

    /**
     * @param text message to show
     */
    void showMessage(String text);

    /**
     * A command and its response.
     *
     * @param fromBlack true if the black engine answered
     * @param command the command text
     * @param response the response text
     */
    void commandExecuted(boolean fromBlack, String command, String response);
}
