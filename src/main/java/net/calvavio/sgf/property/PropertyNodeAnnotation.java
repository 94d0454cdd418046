package net.calvavio.sgf.property;

/**
 * Marks root properties that describe the whole record, such as SZ and ST; Sgf can set one on
 * the root node through setPropertyFromAnnotation.
 */
public interface PropertyNodeAnnotation {
}
