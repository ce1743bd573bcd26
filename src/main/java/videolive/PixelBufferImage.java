package videolive;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.util.Arrays;

import welladex.PixelBuffer;
import welladex.PixelFormat;

/**
 * PixelBufferImage.java
 * L'immagine del video che DesktopWindow disegna: i pixel stanno in data (un int per pixel),
 * put() li passa all'immagine attraverso un MemoryImageSource animato.
 * 8 bit: mappa dei colori (bgr233 all'inizio); 15/16 bit: RGB555; 24/32 bit: 0xRRGGBB.
 */
public class PixelBufferImage extends PixelBuffer {

	public Image image;
	private MemoryImageSource source;
	private ColorModel cm;
	private byte[] reds, greens, blues;

	public PixelBufferImage(int w, int h, int bpp, Component win) {
		// Depth 15 is stored in 16 bits per pixel, matching CMsgReaderV3.
		setPF(new PixelFormat(bpp == 15 ? 16 : bpp, bpp));
		reds = new byte[256];
		greens = new byte[256];
		blues = new byte[256];
		// la mappa iniziale e' bgr233
		for (int i = 0; i < 256; i++) {
			// Each index is split into 3 bits of red, 3 of green and 2 of blue, scaled to 0..255;
			// for example 63 gives red 255, green 255, blue 0.
			reds[i] = (byte)((i & 7) * 255 / 7);
			greens[i] = (byte)(((i >> 3) & 7) * 255 / 7);
			blues[i] = (byte)(((i >> 6) & 3) * 255 / 3);
		}
		// Both 15 and 16 bit use the 5-5-5 masks, so 0x7FFF is white; only the 8-bit map is
		// rebuilt later, by updateColourMap.
		if (bpp == 8) cm = new IndexColorModel(8, 256, reds, greens, blues);
		else if (bpp <= 16) cm = new DirectColorModel(15, 0x7C00, 0x03E0, 0x1F);
		else cm = new DirectColorModel(24, 0xFF0000, 0xFF00, 0xFF);
		resize(w, h, win);
	}

	/** Nuove dimensioni: i pixel gia' presenti restano al loro posto. */
	public void resize(int w, int h, Component win) {
		// The overlapping top-left area is kept; each old row is read with the old stride and
		// written with the new one, and new area starts at 0.
		int[] vecchi = data;
		int vw = width_, vh = height_;
		width_ = w;
		height_ = h;
		data = new int[w * h];
		if (vecchi != null)
			for (int j = 0; j < Math.min(h, vh); j++)
				System.arraycopy(vecchi, j * vw, data, j * w, Math.min(w, vw));
		// A new source and image are made on each resize, so holders of the previous image must
		// read the image field again.
		source = new MemoryImageSource(w, h, cm, data, 0, w);
		// Animated mode is what makes newPixels push changes to the image.
		source.setAnimated(true);
		image = win.createImage(source);
	}

	/** Passa all'immagine i pixel del rettangolo. */
	public void put(int x, int y, int w, int h) {
		source.newPixels(x, y, w, h);
	}

	/** Riempie il rettangolo, tranne le ultime xsalta colonne e ysalta righe (tagliate). */
	public void fillRect(int x, int y, int w, int h, int pix, int xsalta, int ysalta) {
		// Writes into data only; the rectangle is shown once put() is called for it.
		for (int ry = y; ry < y + h - ysalta; ry++)
			Arrays.fill(data, ry * width_ + x, ry * width_ + x + w - xsalta, pix);
	}

	/** Copia i pixel del rettangolo (riga lunga w in pix), tranne le colonne e le righe tagliate. */
	public void imageRect(int x, int y, int w, int h, int[] pix, int offset, int xsalta, int ysalta) {
		// The source row stride stays w even when columns are trimmed, so row j always starts at
		// offset + j * w.
		for (int j = 0; j < h - ysalta; j++)
			System.arraycopy(pix, offset + j * w, data, (y + j) * width_ + x, w - xsalta);
	}

	/** Copia il rettangolo da (srcX,srcY) a (x,y), anche sovrapposti, e lo passa all'immagine. */
	public void copyRect(int x, int y, int w, int h, int srcX, int srcY) {
		int dest = width_ * y + x;
		int src = width_ * srcY + srcX;
		int inc = width_;
		// When the destination is lower, rows are copied bottom-up so overlapping source rows are
		// read before being overwritten; arraycopy handles overlap within a row.
		if (y > srcY) {
			src += (h - 1) * inc;
			dest += (h - 1) * inc;
			inc = -inc;
		}
		for (int j = 0; j < h; j++, src += inc, dest += inc)
			System.arraycopy(data, src, data, dest, w);
		put(x, y, w, h);
	}

	/** Colori della mappa a 8 bit, componenti a 16 bit; valgono dopo updateColourMap(). */
	public void setColourMapEntries(int firstColour, int nColours, int[] rgbs) {
		// Keeps the high byte of each 16-bit component, so 0xFFFF becomes 0xFF; firstColour +
		// nColours must not exceed 256.
		for (int i = 0; i < nColours; i++) {
			reds[firstColour + i] = (byte)(rgbs[i * 3] >> 8);
			greens[firstColour + i] = (byte)(rgbs[i * 3 + 1] >> 8);
			blues[firstColour + i] = (byte)(rgbs[i * 3 + 2] >> 8);
		}
	}

	public void updateColourMap() {
		cm = new IndexColorModel(8, 256, reds, greens, blues);
		// Pushes the whole buffer again with the new colour model.
		source.newPixels(data, cm, 0, width_);
	}

	/** Disegna il rettangolo dell'immagine con trasparenza alpha (0..1). */
	public void blitImage(Graphics g, int x, int y, int w, int h, float alpha) {
		Graphics2D g2 = (Graphics2D)g;
		// The previous composite is restored so later drawing on g is not made transparent.
		Composite prima = g2.getComposite();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		g2.drawImage(image, x, y, x + w, y + h, x, y, x + w, y + h, null);
		g2.setComposite(prima);
	}

	/** Disegna l'immagine intera riscalata di ratio, con trasparenza alpha (0..1). */
	public void blitStretchedImage(Graphics g, double ratio, float alpha) {
		Graphics2D g2 = (Graphics2D)g;
		Composite prima = g2.getComposite();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		// Destination size is the image size times ratio, for example 640 * 1.5 = 960 pixels wide.
		g2.drawImage(image, 0, 0, (int)Math.round(width_ * ratio), (int)Math.round(height_ * ratio), null);
		g2.setComposite(prima);
	}
}
