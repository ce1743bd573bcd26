package welladex;

import pelnobex.RecordVideoData;

/**
 * RawDecoder.java 
 * Implementazione del decoder di encoding RAW.
 */

public class RawDecoder extends Decoder {
    private int bytesPerPixel = 1;
    private PixelHandler pixh = null;
    RecordVideoData rvd = null; 
    CMsgReader reader;
    public RawDecoder(CMsgReader reader, RecordVideoData rvd) {
      this.reader = reader;
      this.rvd = rvd;
  	  // Fixed at construction from the reader's bpp; a later bpp change needs a new decoder.
  	  this.bytesPerPixel = reader.bpp()/8;
  	  pixh = PixelHandler.getPixelHandler(reader.bpp());

    }
    public void setRvd(RecordVideoData rvd) {
      this.rvd = rvd;
    }

  public void readRect(int x, int y, int w, int h, CMsgHandler handler) {
    // Alloco spazio per il rettangolo non compresso
	byte[] imageBytes = new byte[w * h * bytesPerPixel];
	int[] imagePixels = new int[w * h];
    int numBytes = -1;
	try {
	  // readBytes fills the whole buffer or throws; on an exception numBytes stays -1 and nothing
	  // is drawn.
	  rvd.readBytes(imageBytes,0,imageBytes.length);
	  numBytes = imageBytes.length;
	} catch (Exception e) {
	  e.printStackTrace();
	}

    // Controllo errore di lettura
	if (numBytes > 0) {
      // Scorro tutti i byte di imageBytes ricavando i colori con l'handler
      int ptr = 0;
      for (int i = 0; i < numBytes; i += bytesPerPixel) {
	    imagePixels[ptr++] = pixh.readPixel(imageBytes, i);
      }
      // Example: w=10, h=4 at 2 bytes per pixel gives 80 bytes, so 80 / 20 = 4 rows.
      int nRows = numBytes / (w * bytesPerPixel);
      if (nRows > h) nRows = h; // Per sicurezza
      handler.imageRect(x, y, w, nRows, imagePixels, 0);
    }
  }
}
