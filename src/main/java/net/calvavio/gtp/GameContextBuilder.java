/*
 * Holds the values describing one engine exchange: the command and reply data, whether it came
 * from black, a move log of type L, the engine name and an SGF node. Each setter returns the same
 * instance so settings can be chained.
 */
package net.calvavio.gtp;

import net.calvavio.gtp.log.Candidate;
import net.calvavio.gtp.log.MoveLog;
import net.calvavio.sgf.Node;

/**
 * container of the game parameters.
 *
 * @param <L> type of the log.
 */
public final class GameContextBuilder<L extends MoveLog<? extends Candidate>> {
    private GtpData data;
    /**
     * True when the data came from the black side.
     */
    private boolean black;
    private L log;
    private String engineName;
    private Node node;

    private GameContextBuilder<L> setData(GtpData data) {
        this.data = data;
        return this;
    }

    private GameContextBuilder<L> setBlack(boolean black) {
        this.black = black;
        return this;
    }

    private GameContextBuilder<L> setLog(L log) {
        this.log = log;
        return this;
    }

    private GameContextBuilder<L> setEngineName(String engineName) {
        this.engineName = engineName;
        return this;
    }

    private GameContextBuilder<L> setNode(Node node) {
        this.node = node;
        return this;
    }

    private GtpData getData() {
        return data;
    }

    private boolean isBlack() {
        return black;
    }

    private L getLog() {
        return log;
    }

    private String getEngineName() {
        return engineName;
    }

    private Node getNode() {
        return node;
    }
}
