package liveserver;

import static org.junit.Assert.*;

import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import components.PanelPauseStop;
import theora.TheoraPanel;
import valviTra.GestoreRenderingAudio;
import videolive.Loc;
import videolive.VideoliveNew;

// Seguire il live: audio, desktop e relatore; lo stato della conferenza (2 in onda, 3 pausa, 4 fine) e MUTE dal server.
public class GuardaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void pannello(VideoliveNew applet, int testo) throws InterruptedException {
		// Polls until the pause/stop panel is showing with the label for the given string id.
		Live.finche(() -> {
			PanelPauseStop p = Live.trova(applet.getContentPane(), PanelPauseStop.class);
			return p != null && p.isShowing()
					&& Live.trova(p, c -> c instanceof JLabel && Loc.getLocalizedString(testo).equals(((JLabel) c).getText())) != null;
		});
	}

	@Test(timeout = 90000)
	public void audioDesktopRelatoreEStatiDellaConferenza() throws Exception {
		Live live = new Live(tmp.getRoot());
		// videodepth=8 matches the 8-bit pixels of the recording.
		VideoliveNew applet = live.apri("user=mario", "pwd=segreta", "videodepth=8");
		live.attendi("com=video");
		live.comando("SET STATE=2");
		GestoreRenderingAudio audio = applet.getGestoreFile().getRenderingAudio();
		// l'audio suona (5 s dopo l'arrivo) e fa andare il clock; in onda il volume e' aperto
		Live.finche(() -> applet.getClock() > 2000 && audio.getVolume() > 0);
		// Row-major, 640 wide. (50,50) lies only in the full-screen fill 0x92. (150,150) lies in
		// the 200x120 rectangle at (100,100), filled with 0x07.
		int[] pixel = applet.getDesktopPanel().getImagePixelArray();
		assertEquals(0x92, pixel[50 * 640 + 50]);
		assertEquals(0x07, pixel[150 * 640 + 150]);
		TheoraPanel relatore = Live.trova(applet.getContentPane(), TheoraPanel.class);
		assertTrue(relatore.isShowing());
		live.comando("MUTE STATE=true");
		Live.finche(() -> audio.getVolume() == 0);
		live.comando("MUTE STATE=false");
		Live.finche(() -> audio.getVolume() > 0);
		live.comando("SET STATE=3");
		pannello(applet, 32884);
		// In pause the volume is already 0 by the time the panel shows.
		assertEquals(0, audio.getVolume(), 0);
		live.comando("SET STATE=4"); // dalla pausa alla fine il pannello cambia
		pannello(applet, 32885);
		Live.chiudi(applet);
	}
}
