package welladex;

/**
 * PixelFormat.java
 * Formato dei pixel del video: bit per pixel e profondita' del colore.
 */

public class PixelFormat {

	/**
	 * Storage size in bits; depth 15 is stored in 16.
	 */
	public int bpp;
	public int depth;

	public PixelFormat(int bpp, int depth) {
		this.bpp = bpp;
		this.depth = depth;
	}
}
