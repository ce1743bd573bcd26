package components;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.function.IntUnaryOperator;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import testutil.Registrazione;
import valviTra.GestoreRenderingAudio;
import videolive.VideoliveNew;

// Pausa, stop, seek e volume come li usa l'utente: il player avviato dal suo main (sotto xvfb-run, ALSA null, dove
// l'audio "suona" subito e la registrazione arriva in fondo in un attimo, poi si ferma all'inizio), con eventi del mouse
// sintetici sulla LiveAndPlayControl e sulla VolumeControl e i pulsanti della Consolle.
public class ConsolleTest {

	/**
	 * Static, so all the tests share one player. Each test starts from whatever state the previous
	 * one left.
	 */
	static VideoliveNew applet;
	static Consolle consolle;
	static LiveAndPlayControl lpc;

	/* desktop: VK pieno 0x92 a 0 s, VF ZRLE 0x07 in (100,100) a 1 s e 0xc0 in (300,300) a 2 s, VK ZRLE pieno 0x38 a
	 * 20 s, VF ZRLE 0x07 in (100,300) a 22 s (rettangoli 50x50) */
	@BeforeClass
	public static void avvia() throws Exception {
		File f = File.createTempFile("consolle", ".vl");
		f.deleteOnExit();
		// The 30 s of audio is the length that xDelTempo divides by.
		new Registrazione().audioSpeex(30000).schermo(0, 0, 0, 640, 480, 0x92).zrle("VF", 1000, 100, 100, 50, 50, 0x07)
				.zrle("VF", 2000, 300, 300, 50, 50, 0xc0).zrle("VK", 20000, 0, 0, 640, 480, 0x38)
				.zrle("VF", 22000, 100, 300, 50, 50, 0x07).scrivi(f, Registrazione.INFO);
		applet = Registrazione.avvia(f);
		consolle = (Consolle) trova(applet, Consolle.class, null);
		lpc = consolle.getLiveAndPlayControl();
		// Waits for the first run to reach the end and stop at 0, before any test starts.
		attendiLoStop();
	}

	@Test(timeout = 30000)
	public void playPausaDiNuovoPlayEStop() throws Exception {
		AbstractButton play = (AbstractButton) trova(lpc, AbstractButton.class, "play");
		clic(play);
		// The same button toggles: its action command reads "pause" while playing and "play" while
		// paused.
		attendi(() -> applet.getClock() > 0);
		clic(play);
		assertEquals("play", play.getActionCommand());
		// Lets the pause settle; after that the clock must not move for 300 ms.
		Thread.sleep(100);
		long fermo = applet.getClock();
		Thread.sleep(300);
		assertEquals(fermo, applet.getClock());
		clic(play);
		assertEquals("pause", play.getActionCommand());
		attendi(() -> applet.getClock() > fermo);
		clic((AbstractButton) trova(lpc, AbstractButton.class, "stop"));
		// (400,400) lies outside every VF rectangle, so it shows the keyframe colour: 0x92 before
		// 20 s and 0x38 from 20 s on.
		attendi(() -> applet.getClock() == 0 && pixel(400, 400) == 0x92);
		assertTrue(applet.getSynchroClock().isClockStopped());
		assertEquals("play", play.getActionCommand());
	}

	@Test(timeout = 30000)
	public void seekConUnClicSullaBarraEConIlCursoreTrascinato() throws Exception {
		// 25 s is past the VK at 20 s, so (400,400) turns 0x38.
		clic(lpc, xDelTempo(25000));
		attendi(() -> pixel(400, 400) == 0x38);
		assertEquals(25000, applet.getClock(), 200);
		JLabel cursore = (JLabel) trova(lpc, JLabel.class, null);
		// The press lands 8 px into the cursor, at x+8 in bar coordinates. Subtracting that makes
		// the release fall exactly on xDelTempo(10000).
		trascina(cursore, x -> xDelTempo(10000) - (x + 8));
		// 10 s is before the VK, so (400,400) returns to 0x92, and (320,320) keeps the 0xc0 VF
		// drawn at 2 s.
		attendi(() -> pixel(400, 400) == 0x92 && pixel(320, 320) == 0xc0);
		assertEquals(10000, applet.getClock(), 200);
	}

	// a meta' scaricamento (25 s su 30) il cursore trascinato oltre la fine della barra si ferma alla fine dello scaricato
	@Test(timeout = 30000)
	public void ilCursoreTrascinatoOltreLaBarraSiFermaAlloScaricato() throws Exception {
		JLabel cursore = (JLabel) trova(lpc, JLabel.class, null);
		// The bar's full width is past its end. The download cap is set inside the same
		// event-thread task, just before the press.
		trascina(cursore, x -> {
			lpc.updateDownload(25000, false); // nello stesso giro del thread degli eventi della pressione
			return lpc.getWidth();
		});
		attendi(() -> pixel(400, 400) == 0x38);
		// Gives the player time to show that the clock stays at the downloaded limit.
		Thread.sleep(300);
		assertEquals(25000, applet.getClock(), 200);
	}

