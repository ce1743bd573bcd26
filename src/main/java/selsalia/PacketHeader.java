package selsalia;

/**
 * 
 * 
 * In un archivio, un pacchetto può essere visto come un header che indica
 * che il successivo blocco dati di una certa lunghezza è di tipo audio o video,
 * e che è collegato ad un certo istante di tempo dell'archivio.
 * 
 * Questa classe modella appunto tale pacchetto di header.
 *
 *
 */

public class PacketHeader {
	/**
	 * time places the following data block in the archive, and nBytes is that block's length.
	 */
	private long time;
	private int nBytes;
	private String type;
	private byte[] bytesTestata;

	/**
	 * The header byte array is kept as passed, not copied, and getBytesTestata returns that same
	 * array.
	 */
	public PacketHeader(long time, int nBytes, String type, byte[] bytesTestata) {
		this.time = time;
		this.nBytes = nBytes;
		this.type = type;
		this.bytesTestata = bytesTestata;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public long getTime() {
		return time;
	}

	public void setNBytes(int nBytes) {
		this.nBytes = nBytes;
	}
	
	public int getNBytes() {
		return nBytes;
	}
	
	public String getType() {
		return type;
	}
	
	public byte[] getBytesTestata() {
		return bytesTestata;
	}

}
