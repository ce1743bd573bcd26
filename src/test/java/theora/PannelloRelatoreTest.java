package theora;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import components.TransparentFrame;
import selsalia.PacketHeader;
import testutil.Registrazione;
import videolive.VideoliveNew;

// Il pannello del relatore nel player avviato dal main (xvfb-run, ALSA null); il video e' rosso e, coi pannelli 1 e 3,
// la maschera (chroma key) rende trasparente la meta' sinistra. Pannello 1 nell'applet: mostrato a 0,5 s, decorato a
// 1 s (ombra 4, cornice 6, colore 0x00FF8040, titolo alto 16), nascosto a 3,5 s, rimostrato a 8,5 s, spostato e
// ingrandito da XF a 11 s. Pannello 2: spostato da MP a 19,6 s. Pannello 3: ancorato da XF a 11 s in basso a destra
// dello schermo, nella sua TransparentFrame. L'audio finisce a 20 s e la registrazione a 30 s: il clock si ferma a
// ~20 s e tiene lo stato (MP arriva quando il video non e' in ritardo, se no il player lo salta).
public class PannelloRelatoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void mostraNascondiSpostaDecoraEChromaKey() throws Exception {
		Registrazione r = new Registrazione().audioSpeex(20000).schermo(0, 0, 0, 640, 480, 0x92);
		for (int id = 1; id <= 3; id++) {
			// Panels 1 and 3 carry a mask (id != 2). All three start at 400,40, 120x88, and are
			// shown at 500 ms.
			r.aggiungi("MI", 0, Pacchetti.init(id, id != 2, 400, 40, 120, 88, 1)).aggiungi("XF", 500, Pacchetti.mostra(id, 1));
			// A red keyframe goes out every second up to 20 s, so every panel has a picture right
			// up to the end of the audio.
			for (int t = 0; t <= 20000; t += 1000)
				r.aggiungi("MK", t, Pacchetti.fotogramma(id, id != 2, 0));
		}
		File f = r.aggiungi("XF", 1000, Pacchetti.decora(1, 4, 6, 0x00FF8040, 16, "Relatore"))
				.aggiungi("XF", 3500, Pacchetti.mostra(1, 0)).aggiungi("XF", 8500, Pacchetti.mostra(1, 1))
				.aggiungi("XF", 11000, Pacchetti.muovi(1, 300, 250, 180, 132, 0, 0))
				.aggiungi("XF", 11000, Pacchetti.muovi(3, 0, 0, 120, 88, 3, 0x40 | 2 | 16))
				.aggiungi("MP", 19600, Pacchetti.sposta(2, 20, 300, 120, 88))
				.aggiungi("XF", 30000, Pacchetti.fine()).scrivi(tmp.newFile("relatore.vl"), Registrazione.INFO);
		VideoliveNew applet = Registrazione.avvia(f);
		// The parsers exist only once the player has read the MI packets.
		while (applet.getGestoreFile().getRenderingTheora().getNTheoraParser() < 3)
			Thread.sleep(5);
		TheoraPanel pannello = applet.getGestoreFile().getRenderingTheora().getTheoraParser(1).getTheoraPanel();
		TheoraPanel pannello2 = applet.getGestoreFile().getRenderingTheora().getTheoraParser(2).getTheoraPanel();
		TheoraParser p3 = applet.getGestoreFile().getRenderingTheora().getTheoraParser(3);
		boolean nascosto = false;
		// The loop waits for the clock to pass 19 s and for the MP and XF moves to land. 21 is 20
		// + 1, and 196 is 180 + 2*6 + 4.
		while (applet.getClock() < 19000 || pannello2.getX() != 21 || pannello.getWidth() != 196) {
			long c = applet.getClock();
			// The hidden state counts only inside 3.5 to 8.5 s, and only outside the false-start
			// or start phase, when the clock can restart from 0.
			nascosto |= !pannello.isVisible() && c >= 3500 && c < 8500 && !applet.isAttivatoFalsaPartenzaOrInizio(false);
			Thread.sleep(1);
		}
		assertTrue("nascosto da XF", nascosto);
		// cornice 6 e titolo 16 intorno all'immagine, ombra 4 a destra e sotto
		assertTrue(pannello.isVisible());
		// Worked values: x 295, y 235, width 196, height 132 + 16 + 6 + 4 = 158.
		assertEquals(new Rectangle(300 + 1 - 6, 250 + 1 - 16, 180 + 2 * 6 + 4, 132 + 16 + 6 + 4), pannello.getBounds());
		assertEquals(0x00FF8040, pannello.getFrameColor());
		assertEquals(new Rectangle(21, 301, 120, 88), pannello2.getBounds());
		// chroma key: a sinistra dell'immagine si vede lo sfondo della cornice, a destra il video rosso
		Thread.sleep(500);
		Robot robot = new Robot();
		// The points sit 6 and 16 inside the frame and title, at 150 (right half) and 30 (left
		// half) of the 180-wide picture.
		assertTrue(rosso(pixel(robot, pannello, 6 + 150, 16 + 60)));
		assertFalse(rosso(pixel(robot, pannello, 6 + 30, 16 + 60)));
		assertTrue(rosso(pixel(robot, pannello2, 30, 44)));
		// pannello 3: fuori dall'applet, nella finestra della TransparentFrame in basso a destra dello schermo
		assertFalse(p3.getTheoraPanel().isVisible());
		TransparentFrame tf = p3.getTheoraFrame();
		Window finestra = (JFrame) tf.getTopLevelAncestor();
		Dimension schermo = Toolkit.getDefaultToolkit().getScreenSize();
		assertTrue(finestra.isShowing() && tf.isShowing());
		assertEquals(new Dimension(120, 88), finestra.getSize());
		assertEquals(schermo.width - 120, finestra.getX(), 1);
		assertEquals(schermo.height - 88, finestra.getY(), 1);
		assertTrue(rosso(pixel(robot, tf, 100, 44)));
		assertFalse(rosso(pixel(robot, tf, 20, 44)));
		// in pausa, il seek ricostruisce il pannello 3 dalla storia: prima dell'ancora nell'applet, dopo nella sua finestra
		applet.processStatus(0, 161);
		// Seeking to 10 s lands before the 11 s anchoring XF, so panel 3 is back inside the
		// applet.
		applet.getSynchroClock().eseguiComando(176, 10000);
		assertFalse(finestra.isShowing());
		assertTrue(p3.getTheoraPanel().isVisible());
		// At 15 s the anchor has been replayed, so the window is shown again and the inner panel
		// is hidden.
		applet.getSynchroClock().eseguiComando(176, 15000);
		assertTrue(finestra.isShowing());
		assertFalse(p3.getTheoraPanel().isVisible());
		assertEquals(schermo.width - 120, finestra.getX(), 1);
		// cornice 1 senza titolo sul pannello 2: il bordo interno non ha spessore negativo
		applet.getGestoreFile().getRenderingTheora().getTheoraParser(2).theoraVideoDecorator(Pacchetti.decora(2, 0, 1, 0, 0, ""), 4);
		pannello2.paint(new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB).createGraphics());
		// fotogrammi sempre in ritardo: ogni 61 uno passa lo stesso
		int passati = 0;
		// One more call than the period of 61 means at least one frame must pass.
		for (int i = 0; i < 62; i++)
			passati += applet.getGestoreFile().getRenderingTheora().troppiPacchetti(new PacketHeader(0, 0, "MF", null)) ? 0 : 1;
		assertTrue(passati > 0);
	}

	private static boolean rosso(Color c) {
		// The loose thresholds absorb the colour error of lossy coding.
		return c.getRed() > 150 && c.getGreen() < 80 && c.getBlue() < 80;
	}

	private static Color pixel(Robot robot, Component c, int x, int y) {
		// Robot reads screen coordinates, so the component must be showing.
		Point p = c.getLocationOnScreen();
		return robot.getPixelColor(p.x + x, p.y + y);
	}
}
