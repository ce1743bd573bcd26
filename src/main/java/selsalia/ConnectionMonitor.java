package selsalia;

/**
 * 
 * Tiene traccia del numero di pacchetti audio-video ricevuti e
 * di quelli scartati.
 * Tiene inoltre traccia del comportamento di un SourceDataLine
 * che fa da player nell'ascolto audio.
 * 
 *
 */

public class ConnectionMonitor {
	/**
	 * Counters start at zero and only grow. The buffer tail is replaced on each set, while bytes
	 * cut are summed across calls.
	 */
	private long numberPacketsReceived_live;
	private long numberPacketsSkipped_live;
	private int sourceDataLineBufferTail;
	private int sourceDataLineBytesCut;
	
	public ConnectionMonitor() {
		numberPacketsReceived_live = 0;
		numberPacketsSkipped_live = 0;
		sourceDataLineBufferTail = 0;
		sourceDataLineBytesCut = 0;
	}

	public void increaseNumberPacketsReceived() {
		numberPacketsReceived_live ++;
	}
	
	public long getNumberPacketsReceived() {
		return numberPacketsReceived_live;
	}
	
	public void increaseNumberPacketsSkipped() {
		numberPacketsSkipped_live ++;
	}
	
	public long getNumberPacketsSkipped() {
		return numberPacketsSkipped_live;
	}
	
	public void setSourceDataLineBufferTail(int maxSourceDataLineBuffer) {
		this.sourceDataLineBufferTail = maxSourceDataLineBuffer;
	}
	
	public int getSourceDataLineBufferTail() {
		return sourceDataLineBufferTail;
	}
	
	public void increaseNumberSourceDataLineBytesCut(int sourceDataLineBytesCut) {
		this.sourceDataLineBytesCut += sourceDataLineBytesCut;
	}
	
	public int getSourceDataLineBytesCut() {
		return sourceDataLineBytesCut;
	}
}
