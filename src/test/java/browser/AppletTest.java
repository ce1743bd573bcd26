/*
 * Runs the player as an applet in the test browser, serving made-up recordings from a local Sito.
 * The tests check the download bar, the end of the download thread after a dropped connection, the
 * statistics, rating and answer requests, and resizing. Components are found by walking the
 * container tree, and clicks run on the event thread. Each test ends by closing the applet window.
 */
package browser;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.Predicate;
import java.util.zip.Deflater;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import components.Consolle;
import components.DesktopWindow;
import components.LiveAndPlayControl;
import components.Rate;
import domande.InteractiveMsgBox;
import testutil.Registrazione;
import videolive.VideoliveNew;

// Il player come applet (tipo_applet=1) nel browser finto, con la registrazione e le pagine servite da un Sito locale.
public class AppletTest {

	/**
	 * Gives each test a new folder for the recording files that lezione writes.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private byte[] lezione(Registrazione r, String extraInfo) throws Exception {
		// Adds one 640x480 screen to the given streams and appends the EXTRA_INFO value to
		// Registrazione.INFO, then returns the file's bytes for Sito to serve.
		File f = r.schermo(0, 0, 0, 640, 480, 0x92).scrivi(tmp.newFile(), Registrazione.INFO + " EXTRA_INFO=" + extraInfo);
		return Files.readAllBytes(f.toPath());
	}

	/**
	 * Depth-first search. A matching child is returned before its own children are searched, and
	 * null comes back when nothing matches.
	 */
	private static Component trova(Container c, Predicate<Component> p) {
		for (Component figlio : c.getComponents()) {
			Component t = p.test(figlio) ? figlio : figlio instanceof Container ? trova((Container) figlio, p) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	private static Component trova(VideoliveNew applet, Class<?> classe) {
		return trova(applet.getContentPane(), classe::isInstance);
	}

	/* clic sul pulsante con quel comando o quel nome */
	private static void clicca(Container c, String comando) throws Exception {
		// Matches either the action command or the component name, whichever fits first in tree
		// order.
		AbstractButton b = (AbstractButton) trova(c, f -> f instanceof AbstractButton
				&& (comando.equals(((AbstractButton) f).getActionCommand()) || comando.equals(f.getName())));
		// invokeAndWait returns only after doClick and its listeners have finished on the event
		// thread.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	// alla fine il player torna all'inizio in stop (162)
	private static void attendiFine(VideoliveNew applet) throws InterruptedException {
		// Polls every 20 ms with no limit of its own, so only the @Test timeout ends a playback
		// that never stops.
		while (applet.getDataStore().getComando() != 162)
			Thread.sleep(20);
	}

	/* chiude la finestra; l'evento di chiusura (e quindi destroy()) si esegue prima del secondo invokeAndWait */
	static void chiudi(VideoliveNew applet) throws Exception {
		Window w = SwingUtilities.getWindowAncestor(applet);
		SwingUtilities.invokeAndWait(w::dispose);
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	@Test(timeout = 60000)
	public void laBarraDelDownloadCresceFinoAllaFine() throws Exception {
		// A 40 ms pause between 4 KB chunks slows the download enough for the partial colour to be
		// sampled.
		Sito sito = new Sito(lezione(new Registrazione().audioSpeex(20000), "TP0"), 40);
		VideoliveNew applet = Browser.apri("tipo_applet=1", "replay_file=" + sito.url("/lezione.vl"));
		LiveAndPlayControl lpc = ((Consolle) trova(applet, Consolle.class)).getLiveAndPlayControl();
		BufferedImage img = new BufferedImage(lpc.getWidth(), lpc.getHeight(), BufferedImage.TYPE_INT_RGB);
		// in fondo alla barra: prima il grigio scuro del non scaricato, poi quello dello scaricato
		boolean vistoParziale = false;
		Color c;
		do {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> lpc.paint(img.getGraphics()));
			// Samples the pixel 75 px from the right edge and 12 px down, repainting into the
			// image each time.
			c = new Color(img.getRGB(lpc.getWidth() - 75, 12));
			// The |= keeps the flag set once any frame has shown the partial colour.
			vistoParziale |= c.equals(new Color(64, 68, 72));
		} while (!c.equals(new Color(112, 116, 120)));
		assertTrue(vistoParziale);
		chiudi(applet);
	}

	@Test(timeout = 60000)
	public void unaConnessioneInterrottaFermaIlThreadDelDownload() throws Exception {
		byte[] lezione = lezione(new Registrazione().audioSpeex(20000), "TP0");
		// Port 0 lets the system pick a free port on the loopback address.
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread sito = new Thread(() -> {
			try {
				while (true) { // il browser (per le dimensioni), poi il download: meta' file, poi un reset
					Socket s = server.accept();
					s.getInputStream().read(new byte[4096]);
					s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + lezione.length + "\r\n\r\n").getBytes());
					s.getOutputStream().write(lezione, 0, lezione.length / 2);
					Thread.sleep(500);
					// A linger of zero makes close() send a reset instead of a normal close.
					s.setSoLinger(true, 0);
					s.close();
				}
			} catch (Exception e) {
			}
		});
		// Daemon, so the endless accept loop does not keep the JVM alive after the test.
		sito.setDaemon(true);
		sito.start();
		VideoliveNew applet = Browser.apri("tipo_applet=1", "replay_file=http://127.0.0.1:" + server.getLocalPort() + "/l.vl");
		// Waits for no thread named ThreadDownloadDaRemoto to remain; if one never ends, the
		// timeout fails the test.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("ThreadDownloadDaRemoto")))
			Thread.sleep(100);
		chiudi(applet);
	}

	@Test(timeout = 60000)
	public void gliEventiArrivanoAllaPaginaDelleStatistiche() throws Exception {
		Sito sito = new Sito(lezione(new Registrazione().audioSpeex(4000), "TP0"), 0);
		VideoliveNew applet = Browser.apri("tipo_applet=1", "replay_file=" + sito.url("/lezione.vl"),
				"stats_page=" + sito.url("/stats"), "idlog=7");
		attendiFine(applet);
		chiudi(applet);
		// Each event only has to appear as a substring of some request, so fine_replay passes with
		// any perc_visto value.
		for (String evento : new String[] { "inizio_download=s", "inizio_invio=s", "fine_download=s",
				"fine_replay=s&perc_visto=" })
			assertTrue(evento + " in " + sito.richieste, sito.richiesto("/stats?cmd=upd_record&idlog=7&" + evento));
	}

	@Test(timeout = 60000)
	public void ilVotoSiDaAllaFineEDalPulsanteDellaConsolle() throws Exception {
		Sito sito = new Sito(lezione(new Registrazione().audioSpeex(20000).aggiungi("CF", 3000, "SET STATE=4\n".getBytes()),
				"TP0"), 0);
		VideoliveNew applet = Browser.apri("tipo_applet=1", "replay_file=" + sito.url("/lezione.vl"),
				"stats_page=" + sito.url("/stats"), "idlog=7", "allow_ratings=Y");
		Rate voto;
		// The rating panel may not exist yet, so the loop waits until it is found and visible.
		while ((voto = (Rate) trova(applet, Rate.class)) == null || !voto.isVisible())
			Thread.sleep(20);
		clicca(voto, "fourthCheck");
		clicca(voto, "sendrate");
		assertTrue(sito.richieste.toString(), sito.richiesto("/stats?cmd=upd_record&idlog=7&voto=4"));
		// Sending removes the panel from its parent; the vota button adds it back, and cancelrate
		// removes it again.
		assertNull(voto.getParent());
		clicca(applet.getContentPane(), "vota");
		assertTrue(voto.isVisible() && voto.getParent() != null);
		clicca(voto, "cancelrate");
		assertNull(voto.getParent());
		chiudi(applet);
	}

	/* pacchetto XF di una message box (comando generico 4/2): quattro campi a 0, lunghezza dell'XML, XML compresso */
	private static byte[] domanda(String xml) {
		Deflater d = new Deflater();
		d.setInput(xml.getBytes());
		d.finish();
		// The output buffer is the XML length plus 64 bytes; deflate returns n, the number of
		// bytes it wrote.
		byte[] z = new byte[xml.length() + 64];
		int n = d.deflate(z);
		// The header adds up to 2+2+4*4+4 = 24 bytes, all little-endian, followed by the n
		// compressed bytes.
		return ByteBuffer.allocate(24 + n).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 4).putShort((short) 2)
				.putInt(0).putInt(0).putInt(0).putInt(0).putInt(xml.length()).put(z, 0, n).array();
	}

