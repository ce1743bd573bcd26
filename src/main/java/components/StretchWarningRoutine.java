package components;

/**
 * Hides a StretchWarning after about four seconds of 100 ms sleeps.
 */
class StretchWarningRoutine implements Runnable {
    
    private StretchWarning stretchWarning = null;
    /**
     * -1 before the first run. After a run it stays at its last value, 4000 if not interrupted,
     * until the next run sets it back to 0.
     */
    private volatile int stretchWarningDisplayedTime = -1;
    
    public StretchWarningRoutine(StretchWarning stretchWarning) {
        this.stretchWarning = stretchWarning;
    }
    
    public int getStretchWarningDisplayedTime() {
        return stretchWarningDisplayedTime;
    }
    
    public void run() {
        stretchWarningDisplayedTime = 0;
        // Forty sleeps of 100 ms. An interruption ends the count early, but the warning is still
        // hidden.
        while (stretchWarningDisplayedTime < 4000) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                break;
            }
            stretchWarningDisplayedTime += 100;
        }
        if (stretchWarning != null) {
            // Calling setVisible(false) starts no new thread, because the override starts one only
            // when showing.
            stretchWarning.setVisible(false);
        }
    }

}
