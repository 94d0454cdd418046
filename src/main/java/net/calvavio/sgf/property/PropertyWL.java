/*
 * Time-left property with ident WL whose description formats the base class's time value with a
 * localized pattern.
 */
package net.calvavio.sgf.property;

import net.calvavio.resources.Res;

public final class PropertyWL extends AbstractPropertyLeftTime {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("WL");
    
    public PropertyWL() {
        super(ident);
    }
    
    public PropertyWL(final String text) 
            throws IllegalPropertyException {
        super(ident, text);
    }
    
    private PropertyWL(double sec) throws IllegalPropertyException {
        super(ident, sec);
    }
    
    @Override
	public final String getDescription() {
		// With no value it returns an empty string, so the pattern is never applied to a missing
		// time.
		if (getValue() == null) return "";
		return String.format(Res.getString("timing.WL.format"), getTime());
	}
}
