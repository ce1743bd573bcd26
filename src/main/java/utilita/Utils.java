/*
 * Static helpers with no shared state besides a logger. They cover sleeping that ignores
 * interrupts, string-to-number conversion with fallbacks, time formatting, percent-decoding of
 * file names, relative file seeks and two-byte reads. The rest map stream type codes and packet
 * type strings to names, or to tests of which stream a packet belongs to. isDataByTypeConnEType
 * combines the per-type tests into a single check per connection type.
 */
package utilita;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.grlea.log.SimpleLogger;

import selsalia.PacketUtil;
import videolive.Constants;

public class Utils {

	private static final SimpleLogger log = new SimpleLogger(Utils.class);

	/*
	 * pause: attende senza eccezioni
	 */
	public static void faisleep(long msec) {
		// An interrupt ends the sleep early and is swallowed, so a caller cannot tell a shortened
		// sleep from a full one.
		try {
			Thread.sleep(msec);
		} catch (InterruptedException e) {
		}
	}

	public static void faisleepVera(int msec) {
		faisleep(msec);
	}

	/*
	 * testo fra il primo tagIni e il tagFin seguente ("" se manca)
	 */
	public static String estraiValoreTag(String testo, String tagIni, String tagFin) {
		// Example: estraiValoreTag("<a>5</a>", "<a>", "</a>") gives ini = 3, fin = indexOf("</a>",
		// 3) = 4, result "5". The end tag is searched only after the start tag, so an end tag that
		// appears earlier is ignored.
		int ini = testo.indexOf(tagIni);
		if (ini < 0)
			return "";
		ini += tagIni.length();
		int fin = testo.indexOf(tagFin, ini);
		if (fin < 0)
			return "";
		return testo.substring(ini, fin);
	}

	/**
	 * Any exception, including a null str, yields def, and surrounding spaces are trimmed first.
	 * strToInt below lets the parse exception propagate instead; strToLong returns 0 on failure.
	 */
	public static int strToIntConDefault(String str, int def) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static int strToInt(String str) {
		return Integer.parseInt(str.trim());
	}

	public static long strToLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String intToStr(int val) {
		return String.valueOf(val);
	}

	public static String boolToStr(boolean val) {
		return val ? "true" : "false";
	}

	/**
	 * Example: longToStrMaxCar(12345, 3) gives "999". A minus sign counts toward maxCar, so -12
	 * with maxCar 2 also gives "99".
	 */
	public static String longToStrMaxCar(long val, int maxCar) {
		String str = String.valueOf(val);
		return str.length() > maxCar ? stringOfChar('9', maxCar) : str;
	}

	public static String stringOfChar(char c, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(c);
		return sb.toString();
	}

	/**
	 * The result is type times 4; lettura does not affect it.
	 */
	public static int getSpace(int type, boolean lettura) {
		return type * 4;
	}

	/**
	 * Codes not listed give "UNKNOWN", while getTypeStr below gives an empty string for unknown
	 * codes.
	 */
	public static String getStateStr(int state) {
		switch (state) {
		case Constants.STATE_NOCONF: return "NOCONF";
		case Constants.STATE_WAIT: return "WAIT";
		case Constants.STATE_OTA: return "OTA";
		case Constants.STATE_PAUSE: return "PAUSE";
		case Constants.STATE_END: return "END";
		case Constants.STATE_ERROR: return "ERROR";
		case Constants.STATE_TEST: return "TEST";
		default: return "UNKNOWN";
		}
	}

	public static String getTypeStr(int typeConn) {
		switch (typeConn) {
		case Constants.C_TYPE_AUDIOCONN: return "AUDIO";
		case Constants.C_TYPE_CHATCONN: return "CHAT";
		case Constants.C_TYPE_GLOBALCOMMANDCONN: return "GLOBALCOMMAND";
		case Constants.C_TYPE_MOUSECONN: return "MOUSE";
		case Constants.C_TYPE_THEORACONN: return "THEORA";
		case Constants.C_TYPE_VIDEOCONN: return "VIDEO";
		case Constants.C_TYPE_VORBISCONN: return "VORBIS";
		default: return "";
		}
	}

