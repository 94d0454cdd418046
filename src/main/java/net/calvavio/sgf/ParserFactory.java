package net.calvavio.sgf;

/**
 * Makes the parser that reads SGF text into an Sgf.
 */
public interface ParserFactory {

    SgfParser createParser(Sgf sgf);
}
