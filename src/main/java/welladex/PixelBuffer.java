package welladex;

/**
 * PixelBuffer.java
 * Buffer dei pixel del framebuffer, un int per pixel.
 */

public class PixelBuffer {

	protected int width_, height_;
	protected PixelFormat pf;
	/**
	 * Row-major storage: pixel (x, y) is at y * width_ + x.
	 */
	public int[] data;

	public void setPF(PixelFormat pf_) { pf = pf_; }

	public PixelFormat getPF() { return pf; }

	public final int width() { return width_; }

	public final int height() { return height_; }

	public final int area() { return width_ * height_; }
}
