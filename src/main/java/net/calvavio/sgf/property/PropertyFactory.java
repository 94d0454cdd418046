package net.calvavio.sgf.property;

import net.calvavio.sgf.property.value.PropValue;

/**
 * Builds properties from an identifier and its raw text; createWithError also receives the
 * IllegalPropertyException raised for that input.
 */
public interface PropertyFactory {
	Property<? extends PropValue> create(String propIdent, String data)
			throws IllegalPropertyException;

	PropertyGeneric createGeneric(String propIdent, String values);

	PropertyGeneric createWithError(String propIdent, String values,
			IllegalPropertyException e);
}
