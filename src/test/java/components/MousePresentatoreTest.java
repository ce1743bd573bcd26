package components;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mouse.MouseMotionGlobalData;
import theora.Pacchetti;
import testutil.Registrazione;
import videolive.VideoliveNew;

// Il mouse del presentatore sul desktop, nel player avviato dal main (xvfb-run, ALSA null): XF lo nasconde a 2 s e
// lo rimostra a 3 s, a 3,5 s arriva in (250,200) il cursore 48x48 rosso (9216 byte a 32 bit) con la meta' destra
// trasparente, a 10 s un click ne disegna l'animazione, a 14 s XF lo nasconde. L'audio finisce a 20 s e la registrazione a 30 s:
// il clock si ferma a ~20 s e tiene lo stato.
public class MousePresentatoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void posizioneFormaClickEComandoXF() throws Exception {
		File f = new Registrazione().audioSpeex(20000).schermo(0, 0, 0, 640, 480, 0x92)
				.aggiungi("XF", 2000, Pacchetti.mouse(0)).aggiungi("XF", 3000, Pacchetti.mouse(1))
				.aggiungi("PF", 3500, Pacchetti.puntatore(250, 200, 0, 0, 48, 0xFF0000))
				.aggiungi("PF", 10000, Pacchetti.puntatore(250, 200, 1, 1, 0, 0)).aggiungi("XF", 14000, Pacchetti.mouse(0))
				.aggiungi("XF", 30000, Pacchetti.fine()).scrivi(tmp.newFile("mouse.vl"), Registrazione.INFO);
		VideoliveNew applet = Registrazione.avvia(f);
		DesktopWindow desktop = applet.getDesktopPanel();
		// Relies on the MousePanel being the desktop's first child.
		MousePanel mouse = (MousePanel) desktop.getComponent(0);
		Robot robot = new Robot();
		// dopo la falsa partenza: il cursore e' dove dice PF, rosso a sinistra e trasparente (il desktop) a destra
		while (applet.isAttivatoFalsaPartenzaOrInizio(false) || !mouse.isVisible()
				|| !new Rectangle(250, 200, 48, 48).equals(mouse.getBounds())
				|| !new Color(255, 0, 0).equals(pixel(robot, desktop, 252, 208)))
			Thread.sleep(5);
		assertEquals(pixel(robot, desktop, 240, 208), pixel(robot, desktop, 290, 208));
		assertNotEquals(pixel(robot, desktop, 240, 208), pixel(robot, desktop, 252, 208));
		// il click: l'animazione centrata sul cursore
		Rectangle animazione = null;
		// Spins without sleeping until the click at 10 s adds the animation.
		while (animazione == null)
			for (Component c : desktop.getComponents())
				if (c instanceof MouseClickAnimation)
					animazione = c.getBounds();
		assertEquals(250, animazione.getCenterX(), 2);
		assertEquals(200, animazione.getCenterY(), 2);
		// XF a 14 s lo nasconde
		while (mouse.isVisible())
			Thread.sleep(5);
		// The cursor hides only at the XF at 14 s, so the clock must be past it.
		assertTrue(applet.getClock() >= 14000);
		// video ingrandito 2 volte: il cursore diventa 96x96, rosso anche in basso a sinistra
		applet.getDataStore().setStretchRatio(2, 5);
		while (mouse.getWidth() != 96)
			desktop.repaint();
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
		SwingUtilities.invokeAndWait(() -> mouse.paintComponent(img.getGraphics()));
		// (4,90) lies in the opaque left half, which fills the whole height. 0xFFFF0000 is opaque
		// red in ARGB.
		assertEquals(0xFFFF0000, img.getRGB(4, 90));
		// CopyRect che passa il bordo del taglio (40 px a destra e in basso): copia fino al bordo, non oltre il buffer
		applet.getDataStore().setVideoXtaglia(40);
		desktop.copyRect(560, 470, 80, 10, 0, 0);
		applet.getDataStore().setVideoYtaglia(40);
		desktop.copyRect(0, 400, 10, 80, 0, 0);
		desktop.copyRect(620, 0, 10, 10, 0, 0); // tutto oltre il taglio: niente
	}

	@Test(timeout = 10000)
	public void animazioneDelClickIngrandita() throws Exception {
		MouseMotionGlobalData dati = new MouseMotionGlobalData();
		dati.setButtonId(0);
		dati.setButtonStatus(1);
		dati.setStretchRatioMM(2);
		MouseClickAnimation animazione = new MouseClickAnimation(dati);
		while (!animazione.isFinito())
			Thread.sleep(5);
		BufferedImage img = new BufferedImage(72, 72, BufferedImage.TYPE_INT_ARGB);
		animazione.paintComponent(img.getGraphics());
		// l'anello finale: raggio 15 ingrandito a 30, al centro del pannello 72x72
		assertEquals(Color.ORANGE.getRGB(), img.getRGB(36, 6));
	}

	private static Color pixel(Robot robot, Component c, int x, int y) {
		// The Robot reads the screen, so the window must be showing and not covered.
		Point p = c.getLocationOnScreen();
		return robot.getPixelColor(p.x + x, p.y + y);
	}
}
