/*
 * Runs one game between two GTP engines and reports every command and reply to registered
 * listeners. startMatch must come first: it stores both engines, starts them, and sends setup,
 * handicap, komi and extra commands to each in turn, blocking on each reply. playGame then loops
 * on a single pending future and picks the next command from the name of the command just
 * answered. A genmove leads to a play sent to the other engine, and that play leads to a genmove
 * for the side now on turn. Two passes in a row lead to final_score, and a final_score reply or a
 * resign ends the game. Subclasses handle any other reply in handleResponse and supply message
 * text through localize.
 */
package net.calvavio.gtp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;
import net.calvavio.gtp.engine.Engine;

/**
 * Base controller that runs a game between two GTP engines.
 */
public abstract class AbstractGameController implements GameController {

    /**
     * logger
     */
    private static final Logger logger =
            Logger.getLogger(AbstractGameController.class.getName());

    /** maximum handicap */
    private static final int MAX_HANDICAP = 9;

    /**
     * listener to observe the changes of engines' output.
     */
    private final List<GameListener> listeners = new ArrayList<>();

    /**
     * True from the start of playGame until a resign, a final_score reply or a caught failure;
     * switching it to false through setRunning also drops every listener.
     */
    private boolean running;
    /**
     * Chooses which engine receives the next genmove; set from the match at the end of startMatch,
     * flipped after each successful genmove, and flipped back after a rejected play.
     */
    private boolean blackTurn;
    /**
     * Consecutive passes across both sides; any board move resets it to 0, and at 2 the next
     * acknowledged play triggers final_score instead of another genmove.
     */
    private int passCount;
    private int sequenceNumber;
    private Engine blackEngine;
    private Engine whiteEngine;

    /**
     * pending response of the engine.
     */
    private Future<GtpData> pendingMove;

    /**
     * Start the new game.
     *
     * @param match game settings
     * @throws IOException
     */
    @Override
    public final void startMatch(Match match) throws IOException {
        // These fields must be set before any helper below runs, since sendCommand and
        // sendCommands label replies by comparing against blackEngine.
        blackEngine = match.getBlackPlayer();
        whiteEngine = match.getWhitePlayer();
        listeners.forEach(o -> o.setupStarted());
        // start the engines
        blackEngine.start();
        whiteEngine.start();
        listeners.forEach(o -> o.setBlackName(blackEngine.getEngineName()));
        listeners.forEach(o -> o.setWhiteName(whiteEngine.getEngineName()));
        // 基本コマンドの送信
        sendCommands(blackEngine, match.getSetupCommands());
        sendCommands(whiteEngine, match.getSetupCommands());
        // 置き碁用処理
        if (!match.isResumed() && match.getHandicapType() == Match.Handicap.FIXED) {
            placeFixedHandicap(match);
        }
        // コミ送信
        if (!match.isResumed()) {
            // One command object is shared by both engines; the float is formatted with
            // String.valueOf, so a komi of 6.5 is sent as "komi 6.5".
            GtpCommand command = new GtpCommand("komi", String.valueOf(match.getKomi()));
            sendCommand(blackEngine, command);
            sendCommand(whiteEngine, command);
        }

        // extra command
        sendCommands(blackEngine, match.getExtraCommands());
        sendCommands(whiteEngine, match.getExtraCommands());

        // notify game started listeners.
        listeners.forEach(o -> o.setupFinished());
        //
        blackTurn = match.isBlackToMove();
    }

    private void sendCommands(Engine engine, List<GtpCommand> commands) throws GtpExecutionException {

        // Blocks until the whole batch is answered. Each exchange is reported as from black only
        // when it came from the black engine.
        engine.execute(commands).forEach((result) -> {
            GtpCommand cmd = result.getCommand();
            GtpResponse resp = result.getResponse();
            notifyListeners(blackEngine == engine, cmd, resp);
        });

    }

