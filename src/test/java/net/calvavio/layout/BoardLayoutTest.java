/*
 * Checks that BoardLayout.fit scales a 19-line board to the largest size its container allows, and
 * that cell bounds, line positions and pixelToPoint agree with each other. fit must run before the
 * geometry getters, which reflect the last fit.
 */
package net.calvavio.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.Rectangle;

/**
 * Fitting the board image into a container, and pixel to point round trips.
 */
class BoardLayoutTest
{
    @Test
    void fitAndRoundTrips()
    {
        final BoardLayout layout = new BoardLayout(19);
        // A wide container is bounded by its height, a tall one by its width; both give 400x412.
        for (final double[] container : new double[][] {{1000, 412}, {400, 500}})
        {
            // The board keeps a fixed aspect ratio. A 1000x412 container is limited by its height
            // and a 400x500 one by its width, and both give 400x412.
            layout.fit(container[0], container[1]);
            assertEquals(400, layout.getBoardBounds().width);
            assertEquals(412, layout.getBoardBounds().height);
        }
        // The cells span the board minus a margin. 400 - 392 = 8 and 412 - 403.76 = 8.24 are split
        // between the two sides, so the first cell starts at (4, 4), and a width of about 20.63
        // rounds to 21.
        assertEquals(392.0 / 19, layout.getCellWidth(), 1e-9);
        assertEquals(403.76 / 19, layout.getCellHeight(), 1e-9);
        final Rectangle first = layout.getCellBounds(Point.of(1, 1));
        assertEquals(4, first.x);
        assertEquals(4, first.y);
        assertEquals(21, first.width);

        for (int x = 1; x <= 19; x++)
        {
            for (int y = 1; y <= 19; y++)
            {
                final Point p = Point.of(x, y);
                final Rectangle r = layout.getCellBounds(x, y);
                // Both a cell's centre and the crossing of its column and row lines must map back
                // to the same point, for every point of the board.
                assertEquals(p, layout.pixelToPoint(r.x + r.width / 2.0, r.y + r.height / 2.0));
                assertEquals(p, layout.pixelToPoint(layout.getColumnX(x), layout.getRowY(y)));
            }
        }
        // Pixels in the margin at opposite corners map to points that isOnBoard rejects.
        assertFalse(layout.isOnBoard(layout.pixelToPoint(1, 1)));
        assertFalse(layout.isOnBoard(layout.pixelToPoint(399, 411)));
    }
}
