package liveserver;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import components.Debug;
import components.Login;
import components.Monitor;
import components.PanelDebug;
import theora.TheoraPanel;
import selsalia.DataStore;
import videolive.VideoliveNew;

// I pannelli di debug del live, coi tasti veri (Robot) dopo il login dal pannello: Ctrl+Alt+F i ritardi A/V/C, con
// debug=true Ctrl+Alt+M il Monitor (con i suoi dati, non N/A) e la finestra Debug, sullo schermo, col registro dei
// pacchetti. Il relatore e' nell'applet: nessuna finestra vuota gli prende il fuoco.
public class DebugTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Robot needs a real display, so these tests cannot run headless.
	 */
	private final Robot robot = new Robot();

	public DebugTest() throws Exception {
		// A 20 ms pause after each generated event keeps them in order for the application.
		robot.setAutoDelay(20);
	}

	/**
	 * Presses every key, then releases them in reverse order, as a chord.
	 */
	private void tasti(int... codici) {
		for (int c : codici)
			robot.keyPress(c);
		for (int i = codici.length - 1; i >= 0; i--)
			robot.keyRelease(codici[i]);
	}

	@Test(timeout = 90000)
	public void ritardiMonitorEFinestraDebug() throws Exception {
		Live live = new Live(tmp.getRoot(), "usr=luca");
		VideoliveNew applet = live.apri("tipo_aut=3", "debug=true");
		Live.finche(() -> Live.trova(applet.getContentPane(), Login.class) != null);
		JTextField utente = (JTextField) Live.trova(applet.getContentPane(), c -> "userTextField".equals(c.getName()));
		Live.finche(utente::isShowing);
		Point p = utente.getLocationOnScreen();
		// A real click in the user field gives it focus for the typed keys.
		robot.mouseMove(p.x + 10, p.y + utente.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		for (char c : "LUCA".toCharArray()) // VK_L, VK_U, ...
			tasti(c);
		tasti(KeyEvent.VK_ENTER);
		live.attendi("com=video&usr=luca");
		live.comando("SET STATE=2");
		// Over a second of clock, so the streams run before the shortcuts.
		Live.finche(() -> applet.getClock() > 1000);
		TheoraPanel relatore = Live.trova(applet.getContentPane(), TheoraPanel.class);
		Live.finche(relatore::isShowing);
		// A visible window at most 1 px wide could hold the focus and swallow the shortcuts.
		for (Window w : Window.getWindows())
			assertFalse("finestra vuota", w.isShowing() && w.getWidth() <= 1);

		PanelDebug ritardi = Live.trova(applet.getDesktopPanel(), PanelDebug.class);
		// The same shortcut opens and then closes the delay panel.
		tasti(KeyEvent.VK_CONTROL, KeyEvent.VK_ALT, KeyEvent.VK_F);
		Live.finche(ritardi::isShowing);
		tasti(KeyEvent.VK_CONTROL, KeyEvent.VK_ALT, KeyEvent.VK_F);
		Live.finche(() -> !ritardi.isShowing());

		tasti(KeyEvent.VK_CONTROL, KeyEvent.VK_ALT, KeyEvent.VK_M);
		Live.finche(() -> Live.trova(applet.getContentPane(), Monitor.class) != null);
		Monitor monitor = Live.trova(applet.getContentPane(), Monitor.class);
		Label ricevuti = (Label) Live.trova(monitor, c -> "audioPacketsReceived".equals(c.getName()));
		// The label reads N/A until the Monitor has real packet counts.
		Live.finche(() -> !"N/A".equals(ricevuti.getText()));
		tasti(KeyEvent.VK_CONTROL, KeyEvent.VK_ALT, KeyEvent.VK_M);
		Live.finche(() -> !monitor.isShowing());

		Debug debug = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof Debug)
				debug = (Debug) f;
		// With debug=true the Debug window is open without any shortcut.
		assertTrue(debug.isVisible());
		Dimension schermo = Toolkit.getDefaultToolkit().getScreenSize();
		// The whole window must lie inside the screen.
		assertTrue(debug.getBounds().toString(), new Rectangle(schermo).contains(debug.getBounds()));
		TextArea registro = (TextArea) Live.trova(debug.getContentPane(), c -> "areaPacket".equals(c.getName()));
		Live.finche(() -> registro.getText().contains("[AUDIO] {AF}"));
		Live.chiudi(applet);
		new File("packet.txt").delete(); // il registro che Debug scrive nella cartella corrente
		new File("packetread.txt").delete();
	}

	// con debug=true e il registro dei pacchetti che non si puo' creare (al suo posto una cartella) la finestra si apre
	@Test(timeout = 20000)
	public void unRegistroNonScrivibileNonFermaLaFinestra() throws Exception {
		// A directory named packet.txt in the working directory keeps the log file from being
		// created.
		File cartella = new File("packet.txt");
		cartella.delete();
		// mkdir fails if something is still at that path, and the test stops there.
		assertTrue(cartella.mkdir());
		try {
			// A bare applet with its own DataStore and no server, enough to build the Debug
			// window.
			VideoliveNew applet = new VideoliveNew() {
				DataStore ds = new DataStore(this);
				public DataStore getDataStore() { return ds; }
			};
			applet.getDataStore().setDebugMode(true);
			// Building and disposing the window must not throw.
			new Debug(applet).dispose();
		} finally {
			cartella.delete();
			new File("packetread.txt").delete();
		}
	}
}
