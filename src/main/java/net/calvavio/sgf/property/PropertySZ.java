/*
 * Root property with ident SZ holding a board size as a pair of numbers, width first and height
 * second, each limited to 1 through 52. The constructors build the pair and then range-check both
 * sides. validate runs the base checks and then the same range check, which also covers sizes
 * parsed from text through parseValue. toString writes one number for a square board and
 * width:height otherwise.
 */
package net.calvavio.sgf.property;

import java.util.Locale;

import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValue;
import net.calvavio.sgf.property.value.PropValueNumberNumber;

public final class PropertySZ extends Property implements PropertyNodeAnnotation {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("SZ");
    /**
     * Inclusive limits used by every range check in this class.
     */
    private final static int MIN_SIZE = 1, MAX_SIZE = 52;
            
    public PropertySZ() {
        super(ident);
    }
    
    public PropertySZ(final int size) throws IllegalPropertyException {
        // A square size stores the same number twice, so 19 becomes the pair (19, 19).
        super(ident, new PropValueNumberNumber(size, size));
        // The check runs after the value is set, so an out-of-range size throws before the
        // constructor returns.
        checkRange(size, MIN_SIZE, MAX_SIZE); 
    }
    
    private PropertySZ(final int width, final int height) throws IllegalPropertyException {
        super(ident, new PropValueNumberNumber(width, height));
        checkRange(width, MIN_SIZE, MAX_SIZE);
        checkRange(height, MIN_SIZE, MAX_SIZE);
    }
    
    private static void checkRange(int val, int min, int max) 
            throws IllegalPropertyException {
        // Both limits are inclusive: 1 and 52 pass, while 0 and 53 throw.
        if (val < min || val > max) {
            throw new IllegalPropertyException(String.format(
                    Locale.ENGLISH,
                    "SZ[%d] is out of range: (%d-%d)", val, min, max));
        }
    }
    
    @Override
    public final void validate() throws IllegalPropertyException {
        super.validate();
        // Parsed text is not range-checked while it is parsed, so this check is what rejects, for
        // example, a parsed width of 60.
        checkRange(getWidth(), MIN_SIZE, MAX_SIZE);
        checkRange(getHeight(), MIN_SIZE, MAX_SIZE);
    }

	@Override
    public final PropertyType getType() {
        return PropertyType.ROOT;
    }
	
	public final int getWidth() {
	    PropValueNumberNumber val = (PropValueNumberNumber) getValue();
		// With no value it returns 0, which checkRange would reject as below 1.
		return val == null ? 0 : val.getFirst().getNumber();
	}
	
	private int getHeight() {
	    PropValueNumberNumber val = (PropValueNumberNumber) getValue();
		return val == null ? 0 : val.getSecond().getNumber();
	}

    /**
     * Only turns the text into a number pair; the range is checked later, in validate.
     */
    private static PropValueNumberNumber parseSize(final String text)
            throws IllegalPropValueException {
        return new PropValueNumberNumber(text);
    }
    
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(ident).append("[").append(getWidth());
        // Width 19 and height 19 give SZ[19]; width 19 and height 13 give SZ[19:13].
        if (getWidth() != getHeight()) {
            sb.append(":").append(getHeight());
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    protected final PropValue parseValue(String text)
            throws IllegalPropValueException {
        return parseSize(text);
    }
}
