package liveserver;

import static org.junit.Assert.*;

import java.util.Locale;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import components.Consolle;
import videolive.Loc;
import videolive.VideoliveNew;

// Senza language_code e con la JVM in una lingua che non e' ne' it ne' en, l'applet usa l'italiano.
public class LinguaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void ricadeSullItaliano() throws Exception {
		// Changes the default locale for the whole JVM before the applet starts.
		Locale.setDefault(Locale.GERMAN);
		Live live = new Live(tmp.getRoot());
		VideoliveNew applet = live.apri("user=mario", "pwd=segreta");
		assertEquals("it", Loc.getLanguage());
		JTextField chat = Live.trova(Live.trova(applet.getContentPane(), Consolle.class), JTextField.class);
		assertEquals(Loc.getLocalizedString(32800), chat.getText());
		// Checks the literal Italian text too, not only that it matches the table.
		assertEquals("Scrivi qui la tua domanda", chat.getText());
		Live.chiudi(applet);
	}
}
