/*
 * Property with ident V holding a real value and describing it as localized text that names the
 * side it favours. A positive value names black, a negative value names white and zero uses the
 * DM1 text. The string constructor parses the real value, and the private double constructor goes
 * through its decimal text.
 */
package net.calvavio.sgf.property;

import java.util.Locale;

import net.calvavio.gtp.annotation.AnnotationProvider;
import net.calvavio.resources.Res;
import net.calvavio.sgf.property.value.PropValueReal;

public final class PropertyV extends AbstractPropertyReal implements AnnotationProvider {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("V");
    
    public PropertyV() {
        super(ident);
    }
    
    private PropertyV(final PropValueReal val) {
        super(ident, val);
    }
    
    public PropertyV(final String val) throws IllegalPropertyException {
        this(new PropValueReal(val));
    }
    
    private PropertyV(final double val) 
            throws IllegalPropertyException {
        this(new PropValueReal(val+""));
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.NO_TYPE;
	}

	@Override
	public final String getDescription() {
		// With no value the description is an empty string rather than null.
		if (getValue() == null) return "";
		if (getValue().getDouble() == 0) {
			return Res.getString("nodeAnnotation.DM1");
		}
		
		StringBuilder sb  = new StringBuilder(32);
		// Only nonzero values reach this line, so the sign alone picks the side.
		String team = getValue().getDouble() >= 0 ? Res.getString("black") : Res.getString("white");
		sb.append(team).append(" ");
		// Prints the magnitude with one decimal in English format, so -7.5 gives white followed by
		// 7.5 and the V suffix text.
		sb.append(String.format(Locale.ENGLISH, "%.1f", Math.abs(getValue().getDouble())));
		sb.append(Res.getString("nodeAnnotation.V"));
		
		return sb.toString();
	}
}
