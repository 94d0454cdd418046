package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.PropValue;

/**
 * Builds properties from an identifier and its raw text; createWithError also receives the
 * IllegalPropertyException raised for that input.
 */
public interface PropertyFactory {
	/**
	 * Returns the shared factory that maps each ident to its property class.
	 */
	static PropertyFactory getInstance() {
		return DefaultPropertyFactory.getInstance();
	}

	Property<? extends PropValue> create(String propIdent, String data)
			throws IllegalPropertyException;

	PropertyGeneric createGeneric(String propIdent, String values);

	PropertyGeneric createWithError(String propIdent, String values,
			IllegalPropertyException e);
}
