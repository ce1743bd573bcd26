package theora;

import java.awt.Image;
import java.awt.image.ImageProducer;
import java.awt.image.PixelGrabber;

/**
 * When chromakey is on, grabPixels writes the luma array into the alpha byte of every grabbed
 * pixel.
 */
public class TheoraPixelGrabber extends PixelGrabber {

	private boolean chromakey;
	private int minYUV;
	private int[] alphaPixels;
	private short [] y;
	
	
	public TheoraPixelGrabber(Image img, int x, int y, int w, int h, boolean forceRGB) {
		
		super(img, x, y, w, h, forceRGB);
		
	}


	public TheoraPixelGrabber(Image img, int x, int y, int w, int h, int[] pix,
			int off, int scansize) {
		
		super(img, x, y, w, h, pix, off, scansize);
		
	}


	public TheoraPixelGrabber(ImageProducer ip, int x, int y, int w, int h,
			int[] pix, int off, int scansize) {
		
		super(ip, x, y, w, h, pix, off, scansize);
		
	}


	public TheoraPixelGrabber(ImageProducer ip, int x, int y, int w, int h,
			int[] pix, int off, int scansize, boolean isChromakey) {
		
		super(ip, x, y, w, h, pix, off, scansize);
		this.setChromakey(isChromakey);
		
	}


	public boolean isChromakey() {
		return chromakey;
	}


	public void setChromakey(boolean chromakey) {
		this.chromakey = chromakey;
	}
	
	
	public void setMinYUV(int minYUV) {
		this.minYUV = minYUV;
	}
	
	
	public void setY(short[] y) {
		this.y = y;
	}
	
	@Override
	public boolean grabPixels() throws InterruptedException {
		
		boolean ret;
		
		ret = super.grabPixels();
		
		// The cast assumes the pixels arrive as int ARGB; if the grab produced a byte array it
		// throws ClassCastException.
		this.alphaPixels = (int[])this.getPixels();
		if (isChromakey()) {
			
			setAlphaInPixelData();
			
		}		
		
		return ret;
	}


	// Uses the luma values as alpha; pixels below minYUV become fully transparent
	private void setAlphaInPixelData() {
		
		// setY and setMinYUV must be called first: y needs at least width*height entries, in the
		// same row-major order as the pixels.
		int nLoop = this.getWidth() * this.getHeight();
		
		for (int i=0; i < nLoop; i++) {
			
			if (y[i] < minYUV)
				this.alphaPixels[i] = this.alphaPixels[i] & 0x00FFFFFF;
			else
				this.alphaPixels[i] = (this.getAlphaPixels()[i]  & 0x00FFFFFF) | (y[i] << 24);
				
		}
		
	}


	public int[] getAlphaPixels() {
		return alphaPixels;
	}

	
}
