package net.calvavio.sgf.property.value;

/**
 * Side of a player or stone.
 */
public enum Color {
    BLACK,
    WHITE;
}