    /**
     * initialize the engines ahead.
     *
     * @param match the match.
     * @throws GtpExecutionException
     */
    private void setupHandicap(Match match) throws GtpExecutionException {
        if (!match.isResumed()
                && match.getHandicapType() == Match.Handicap.FIXED) {
            placeFixedHandicap(match);
        }
    }

    private void broadcastMessage(String message) {
        listeners.forEach(o -> o.showMessage(message));
    }

    /**
     * 置き碁処理。
     *
     * @param match
     * @throws GtpExecutionException
     */
    private void placeFixedHandicap(Match match) throws GtpExecutionException {
        Match.Handicap handicapType = match.getHandicapType();
        int boardSize = match.getBoardSize();
        int handicap;
        // A handicap of 0 or 1 sends nothing, and 10 or more throws; for example 9 passes this
        // check and 10 is rejected.
        if ((handicap = match.getHandicap()) < 2) {
            return;
        } else if (handicap > MAX_HANDICAP) {
            throw new GtpExecutionException("too many handicap stones: " + handicap);
        }
        // Any handicap from 2 to 9 is rejected on boards smaller than 7, for example 2 stones on a
        // 5x5 board.
        if (boardSize < 7) {
            throw new GtpExecutionException("too many handicap stones: " + handicap);
        }
        // 置き石の座標
        String vertices = HandicapPlacement.getInstance().getVertices(boardSize,handicap, false);
        // The FIXED type sends set_free_handicap with the explicit vertex list, and other types
        // send place_free_handicap with only the stone count.
        GtpCommand cmd = (handicapType == Match.Handicap.FIXED ? new GtpCommand("set_free_handicap"
                , vertices)
                : new GtpCommand("place_free_handicap"
                        , String.valueOf(handicap)));
        try {
            // Black's reply is awaited before white is asked, and wait failures are rethrown as
            // GtpExecutionException.
            GtpResponse resp = this.blackEngine.submit(cmd)
                    .get()
                    .getResponse();
            notifyListeners(true, cmd, resp);
            GtpResponse whiteResp = whiteEngine.submit(cmd)
                    .get()
                    .getResponse();
            notifyListeners(false, cmd, whiteResp);

        } catch (InterruptedException | ExecutionException e) {
            throw new GtpExecutionException(e);
        }
    }

    /**
     * @param match
     * @throws GtpExecutionException
     */
    private void sendKomi(Match match) throws GtpExecutionException {
        if (match.isResumed()) {
            return;
        }
        GtpCommand cmd = new GtpCommand("komi", String.valueOf(match.getKomi()));
        sendCommand(blackEngine, cmd);
        sendCommand(whiteEngine, cmd);
    }

    /**
     * Blocks on the single reply and labels it as black's only when the engine is the same object
     * as blackEngine.
     */
    private void sendCommand(Engine engine, GtpCommand cmd) throws GtpExecutionException {
        try {
            GtpResponse resp = engine.submit(cmd)
                    .get()
                    .getResponse();
            notifyListeners(blackEngine == engine, cmd, resp);
        } catch (InterruptedException | ExecutionException e) {
            throw new GtpExecutionException(e);
        }
    }

