/*
 * Marker interface with no members; implementing it is its only effect.
 */
package net.calvavio.sgf.property;

public interface SetupMarker {
}
