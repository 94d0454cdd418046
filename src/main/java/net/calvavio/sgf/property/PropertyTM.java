/*
 * Game-info tag property with ident TM holding a real number. The public string constructor and
 * the private double constructor both pass through the private real-value constructor.
 */
package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.PropValueReal;

public final class PropertyTM extends AbstractPropertyReal implements PropertyTag {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("TM");
    
    public PropertyTM() {
        super(ident);
    }
    
    private PropertyTM(final PropValueReal val) {
        super(ident, val);
    }
    
    /**
     * Throws when the text is not accepted as a real value.
     */
    public PropertyTM(final String val) throws IllegalPropertyException {
        this(new PropValueReal(val));
    }
    
    private PropertyTM(final double val) 
            throws IllegalPropertyException {
        // The double is turned into its decimal text, so 300.0 becomes "300.0", and is then parsed
        // again as a real value.
        this(new PropValueReal(val+""));
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.GAME_INFO;
	}
}
