package queens;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Classe Applet di JSwing.
 *
 */
public class Queens extends JApplet {
    
    /**
     * Larghezza standard della scacchiera.
     */
    private static final int WIDTH = 500;
    
    /**
     * Altezza standard della scacchiera.
     */
    private static final int HEIGHT = 520;
    
    /**
     * Percorso delle immagini.
     */
    private static final String IMGPATH = "images/";
    
    /**
     * Elenco delle immagini.
     */
    private static final String[] IMG = {
        IMGPATH + "horizontal.gif",
        IMGPATH + "vertical.gif",
        IMGPATH + "darkwood.gif",
        IMGPATH + "lightwood.gif",
        IMGPATH + "queen.gif"
    };
    
    /**
     * Costruisce una scacchiera. Serve sia nel caso di applet, sia nel caso di applicazione.
     * Imposta il layout del contentPane a BorderLayout.
     * @param n dimensione della scacchiera.
     * @param contentPane contenitore della scacchiera.
     * @param img immagini.
     */
    private static void setUp(int n, Container contentPane, Image[] img) {
        // avvia il caricamento delle immagini
        for (int i = 0; i < img.length; i++) {
            // Loading starts in the background, with the content pane as observer, so the images
            // are already loading before the first paint.
            contentPane.prepareImage(img[i], contentPane);
        }
        Chessboard cb = new Chessboard(n);
        ChessboardView cbv = new ChessboardView(cb, img);
        contentPane.setLayout(new BorderLayout());
        // In the center of a BorderLayout the view takes all the space, so paint sees the whole
        // content pane.
        contentPane.add(BorderLayout.CENTER, cbv);
    }

    /**
     * Inizializza l'applet.
     */
    public @Override void init() {
        int n;
        ClassLoader cl = getClass().getClassLoader();
        Image[] img = new Image[IMG.length];
        for (int i = 0; i < IMG.length; i++) {
            img[i] = getImage(cl.getResource(IMG[i]));
        }
        n = 8;
        try {
            // A missing "Size" parameter makes parseInt throw, and n stays 8.
            n = Integer.parseInt(getParameter("Size"));
        } catch (Exception ex) {
            // usa n = 8
        }
        Queens.setUp(n, getContentPane(), img);
    }

    /**
     * Esegue l'applicazione.
     * @param args argomenti.
     */
    public static void main(String[] args) {
        int n;
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        Toolkit tk = Toolkit.getDefaultToolkit();
        Image[] img = new Image[IMG.length];
        for (int i = 0; i < IMG.length; i++) {
            img[i] = tk.getImage(cl.getResource(IMG[i]));
        }
        JFrame appl = new JFrame("Rompicapo delle N Regine");
        appl.setSize(WIDTH, HEIGHT);
        String s = JOptionPane.showInputDialog("Dimensione scacchiera");
        n = 8;
        try {
            // A cancelled dialog or text that is not a number makes parseInt throw, and n stays 8.
            n = Integer.parseInt(s);
        } catch (Exception ex) {
            // usa n = 8
        }
        Queens.setUp(n, appl.getContentPane(), img);
        appl.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        appl.setVisible(true);
    }
}
