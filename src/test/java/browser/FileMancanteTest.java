package browser;

import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Label;
import java.awt.Window;

import javax.swing.JLabel;

import org.junit.Test;

// Una replay_file che il server non ha (404): il browser finto apre l'applet e l'utente vede l'errore.
public class FileMancanteTest {

	private static String testo(java.awt.Container c) {
		String s = "";
		for (java.awt.Component f : c.getComponents())
			s += f instanceof Label ? ((Label) f).getText() : f instanceof JLabel ? ((JLabel) f).getText()
					: f instanceof java.awt.Container ? testo((java.awt.Container) f) : "";
		return s;
	}

	@Test(timeout = 60000)
	public void unaRegistrazioneCheNonCeMostraLErrore() throws Exception {
		Sito sito = new Sito(new byte[0], 0);
		// init() aspetta le informazioni del file, che non arrivano: il browser la chiama in un suo thread
		new Thread(() -> Browser.apri("tipo_applet=1", "language_code=en",
				"replay_file=" + sito.url("/manca.vl"))).start();
		String messaggio = "";
		while (!messaggio.contains("/manca.vl")) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					messaggio = testo(w);
		}
		assertEquals("File not found or not readable (" + sito.url("/manca.vl") + ")", messaggio);
	}
}
