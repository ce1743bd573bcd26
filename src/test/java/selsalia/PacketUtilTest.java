/*
 * Writes small recordings with Registrazione and reads them back with PacketUtil through a
 * RandomAccessFile, in the order the reader needs: version, then info packet, then each header
 * followed by its payload.
 */
package selsalia;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Registrazione;

public class PacketUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void leggeVersioneInfoEPacchettiDiUnaRegistrazione() throws Exception {
		File f = new Registrazione().aggiungi("AF", 0, new byte[] { 1, 2, 3 }).aggiungi("CF", 400, "SET STATE=2\n".getBytes())
				.scrivi(tmp.newFile(), Registrazione.INFO + " EXTRA_INFO=TP1-WP5");
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			String versione = PacketUtil.readFileVersion(raf);
			assertEquals("VER001", versione);
			FileInfo info = PacketUtil.scanInfoPacket(raf, versione, true);
			assertEquals(640, info.getWidth());
			assertEquals(480, info.getHeight());
			// LEN counts the bytes after the info packet: 12-byte AF header + 3 payload bytes +
			// 12-byte CF header + 12 bytes of "SET STATE=2\n" = 39.
			assertEquals(12 + 3 + 12 + 12, info.getLength());
			assertEquals(0, info.getFirstValidTime());
			// TEND is the time of the last packet, 400.
			assertEquals(400, info.getLastValidTime());
			assertEquals("TP1-WP5", info.getExtraInfo());

			// The earlier reads leave the file at the first data packet, so the header reads
			// follow without a seek.
			PacketHeader ph = PacketUtil.readPacketHeader(raf, true);
			assertEquals("AF", ph.getType());
			assertArrayEquals(new byte[] { 1, 2, 3 }, PacketUtil.readPacket(raf, ph.getNBytes(), true));
			ph = PacketUtil.readPacketHeader(raf, true);
			assertEquals("CF", ph.getType());
			assertEquals(400, ph.getTime());
			assertEquals("SET STATE=2\n", new String(PacketUtil.readPacket(raf, ph.getNBytes(), true)));
			// Reading a header past the last packet gives time -1.
			assertEquals(-1, PacketUtil.readPacketHeader(raf, true).getTime());
		}
	}

	@Test
	public void rifiutaVersioneErrataEInfoSenzaChiaviObbligatorie() throws Exception {
		// Dropping AUDIOQUALITY makes scanInfoPacket return null.
		String senzaQualita = Registrazione.INFO.replace("AUDIOQUALITY=8", "");
		File f = new Registrazione().aggiungi("AF", 0, new byte[1]).scrivi(tmp.newFile(), senzaQualita);
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			assertNull(PacketUtil.scanInfoPacket(raf, PacketUtil.readFileVersion(raf), true));
		}
		// Opened read-write to overwrite the first six bytes. The seek back to 0 makes
		// readFileVersion read them.
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			raf.write("VER002".getBytes());
			raf.seek(0);
			assertNull(PacketUtil.readFileVersion(raf));
		}
	}
}
