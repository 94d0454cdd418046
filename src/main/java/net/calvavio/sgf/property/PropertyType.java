/*
 * Kinds that property classes report through getType, such as move, root or game-info.
 */
package net.calvavio.sgf.property;

public enum PropertyType {
    MOVE,
    
    SETUP,
    
    ROOT,

    GAME_INFO,

    NO_TYPE,

    INHERIT;
}
