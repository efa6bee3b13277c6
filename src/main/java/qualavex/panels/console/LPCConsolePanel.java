/*
 * Writes coloured status messages into a text pane. Each method first points output through
 * MessageConsole with a chosen colour and then prints through System.out. setPanelConsole creates
 * the shared instance and clears the given panel; getPanelConsole returns null until it is called.
 * The timestamp methods print an "(INFO)" or "(ERR)" prefix without a newline, so a message print
 * is expected to follow on the same line.
 */
package qualavex.panels.console;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTextPane;

import qualavex.gui.MyConfig;

public class LPCConsolePanel {

    /**
     * Single shared instance, replaced on each call to setPanelConsole.
     */
    private static LPCConsolePanel panelConsole;
    private JPanel jPanel;
    private JTextPane txt;
    private MessageConsole mc;

    private LPCConsolePanel(JPanel inputJPanel, int fontSize, int lines) {
        this.jPanel = inputJPanel;
        this.jPanel.removeAll();
        this.jPanel.setLayout(new BorderLayout());
        this.txt = new JTextPane();
        this.txt.setBackground(MyConfig.BACKGROUND_COLOR);
        this.jPanel.add(txt);
        this.mc = new MessageConsole(this.txt, fontSize, true);
        this.mc.setMessageLines(lines);
    }

    public static void setPanelConsole(JPanel jPanel, int fontSize, int lines) {
        panelConsole = new LPCConsolePanel(jPanel, fontSize, lines);
    }

    public static LPCConsolePanel getPanelConsole() {
        return panelConsole;
    }

    public void infoAvailable(String availableMessage) {
        // The colour is chosen just before printing, so each message uses the colour of the method
        // that printed it.
        this.mc.redirectOut(MyConfig.AVAILABLE_COLOR, null);
        System.out.print(availableMessage);

    }

    public void infoInUsed(String inUsedMessage) {
        this.mc.redirectOut(MyConfig.INUSE_COLOR, null);
        System.out.print(inUsedMessage);
    }

    public void infoConflict(String conflictMessage) {
        this.mc.redirectOut(MyConfig.CONFLIT_COLOR, null);
        System.out.print(conflictMessage);
    }

    public void infoNormalTime() {
        this.mc.redirectOut(Color.BLACK, null);
        // Prints an hours:minutes:seconds stamp, the INFO tag and trailing spaces with no newline,
        // leaving the message to continue the line.
        System.out.print(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " (INFO) " + " ");
    }
    
    public void infoErrTime() {
        this.mc.redirectOut(MyConfig.CONFLIT_COLOR, null);
        System.out.print(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " (ERR) " + " ");
    }

    public void infoChangedPin(String changedPinMessage) {
        this.mc.redirectOut(Color.BLACK, null);
        // The leading newline starts the stamped message on a fresh line even after an
        // unterminated prefix.
        System.out.println("\n" + new SimpleDateFormat("HH:mm:ss").format(new Date()) + " (INFO) " + " " + changedPinMessage);
    }

    public void info(String changedPinMessage) {
        this.mc.redirectOut(Color.BLACK, null);
        System.out.println(changedPinMessage);
    }

}
