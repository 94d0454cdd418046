package net.calvavio.board;

import net.calvavio.sgf.ExceptionHandler;
import net.calvavio.sgf.ParserFactory;
import net.calvavio.sgf.Sgf;

/**
 * Provides access to the core components required for parsing and updating
 * an SGF document.
 *
 * @see GobanModel
 * @see ParserFactory
 * @see ExceptionHandler
 */
public interface GobanContext {
    /**
     * Returns the current {@link GobanModel}.
     *
     * @return the active {@link GobanModel}
     */
    GobanModel getModel();

    /**
     * Returns the {@link ParserFactory}.
     *
     * @return the active {@link ParserFactory}
     */
    ParserFactory getTree();

    /**
     * Returns the {@link ExceptionHandler}.
     *
     * @return the active {@link ExceptionHandler}
     */
    ExceptionHandler getCursor();

    /**
     * Creates a new {@link GameNavigator} instance bound to the given {@link Sgf} object.
     *
     * @param sgf the SGF document
     * @return a new {@link GameNavigator} instance
     */
    GameNavigator createView(Sgf sgf);

    /**
     * Returns the {@link GobanModelService}.
     *
     * @return the active {@link GobanModelService}
     */
    GobanModelService getService();

    /**
     * Returns the {@link GoBoard}.
     *
     * @return the active {@link GoBoard}
     */
    GoBoard getBoardFactory();

}
