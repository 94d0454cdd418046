/*
 * Game comment that turns its text into PropValueText in both the text constructor and parseValue,
 * and reports GAME_INFO as its type. It implements PropertyTag, as the other game-info properties
 * in this package do.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValueText;

/**
 * Game comment GC, reported as game info; its text keeps its line breaks.
 */
public final class PropertyGC extends Property<PropValueText> implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("GC");

    public PropertyGC() {
        super(ident);
    }

    public PropertyGC(final String text)
            throws IllegalPropValueException {
        super(ident, new PropValueText(text));
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.GAME_INFO;
	}

    @Override
    protected final PropValueText parseValue(final String text)
            throws IllegalPropValueException {
        // Parsing is left to PropValueText, so any error for malformed text comes from its
        // constructor.
        return new PropValueText(text);
    }
}
