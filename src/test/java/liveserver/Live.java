package liveserver;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import browser.Browser;
import theora.Pacchetti;
import testutil.Registrazione;
import videolive.VideoliveNew;

/*
 * Per i test del live: il LiveServer (stubs/) in un processo suo su una lezione di 60 s (audio, desktop, relatore),
 * le righe di comando sul suo stdin, le richieste che stampa; l'applet live aperta dal Browser (stubs/) contro di lui.
 */
public class Live {

	public final int porta;
	private final Process server;
	private final PrintWriter comandi;
	/**
	 * The reader thread adds lines while tests iterate over them, hence a copy-on-write list.
	 */
	private final List<String> righe = new CopyOnWriteArrayList<String>();

	public Live(File cartella, String... credenziali) throws Exception {
		// Port 0 lets the system pick a free port. The socket is closed so the server process can
		// bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			porta = s.getLocalPort();
		}
		Registrazione r = new Registrazione().audioSpeex(60000).schermo(0, 0, 0, 640, 480, 0x92)
				.schermo(0, 100, 100, 200, 120, 0x07).aggiungi("MI", 0, Pacchetti.init(1, false, 400, 300, 60, 44, 1));
		// 31 keyframes from 0 to 60000 ms, with the frame index cycling 0, 1, 2.
		for (int t = 0; t <= 60000; t += 2000) // il relatore: un keyframe ogni 2 s, come nel live vero
			r.aggiungi("MK", t, Pacchetti.fotogramma(1, false, t / 2000 % 3));
		File lezione = r.scrivi(new File(cartella, "lezione.vl"), Registrazione.INFO);
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "liveserver.LiveServer", "" + porta, lezione.getPath()));
		cmd.addAll(Arrays.asList(credenziali));
		// Stderr is merged, so error lines also reach righe and attendi.
		server = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		comandi = new PrintWriter(server.getOutputStream(), true);
		Thread lettore = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
				for (String riga; (riga = in.readLine()) != null;) {
					System.out.println("server> " + riga);
					righe.add(riga);
				}
			} catch (Exception e) {
			}
		});
		// Daemon thread, so the reader never keeps the JVM alive.
		lettore.setDaemon(true);
		lettore.start();
		// The server process is only stopped here, when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Tests connect only after the server has printed its start line.
		attendi("LiveServer:");
	}

	/* l'applet live come la apre la pagina, con i parametri dati in piu' */
	public VideoliveNew apri(String... parametri) {
		List<String> p = new ArrayList<String>(Arrays.asList("tipo_applet=0", "host=127.0.0.1:" + porta, "baseport=1",
				"video_res_x=640", "video_res_y=480", "audio_samplerate=16000", "qualita=8"));
		p.addAll(Arrays.asList(parametri));
		// The parameters given here come after the defaults.
		return Browser.apri(p.toArray(new String[0]));
	}

	/* una riga (SET STATE=2, LEVEL X=2, ...) alle connessioni chat */
	public void comando(String riga) {
		comandi.println(riga);
	}

	/* la prima riga stampata dal server che contiene il testo (le richieste sono "GET /percorso?query") */
	public String attendi(String testo) throws InterruptedException {
		// The wait is at most 600 x 50 ms = 30 s. Lines printed before the call count too, and the
		// earliest match wins.
		for (int i = 0; i < 600; i++) {
			for (String r : righe)
				if (r.contains(testo))
					return r;
			Thread.sleep(50);
		}
		fail("il server non ha visto: " + testo);
		return null;
	}

	public boolean visto(String testo) {
		return righe(testo) > 0;
	}

	public long righe(String testo) {
		return righe.stream().filter(r -> r.contains(testo)).count();
	}

	/* un altro partecipante scrive in chat */
	public void chatwrite(String usr, String testo) throws Exception {
		// testo goes into the query as given, not URL-encoded, so it must already be in the
		// escaped form.
		new URL("http://127.0.0.1:" + porta + "/cgi-bin/videolive/vlwrapper?com=chatwrite&usr=" + usr + "&nick=" + usr
				+ "&text=" + testo).openStream().close();
	}

	public static void finche(BooleanSupplier condizione) throws InterruptedException {
		// Same 30 s bound. The final assert fails with the condition's last value.
		for (int i = 0; i < 600 && !condizione.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condizione.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	public static <T> T trova(Container c, Class<T> classe) {
		return (T) trova(c, classe::isInstance);
	}

	public static Component trova(Container c, Predicate<Component> p) {
		// Depth-first in component order. Returns the first match, or null when none matches.
		for (Component figlio : c.getComponents()) {
			Component t = p.test(figlio) ? figlio : figlio instanceof Container ? trova((Container) figlio, p) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	public static void edt(Runnable r) throws Exception {
		// Blocks until r has run on the event thread. It must not be called from that thread.
		SwingUtilities.invokeAndWait(r);
	}

	/* chiude la finestra della pagina: il Browser chiama destroy() */
	public static void chiudi(VideoliveNew applet) throws Exception {
		Window w = SwingUtilities.getWindowAncestor(applet);
		edt(w::dispose);
	}
}
