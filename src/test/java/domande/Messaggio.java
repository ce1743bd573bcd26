package domande;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.Deflater;

/* pacchetto XF di una message box: comando generico 4/2, quattro campi a 0, lunghezza dell'XML, XML compresso con zlib */
public class Messaggio {

	public static byte[] xf(String xml) {
		byte[] testo = xml.getBytes();
		Deflater d = new Deflater();
		d.setInput(testo);
		d.finish();
		// 64 extra bytes cover short XML that deflate cannot shrink. A single deflate call is
		// assumed to write everything.
		byte[] z = new byte[testo.length + 64];
		int n = d.deflate(z);
		// 24-byte header: two shorts (4 bytes) plus five ints (20 bytes), little-endian.
		return ByteBuffer.allocate(24 + n).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 4).putShort((short) 2)
				.putInt(0).putInt(0).putInt(0).putInt(0).putInt(testo.length).put(z, 0, n).array();
	}
}
