/*
 * Tests the live login through the Login panel for three tipo_aut modes, then with credentials
 * passed as page parameters, then against a server that never answers. Each test starts a Live
 * server that accepts only the credentials given to it, opens the applet and waits for the panel
 * with pannello. It fills fields with scrivi and checks the outcome in one of two ways: the
 * localized message in the panel (messaggio), or the request line the server prints
 * (Live.attendi). Both waits poll every 50 ms for up to 30 s and fail the test if the condition
 * never holds.
 */
package liveserver;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import browser.Browser;
import components.Login;
import videolive.Loc;
import videolive.VideoliveNew;

// Il login del live dal pannello Login (tipo_aut 1 utente e password, 2 ticket, 3 utente) e con le credenziali come
// parametri della pagina; il LiveServer accetta solo quelle con cui e' avviato.
public class LoginTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Polls until a Login is anywhere in the content pane, then finds it again, because finche
	 * only reports whether the condition held.
	 */
	private static Login pannello(VideoliveNew applet) throws InterruptedException {
		Live.finche(() -> Live.trova(applet.getContentPane(), Login.class) != null);
		return Live.trova(applet.getContentPane(), Login.class);
	}

	/* scrive nei campi (per nome) e preme Invio nell'ultimo */
	private static void scrivi(Login login, String... nomiETesti) throws Exception {
		// Runs on the event thread and waits for it, so the texts and the Enter key are in place
		// before the caller starts polling. Arguments come in name/text pairs. An odd count throws
		// on the missing text, and an empty list leaves f null.
		Live.edt(() -> {
			JTextField f = null;
			for (int i = 0; i < nomiETesti.length; i += 2) {
				String nome = nomiETesti[i];
				f = (JTextField) Live.trova(login, c -> nome.equals(c.getName()));
				f.setText(nomiETesti[i + 1]);
			}
			// A synthetic KEY_PRESSED Enter is sent straight to the last field, so no keyboard
			// focus or Robot is needed.
			f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	/**
	 * Succeeds once a visible JLabel in the panel shows the localized string for that code.
	 */
	private static void messaggio(Login login, int codice) throws InterruptedException {
		Live.finche(() -> Live.trova(login, c -> c instanceof JLabel && c.isVisible()
				&& Loc.getLocalizedString(codice).equals(((JLabel) c).getText())) != null);
	}

	@Test(timeout = 90000)
	public void utenteEPassword() throws Exception {
		Live live = new Live(tmp.getRoot(), "usr=mario", "pwd=segreta");
		VideoliveNew applet = live.apri("tipo_aut=1");
		Login login = pannello(applet);
		// With an empty password the panel rejects the login itself. The check that follows shows
		// no chat request has reached the server so far.
		scrivi(login, "userTextField", "mario", "passwordTextField", "");
		messaggio(login, 32868);
		assertFalse(live.visto("com=chat"));
		scrivi(login, "userTextField", "mario", "passwordTextField", "sbagliata");
		// A wrong password does reach the server as a chat request before the panel shows its
		// error.
		live.attendi("com=chat&usr=mario&pwd=sbagliata");
		messaggio(login, 32870);
		assertTrue(login.isShowing());
		// The third attempt logs in through the sendLogin button instead of Enter.
		Live.edt(() -> {
			((JTextField) Live.trova(login, c -> "userTextField".equals(c.getName()))).setText("mario");
			((JTextField) Live.trova(login, c -> "passwordTextField".equals(c.getName()))).setText("segreta");
			((JButton) Live.trova(login, c -> "sendLogin".equals(c.getName()))).doClick();
		});
		live.attendi("com=video&usr=mario&pwd=segreta");
		Live.finche(() -> !login.isShowing());
		Live.chiudi(applet);
	}

	@Test(timeout = 90000)
	public void ticket() throws Exception {
		Live live = new Live(tmp.getRoot(), "codticket=T42");
		VideoliveNew applet = live.apri("tipo_aut=2");
		Login login = pannello(applet);
		scrivi(login, "ticketTextField", " ");
		messaggio(login, 32873);
		scrivi(login, "ticketTextField", "T41");
		messaggio(login, 32874);
		scrivi(login, "ticketTextField", "T42");
		live.attendi("com=video&usr=&pwd=&codticket=T42"); // il login fallito svuota utente e password
		Live.finche(() -> !login.isShowing());
		Live.chiudi(applet);
	}

	@Test(timeout = 90000)
	public void soloUtente() throws Exception {
		Live live = new Live(tmp.getRoot(), "usr=anna");
		VideoliveNew applet = live.apri("tipo_aut=3");
		Login login = pannello(applet);
		// In mode 3 the panel has no password field at all.
		assertNull(Live.trova(login, c -> "passwordTextField".equals(c.getName())));
		scrivi(login, "userTextField", "");
		messaggio(login, 32867);
		scrivi(login, "userTextField", "bruno");
		messaggio(login, 32875);
		scrivi(login, "userTextField", "anna");
		live.attendi("com=video&usr=anna");
		Live.finche(() -> !login.isShowing());
		Live.chiudi(applet);
	}

	@Test(timeout = 90000)
	public void credenzialiDallaPagina() throws Exception {
		Live live = new Live(tmp.getRoot(), "usr=mario", "pwd=se&gre+ta"); // va nell'URL codificata
		VideoliveNew applet = live.apri("tipo_aut=1", "user=mario", "pwd=se&gre+ta");
		// The & and + of the password arrive percent-encoded as %26 and %2B, so they cannot split
		// or alter the query.
		live.attendi("com=video&usr=mario&pwd=se%26gre%2Bta");
		Login login = Live.trova(applet.getContentPane(), Login.class);
		// With credentials in the page the panel is either never created or already hidden.
		assertTrue(login == null || !login.isShowing());
		Live.chiudi(applet);
	}

	@Test(timeout = 60000)
	public void erroreDelServerNonAvviaIFlussi() throws Exception {
		// A bare ServerSocket stands in for the server. It reads only the first request line of
		// each connection and closes it without a reply.
		try (ServerSocket server = new ServerSocket(0)) {
			VideoliveNew applet = Browser.apri("tipo_applet=0", "host=127.0.0.1:" + server.getLocalPort(), "baseport=1",
					"video_res_x=640", "video_res_y=480", "audio_samplerate=16000", "qualita=8", "user=mario", "pwd=segreta");
			// The loop below ends only when no connection arrives for 5 s. Any failed assertion is
			// not a SocketTimeoutException, so it escapes the catch and fails the test.
			server.setSoTimeout(5000);
			try { // chiusa senza risposta: errore del server, il login fallisce e audio e video non si collegano
				for (;;)
					try (Socket s = server.accept()) {
						String riga = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
						// Every connection must be a chat request, so any audio or video
						// connection fails here.
						assertTrue(riga, riga.contains("?com=chat&"));
					}
			} catch (SocketTimeoutException e) {
			}
			Live.chiudi(applet);
		}
	}
}
