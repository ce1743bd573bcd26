/*
 * Converts between packed pixel bytes and int pixel values at 8, 16, 24 and 32 bits per pixel.
 * getPixelHandler picks the subclass by bit depth. RawDecoder and TaliaKeyFrameDecoder call
 * readPixel once per pixel and step the offset by getBytesPerPixel. Multi-byte pixels are stored
 * with the lowest byte first.
 */
package welladex;

/**
 * Classe astratta di base per la gestione dei pixel.
 */

public abstract class PixelHandler {

	// readPixel()
	// Parametri: buffer dei pixel, offset del pixel nel suddetto buffer
    public abstract int readPixel(byte[] pixels, int pos);

	// writePixel()
	// Analogamente a readPixel().
    public abstract int writePixel(int pixel, byte[] pixels, int pos);

	// Ritorna il numero di byte per pixel
    public abstract int getBytesPerPixel();
	
    /**
     * A depth of 15 shares the 16-bit handler, and any unlisted depth returns null. For example,
     * 24 gives a handler that reads 3 bytes per pixel.
     */
    public static PixelHandler getPixelHandler(int bpp) {
      switch (bpp) {
      case 8:
          return new PixelHandler8();
      case 15: // usiamo 16 come notazione per semplicità
      case 16:
          return new PixelHandler16();
      case 24:
          return new PixelHandler24();
      case 32:
          return new PixelHandler32();
      default:
          return null;
      } 
	}
	
    protected static class PixelHandler8 extends PixelHandler {
      public int readPixel(byte[] orig, int offset) {
          // Masking with 0xff gives 0..255, because Java bytes are signed.
          return orig[offset] & 0xff;
      }
      /**
       * The returned byte count lets callers advance their offset past the pixel.
       */
      public int writePixel(int value, byte[] orig, int offset) {
          orig[offset] = (byte)(value & 0xff);
          return 1;
      }
      public int getBytesPerPixel() {
          return 1;
      }
    }

    /* 16-bit Pixel Handler */
    protected static class PixelHandler16 extends PixelHandler {
      public int readPixel(byte[] orig, int offset) {
          // For example, bytes 0x34 then 0x12 give 0x1234.
          return ((orig[offset + 1] & 0xff) << 8 |
                       (orig[offset] & 0xff));
      }
      public int writePixel(int value, byte[] orig, int offset) {
          orig[offset] = (byte)(value & 0xff);
          orig[offset + 1] = (byte)((value >> 8) & 0xff);
          return 2;
      }
      public int getBytesPerPixel() {
          return 2;
      }
    }

    /* 24-bit Pixel Handler */
    protected static class PixelHandler24 extends PixelHandler {
      public int readPixel(byte[] orig, int offset) {
          // For example, bytes 0x56, 0x34, 0x12 give 0x123456, and the top byte stays zero.
          return (((orig[offset + 2] & 0xff) << 16) |
                  ((orig[offset + 1] & 0xff) << 8) |
                  (orig[offset] & 0xff));
      }
      public int writePixel(int value, byte[] orig, int offset) {
          orig[offset] = (byte)(value & 0xff);
          orig[offset+1] = (byte)((value >> 8) & 0xff);
          orig[offset+2] = (byte)((value >> 16) & 0xff);
          return 3;
      }
      public int getBytesPerPixel() {
          return 3;
      }
    }

    /* 32-bit Pixel Handler */
    protected static class PixelHandler32 extends PixelHandler {
      public int readPixel(byte[] orig, int offset) {
          // The top byte needs no mask: shifting by 24 moves its sign-extension bits out of the
          // int. So 0xff there gives 0xff000000, a negative value.
          return (orig[offset + 3] << 24) |
                 ((orig[offset + 2] & 0xff) << 16) |
                 ((orig[offset + 1] & 0xff) << 8) |
                 (orig[offset] & 0xff);
      }
      /**
       * Writes the lowest byte first, matching readPixel, so a write followed by a read returns
       * the same int.
       */
      public int writePixel(int value, byte[] orig, int offset) {
          orig[offset] = (byte)(value & 0xff);
          orig[offset + 1] = (byte)((value >> 8) & 0xff);
          orig[offset + 2] = (byte)((value >> 16) & 0xff);
          orig[offset + 3] = (byte)((value >> 24) & 0xff);
          return 4;
      }
      public int getBytesPerPixel() {
          return 4;
      }
    }
  
}
