/*
 * Maps encoding names to numeric codes and back; Decoder uses these codes to choose a decoder.
 */
package welladex;

public class Encodings {

	public static final int
		RAW = 0,
		COPYRECT = 1,
		ZRLE = 0x10,				// 16
		KEYFRAME = 0x11,			// 17
		ZYWRLE1 = 0x15,				// 21
		ZYWRLE2 = 0x16,				// 22
		ZYWRLE3 = 0x17,				// 23
		max = 0xff,					// 255
		PSEUDOENCODINGCURSOR = -239, // 0xFFFFFF11
		PSEUDOENCODINGDESKTOPSIZE = -223; // 0xFFFFFF21


	/**
	 * The match ignores case, so "zrle" gives 16. Names not listed here, including the two
	 * pseudo-encodings, give -1.
	 */
	public static int num(String s) {
		int e = -1;
		if(s.equalsIgnoreCase("RAW")) e = RAW;
		if(s.equalsIgnoreCase("COPYRECT")) e = COPYRECT;
		if(s.equalsIgnoreCase("ZRLE")) e = ZRLE;
		if(s.equalsIgnoreCase("KEYFRAME")) e = KEYFRAME;
		if(s.equalsIgnoreCase("ZYWRLE1")) e = ZYWRLE1;
		if(s.equalsIgnoreCase("ZYWRLE2")) e = ZYWRLE2;
		if(s.equalsIgnoreCase("ZYWRLE3")) e = ZYWRLE3;
		return e;
	}


	/**
	 * The two pseudo-encodings and max have no case here, so they return the unknown text.
	 */
	public static String name(int num) {
		switch (num) {
			case RAW: return "RAW";
			case COPYRECT: return "COPYRECT";
			case ZRLE: return "ZRLE";
			case KEYFRAME: return "KEYFRAME";
			case ZYWRLE1: return "ZYWRLE1";
			case ZYWRLE2: return "ZYWRLE2";
			case ZYWRLE3: return "ZYWRLE3";
		}
		return "[unknown encoding]";
	}
}
