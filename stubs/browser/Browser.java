// Stand-in for the web browser that hosts the applet (no browser here runs applets): it takes the applet parameters as
// name=value arguments, sizes the applet as the page would, calls init() and start() and, when its window closes,
// destroy(); the pages the applet asks for (javascript: calls and addresses) are printed.
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import videolive.Constants;
import videolive.VideoliveNew;

public class Browser implements AppletStub, AppletContext {

	static {
		// Java non conosce javascript: senza un gestore new URL("javascript:...") fallisce
		URL.setURLStreamHandlerFactory(protocollo -> !"javascript".equals(protocollo) ? null : new URLStreamHandler() {
			protected URLConnection openConnection(URL u) throws IOException {
				throw new IOException(u.toString());
			}
		});
	}

	private final Map<String, String> parametri = new HashMap<String, String>();
	private final JFrame finestra = new JFrame("Videolive");
	private final VideoliveNew applet = new VideoliveNew();

	/* apre la pagina con l'applet (parametri nome=valore), chiama init() e start() e restituisce l'applet */
	public static VideoliveNew apri(String... argomenti) {
		Browser b = new Browser();
		for (String a : argomenti)
			b.parametri.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
		b.applet.setStub(b);
		b.finestra.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		b.finestra.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				b.applet.destroy();
			}
		});
		b.finestra.getContentPane().add(b.applet);
		Dimension video = b.risoluzione();
		b.applet.setPreferredSize(new Dimension(video.width + 2, video.height + 2 + Constants.HEIGHT_CONTROLPANEL));
		b.finestra.pack();
		b.finestra.setVisible(true);
		b.applet.init();
		b.applet.start();
		return b.applet;
	}

	/* le dimensioni del video come le scrive la pagina: video_res_x/y del live o WIDTH/HEIGHT della registrazione */
	private Dimension risoluzione() {
		if (getParameter("video_res_x") != null)
			return new Dimension(Integer.parseInt(getParameter("video_res_x")), Integer.parseInt(getParameter("video_res_y")));
		Dimension d = new Dimension(640, 480);
		try (DataInputStream in = new DataInputStream(new URL(getParameter("replay_file")).openStream())) {
			byte[] testata = new byte[18];
			in.readFully(testata);
			byte[] info = new byte[(testata[14] & 0xff) | (testata[15] & 0xff) << 8];
			in.readFully(info);
			for (String s : new String(info).split(" ")) {
				if (s.startsWith("WIDTH="))
					d.width = Integer.parseInt(s.substring(6));
				if (s.startsWith("HEIGHT="))
					d.height = Integer.parseInt(s.substring(7));
			}
		} catch (Exception e) {
			System.out.println("Browser: " + e);
		}
		return d;
	}

	public static void main(String[] args) {
		SwingUtilities.getWindowAncestor(apri(args)).addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
	}

	public String getParameter(String nome) {
		return parametri.get(nome);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int larghezza, int altezza) {
		applet.setPreferredSize(new Dimension(larghezza, altezza));
		finestra.pack();
	}

	/**
	 * This always returns true, even after destroy(). A browser reports false once the applet is
	 * stopped.
	 */
	public boolean isActive() {
		return true;
	}

	public void showDocument(URL url) {
		System.out.println("showDocument " + url);
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	public URL getDocumentBase() {
		// This gives null, unlike a browser, which gives the URL of the page holding the applet.
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String nome) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.<Applet>singletonList(applet));
	}

	public void showStatus(String stato) {
	}

	public void setStream(String chiave, InputStream stream) {
	}

	public InputStream getStream(String chiave) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		// This gives null, whereas AppletContext returns an iterator over the stored keys.
		return null;
	}
}
