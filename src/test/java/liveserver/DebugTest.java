package liveserver;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import components.Debug;
import components.Monitor;
import components.PanelDebug;
import videolive.VideoliveNew;

// I pannelli di debug del live: Ctrl+Alt+F i ritardi A/V/C, con debug=true Ctrl+Alt+M il Monitor (con i suoi dati,
// non N/A) e la finestra Debug col registro dei pacchetti.
public class DebugTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void ctrlAlt(VideoliveNew applet, int tasto) throws Exception {
		Live.edt(() -> applet.dispatchEvent(new KeyEvent(applet, KeyEvent.KEY_PRESSED, 0,
				InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK, tasto, KeyEvent.CHAR_UNDEFINED)));
	}

	@Test(timeout = 90000)
	public void ritardiMonitorEFinestraDebug() throws Exception {
		Live live = new Live(tmp.getRoot());
		VideoliveNew applet = live.apri("user=mario", "pwd=segreta", "debug=true");
		live.attendi("com=video");
		live.comando("SET STATE=2");
		Live.finche(() -> applet.getClock() > 1000);
		PanelDebug ritardi = Live.trova(applet.getDesktopPanel(), PanelDebug.class);
		ctrlAlt(applet, KeyEvent.VK_F);
		Live.finche(ritardi::isShowing);
		ctrlAlt(applet, KeyEvent.VK_F);
		Live.finche(() -> !ritardi.isShowing());

		ctrlAlt(applet, KeyEvent.VK_M);
		Live.finche(() -> Live.trova(applet.getContentPane(), Monitor.class) != null);
		Monitor monitor = Live.trova(applet.getContentPane(), Monitor.class);
		Label ricevuti = (Label) Live.trova(monitor, c -> "audioPacketsReceived".equals(c.getName()));
		Live.finche(() -> !"N/A".equals(ricevuti.getText()));
		ctrlAlt(applet, KeyEvent.VK_M);
		Live.finche(() -> !monitor.isShowing());

		Debug debug = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof Debug)
				debug = (Debug) f;
		assertTrue(debug.isVisible());
		TextArea registro = (TextArea) Live.trova(debug.getContentPane(), c -> "areaPacket".equals(c.getName()));
		Live.finche(() -> registro.getText().contains("[AUDIO] {AF}"));
		Live.chiudi(applet);
		new File("packet.txt").delete(); // il registro che Debug scrive nella cartella corrente
		new File("packetread.txt").delete();
	}
}
