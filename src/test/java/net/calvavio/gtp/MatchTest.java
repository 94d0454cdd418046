/*
 * Runs whole games between two engines through AbstractGameController, once with two GNU Go
 * processes and otherwise with scripted engines that answer at once. A Recorder listener keeps
 * names, messages and every command with its response, and marks where setup ends, so the tests
 * can check that setup sends komi and handicap and that play alternates between genmove to the
 * side to move and play to the other side. startMatch sets a match up and playGame then plays it
 * to a resignation or two passes in a row, after which final_score is asked.
 */
package net.calvavio.gtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import net.calvavio.gtp.engine.Engine;
import net.calvavio.gtp.engine.GnuGoEngine;
import net.calvavio.gtp.engine.AbstractGtpEngine;
import net.calvavio.resources.Res;

/**
 * Engine-vs-engine games run by {@link AbstractGameController}.
 */
@Timeout(60)
class MatchTest {

    /**
     * A minimal controller: responses need no extra handling, and message keys are localized from
     * the resources.
     */
    static final class Controller extends AbstractGameController {
        @Override
        protected void handleResponse(GtpCommand cmd, GtpResponse resp) {
        }

        @Override
        protected String localize(String key) {
            return Res.getString(key);
        }
    }

    /** Records names and messages, and each exchange as "B|command|response". */
    static final class Recorder implements GameListener {
        final List<String> notes = new ArrayList<>();
        final List<String> exchanges = new ArrayList<>();
        /**
         * Size of exchanges at setupFinished, which splits setup commands from game commands.
         */
        int setupEnd;

        public void setupStarted() {
        }

        public void setBlackName(String name) {
            notes.add("black " + name);
        }

        public void setWhiteName(String name) {
            notes.add("white " + name);
        }

        public void setupFinished() {
            setupEnd = exchanges.size();
        }

        public void showMessage(String text) {
            notes.add(text);
        }

        public void commandExecuted(boolean fromBlack, String command, String response) {
            exchanges.add((fromBlack ? "B|" : "W|") + command + "|" + response);
        }
    }

    /** Engine answering genmove from a script ("?" fails), refusing each listed play once; records all but setup. */
    static final class ScriptEngine extends AbstractGtpEngine {
        /**
         * Each genmove pops the next word; an empty script splits into a single empty word.
         */
        final Deque<String> moves;
        final List<String> refused;
        final List<String> received = new ArrayList<>();

        ScriptEngine(String moves, String... refused) {
            this.moves = new ArrayDeque<>(List.of(moves.split(" ")));
            // Copied into a mutable list so that each listed play is removed once it has been
            // refused.
            this.refused = new ArrayList<>(List.of(refused));
        }

        @Override
        public Future<GtpData> submit(GtpCommand cmd) {
            // Setup commands are left out, so received holds only what the game sends.
            if (!cmd.getName().matches("name|version|boardsize|komi")) {
                received.add(cmd.toString());
            }
            // genmove answers "= " plus the next scripted word; any other command fails if it is
            // still listed as refused, and otherwise succeeds with a bare "=".
            String text = "genmove".equals(cmd.getName()) ? "= " + moves.pop()
                    : refused.remove(cmd.toString()) ? "? illegal move" : "=";
            // A "?" in the script turns the genmove reply into a failure.
            text = text.equals("= ?") ? "? cannot move" : text;
            return CompletableFuture.completedFuture(new GtpData(cmd, GtpResponse.parse(text)));
        }

        @Override
        public boolean isStarted() {
            return true;
        }

        @Override
        public boolean isRemote() {
            return false;
        }

        @Override
        protected String getName() {
            return "script";
        }
    }

    private static Match match(Engine black, Engine white, int size, int handicap) {
        return new Match.MatchBuilder().setBlackPlayer(black).setWhitePlayer(white).setBoardSize(size)
                .setKomi(6.5F).setHandicap(handicap).build();
    }

