/*
 * Checks how each coordinate system formats SGF property points and Points, maps column and row
 * numbers to labels, and reports its label width. Passes format as the localized "pass" text, and
 * a factory picks a system by name. Each check builds a system, sets a size where one matters, and
 * compares the exact text.
 */
package net.calvavio.coordinate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.calvavio.resources.Res;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.PropValuePoint;

/**
 * Labels and formatted points of the six coordinate systems.
 */
class CoordinateSystemTest
{
    /**
     * Read from the resources so that the expected text follows the locale in use.
     */
    private static final String PASS = Res.getString("pass");

    @Test
    void labelsAndPoints() throws Exception
    {
        // "dp" is column 4 and row 16 from the top; on 19 lines AlphaNum counts rows from the
        // bottom, so it shows D4.
        final PropValuePoint dp = new PropValuePoint("dp");
        final PropValuePoint tt = new PropValuePoint("tt");

        final CoordinateSystem alphaNum = new AlphaNumCoordinates(19);
        assertEquals("D4", alphaNum.formatPropPoint(dp));
        assertEquals("Q16", alphaNum.formatPoint(Point.of(16, 4)));
        // Both "tt" and Point.of(0, 0) mean a pass, and a null point formats as empty text.
        assertEquals(PASS, alphaNum.formatPropPoint(tt));
        assertEquals(PASS, alphaNum.formatPoint(Point.of(0, 0)));
        assertEquals("", alphaNum.formatPoint(null));

        assertEquals("I1", new AlphaNumIncludesICoordinates().formatPropPoint(new PropValuePoint("is")));
        // Alphabet keeps the SGF letters, so column 4 and row 2 give "db".
        assertEquals("db", new AlphabetCoordinates().formatPoint(Point.of(4, 2)));
        assertEquals("4\u5341\u516d", new KanjiCoordinates(19).formatPropPoint(dp));
        assertEquals("3\u306f", new IrohaCoordinates().formatPoint(Point.of(3, 3)));

        // NoCoordinates formats points as empty text but still shows passes, and it has neither
        // labels nor width.
        final CoordinateSystem none = new NoCoordinates();
        assertEquals("", none.formatPropPoint(dp));
        assertEquals(PASS, none.formatPropPoint(tt));
        assertEquals(0, none.labelWidth());
        assertFalse(none.hasLabels());
    }

    @Test
    void labelEdgeCases() throws Exception
    {
        // I is skipped, also in the second letter of two-letter columns.
        final CoordinateSystem alphaNum = new AlphaNumCoordinates(52);
        assertEquals("H", alphaNum.columnLabel(8));
        assertEquals("J", alphaNum.columnLabel(9));
        assertEquals("Z", alphaNum.columnLabel(25));
        assertEquals("AA", alphaNum.columnLabel(26));
        assertEquals("AJ", alphaNum.columnLabel(34));
        assertEquals("BA", alphaNum.columnLabel(51));
        // Rows count from the bottom, so row 52 of 52 is 1.
        assertEquals("1", alphaNum.rowLabel(52));

        final CoordinateSystem withI = new AlphaNumIncludesICoordinates();
        withI.setBoardSize(52);
        assertEquals("Z", withI.columnLabel(26));
        assertEquals("AA", withI.columnLabel(27));
        assertEquals("AZ", withI.columnLabel(52));

        final CoordinateSystem alphabet = new AlphabetCoordinates();
        // Columns are lower case; rows past 26 go on in upper case, so row 27 is A.
        assertEquals("z", alphabet.columnLabel(26));
        assertEquals("A", alphabet.rowLabel(27));

        // "tt" is a point, not a pass, on boards over 19.
        assertEquals("U1", new AlphaNumCoordinates(20).formatPropPoint(new PropValuePoint("tt")));

        final CoordinateSystem kanji = new KanjiCoordinates(19);
        // Kanji row labels take one character at 10, two at 19 and 20 and three at 37, and the
        // label width is 4.
        assertEquals("\u5341", kanji.rowLabel(10));
        assertEquals("\u5341\u4e5d", kanji.rowLabel(19));
        assertEquals("\u4e8c\u5341", kanji.rowLabel(20));
        assertEquals("\u4e09\u5341\u4e03", kanji.rowLabel(37));
        assertEquals(4, kanji.labelWidth());
    }

    @Test
    void systemByName()
    {
        // The factory returns a system with no size set, so the size is set before labels are
        // asked for.
        final CoordinateSystem kanji = CoordinateSystemFactory.create("Kanji");
        kanji.setBoardSize(19);
        assertEquals("\u4e00", kanji.rowLabel(1));
        assertEquals("\u5341\u4e5d", kanji.rowLabel(19));
        // Unknown names fall back to AlphaNum.
        assertTrue(CoordinateSystemFactory.create("Unknown") instanceof AlphaNumCoordinates);
    }
}
