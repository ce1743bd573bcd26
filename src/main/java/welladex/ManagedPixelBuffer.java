package welladex;

// Classe PixelBuffer che può essere modificata in dimensione e formato pixel.
public class ManagedPixelBuffer extends PixelBuffer {

	/**
	 * Only records the dimensions; no buffer is allocated here.
	 */
	public void setSize(int w, int h) {
		width_ = w;
		height_ = h;
	}

	public void setPF(PixelFormat pf_) {
		super.setPF(pf_);
	}

	// Ritorna la grandezza del buffer
    public int dataLen() { return area() * (getPF().bpp/8); }
}