    @Test
    void gnuGoPlaysGnuGoWithHandicapToTheEnd() throws Exception {
        Engine black = new GnuGoEngine();
        Engine white = new GnuGoEngine();
        Match match = match(black, white, 9, 2);
        match.getExtraCommands().add(new GtpCommand("level 1"));
        Controller controller = new Controller();
        Recorder rec = new Recorder();
        controller.addListener(rec);
        try {
            controller.startMatch(match);
            controller.playGame();
        } finally {
            black.shutdown();
            white.shutdown();
        }
        // The first two notes are the names the engines report.
        assertEquals(List.of("black gnugo", "white gnugo"), rec.notes.subList(0, 2));
        List<String> setup = rec.exchanges.subList(0, rec.setupEnd);
        for (String side : new String[] {"B", "W"}) {
            assertTrue(setup.stream().anyMatch(e -> e.matches(side + "\\|komi 6\\.5\\|=.*")), setup.toString());
            // Each side gets komi and exactly one set_free_handicap with two points.
            assertEquals(1, setup.stream().filter(e -> e.matches(side + "\\|set_free_handicap \\w+ \\w+\\|=.*")).count());
        }
        // white moves first; genmove and play alternate until a resignation or two passes
        List<String> game = rec.exchanges.subList(rec.setupEnd, rec.exchanges.size());
        int passes = 0;
        int i = 0;
        // Game exchanges come in pairs: genmove to side c, then play of its answer sent to the
        // other engine; c alternates starting with White, and i steps by 2.
        for (String c = "w"; passes < 2; c = c.equals("w") ? "b" : "w", i += 2) {
            assertTrue(game.get(i).startsWith(c.toUpperCase() + "|genmove " + c + "|"), game.get(i));
            Vertex v = GtpResponse.parse(game.get(i).split("\\|")[2]).getVertex();
            if (v.isResign()) {
                break;
            }
            // Only passes in a row count; a stone resets the count to 0.
            passes = v.isPass() ? passes + 1 : 0;
            assertEquals((c.equals("w") ? "B" : "W") + "|play " + c + " " + v + "|=", game.get(i + 1).trim());
        }
        if (passes == 2) {
            assertTrue(game.get(i).matches("[BW]\\|final_score\\|= [BW]\\+.*"), game.get(i));
        }
        // After the loop i points at the last exchange, which is final_score after two passes or
        // the resigning genmove.
        assertEquals(game.size() - 1, i, game.toString());
    }

    /** A refused play asks the same side again; a stone resets the pass count. */
    @Test
    void refusedPlayAndPassCounting() throws Exception {
        ScriptEngine black = new ScriptEngine("D4 pass pass");
        // White refuses "play b D4" once.
        ScriptEngine white = new ScriptEngine("C3 pass", "play b D4");
        Match match = match(black, white, 9, 0);
        match.setBlackToMove(true);
        Controller controller = new Controller();
        Recorder rec = new Recorder();
        controller.addListener(rec);
        controller.startMatch(match);
        controller.playGame();
        // D4 is refused, so Black is asked again and passes; White's C3 resets the count, so the
        // game ends only after Black's and then White's next passes, and final_score goes to
        // Black.
        assertEquals(List.of("genmove b", "genmove b", "play w C3", "genmove b", "play w pass", "final_score"),
                black.received);
        assertEquals(List.of("play b D4", "play b pass", "genmove w", "play b pass", "genmove w"), white.received);
        // The refusal is shown as a message with the command in brackets.
        assertTrue(rec.notes.contains("[play b D4] " + Res.getString("comp.command.play.failed")));

        // A resignation ends the game at once, so the other engine gets no command.
        ScriptEngine resigning = new ScriptEngine("resign");
        ScriptEngine other = new ScriptEngine("");
        match = match(resigning, other, 9, 0);
        match.setBlackToMove(true);
        controller = new Controller();
        controller.startMatch(match);
        controller.playGame();
        assertEquals(List.of("genmove b"), resigning.received);
        assertEquals(List.of(), other.received);

        // A failed genmove is asked again; the game is over only once it has ended.
        ScriptEngine failing = new ScriptEngine("? resign");
        match = match(failing, new ScriptEngine(""), 9, 0);
        match.setBlackToMove(true);
        controller = new Controller();
        controller.startMatch(match);
        assertFalse(controller.isGameOver());
        controller.playGame();
        assertEquals(List.of("genmove b", "genmove b"), failing.received);
        assertTrue(controller.isGameOver());
    }

    @Test
    void fixedHandicapLimits() throws Exception {
        ScriptEngine black = new ScriptEngine("");
        ScriptEngine white = new ScriptEngine("");
        // A handicap of 1 sends no command to either engine.
        new Controller().startMatch(match(black, white, 9, 1));
        assertEquals(List.of(), black.received);
        // A handicap of 10 on 9 lines and a handicap of 2 on 6 lines are both refused at
        // startMatch.
        assertThrows(GtpExecutionException.class, () -> new Controller().startMatch(match(black, white, 9, 10)));
        assertThrows(GtpExecutionException.class, () -> new Controller().startMatch(match(black, white, 6, 2)));
    }
}
