package selsalia;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.grlea.log.SimpleLogger;

import pelnobex.Cost;

import utilita.Utils;

import videolive.Constants;

/**
 * Metodi statici per leggere e scrivere header e pacchetti di un file video o
 * di un flusso di dati generato da un server o da un client.
 */
public class PacketUtil {

	// la variabile log e' unica per tutte le istanze della classe.
	private static final SimpleLogger log = new SimpleLogger(PacketUtil.class);

	/**
	 * Reads exactly 6 bytes from the current position and returns them only if they spell
	 * "VER001". Otherwise it returns null, including when the file is shorter than 6 bytes.
	 */
	public static String readFileVersion(RandomAccessFile raf) {
		byte[] binVersion = new byte[6];
		try {
			raf.readFully(binVersion);
		} catch (Exception eof) {
			return null;
		}
		return isValidFileVersion(new String(binVersion)) ? new String(
				binVersion) : null;
	}

	/**
	 * Loops because a single read() may return fewer bytes than asked. Returns null on end of
	 * stream, on a read error, or on an unknown version string.
	 */
	public static String readFileVersion(InputStream is) {
		byte[] binVersion = new byte[6];
		int bytesRead; // read() returns -1 if no more data is available
		int bytesReadTotal = 0;
		while (bytesReadTotal < binVersion.length) {
			bytesRead = -1;
			try {
				bytesRead = is.read(binVersion, bytesReadTotal,
						(binVersion.length - bytesReadTotal));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			if (bytesRead == -1)
				return null;
			bytesReadTotal += bytesRead;
		}
		return isValidFileVersion(new String(binVersion)) ? new String(
				binVersion) : null;
	}

	public static boolean isValidFileVersion(String fileVersion) {
		if (fileVersion == null)
			return false;
		return fileVersion.equals("VER001");
	}

	/**
	 * Legge il primo header disponibile. Se non e' possibile leggerlo
	 * restituisce null. A fine file restituisce un header con tempo -1, se la
	 * testata non e' ancora arrivata un header con tempo -2. Se legge un header
	 * restituisce un oggetto PacketHeader
	 */
	public static PacketHeader readPacketHeader(RandomAccessFile raf, boolean enddownloadfile) {

		// Header layout, 12 bytes: the "TV" marker, a 2-character type, the time in bytes 4..7 and
		// the packet length in bytes 8..11. Both numbers are little endian. Example: bytes 4..7 =
		// 0x10 0x27 0x00 0x00 give time 0x2710 = 10000.
		byte[] testata = new byte[Cost.LEN_PACKETHEADER];
		byte[] tesPack = new byte[4];

		try {
			// se entro qui il file si e' chiuso oppure ho raggiunto la fine del
			// file
			if (endofFile(raf, enddownloadfile)) { // *** fine file ***
				// Time -1 with 0 bytes is the end-of-file marker. Every is*Header check accepts it
				// as valid, so callers must test for it before using the type, which is null here.
				return new PacketHeader(-1, 0, null, null);
			}

			// *** SE NECESSARIO SI FERMA IN ATTESA DI ARRIVO TESTATA. POI
			// COMUNQUE POSSONO ESEGUIRE LE CHAT ***
			// controllo se ho 12 bytes di testata
			if (raf.length() - raf.getFilePointer() < testata.length) { // *** non
																		// arrivata
																		// testata,
																		// ma
																		// attendo
																		// ancora
																		// ***
				try {
					// Short pause so a caller polling in a loop does not spin while waiting for
					// more data.
					Thread.sleep(50);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				// Time -2 means "header not arrived yet, try again". Its type is null, just like
				// the end-of-file marker.
				return new PacketHeader(-2, 0, null, null);
			}

			// leggo i 12 bytes di testata
			raf.readFully(testata);

		} catch (EOFException eof) {
			// sono arrivato alla fine del file
			log.error("********   EOFException: ");
			return new PacketHeader(-1, 0, null, null);
		} catch (IOException ioe) {
			log.error("ERROR IOException PRINTSTACKTRACE: " + System.err);
			ioe.printStackTrace();
			// Any other I/O error returns null, which callers treat as failure, unlike the -1 and
			// -2 markers.
			return null;
		}

		System.arraycopy(testata, 0, tesPack, 0, 4);
		// controllo se c'è l'header
		String checkHeader = new String(tesPack).substring(0, 2);
		String ris = "";
		// A missing "TV" marker is only logged with a byte dump. Parsing still goes on, and an
		// unrecognised type code becomes "||".
		if (checkHeader.equals("TV") == false) {
			try {
				log.verbose("FATTA LA READ raf.= "+ raf.length() + " FilePointer = " + raf.getFilePointer());
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			log.error("ERRORE TT: non c'Ã¨ l'header  Constants.HEADER_1ST_LIVE_PLAYER checkHeader = " + checkHeader);
			ris = "\n";
			for (int i = 0; i < testata.length; i++) {
				ris += "testata[" + i + "] = " + testata[i] + "\n";
			}
			log.error(ris);
		}
		checkHeader = new String(tesPack).substring(2);
		// controllo se è un header valido
		String packetType = getPacketType(checkHeader);
		// leggo il timestamp
		long packTime = (((long) 0xff & (long) testata[7]) << 24)
				| (((long) 0xff & (long) testata[6]) << 16)
				| (((long) 0xff & (long) testata[5]) << 8)
				| (((long) 0xff & testata[4]));

		// leggo il numero di byte del pacchetto
		int packLength = ((0xff & testata[11]) << 24)
				| ((0xff & testata[10]) << 16) | ((0xff & testata[9]) << 8)
				| (0xff & testata[8]);

		// packTime is built as a long so all 32 unsigned bits stay positive. packLength is an int
		// and turns negative when byte 11 has its top bit set; readPacket then returns null for
		// it.
		PacketHeader packetHeader = new PacketHeader(packTime, packLength, packetType, testata);
		return packetHeader;
	}

	/**
	 * Expects at least 12 bytes and does not check the "TV" marker. The type is taken as it
	 * stands, without getPacketType, so unknown codes are not mapped to "||" here.
	 */
	public static PacketHeader getPacketHeaderByByte(byte[] testata) {
		// attenzione i due metodi che leggono l'header do vono restiyuire lo
		// stesso formato di PacketHeader

		// controllo se è un header valido
		String packetType = new String(testata).substring(2, 4);
		// leggo il timestamp
		long packTime = (((long) 0xff & (long) testata[7]) << 24)
				| (((long) 0xff & (long) testata[6]) << 16)
				| (((long) 0xff & (long) testata[5]) << 8)
				| (((long) 0xff & testata[4]));

		// leggo il numero di byte del pacchetto
		int packLength = ((0xff & testata[11]) << 24)
				| ((0xff & testata[10]) << 16) | ((0xff & testata[9]) << 8)
				| (0xff & testata[8]);

		PacketHeader packetHeader = new PacketHeader(packTime, packLength, packetType, testata);
		return packetHeader;
	}

	/**
	 * Overloading per leggere l'header da stream
	 */
	public static PacketHeader readPacketHeader(InputStream is) {

		byte[] tesPack = new byte[4];
		byte[] lenPack = new byte[4];
		byte[] timePack = new byte[4];

		if (is == null)
			return null;

		// controllo se sono arrivati i byte di testata
		try {
			// The three 4-byte fields are read in wire order: marker plus type, then time, then
			// length. Any short read leaves that field null.
			tesPack = leggiNByte(tesPack.length, is);
			timePack = leggiNByte(timePack.length, is);
			lenPack = leggiNByte(timePack.length, is);
		} catch (Exception e) {
			return null;
		}

		if (tesPack == null || timePack == null || lenPack == null)
			return null;

		// controllo se c'è l'header
		String checkHeader = new String(tesPack).substring(0, 2);
		if (checkHeader.equals("TV") == false)
			return null;

		checkHeader = new String(tesPack).substring(2);
		// controllo se è un header valido
		String packetType = getPacketType(checkHeader);
		// leggo il timestamp
		long packTime = (((long) 0xff & (long) timePack[3]) << 24) | (((long) 0xff & (long) timePack[2 ]) << 16)
						| (((long) 0xff & (long) timePack[1]) << 8) | (((long) 0xff & timePack[0]));
		// leggo il numero di byte del pacchetto
		int packLength = ((0xff & lenPack[3]) << 24)
						| ((0xff & lenPack[2] ) << 16) |
						((0xff & lenPack[1]) << 8) 
						| (0xff & lenPack[0]);
		// Rebuilds the same 12-byte layout as the file reader, so getBytesTestata() has the same
		// form whichever way the header was read.
		byte[] testata = componiTestata(tesPack,timePack,lenPack);
		PacketHeader packetHeader = new PacketHeader(packTime, packLength, packetType,testata);
		return packetHeader;
	}

	private static byte[] componiTestata(byte[] tesPack, byte[] timePack,
			byte[] lenPack) {
		// The three copies fill offsets 0..11, so Cost.LEN_PACKETHEADER must be at least 12.
		byte[] testata = new byte[Cost.LEN_PACKETHEADER];
		System.arraycopy(tesPack, 0, testata, 0, tesPack.length);
		System.arraycopy(timePack, 0, testata, 4, timePack.length);
		System.arraycopy(lenPack, 0, testata, 8, lenPack.length);
		return testata;
	}

	private static String getPacketType(String checkHeader) {

		// "||" is returned for any code not listed, and isUnknownHeader tests for exactly that
		// value. The result is never null, so stream headers always have a type.
		String packetType = "||";

		if (checkHeader.equals("*I")) {
			packetType = "*I";
		} else if (checkHeader.equals("*S")) {
			packetType = "*S";
		} else if (checkHeader.equals("*E")) {
			packetType = "*E";
		} else if (checkHeader.equals("AF")) {
			packetType = "AF";
		} else if (checkHeader.equals("VK")) {
			packetType = "VK";
		} else if (checkHeader.equals("VF")) {
			packetType = "VF";
		} else if (checkHeader.equals("CF")) {
			packetType = "CF";
		} else if (checkHeader.equals("MI")) {
			packetType = "MI";
		} else if (checkHeader.equals("MK")) {
			packetType = "MK";
		} else if (checkHeader.equals("MF")) {
			packetType = "MF";
		} else if (checkHeader.equals("MP")) {
			packetType = "MP";
		} else if (checkHeader.equals("AI")) {
			packetType = "AI";
		} else if (checkHeader.equals("AF")) {
			packetType = "AF";
		} else if (checkHeader.equals("PF")) {
			packetType = "PF";
		} else if (checkHeader.equals("PK")) {
			packetType = "PK";
		} else if (checkHeader.equals("XF")) {
			packetType = "XF";
		} else if (checkHeader.equals("*F")) {
			packetType = "*F";
		}

		return packetType;
	}

	/** Controlla se l'header passato come paramentro e' un MetaHeader */
	public static boolean isMetaHeader(PacketHeader packetHeader) {

		// controllo se l'header è diverso da null
		if (packetHeader == null)
			return false;

		// controllo se l'header è il flag di fine del file
		if (packetHeader.getTime() == -1 && packetHeader.getNBytes() == 0)
		{
			return true;
		}

		// controllo se l'header è del formato CORRETTO
		if (packetHeader.getTime() == -1
				|| packetHeader.getNBytes() == -1
				|| packetHeader.getType() == null
				|| packetHeader.getBytesTestata() == null
				|| !(packetHeader.getType().equals("*I")
						|| packetHeader.getType().equals("*S") || packetHeader
						.getType().equals("*E"))) {
			return false;
		}

		return true;

	}

	public static boolean isAudioHeader(PacketHeader packetHeader) {
		if (packetHeader == null)
			return false;

		if (packetHeader.getTime() == -1 && packetHeader.getNBytes() == 0)
			return true;

		if (packetHeader.getTime() == -1
				|| packetHeader.getNBytes() == -1
				|| packetHeader.getType() == null
				|| packetHeader.getBytesTestata() == null
				|| !packetHeader.getType().equals("AF"))
			return false;

		return true;

	}

	public static boolean isVideoHeader(PacketHeader packetHeader) {
		if (packetHeader == null)
			return false;

		if (packetHeader.getTime() == -1 && packetHeader.getNBytes() == 0)
			return true;

		if (packetHeader.getTime() == -1
				|| packetHeader.getNBytes() == -1
				|| packetHeader.getType() == null
				|| packetHeader.getBytesTestata() == null
				|| !(packetHeader.getType().equals("VK") || packetHeader
						.getType().equals("VF")))
			return false;

		return true;

	}

	public static boolean isGlobalCommandHeader(PacketHeader packetHeader) {

		if (packetHeader == null)
			return false;

		if (packetHeader.getTime() == -1 && packetHeader.getNBytes() == 0)
			return true;

		if (packetHeader.getTime() == -1
				|| packetHeader.getNBytes() == -1
				|| packetHeader.getType() == null
				|| packetHeader.getBytesTestata() == null
				|| !(packetHeader.getType().equals("XF")))
			return false;

		return true;

	}

	public static boolean isChatHeader(PacketHeader packetHeader) {

		if (packetHeader == null)
			return false;

		if (packetHeader.getTime() == -1 && packetHeader.getNBytes() == 0)
			return true;

		if (packetHeader.getTime() == -1
				|| packetHeader.getNBytes() == -1
				|| packetHeader.getType() == null
				|| packetHeader.getBytesTestata() == null
				|| !(packetHeader.getType().equals("CF")))
			return false;

		return true;

	}

	public static boolean isTheoraHeader(PacketHeader packetHeader) {
		if (packetHeader == null)
			return false;

		if (packetHeader.getTime() == -1 && packetHeader.getNBytes() == 0)
			return true;

		if (packetHeader.getTime() == -1
				|| packetHeader.getNBytes() == -1
				|| packetHeader.getType() == null
				|| packetHeader.getBytesTestata() == null
				|| !(packetHeader.getType().equals("MI")
						|| packetHeader.getType().equals("MK")
						|| packetHeader.getType().equals("MF")
						|| packetHeader.getType().equals("XF") || packetHeader
						.getType().equals("MP")))
			return false;

		return true;
	}

	public static boolean isVorbisHeader(PacketHeader packetHeader) {
		if (packetHeader == null)
			return false;

		if (packetHeader.getTime() == -1 && packetHeader.getNBytes() == 0)
			return true;

		if (packetHeader.getTime() == -1
				|| packetHeader.getNBytes() == -1
				|| packetHeader.getType() == null
				|| packetHeader.getBytesTestata() == null
				|| !(packetHeader.getType().equals("AI") || packetHeader
						.getType().equals("AF")))
			return false;

		return true;
	}

	// Created new function "isMouseHeader" to scan the packets received
	// from the mouse movements on the slide show.
	public static boolean isMouseHeader(PacketHeader packetHeader) {
		if (packetHeader == null)
			return false;

		if (packetHeader.getTime() == -1 && packetHeader.getNBytes() == 0)
			return true;

		if (packetHeader.getTime() == -1
				|| packetHeader.getNBytes() == -1
				|| packetHeader.getType() == null
				|| packetHeader.getBytesTestata() == null
				|| !packetHeader.getType().equals("PF"))
			return false;

		return true;
	}

	public static boolean isUnknownHeader(PacketHeader packetHeader) {
		if (packetHeader == null)
			return false;

		if (packetHeader.getTime() == -1 && packetHeader.getNBytes() == 0)
			return true;

		if (packetHeader.getTime() == -1
				|| packetHeader.getNBytes() == -1
				|| packetHeader.getType() == null
				|| packetHeader.getBytesTestata() == null
				|| !packetHeader.getType().equals("||"))
			return false;

		return true;
	}

	/** Controlla se l'header passato come paramentro e' un Header valido */
	public static boolean isValidHeader(PacketHeader packetHeader) {
		if (packetHeader == null)
			return false;

		// controllo se l'header è il flag di fine del file
		if (packetHeader.getTime() == -1 && packetHeader.getNBytes() == 0)
			return true;

		// The global command and unknown checks are not part of this list. "XF" still passes
		// through isTheoraHeader, "||" is rejected, and codes such as "PK", "*F", "AI" only via
		// isVorbisHeader.
		if (!isMetaHeader(packetHeader) && !isAudioHeader(packetHeader)
				&& !isVideoHeader(packetHeader) && !isChatHeader(packetHeader)
				&& !isTheoraHeader(packetHeader)
				&& !isMouseHeader(packetHeader)
				&& !isVorbisHeader(packetHeader))
			return false;

		return true;
	}

	/**
	 * Legge la risposta ad un comando del server. Restituisce false se il
	 * parametro RET = E oppure true altrimenti. Se la risposta non è nel
	 * formato che ci aspettiamo restituisce false
	 */
	public static boolean genericReadServerResponse(InputStream is) {
		// The response line, including its '\n', must fit in 256 bytes.
		byte[] testata = new byte[256]; // lunghezza testata
		int bytesRead; // read() returns -1 if no more data is available
		int totalBytesRead = 0;
		boolean bEOL = false;

		// leggo la stringa di ritorno
		while (!bEOL) {
			bytesRead = 0;
			try {
				// Reads one byte at a time so that nothing after the response line is taken from
				// the stream.
				bytesRead = is.read(testata, totalBytesRead, 1);
				if (testata[totalBytesRead] == (byte) '\n') // terminatore
					bEOL = true;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				return false;
			}

			if (bytesRead == -1)
				return false;
			totalBytesRead += bytesRead;
		}

		try {
			// controllo se c'è l'header
			String checkHeader = new String(testata).substring(0, 4);

			if (checkHeader.equals("RET=") == false)
				return false;

			// Anything after "RET=" other than 'E' counts as success. For example, "RET=OK\n"
			// gives true and "RET=E\n" gives false.
			checkHeader = new String(testata).substring(4, 5);

			if (checkHeader.equals("E") == false) // non presente parametro E -
													// RET=OK
				return true;

			// se vuol dire che è presente parametro "E"

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return false; // RET=E
	}

	/** Legge il pacchetto relativo all'header */
	public static byte[] readPacket(InputStream is, int packLength) {
		if (packLength < 0)
			return null;
		// il buffer cresce man mano che arrivano i dati
		byte[] dati = new byte[Math.min(packLength, 65536)]; // pacchetto

		int bytesRead; // read() restituisce -1 se non ci sono più dati
		int tot_tries = 0;
		int totalBytesRead = 0;

		while (totalBytesRead < packLength) {
			if (totalBytesRead == dati.length) {
				dati = Arrays.copyOf(dati,
						(int) Math.min((long) packLength, 2L * dati.length));
			}
			bytesRead = 0;
			try {
				bytesRead = is.read(dati, totalBytesRead, dati.length
						- totalBytesRead);
			} catch (IOException ex) {
				ex.printStackTrace();
				return null;
			}

			if (bytesRead == -1) { // se non ci sono più bytes da leggere
				// facciamo fino a 10 tentativi prima di rinunciare
				if (tot_tries < 10) {
					try {
						Thread.sleep(100);
						tot_tries++;
						continue;
					} catch (InterruptedException ie) {
						ie.printStackTrace();
						return null;
					}

				} else
					return null;

			}
			totalBytesRead += bytesRead;
		}

		return dati;
	}

	/**
	 * Returns null at end of file or on error. It returns an empty array, with the pointer
	 * unchanged, when the file does not yet hold packLength bytes. A packLength of 0 also returns
	 * an empty array, so the two cases look the same to the caller.
	 */
	public static byte[] readPacket(RandomAccessFile raf, int packLength, boolean enddownloadfile) {
		byte[] dati; // pacchetto

		if (packLength < 0)
			return null;

		try {
			if (endofFile(raf, enddownloadfile)) {
				return null;
			}

			// cntrollo che il file abbia raggiunto almeno la lunghezza
			// necessaria della packLength
			if (raf.length() - raf.getFilePointer() < packLength) {
				// ritorno un pacchetto vuoto
				return new byte[0];
			}

			dati = new byte[packLength];
			raf.readFully(dati);
		} catch (EOFException eofe) { // se sono davvero alla fine...
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return dati;
	}

	/**
	 * Reaching the current end of the file counts as end of file only once the download is
	 * finished. An I/O error also yields true, so readers stop.
	 */
	public static boolean endofFile(RandomAccessFile raf, boolean enddownloadfile) {
		// controllo se la lunghezza del file è uguale alla posizione del
		// FilePointer e il download e' finito
		// restituisce true anche in caso di errore
		try {
			long len = raf.length();
			boolean ris = (len == raf.getFilePointer() && enddownloadfile);
			return ris;
		} catch ( IOException ex) {
			ex.printStackTrace();
			return true;
		}
	}

	/**
	 * Scan the first metadata packet in the given RandomAccessFile and put the
	 * relevant information into a FileInfo object. @param raf file video
	 * destinazione o temporaneo
	 */
	public static FileInfo scanInfoPacket(RandomAccessFile raf, String fileVersion, boolean enddownloadfile) {
		log.entry("scanInfoPacket");
		if (!isValidFileVersion(fileVersion))
			return null; // failure
		FileInfo fileInfo = new FileInfo();
		fileInfo.setVersion(fileVersion);

		PacketHeader packetHeader = readPacketHeader(raf, enddownloadfile);

		// The -1 and -2 markers both carry a null type, so they fail here as well.
		if (packetHeader == null || packetHeader.getType() == null
				|| (packetHeader.getType().equals("*I") == false)) { // e' scattata la fine file
			log.error("ERROR: packetHeader == null || !packetHeader.getType().equals(Constants.HEADER_2ND_METAINFO_PLAYER)");
			return null; // failure
		}
		
		// checkerrorchat
		if (packetHeader.getTime() == -2) {
			log.error("ERRORE! scanInfoPacket! CHAT");
			return null; // failure
		}
		
		fileInfo.setHeader(packetHeader);

		byte[] packetData = readPacket(raf, packetHeader.getNBytes(), enddownloadfile); // Packet data

		if (packetData == null) {
			log.error("ERROR: packetData == null");
			return null; // failure
		}
		// è stato letto un pacchetto vuoto ma il download non è finito -> si
		// sta aspettando. Serve a evitare la NULLPOINTEREXCEPTION.
		if (packetData.length == 0 && enddownloadfile == false) {
			// si riposiziona ad inizio file e aspetta il download
			// delle info.
			// ripasso null per segnalare che non è ancora finita.
			Utils.faisleep(300);
			// Moves back by the header length so the next call reads the same info header again
			// once its data has arrived.
			Utils.riposizionati(raf, -packetHeader.getBytesTestata().length);
			return null;
		}

		// Values are split on spaces, so a value can't contain one. The rest of a split value is
		// read as a new token and is ignored unless it starts with a known key.
		StringTokenizer stok = new StringTokenizer(new String(packetData), " ", false);
		while (stok.hasMoreTokens()) {
			String token = stok.nextToken().trim();
			addInfo(token, fileInfo);
		}

		// in questo modo si inseriscono i primi e gli ultimi tempi.
		fileInfo.addCommandState(Constants.STATE_OTA, fileInfo.getFirstValidTime());
		fileInfo.addCommandState(Constants.STATE_END, fileInfo.getLastValidTime());
		log.exit("scanInfoPacket");
		return fileInfo.isValid() ? fileInfo : null;
	}

	/**
	 * Overloading per leggere info packet da stream. @param is InputStream
	 */
	public static FileInfo scanInfoPacket(InputStream is, String fileVersion) {
		if (!isValidFileVersion(fileVersion))
			return null; // failure

		FileInfo fileInfo = new FileInfo();
		fileInfo.setVersion(fileVersion);

		PacketHeader packetHeader = readPacketHeader(is);

		// getType() needs no null check here, because the stream reader either returns null or a
		// header with a non-null type.
		if (packetHeader == null || (packetHeader.getType().equals("*I") == false)) { // e' scattata la fine file
			return null; // failure
		}

		fileInfo.setHeader(packetHeader);

		byte[] packetData = readPacket(is, packetHeader.getNBytes()); // Packet data

		if (packetData == null)
			return null; // failure

		StringTokenizer stok = new StringTokenizer(new String(packetData), " ");
		while (stok.hasMoreTokens()) {
			String token = stok.nextToken().trim();
			addInfo(token, fileInfo);
		}

		// in questo modo si inseriscono i primi e gli ultimi tempi.
		fileInfo.addCommandState(Constants.STATE_OTA, fileInfo.getFirstValidTime());
		fileInfo.addCommandState(Constants.STATE_END, fileInfo.getLastValidTime());

		return fileInfo.isValid() ? fileInfo : null;
	}

	private static void addInfo(String token, FileInfo fileInfo) {
		// Each key is tested on its own. A malformed number is only logged and leaves that field
		// at its earlier value.
		if (token.startsWith("WIDTH=")) {
			try {
				fileInfo.setWidth(Integer.parseInt(token.substring("WIDTH=".length()).trim()));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		if (token.startsWith("HEIGHT=")) {
			try {
				fileInfo.setHeight(Integer.parseInt(token.substring("HEIGHT=".length()
						).trim()));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		if (token.startsWith("LEN=")) {
			try {
				fileInfo.setLength(Long.parseLong(token.substring("LEN=".length()).trim()));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		if (token.startsWith("TSTART=")) {
			try {
				fileInfo.setFirstValidTime(Long.parseLong(token.substring("TSTART=".length()).trim()));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		if (token.startsWith("TEND=")) {
			try {
				fileInfo.setLastValidTime(Long.parseLong(token.substring("TEND=".length()).trim()));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		if (token.startsWith("AUDIOSAMPLERATE=")) {
			try {
				fileInfo.setAudiosamplerate(Integer.parseInt(token.substring("AUDIOSAMPLERATE=".length()).trim()));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		if (token.startsWith("AUDIOPLAYBACKRATE=")) {
			try {
				fileInfo.setAudioPlayBackRate(Integer.parseInt(token.substring("AUDIOPLAYBACKRATE=".length()
						).trim()));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		// se il playback rate non e' impostato si usa il sample rate
		if (fileInfo.getAudioPlayBackRate() == -1)
			fileInfo.setAudioPlayBackRate(fileInfo.getAudiosamplerate());
		if (token.startsWith("AUDIOQUALITY=")) {
			try {
				fileInfo.setAudioquality(Integer.parseInt(token.substring("AUDIOQUALITY=".length()).trim()));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		if (token.startsWith("VIDEODEPTH=")) {
			try {
				fileInfo.setVideoDepth(Integer.parseInt(token.substring("VIDEODEPTH=".length()).trim()));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}

		if (token.startsWith("AUDIOSYNC=")) {
			try {
				fileInfo.setAudiosync(Long.parseLong(token.substring("AUDIOSYNC=".length()).trim()));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		if (token.startsWith("EXTRA_INFO=")) {
			try {
				fileInfo.setExtraInfo(token.substring("EXTRA_INFO=".length()).trim());
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		if (token.startsWith("UID=")) {
			fileInfo.setUid(token.substring("UID=".length()).trim());
		}

		if (token.startsWith("NOME=")) {
			fileInfo.setName(token.substring("NOME=".length()).trim());
		}

		if (token.startsWith("TITOLO=")) {
			fileInfo.setTitle(token.substring("TITOLO=".length()).trim());
		}

		if (token.startsWith("PCKEY=")) {
			fileInfo.setPcKey(token.substring("PCKEY=".length()).trim());
		}

		if (token.startsWith("LUOGO=")) {
			fileInfo.setPlace(token.substring("LUOGO=".length()).trim());
		}
		
		if (token.startsWith("DESCRIZIONE=")) {
			fileInfo.setDescription(token.substring("DESCRIZIONE=".length()).trim());
		}
		
		if (token.startsWith("DATA_CREAZIONE=")) {
			fileInfo.setCreationDate(token.substring("DATA_CREAZIONE=".length()).trim());
		}
		
	}

	/**
	 * Scan the first metadata packet in the given File and put the
	 * relevant information into a FileInfo object. 
	 */
	public static FileInfo scanInfoPacket(File file) {

		// Always returns a FileInfo, never null. On any failure only the version string is kept,
		// so callers must test isValid().
		FileInfo fileInfo = new FileInfo();
		boolean errorDetected = false;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
			errorDetected = true;
		}

		int bytesRead;
		int bytesReadTotal;

		// check filever
		byte[] binVersion = new byte[6];
		bytesReadTotal = 0;
		while (bytesReadTotal < binVersion.length) {
			bytesRead = -1;
			try {
				bytesRead = fis.read(binVersion, bytesReadTotal, (binVersion.length - bytesReadTotal));
			} catch (Exception e) {
				e.printStackTrace();
				errorDetected = true;
				break;
			}
			bytesReadTotal += bytesRead;
		}
		// The version is stored without checking it against "VER001".
		fileInfo.setVersion(new String(binVersion));

		// check header & packet
		PacketHeader packetHeader = null;
		byte[] packetData = null;

		if (errorDetected == false) {
			packetHeader = PacketUtil.readPacketHeader(fis);
			if (packetHeader == null)
				errorDetected = true;

			if (errorDetected == false) {
				if (packetHeader.getTime() == -1 && packetHeader.getNBytes() == 0) // Empty file
					errorDetected = true;
			}
		}

		if (errorDetected == false) { // legge il packet del primo metainfo
			fileInfo.setHeader(packetHeader);
			packetData = PacketUtil.readPacket(fis, packetHeader.getNBytes()); 
			if (packetData == null)
				errorDetected = true;
		}

		// analizza il packet
		if (errorDetected == false
				&& packetHeader.getType().equals("*I")) {

			StringTokenizer stok = new StringTokenizer(new String(packetData), " ");
			while (stok.hasMoreTokens()) {
				String token = stok.nextToken().trim();
				addInfo(token, fileInfo);
			}
			// in questo modo si inseriscono i primi e gli ultimi tempi.
			fileInfo.addCommandState(Constants.STATE_OTA, fileInfo.getFirstValidTime());
			fileInfo.addCommandState(Constants.STATE_END, fileInfo.getLastValidTime());
		}

		try {
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fis = null;

		// A fresh object drops any partly parsed fields but keeps the version read from the file.
		if (!fileInfo.isValid()) { // file not found or error
			String fileVersion = fileInfo.getVersion();
			fileInfo = new FileInfo();
			fileInfo.setVersion(fileVersion);
		}

		return fileInfo;
	}

	/** Scrive sullo stream i due byte bassi del dato, il piu' significativo per primo */
	public static void writeInt16_BE(OutputStream out, int v)
			throws IOException {
		// Only the low 16 bits are written. Example: 0x1234 gives 0x12, then 0x34.
		out.write((byte) ((v >> 8) & 0xff)); // 1° byte
		out.write((byte) (v & 0xff)); // 2° byte
	}

	/** Scrive sul file i due byte bassi del dato, il piu' significativo per primo */
	public static void writeInt16_BE(RandomAccessFile output, int v)
			throws IOException {
		output.write((byte) ((v >> 8) & 0xff)); // 1° byte
		output.write((byte) (v & 0xff)); // 2° byte
	}

	/** Scrive il dato sullo stream nel formato Little Endian; */
	public static void writeInt32_LE(OutputStream out, int v)
			throws IOException {

		// Same byte order the header reader uses for time and length. Example: 10000 gives 0x10
		// 0x27 0x00 0x00.
		out.write((byte) (v & 0xff)); // 1° byte
		out.write((byte) ((v >> 8) & 0xff)); // 2° byte
		out.write((byte) ((v >> 16) & 0xff)); // 3° byte
		out.write((byte) ((v >> 24) & 0xff)); // 4° byte
	}

	/** Scrive il dato sul file nel formato Little Endian; */
	public static void writeInt32_LE(RandomAccessFile output, int v)
			throws IOException {
		output.write((byte) (v & 0xff)); // 1° byte
		output.write((byte) ((v >> 8) & 0xff)); // 2° byte
		output.write((byte) ((v >> 16) & 0xff)); // 3° byte
		output.write((byte) ((v >> 24) & 0xff)); // 4° byte
	}

	/** Scrive il dato sullo stream nel formato Big Endian; */
	public static void writeInt32_BE(OutputStream out, int v)
			throws IOException {
		out.write((byte) ((v >> 24) & 0xff)); // 1° byte
		out.write((byte) ((v >> 16) & 0xff)); // 2° byte
		out.write((byte) ((v >> 8) & 0xff)); // 3° byte
		out.write((byte) (v & 0xff)); // 4° byte
	}

	/** Scrive il dato sul file nel formato Big Endian; */
	public static void writeInt32_BE(RandomAccessFile output, int v)
			throws IOException {
		output.write((byte) ((v >> 24) & 0xff)); // 1° byte
		output.write((byte) ((v >> 16) & 0xff)); // 2° byte
		output.write((byte) ((v >> 8) & 0xff)); // 3° byte
		output.write((byte) (v & 0xff)); // 4° byte
	}

	/**
	 * Returns null on end of stream or a read error. Bytes read before that are discarded.
	 */
	public static byte[] leggiNByte(int nByte, InputStream inStream) {
		int bytesRead = 0;
		int totalBytesRead = 0;

		// leggo i nByte della testata
		byte[] retByte = new byte[nByte];

		while (totalBytesRead < nByte) {
			try {
				bytesRead = inStream.read(retByte, totalBytesRead, nByte
						- totalBytesRead);
				if (bytesRead != -1)
					totalBytesRead += bytesRead;
				else
					return null;// non posso leggere più non è ricevibile il
								// pacchetto
			} catch (Exception ioe) {
				return null;// non sono in grado di leggere i byte chiuse
							// connessioni
			}
		}

		return retByte;

	}

	/**
	 * Same decoding as the header length field. The result is negative when bytes[3] has its top
	 * bit set.
	 */
	public static int fourBytesToInt_LE(byte[] bytes) {
		return ((0xff & bytes[3]) << 24) | ((0xff & bytes[2]) << 16)
				| ((0xff & bytes[1]) << 8) | (0xff & bytes[0]);
	}

	public static int twoBytesToInt_LE(byte[] bytes) {
		// The short cast sign-extends: bytes 0xFF 0xFF give -1, not 65535.
		return (short) (((0xff & bytes[1]) << 8) | (0xff & bytes[0]));
	}

	public static int fourBytesToInt_BE(byte[] bytes) {
		return ((0xff & bytes[0]) << 24) | ((0xff & bytes[1]) << 16)
				| ((0xff & bytes[2]) << 8) | (0xff & bytes[3]);
	}

	public static int twoBytesToInt_BE(byte[] bytes) {
		// Sign-extends like the little-endian version. Example: 0x80 0x00 gives -32768.
		return (short) (((0xff & bytes[0]) << 8) | (0xff & bytes[1]));
	}

	/**
	 * Inverse of fourBytesToInt_BE. Example: 10000 gives 0x00 0x00 0x27 0x10.
	 */
	public static byte[] intToFourBytes_BE(int value) {
		byte[] result = new byte[4];
		result[0] = (byte) ((value >> 24) & 0xff);
		result[1] = (byte) ((value >> 16) & 0xff);
		result[2] = (byte) ((value >> 8) & 0xff);
		result[3] = (byte) (value & 0xff);

		return result;
	}

	/**
	 * Keeps only the low 16 bits, and the result round-trips through twoBytesToInt_BE only for
	 * values in the short range.
	 */
	public static byte[] intToTwoBytes_BE(int value) {
		byte[] result = new byte[2];
		result[0] = (byte) ((value >> 8) & 0xff);
		result[1] = (byte) (value & 0xff);

		return result;
	}

}
