package videolive;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Registrazione;

// Il player avviato dal suo main su una registrazione con audio Speex e un keyframe del desktop (sotto xvfb-run).
public class AvvioTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void ilMainApreLaRegistrazioneMostraIlDesktopEIlClockAvanza() throws Exception {
		// First the whole 640x480 screen is filled with 0x92, then 200x120 at 100,100 with 0x07.
		File f = new Registrazione().audioSpeex(4000).schermo(0, 0, 0, 640, 480, 0x92).schermo(0, 100, 100, 200, 120, 0x07)
				.scrivi(tmp.newFile("lezione.vl"), Registrazione.INFO);
		VideoliveNew applet = Registrazione.avvia(f);
		long clockMax = 0;
		while (clockMax < 1000) {
			clockMax = Math.max(clockMax, applet.getClock());
			Thread.sleep(5);
		}
		// a 8 bit l'immagine tiene gli indici della mappa dei colori (bgr233); dopo la falsa partenza si riparte da 0
		int[] pixel = applet.getDesktopPanel().getImagePixelArray();
		// 150,150 lies inside the second rectangle. The test waits because after the false start
		// the frames are replayed from 0.
		while (pixel[150 * 640 + 150] != 0x07)
			Thread.sleep(10);
		// 50,50 lies outside it and keeps the first fill.
		assertEquals(0x92, pixel[50 * 640 + 50]);
	}
}
