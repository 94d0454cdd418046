/*
 * Move-annotation property with ident TE whose value handling comes from the double base class.
 * Its description is a localized text chosen by whether the value is emphasized.
 */
package net.calvavio.sgf.property;

import net.calvavio.gtp.annotation.AnnotationProvider;
import net.calvavio.resources.Res;

public final class PropertyTE extends AbstractPropertyDouble implements AnnotationProvider {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("TE");
    
    public PropertyTE() {
        super(ident);
    }

    public PropertyTE(final int val) 
            throws IllegalPropertyException {
        super(ident, val);
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.MOVE;
	}

	@Override
	public final String getDescription() {
		// Emphasized values get the TE2 resource text and all others get TE1.
		if (isEmphasized()) {
			return Res.getString("moveAnnotation.TE2");
		} else {
			return Res.getString("moveAnnotation.TE1");
		}
	}
}
