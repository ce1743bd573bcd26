package testutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * Scrive una registrazione come la legge il player: "VER001", il pacchetto *I con le info, poi i pacchetti
 * (testata di 12 byte "TV" + tipo + tempo + lunghezza, little endian). LEN e TEND si calcolano dai pacchetti.
 */
public class Registrazione {

	public static final String INFO = "WIDTH=640 HEIGHT=480 TSTART=0 AUDIOSAMPLERATE=16000 AUDIOQUALITY=8 AUDIOSYNC=0 VIDEODEPTH=8";

	private final ByteArrayOutputStream pacchetti = new ByteArrayOutputStream();
	private long tend = 0;

	public Registrazione aggiungi(String tipo, long time, byte[] dati) {
		pacchetti.writeBytes(testata(tipo, time, dati.length));
		pacchetti.writeBytes(dati);
		tend = Math.max(tend, time);
		return this;
	}

	public static byte[] testata(String tipo, long time, int len) {
		return ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).put(("TV" + tipo).getBytes())
				.putInt((int) time).putInt(len).array();
	}

	/* info: le chiavi del pacchetto *I tranne LEN e TEND */
	public File scrivi(File file, String info) throws IOException {
		byte[] infoBytes = (info + " LEN=" + pacchetti.size() + " TEND=" + tend).getBytes();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("VER001".getBytes());
			out.write(testata("*I", 0, infoBytes.length));
			out.write(infoBytes);
			pacchetti.writeTo(out);
		}
		return file;
	}
}
