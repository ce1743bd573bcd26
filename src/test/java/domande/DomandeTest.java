/*
 * Runs recordings containing three question boxes through the full player and checks that the
 * player pauses on each box, that answers and their events take effect, and that the final report
 * counts them. Separate tests close the player while a box is open, and build boxes directly
 * against a stub page to check Cancel, OK and line wrapping. The last test checks answer judging
 * and event-string parsing without any UI. The helper attendiBox polls the content pane until a
 * visible box with the given title appears, and premi clicks buttons by label on the event thread.
 */
package domande;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selsalia.DataStore;
import testutil.Registrazione;
import videolive.Loc;
import videolive.VideoliveNew;

// Le domande di una registrazione (XF, XML compresso) nel player avviato dal suo main, e le regole di giudizio e degli eventi.
public class DomandeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private VideoliveNew applet;

	@Test(timeout = 60000)
	public void leDomandeFermanoIlPlayerPrendonoLeRisposteEIlReportLeConta() throws Exception {
		// D1 is a yes/no question, D2 offers options and D3 takes free text. Only D1 carries an
		// event, which seeks to 1000 ms on a right answer, and only D3 asks for the report.
		String sn = "<MESSAGGIO ID=\"1\"><TIPO>1</TIPO><TITOLO>D1</TITOLO><DESCRIZIONE>Il cielo e' blu?</DESCRIZIONE><RISULTATO>Si</RISULTATO>"
				+ "<BUTANNULLA>1</BUTANNULLA><COMMAND>ONRIGHTRESPONSE|COMMAND:SEEK:1000</COMMAND></MESSAGGIO>";
		String opzioni = "<MESSAGGIO ID=\"2\"><TIPO>3</TIPO><TITOLO>D2</TITOLO><DESCRIZIONE>2+2?</DESCRIZIONE><OPZIONI>3|4|5</OPZIONI>"
				+ "<RISULTATO>4</RISULTATO><BUTANNULLA>1</BUTANNULLA></MESSAGGIO>";
		String testo = "<MESSAGGIO ID=\"3\"><TIPO>2</TIPO><TITOLO>D3</TITOLO><DESCRIZIONE>Capitale?</DESCRIZIONE><RISULTATO>Roma</RISULTATO>"
				+ "<TIMEOUT>1000</TIMEOUT><REPORT>1</REPORT></MESSAGGIO>";
		// D2 lontana da D1: il seek dell'evento parte in un altro thread a player sbloccato, e l'audio nullo corre molto piu' del reale
		File f = new Registrazione().audioSpeex(33000).schermo(0, 0, 0, 640, 480, 0x92).aggiungi("XF", 7000, Messaggio.xf(sn))
				.aggiungi("XF", 30000, Messaggio.xf(opzioni)).aggiungi("XF", 31000, Messaggio.xf(testo))
				.scrivi(tmp.newFile("domande.vl"), Registrazione.INFO);
		applet = Registrazione.avvia(f, "-language_code", "en");

		// dopo la falsa partenza (i primi 3-5 s, poi seek a 0)
		// si/no: il player resta fermo finche' si risponde; la risposta giusta esegue il suo evento (seek a 1000)
		InteractiveMsgBox box = attendiBox("D1");
		// While D1 is open the clock must stay frozen, so it is sampled, the test waits 300 ms,
		// and the clock is compared again.
		long clock = applet.getClock();
		Thread.sleep(300);
		assertEquals(clock, applet.getClock());
		premi(box, "Yes");
		premi(box, "OK");
		long clockMin = Long.MAX_VALUE;
		// The loop records the lowest clock seen until that minimum has dropped below 7000 and
		// play has then passed 8500. This proves the event jumped back before D1's time rather
		// than simply continuing. For example, with the clock held near 7000 and the seek to 1000,
		// clockMin becomes about 1000 and the loop then waits for the clock to reach 8500.
		while (clockMin >= 7000 || applet.getClock() < 8500) {
			clockMin = Math.min(clockMin, applet.getClock());
			Thread.sleep(2);
		}
		assertTrue("il seek dell'evento riporta indietro: " + clockMin, clockMin < 7000);
		// opzioni, chiuse con Annulla senza sceglierne una
		premi(attendiBox("D2"), "Cancel");
		// testo libero, chiuso dal conto alla rovescia
		box = attendiBox("D3");
		// The free-text field is filled with extra spaces and lowercase letters, which the judging
		// rule ignores, so D3 still counts as correct after its timeout closes it.
		for (Component c : box.getComponents())
			if (c instanceof JTextField)
				((JTextField) c).setText(" roma ");
		ReportMsgBox report = null;
		while (report == null) {
			for (Component c : applet.getContentPane().getComponents())
				if (c instanceof ReportMsgBox && c.isVisible())
					report = (ReportMsgBox) c;
			Thread.sleep(20);
		}
		String elenco = "";
		String conto = "";
		for (Component c : report.getComponents()) {
			if (c instanceof JLabel)
				conto = ((JLabel) c).getText();
			if (c instanceof JScrollPane)
				elenco = ((JTextPane) ((JScrollPane) c).getViewport().getView()).getText();
		}
		// D1 answered Yes (correct), D2 cancelled (not answered), and D3 " roma " matching Roma
		// gives 2 of 3.
		assertEquals("2 correct answers out of 3.", conto);
		assertTrue(elenco, elenco.matches("(?s).*D1.*Answer:  Yes.*D2.*Answer:  Not answered\\s+The correct answer is: 4.*D3.*Answer:  roma\\s*"));
		premi(report, "Chiudi");
		// il player riparte fino alla fine, dove si ferma (stop)
		while (applet.getDataStore().getComando() != 162L)
			Thread.sleep(20);
	}

	@Test(timeout = 60000)
	public void chiudereIlPlayerConUnaDomandaApertaNonAspettaLaRisposta() throws Exception {
		String sn = "<MESSAGGIO ID=\"1\"><TIPO>1</TIPO><TITOLO>D1</TITOLO><DESCRIZIONE>?</DESCRIZIONE><RISULTATO>Si</RISULTATO></MESSAGGIO>";
		File f = new Registrazione().audioSpeex(9000).schermo(0, 0, 0, 640, 480, 0x92).aggiungi("XF", 7000, Messaggio.xf(sn))
				.scrivi(tmp.newFile("chiusura.vl"), Registrazione.INFO);
		applet = Registrazione.avvia(f);
		attendiBox("D1");
		// la chiusura della finestra chiama destroy() nel thread degli eventi
		Thread chiusura = new Thread(() -> {
			try {
				SwingUtilities.invokeAndWait(applet::destroy);
			} catch (Exception e) {
			}
		});
		chiusura.start();
		chiusura.join(10000);
		assertFalse("destroy() aspetta la risposta", chiusura.isAlive());
	}

	/**
	 * Loops with no limit of its own and relies on the test timeout if the box never shows. It
	 * compares the box's titolo field directly.
	 */
	private InteractiveMsgBox attendiBox(String titolo) throws InterruptedException {
		while (true) {
			for (Component c : applet.getContentPane().getComponents())
				if (c instanceof InteractiveMsgBox && c.isVisible() && ((InteractiveMsgBox) c).titolo.equals(titolo))
					return (InteractiveMsgBox) c;
			Thread.sleep(20);
		}
	}

	/**
	 * Clicks every direct child button whose text matches and waits on the event thread for each
	 * click; if none matches, nothing happens.
	 */
	private static void premi(Container box, String etichetta) throws Exception {
		for (Component c : box.getComponents())
			if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(etichetta))
				SwingUtilities.invokeAndWait(((AbstractButton) c)::doClick);
	}

	// Annulla non risponde (nessun ONYES); OK su un messaggio informativo esegue ONOK, qui una chiamata javascript semplice;
	// una parola piu' larga della box resta intera su una riga sua
	@Test(timeout = 20000)
	public void annullaOkInformativoEParoleLunghe() throws Exception {
		// Loading the class runs its static initialization.
		Class.forName("browser.Browser"); // il suo gestore degli indirizzi javascript:
		Loc.init(VideoliveNew.class.getResourceAsStream("/videolive/messages.properties"));
		Loc.setLanguage("en");
		List<String> pagine = new ArrayList<String>();
		AppletContext contesto = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AppletContext.class }, (o, m, a) -> pagine.add(String.valueOf(a[0])) ? null : null);
		// A stub page supplies only a data store, a 640x480 resolution and the recording context,
		// so boxes can be built without starting a player.
		VideoliveNew pagina = new VideoliveNew() {
			DataStore ds = new DataStore(this);
			public DataStore getDataStore() { return ds; }
			public int getResX() { return 640; }
			public int getResY() { return 480; }
			public AppletContext getAppletContext() { return contesto; }
		};
		InteractiveMsgBox sn = new InteractiveMsgBox(0, "<MESSAGGIO ID=\"1\"><TIPO>1</TIPO><TITOLO>D1</TITOLO><DESCRIZIONE>?</DESCRIZIONE>"
				+ "<RISULTATO>Si</RISULTATO><BUTANNULLA>1</BUTANNULLA><COMMAND>ONYES|URL:http://host/si</COMMAND></MESSAGGIO>", pagina);
		// Yes is selected before Cancel, so isCorretta being false shows that Cancel discards the
		// pending choice.
		for (Component c : sn.getComponents())
			if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals("Yes"))
				((AbstractButton) c).setSelected(true);
		premi(sn, "Cancel");
		assertFalse(sn.isCorretta());
		// Each 100-character word is wider than the box, so the two words separated by one space
		// are expected on two lines.
		String lunga = "x".repeat(100);
		InteractiveMsgBox info = new InteractiveMsgBox(0, "<MESSAGGIO ID=\"2\"><TIPO>0</TIPO><TITOLO>I</TITOLO><DESCRIZIONE>" + lunga + " "
				+ lunga + "</DESCRIZIONE><COMMAND>ONOK|JAVASCRIPT:turnOn()</COMMAND></MESSAGGIO>", pagina);
		assertEquals(lunga + "\n" + lunga, ((JTextArea) info.getComponent(0)).getText());
		premi(info, "OK");
		// Exactly one call is expected, carrying the ONOK javascript command with the javascript:
		// scheme added.
		assertEquals("[javascript:turnOn()]", pagine.toString());
	}

	@Test
	public void laRispostaEGiustaOSbagliataEGliEventiTengonoIlLoroIndirizzo() throws Exception {
		Loc.init(VideoliveNew.class.getResourceAsStream("/videolive/messages.properties"));
		// The language matters: in Italian an accented Sì matches Si, and in English Yes matches
		// Si while No matches only No. A null answer is always wrong.
		String[][] casi = { // risultato, risposta, lingua, giusta?
				{ "Roma", " roma ", "it", "true" }, { "Roma", "Milano", "it", "false" }, { "Roma", null, "it", "false" },
				{ "Si", "S\u00ec", "it", "true" }, { "Si", "Yes", "en", "true" }, { "Si", "No", "en", "false" }, { "No", "No", "en", "true" } };
		for (String[] caso : casi) {
			Loc.setLanguage(caso[2]);
			// Expected and given answers are set directly on a box with no page, so isCorretta is
			// checked in isolation.
			GenericMessageBox box = new GenericMessageBox(null);
			box.risposta = caso[0];
			box.rispostaUtente = caso[1];
			assertEquals(String.join(",", caso), Boolean.parseBoolean(caso[3]), box.isCorretta());
		}

		// The string alternates event names and commands. The URL keeps its query and port, the
		// javascript argument keeps its inner colons and its own scheme prefix, and
		// COMMAND:SEEK:1500 splits into three parts.
		DomandaEventi ev = new DomandaEventi("ONYES|URL:http://host/pagina?a=1|ONNO|URLNEW:http://host:8080/x|ONSHOW|JAVASCRIPT:javascript:f('a:b')"
				+ "|ONRIGHTRESPONSE|COMMAND:SEEK:1500|ONCLOSE|COMMAND:STOP", null);
		assertEquals("http://host/pagina?a=1", ev.getCmdByEvento("ONYES").getComando2());
		assertEquals("http://host:8080/x", ev.getCmdByEvento("ONNO").getComando2());
		assertEquals("javascript:f('a:b')", ev.getCmdByEvento("ONSHOW").getComando2());
		DomandaEventi.EventiClass seek = ev.getCmdByEvento("ONRIGHTRESPONSE");
		assertEquals("COMMAND SEEK 1500", seek.getComando1() + " " + seek.getComando2() + " " + seek.getComando3());
		assertEquals("STOP", ev.getCmdByEvento("ONCLOSE").getComando2());
	}
}
