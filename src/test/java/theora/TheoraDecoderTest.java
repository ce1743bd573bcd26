/*
 * Decodes small Theora and Vorbis clips, split into packets by OggClip, and checks the pixels and
 * PCM that come out. decoder() gives a TheoraDecoder the three header packets before any frame,
 * and TheoraPixelGrabber turns the decoder's YUV buffer into ARGB pixels. In the chroma-key test,
 * a second decoder's luma plane supplies the alpha. Colour checks allow 8 per channel because the
 * coding is lossy.
 */
package theora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import com.jcraft.jogg.Packet;

import vorbis.VorbisDecoder;

/**
 * Clips made with libtheora-bin (see README): colori.ogv = 60x44, 3 solid frames (red, green, blue);
 * maschera.ogv = 60x44, 2 frames, left half Y=0, right half Y=255. Both decode at the coded size 64x48.
 */
public class TheoraDecoderTest {

	/**
	 * Expected RGB of each frame of colori.ogv, in frame order.
	 */
	private static final int[] COLORI = { 0xC82828, 0x28B43C, 0x323CC8 };

	/** Wraps one packet as TheoraParser does (headers and frames alike). */
	private static Packet pacchetto(byte[] dati) {
		// Only the payload changes between packets; the other fields take the same fixed values
		// for headers and frames.
		Packet p = new Packet();
		p.packet_base = dati;
		p.bytes = dati.length;
		p.b_o_s = 1;
		p.e_o_s = 0;
		p.granulepos = 0;
		p.packet = 0;
		return p;
	}

	/** A decoder fed the clip's three header packets, as initTheoraDecoder/parseExtraHeaderPacket do. */
	private static TheoraDecoder decoder(List<byte[]> clip, boolean mask) {
		// The OggStream gets 1 for the mask stream and 0 otherwise, and the decoder is reached
		// through its consumer field.
		OggStream stream = new OggStream(mask ? 1 : 0);
		stream.consumer = new TheoraDecoder();
		((TheoraDecoder) stream.consumer).setNPacketHeader(3);
		((TheoraDecoder) stream.consumer).getYuv().setChromakeyMask(mask);
		// The first three packets of a clip are its headers and must go in before any frame, which
		// is why frame f is read as clip.get(3 + f).
		for (int i = 0; i < 3; i++) {
			stream.consumer.consume(pacchetto(clip.get(i)));
		}
		return (TheoraDecoder) stream.consumer;
	}

	/**
	 * Compares blue, green and red in turn (shift 0, 8, 16) and ignores alpha; for example,
	 * expected 0xC82828 against 0xFFC52A28 passes, with red off by 3 and green by 2.
	 */
	private static void assertColore(int atteso, int argb) {
		for (int shift = 0; shift < 24; shift += 8) {
			int d = ((atteso >> shift) & 0xFF) - ((argb >> shift) & 0xFF);
			assertTrue(Integer.toHexString(argb) + " is not " + Integer.toHexString(atteso), Math.abs(d) <= 8);
		}
	}

	@Test
	public void iFrameDelClipEsconoComeIColoriDelClip() throws Exception {
		List<byte[]> clip = OggClip.pacchetti("colori.ogv");
		assertEquals(6, clip.size());
		TheoraDecoder dec = decoder(clip, false);
		assertEquals(64, dec.getWidth());
		assertEquals(48, dec.getHeight());
		assertNull(dec.getYUVMask());

		int w = dec.getWidth(), h = dec.getHeight();
		int[] pixels = new int[w * h];
		TheoraPixelGrabber pixGrab = null;
		for (int f = 0; f < 3; f++) {
			dec.consume(pacchetto(clip.get(3 + f)));
			// The first frame creates the grabber, and each later frame calls startProduction on
			// the same grabber before grabPixels.
			if (pixGrab == null) {
				pixGrab = new TheoraPixelGrabber(dec.getYuv(), 0, 0, w, h, pixels, 0, w, false);
			} else {
				dec.getYuv().startProduction(pixGrab);
			}
			pixGrab.grabPixels();
			assertEquals(w, dec.getYuv().y_width);
			assertEquals(h, dec.getYuv().y_height);
			// Every seventh pixel of the whole 64x48 buffer is sampled, and each one must be
			// opaque and close to that frame's colour.
			for (int i = 0; i < w * h; i += 7) {
				assertEquals(0xFF, pixGrab.getAlphaPixels()[i] >>> 24);
				assertColore(COLORI[f], pixGrab.getAlphaPixels()[i]);
			}
		}
	}

