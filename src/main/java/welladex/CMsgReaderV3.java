package welladex;

import pelnobex.RecordVideoData;

import mouse.MouseGlobalData;

import videolive.Constants;

/**
 * CMsgReaderV3.java
 * Lettore dei messaggi RFB 3.x. Lo stream registrato non ha handshake: readServerInit
 * non legge nulla e usa le dimensioni e la profondita' impostate da CConnection.
 */

public class CMsgReaderV3 extends CMsgReader {

	/**
	 * While above zero, each readMsg call reads one rectangle header instead of a message type.
	 */
	int nUpdateRectsLeft;
	int width, height;

	// dati del mouse arrivati nello stream video (messaggio 8), letti da CConnection
	public boolean isMouseUpdate = false;
	public MouseGlobalData mgd = null;

	public CMsgReaderV3(CConnection handler_) {
		super(handler_);
	}

	public void setWidth(int width) { this.width = width; }

	public void setHeight(int height) { this.height = height; }

	public void readServerInit() throws Exception {
		// Reads no bytes; setWidth, setHeight and the depth must already be set.
		handler.setDesktopSize(width, height);
		int depth = (int) ((CConnection) handler).getBPP();
		handler.setPixelFormat(new PixelFormat(depth == 15 ? 16 : depth, depth));
		handler.serverInit();
	}

	public void readMsg(RecordVideoData rvd) throws Exception {
		if (nUpdateRectsLeft == 0) {
			int type = rvd.readU8();
			switch (type) {
			case 0:
				rvd.skip(1);
				nUpdateRectsLeft = rvd.readU16();
				handler.framebufferUpdateStart();
				break;
			case 1: readSetColourMapEntries(rvd); break;
			case 2: handler.bell(); break;
			case 3: readServerCutText(rvd); break;
			case 8: readMouse(rvd); break;
			default:
				throw new Exception("Tipo di messaggio sconosciuto: " + type);
			}
		} else {
			int x = rvd.readU16();
			int y = rvd.readU16();
			int w = rvd.readU16();
			int h = rvd.readU16();
			int encoding = rvd.readS32();
			switch (encoding) {
			// For this pseudo-rectangle, w and h are the new size; it still counts as one
			// rectangle of the update.
			case Encodings.PSEUDOENCODINGDESKTOPSIZE:
				handler.setDesktopSize(w, h);
				break;
			// For example, a 16x16 cursor at 32 bpp skips 1024 pixel bytes plus 32 mask bytes (2
			// per row).
			case Encodings.PSEUDOENCODINGCURSOR:
				// forma del cursore: pixel e maschera, non usati
				rvd.skip(w * h * (bpp() / 8) + ((w + 7) / 8) * h);
				break;
			default:
				readRect(x, y, w, h, encoding, rvd);
			}
			// Pseudo-rectangles count too; the update ends when the last one is read.
			nUpdateRectsLeft--;
			if (nUpdateRectsLeft == 0) handler.framebufferUpdateEnd();
		}
	}

	// messaggio 8 (dedotto da MouseGlobalData.toBinaryForm): flags, poi i blocchi presenti
	private void readMouse(RecordVideoData rvd) {
		// A new object for each message; blocks not flagged keep MouseGlobalData's defaults, and
		// the blocks present are read in the fixed order below.
		mgd = new MouseGlobalData();
		int flags = rvd.readU8();
		if ((flags & Constants.MOUSEINFO_POSITION) != 0) {
			mgd.setX(rvd.readU16());
			mgd.setY(rvd.readU16());
		}
		if ((flags & Constants.MOUSEINFO_BUTTONS) != 0) {
			mgd.setButtonId(rvd.readU8());
			mgd.setButtonStatus(rvd.readU8());
		}
		if ((flags & Constants.MOUSEINFO_FLAGS) != 0) mgd.setFlags(rvd.readS32());
		if ((flags & Constants.MOUSEINFO_CURSOR) != 0) {
			mgd.setCursorWidth(rvd.readU16());
			mgd.setCursorHeight(rvd.readU16());
			mgd.setHotspotX(rvd.readU16());
			mgd.setHotspotY(rvd.readU16());
			// The cursor data is preceded by its length in bytes, as a 32-bit value.
			byte[] data = new byte[rvd.readU32()];
			rvd.readBytes(data, 0, data.length);
			mgd.setMouseData(data);
		}
		// The timestamp is the local time of reading, not a time taken from the recording.
		mgd.setWaitTime(System.currentTimeMillis());
		isMouseUpdate = true;
	}
}
