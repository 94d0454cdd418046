package net.calvavio.sgf.property;

/**
 * Marks properties that change the position on the board, so NodePath compares nodes by them.
 */
public interface PositionProperty {
}
