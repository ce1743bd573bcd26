package theora;

import com.fluendo.jheora.YUVBuffer;

/** Il frame YUV decodificato (ImageProducer per TheoraPixelGrabber), con il flag "e' la maschera del chromakey". */
public class TheoraYUV extends YUVBuffer {

	/**
	 * Only stored here; callers set and read it to tell the chromakey mask frame apart.
	 */
	private boolean chromakeyMask;

	public boolean isChromakeyMask() {
		return chromakeyMask;
	}

	public void setChromakeyMask(boolean chromakeyMask) {
		this.chromakeyMask = chromakeyMask;
	}
}
