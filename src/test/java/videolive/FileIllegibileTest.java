package videolive;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;

import org.junit.Test;

import components.ErrorMessage;

// Una registrazione che non si puo' leggere (percorso sbagliato): il main mostra l'errore e, chiuso l'errore, il programma
// finisce. Il main va in un processo a parte (System.exit); il pulsante OK si preme con il Robot sullo stesso display.
public class FileIllegibileTest {

	@Test(timeout = 60000)
	public void chiusoLErroreIlProgrammaFinisce() throws Exception {
		// A separate process is used because the player's System.exit would end the test JVM. It
		// runs with the same java and class path.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "videolive.VideoliveNew", "-tipo_applet", "1", "-language_code", "en",
				"-replay_file", "file:///non/esiste.vl").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.start();
		try {
			// il MessageBox dell'errore compare al centro dello schermo (dopo i tentativi di GestoreFile, circa 5 s)
			Robot robot = new Robot();
			Rectangle schermo = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
			int cx = schermo.width / 2, cy = schermo.height / 2;
			// The screen stays black until the dialog appears at the centre.
			while ((robot.getPixelColor(cx, cy).getRGB() & 0xffffff) == 0)
				Thread.sleep(100);
			// This lets the dialog finish painting before the capture.
			Thread.sleep(500);
			assertTrue("il programma aspetta la chiusura dell'errore", p.isAlive());
			// il pulsante OK sta sotto il messaggio, centrato: sopra il bordo inferiore della finestra
			BufferedImage img = robot.createScreenCapture(schermo);
			int fondo = cy;
			// The walk goes down from the centre until the pixel below is black, which is the
			// dialog's bottom edge. The click goes 15 px above it.
			while ((img.getRGB(cx, fondo + 1) & 0xffffff) != 0)
				fondo++;
			robot.mouseMove(cx, fondo - 15);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			// The program must exit on its own within 20 s, with status 0.
			assertTrue("il programma finisce", p.waitFor(20, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			// This runs even when an assertion fails, so no player process is left running.
			p.destroyForcibly();
		}
	}

	// il pannello d'errore dentro l'applet: il clic sul pulsante di chiusura arriva al pulsante, non al testo
	@Test
	public void ilPulsanteDelPannelloDErroreNonStaSottoIlTesto() {
		ErrorMessage errore = new ErrorMessage(null);
		for (Component c : errore.getComponents())
			if (c instanceof JButton)
				assertSame(c, errore.getComponentAt(c.getX() + c.getWidth() / 2, c.getY() + c.getHeight() / 2));
	}
}
