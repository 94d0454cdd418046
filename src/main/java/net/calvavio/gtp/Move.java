/*
 * Pairs a color string with a Vertex and parses "color vertex" text into that pair. It also
 * chooses a log parser for an engine, either by the engine's concrete class or by substrings of
 * its name. Each chosen parser is given the engine's name as its log name.
 */
package net.calvavio.gtp;

import net.calvavio.gtp.engine.AqEngine;
import net.calvavio.gtp.engine.Engine;
import net.calvavio.gtp.engine.KataGoEngine;
import net.calvavio.gtp.engine.LeelaEngine;
import net.calvavio.gtp.engine.LeelaZeroEngine;
import net.calvavio.gtp.engine.PhoenixGoEngine;
import net.calvavio.gtp.engine.SaiEngine;
import net.calvavio.gtp.log.Candidate;
import net.calvavio.gtp.log.LogParser;
import net.calvavio.gtp.log.LogParserAQ;
import net.calvavio.gtp.log.LogParserGeneric;
import net.calvavio.gtp.log.LogParserKataAnalyze2;
import net.calvavio.gtp.log.LogParserLeela;
import net.calvavio.gtp.log.LogParserLeelaZero;
import net.calvavio.gtp.log.LogParserLzAnalyze2;
import net.calvavio.gtp.log.LogParserPhoenixGo;
import net.calvavio.gtp.log.LogParserSai;
import net.calvavio.gtp.log.MoveLog;
import net.calvavio.gtp.log.ParserFactory;
import net.calvavio.sgf.exception.IllegalMoveException;

/**
 * Move object.
 */
public class Move {

    /**
     * Kept exactly as given, for example "b", "B" or "white"; isBlack and isWhite compare it
     * ignoring case.
     */
    private String color;
    private Vertex vertex;

    /**
     * generate a Move object from the specified string like 'b r8' and 'w c2'.
     *
     * @param s color and vertex separated by a space, for example 'b r8'.
     * @throws IllegalMoveException
     */
    private static Move parse(String s) throws IllegalMoveException {
        try {
            String[] str;
            // Splits on single spaces, so "b r8" gives ["b", "r8"] and extra tokens are ignored,
            // while "b  r8" with two spaces gives an empty second token that Vertex.parse rejects.
            if ((str = s.split(" ")).length < 2) {
                throw new IllegalArgumentException(s);
            }
            String c = str[0];
            Vertex v = Vertex.parse(str[1]);
            return new Move(c, v);
        } catch (Exception e) {
            throw new IllegalMoveException(s);
        }
    }

    private Move(String color, Vertex vertex) {
        this.color = color;
        this.vertex = vertex;
    }

    /**
     * @return the color
     */
    public String getColor() {
        return color;
    }

    public Vertex getVertex() {
        return vertex;
    }

    /**
     * @return black or not
     */
    public boolean isBlack() {
        // A color that is none of b, black, w or white makes both isBlack and isWhite false.
        return (this.color.equalsIgnoreCase("b") || this.color.equalsIgnoreCase("black"));
    }

    /**
     * @return white or not
     */
    public boolean isWhite() {
        return (this.color.equalsIgnoreCase("w") || this.color.equalsIgnoreCase("white"));
    }

    @Override
    public String toString() {
        return "Move [color=" + color + ", vertex=" + vertex + "]";
    }

    private Move() {
    }

    /**
     * create parser instance from the engine type.
     *
     * @param engine the engine.
     * @param factory factory of the logs.
     * @return the logparser.
     */
    private static <L extends MoveLog<C>, C extends Candidate> LogParser<L, C> createParserForEngine(Engine engine, ParserFactory<L, C> factory) {
        LogParser<L, C> parser;
        // Branches are tested in this order and the first matching instanceof wins; an engine
        // matching none of them gets the generic parser.
        if (engine instanceof KataGoEngine) {
            parser = new LogParserKataAnalyze2<L, C>(factory);
        } else if (engine instanceof SaiEngine) {
            parser = new LogParserSai<L, C>(factory);
        } else if (engine instanceof LeelaZeroEngine) {
            parser = new LogParserLeelaZero<L, C>(factory);
        } else if (engine instanceof LeelaEngine) {
            parser = new LogParserLeela<L, C>(factory);
        } else if (engine instanceof AqEngine) {
            parser = new LogParserAQ<L, C>(factory);
        } else if (engine instanceof PhoenixGoEngine) {
            parser = new LogParserPhoenixGo<L, C>(factory);
        } else {
            parser = new LogParserGeneric<L, C>(factory);
        }
        parser.setLogName(engine.getEngineName());
        return parser;
    }

    /**
     * create parser instance from engine name.
     *
     * @param name name of the engine.
     * @return the logparser.
     */
    public static <L extends MoveLog<C>, C extends Candidate> LogParser<L, C> createParserForName(String name, ParserFactory<L, C> factory) {
        LogParser<L, C> parser;
        // The name is lowercased for matching, so "KataGo" matches "katago" and gets the
        // kata-analyze parser.
        String nameL = name.toLowerCase();
        if (nameL.contains("lz-analyze")) {
            parser = new LogParserLzAnalyze2<L, C>(factory);
        } else if ((nameL.contains("leela") && nameL.contains("zero")) || name.contains("ELF")) {
            parser = new LogParserLeelaZero<L, C>(factory);
        } else if (nameL.contains("leela")) {
            parser = new LogParserLeela<L, C>(factory);
        } else if (nameL.contains("katago") || nameL.contains("kata-analyze")) {
            parser = new LogParserKataAnalyze2<L, C>(factory);
        } else if (nameL.contains("sai")) {
            parser = new LogParserSai<L, C>(factory);
        } else if (nameL.contains("aq")) {
            parser = new LogParserAQ<L, C>(factory);
        } else if (nameL.contains("phoenixgo")) {
            parser = new LogParserPhoenixGo<L, C>(factory);
        } else {
            parser = new LogParserGeneric<L, C>(factory);
        }
        // The log name is the name as given, not the lowercased copy.
        parser.setLogName(name);
        return parser;
    }
}
