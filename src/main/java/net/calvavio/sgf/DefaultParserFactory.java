package net.calvavio.sgf;

/**
 * Makes an FF[4] SgfParser for each Sgf.
 */
public class DefaultParserFactory implements ParserFactory {

    @Override
    public SgfParser createParser(final Sgf sgf) {
        return new SgfParser(sgf);
    }
}
