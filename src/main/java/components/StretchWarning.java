/*
 * A two-line localized warning window. Its width is the wider line plus 30 and its height 95. Each
 * time it is shown, it starts a StretchWarningRoutine thread if none is running; that thread
 * counts to about four seconds and then hides the window. The elapsed count can be read through
 * getStretchWarningDisplayedTime.
 */
package components;

import javax.swing.JLabel;

import videolive.Constants;
import videolive.Loc;
import videolive.VideoliveNew;

public class StretchWarning extends InteractiveWindow {
    
    private static final long serialVersionUID = -7647979598991578458L;
    private StretchWarningRoutine stretchWarningRoutine = null;
    private Thread stretchWarningRoutineThread = null;
    
    public StretchWarning(VideoliveNew videoliveNew) {
        super(Loc.getLocalizedString(32880), videoliveNew);
        init();        
        initBackground();
    }
    
    private void init() {
        String msg;
        int wLine1;
        int wLine2;
        JLabel msgLine1;
        JLabel msgLine2;

        // A single routine instance, reused by every thread that setVisible starts.
        stretchWarningRoutine = new StretchWarningRoutine(this);
        
        msg = Loc.getLocalizedString(32881);
        msgLine1 = new JLabel(msg);
        msgLine1.setOpaque(false);
        msgLine1.setFont(Constants.MSG_FONT);
        msgLine1.setForeground(Constants.BG_COLOR);
        wLine1 = msgLine1.getFontMetrics(Constants.MSG_FONT).stringWidth(msg);
        msgLine1.setBounds(15, 35, wLine1, 20);
        add(msgLine1);
                 
        msg = Loc.getLocalizedString(32882);
        msgLine2 = new JLabel(msg);
        msgLine2.setOpaque(false);
        msgLine2.setFont(Constants.MSG_FONT);
        msgLine2.setForeground(Constants.BG_COLOR);        
        wLine2 = msgLine2.getFontMetrics(Constants.MSG_FONT).stringWidth(msg);
        msgLine2.setBounds(15, 55, wLine2, 20);
        add(msgLine2);
        
        // Each line starts at x 15, which leaves a 15 px margin on each side of the wider line.
        setSize((wLine1 > wLine2 ? wLine1 : wLine2) + 30, 95);                        
    }
    
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        // Hiding the window does not stop a running counter, and a new thread starts only once the
        // previous one has finished.
        if (isVisible && (stretchWarningRoutineThread == null || !stretchWarningRoutineThread.isAlive())) {
            stretchWarningRoutineThread = new Thread(stretchWarningRoutine, "stretchWarningRoutineThread");
            stretchWarningRoutineThread.start();
        }
    }
    
    public int getStretchWarningDisplayedTime() {
        return stretchWarningRoutine.getStretchWarningDisplayedTime();
    }
    
}
