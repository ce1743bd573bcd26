package norvanor;

import com.fluendo.jheora.YUVBuffer;

/** Il frame YUV decodificato (ImageProducer per NorvanorPixelGrabber), con il flag "e' la maschera del chromakey". */
public class NorvanorYUV extends YUVBuffer {

	private boolean chromakeyMask;

	public boolean isChromakeyMask() {
		return chromakeyMask;
	}

	public void setChromakeyMask(boolean chromakeyMask) {
		this.chromakeyMask = chromakeyMask;
	}
}
