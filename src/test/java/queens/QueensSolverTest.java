package queens;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** Riga di comando di {@link QueensSolver} e conteggio dei completamenti. */
class QueensSolverTest {

    /** {@code QueensSolver 8} stampa la scacchiera e le sue 92 soluzioni. */
    @Test
    void commandLinePrintsNumberOfArrangements() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            QueensSolver.main(new String[] {"8"});
        } finally {
            System.setOut(stdout);
        }
        String nl = System.lineSeparator();
        assertEquals("scacchiera 8 x 8" + nl + "soluzioni (92):" + nl, out.toString());
    }

    /** Il conteggio parte dalle regine già disposte e lascia la scacchiera com'era. */
    @Test
    void numberOfCompletionsLeavesTheBoardAsFound() {
        Chessboard cb = new Chessboard(6);
        cb.addQueen(0, 1);
        String before = state(cb);
        assertEquals(1, QueensSolver.numberOfCompletions(cb));
        assertEquals(before, state(cb));
        assertEquals(1, cb.queensOn());
    }

    /** Regine e celle sotto attacco, cella per cella. */
    private static String state(Chessboard cb) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < cb.size(); i++) {
            for (int j = 0; j < cb.size(); j++) {
                s.append(cb.queenAt(i, j) ? 'Q' : cb.underAttack(i, j) ? 'x' : '.');
            }
        }
        return s.toString();
    }
}
