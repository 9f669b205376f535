package queens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Il programma, la vista e l'applet come li usa un utente.
 * JOptionPane e JApplet vogliono un display: questi test girano sotto Xvfb.
 */
class QueensTest {

    /** Coda del messaggio che offre i completamenti. */
    private static final String OFFER = " completions... Do you want to see some?";

    /**
     * Una finestra mai mostrata, ma con il suo peer, tiene vivo il thread degli eventi fra un test
     * e l'altro: quando si ferma da solo e riparte, a volte i dialoghi non compaiono più.
     */
    @BeforeAll
    static void keepEventThread() {
        new Frame().addNotify();
    }

    /** Chiude le finestre rimaste aperte. */
    @AfterEach
    void closeWindows() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                w.dispose();
            }
        }
    }

    /** Il programma chiede la dimensione e apre la scacchiera; senza un numero è 8 x 8. */
    @Test
    void programAsksSizeAndOpensBoard() throws Exception {
        ChessboardView view = startProgram("5", JOptionPane.OK_OPTION);
        assertEquals(new Dimension(500, 520), SwingUtilities.getWindowAncestor(view).getSize());
        assertEquals(10 + OFFER, leave(view, JOptionPane.NO_OPTION));
        SwingUtilities.getWindowAncestor(view).dispose();
        view = startProgram(null, JOptionPane.CANCEL_OPTION);
        assertEquals(92 + OFFER, leave(view, JOptionPane.NO_OPTION));
    }

    /**
     * Un clic su una cella mette o toglie una regina, sulla cornice non fa nulla; le regine che si
     * attaccano sono cerchiate.
     */
    @Test
    void clicksPlaceQueensAndConflictsAreRinged() {
        Chessboard cb = new Chessboard(4);
        ChessboardView view = new ChessboardView(cb, new Image[5]);
        view.setSize(400, 400);
        // the first paint sets a 20 px frame and 90 px cells
        rings(view);
        mouse(view, MouseEvent.MOUSE_CLICKED, 65, 65);
        mouse(view, MouseEvent.MOUSE_CLICKED, 245, 65);
        assertTrue(cb.queenAt(0, 0) && cb.queenAt(0, 2));
        assertTrue(rings(view) > 0);
        mouse(view, MouseEvent.MOUSE_CLICKED, 245, 65);
        assertFalse(cb.queenAt(0, 2));
        assertEquals(0, rings(view));
        for (int[] frame : new int[][] {{10, 10}, {65, 10}, {10, 65}, {395, 395}}) {
            mouse(view, MouseEvent.MOUSE_CLICKED, frame[0], frame[1]);
        }
        assertEquals(1, cb.queensOn());
    }

    /**
     * Uscendo dalla scacchiera si offre il numero di completamenti, una volta sola fino al
     * prossimo clic; il conteggio lascia la scacchiera com'era.
     */
    @Test
    void leavingTheBoardOffersTheCount() throws Exception {
        Chessboard cb = new Chessboard(5);
        ChessboardView view = new ChessboardView(cb, new Image[5]);
        view.setSize(500, 500);
        rings(view);
        cb.addQueen(2, 2);
        assertEquals(2 + OFFER, leave(view, JOptionPane.NO_OPTION));
        assertEquals(1, cb.queensOn());
        // a dialog here would block the exit until the timeout
        CompletableFuture.runAsync(() -> mouse(view, MouseEvent.MOUSE_EXITED, 0, 0))
                .get(5, TimeUnit.SECONDS);
        mouse(view, MouseEvent.MOUSE_CLICKED, 160, 70);
        assertEquals(1 + OFFER, leave(view, JOptionPane.CANCEL_OPTION));
    }

    /**
     * Con il sì i completamenti si vedono uno alla volta finché non si risponde no; poi la
     * scacchiera torna com'era. Mentre la ricerca è in corso i clic sono ignorati.
     */
    @Test
    void completionsAreShownUntilNo() throws Exception {
        Chessboard cb = new Chessboard(8);
        cb.addQueen(0, 0);
        ChessboardView view = new ChessboardView(cb, new Image[5]);
        view.setSize(400, 400);
        rings(view);
        assertEquals(4 + OFFER, leave(view, JOptionPane.YES_OPTION));
        awaitDialog();
        // cell (7,7), on the diagonal of (0,0)
        mouse(view, MouseEvent.MOUSE_CLICKED, 355, 355);
        String first = completion(cb, JOptionPane.YES_OPTION);
        assertNotEquals(first, completion(cb, JOptionPane.NO_OPTION));
        // a search that went on would wait on a third dialog
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof QueensSolver) {
                t.join(5000);
                assertFalse(t.isAlive());
            }
        }
        assertEquals(1, cb.queensOn());
        assertTrue(cb.queenAt(0, 0));
    }

    /** L'applet prende dall'ospite la dimensione "Size" (8 se manca) e le immagini. */
    @Test
    void appletTakesSizeFromItsHost() throws Exception {
        assertEquals(10 + OFFER, leave(applet("5"), JOptionPane.NO_OPTION));
        assertEquals(92 + OFFER, leave(applet(null), JOptionPane.NO_OPTION));
    }

    /** Avvia il programma e risponde alla domanda sulla dimensione. */
    private static ChessboardView startProgram(String size, int option) throws Exception {
        CompletableFuture<Void> main = CompletableFuture.runAsync(() -> Queens.main(new String[0]));
        assertEquals("Dimensione scacchiera", reply(awaitDialog(), size, option));
        main.get(10, TimeUnit.SECONDS);
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && "Rompicapo delle N Regine".equals(f.getTitle())) {
                return (ChessboardView) ((JFrame) f).getContentPane().getComponent(0);
            }
        }
        return fail("nessuna finestra");
    }

    /** Avvia l'applet in un ospite che fornisce il parametro "Size" e le immagini. */
    @SuppressWarnings("removal")
    private static ChessboardView applet(String size) {
        Object host = Proxy.newProxyInstance(QueensTest.class.getClassLoader(),
                new Class<?>[] {AppletStub.class, AppletContext.class},
                (proxy, method, args) -> switch (method.getName()) {
                    case "getParameter" -> "Size".equals(args[0]) ? size : null;
                    case "getAppletContext" -> proxy;
                    case "getImage" -> Toolkit.getDefaultToolkit().getImage((URL) args[0]);
                    default -> null;
                });
        Queens applet = new Queens();
        applet.setStub((AppletStub) host);
        applet.init();
        return (ChessboardView) applet.getContentPane().getComponent(0);
    }

    /** Fa uscire il mouse dalla vista e risponde all'offerta dei completamenti. */
    private static String leave(ChessboardView view, int option) throws Exception {
        CompletableFuture<Void> exit = CompletableFuture.runAsync(
                () -> mouse(view, MouseEvent.MOUSE_EXITED, 0, 0));
        String message = reply(awaitDialog(), null, option);
        exit.get(10, TimeUnit.SECONDS);
        return message;
    }

    /**
     * Controlla che sulla scacchiera ci sia un completamento senza conflitti e risponde ad "any more?".
     */
    private static String completion(Chessboard cb, int option) throws Exception {
        JOptionPane pane = awaitDialog();
        StringBuilder queens = new StringBuilder();
        for (int i = 0; i < cb.size(); i++) {
            for (int j = 0; j < cb.size(); j++) {
                assertFalse(cb.queensConflict(i, j));
                queens.append(cb.queenAt(i, j) ? 'Q' : '.');
            }
        }
        assertEquals(cb.size(), cb.queensOn());
        assertEquals("any more?", reply(pane, null, option));
        return queens.toString();
    }

    /** Attende la prossima finestra di dialogo. */
    private static JOptionPane awaitDialog() throws InterruptedException {
        for (int t = 0; t < 200; t++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog dialog) {
                    // a dialog answered before its modal loop has started never returns
                    Thread.sleep(200);
                    return (JOptionPane) dialog.getContentPane().getComponent(0);
                }
            }
            Thread.sleep(50);
        }
        return fail("nessuna finestra di dialogo");
    }

    /** Risponde a una finestra di dialogo. */
    private static String reply(JOptionPane pane, String input, int option) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (input != null) {
                pane.setInputValue(input);
            }
            pane.setValue(option);
        });
        return pane.getMessage().toString();
    }

    /** Manda alla vista un evento del mouse. */
    private static void mouse(ChessboardView view, int id, int x, int y) {
        view.dispatchEvent(new MouseEvent(view, id, 0, 0, x, y, 1, false));
    }

    /** Disegna la vista e conta i pixel dei cerchi dei conflitti. */
    private static int rings(ChessboardView view) {
        BufferedImage shot = new BufferedImage(view.getWidth(), view.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        view.paint(shot.getGraphics());
        int count = 0;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                int rgb = shot.getRGB(x, y);
                if (rgb == Color.yellow.getRGB() || rgb == Color.red.getRGB()) {
                    count++;
                }
            }
        }
        return count;
    }
}
