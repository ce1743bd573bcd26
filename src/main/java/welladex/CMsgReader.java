/*
 * Parses the RFB server messages stored in recorded video packets and passes them to a
 * CMsgHandler; subclasses read the message type and call the protected helpers. readRect checks
 * each rectangle against the desktop size in the handler's ConnParams, handles CopyRect itself,
 * and otherwise reuses one decoder per encoding, created on first use.
 */
package welladex;

import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;

import pelnobex.RecordVideoData;

/**
 * CMsgReader.java
 * Lettura dei messaggi del server RFB registrati nei pacchetti video.
 */

abstract public class CMsgReader {

	protected CMsgHandler handler;
	/**
	 * Indexed directly by encoding number; a slot stays null until readRect first meets that
	 * encoding.
	 */
	protected Decoder[] decoders = new Decoder[Encodings.max + 1];
	// stream zlib unico di ZRLE e ZYWRLE: continua tra rettangoli e pacchetti, riparte da ogni VK (GestoreRenderingVideo)
	public Inflater zis = new Inflater();

	protected CMsgReader(CMsgHandler handler_) {
		handler = handler_;
	}

	abstract public void readServerInit() throws Exception;

	abstract public void readMsg(RecordVideoData rvd) throws Exception;

	// bit per pixel del video (16 per la profondita' 15)
	public int bpp() {
		return handler.cp.pf().bpp;
	}

	/**
	 * After the type byte come one padding byte, the first index, the count, then three 16-bit
	 * components per colour; for example, 2 colours read 6 values.
	 */
	protected void readSetColourMapEntries(RecordVideoData rvd) {
		rvd.skip(1);
		int firstColour = rvd.readU16();
		int nColours = rvd.readU16();
		int[] rgbs = new int[nColours * 3];
		for (int i = 0; i < rgbs.length; i++)
			rgbs[i] = rvd.readU16();
		handler.setColourMapEntries(firstColour, nColours, rgbs);
	}

	/**
	 * Three padding bytes, a 32-bit length, then that many bytes, each mapped to one char by
	 * ISO-8859-1.
	 */
	protected void readServerCutText(RecordVideoData rvd) {
		rvd.skip(3);
		int len = rvd.readU32();
		byte[] buf = new byte[len];
		rvd.readBytes(buf, 0, len);
		handler.serverCutText(new String(buf, StandardCharsets.ISO_8859_1));
	}

	protected void readRect(int x, int y, int w, int h, int encoding, RecordVideoData rvd) throws Exception {
		// This bounds check comes before the zero-area return, so an empty rectangle placed
		// outside the desktop still throws.
		if (x + w > handler.cp.width || y + h > handler.cp.height)
			throw new Exception("Rettangolo troppo grande: " + w + "x" + h + " in " + x + "," + y
					+ " oltre " + handler.cp.width + "x" + handler.cp.height);
		if (w * h == 0) return;

		if (encoding == Encodings.COPYRECT) {
			int srcX = rvd.readU16();
			int srcY = rvd.readU16();
			handler.copyRect(x, y, w, h, srcX, srcY);
			return;
		}
		if (!Decoder.supported(encoding))
			throw new Exception("Encoding sconosciuto: " + encoding);
		// A decoder keeps its state between rectangles; only the packet it reads from is replaced.
		if (decoders[encoding] == null)
			decoders[encoding] = Decoder.createDecoder(encoding, this, rvd);
		else
			decoders[encoding].setRvd(rvd);
		decoders[encoding].readRect(x, y, w, h, handler);
	}
}
