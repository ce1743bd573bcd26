/*
 * Reads a classpath resource holding one Ogg stream and returns its packets in order as byte
 * arrays. jogg's sync state cuts the bytes into pages, and a stream state reassembles the packets.
 */
package theora;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;

/** Test helper: the packets of a one-stream Ogg clip in src/test/resources, de-muxed with jogg. */
class OggClip {

	static List<byte[]> pacchetti(String risorsa) throws Exception {
		SyncState sync = new SyncState();
		StreamState stream = null;
		Page page = new Page();
		Packet p = new Packet();
		List<byte[]> out = new ArrayList<byte[]>();
		try (InputStream in = OggClip.class.getResourceAsStream(risorsa)) {
			int n;
			do {
				// Each pass reserves 4096 bytes in the sync buffer and reads into them. The
				// end-of-stream -1 is clamped to 0 before wrote, and it ends the loop.
				int i = sync.buffer(4096);
				n = in.read(sync.data, i, 4096);
				sync.wrote(Math.max(n, 0));
				while (sync.pageout(page) == 1) {
					// The stream state is created from the first page's serial number, so the clip
					// must hold a single stream.
					if (stream == null) {
						stream = new StreamState();
						stream.init(page.serialno());
					}
					stream.pagein(page);
					while (stream.packetout(p) == 1) {
						// The bytes are copied out of packet_base at offset packet, so list
						// entries do not depend on the reused Packet p.
						out.add(Arrays.copyOfRange(p.packet_base, p.packet, p.packet + p.bytes));
					}
				}
			} while (n > 0);
		}
		return out;
	}
}
