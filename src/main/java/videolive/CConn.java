/*
 * Ties the connection base class to a DesktopWindow. The constructor takes the video connection's
 * real width, height and colour depth from the DataStore. serverInit gives this connection to the
 * desktop and sizes it. Each framebuffer update is bracketed by beginBufferUpdate and
 * endBufferUpdate, and every rectangle and colour-map callback in between is passed straight to
 * the desktop. Security type 1 uses no authentication, type 2 a user and password check supplied
 * by getUserPasswd.
 */
package videolive;

import components.DesktopWindow;

import selsalia.DataStore;

import welladex.CConnection;
import welladex.CSecurity;
import welladex.CSecurityNone;
import welladex.CSecurityVideoLiveAuth;
import welladex.ConnParams;
import welladex.UserPasswdGetter;

/**
 * CConn.java
 * La connessione al flusso video: dimensioni e profondita' vengono dal DataStore (tipo 5),
 * i rettangoli decodificati vanno al DesktopWindow, che li disegna alla fine di ogni aggiornamento.
 */
public class CConn extends CConnection implements UserPasswdGetter {

	private DataStore dataStore;
	private DesktopWindow desktop;
	// diventa true a serverInit, quando il DesktopWindow ha il motore e l'immagine
	private boolean inizializzato = false;

	public CConn(DataStore dataStore, DesktopWindow desktop) throws Exception {
		this.dataStore = dataStore;
		this.desktop = desktop;
		// cp is inherited from CConnection; it gets the DataStore here, before any server
		// exchange.
		cp.setDataStore(dataStore);
		setWidth(dataStore.getVideoResWidthReal(Constants.C_TYPE_VIDEOCONN));
		setHeight(dataStore.getVideoResHeightReal(Constants.C_TYPE_VIDEOCONN));
		setBPP(dataStore.getVideoDepth());
	}

	public DesktopWindow getDesktopWindow() { return desktop; }

	public ConnParams getConnectionParameters() { return cp; }

	// solo visualizzazione: nessun menu
	public void showMenu(int x, int y) {}

	public CSecurity getCSecurity(int secType) throws Exception {
		switch (secType) {
		case 1: return new CSecurityNone();
		case 2: return new CSecurityVideoLiveAuth(this);
		// Any security type other than 1 or 2 aborts with an exception naming the type.
		default: throw new Exception("Tipo di security non supportato: " + secType);
		}
	}

	public boolean getUserPasswd(StringBuffer user, StringBuffer passwd) {
		// Without a password it returns false and leaves both buffers untouched. A missing user
		// still succeeds, with only the password appended.
		if (dataStore.getPwd() == null) return false;
		if (dataStore.getUser() != null) user.append(dataStore.getUser());
		passwd.append(dataStore.getPwd());
		return true;
	}

	public void serverInit() {
		// The base class initialises first, then the desktop gets its engine and size. The flag is
		// set last, so size changes arriving before this point do not resize the desktop.
		super.serverInit();
		desktop.initEngine(this);
		desktop.resize();
		inizializzato = true;
	}

	public void setDesktopSize(int w, int h) {
		super.setDesktopSize(w, h);
		if (inizializzato) desktop.resize();
	}

	public void framebufferUpdateStart() { desktop.beginBufferUpdate(); }

	public void framebufferUpdateEnd() { desktop.endBufferUpdate(); }

	public void imageRect(int x, int y, int w, int h, int[] pix, int offset) {
		desktop.imageRect(x, y, w, h, pix, offset);
	}

	public void fillRect(int x, int y, int w, int h, int pix) {
		desktop.fillRect(x, y, w, h, pix);
	}

	public void copyRect(int x, int y, int w, int h, int srcX, int srcY) {
		desktop.copyRect(x, y, w, h, srcX, srcY);
	}

	public void setColourMapEntries(int firstColour, int nColours, int[] rgbs) {
		desktop.setColourMapEntries(firstColour, nColours, rgbs);
	}
}
