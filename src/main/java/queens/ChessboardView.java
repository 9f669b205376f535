package queens;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Implementa l'interfaccia Componente con Swing, usando la gestione degli eventi.
 *
 */
public class ChessboardView extends JPanel
        implements Observer, MouseListener {

    /**
     * La scacchiera "nascosta" associata alla vista.
     */
    private final Chessboard chessboard;

    /**
     * Dimensione della scacchiera.
     * Viene inizializzata con quella della scacchiera.
     */
    private final int n;

    /**
     * Elenco delle immagini.
     * Usato da {@link #paint(Graphics)}.
     */
    private final Image[] img;

    /**
     * Margine laterale, largo 5% della larghezza della Chessboard.
     */
    private int hmg;

    /**
     * Margine verticale, largo 5% dell'altezza della Chessboard.
     */
    private int vmg;

    /**
     * Larghezza di un riquadro sulla scacchiera.
     */
    private double w;

    /**
     * Altezza di un riquadro sulla scacchiera.
     */
    private double h;

    /**
     * Indica se deve essere mostrata o meno la finestra di dialogo
     * quando il mouse esce dalla finestra.
     * Diventa vera dopo ogni clic e falsa dopo aver mostrato la finestra di dialogo.
     */
    private boolean dialogEnabled = true;

    /**
     * Il Thread che mostra i completamenti; finché è vivo i clic sono ignorati,
     * perché lavora sulla stessa scacchiera.
     */
    private QueensSolver solver;

    /**
     * Costruttore:
     * - associa la scacchiera alla vista;
     * - aggiunge il riferimento alla vista alla lista degli osservatori della Chessboard;
     * - aggiunge l'ascoltatore del mouse alla scacchiera.
     * @param chessboard l'istanza della scacchiera.
     * @param img l'elenco delle immagini.
     */
    public ChessboardView(Chessboard chessboard, Image[] img) {
        this.chessboard = chessboard;
        this.n = chessboard.size();
        chessboard.addObserver(this);
        this.img = img;
        this.addMouseListener(this);
    }

    /**
     * Disegna un Componente.
     * @param graphics contesto grafico per disegnare un Componente.
     */
    public @Override void paint(Graphics graphics) {
        int width = this.getWidth();
        int height = this.getHeight();

        // cornice
        this.hmg = (int) (0.05 * width);
        // Each margin is 5% of its side, so the cells share the remaining 90%. For width 500 and n
        // = 8: hmg = 25 and w = 56.25.
        this.vmg = (int) (0.05 * height);
        graphics.setColor(Color.gray);
        graphics.fillRect(0, 0, width, height);
        // The top and bottom strips are shifted by hmg in opposite directions, and the side strips
        // by vmg. Together the four images frame the panel without overlapping.
        graphics.drawImage(this.img[0], 0, 0, width - this.hmg, this.vmg, this);
        graphics.drawImage(this.img[0], this.hmg, height - this.vmg, width - this.hmg, this.vmg, this);
        graphics.drawImage(this.img[1], 0, this.vmg, this.hmg, height - this.vmg, this);
        graphics.drawImage(this.img[1], width - this.hmg, 0, this.hmg, height - this.vmg, this);
        // riquadri
        this.w = 0.9 * width / this.n;
        this.h = 0.9 * height / this.n;
        Image p;
        for (int i = 0; i < this.n; i++) {
            for (int j = 0; j < this.n; j++) {
                // img[2] and img[3] follow the IMG order in Queens (dark and light wood).
                p = (i + j) % 2 == 0 ? img[3] : img[2];
                int x = this.hmg + (int) (j * this.w + 1);
                int y = this.vmg + (int) (i * this.h + 1);
                graphics.drawImage(p, x, y, (int) this.w, (int) this.h, this);
                // regina
                if (this.chessboard.queenAt(i, j)) {
                    // The queen is inset by 10% on each side, so it covers 80% of the cell.
                    graphics.drawImage(img[4],
                            x + (int) (0.1 * this.w),
                            y + (int) (0.1 * this.h),
                            (int) (0.8 * this.w),
                            (int) (0.8 * this.h),
                            this);
                }
                // eventuale conflitto tra regine
                if (this.chessboard.queensConflict(i, j)) {
                    // The ring is yellow on light cells and red on dark cells, so it stays visible
                    // on both.
                    graphics.setColor((i + j) % 2 == 0 ? Color.yellow : Color.red);
                    graphics.drawOval(x + (int) (0.05 * this.w),
                            y + (int) (0.05 * this.h),
                            (int) (0.9 * this.w),
                            (int) (0.9 * this.h));
                    // A second oval, 1 px inside and 2 px smaller, makes the ring two pixels
                    // thick.
                    graphics.drawOval(x + (int) (0.05 * this.w) + 1,
                            y + (int) (0.05 * this.h) + 1,
                            (int) (0.9 * this.w) - 2,
                            (int) (0.9 * this.h) - 2);
                }
            }
        }
    }

    /**
     * Questo metodo viene eseguito quando il mouse clicca sulla Chessboard.
     * Aggiunge o rimuove una regina dalla scacchiera.
     * @param evt gestisce un evento: metodo per clic del mouse.
     */
    @Override
    public void mouseClicked(MouseEvent evt) {
        // The cell is found from hmg, vmg, w and h as stored by the last paint, so it follows the
        // current panel size. Math.floor keeps a click on the top or left frame below 0.
        int i = (int) Math.floor((evt.getY() - this.vmg) / this.h);
        int j = (int) Math.floor((evt.getX() - this.hmg) / this.w);
        // clic sulla cornice, fuori dai riquadri
        if (i < 0 || i >= this.n || j < 0 || j >= this.n) {
            return;
        }
        // While the solver runs it owns the board, and a click would break its search.
        if (this.solver != null && this.solver.isAlive()) {
            return;
        }
        if (this.chessboard.queenAt(i, j)) {
            this.chessboard.removeQueen(i, j);
        } else {
            this.chessboard.addQueen(i, j);
        }
        // Any change re-enables the dialog, so the completion count is offered again when the
        // mouse next leaves.
        this.dialogEnabled = true;
    }

    /**
     * Questo metodo viene eseguito quando il mouse esce dalla finestra.
     * Mostra il numero di completamenti possibili e, se richiesto, fa partire
     * un Thread per visualizzarli.
     * @param evt gestisce un evento: metodo per quando il mouse esce dalla finestra.
     */
    @Override
    public void mouseExited(MouseEvent evt) {
        if (this.dialogEnabled) {
            // The count is computed on the event thread on the shown board. It adds and removes
            // queens, notifying the view at each step, and leaves the board as it found it.
            String msg = QueensSolver.numberOfCompletions(this.chessboard) + " completions";
            this.dialogEnabled = false;
            if (JOptionPane.showConfirmDialog(this, msg + "... Do you want to see some?")
                    == JOptionPane.YES_OPTION) {
                // The solver works on this same board, so each arrangement it finds is the one
                // drawn.
                this.solver = new QueensSolver(this.chessboard, this);
                this.solver.start();
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        // non implementato
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        // non implementato
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
        // non implementato
    }

    /**
     * Ridisegna la vista quando la scacchiera osservata cambia.
     * @param observable l'Observable che ha notificato il cambiamento.
     * @param o argomento della notifica.
     */
    @Override
    public void update(Observable observable, Object o) {
        repaint();
    }

    /**
     * Mostra a video la scacchiera con l'arrangiamento delle regine proposto (e in caso passa al prossimo).
     * @return true se si vuole vedere altri arrangiamenti, false altrimenti.
     */
    public boolean showArrangement() {
        // This is called from the solver thread. The recursion waits here, so the full arrangement
        // stays on the board until the dialog, shown on the event thread, is answered.
        repaint();
        int[] answer = {-1};
        try {
            SwingUtilities.invokeAndWait(
                    () -> answer[0] = JOptionPane.showConfirmDialog(this, "any more?"));
        } catch (InterruptedException | InvocationTargetException e) {
            // with no answer the search stops
        }
        return answer[0] == JOptionPane.YES_OPTION;
    }
}
