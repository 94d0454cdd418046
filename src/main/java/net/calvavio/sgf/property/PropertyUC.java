/*
 * Annotation property with ident UC whose value handling comes from the double base class. It
 * reports no type, and its description is a localized text chosen by whether the value is
 * emphasized.
 */
package net.calvavio.sgf.property;

import net.calvavio.gtp.annotation.AnnotationProvider;
import net.calvavio.resources.Res;

public final class PropertyUC extends AbstractPropertyDouble implements AnnotationProvider {
    private static final long serialVersionUID = 1L;
    private final static PropIdent ident = PropIdent.of("UC");
    
    public PropertyUC() {
        super(ident);
    }

    public PropertyUC(final int val) 
            throws IllegalPropertyException {
        super(ident, val);
    }

	@Override
	public final PropertyType getType() {
		return PropertyType.NO_TYPE;
	}

	@Override
	public final String getDescription() {
		// Emphasized values get the UC2 resource text and all others get UC1.
		if (isEmphasized()) {
			return Res.getString("nodeAnnotation.UC2");
		} else {
			return Res.getString("nodeAnnotation.UC1");
		}
	}
}
