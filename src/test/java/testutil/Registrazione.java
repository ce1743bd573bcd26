package testutil;

import java.awt.Component;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.Deflater;

import javax.swing.JFrame;

import org.xiph.speex.SpeexEncoder;

import videolive.VideoliveNew;

/*
 * Scrive una registrazione come la legge il player: "VER001", il pacchetto *I con le info, poi i pacchetti in ordine
 * di tempo (testata di 12 byte "TV" + tipo + tempo + lunghezza, little endian). LEN e TEND si calcolano dai pacchetti.
 */
public class Registrazione {

	public static final String INFO = "WIDTH=640 HEIGHT=480 TSTART=0 AUDIOSAMPLERATE=16000 AUDIOQUALITY=8 AUDIOSYNC=0 VIDEODEPTH=8";

	/**
	 * Each entry is {type, time as Long, data}. scrivi casts back to these.
	 */
	private final List<Object[]> pacchetti = new ArrayList<Object[]>();
	// stream zlib di ZRLE: nuovo a ogni VK, continua (SYNC_FLUSH) nei VF che lo seguono (pacchetti aggiunti in ordine)
	private Deflater zlib = new Deflater();

	public Registrazione aggiungi(String tipo, long time, byte[] dati) {
		pacchetti.add(new Object[] { tipo, time, dati });
		return this;
	}

	/* audio Speex a banda larga (16000 Hz, qualita' 8): un pacchetto AF di 10 frame ogni 200 ms, da 0 a durata */
	public Registrazione audioSpeex(long durata) {
		SpeexEncoder enc = new SpeexEncoder();
		// Arguments are mode, quality, rate and channels: wideband mode 1, quality 8, 16000 Hz,
		// mono, as in INFO.
		enc.init(1, 8, 16000, 1);
		// 640 bytes of silence are 320 16-bit samples, one 20 ms wideband frame. Ten frames make
		// the 200 ms step.
		byte[] pcm = new byte[640];
		for (long t = 0; t <= durata; t += 200) {
			for (int i = 0; i < 10; i++)
				enc.processData(pcm, 0, pcm.length);
			byte[] speex = new byte[enc.getProcessedDataByteSize()];
			enc.getProcessedData(speex, 0);
			// The payload starts with a little-endian length of what follows (1 + 1 + 4 + speex =
			// 6 + speex), then 'A', 0, the time and the Speex data.
			aggiungi("AF", t, ByteBuffer.allocate(8 + speex.length).order(ByteOrder.LITTLE_ENDIAN)
					.putShort((short) (6 + speex.length)).put((byte) 'A').put((byte) 0).putInt((int) t).put(speex).array());
		}
		return this;
	}

	/* keyframe del desktop: un FramebufferUpdate RFB con un rettangolo RAW di pixel a 8 bit (BGR233) */
	public Registrazione schermo(long time, int x, int y, int w, int h, int pixel) {
		byte[] pix = new byte[w * h];
		Arrays.fill(pix, (byte) pixel);
		// Every keyframe, raw too, restarts the zlib stream, so a later ZRLE VF starts a fresh
		// one.
		zlib = new Deflater();
		return aggiungi("VK", time, aggiornamento(x, y, w, h, 0, pix));
	}

	/* aggiornamento del desktop (VK o VF) con un rettangolo ZRLE (encoding 16) a tinta unita: una tile piena per 64x64 */
	public Registrazione zrle(String tipo, long time, int x, int y, int w, int h, int pixel) {
		if (tipo.equals("VK"))
			zlib = new Deflater();
		// Tiles are 64x64, rounded up. For example, 200x120 gives 4 x 2 = 8 tiles and 16 bytes.
		int tile = ((w + 63) / 64) * ((h + 63) / 64);
		byte[] tiles = new byte[2 * tile];
		for (int i = 0; i < tile; i++) {
			// Subencoding 1 marks a solid tile, and the next byte is its 8-bit pixel.
			tiles[2 * i] = 1;
			tiles[2 * i + 1] = (byte) pixel;
		}
		zlib.setInput(tiles);
		byte[] z = new byte[tiles.length + 64];
		// SYNC_FLUSH emits all input without ending the stream, so later VF packets continue it.
		int n = zlib.deflate(z, 0, z.length, Deflater.SYNC_FLUSH);
		// The ZRLE data is a 4-byte big-endian length followed by the compressed bytes.
		return aggiungi(tipo, time, aggiornamento(x, y, w, h, 16, ByteBuffer.allocate(4 + n).putInt(n).put(z, 0, n).array()));
	}

