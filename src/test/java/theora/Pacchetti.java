package theora;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.zip.Deflater;

/*
 * Pacchetti del relatore (MI, MK, MP), comandi XF e mouse PF per le registrazioni dei test (testutil.Registrazione).
 * Il video viene dai clip di src/test/resources/theora: colori.ogv (rosso, verde, blu) e maschera.ogv (meta' sinistra trasparente).
 */
public class Pacchetti {

	/**
	 * These are filled only by init(). fotogramma() therefore needs init() to have run first.
	 */
	private static List<byte[]> colori, maschera;

	/* XF vuoto (comando 0) all'istante t: con l'audio finito prima, il clock del player si ferma e tiene lo stato */
	public static byte[] fine() {
		return new byte[4];
	}

	/**
	 * array() returns the whole backing array. So n must equal the bytes put; any bytes not put
	 * stay zero.
	 */
	private static ByteBuffer le(int n) {
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * The layout is a count of 3, then the first three packets (the Theora headers), each behind a
	 * 4-byte length. Example: headers of 42, 100 and 200 bytes give 4 + 3*4 + 342 = 358 bytes.
	 */
	private static void intestazioni(ByteArrayOutputStream out, List<byte[]> clip) {
		out.writeBytes(le(4).putInt(3).array());
		for (int i = 0; i < 3; i++) {
			out.writeBytes(le(4).putInt(clip.get(i).length).array());
			out.writeBytes(clip.get(i));
		}
	}

	/* MI: versione, id, tipo (2 = chroma key), x, y, w, h, direzione iniziale, 8 byte inutili, intestazioni Theora */
	public static byte[] init(int id, boolean chroma, int x, int y, int w, int h, int direzione) throws Exception {
		// The clips are reloaded on every call. Every panel therefore shares the same lists.
		colori = OggClip.pacchetti("colori.ogv");
		maschera = OggClip.pacchetti("maschera.ogv");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Eight shorts fill 16 of the 24 bytes. The last 8 stay zero.
		out.writeBytes(le(24).putShort((short) 1).putShort((short) id).putShort((short) (chroma ? 2 : 1))
				.putShort((short) x).putShort((short) y).putShort((short) w).putShort((short) h)
				.putShort((short) direzione).array());
		intestazioni(out, colori);
		if (chroma) {
			intestazioni(out, maschera);
			// minYUV is one byte, written only after the mask headers.
			out.write(16); // minYUV
		}
		return out.toByteArray();
	}

	/* MK: id, (maschera: lunghezza + pacchetto, con zeri in coda oltre i 64 KB), fotogramma intra n del clip colori
	 * (0 rosso, 1 verde, 2 blu) */
	public static byte[] fotogramma(int id, boolean chroma, int n) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(le(2).putShort((short) id).array());
		if (chroma) {
			// The length covers the mask packet plus the 65536 zero bytes appended after it.
			// maschera.get(3) is the mask's first frame.
			out.writeBytes(le(4).putInt(maschera.get(3).length + 65536).array());
			out.writeBytes(maschera.get(3));
			out.writeBytes(new byte[65536]);
		}
		// Packets 0 to 2 are headers, so frame n is packet 3 + n. Example: n = 2 (blue) is packet
		// 5.
		out.writeBytes(colori.get(3 + n));
		return out.toByteArray();
	}

	/* MP: id, x, y, w, h */
	public static byte[] sposta(int id, int x, int y, int w, int h) {
		return le(10).putShort((short) id).putShort((short) x).putShort((short) y).putShort((short) w).putShort((short) h)
				.array();
	}

	/* XF 1: mostra (1) o nascondi (0), tipo 0 = subito */
	public static byte[] mostra(int id, int direzione) {
		// That is 4 shorts (8 bytes) plus one int (4) = 12.
		return le(12).putShort((short) 1).putShort((short) id).putShort((short) direzione).putShort((short) 0).putInt(0)
				.array();
	}

	/* XF 2: x, y, w, h, tipo di movimento (0 diretto, 3 ancora), ancora, tempo, 4 inutili */
	public static byte[] muovi(int id, int x, int y, int w, int h, int tipo, int ancora) {
		// That is 8 shorts (16 bytes) plus two ints (8) = 24.
		return le(24).putShort((short) 2).putShort((short) id).putShort((short) x).putShort((short) y)
				.putShort((short) w).putShort((short) h).putShort((short) tipo).putShort((short) ancora).putInt(0)
				.putInt(0).array();
	}

	/* XF 3: ombra, cornice, colore (4 byte), altezza del titolo, titolo */
	public static byte[] decora(int id, int ombra, int cornice, int colore, int caption, String titolo) {
		// The fixed part is 5 shorts (10), the int colour (4) and the title length (2) = 16. The
		// title bytes follow.
		return le(16 + titolo.length()).putShort((short) 3).putShort((short) id).putShort((short) ombra)
				.putShort((short) cornice).putInt(colore).putShort((short) caption).putShort((short) titolo.length())
				.put(titolo.getBytes()).array();
	}

	/* XF 4, comando 4: mostra (1) o nasconde (0) il mouse */
	public static byte[] mouse(int direzione) {
		// That is 2 shorts (4 bytes) plus 4 ints (16) = 20.
		return le(20).putShort((short) 4).putShort((short) 4).putInt(direzione).putInt(0).putInt(0).putInt(0).array();
	}

	/* PF (big endian): posizione, tasto (stato 1 click, 2 doppio), e se lato > 0 visibile con un cursore lato x lato a 32 bit */
	public static byte[] puntatore(int x, int y, int tasto, int stato, int lato, int colore) {
		byte[] cursore = new byte[0];
		if (lato > 0) {
			ByteBuffer pix = le(lato * lato * 4);
			for (int i = 0; i < lato * lato; i++)
				pix.putInt(i % lato < lato / 2 ? colore : 0xFF00FF); // meta' destra trasparente
			Deflater d = new Deflater();
			d.setInput(pix.array());
			d.finish();
			byte[] buf = new byte[8192];
			// There is a single deflate() after finish(). The output is cut to the number of bytes
			// it wrote.
			cursore = java.util.Arrays.copyOf(buf, d.deflate(buf));
		}
		// The parts are: 2 flag bytes, 4 bytes of position, 2 button bytes if tasto > 0, then a
		// 16-byte cursor header (int, 4 shorts, int) plus the deflated data.
		ByteBuffer b = ByteBuffer.allocate(2 + 4 + (tasto > 0 ? 2 : 0) + (lato > 0 ? 16 + cursore.length : 0));
		// ByteBuffer.allocate is big-endian by default, as PF needs. Bit 1 is always set, with 2
		// for a button and 0x84 for a cursor. Example: both give 0x87.
		b.put((byte) 0).put((byte) (1 | (tasto > 0 ? 2 : 0) | (lato > 0 ? 0x84 : 0)));
		b.putShort((short) x).putShort((short) y);
		if (tasto > 0)
			b.put((byte) tasto).put((byte) stato);
		if (lato > 0)
			b.putInt(1).putShort((short) lato).putShort((short) lato).putShort((short) 0).putShort((short) 0)
					.putInt(cursore.length).put(cursore);
		return b.array();
	}
}
