/*
 * Checks the parsing of GTP text: vertices, commands with an optional numeric id, and success or
 * failure responses, and also the cleaning of a raw input line. Each case parses a literal and
 * compares the fields or the normalised text.
 */
package net.calvavio.gtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.calvavio.board.SgfNavigator;

/**
 * GTP text: vertices, commands, responses and line preprocessing.
 */
class GtpTextTest {

    @Test
    void vertexParse() {
        // Parsing upper-cases the column letter.
        Vertex d4 = Vertex.parse("d4");
        assertEquals("D4", d4.toString());
        assertFalse(d4.isPass() || d4.isResign());
        assertTrue(Vertex.parse("pass").isPass());
        assertTrue(Vertex.parse("resign").isResign());
        // Each bad string must throw IllegalArgumentException and is passed as the assertion
        // message.
        for (String bad : new String[] {"I5", "D100", "D26"}) {
            assertThrows(IllegalArgumentException.class, () -> Vertex.parse(bad), bad);
        }
    }

    @Test
    void commandParse() {
        GtpCommand plain = GtpCommand.parse("genmove b");
        // Without a leading number the id is NO_ID.
        assertEquals(GtpCommand.NO_ID, plain.getId());
        assertEquals("genmove", plain.getName());
        assertEquals("b", plain.getArguments());
        // The double space after "play" is collapsed, both in the arguments and in toString.
        GtpCommand withId = GtpCommand.parse("12 play  b D4");
        assertEquals(12, withId.getId());
        assertEquals("play", withId.getName());
        assertEquals("b D4", withId.getArguments());
        assertEquals("12 play b D4", withId.toString());
    }

    @Test
    void responseParse() {
        GtpResponse move = GtpResponse.parse("= D4\n\n");
        assertTrue(move.isSuccess());
        assertEquals("D4", move.getVertex().toString());
        // An id may follow "=".
        assertTrue(GtpResponse.parse("=7 pass").getVertex().isPass());
        // "?" marks a failure, which carries no vertex, and a success whose text is not a vertex
        // has none either.
        GtpResponse refused = GtpResponse.parse("?3 illegal move");
        assertFalse(refused.isSuccess());
        assertNull(refused.getVertex());
        GtpResponse name = GtpResponse.parse("= GNU Go");
        assertTrue(name.isSuccess());
        assertNull(name.getVertex());
    }

    @Test
    void preprocessLine() {
        // Tabs become spaces, and the "#" comment and the carriage return are dropped, but the
        // space before "#" is kept.
        assertEquals("play b d4 ", SgfNavigator.preprocessLine("play\tb d4 # x\r"));
    }
}
