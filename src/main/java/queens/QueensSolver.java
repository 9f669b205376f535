package queens;

/**
 * Classe Thread che fa tutti i calcoli necessari per trovare tutte le soluzioni del problema.
 *
 */
public class QueensSolver extends Thread {

    /**
     * Istanza di Chessboard.
     * Viene inizializzato nel costruttore.
     */
    private final Chessboard chessboard;

    /**
     * Istanza di ChessboardView.
     * Viene inizializzato nel costruttore.
     */
    private final ChessboardView chessboardView;

    /**
     * Indica se continuare a mostrare i completamenti della scacchiera.
     * Inizializzato a true; diventa false quando l'utente non vuole vederne altri.
     */
    private boolean searchEnabled;

    /**
     * Costruttore:
     * Memorizza l'istanza di Chessboard passata per parametro;
     * Memorizza l'istanza di ChessboardView passata per parametro;
     * Inizializza {@link #searchEnabled};
     * @param chessboard istanza di Chessboard.
     * @param chessboardView istanza di ChessboardView.
     */
    public QueensSolver(Chessboard chessboard, ChessboardView chessboardView) {
        this.chessboard = chessboard;
        this.chessboardView = chessboardView;
        this.searchEnabled = true;
    }

    /**
     * Restituisce il numero di arrangiamenti delle regine.
     * @param n dimensione della scacchiera.
     * @return numero di arrangiamenti delle regine.
     */
    public static int numberOfArrangements(int n) {
        // Counting from an empty board gives every arrangement, e.g. 92 for n = 8.
        return numberOfCompletions(new Chessboard(n));
    }

    /**
     * Restituisce il numero di completamenti di un dato arrangiamento di regine.
     * Previene i conflitti tra le regine.
     * @param chessboard scacchiera con regine già disposte.
     * @return numero di completamenti di un dato arrangiamento di regine.
     */
    public static int numberOfCompletions(Chessboard chessboard) {
        int n = chessboard.size();
        // A full board with no conflicts is exactly one completion.
        if (chessboard.queensOn() == n) {
            return 1;
        }
        int cont = 0;
        // One queen is placed per free row. That row's counter is zero, so underAttack only checks
        // the column and the diagonals.
        int i = chessboard.nextFreeRow();
        for (int j = 0; j < n; j++) {
            if (!chessboard.underAttack(i, j)) {
                chessboard.addQueen(i, j);
                cont += numberOfCompletions(chessboard);
                // Each addQueen is undone after the recursive call, so the board returns to its
                // starting arrangement.
                chessboard.removeQueen(i, j);
            }
        }
        return cont;
    }

    /**
     * Lista tutti gli arrangiamenti.
     * @param n dimensione della scacchiera.
     */
    public void listOfArrangements(int n) {
        listOfCompletions(new Chessboard(n));
    }

    /**
     * Lista tutti i completamenti di un dato arrangiamento di regine.
     * @param chessboard scacchiera con regine già disposte.
     */
    public void listOfCompletions(Chessboard chessboard) {
        // Once the user declines, every pending call returns here. The loops still remove their
        // queens, so the board is restored.
        if (!searchEnabled) {
            return;
        }
        int n = chessboard.size();
        if (chessboard.queensOn() == n) {
            // This blocks until the user answers, and the answer decides whether the search goes
            // on.
            searchEnabled = chessboardView.showArrangement();
            return;
        }
        int i = chessboard.nextFreeRow();
        for (int j = 0; j < n; j++) {
            if (!chessboard.underAttack(i, j)) {
                chessboard.addQueen(i, j);
                listOfCompletions(chessboard);
                chessboard.removeQueen(i, j);
            }
        }
    }

    /**
     * Mostra uno alla volta i completamenti della scacchiera,
     * finché l'utente chiede di vederne altri.
     */
    @Override
    public void run() {
        // The search starts from the arrangement currently on the board, not from an empty one.
        listOfCompletions(chessboard);
    }

    /**
     * Solo per applicazione in command line.
     * @param args argomenti.
     */
    public static void main(String[] args) {
        // The board size is the first argument, and it is required.
        int n = Integer.parseInt(args[0]);
        System.out.println("scacchiera " + n + " x " + n);
        System.out.println("soluzioni (" + numberOfArrangements(n) + "):");
    }
}
