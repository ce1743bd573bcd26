package browser;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;

import javax.swing.JLabel;

import org.junit.Test;

import videolive.VideoliveNew;

// Una replay_file che il server non ha (404): il browser finto apre l'applet, l'utente vede l'errore e, con OK, l'applet
// si chiude e manda la statistica dell'errore.
public class FileMancanteTest {

	/**
	 * Depth-first concatenation of every label's text in the tree, so a dialog's message can be
	 * compared whole. JLabel is itself a Container, so it must be tested before the Container
	 * branch or its text would be skipped.
	 */
	private static String testo(java.awt.Container c) {
		String s = "";
		for (java.awt.Component f : c.getComponents())
			s += f instanceof Label ? ((Label) f).getText() : f instanceof JLabel ? ((JLabel) f).getText()
					: f instanceof java.awt.Container ? testo((java.awt.Container) f) : "";
		return s;
	}

	@Test(timeout = 60000)
	public void unaRegistrazioneCheNonCeMostraLErrore() throws Exception {
		// An empty recording with no pause: this test only asks for /manca.vl, which gets a 404.
		Sito sito = new Sito(new byte[0], 0);
		// init() aspetta le informazioni del file, che non arrivano: il browser la chiama in un suo thread
		VideoliveNew[] applet = new VideoliveNew[1];
		Thread browser = new Thread(() -> applet[0] = Browser.apri("tipo_applet=1", "language_code=en",
				"replay_file=" + sito.url("/manca.vl"), "stats_page=" + sito.url("/stats"), "idlog=42"));
		browser.start();
		String messaggio = "";
		Window errore = null;
		// Polls every 100 ms; if several dialogs are showing, the last one scanned wins. The 60 s
		// test timeout bounds the wait.
		while (!messaggio.contains("/manca.vl")) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					messaggio = testo(errore = w);
		}
		assertEquals("File not found or not readable (" + sito.url("/manca.vl") + ")", messaggio);
		// OK, premuto con il Robot, distrugge l'applet: init() torna, la statistica dell'errore arriva alla pagina
		Button ok = (Button) ((Container) errore.getComponent(1)).getComponent(0);
		Robot robot = new Robot();
		while (errore.isShowing()) { // su una macchina carica la finestra puo' non essere ancora sullo schermo al primo clic
			Point p = ok.getLocationOnScreen();
			// Clicks the centre of the button in screen coordinates, so the dialog must really be
			// on screen.
			robot.mouseMove(p.x + ok.getWidth() / 2, p.y + ok.getHeight() / 2);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			Thread.sleep(1000);
		}
		// applet[0] is set only when Browser.apri returns, so the join must come before the
		// assertion.
		browser.join();
		assertNotNull("init() finisce", applet[0]);
		// The statistic can arrive after init() returns. The substring match ignores whatever
		// error value follows err_applet=.
		while (!sito.richiesto("/stats?cmd=upd_record&idlog=42&err_applet="))
			Thread.sleep(20);
		// chiusa la finestra, il destroy() del browser torna
		AppletTest.chiudi(applet[0]);
	}
}
