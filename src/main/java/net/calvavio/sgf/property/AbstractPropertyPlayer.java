/*
 * Fixes the type of player-name properties to GAME_INFO and leaves value handling to the
 * simple-text base, which turns line breaks into spaces for constructor text and parsed text
 * alike.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * A player's name (PB, PW): simple text reported as game info.
 */
public abstract class AbstractPropertyPlayer extends AbstractPropertySimpleText {
    private static final long serialVersionUID = 1L;

    protected AbstractPropertyPlayer(final PropIdent ident) {
        super(ident);
    }

    protected AbstractPropertyPlayer(final PropIdent ident, final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }

    @Override
    public final PropertyType getType() {
        return PropertyType.GAME_INFO;
    }
}
