package components;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import theora.TheoraPanel;
import theora.Pacchetti;
import testutil.Registrazione;
import videolive.VideoliveNew;

// Doppia vista dal main (xvfb-run, ALSA null), EXTRA_INFO=TP4-WP5: il desktop (finestra principale, WP5) occupa l'area
// video e il relatore e' una miniatura in basso a sinistra; un click sulla miniatura (che mostra l'icona di scambio)
// li scambia (DataStore.ruotaView). L'audio finisce a 20 s e la registrazione a 30 s: il clock si ferma a ~20 s.
public class DoppiaVistaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void tp4MostraIlRelatoreInMiniaturaEIlClickLiScambia() throws Exception {
		// Frames every second from 0 to 20000 inclusive: 21 frames.
		Registrazione r = new Registrazione().audioSpeex(20000).schermo(0, 0, 0, 640, 480, 0x92)
				.aggiungi("MI", 0, Pacchetti.init(1, false, 400, 40, 120, 88, 1)).aggiungi("XF", 500, Pacchetti.mostra(1, 1));
		for (int t = 0; t <= 20000; t += 1000)
			r.aggiungi("MK", t, Pacchetti.fotogramma(1, false, 1));
		File f = r.aggiungi("XF", 30000, Pacchetti.fine()).scrivi(tmp.newFile("doppia.vl"),
				Registrazione.INFO + " EXTRA_INFO=TP4-WP5");
		VideoliveNew applet = Registrazione.avvia(f);
		// getTheoraParser(1) can be called only once the parser for stream 1 exists.
		while (applet.getGestoreFile().getRenderingTheora().getNTheoraParser() < 1)
			Thread.sleep(5);
		TheoraPanel relatore = applet.getGestoreFile().getRenderingTheora().getTheoraParser(1).getTheoraPanel();
		DesktopWindow desktop = applet.getDesktopPanel();
		// Waits until the clock is near the audio end and the miniature has been laid out inside
		// the 480 px area.
		while (applet.getClock() < 19000 || !relatore.isVisible() || relatore.getY() > 480)
			Thread.sleep(5);
		// The desktop sits at (1,1), so the miniature's bottom may reach 482.
		assertEquals(new Rectangle(1, 1, 640, 480), desktop.getBounds());
		Rectangle mini = relatore.getBounds();
		assertTrue(mini.toString(), mini.height < 160 && mini.x < 100 && mini.y > 300 && mini.y + mini.height <= 482);

		Robot robot = new Robot();
		Point p = relatore.getLocationOnScreen();
		// Moving out and back in produces the enter events; repeats until the DataStore records
		// the pointer on image 4.
		while (!applet.getDataStore().isImagesViewed(4)) { // il puntatore entra nella miniatura
			robot.mouseMove(p.x + mini.width / 2, p.y - 50);
			Thread.sleep(50);
			robot.mouseMove(p.x + mini.width / 2, p.y + mini.height / 2);
			Thread.sleep(50);
		}
		assertTrue("icona di scambio", applet.getDataStore().showSwapImage(4));
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// ora il relatore e' grande e il desktop in miniatura in basso a sinistra (i pannelli si spostano uno alla volta)
		Rectangle grande, piccolo;
		do {
			Thread.sleep(5);
			grande = relatore.getBounds();
			piccolo = desktop.getBounds();
		} while (grande.height <= 400 || piccolo.height > 200 || piccolo.x >= 100 || piccolo.y <= 300);
	}
}
