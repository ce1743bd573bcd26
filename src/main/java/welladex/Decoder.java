package welladex;

import pelnobex.RecordVideoData;

/**
 * Decoder.java 
 * Struttura astratta di base dei decoder.
 */

public abstract class Decoder {

	// readRect deve leggere un rettangolo dallo stream di dati e richiedere che la decodifica
	// sia fatta in maniera applicabile all'encoding usato.
	abstract public void readRect(int x, int y, int w, int h, CMsgHandler handler);

	/**
	 * Lets an existing decoder read from another data source without being rebuilt.
	 */
	abstract public void setRvd(RecordVideoData rvd);
	
	// Ritorna se un certo tipo di encoding sia supportato.
	static public boolean supported(int encoding) {
		// Must list exactly the cases in createDecoder; an encoding accepted here but missing
		// there yields a null decoder.
		switch (encoding) {
			case Encodings.RAW:
			case Encodings.ZRLE:
			case Encodings.KEYFRAME:
			case Encodings.ZYWRLE1:
			case Encodings.ZYWRLE2:
			case Encodings.ZYWRLE3:
				return true;
			default:
				return false;
		}
	}

	// Crea il decoder.
	static public Decoder createDecoder(int encoding, CMsgReader reader, RecordVideoData rvd) {
		// Returns null for anything else, including COPYRECT and the pseudo-encodings.
		switch (encoding) {
			case Encodings.RAW: return new RawDecoder(reader, rvd);
			case Encodings.ZRLE: return new TaliaVideoDecoder(reader, rvd);
			case Encodings.ZYWRLE1: return new TaliaVideoDecoder(reader, 1, rvd);
			case Encodings.ZYWRLE2: return new TaliaVideoDecoder(reader, 2, rvd);
			case Encodings.ZYWRLE3: return new TaliaVideoDecoder(reader, 3, rvd);
			case Encodings.KEYFRAME: return new TaliaKeyFrameDecoder(reader, rvd);
		}
		return null;
	}
}
