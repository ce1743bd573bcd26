/*
 * Builds RFB framebuffer updates byte by byte with B, feeds them to a CConnection subclass that
 * records each callback as a string, and compares that record with the expected list. Conn's
 * constructor sets size and depth and runs the protocol set-up with three null messages, so tests
 * begin in the normal state. play() wraps each packet in RecordVideoData and keeps processing
 * until the packet is used up, so one update can span packets. ZRLE rectangles in a test share one
 * Deflater, matching the continuing zlib stream.
 */
package welladex;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;

import org.junit.Test;

import pelnobex.RecordVideoData;

// Aggiornamenti RFB costruiti a mano, letti da CConnection come fa GestoreRenderingVideo.
public class CMsgReaderTest {

	// connessione che annota le chiamate al gestore
	static class Conn extends CConnection {
		/**
		 * Callbacks in arrival order; tests clear it after construction to drop the size entry
		 * that set-up logs.
		 */
		List<String> log = new ArrayList<String>();

		Conn(int w, int h, int depth) throws Exception {
			setWidth(w);
			setHeight(h);
			setBPP(depth);
			initialiseProtocol();
			// After the three data-less calls, the first test expects VIDEOLIVESTATE_NORMAL and a
			// "size 8x8" entry.
			for (int i = 0; i < 3; i++) processMsg(null);
		}

		public CSecurity getCSecurity(int secType) { return new CSecurityNone(); }
		public void framebufferUpdateStart() { log.add("start"); }
		public void framebufferUpdateEnd() { log.add("end"); }
		public void imageRect(int x, int y, int w, int h, int[] pix, int offset) {
			// Only the w*h pixels from offset are logged, so a larger backing array does not
			// change the record.
			log.add(rect("image", x, y, w, h) + hex(Arrays.copyOfRange(pix, offset, offset + w * h)));
		}
		public void fillRect(int x, int y, int w, int h, int pix) { log.add(rect("fill", x, y, w, h) + hex(pix)); }
		public void copyRect(int x, int y, int w, int h, int sx, int sy) { log.add(rect("copy", x, y, w, h) + sx + "," + sy); }
		/**
		 * super runs first so the connection's own size is updated, which the first test checks
		 * through cp.getWidth.
		 */
		public void setDesktopSize(int w, int h) { super.setDesktopSize(w, h); log.add("size " + w + "x" + h); }
		public void setColourMapEntries(int first, int n, int[] rgbs) { log.add("colours " + first + "," + n + " " + hex(rgbs)); }
		public void bell() { log.add("bell"); }
		public void serverCutText(String s) { log.add("cut " + s); }

		// come GestoreRenderingVideo.renderData, un pacchetto alla volta
		void play(byte[]... packets) throws Exception {
			for (byte[] p : packets) {
				// endReadMessage tells when the packet's bytes are used up; an update left
				// unfinished carries on with the next packet, as with p1 and p2.
				RecordVideoData rvd = new RecordVideoData(null, p);
				while (!rvd.endReadMessage()) processMsg(rvd);
			}
		}
	}

	static String rect(String what, int x, int y, int w, int h) {
		return what + " " + x + "," + y + "," + w + "," + h + " ";
	}

	static String hex(int... pix) {
		StringBuilder sb = new StringBuilder();
		for (int p : pix) sb.append(Integer.toHexString(p)).append(' ');
		return sb.toString().trim();
	}

