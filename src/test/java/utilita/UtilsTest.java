/*
 * Checks the packet-type predicates and the small text and number helpers of Utils. The FLUSSI
 * table drives an exhaustive check: each data type must match exactly its own typeConn in 0..5 and
 * no other, while init types match none. typeConn 6 accepts both AI and AF.
 */
package utilita;

import static org.junit.Assert.*;

import org.junit.Test;

import selsalia.PacketUtil;

public class UtilsTest {

	// il flusso (typeConn) di ogni tipo di pacchetto, come lo indicizza e lo spinge GestoreAllFlussi
	private static final Object[][] FLUSSI = { { "AF", 0 }, { "CF", 1 }, { "XF", 2 }, { "PF", 3 }, { "PK", 3 },
			{ "MK", 4 }, { "MF", 4 }, { "MP", 4 }, { "VK", 5 }, { "VF", 5 } };

	@Test
	public void ogniTipoDiPacchettoVaAlSuoFlusso() {
		// For each of the ten types all six connections are tried, so the test catches a type
		// accepted by the wrong connection as well as one rejected by its own.
		for (Object[] f : FLUSSI) {
			for (int typeConn = 0; typeConn <= 5; typeConn++)
				assertEquals(f[0] + " in " + typeConn, typeConn == (Integer) f[1], Utils.isDataByTypeConnEType(typeConn, (String) f[0]));
		}
		assertTrue(Utils.isDataByTypeConnEType(6, "AI") && Utils.isDataByTypeConnEType(6, "AF"));
		for (String init : new String[] { "AI", "MI", "*I", "||" })
			for (int typeConn = 0; typeConn <= 5; typeConn++)
				assertFalse(init, Utils.isDataByTypeConnEType(typeConn, init));
	}

	@Test
	public void iPacchettiDiInitEIKeyFrameTheoraNonSiConfondono() {
		assertTrue(Utils.isVorbisInit("AI") && !Utils.isAudioData("AI"));
		assertTrue(Utils.isTheoraInit("MI") && !Utils.isTheoraData("MI"));
		assertTrue(Utils.isTheoraKeyFrame("MK") && !Utils.isTheoraOnlyData("MK"));
		assertTrue(Utils.isFlussoWithKeyFrame(4) && Utils.isFlussoWithKeyFrame(5) && !Utils.isFlussoWithKeyFrame(0));
	}

	@Test
	public void regoleDiTestiENumeri() {
		byte[] id = { 0x00, (byte) 0x90, (byte) 0xfe, (byte) 0xff };
		// Reads the pair at offset 2 (0xfe, 0xff), and the result must equal the little-endian
		// decoding of that same pair by PacketUtil.
		assertEquals(PacketUtil.twoBytesToInt_LE(new byte[] { (byte) 0xfe, (byte) 0xff }), Utils.getIntFrom2Byte(id, 2));
		// Only %20 is decoded; the plus sign stays as it is.
		assertEquals("/home/u/My rec+1.vl", Utils.getNomeFileDecodif("/home/u/My%20rec+1.vl"));
		assertEquals("7", Utils.estraiValoreTag("<MESSAGGIO ID=\"7\">x", "<MESSAGGIO ID=\"", "\">"));
		assertEquals("", Utils.estraiValoreTag("<TIPO>1", "<REPORT>", "</REPORT>"));
		assertEquals(5, Utils.strToIntConDefault(" x", 5));
		assertEquals(0, Utils.strToLong(null));
		assertEquals("2", Utils.getStringByByteNoLF("2\r\n".getBytes()));
		// The sign goes in front of the whole time: -65250 ms is 1 min, 5 s and 250 ms.
		assertEquals("-00:01:05.250", Utils.getStrTimePackDebug(-65250));
	}
}
