package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValueText;

/**
 * SGF SimpleText: one line of text, so every line break and other white space becomes a space
 * ("\r\n" and "\n\r" count as one line break).
 */
public abstract class AbstractPropertySimpleText extends Property<PropValueText> {
    private static final long serialVersionUID = 1L;

    protected AbstractPropertySimpleText(final PropIdent ident) {
        super(ident);
    }

    protected AbstractPropertySimpleText(final PropIdent ident, final String text)
            throws IllegalPropValueException {
        super(ident, toSimpleText(text));
    }

    private static PropValueText toSimpleText(final String text) throws IllegalPropValueException {
        return new PropValueText(text == null ? null : text.replaceAll("\r\n|\n\r|[\\s&&[^ ]]", " "));
    }

    @Override
    protected final PropValueText parseValue(final String text) throws IllegalPropValueException {
        return toSimpleText(text);
    }
}
