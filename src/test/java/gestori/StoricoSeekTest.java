package gestori;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import components.Consolle;
import components.LiveAndPlayControl;
import components.MousePanel;
import theora.TheoraPanel;
import theora.Pacchetti;
import testutil.Registrazione;
import videolive.VideoliveNew;

// La storia del seek (GestoreHistoryAllFlussi) rimette il pannello del relatore e il mouse al loro posto all'istante
// scelto con un click sulla barra del seek, a player fermo dopo la fine (main, xvfb-run, ALSA null).
// Pannello: mostrato a 0,5 s, spostato da XF a (100,100) a 2 s e a (300,250) a 6 s. Mouse: cursore in (50,60) a 1 s,
// in (400,300) a 5 s, nascosto da XF a 6,5 s, in (500,400) a 7,5 s (l'ultimo posto prima dello stop).
public class StoricoSeekTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void ilSeekRimetteIlPannelloEIlMouse() throws Exception {
		Registrazione r = new Registrazione().audioSpeex(8000).schermo(0, 0, 0, 640, 480, 0x92)
				.aggiungi("MI", 0, Pacchetti.init(1, false, 400, 40, 120, 88, 1));
		// One frame per second from 0 to 8000 inclusive.
		for (int t = 0; t <= 8000; t += 1000)
			r.aggiungi("MK", t, Pacchetti.fotogramma(1, false, 2));
		File f = r.aggiungi("XF", 500, Pacchetti.mostra(1, 1))
				.aggiungi("XF", 2000, Pacchetti.muovi(1, 100, 100, 120, 88, 0, 0))
				.aggiungi("XF", 6000, Pacchetti.muovi(1, 300, 250, 120, 88, 0, 0))
				.aggiungi("PF", 1000, Pacchetti.puntatore(50, 60, 0, 0, 16, 0xFF0000))
				.aggiungi("PF", 5000, Pacchetti.puntatore(400, 300, 0, 0, 0, 0)).aggiungi("XF", 6500, Pacchetti.mouse(0))
				.aggiungi("PF", 7500, Pacchetti.puntatore(500, 400, 0, 0, 0, 0))
				.scrivi(tmp.newFile("storia.vl"), Registrazione.INFO);
		VideoliveNew applet = Registrazione.avvia(f);
		// arriva in fondo e si ferma all'inizio
		while (applet.getClock() < 7000)
			Thread.sleep(5);
		while (applet.getDataStore().getComando() != 162 || applet.getClock() != 0)
			Thread.sleep(5);
		TheoraPanel pannello = applet.getGestoreFile().getRenderingTheora().getTheoraParser(1).getTheoraPanel();
		MousePanel mouse = (MousePanel) applet.getDesktopPanel().getComponent(0);
		LiveAndPlayControl lpc = null;
		for (Component c : applet.getContentPane().getComponents())
			if (c instanceof Consolle)
				lpc = ((Consolle) c).getLiveAndPlayControl();

		// At 7 s: panel at (300,250) since 6 s, mouse at (400,300) since 5 s and hidden since 6.5
		// s. The PF at 7.5 s has not happened yet.
		seek(lpc, 7000);
		while (applet.getClock() < 6500 || !mouse.getLocation().equals(new Point(400, 300)))
			Thread.sleep(5);
		// Bounds come out 1 px past the packet's position, e.g. (300,250) becomes (301,251).
		assertEquals(new Rectangle(301, 251, 120, 88), pannello.getBounds());
		assertTrue(pannello.isVisible());
		assertFalse(mouse.isVisible());

		// At 3 s: panel at (100,100) since 2 s, mouse at (50,60) with its 16 px shape since 1 s,
		// and visible until 6.5 s.
		seek(lpc, 3000);
		// il mouse torna al suo posto e poi si mostra (DesktopWindow.refreshMouseHistory)
		while (applet.getClock() > 3500 || !mouse.getLocation().equals(new Point(50, 60)) || !mouse.isVisible())
			Thread.sleep(5);
		assertEquals(new Rectangle(101, 101, 120, 88), pannello.getBounds());
		assertTrue(pannello.isVisible());
		assertEquals(16, mouse.getWidth());
	}

	/* click sulla barra del seek (da x=66 a larghezza-68, 8 s in tutto) */
	private static void seek(LiveAndPlayControl lpc, long ms) throws Exception {
		Point p = lpc.getLocationOnScreen();
		// Example with a width of 600: the span is 466, so 7000 ms gives 66 + round(407.75) = 474.
		int x = 66 + (int) Math.round((lpc.getWidth() - 68 - 66) * ms / 8000.0);
		Robot robot = new Robot();
		// Clicks at the bar's vertical middle.
		robot.mouseMove(p.x + x, p.y + lpc.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}
}