	@Test(timeout = 60000)
	public void leRisposteSiInvianoUnaVoltaConUtenteEIdlog() throws Exception {
		byte[] xf = domanda("<MESSAGGIO ID=\"5\"><TIPO>3</TIPO><TITOLO>Domanda</TITOLO><DESCRIZIONE>2+2?</DESCRIZIONE>"
				+ "<OPZIONI>3|4</OPZIONI><RISULTATO>4</RISULTATO></MESSAGGIO>");
		// The XF packet goes at 1000 in a 5000 recording, and the EXTRA_INFO value becomes
		// TP0-QS1.
		Sito sito = new Sito(lezione(new Registrazione().audioSpeex(5000).aggiungi("XF", 1000, xf), "TP0-QS1"), 0);
		VideoliveNew applet = Browser.apri("tipo_applet=1", "replay_file=" + sito.url("/lezione.vl"),
				"answer_page=" + sito.url("/risposte"), "idlog=9", "utente=mario");
		InteractiveMsgBox box;
		while ((box = (InteractiveMsgBox) trova(applet, InteractiveMsgBox.class)) == null || !box.isVisible())
			Thread.sleep(20);
		InteractiveMsgBox b = box;
		// Selects the choice whose text is "4", the second option of 3|4.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) trova(b, f -> f instanceof AbstractButton
				&& "4".equals(((AbstractButton) f).getText()))).setSelected(true));
		clicca(box, "ok");
		// inviate alla fine della registrazione, e non di nuovo alla chiusura
		while (!sito.richiesto("/risposte"))
			Thread.sleep(20);
		chiudi(applet);
		// Exactly one request: message ID 5 with option index 2, sent once even though the applet
		// was closed afterwards.
		assertEquals("[/risposte?idlog=9&opzione[5]=2&utente=mario]", sito.richieste.toString());
	}

	@Test(timeout = 60000)
	public void ridimensionandoLaFinestraSiRiscalanoVideoEConsolle() throws Exception {
		Sito sito = new Sito(lezione(new Registrazione().audioSpeex(20000), "TP0"), 0);
		VideoliveNew applet = Browser.apri("tipo_applet=1", "replay_file=" + sito.url("/lezione.vl"), "allow_resizable=Y");
		Component desktop = trova(applet, DesktopWindow.class);
		Component consolle = trova(applet, Consolle.class);
		int larghezza = desktop.getWidth();
		Window w = SwingUtilities.getWindowAncestor(applet);
		// Grows the window by 320x240 on the event thread; the loop waits until the desktop is 1.4
		// times its old width.
		SwingUtilities.invokeAndWait(() -> w.setSize(w.getWidth() + 320, w.getHeight() + 240));
		while (desktop.getWidth() < larghezza * 1.4)
			Thread.sleep(20);
		// The consolle is 2 px wider than the desktop and starts right where the desktop ends.
		assertEquals(desktop.getWidth() + 2, consolle.getWidth());
		assertEquals(desktop.getY() + desktop.getHeight(), consolle.getY());
		chiudi(applet);
	}
}
