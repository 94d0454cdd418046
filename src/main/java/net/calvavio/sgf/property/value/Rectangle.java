package net.calvavio.sgf.property.value;

/**
 * A mutable rectangle in pixels: top-left corner x, y and its width and height.
 */
public final class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;
}
