package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValue;

/**
 * Move property KO: it has no value and lets the move of its node retake a ko.
 */
public final class PropertyKO extends Property<PropValue> {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("KO");

    public PropertyKO() {
        super(ident);
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.MOVE;
	}

    /**
     * Only the empty text is accepted, and it gives no value.
     */
    @Override
    protected final PropValue parseValue(final String text)
            throws IllegalPropValueException {
        if (text != null && !text.isEmpty()) {
            throw new IllegalPropValueException("KO takes no value: " + text);
        }
        return null;
    }
}
