/*
 * Opens the player against a live test server, makes the user an administrator, sends a chat line
 * from another user, and expects the Administrator frame to show it decoded.
 */
package liveserver;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.TextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import components.Administrator;
import videolive.VideoliveNew;

// Con LEVEL X=2 l'utente e' amministratore: la finestra Amministratore mostra le righe di chat che arrivano.
public class AdminTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 90000)
	public void laFinestraMostraLaChat() throws Exception {
		Live live = new Live(tmp.getRoot());
		VideoliveNew applet = live.apri("user=mario", "pwd=segreta");
		live.attendi("com=video");
		live.comando("SET STATE=2");
		live.comando("LEVEL X=2");
		// The level must be applied before the chat line is sent.
		Live.finche(() -> applet.getDataStore().getUserLevel() == 2);
		live.chatwrite("anna", "una@032domanda@063");
		Administrator admin = null;
		// The administrator window is a separate top-level frame, so all frames are polled every
		// 50 ms until one is visible.
		while (admin == null || !admin.isVisible()) {
			Thread.sleep(50);
			for (Frame f : Frame.getFrames())
				if (f instanceof Administrator)
					admin = (Administrator) f;
		}
		TextArea testo = Live.trova(admin.getContentPane(), TextArea.class);
		Live.finche(() -> testo.getText().contains("anna(anna): una domanda?"));
		Live.chiudi(applet);
	}
}
