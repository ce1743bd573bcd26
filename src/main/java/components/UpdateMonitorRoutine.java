package components;

/**
 * Rappresenta la routine che aggiorna il Monitor
 * Viene eseguita ogni 1 secondo
 * 
 */
class UpdateMonitorRoutine implements Runnable {
	
	private Monitor monitor = null;
	
	public UpdateMonitorRoutine( Monitor monitor ) {
		this.monitor = monitor;
	}
	   
	public void run() {
		// finchè non viene chiusa la finestra ...
		while( monitor.isVisible()) {
			// updateMonitor runs only when i is 0, so about once every 100 × 10 ms = 1 s.
			// Visibility is still checked every 10 ms.
			for( int i=0; (i<100) && monitor.isVisible(); i++) {
				if( i==0 ) {
					monitor.updateMonitor();
				}
				try {
					Thread.sleep(10); // aspetta 1/100 di secondo
				} catch (InterruptedException ie) {
					ie.printStackTrace();
					break;
				}
			}
		}
	}

}
