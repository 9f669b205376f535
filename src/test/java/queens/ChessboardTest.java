package queens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Regole di {@link Chessboard} su cui si reggono la vista e il risolutore. */
class ChessboardTest {

    /** Una regina mette sotto attacco riga, colonna e diagonali, e nient'altro. */
    @Test
    void underAttackFollowsRowColumnAndDiagonals() {
        Chessboard cb = new Chessboard(4);
        cb.addQueen(1, 1);
        assertTrue(cb.underAttack(1, 3));
        assertTrue(cb.underAttack(3, 1));
        assertTrue(cb.underAttack(3, 3));
        assertTrue(cb.underAttack(0, 2));
        assertFalse(cb.underAttack(0, 3));
        assertFalse(cb.underAttack(3, 2));
    }

    /** Sono in conflitto solo le regine che si attaccano, non le celle vuote sotto attacco. */
    @Test
    void queensConflictOnlyForAttackingQueens() {
        Chessboard cb = new Chessboard(4);
        cb.addQueen(1, 1);
        assertFalse(cb.queensConflict(1, 1));
        // riga, colonna e le due diagonali
        for (int[] other : new int[][] {{1, 3}, {3, 1}, {3, 3}, {0, 2}}) {
            cb.addQueen(other[0], other[1]);
            assertTrue(cb.queensConflict(1, 1));
            assertTrue(cb.queensConflict(other[0], other[1]));
            cb.removeQueen(other[0], other[1]);
        }
        cb.addQueen(3, 2);
        assertFalse(cb.queensConflict(1, 1));
        assertFalse(cb.queensConflict(0, 0));
    }

    /** La prima riga libera salta le righe occupate; su una scacchiera piena è -1. */
    @Test
    void nextFreeRowSkipsOccupiedRows() {
        Chessboard cb = new Chessboard(3);
        assertEquals(0, cb.nextFreeRow());
        cb.addQueen(0, 0);
        cb.addQueen(2, 0);
        assertEquals(1, cb.nextFreeRow());
        cb.addQueen(1, 0);
        assertEquals(-1, cb.nextFreeRow());
    }

    /** Aggiungere o togliere due volte la stessa regina non altera contatori né osservatori. */
    @Test
    void repeatedAddAndRemoveAreIgnored() {
        Chessboard cb = new Chessboard(4);
        int[] notified = {0};
        cb.addObserver((o, arg) -> notified[0]++);
        cb.addQueen(1, 1);
        cb.addQueen(1, 1);
        assertEquals(1, cb.queensOn());
        assertEquals(1, notified[0]);
        cb.removeQueen(1, 1);
        assertFalse(cb.underAttack(1, 3));
        cb.removeQueen(1, 1);
        assertEquals(0, cb.queensOn());
        assertEquals(2, notified[0]);
        cb.addQueen(1, 1);
        assertTrue(cb.underAttack(1, 3));
        assertTrue(cb.underAttack(3, 1));
        assertTrue(cb.underAttack(0, 0));
        assertTrue(cb.underAttack(0, 2));
    }
}
