/*
 * Fixes the type of team properties to GAME_INFO and leaves value handling to the simple-text
 * base, which turns line breaks into spaces for constructor text and parsed text alike.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * A player's team (BT, WT): simple text reported as game info.
 */
public abstract class AbstractPropertyTeam extends AbstractPropertySimpleText {
    private static final long serialVersionUID = 1L;

    protected AbstractPropertyTeam(final PropIdent ident) {
        super(ident);
    }

    protected AbstractPropertyTeam(final PropIdent ident, final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }

    @Override
    public final PropertyType getType() {
        return PropertyType.GAME_INFO;
    }
}