	public static String getStrTime(long msec) {
		// msec is read as epoch milliseconds and shown as time of day in the JVM's default time
		// zone; the date part is dropped.
		return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(msec));
	}

	/*
	 * tempo di un pacchetto come durata hh:mm:ss (anche negativo)
	 */
	public static String getStrTimePack(long msec) {
		// Example: -3723456 gives sec = 3723, so 1 h, 2 min, 3 s and "-01:02:03". The debug
		// variant appends ".456". Hours are not wrapped, so 100 h or more prints three digits.
		String segno = msec < 0 ? "-" : "";
		long sec = Math.abs(msec) / 1000;
		return String.format("%s%02d:%02d:%02d", segno, sec / 3600, (sec / 60) % 60, sec % 60);
	}

	public static String getStrTimePackDebug(long msec) {
		return getStrTimePack(msec) + String.format(".%03d", Math.abs(msec) % 1000);
	}

	/*
	 * nome del file da aprire: decodifica i %XX di un URL (non i '+')
	 */
	public static String getNomeFileDecodif(String nome) {
		// Each input char yields at most three bytes, either one decoded byte for a whole %XX or
		// the UTF-8 of one BMP char, so this buffer is large enough.
		byte[] out = new byte[nome.length() * 3];
		int n = 0;
		for (int i = 0; i < nome.length(); i++) {
			char c = nome.charAt(i);
			// Needs two hex digits after '%'. "a%20b" decodes to "a b", while a trailing '%' or
			// "%zz" is copied unchanged. '+' is kept as it is. Decoded bytes are read back as
			// UTF-8, so "%C3%A9" becomes one accented char.
			if (c == '%' && i + 2 < nome.length() && nome.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				out[n++] = (byte) Integer.parseInt(nome.substring(i + 1, i + 3), 16);
				i += 2;
			} else
				for (byte b : String.valueOf(c).getBytes(StandardCharsets.UTF_8))
					out[n++] = b;
		}
		try {
			return new String(out, 0, n, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return nome;
		}
	}

	/*
	 * sposta il file pointer di delta byte dalla posizione attuale
	 */
	public static void riposizionati(RandomAccessFile raf, int delta) {
		try {
			// The seek is relative to the current pointer, so a negative delta moves backward. A
			// failure, such as a resulting negative position, is logged and not thrown.
			raf.seek(raf.getFilePointer() + delta);
		} catch (IOException e) {
			log.error("riposizionati: " + e.getMessage());
		}
	}

	public static int getIntFrom2Byte(byte[] dati, int offset) {
		byte[] twoBytes = new byte[2];
		// Throws if fewer than two bytes remain after offset; the byte order is whatever
		// PacketUtil.twoBytesToInt_LE applies.
		System.arraycopy(dati, offset, twoBytes, 0, 2);
		return PacketUtil.twoBytesToInt_LE(twoBytes);
	}

	public static String getStringByByteNoLF(byte[] dati) {
		// Decodes with the platform default charset and removes every LF and CR, not just trailing
		// ones.
		return new String(dati).replace("\n", "").replace("\r", "");
	}

	public static boolean skippaPrimiMsec(long time) {
		return time < Constants.SALTA_I_PRIMI_NSEC;
	}

	/*
	 * pacchetto audio di silenzio (compresso: pochi byte)
	 */
	public static boolean isAudioVuoto(byte[] dati, int soglia) {
		// Null or any length up to and including soglia counts as empty; with soglia 10, a 10-byte
		// packet is empty and an 11-byte one is not.
		return dati == null || dati.length <= soglia;
	}

	public static void DebugLog(String msg) {
		log.debug(msg);
	}

	public static boolean isAudioData(String type) {
		return type.equals(Constants.HEADER_2ND_AUDIOSTREAM_PLAYER);
	}

	public static boolean isVorbisInit(String type) {
		return type.equals(Constants.HEADER_2ND_VORBISINIT_PLAYER);
	}

	public static boolean isVideoData(String type) {
		return type.equals(Constants.HEADER_2ND_VIDEOKEYFRAME_PLAYER) || type.equals(Constants.HEADER_2ND_VIDEOSTREAM_PLAYER);
	}

	public static boolean isChatData(String type) {
		return type.equals(Constants.HEADER_2ND_CHATSTREAM_PLAYER);
	}

	public static boolean isComandiData(String type) {
		return type.equals(Constants.HEADER_2ND_GLOBALCOMMAND_PLAYER);
	}

	public static boolean isMouseData(String type) {
		return type.equals(Constants.HEADER_2ND_MOUSEUPDATE_PLAYER) || type.equals(Constants.HEADER_2ND_MOUSEKEYFRAME_PLAYER);
	}

	public static boolean isTheoraInit(String type) {
		return type.equals(Constants.HEADER_2ND_THEORAINIT_PLAYER);
	}

	public static boolean isTheoraKeyFrame(String type) {
		return type.equals(Constants.HEADER_2ND_THEORAKEYFRAME_PLAYER);
	}

	/*
	 * pacchetti theora indicizzati senza id (non i keyframe)
	 */
	public static boolean isTheoraOnlyData(String type) {
		return type.equals(Constants.HEADER_2ND_THEORASTREAM_PLAYER) || type.equals(Constants.HEADER_2ND_THEORAAVIRECT_PLAYER);
	}

	public static boolean isTheoraData(String type) {
		return isTheoraKeyFrame(type) || isTheoraOnlyData(type);
	}

	/*
	 * il tipo di pacchetto appartiene al flusso typeConn
	 */
	public static boolean isDataByTypeConnEType(int typeConn, String type) {
		// A Vorbis connection accepts both its init packets and audio stream packets. An unknown
		// typeConn matches nothing.
		switch (typeConn) {
		case Constants.C_TYPE_AUDIOCONN: return isAudioData(type);
		case Constants.C_TYPE_CHATCONN: return isChatData(type);
		case Constants.C_TYPE_GLOBALCOMMANDCONN: return isComandiData(type);
		case Constants.C_TYPE_MOUSECONN: return isMouseData(type);
		case Constants.C_TYPE_THEORACONN: return isTheoraData(type);
		case Constants.C_TYPE_VIDEOCONN: return isVideoData(type);
		case Constants.C_TYPE_VORBISCONN: return isVorbisInit(type) || isAudioData(type);
		default: return false;
		}
	}

	/**
	 * Only the mouse, Theora and video streams are treated as carrying keyframes.
	 */
	public static boolean isFlussoWithKeyFrame(int typeConn) {
		return typeConn == Constants.C_TYPE_MOUSECONN || typeConn == Constants.C_TYPE_THEORACONN
				|| typeConn == Constants.C_TYPE_VIDEOCONN;
	}
}