    /**
     * 対局進行用メソッド
     */
    @Override
    public final void playGame() {
        // running must be true before the first genmove is requested, or the loop below would not
        // be entered.
        setRunning(true);
        // 初手の着手待ち
        requestMove();
        // Either engine dying also ends the loop, checked before each wait.
        while (running && blackEngine.isAlive() && whiteEngine.isAlive()) {
            try {
                // 着手待ち
                GtpData data = pendingMove.get();
                GtpCommand cmd = data.getCommand();
                GtpResponse resp = data.getResponse();
                // 入出力表示
                notifyListeners(currentEngine() == blackEngine, cmd, resp);

                // 標準コマンド処理
                if ("genmove".equals(cmd.getName())) {
                    // A failed genmove is logged, and after a one-second pause the same side is
                    // asked to move again.
                    if (!resp.isSuccess()) {
                        logger.warning("genmove failed: " + resp);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        requestMove();
                        continue;
                    }
                    Vertex vertex;
                    // A successful reply with no vertex becomes an ExecutionException, which the
                    // catch below turns into the end of the game.
                    if ((vertex = resp.getVertex()) == null) {
                        throw new ExecutionException(new GtpExecutionException("genmove failed."));
                    } else if (vertex.isResign()) {
                            setRunning(false);
                            continue;
                        } else if (vertex.isPass()) {
                            passCount++;
                        } else {
                            passCount = 0;
                        }
                    // The mover's color is captured before the turn flips, because the play goes
                    // to the opponent; for example black's genmove answered D4 makes the white
                    // engine receive "play b D4" while white becomes the side on turn.
                    String currentPlayersColor = currentColor();
                    // そして手番反転
                    toggleTurn();
                    pendingMove = currentEngine().submit(new GtpCommand("play", currentPlayersColor, vertex.toString()));
                    continue;
                } // if genmove
                if ("play".equals(cmd.getName())) {
                    if (resp == null) {
                        throw new ExecutionException(new GtpExecutionException(cmd + " failed."));
                    } else if (!resp.isSuccess()) {
                            logger.log(Level.WARNING, cmd + " failed.\n" + resp);
                            broadcastMessage("[" + cmd + "] " + localize("comp.command.play.failed"));
                            toggleTurn();
                            requestMove();
                            continue;
                        }
                    // 2回連続パスで終局
                    if (passCount < 2) {
                        requestMove();
                        continue;
                    } else {
                        // final_scoreのリクエスト
                        if (currentPlayerEngine() != null) {
                            // The final_score future becomes the pending one, and its answer
                            // reaches the final_score branch, which stops the game.
                            pendingMove = currentPlayerEngine().sendCommand("final_score");
                            continue;
                        }
                        continue;
                    }
                } else if ("final_score".equals(cmd.getName())) {
                    setRunning(false);
                    continue;
                } // if play
                  // ゲーム特有のコマンド処理
                handleResponse(cmd, resp);
            } catch (InterruptedException | ExecutionException e) {
                logger.log(Level.INFO, e.getMessage(), e);
                setRunning(false);
            }
        } // while
        // After the loop, the last outstanding future gets at most 30 seconds; a cancelled one is
        // skipped, and failures or timeouts are only printed.
        if (pendingMove != null) {
            if (!pendingMove.isCancelled()) {
                try {
                    pendingMove.get(30L, TimeUnit.SECONDS);
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each listener receives the text of the command and of its reply.
     */
    private void notifyListeners(boolean fromBlack, GtpCommand cmd, GtpResponse resp) {
        listeners.forEach(o -> o.commandExecuted(fromBlack, cmd.toString(), resp.toString()));
    }

    @Override
    public final void awaitPendingMove() {
        // Same bounded wait as the end of playGame: at most 30 seconds, a cancelled future is
        // skipped, and no exception reaches the caller.
        if (pendingMove != null) {
            if (!pendingMove.isCancelled()) {
                try {
                    pendingMove.get(30L, TimeUnit.SECONDS);
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleGenmove(GtpResponse resp) throws ExecutionException {
        if (!resp.isSuccess()) {
            logger.warning("genmove failed: " + resp);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            requestMove();
            return;
        }
        Vertex v;
        if ((v = resp.getVertex()) == null) {
            throw new ExecutionException(new GtpExecutionException("genmove failed."));
        } else if (v.isResign()) {
                setRunning(false);
                return;
            } else if (v.isPass()) {
                passCount++;
            } else {
                passCount = 0;
            }
        String currentPlayersColor = currentColor();
        // そして手番反転
        toggleTurn();
        pendingMove = currentEngine().submit(new GtpCommand("play", currentPlayersColor, v.toString()));
    }

    private void handlePlay(GtpCommand cmd, GtpResponse resp) throws ExecutionException {
        if (resp == null) {
            throw new ExecutionException(new GtpExecutionException(cmd + " failed."));
        } else if (!resp.isSuccess()) {
                logger.log(Level.WARNING, cmd + " failed.\n" + resp);
                broadcastMessage("[" + cmd + "] " + localize("comp.command.play.failed"));
                toggleTurn();
                requestMove();
                return;
            }
        // 2回連続パスで終局
        if (passCount < 2) {
            requestMove();
            return;
        } else {
            // final_scoreのリクエスト
            if (currentPlayerEngine() != null) {
                pendingMove = currentPlayerEngine().sendCommand("final_score");
            }
            return;
        }
    }

    private void requestMove() {
        // Announces the engine on turn with the localized "comp.turn" text, then replaces
        // pendingMove with its genmove for the current color.
        broadcastMessage(currentEngine().getEngineName()
                + localize("comp.turn"));
        pendingMove = currentEngine().submit(createCommand(currentColor()));
    }

    private static GtpCommand createCommand(String nextColor) {
        return GtpCommand.genmove(nextColor);
    }

    /**
     * @return true if the game has completed.
     */
    @Override
    public final boolean isGameOver() {
        // Over once a game has been played and has stopped, or either engine is dead.
        if (pendingMove != null && (!running || !blackEngine.isAlive() || !whiteEngine.isAlive())) {
            return true;
        }
        return false;
    }

    /**
     * register game listener.
     *
     * @param listener game listener.
     */
    @Override
    public final void addListener(GameListener listener) {
        // Nothing prevents adding the same listener twice, and all listeners are dropped when a
        // game stops, so they must be added again for the next game.
        listeners.add(listener);
    }

    /**
     * remove game listener.
     *
     * @param listener listener
     */
    @Override
    public final void removeListener(GameListener listener) {
        listeners.remove(listener);
    }

    private Engine currentEngine() {
        return blackTurn ? blackEngine : whiteEngine;
    }

    private String currentColor() {
        // Lowercase GTP color letters, used both in genmove and as the color argument of play.
        return blackTurn ? "b" : "w";
    }

    /**
     * @param firstPlayer
     */
    @SuppressWarnings("unused")
    private void setBlackTurn(boolean firstPlayer) {
        this.blackTurn = firstPlayer;
    }

    /**
     * 手番をひっくり返す。
     */
    private void toggleTurn() {
        this.blackTurn = !blackTurn;
    }

    /**
     * @return the engine of the current color.
     */
    private Engine currentPlayerEngine() {
        // Resolves through the color string, which gives the same engine as currentEngine.
        return "w".equals(currentColor()) ? whiteEngine : blackEngine;
    }

    /**
     * @return the running
     */
    private boolean isRunning() {
        return running;
    }

    /**
     * @param running the running to set
     */
    private void setRunning(boolean running) {
        // Acts only on an actual change, so setting false twice clears the listeners only once.
        if (this.running != running) {
            this.running = running;
            if (!running) {
                // reset listener.
                listeners.clear();
            }
        }
    }

    private int nextSequence() {
        if (sequenceNumber == Integer.MAX_VALUE) {
            sequenceNumber = 0;
        }
        return ++sequenceNumber;
    }

    /**
     * Receives every reply whose command is not genmove, play or final_score; an
     * ExecutionException thrown here ends the game through playGame's catch.
     */
    protected abstract void handleResponse(GtpCommand cmd, GtpResponse resp) throws ExecutionException;

    /**
     * @param key message key
     * @return the localized message.
     */
    protected abstract String localize(String key);

    /**
     * @return the blackEngine
     */
    private Engine getBlackEngine() {
        return blackEngine;
    }

    /**
     * @return the whiteEngine
     */
    private Engine getWhiteEngine() {
        return whiteEngine;
    }
}