	@Test
	public void laMascheraRendeTrasparenteMetaSinistra() throws Exception {
		List<byte[]> clip = OggClip.pacchetti("colori.ogv");
		List<byte[]> maschera = OggClip.pacchetti("maschera.ogv");
		// dec supplies the colours, and chroma decodes the mask clip with the chroma-key mask on,
		// so getYUVMask returns its luma plane.
		TheoraDecoder dec = decoder(clip, false);
		TheoraDecoder chroma = decoder(maschera, true);
		int w = dec.getWidth(), h = dec.getHeight();
		int[] pixels = new int[w * h];
		short[] yuvMask = new short[w * h];
		TheoraPixelGrabber pixGrab = null;
		for (int f = 0; f < 2; f++) {
			chroma.consume(pacchetto(maschera.get(3 + f)));
			// TheoraParser.prepareYUVMask
			Vector<Object> table = chroma.getYUVMask();
			// The vector holds the Y plane, start offset, height, width and row stride, in that
			// order.
			short[] data = (short[]) table.elementAt(0);
			int ptr = (Integer) table.elementAt(1);
			int yHeight = (Integer) table.elementAt(2), yWidth = (Integer) table.elementAt(3);
			// Each row of yWidth samples is copied into the dense yuvMask while the source
			// advances by the stride, so the padding between rows is dropped.
			for (int r = 0; r < yHeight; r++) {
				System.arraycopy(data, ptr, yuvMask, r * yWidth, yWidth);
				ptr += (Integer) table.elementAt(4);
			}
			dec.consume(pacchetto(clip.get(3 + f)));
			if (pixGrab == null) {
				pixGrab = new TheoraPixelGrabber(dec.getYuv(), 0, 0, w, h, pixels, 0, w, true);
			} else {
				dec.getYuv().startProduction(pixGrab);
			}
			// This grabber was built with alpha on (last argument true). The mask's left half,
			// Y=0, is expected to give alpha 0, and the right half alpha of at least 0xF0.
			pixGrab.setY(yuvMask);
			pixGrab.setMinYUV(16);
			pixGrab.grabPixels();
			// the picture is x 2..61 of 64, its halves meet at x=32; lossy coding rings near the edge
			for (int r = 0; r < h; r++) {
				// Checks x from 4 to 59 except 28 to 35, leaving out two columns inside each
				// picture edge and four on each side of the seam.
				for (int x = 4; x < 60; x++) {
					if (x < 28 || x > 35) {
						int argb = pixGrab.getAlphaPixels()[r * w + x];
						assertTrue("alpha at " + x + "," + r, x < 32 ? argb >>> 24 == 0 : argb >>> 24 >= 0xF0);
						// Colour is checked even where alpha is 0, so the RGB under a transparent
						// pixel must still match the frame.
						assertColore(COLORI[f], argb);
					}
				}
			}
		}
	}

	@Test
	public void vorbisStereoEsceMonoComeLaLinea() throws Exception {
		// stereo.ogg (oggenc -q 0): 1 s a 8 kHz, due canali uguali; la linea audio e' mono a 16 bit: 2 byte per istante
		List<byte[]> clip = OggClip.pacchetti("stereo.ogg");
		// Headers go to initVorbis, and each later packet goes to consume, whose PCM is appended;
		// 1 s at 8 kHz in 16-bit mono is 16000 bytes, accepted within 1600 (a tenth of a second).
		VorbisDecoder dec = new VorbisDecoder();
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		dec.setNPacketHeader(3);
		for (int i = 0; i < clip.size(); i++) {
			if (i < 3)
				dec.initVorbis(clip.get(i));
			else
				pcm.writeBytes(dec.consume(clip.get(i)));
		}
		assertEquals(8000 * 2, pcm.size(), 1600);
	}
}