	// costruttore di messaggi: RFB big-endian, pixel 16 bit little-endian
	static class B {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		B u8(int... v) { for (int b : v) out.write(b); return this; }
		B u16(int v) { return u8(v >> 8, v & 255); }
		B u32(int v) { return u16(v >>> 16).u16(v & 0xffff); }
		/**
		 * Pixels are written low byte first, unlike the big-endian header fields.
		 */
		B px(int... v) { for (int p : v) u8(p & 255, p >> 8); return this; }
		B bytes(byte[] b) { out.write(b, 0, b.length); return this; }
		B rect(int x, int y, int w, int h, int enc) { return u16(x).u16(y).u16(w).u16(h).u32(enc); }
		B update(int n) { return u8(0, 0).u16(n); }
		// U32 lunghezza + dati zlib: ZRLE continua lo stream (SYNC_FLUSH), KEYFRAME ne apre uno nuovo
		B zlib(Deflater d, B body) {
			// The buffer is the body size plus 64, and the count deflate returns becomes the U32
			// length prefix.
			byte[] buf = new byte[body.out.size() + 64];
			d.setInput(body.get());
			int n = d.deflate(buf, 0, buf.length, Deflater.SYNC_FLUSH);
			return u32(n).bytes(Arrays.copyOf(buf, n));
		}
		/**
		 * A fresh Deflater told to finish, so each KEYFRAME body is a complete zlib stream apart
		 * from the shared ZRLE one.
		 */
		B keyframe(B body) {
			Deflater d = new Deflater();
			d.finish();
			return zlib(d, body);
		}
		byte[] get() { return out.toByteArray(); }
	}

	@Test
	public void rawKeyframeCopyRectAndDesktopSize() throws Exception {
		Conn c = new Conn(8, 8, 15);
		assertEquals(CConnection.VIDEOLIVESTATE_NORMAL, c.state());
		// Depth 15 is read as 16 bits per pixel.
		assertEquals(16, c.reader().bpp());
		// Raw, keyframe, copyrect from (0,1), and a desktop-size pseudo-rectangle whose width and
		// height become the new size 16x12.
		c.play(new B().update(4)
				.rect(0, 0, 2, 1, Encodings.RAW).px(0x1234, 0x5678)
				.rect(0, 1, 2, 1, Encodings.KEYFRAME).keyframe(new B().px(1, 2))
				.rect(4, 4, 2, 2, Encodings.COPYRECT).u16(0).u16(1)
				.rect(0, 0, 16, 12, Encodings.PSEUDOENCODINGDESKTOPSIZE).get());
		assertEquals(Arrays.asList("size 8x8", "start", "image 0,0,2,1 1234 5678", "image 0,1,2,1 1 2",
				"copy 4,4,2,2 0,1", "size 16x12", "end"), c.log);
		assertEquals(16, c.cp.getWidth());
	}

	@Test
	public void zrleTileKindsAcrossTwoPackets() throws Exception {
		Conn c = new Conn(80, 20, 16);
		c.log.clear();
		Deflater d = new Deflater();
		// One Deflater for both packets, so p2's ZRLE data continues the stream started in p1.
		int z = Encodings.ZRLE, a = 0x1111, b = 0x2222, k = 0x7c00;
		byte[] p1 = new B().update(6)
				.rect(0, 0, 4, 2, z).zlib(d, new B().u8(0).px(1, 2, 3, 4, 5, 6, 7, 8))
				// due tile: 64 di tinta unita, poi 2 pixel raw
				.rect(0, 2, 66, 1, z).zlib(d, new B().u8(1).px(0x7fff).u8(0).px(9, 10))
				// palette di 3 colori, indici a 2 bit, righe allineate al byte
				.rect(4, 0, 4, 2, z).zlib(d, new B().u8(3).px(a, b, k).u8(0x19, 0xa0)).get();
		byte[] p2 = new B()
				// RLE semplice: 300 (1+255+44) e 100 pixel
				.rect(0, 0, 20, 20, z).zlib(d, new B().u8(128).px(a).u8(255, 44).px(b).u8(99))
				// RLE con palette
				.rect(8, 0, 4, 2, z).zlib(d, new B().u8(130).px(a, b).u8(0x80, 2, 1, 0x81, 3))
				.rect(12, 0, 2, 1, z).zlib(d, new B().u8(1).px(k)).get();
		c.play(p1);
		// The update announces 6 rectangles but p1 carries 3, logged as start plus four entries
		// because the 66-wide rectangle splits into a 64-column tile and a 2-column one; "end" has
		// not come yet.
		assertEquals(5, c.log.size()); // aggiornamento non ancora finito
		c.play(p2);
		// Expected 20x20 tile in row order: the first 300 pixels a, the last 100 b.
		int[] rle = new int[400];
		Arrays.fill(rle, 0, 300, a);
		Arrays.fill(rle, 300, 400, b);
		assertEquals(Arrays.asList("start", "image 0,0,4,2 1 2 3 4 5 6 7 8",
				"fill 0,2,64,1 7fff", "image 64,2,2,1 9 a",
				"image 4,0,4,2 " + hex(a, b, k, b, k, k, a, a),
				"image 0,0,20,20 " + hex(rle),
				"image 8,0,4,2 " + hex(a, a, a, b, b, b, b, b),
				"fill 12,0,2,1 7c00", "end"), c.log);
	}

