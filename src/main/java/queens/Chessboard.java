package queens;

import java.util.Observable;

/**
 * Semplice classe per rappresentare il contenitore di un insieme di regine.
 *
 */
public class Chessboard extends Observable {

    /**
     * Dimensione N della scacchiera.
     */
    private final int n;

    /**
     * Mapping tra la posizione sulla scacchiera e la presenza o assenza di una regina.
     * La posizione sulla scacchiera è espressa nella forma (riga,colonna).
     * Il valore contenuto è vero se c'è una regina, falso altrimenti.
     * Usato da {@link #queenAt(int, int)}.
     */
    private boolean[][] queenAt;

    /**
     * Numero di regine sulla scacchiera in un certo momento.
     * Usato da {@link #queensOn()}.
     */
    private int queens;

    /**
     * Array di contatori associato ad ogni riga della scacchiera.
     * Ciascun contatore indica il numero di regine nella medesima riga.
     * Usato da {@link #queensConflict}, {@link #underAttack}, {@link #nextFreeRow}.
     */
    private int[] rowUnderAttack;

    /**
     * Array di contatori associato ad ogni colonna della scacchiera.
     * Ciascun contatore indica il numero di regine nella medesima colonna.
     * Usato da {@link #queensConflict}, {@link #underAttack}.
     */
    private int[] colUnderAttack;

    /**
     * Array di contatori associato alle diagonali della scacchiera.
     * Ciascun contatore indica il numero di regine in una delle diagonali.
     * Usato da {@link #queensConflict}, {@link #underAttack}.
     */
    private int[] dg1UnderAttack;

    /**
     * Array di contatori associato alle altre diagonali della scacchiera.
     * Ciascun contatore indica il numero di regine in una delle diagonali.
     * Usato da {@link #queensConflict}, {@link #underAttack}.
     */
    private int[] dg2UnderAttack;

    /**
     * Costruttore: scacchiera vuota di dimensione prestabilita.
     * @param n dimensione N della scacchiera.
     */
    public Chessboard(int n) {
        // Diagonal counters are indexed by i - j + n - 1 and i + j, both in 0..2n-2, hence d = 2n
        // - 1 slots. For n = 8, cell (0,7) maps to dg1 index 0 and (7,0) to 14.
        this.n = n;
        int d = 2 * n - 1;

        this.queenAt = new boolean[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                this.queenAt[i][j] = false;
            }
        }
        this.queens = 0;

        this.rowUnderAttack = new int[n];
        this.colUnderAttack = new int[n];
        this.dg1UnderAttack = new int[d];
        this.dg2UnderAttack = new int[d];
        for (int i = 0; i < n; i++) {
            this.rowUnderAttack[i] = 0;
            this.colUnderAttack[i] = 0;
        }
        for (int i = 0; i < d; i++) {
            this.dg1UnderAttack[i] = 0;
            this.dg2UnderAttack[i] = 0;
        }
    }

    /**
     * Restituisce la dimensione N della scacchiera.
     * @return dimensione N della scacchiera.
     */
    public int size() {
        return n;
    }

    /**
     * Restituisce il numero di regine sulla scacchiera in un certo momento.
     * @return numero di regine sulla scacchiera in un certo momento.
     */
    public int queensOn() {
        return queens;
    }

    /**
     * Restituisce il valore contenuto nel mapping tra la posizione e la presenza o assenza
     * di una regina.
     * Il valore è vero se c'è una regina nella cella in riga i e colonna j, falso altrimenti.
     * @param i riga della cella della scacchiera.
     * @param j colonna della cella della scacchiera.
     * @return valori contenuti nei mapping tra le posizioni e la presenza o assenza di una regina.
     */
    public boolean queenAt(int i, int j) {
        return this.queenAt[i][j];
    }

    /**
     * Indica se la regina nella cella in riga i e colonna j è in conflitto con un'altra regina.
     * @param i riga della cella della scacchiera.
     * @param j colonna della cella della scacchiera.
     * @return true se c'è una regina in conflitto, false altrimenti.
     */
    public boolean queensConflict(int i, int j) {
        // The limit is 1, not 0, because the queen on (i,j) is itself counted in its own row,
        // column and diagonals.
        return this.queenAt[i][j] && (this.rowUnderAttack[i] > 1
                || this.colUnderAttack[j] > 1
                || this.dg1UnderAttack[i - j + n - 1] > 1
                || this.dg2UnderAttack[i + j] > 1
                );
    }

    /**
     * Calcola la somma dei contatori con indice: riga i, colonna j e nelle due diagonali che
     * passano per la cella in riga i e colonna j; quindi indica se la somma ottenuta è positiva.
     * @param i riga della cella della scacchiera.
     * @param j colonna della cella della scacchiera.
     * @return true se la cella è sotto attacco, false altrimenti.
     */
    public boolean underAttack(int i, int j) {
        // A cell holding a queen always reports true, since its own counters are at least 1.
        return this.rowUnderAttack[i] + this.colUnderAttack[j]
                + this.dg1UnderAttack[i - j + n - 1]
                + this.dg2UnderAttack[i + j] > 0;
    }

    /**
     * Restituisce la prima riga della scacchiera in cui non c'è alcuna regina.
     * @return riga della scacchiera, oppure -1 se la scacchiera è piena.
     */
    public int nextFreeRow() {
        // With fewer than n queens, at most queens rows are occupied, so at least one row has a
        // zero counter and the scan below stops inside the array.
        if (this.queens == n) {
            return -1;
        }
        int i = 0;
        while (this.rowUnderAttack[i] > 0) {
            i++;
        }
        return i;
    }

    /**
     * Aggiunge una regina nella cella in riga i e colonna j della scacchiera.
     * @param i riga della cella della scacchiera.
     * @param j colonna della cella della scacchiera.
     */
    public void addQueen(int i, int j) {
        // Adding to an occupied cell is ignored, so the counters never count one queen twice.
        if (this.queenAt[i][j]) {
            return;
        }
        this.queenAt[i][j] = true;
        this.queens++;
        this.rowUnderAttack[i]++;
        this.colUnderAttack[j]++;
        this.dg1UnderAttack[i - j + n - 1]++;
        this.dg2UnderAttack[i + j]++;
        // Observers run on the thread that called addQueen, including the solver thread.
        inform();
    }

    /**
     * Rimuove la regina nella cella in riga i e colonna j.
     * @param i riga della cella della scacchiera.
     * @param j colonna della cella della scacchiera.
     */
    public void removeQueen(int i, int j) {
        // Removing from an empty cell is ignored, so no counter drops below zero.
        if (!this.queenAt[i][j]) {
            return;
        }
        this.queenAt[i][j] = false;
        this.queens--;
        this.rowUnderAttack[i]--;
        this.colUnderAttack[j]--;
        this.dg1UnderAttack[i - j + n - 1]--;
        this.dg2UnderAttack[i + j]--;
        inform();
    }

    /**
     * Notifica agli osservatori che la scacchiera è cambiata.
     */
    private void inform() {
        // Without setChanged, notifyObservers does not notify anyone.
        this.setChanged();
        this.notifyObservers();
    }
}
