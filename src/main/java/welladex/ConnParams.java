package welladex;

import selsalia.DataStore;

import videolive.Constants;

/**
 * ConnParams.java
 * Parametri della connessione: versione, dimensioni del framebuffer e formato dei pixel.
 * Le dimensioni riscalate vengono dal DataStore (tipo 5, video), impostato da CConn.
 */

public class ConnParams {

	public int majorVersion, minorVersion;
	/**
	 * Set by setDesktopSize; readRect rejects rectangles outside them.
	 */
	public int width, height;
	private PixelFormat pf_;
	/**
	 * Must be set, as CConn does, before any stretched getter is called.
	 */
	private DataStore dataStore;

	public void setVersion(int major, int minor) {
		majorVersion = major;
		minorVersion = minor;
	}

	public void setDataStore(DataStore ds) { dataStore = ds; }

	public int getWidth() { return width; }

	public int getHeight() { return height; }

	public int getStretchedWidth() { return dataStore.getStretchedVideoResWidth(Constants.C_TYPE_VIDEOCONN); }

	public int getStretchedHeight() { return dataStore.getStretchedVideoResHeight(Constants.C_TYPE_VIDEOCONN); }

	public double getStretchRatioVideo() { return dataStore.getStretchRatio(Constants.C_TYPE_VIDEOCONN); }

	/**
	 * Null until setPixelFormat has been called.
	 */
	public PixelFormat pf() { return pf_; }

	public void setPF(PixelFormat pf) { pf_ = pf; }
}