	/* un FramebufferUpdate RFB con un rettangolo: testata, encoding e dati */
	private static byte[] aggiornamento(int x, int y, int w, int h, int encoding, byte[] dati) {
		// Message type 0, padding, one rectangle, then x, y, w, h and the encoding, all
		// big-endian. That makes 16 bytes before the data.
		return ByteBuffer.allocate(16 + dati.length).put((byte) 0).put((byte) 0).putShort((short) 1).putShort((short) x)
				.putShort((short) y).putShort((short) w).putShort((short) h).putInt(encoding).put(dati).array();
	}

	public static byte[] testata(String tipo, long time, int len) {
		// tipo must be two ASCII characters: "TV" + 2 + 4 + 4 fill exactly 12 bytes.
		return ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).put(("TV" + tipo).getBytes())
				.putInt((int) time).putInt(len).array();
	}

	/* info: le chiavi del pacchetto *I tranne LEN e TEND */
	public File scrivi(File file, String info) throws IOException {
		// List.sort is stable, so packets with the same time keep insertion order, which the zlib
		// stream across VK and VF needs.
		pacchetti.sort(Comparator.comparingLong(p -> (Long) p[1]));
		ByteArrayOutputStream dati = new ByteArrayOutputStream();
		for (Object[] p : pacchetti) {
			dati.writeBytes(testata((String) p[0], (Long) p[1], ((byte[]) p[2]).length));
			dati.writeBytes((byte[]) p[2]);
		}
		// With no packets, TEND is 0.
		long tend = pacchetti.isEmpty() ? 0 : (Long) pacchetti.get(pacchetti.size() - 1)[1];
		byte[] infoBytes = (info + " LEN=" + dati.size() + " TEND=" + tend).getBytes();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("VER001".getBytes());
			// The info header has time 0, and LEN in its text gives the size of the data after it.
			out.write(testata("*I", 0, infoBytes.length));
			out.write(infoBytes);
			dati.writeTo(out);
		}
		return file;
	}

	/* avvia il player dal suo main sulla registrazione (altri: parametri in piu') e ne restituisce l'applet */
	public static VideoliveNew avvia(File file, String... altri) {
		List<String> args = new ArrayList<String>(Arrays.asList("-tipo_applet", "1", "-replay_file", file.toURI().toString()));
		args.addAll(Arrays.asList(altri));
		VideoliveNew.main(args.toArray(new String[0]));
		VideoliveNew applet = null; // l'ultima finestra aperta
		for (Frame fr : Frame.getFrames())
			if (fr instanceof JFrame && ((JFrame) fr).getRootPane() != null) // le JFrame dei pannelli nascono vuote in un altro thread
				for (Component c : ((JFrame) fr).getContentPane().getComponents())
					if (c instanceof VideoliveNew)
						applet = (VideoliveNew) c;
		return applet;
	}

	/* per provare a mano: java ... testutil.Registrazione file.vl secondi */
	public static void main(String[] args) throws IOException {
		// The arguments are the file path, then the duration in seconds.
		long durata = Long.parseLong(args[1]) * 1000;
		new Registrazione().audioSpeex(durata).schermo(0, 0, 0, 640, 480, 0x92).schermo(0, 100, 100, 200, 120, 0x07)
				.schermo(durata / 2, 320, 240, 200, 120, 0xc0).scrivi(new File(args[0]), INFO);
	}
}
