/*
 * Shows a message window for the pause or stop state. setVisible chooses the localized text from
 * the state, resizes the window to fit it, and starts a PauseStopRoutine thread. That thread
 * counts how long the window stays showing, and getPauseStopDisplayedTime returns the count.
 */
package components;

import javax.swing.JLabel;

import videolive.Constants;
import videolive.Loc;
import videolive.VideoliveNew;

public class PanelPauseStop extends InteractiveWindow {

    /**
     * A single routine instance is reused by every thread started from setVisible.
     */
    private PauseStopRoutine PauseStopRoutine = new PauseStopRoutine(this);
    private Thread           PauseStopRoutineThread = null;
    private JLabel msgLine1;
    private JLabel msgLine2;
    
    public PanelPauseStop(VideoliveNew videoliveNew) {
        super(Loc.getLocalizedString(32883), videoliveNew);
        
        init("");
    }
    
    /**
     * The label is created once and then only given new text. The window width is the text width
     * plus 80, with the text starting at x 35; the height is 65.
     */
    private void init(String str) {
        int wLine1;
        
        
        if (msgLine1 == null) {        
            msgLine1 = new JLabel(str);
            msgLine1.setOpaque(false);
            msgLine1.setFont(Constants.MSG_FONT);
            msgLine1.setForeground(Constants.BG_COLOR);
            
            
        }
        
        msgLine1.setText(str);
        wLine1 = msgLine1.getFontMetrics(Constants.MSG_FONT).stringWidth(str);
        msgLine1.setBounds(35, 35, wLine1, 20);
        add(msgLine1);
        
        setSize(wLine1 + 80, 65);
        initBackground();
    }

    public void setVisible(boolean isVisible, int stato) {
        String stringa = "";
        // A state of 1 selects string 32884; any other value selects 32885.
        if (stato == 1) {
            stringa = Loc.getLocalizedString(32884);
        } else {
            stringa = Loc.getLocalizedString(32885);
        }
        init(stringa);
        super.setVisible(isVisible);
        // A new counter thread starts only if none is running, so showing the window again does
        // not start a second count.
        if (isVisible && (PauseStopRoutineThread == null || !PauseStopRoutineThread.isAlive())) {
            PauseStopRoutineThread = new Thread(PauseStopRoutine, "PauseStopRoutineThread");
            PauseStopRoutineThread.start();
        }
    }
    
    /**
     * Returns -1 while no count is running.
     */
    public int getPauseStopDisplayedTime() {
        return PauseStopRoutine.getPauseStopDisplayedTime();
    }
    
}