	@Test
	public void zywrleCoefficientTile() throws Exception {
		Conn c = new Conn(8, 8, 16);
		c.log.clear();
		// tile raw con tile annidata raw di coefficienti HH, LH, HL, LL (LL = Y -64): grigio 64
		c.play(new B().update(1).rect(0, 0, 2, 2, Encodings.ZYWRLE1)
				.zlib(new Deflater(), new B().u8(0, 0).px(0, 0, 0, 0x0300)).get());
		// With only LL non-zero the 2x2 tile is flat, so all four pixels are the same.
		assertEquals(Arrays.asList("start", "image 0,0,2,2 2108 2108 2108 2108", "end"), c.log);
	}

	@Test
	public void zywrleScanlineWiderThanTile() {
		// la stessa tile 2x8 di coefficienti, di fila (scanline 2) e in righe di 4 con due colonne d'avanzo
		int[] fila = new int[16], larga = new int[32], a = new int[16], b = new int[32];
		// Element i of fila goes to row i/2, column i%2 of the 4-wide buffer; for example, i=5
		// lands at index 9.
		for (int i = 0; i < 16; i++)
			larga[i / 2 * 4 + i % 2] = fila[i] = i * 0x0421;
		// The argument after the sizes is the scanline, 2 or 4; outputs must match position by
		// position under the same mapping.
		new ZywrleDecoder().zywrleSynthesize15LE(a, 0, fila, 0, 2, 8, 2, 1, new int[16]);
		new ZywrleDecoder().zywrleSynthesize15LE(b, 0, larga, 0, 2, 8, 4, 1, new int[16]);
		for (int i = 0; i < 16; i++)
			assertEquals(a[i], b[i / 2 * 4 + i % 2]);
	}

	@Test
	public void otherMessagesAndErrors() throws Exception {
		Conn c = new Conn(8, 8, 8);
		c.log.clear();
		// Types 1 (colour map from entry 5, one entry of three 16-bit values), 2 (bell) and 3
		// (three padding bytes, then cut text of length 2) share one packet.
		c.play(new B().u8(1, 0).u16(5).u16(1).u16(0xff00).u16(0x8000).u16(0)
				.u8(2).u8(3, 0, 0, 0).u32(2).u8('o', 'k').get());
		assertEquals(Arrays.asList("colours 5,1 ff00 8000 0", "bell", "cut ok"), c.log);

		// A type-8 message sent straight to processMsg sets isMouseUpdate and the mouse data read
		// from it.
		c.processMsg(new RecordVideoData(null, new B().u8(8, 3).u16(3).u16(4).u8(1, 1).get()));
		assertTrue(c.isMouseUpdate);
		assertEquals(3, c.mgd.getX());
		assertEquals(1, c.mgd.getButtonStatus());
		assertEquals(-1, c.mgd.getFlags());

		// The bad inputs are unknown message type 7, unknown encoding 0x12, and a raw rectangle at
		// x 4 with width 5 that passes the 8-wide desktop; each must throw with a message starting
		// Tipo, Encoding or Rettangolo.
		for (byte[] bad : new byte[][] { new B().u8(7).get(),
				new B().update(1).rect(0, 0, 1, 1, 0x12).get(),
				new B().update(1).rect(4, 4, 5, 1, Encodings.RAW).get() }) {
			Conn e = new Conn(8, 8, 8);
			try {
				RecordVideoData r = new RecordVideoData(null, bad);
				// The second call on the same data lets the error come from either call; fail()
				// runs only if neither throws.
				e.processMsg(r);
				e.processMsg(r);
				fail();
			} catch (Exception ex) {
				assertTrue(ex.getMessage(), ex.getMessage().matches("(Tipo|Encoding|Rettangolo).*"));
			}
		}
	}
}
