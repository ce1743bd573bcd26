package welladex;

import pelnobex.RecordVideoData;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * TaliaKeyFrameDecoder.java 
 * Implementazione del decoder di encoding KEYFRAME.
 */

public class TaliaKeyFrameDecoder extends Decoder {
  CMsgReader reader;

  public TaliaKeyFrameDecoder(CMsgReader reader, RecordVideoData rvd) {
    this.reader = reader;
	this.rvd = rvd;
	this.bytesPerPixel = reader.bpp()/8;
	pixh = PixelHandler.getPixelHandler(reader.bpp());
  }
  private int bytesPerPixel = 1;
  private PixelHandler pixh = null;
  private RecordVideoData rvd = null;
  
  public void setRvd(RecordVideoData rvd) {
    this.rvd = rvd;
  }

  public void readRect(int x, int y, int w, int h, CMsgHandler handler) {
    // Alloco spazio del rettangolo non compresso
    byte[] imageBytes = new byte[w * h * bytesPerPixel];
    int[] imagePixels = new int[w * h];

    int numBytes = -1;
    try {
      // Reperisce la lunghezza del rettangolo compresso e lo legge
      int zippedBytes = rvd.readU32();
      // The length comes from the stream as is and sizes the allocation directly.
      byte[] zippedBuf = new byte[zippedBytes]; 
      rvd.readBytes(zippedBuf, 0, zippedBytes);

      // De-comprime il buffer di bit del rettangolo
      Inflater zipInflater = new Inflater(); 
      zipInflater.setInput(zippedBuf, 0, zippedBytes);
      // Output stops at the buffer's capacity of w*h*bytesPerPixel, and extra data is dropped; 0
      // means nothing was inflated and nothing is drawn.
      numBytes = zipInflater.inflate(imageBytes);
      zipInflater.end();
    } catch (DataFormatException e) {
      e.printStackTrace();
    }

    // Controllo errore di de-compressione
    if (numBytes > 0) {
      // Scorro tutti i byte di imageBytes ricavando i colori con l'handler
      int ptr = 0;
      for (int i = 0; i < numBytes; i += bytesPerPixel) {
        imagePixels[ptr++] = pixh.readPixel(imageBytes, i);
      }
      // Only full rows are drawn: w=10 at 2 bytes with 150 bytes inflated gives 7 rows.
      int nRows = numBytes / (w * bytesPerPixel);
      if (nRows > h) nRows = h; // Per sicurezza
      handler.imageRect(x, y, w, nRows, imagePixels, 0);
    }
  }
}
