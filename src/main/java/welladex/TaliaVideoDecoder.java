package welladex;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;

import pelnobex.RecordVideoData;

/**
 * TaliaVideoDecoder.java
 * Decoder degli encoding ZRLE e ZYWRLE (livelli 1-3): tile 64x64 nello stream zlib
 * del lettore, che continua tra rettangoli e pacchetti fino al prossimo VK.
 */

public class TaliaVideoDecoder extends Decoder {

	CMsgReader reader;
	private RecordVideoData rvd;
	private int level;
	private PixelHandler pixh;
	private int bytesPerPixel;
	private ZywrleDecoder zywrle = new ZywrleDecoder();

	// dati decompressi del rettangolo e posizione di lettura
	private byte[] buf;
	private int pos;

	public TaliaVideoDecoder(CMsgReader reader, RecordVideoData rvd) {
		this(reader, 0, rvd);
	}

	public TaliaVideoDecoder(CMsgReader reader, int level, RecordVideoData rvd) {
		this.reader = reader;
		this.level = level;
		this.rvd = rvd;
		// Pixel size is fixed when the decoder is built from the reader's bpp.
		pixh = PixelHandler.getPixelHandler(reader.bpp());
		bytesPerPixel = pixh.getBytesPerPixel();
	}

	public void setRvd(RecordVideoData rvd) {
		this.rvd = rvd;
	}

	public void readRect(int x, int y, int w, int h, CMsgHandler handler) {
		try {
			int length = rvd.readU32();
			byte[] zipped = new byte[length];
			rvd.readBytes(zipped, 0, length);
			// The shared Inflater is not reset here, so its dictionary carries over from earlier
			// rectangles.
			reader.zis.setInput(zipped);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] tmp = new byte[8192];
			int n;
			// Inflates until no more output comes from this input; the whole rectangle is then in
			// buf.
			while ((n = reader.zis.inflate(tmp)) > 0)
				out.write(tmp, 0, n);
			buf = out.toByteArray();
			pos = 0;
		} catch (DataFormatException e) {
			e.printStackTrace();
			return;
		}

		// Tiles go row by row, with smaller tiles on the right and bottom edges; w = 150 gives
		// widths 64, 64, 22.
		for (int ty = y; ty < y + h; ty += 64) {
			int th = Math.min(y + h - ty, 64);
			for (int tx = x; tx < x + w; tx += 64) {
				int tw = Math.min(x + w - tx, 64);
				// Mode 1 is a solid tile: one pixel value and no index data.
				int mode = readU8();
				if (mode == 1)
					handler.fillRect(tx, ty, tw, th, readPixel());
				else
					handler.imageRect(tx, ty, tw, th, readTile(mode, tw, th, level), 0);
			}
		}
	}

	// legge i pixel di una tile; con ZYWRLE la tile raw contiene una tile annidata di coefficienti
	private int[] readTile(int mode, int tw, int th, int lev) {
		int[] pix = new int[tw * th];
		// A raw tile at ZYWRLE levels holds a nested level-0 tile of coefficients, which are read
		// first and then synthesised into pixels.
		if (mode == 0 && lev > 0) {
			int[] coeff = readTile(readU8(), tw, th, 0);
			// When synthesis returns null, the coefficients are shown as the pixels.
			if (zywrle.zywrleSynthesize15LE(pix, 0, coeff, 0, tw, th, tw, lev, new int[tw * th]) == null)
				return coeff;
			return pix;
		}
		// The low 7 bits give the palette size, so modes 0 and 128 read no palette.
		int[] palette = new int[mode & 127];
		for (int i = 0; i < palette.length; i++)
			palette[i] = readPixel();

		if (mode == 0) {
			for (int i = 0; i < pix.length; i++)
				pix[i] = readPixel();
		} else if (mode == 1) {
			Arrays.fill(pix, palette[0]);
		} else if (mode < 128) {
			// indici impaccati a 1, 2 o 4 bit, MSB per primo, ogni riga allineata al byte
			int bits = mode > 4 ? 4 : (mode > 2 ? 2 : 1);
			// Width 10 with 2-bit indices takes 3 bytes per row; the rest of the last byte is
			// unused.
			int p = 0;
			for (int row = 0; row < th; row++) {
				int b = 0, nbits = 0;
				for (int col = 0; col < tw; col++) {
					if (nbits == 0) {
						b = readU8();
						nbits = 8;
					}
					nbits -= bits;
					pix[p++] = palette[(b >> nbits) & ((1 << bits) - 1)];
				}
			}
		} else {
			// RLE semplice (128) o con palette (130-255)
			int p = 0;
			while (p < pix.length) {
				int c, len = 1;
				if (mode == 128) {
					c = readPixel();
					len = readRunLength();
				} else {
					int index = readU8();
					c = palette[index & 127];
					if ((index & 128) != 0) len = readRunLength();
				}
				Arrays.fill(pix, p, p + len, c);
				p += len;
			}
		}
		return pix;
	}

	private int readRunLength() {
		// The length is 1 plus every byte read, with 255 meaning more follows: bytes 255, 10 give
		// 266.
		int len = 1, b;
		do {
			b = readU8();
			len += b;
		} while (b == 255);
		return len;
	}

	private int readU8() {
		// There is no bounds check; reading past the decompressed data throws
		// ArrayIndexOutOfBoundsException.
		return buf[pos++] & 0xff;
	}

	private int readPixel() {
		int pix = pixh.readPixel(buf, pos);
		pos += bytesPerPixel;
		return pix;
	}
}
