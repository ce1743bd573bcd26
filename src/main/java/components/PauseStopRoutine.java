/*
 * Counts, in steps of 10 ms, how long a PanelPauseStop stays showing.
 */
package components;

// misura per quanto tempo il pannello di pausa/stop resta visibile
class PauseStopRoutine implements Runnable {
    private PanelPauseStop PauseStop = null;
    /**
     * Volatile, so other threads reading the getter see the counting thread's updates.
     */
    private volatile int PauseStopDisplayedTime = -1;

    public PauseStopRoutine(PanelPauseStop PauseStop) {
        this.PauseStop = PauseStop;
    }
    
    public int getPauseStopDisplayedTime() {
        return PauseStopDisplayedTime;
    }
    
    /**
     * The count starts at 0 and is set back to -1 when the panel stops showing or the thread is
     * interrupted. It adds 10 per sleep, so it can fall behind real time when a sleep runs long.
     */
    public void run() {
        PauseStopDisplayedTime = 0;
        while (PauseStop.isShowing()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                break;
            }
            PauseStopDisplayedTime += 10;
        }
        PauseStopDisplayedTime = -1;
    }


}
