/*
 * Marker interface with no members that property classes implement as a tag.
 */
package net.calvavio.sgf.property;

public interface PropertyTag {
}