	@Test(timeout = 30000)
	public void volumeConUnClicEUnTrascinamentoMutoColPulsante() throws Exception {
		VolumeControl volume = consolle.getVolumeControl();
		GestoreRenderingAudio audio = applet.getGestoreFile().getRenderingAudio();
		// Per these asserts, x 41 gives 34/69, and dragging 20 px further gives 54/69: one step of
		// 1/69 per pixel.
		clic(volume, 41);
		assertEquals(34f / 69, audio.getVolume(), 1e-4);
		JLabel cursore = (JLabel) volume.getComponent(0);
		trascina(cursore, x -> 20);
		assertEquals(54f / 69, audio.getVolume(), 1e-4);
		AbstractButton muto = (AbstractButton) trova(consolle, AbstractButton.class, "muto");
		clic(muto);
		assertEquals(0, audio.getVolume(), 0);
		clic((AbstractButton) trova(lpc, AbstractButton.class, "play"));
		attendi(() -> applet.getClock() > 0);
		assertEquals(0, audio.getVolume(), 0);
		attendiLoStop();
		clic(muto);
		assertEquals(54f / 69, audio.getVolume(), 1e-4);
	}

	// la regola del seek: il desktop si ricostruisce dal keyframe prima del punto, piu' i VF fino al punto; lo stream zlib
	// di ZRLE riparte da ogni VK
	@Test(timeout = 30000)
	public void ilSeekRidisegnaDalKeyframePrecedente() throws Exception {
		// At 25 s, (400,400) comes from the VK at 20 s and (120,320) from the VF at 22 s.
		applet.getSynchroClock().eseguiComando(176, 25000);
		attendi(() -> pixel(400, 400) == 0x38 && pixel(120, 320) == 0x07);
		// At 1.5 s only the VF at 1 s is applied: (120,120) is 0x07 and (320,320) is still 0x92.
		applet.getSynchroClock().eseguiComando(176, 1500);
		attendi(() -> pixel(400, 400) == 0x92);
		assertEquals(0x07, pixel(120, 120));
		assertEquals(0x92, pixel(320, 320));
		// At 2.5 s the 0xc0 VF at 2 s appears, while the 0x07 from 1 s is kept.
		applet.getSynchroClock().eseguiComando(176, 2500);
		attendi(() -> pixel(320, 320) == 0xc0);
		assertEquals(0x07, pixel(120, 120));
	}

	/* la x della barra per un tempo: da 66 (0) a larghezza-68 (TEND) */
	static int xDelTempo(long ms) {
		// Example with a width of 600: the span is 466, so 25000 ms gives 66 + round(388.33) =
		// 454.
		return 66 + Math.round((lpc.getWidth() - 68 - 66) * ms / 30000f);
	}

	static int pixel(int x, int y) {
		// The image is row-major, 640 pixels wide as given to schermo.
		return applet.getDesktopPanel().getImagePixelArray()[y * 640 + x];
	}

	static Component trova(Container c, Class<?> tipo, String comando) {
		for (Component figlio : c.getComponents()) {
			// When comando is not null, the match casts to AbstractButton, so tipo must be a
			// button type. Returns the first match in depth-first order.
			if (tipo.isInstance(figlio) && (comando == null || comando.equals(((AbstractButton) figlio).getActionCommand())))
				return figlio;
			if (figlio instanceof Container && trova((Container) figlio, tipo, comando) != null)
				return trova((Container) figlio, tipo, comando);
		}
		return null;
	}

	static void mouse(Component c, int id, int x) {
		// Only drag events carry the button-1 down mask. y is fixed at 5, with a click count of 1.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, 5, 1, false, MouseEvent.BUTTON1));
	}

	static void clic(Component c, int x) throws Exception {
		// invokeAndWait makes the handler finish before the test checks the result.
		SwingUtilities.invokeAndWait(() -> mouse(c, MouseEvent.MOUSE_CLICKED, x));
	}

	/* preme il cursore a 8 px dal suo bordo, lo trascina di spostamento(x del cursore) e lo rilascia */
	static void trascina(JLabel cursore, IntUnaryOperator spostamento) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// dx is computed on the event thread from the cursor's position just before the press.
			int dx = spostamento.applyAsInt(cursore.getX());
			mouse(cursore, MouseEvent.MOUSE_PRESSED, 8);
			mouse(cursore, MouseEvent.MOUSE_DRAGGED, 8 + dx);
			mouse(cursore, MouseEvent.MOUSE_RELEASED, 8 + dx);
		});
	}

	static void clic(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/* lo stop (anche quello a fine registrazione) ha finito quando il pulsante e' tornato a play */
	static void attendiLoStop() throws Exception {
		AbstractButton play = (AbstractButton) trova(lpc, AbstractButton.class, null);
		attendi(() -> applet.getDataStore().getComando() == 162 && applet.getClock() == 0 && play.getActionCommand().equals("play"));
		Thread.sleep(200);
	}

	static void attendi(BooleanSupplier condizione) throws InterruptedException {
		while (!condizione.getAsBoolean())
			Thread.sleep(10);
	}
}
