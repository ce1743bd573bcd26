/*
 * Receives decoded server messages. It keeps only the desktop size and the pixel format, both in
 * the ConnParams made by the constructor. Every drawing and event callback is empty here, so a
 * subclass must override it to act.
 */
package welladex;

/**
 * CMsgHandler.java
 * Riceve i messaggi letti da CMsgReader; videolive.CConn ridefinisce i metodi per disegnare.
 */

public class CMsgHandler {

	public ConnParams cp;

	public CMsgHandler() {
		cp = new ConnParams();
	}

	public ConnParams getCp() { return cp; }

	public void setDesktopSize(int w, int h) {
		cp.width = w;
		cp.height = h;
	}

	public void setPixelFormat(PixelFormat pf) { cp.setPF(pf); }

	public void serverInit() {}

	public void framebufferUpdateStart() {}

	public void framebufferUpdateEnd() {}

	/**
	 * The empty defaults discard their data, so a subclass that overrides none of them draws
	 * nothing and ignores bell and cut text.
	 */
	public void imageRect(int x, int y, int w, int h, int[] pix, int offset) {}

	public void fillRect(int x, int y, int w, int h, int pix) {}

	public void copyRect(int x, int y, int w, int h, int srcX, int srcY) {}

	public void setColourMapEntries(int firstColour, int nColours, int[] rgbs) {}

	public void bell() {}

	public void serverCutText(String str) {}
}
