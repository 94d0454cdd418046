package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * A player's rank (BR, WR), e.g. "3d": simple text reported as game info.
 */
public abstract class AbstractPropertyRank extends AbstractPropertySimpleText {
    private static final long serialVersionUID = 1L;

    protected AbstractPropertyRank(final PropIdent ident) {
        super(ident);
    }

    protected AbstractPropertyRank(final PropIdent ident, final String text)
            throws IllegalPropValueException {
        super(ident, text);
    }

    @Override
    public final PropertyType getType() {
        return PropertyType.GAME_INFO;
    }
}
