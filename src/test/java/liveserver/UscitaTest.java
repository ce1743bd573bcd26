package liveserver;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import videolive.VideoliveNew;

// Chiudere la pagina (destroy) manda il logout al server e chiude le connessioni, senza riaprirle; il LOGOUT del server
// scollega l'applet.
public class UscitaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void chiudereLaFinestraFaIlLogout() throws Exception {
		Live live = new Live(tmp.getRoot());
		VideoliveNew applet = live.apri("user=mario", "pwd=segreta");
		live.attendi("com=video");
		live.comando("SET STATE=2");
		Live.finche(() -> applet.getClock() > 1000);
		Live.chiudi(applet);
		// destroy sends the logout with why=DestroyOK and errcode 0.
		live.attendi("?cmd=logout&usr=mario&pwd=segreta&codticket=&extra_param=&idconf=-1&idtrasm=-1&why=DestroyOK&errcode=0");
		// The server prints this when the chat connection closes.
		live.attendi("chiusa: com=chat");
		Thread.sleep(8000); // chiusa la connessione, il client ritenterebbe dopo 6 s
		// Only the first audio request is counted, so nothing reconnected during the 8 s.
		assertEquals(1, live.righe("GET /cgi-bin/videolive/vlwrapper?com=audio"));
	}

	@Test(timeout = 60000)
	public void ilLogoutDalServerScollega() throws Exception {
		Live live = new Live(tmp.getRoot());
		VideoliveNew applet = live.apri("user=mario", "pwd=segreta");
		live.attendi("com=video");
		live.comando("SET STATE=2");
		Live.finche(() -> applet.getClock() > 1000);
		live.comando("LOGOUT WHY=altrove");
		// A LOGOUT from the server leaves the data store disconnected.
		Live.finche(() -> !applet.getDataStore().isConnected());
		Live.chiudi(applet);
	}
}
