/*
 * Turns custom Theora packets into a positioned video overlay. Header packets build a main
 * TheoraDecoder and, for decode type 2, a second decoder whose luma plane serves as a chroma-key
 * mask. Frame packets are decoded, grabbed into an ARGB pixel buffer and scaled onto either a
 * TheoraPanel or a TransparentFrame. Move/size, show/hide and decorator packets update shared
 * geometry fields and start TheoraVideoMotion or TheoraVideoShowHide threads, which reposition
 * through reimpostaPannelli or fade the target. Each rectangle is kept both unstretched (the Orig
 * fields) and as screen values, with desktopStretchRatio and DataStore mapping between them; a
 * header packet must precede frames, and nothing is painted until setIniziamoOra has been called
 * and a first frame has passed the time skip.
 */
package theora;

import com.jcraft.jogg.Packet;

import components.TransparentFrame;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.grlea.log.SimpleLogger;

import struts.TheoraSeekStruct;

import utilita.Utils;

import videolive.Constants;
import videolive.IStatusProcessor;

import selsalia.DataStore;
import selsalia.PacketHeader;
import selsalia.PacketUtil;

/**
 * One instance serves one Theora panel, identified by the panel id read in the constructor. Packet
 * handlers run on the caller's thread while the motion and show/hide runnables run on their own
 * threads, and all of them read and write the same geometry fields; only parseExtraHeaderPacket is
 * synchronized on this parser.
 */
public class TheoraParser {
	private static final SimpleLogger log = new SimpleLogger(TheoraParser.class);
	/**
	 * theoraStream decodes the picture and is rebuilt by every header packet that is not dropped;
	 * chromakeyStream decodes the mask and exists only after a header whose decode type is 2.
	 */
	private OggStream theoraStream, chromakeyStream;
	/**
	 * Created by the first frame packet and reused afterwards; faiRepaintTheora does nothing while
	 * it is null.
	 */
	private TheoraPixelGrabber pixGrab;
	/**
	 * Destination buffer of width*height ints handed to the grabber, allocated again on each
	 * header packet from the decoder's picture size.
	 */
	private int[] pixels;
	/**
	 * Mask luma plane of width*height shorts, allocated only for chroma-key streams and filled row
	 * by row by prepareYUVMask; otherwise it stays null and is passed to the grabber as null.
	 */
	private short[] YUVMask;
	/**
	 * Decoded picture size reported by the main decoder after its headers; faiRepaintTheora
	 * divides by these values to get its scale ratios.
	 */
	private int width, height;
	private int theoraId;

	// ============================================
	// DATI PER POSIZIONE E DECORATOR DEL BLOCCO THEORA (DINAMICI)
	// ============================================
	private int xVideo, yVideo, wVideo, hVideo;

	// PARAMETRI OGGETTO PER LA PROGRAMMAZIONE DEL MOVIMENTO
	private int panelMoveType, panelMoveTime, panelMoveAnchor;
	// PARAMETRI OGGETTO PER LA PROGRAMMAZIONE DEL SHOWHIDE
	private int panelShowHideType, panelShowHideDirection,
			panelShowHideDirectionDefault, panelShowHideTime;
	/**
	 * Shadow, frame and caption values are read by theoraVideoDecorator and copied both into
	 * DataStore and onto the panel.
	 */
	private int panelShadow;
	private int panelFrame;
	private int panelFrameColor;
	/**
	 * Threshold byte that may follow the mask headers, 0 to 255, or -1 when the header packet ends
	 * right after them; it is handed to the grabber on every frame.
	 */
	private int minYUV;
	private int captionSize;
	/**
	 * Time of the header packet; refreshPanelHistory restores the default visibility only for seek
	 * times at or after it.
	 */
	private long panelShowHideDirectionDefaultfromTime;
	/**
	 * Unstretched rectangle from which reimpostaPannelli derives bounds by multiplying with
	 * desktopStretchRatio, while xVideo, yVideo, wVideo and hVideo hold whatever the last path
	 * wrote, stretched on some paths and unstretched on others.
	 */
	private int xVideoOrig, yVideoOrig, wVideoOrig, hVideoOrig;
	/**
	 * Target of the last move/size packet; -1 in all four means none has been read, and motion
	 * type 0 then takes its rectangle from xVideo..hVideo instead. For motion type 3, x and y are
	 * percentages.
	 */
	private int xForMoveResize = -1;
	private int yForMoveResize = -1;
	private int wForMoveResize = -1;
	private int hForMoveResize = -1;
	private TheoraPanel theoraPanel;
	private TransparentFrame theoraFrame;
	private DataStore dataStore;
	private IStatusProcessor statusProcessor;
	/**
	 * Multiplier from unstretched coordinates to screen pixels, refreshed from DataStore by
	 * updateDimensioni and reimpostaPannelli and pushed to both panel and frame.
	 */
	private double desktopStretchRatio;
	/**
	 * When true, faiRepaintTheora returns at once, while decoding and positioning go on.
	 */
	private boolean ignoreDraw;
	/**
	 * isChromaKey is turned on by a header with decode type 2 and is not cleared after
	 * construction. isScreenRef picks the TransparentFrame (true) or the TheoraPanel (false) as
	 * the visible target and is set from the anchor bits or from a seek struct.
	 */
	private boolean isChromaKey, isScreenRef;
	/**
	 * When false, mask bytes are skipped without decoding and the grabber is built without mask
	 * support.
	 */
	private boolean usechromakey = true;
	/**
	 * Becomes true at the first frame whose time Utils.skippaPrimiMsec does not skip; until then
	 * frame packets decode but do not repaint.
	 */
	private boolean aggiornavideoinit = false;
	/**
	 * When false, frames still reach the decoder but are neither pushed to the grabber nor
	 * grabbed, so the last image stays on screen.
	 */
	private boolean aggiornavideo = true;
	/**
	 * Gate set by setIniziamoOra: faiRepaintTheora paints nothing, and moveTheoraVideoDirect keeps
	 * waiting, until it is true.
	 */
	private boolean iniziamoora = false;

	/**
	 * Bounds last applied by reimpostaPannelli, kept for drawBordo.
	 */
	private int widthPanelTh, heightPanelTh, xPanelTh, yPanelTh;

	/**
	 * The panel and frame receive DataStore's stretch ratio right away so they scale alike before
	 * any header arrives; the geometry stays zero until parseExtraHeaderPacket runs.
	 */
	public TheoraParser(TheoraPanel theoraPanel, TransparentFrame theoraFrame,
			DataStore dataStore, IStatusProcessor statusProcessor) {

		log.entry("CREATE TheoraParser");

		theoraId = theoraPanel.getPanelId();
		this.theoraPanel = theoraPanel;
		this.theoraFrame = theoraFrame;

		this.desktopStretchRatio = dataStore
				.getStretchRatioTheoraPrec(Constants.C_TYPE_THEORACONN);

		// =========================
		// INIT PANNELLO E CORNICE
		// =========================
		this.dataStore = dataStore;
		this.statusProcessor = statusProcessor;
		this.theoraPanel.setStretchRatioTheora(desktopStretchRatio);
		this.theoraFrame.setStretchRatioTFrame(desktopStretchRatio);

		this.ignoreDraw = false;
		this.isChromaKey = false;
		this.isScreenRef = false;

		// IMPOSTO PARAMETRI IN OGGETTO
		this.panelShadow = 0;
		this.panelFrame = 0;
		this.panelShowHideType = 0;

		if (this.dataStore.isDebug()) {
			this.dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
					"THEORA CREATE TheoraParser");
		}

		log.exit("CREATE TheoraParser");
	}

	/**
	 * Imposta parametri di stretch video nel pannello e nella cornice.
	 */
	public void initTheoraParserDimensions() {
		// Called again at the end of reimpostaPannelli, after the ratio may have been refreshed
		// from DataStore.
		this.theoraPanel.setStretchRatioTheora(desktopStretchRatio);
		this.theoraFrame.setStretchRatioTFrame(desktopStretchRatio);
	}

	// ============================================
	// LOGICA DI DECODIFICA PACCHETTI THEORA
	// ============================================

	/**
	 * Inizializza il decoder Ogg/Theora.
	 * 
	 * @param nPacketHeader
	 *            Numero di pacchetti di header attesi per lo stream Theora.
	 * NOTA SERVE PER INIZIALIZZARE LA CLASSE THEORADECODER CHE DEVE SAPERE
	 * QUANTI PACCHETTI SONO HEADER
	 */
	private void initTheoraDecoder(int nPacketHeader) {
		log.entry("initTheoraDecoder");
		// A fresh stream replaces any earlier one, so a new header packet restarts picture
		// decoding from an empty decoder.
		theoraStream = new OggStream(0);
		theoraStream.consumer = new TheoraDecoder();
		((TheoraDecoder) theoraStream.consumer)
				.setNPacketHeader(nPacketHeader);
		((TheoraDecoder) theoraStream.consumer).getYuv()
				.setChromakeyMask(false);
		log.exit("initTheoraDecoder");
	}

	/**
	 * Inizializza il decoder per la chromakey (mask stream).
	 * 
	 * @param nPacketHeader
	 *            Numero di pacchetti di header attesi per lo stream di
	 *            chromakey.
	 */
	private void initChromakeyDecoder(int nPacketHeader) {
		log.entry("initChromakeyDecoder");
		// Mirrors initTheoraDecoder with stream id 1 and the YUV mask flag set to true.
		chromakeyStream = new OggStream(1);
		chromakeyStream.consumer = new TheoraDecoder();
		((TheoraDecoder) chromakeyStream.consumer)
				.setNPacketHeader(nPacketHeader);
		((TheoraDecoder) chromakeyStream.consumer).getYuv().setChromakeyMask(
				true);
		log.exit("initChromakeyDecoder");
	}

	/**
	 * Processa i pacchetti di header/extraheader di Theora dal dataPacket.
	 * 
	 * Popola i decoder, inizializza le strutture dati e sincronizza
	 * dimensioni/geometria con lo stato del pannello.
	 */
	public synchronized void parseExtraHeaderPacket(byte[] dataPacket,
			int indexDataPacket, boolean dropHeader, PacketHeader ph)
			throws Exception {
		// Layout read below, all little-endian from indexDataPacket: 2-byte decode type, 2-byte x,
		// y, w and h, 2-byte direction, 8 unused bytes, 4-byte header count N, then N headers each
		// given as a 4-byte length plus its bytes; for type 2 a 4-byte count M and M mask headers
		// in the same form follow, then an optional threshold byte. Starting at 0, the count sits
		// at offset 20 and the first header length at 24.
		log.entry("parseExtraHeaderPacket");
		try {

			// ===================================
			// LETTURA PACCHETTO E IMPOSTAZIONI
			// ===================================
			byte[] twoBytes = new byte[2];
			byte[] fourBytes = new byte[4];
			// Imposta miDecodeType a seconda del tipo di decodifica
			System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
			// Only value 2 turns chroma keying on; any other value leaves isChromaKey as it was.
			int miDecodeType = PacketUtil.twoBytesToInt_LE(twoBytes);
			indexDataPacket += 2;
			if (miDecodeType == 2) {
				log.debug("CON CHROMAKEY");
				isChromaKey = true;
			}

			// ===================================
			// Estrai x,y,w,h del rettangolo di VIDEO (come calcolati dal
			// server).
			System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
			xVideo = PacketUtil.twoBytesToInt_LE(twoBytes);
			indexDataPacket += 2;

			System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
			yVideo = PacketUtil.twoBytesToInt_LE(twoBytes);
			indexDataPacket += 2;

			System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
			wVideo = PacketUtil.twoBytesToInt_LE(twoBytes);
			indexDataPacket += 2;

			System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
			hVideo = PacketUtil.twoBytesToInt_LE(twoBytes);

			log.debug("xVideo = " + xVideo + " , yVideo = " + yVideo
					+ " wVideo = " + wVideo + " hVideo = " + hVideo);

			if (dataStore.isDebug()) {
				dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
						"THEORA EXTRAHEADER = [" + xVideo + "," + yVideo + "]"
								+ "-[" + wVideo + "," + hVideo + "]");
			}

			// The offset was not advanced after reading h, so this step skips the h field itself.
			indexDataPacket = indexDataPacket + 2;

			System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
			panelShowHideDirectionDefault = PacketUtil
					.twoBytesToInt_LE(twoBytes);
			// The default direction is stamped with this packet's time for refreshPanelHistory.
			panelShowHideDirectionDefaultfromTime = ph.getTime();
			indexDataPacket += 2; // direzione

			// campi non usati
			indexDataPacket += 4;

			indexDataPacket += 4;

			// ===================================
			// INIZIALIZZAZIONE DECODERS

			// Inizializza il decoder principale (THEORA).
			System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
			int nPackHeader = PacketUtil.fourBytesToInt_LE(fourBytes);
			indexDataPacket += 4;

			// With dropHeader the header bytes are still walked to keep the offset right, but the
			// existing decoders are kept; one must already exist because width and height are read
			// from it below.
			if (!dropHeader) {
				initTheoraDecoder(nPackHeader);
			}

			for (int i = 0; i < nPackHeader; i++) {
				System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
				int lenPack = PacketUtil.fourBytesToInt_LE(fourBytes);
				indexDataPacket += 4;
				// Each header becomes a jogg Packet flagged as beginning of stream with granule
				// position 0, and packet_base holds its own copy of the bytes.
				Packet p = new Packet();
				p.packet_base = new byte[lenPack];
				System.arraycopy(dataPacket, indexDataPacket, p.packet_base, 0,
						lenPack);
				indexDataPacket += lenPack;
				p.bytes = lenPack;
				p.b_o_s = 1;
				p.e_o_s = 0;
				p.granulepos = 0;
				p.packet = 0;

				if (!dropHeader) {
					theoraStream.consumer.consume(p);
				}
			}

			// Inizializza il decoder della chromakey se richiesto dal tipo di
			// stream.
			if (miDecodeType == 2) {
				// Mask headers follow the picture headers in the same length-prefixed form.
				System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
				int nPackHeaderCC = PacketUtil.fourBytesToInt_LE(fourBytes);
				indexDataPacket += 4;
				if (!dropHeader) {
					initChromakeyDecoder(nPackHeaderCC);
				}

				for (int i = 0; i < nPackHeaderCC; i++) {
					System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0,
							4);
					int lenPack = PacketUtil.fourBytesToInt_LE(fourBytes);
					indexDataPacket += 4;
					Packet p = new Packet();
					p.packet_base = new byte[lenPack];
					System.arraycopy(dataPacket, indexDataPacket, p.packet_base,
							0, lenPack);
					indexDataPacket += lenPack;
					p.bytes = lenPack;
					p.b_o_s = 1;
					p.e_o_s = 0;
					p.granulepos = 0;
					p.packet = 0;

					if (!dropHeader) {
						chromakeyStream.consumer.consume(p);
					}
				}
				// getNBytes marks the end offset inside dataPacket, so one spare byte after the
				// mask headers is read as the threshold; the & 0xFF maps it to 0..255, for example
				// byte 0xF0 gives 240.
				if (indexDataPacket != ph.getNBytes()) {
					minYUV = dataPacket[indexDataPacket] & 0xFF;
				} else {
					minYUV = -1;
				}
			}

			// ================================================
			// INIZIALIZZAZIONE PIXEL ARRAYS E RIFERIMENTI
			// (IMPORTANTE: serve solo una volta, non per frame)
			// ================================================
			log.debug("SETTO LE DIMENSIONI");
			// Size comes from the main decoder once it has consumed its headers; for example
			// 320x240 gives a pixels buffer of 76800 ints, and the mask buffer gets the same
			// count.
			width = ((TheoraDecoder) theoraStream.consumer).getWidth();
			height = ((TheoraDecoder) theoraStream.consumer).getHeight();
			pixels = new int[width * height];
			if (isChromaKey) {
				YUVMask = new short[width * height];
			}

			// Memorizza le posizioni "origine" (senza stretching) per poter
			// impostare quelle definitive successivamente.
			xVideoOrig = xVideo;
			// The unstretched copy is taken before updateDimensioni, which reads these fields.
			yVideoOrig = yVideo;
			wVideoOrig = wVideo;
			hVideoOrig = hVideo;

			// ================================================
			// POSIZIONAMENTO VIDEO (INIZIALE)
			// ================================================
			TheoraSeekStruct tss = new TheoraSeekStruct();
			tss.setX(xVideo);
			tss.setY(yVideo);
			tss.setW(wVideo);
			tss.setH(hVideo);

			// A zero width or height skips placement and starts no thread. Otherwise a show/hide
			// thread runs with the current panelShowHideType and direction (0 and 0 unless set
			// earlier, which runs directShowHide with visibility off), and a motion thread runs
			// with the current panelMoveType.
			if (wVideo != 0 && hVideo != 0) {
				updateDimensioni();

				// HA APPENA RITORNATO IL PACCHETTO CON I HEADERS, LAVORO SUI
				// PANNELLI
				TheoraVideoShowHide p3 = new TheoraVideoShowHide();
				new Thread(p3, "TheoraVideoShowHide").start();

				TheoraVideoMotion p2 = new TheoraVideoMotion();
				new Thread(p2, "TheoraVideoMotion").start();
			}

			log.exit("parseExtraHeaderPacket");
		} catch (Exception e) {
			// Any failure, such as a packet shorter than its length fields claim, is printed and
			// rethrown wrapped in a plain Exception.
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	public void setIniziamoOra() {
		// Nothing in this class resets the flag, so once set the gate stays open.
		this.iniziamoora = true;
	}

	/**
	 * Dispatches on the packet type: MK and MF carry picture data (MK is logged as a keyframe), MP
	 * carries a new rectangle, and other types only reach the final repaint check. Unlike
	 * parseExtraHeaderPacket it is not synchronized.
	 */
	public void parseFramePacket(byte[] dataPacket, int indexDataPacket,
			PacketHeader ph) throws Exception {

		// While DataStore flags the stream as too late, every packet but MK is dropped; an MK
		// packet clears the flag below, so decoding resumes at the next keyframe.
		if (dataStore.isTroppoRitardo() && !ph.getType().equals("MK"))
			return;

		// SE PACCHETTO DATI THEORA normale (MK) O (MF)
		if (ph.getType().equals("MK") || ph.getType().equals("MF")) {
			// ================================================
			// IMPOSTO DATI PRINCIPALI
			//		
			dataStore.setTroppoRitardo(false);

			// ================================================
			// 1. SE LO STREAM HA CHROMAKEY:
			// STACCO IL CHROMAKEY E LO PROCESSO
			if (isChromaKey) {
				// With chroma key the frame body starts with a 4-byte mask length L and L mask
				// bytes; the returned L+4 moves the offset to the picture data, for example L=500
				// advances it by 504.
				int chromaKeyLenght = parseChromaKeyPacket(dataPacket,
						indexDataPacket);
				if (chromaKeyLenght == -1)
					return;
				indexDataPacket += chromaKeyLenght;
				if (usechromakey) {
					// The mask plane is refreshed before the picture is decoded, so the grabber
					// below receives the mask of this same frame.
					prepareYUVMask();
				}
			}

			// ================================================
			//PARTE VIDEO
			Packet p = new Packet();
			// The picture packet is everything from the current offset up to getNBytes.
			p.packet_base = new byte[ph.getNBytes() - indexDataPacket];
			System.arraycopy(dataPacket, indexDataPacket, p.packet_base, 0, ph
					.getNBytes()
					- indexDataPacket);
			p.bytes = ph.getNBytes() - indexDataPacket;
			p.b_o_s = 1;
			p.e_o_s = 0;
			p.granulepos = 0;
			p.packet = 0;

			theoraStream.consumer.consume(p);

			// The first frame only builds the grabber over pixels, with scan width equal to the
			// picture width; later frames restart production on the decoder's YUV, and only while
			// aggiornavideo is true.
			if (pixGrab == null) {
				pixGrab = new TheoraPixelGrabber(((TheoraDecoder) theoraStream.consumer).getYuv(),
						0, 0, width, height, pixels, 0, width,
						(isChromaKey) && usechromakey);
			} else {
				if (isAggiornavideo()) {
					((TheoraDecoder) theoraStream.consumer).getYuv().startProduction(pixGrab);
				}
			}
			// 2. Applica i dati di maschera chromakey se presenti.
			pixGrab.setY(YUVMask);
			// Mask and threshold are handed over on every frame; without chroma key YUVMask is
			// null.
			pixGrab.setMinYUV(minYUV);

			if (dataStore.isDebug()) {
				if (ph.getType().equals("MK")) {
					dataStore.getVideoliveNew()
							.debug_addpacketMsgReadLog(
									"*** KEYFRAME ARRIVATO (TIME= "
											+ Utils.getStrTimePackDebug(ph
													.getTime())
											+ ") (DATA=" + ph.getNBytes()
											+ " byte)");
				} else
					dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
							"\tpacch:" + ph.getType() + "(TIME= "
									+ Utils.getStrTimePackDebug(ph.getTime())
									+ ") (DATA=" + ph.getNBytes()
									+ " byte)");
			}

			try {
				if (isAggiornavideo()) {
					// Skipping the grab while aggiornavideo is false leaves the previous pixels in
					// place, and the repaint below still paints them.
					pixGrab.grabPixels();
				}
			} catch (InterruptedException ie) {
				// An interrupted grab abandons this frame without the repaint.
				ie.printStackTrace();
				return;
			}

			// The main YUV was marked non-mask in initTheoraDecoder; repainting is enabled once
			// Utils.skippaPrimiMsec stops skipping this packet's time.
			if (!((TheoraDecoder) theoraStream.consumer).getYuv().isChromakeyMask()) {
				if (!Utils.skippaPrimiMsec(ph.getTime())) {
					setAggiornavideoinit(true);
				}
			}

		} else // SE E' UN PACCHETTO MP (MOVEPANELDIRECT)
		if (ph.getType().equals("MP")) {
			// IMPOSTO I PARAMETRI DI MOVE RECT
			byte[] twoBytes = new byte[2];
			// MP body: x, y, w and h as 2-byte little-endian values that overwrite the current
			// rectangle directly.
			System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
			xVideo = PacketUtil.twoBytesToInt_LE(twoBytes);
			indexDataPacket += 2;
			System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
			yVideo = PacketUtil.twoBytesToInt_LE(twoBytes);
			indexDataPacket += 2;
			System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
			wVideo = PacketUtil.twoBytesToInt_LE(twoBytes);
			indexDataPacket += 2;
			System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
			hVideo = PacketUtil.twoBytesToInt_LE(twoBytes);

			if (dataStore.isDebug()) {
				dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
						"THEORAAVIRECT = [" + xVideo + "," + yVideo + "]"
								+ "-[" + wVideo + "," + hVideo + "]");
			}

			// The motion thread uses whatever panelMoveType is current; with type 0 and no
			// move/size packet read yet, it treats these values as unstretched and maps them
			// through DataStore.
			TheoraVideoMotion p2 = new TheoraVideoMotion();
			new Thread(p2, "TheoraVideoMotion").start();
		}

		// ================================================
		// REPAINT PANELLO E BORDO
		if (isAggiornavideoinit()) {
			// MP packets and other types reach this check too, but nothing is painted before the
			// first accepted frame sets aggiornavideoinit.
			faiRepaintTheora();
		}
		// ================================================
		// FINE MODIFICA PANELLO E BORDO
	}

	/**
	 * Estrae i dati del chroma key dal dataPacket e li inoltra al decoder
	 * dedicato.
	 * 
	 * @param dataPacket
	 *            buffer contenente il pacchetto
	 * @param indexDataPacket
	 *            offset di lettura corrente
	 * @return numero di byte consumati dalla chiave
	 */
	private int parseChromaKeyPacket(byte[] dataPacket, int indexDataPacket)
			throws Exception {

		// The length L is read at the given offset; when usechromakey is false the mask is not
		// decoded, yet both branches return L+4 so the caller skips the same bytes.
		byte[] fourBytes = new byte[4];
		System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
		int chromaKeyLenght = PacketUtil.fourBytesToInt_LE(fourBytes);
		if (usechromakey) {
			indexDataPacket += 4;
			Packet p = new Packet();
			p.packet_base = new byte[chromaKeyLenght];
			System.arraycopy(dataPacket, indexDataPacket, p.packet_base, 0,
					chromaKeyLenght);
			p.bytes = chromaKeyLenght;
			p.b_o_s = 1;
			p.e_o_s = 0;
			p.granulepos = 0;
			p.packet = 0;
			// chromakeyStream exists only if the header announced decode type 2.
			chromakeyStream.consumer.consume(p);
			return chromaKeyLenght + 4;
		} else {
			return chromaKeyLenght + 4;
		}
	}

	/**
	 * Legge il pacchetto di spostamento/ridimensionamento e avvia il thread
	 * di movimento del pannello.
	 */
	public void theoraVideoMoveSize(byte[] dataPacket, int indexDataPacket) {
		// Body layout: x, y, w, h, move type and anchor as 2-byte little-endian values, a 4-byte
		// duration in the units used by moveTheoraVideoIntep, then 4 skipped bytes, 20 bytes in
		// all.
		log.entry("theoraVideoMoveSize");
		byte[] twoBytes = new byte[2];
		byte[] fourBytes = new byte[4];

		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		xForMoveResize = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		yForMoveResize = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		wForMoveResize = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		hForMoveResize = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		// A zero width or height is filled in from the current aspect before the move type is
		// read, so every motion type sees a full rectangle.
		impostaWHPanelResize();

		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		panelMoveType = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		panelMoveAnchor = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
		panelMoveTime = PacketUtil.fourBytesToInt_LE(fourBytes);
		indexDataPacket += 4;

		indexDataPacket += 4;

		if (dataStore.isDebug()) {
			dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
					"THEORA MOVESIZE = [" + xForMoveResize + ","
							+ yForMoveResize + "]" + "-[" + wForMoveResize
							+ "," + hForMoveResize + "]");
		}

		// The move runs on its own thread, so the packet reader is not held for the length of an
		// interpolated move.
		TheoraVideoMotion p2 = new TheoraVideoMotion();
		new Thread(p2, "TheoraVideoMotion").start();

		log.exit("theoraVideoMoveSize");
	}

	/**
	 * Legge il pacchetto di mostra/nascondi e lo applica subito o tramite
	 * thread a seconda del tipo.
	 */
	public void theoraVideoShowHide(byte[] dataPacket, int indexDataPacket) {
		// Body layout: 2-byte direction (1 shows, 0 hides), 2-byte type and 4-byte time.
		log.entry("theoraVideoShowHide");
		byte[] twoBytes = new byte[2];
		byte[] fourBytes = new byte[4];

		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		panelShowHideDirection = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		panelShowHideType = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
		panelShowHideTime = PacketUtil.fourBytesToInt_LE(fourBytes);
		indexDataPacket += 4;

		if (dataStore.isDebug()) {
			boolean mostra = panelShowHideDirection == 1;
			dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
					"THEORA SHOWHIDE = [" + Utils.boolToStr(mostra) + "]");
		}

		// DataStore's positions flag is cleared here and set again by theoraVideoDecorator.
		dataStore.setPositions(false);

		// Type 0 is applied synchronously on the packet thread; any other type goes through
		// TheoraVideoShowHide, which fades for type 1 and changes nothing for other values.
		if (panelShowHideType == 0) {
			directShowHideAdesso();
		} else {
			TheoraVideoShowHide p3 = new TheoraVideoShowHide();
			new Thread(p3, "TheoraVideoShowHide").start();
		}

		log.exit("theoraVideoShowHide");
	}

	/**
	 * Legge il pacchetto con ombra, cornice e titolo e lo applica al
	 * pannello.
	 */
	public void theoraVideoDecorator(byte[] dataPacket, int indexDataPacket) {
		// Body layout: 2-byte shadow, 2-byte frame thickness, 4-byte frame colour, 2-byte caption
		// size, 2-byte title length T and T title bytes.
		byte[] twoBytes = new byte[2];
		byte[] fourBytes = new byte[4];

		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		panelShadow = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		panelFrame = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
		panelFrameColor = PacketUtil.fourBytesToInt_LE(fourBytes);
		indexDataPacket += 4;

		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		captionSize = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int lenStringTitolo = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		byte[] titleBytes = new byte[lenStringTitolo];
		System.arraycopy(dataPacket, indexDataPacket, titleBytes, 0,
				lenStringTitolo);
		// The bytes are decoded with the platform default charset, as new String(byte[]) does.
		String title = new String(titleBytes);
		indexDataPacket += lenStringTitolo;

		// Thicknesses go to DataStore as well as to the panel, which then reloads its bounds with
		// the new decorations.
		dataStore.setFrameThicknessTheora(panelFrame);
		dataStore.setShadowThicknessTheora(panelShadow);
		dataStore.setCaptionSizeTheora(captionSize);

		theoraPanel.setFrameColor(panelFrameColor);
		theoraPanel.setFrameThickness(panelFrame);
		theoraPanel.setShadowThickness(panelShadow);
		theoraPanel.setTitleParameters(captionSize, title);

		if (dataStore.isDebug()) {
			dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
					"THEORA DECORATOR: caption=[" + captionSize
							+ "] shadow=[" + panelShadow + "] frame=["
							+ panelFrame + "]");
		}

		theoraPanel.reloadBoundsPanel();
		dataStore.setPositions(true);
	}

	/**
	 * Se larghezza o altezza di destinazione sono 0, le ricava mantenendo le
	 * proporzioni del video corrente.
	 */
	private void impostaWHPanelResize() {
		// Uses the current wVideo and hVideo, which may already be stretched, as the aspect
		// source. For example, target h=120 over a 320x240 rectangle gives ratio 0.5 and w=160; if
		// both w and h are 0, w stays 0 and h is left at 0.
		log.entry("impostaWHPanelResize");
		if (wForMoveResize == 0) {
			float ratio = (float) hForMoveResize / hVideo;
			wForMoveResize = (int) Math.floor(wVideo * ratio);
		} else if (hForMoveResize == 0) {
			float ratio = (float) wForMoveResize / wVideo;
			hForMoveResize = (int) Math.floor(hVideo * ratio);
		}
		log.exit("impostaWHPanelResize");
	}

	/**
	 * Thread per lo spostamento del pannello
	 */
	private class TheoraVideoMotion implements Runnable {

		public void run() {
			// Dispatches on panelMoveType: 0 places directly, 1 interpolates, 2 centres and 3
			// anchors; any other value does nothing.
			switch (panelMoveType) {

			case 1:
				moveTheoraVideoIntep();
				break;

			case 0:
				if (dataStore.isDebug()) {
					dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
							"ESEGUI TheoraVideoMotion = [" + xForMoveResize
									+ "," + yForMoveResize + "]" + "-["
									+ wForMoveResize + "," + hForMoveResize
									+ "]");
				}
				// Controlla se invece si tratta di un RESIZE
				if (xForMoveResize == -1 && yForMoveResize == -1
						&& wForMoveResize == -1 && hForMoveResize == -1) {
					// No move/size packet has been read yet, so the current rectangle is taken as
					// unstretched and then mapped to screen values through DataStore.
					xVideoOrig = xVideo;
					yVideoOrig = yVideo;
					wVideoOrig = wVideo;
					hVideoOrig = hVideo;

					int type = Constants.C_TYPE_THEORACONN;

					// calcolo coordinate con lo stretch
					int x = dataStore.getXByType(type, (int) (xVideo
							* desktopStretchRatio));
					int y = dataStore.getYByType(type, (int) (yVideo
							* desktopStretchRatio));
					int h = dataStore.getHeightByType(type, wVideo, hVideo,
							(int) (hVideo * desktopStretchRatio));
					int w = dataStore.getWidthByLungByType(type, wVideo,
							hVideo, (int) (wVideo * desktopStretchRatio));

					xVideo = x;
					yVideo = y;
					wVideo = w;
					hVideo = h;

					dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
							"Theora (stretch, se c'\u00ef\u00bf\u00bd) = [" + xVideo + ","
									+ yVideo + "]-[" + wVideo + "," + hVideo
									+ "]");
				} else {
					// Otherwise the move/size target becomes the unstretched rectangle and is
					// multiplied by the ratio, for example x=100 with ratio 1.5 gives 150.
					xVideoOrig = xForMoveResize;
					yVideoOrig = yForMoveResize;
					wVideoOrig = wForMoveResize;
					hVideoOrig = hForMoveResize;

					// calcolo coordinate con lo stretch
					xVideo = (int) (xForMoveResize * desktopStretchRatio);
					yVideo = (int) (yForMoveResize * desktopStretchRatio);
					wVideo = (int) (wForMoveResize * desktopStretchRatio);
					hVideo = (int) (hForMoveResize * desktopStretchRatio);

					dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
							"TheoraVideoMotion (con stretch) = [" + xVideo
									+ "," + yVideo + "]" + "-[" + wVideo + ","
									+ hVideo + "]");

				}

				// Cleared before placement; moveTheoraVideoDirect may then block until
				// setIniziamoOra is called.
				dataStore.setPositions(false);

				moveTheoraVideoDirect();
				break;
			case 2:
				moveTheoraVideoCenter();
				break;
			case 3:
				moveTheoraVideoAnchor();
				break;
			}
		}

		private void moveTheoraVideoDirect() {

			if (dataStore.isDebug())
				log.debug("moveTheoraVideoDirect");

			// Polls every 20 ms; if setIniziamoOra is never called, this thread does not finish.
			while (iniziamoora == false) {
				Utils.faisleep(20);
			}

			reimpostaPannelli();
		}

		private void moveTheoraVideoIntep() {

			// In double view interpolated moves are ignored; the centre and anchor moves check the
			// same condition.
			if (dataStore.isDoubleView())
				return;

			if (dataStore.isDebug())
				log.debug("moveTheoraVideoIntep");

			// commentare in produzione
			if (dataStore.isDebug()) {
				dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
						"ESEGUI moveTheoraVideoIntep = [" + xForMoveResize
								+ "," + yForMoveResize + "]" + "-["
								+ wForMoveResize + "," + hForMoveResize + "]");
			}

			// The start values are captured once, so each step interpolates from the same origin
			// even though xVideo..hVideo change inside the loop.
			int minX = xVideo;
			int minY = yVideo;
			int minW = wVideo;
			int minH = hVideo;

			// One step per 15 units of duration, by integer division: 1000 gives 66 steps with a
			// sleep of 1000/66 = 15 each, while anything under 15 gives 0 steps and the assignment
			// after the loop jumps straight to the target.
			int nStepsMotion = (panelMoveTime / 15);
			if (nStepsMotion > 0) {

				long sleepTime = (panelMoveTime / nStepsMotion);

				for (int i = 0; i < nStepsMotion; i++) {
					// Calcola deltaX, deltaY, deltaW, deltaH
					float delta = (float) (i + 1) / (float) nStepsMotion;

					// Step i uses the fraction (i+1)/n, so the last step lands on the target; for
					// example moving x from 0 to 100 in 66 steps, step 0 gives (int)(100/66) = 1.
					// Targets here are used as given, without the ratio that type 0 applies.
					int deltaX = (int) (minX + (xForMoveResize - minX) * delta);

					int deltaY = (int) (minY + (yForMoveResize - minY) * delta);

					int deltaW = (int) (minW + (wForMoveResize - minW) * delta);

					int deltaH = (int) (minH + (hForMoveResize - minH) * delta);

					xVideo = deltaX;
					yVideo = deltaY;
					wVideo = deltaW;
					hVideo = deltaH;

					Utils.faisleep(sleepTime);

					reimpostaPannelli();

				}

			}

			// Sistemo definitivamente le coordinate, dato che con l'algoritmo
			// precedente le posizioni NON corrispondono
			xVideo = xForMoveResize;
			yVideo = yForMoveResize;
			wVideo = wForMoveResize;
			hVideo = hForMoveResize;

			// The target also becomes the unstretched rectangle, so later repositioning through
			// reimpostaPannelli starts from it.
			xVideoOrig = xVideo;
			yVideoOrig = yVideo;
			wVideoOrig = wVideo;
			hVideoOrig = hVideo;

			reimpostaPannelli();
		}

		private void moveTheoraVideoCenter() {

			if (dataStore.isDoubleView())
				return;

			if (dataStore.isDebug())
				log.debug("moveTheoraVideoCenter");

			// commentare in produzione
			if (dataStore.isDebug()) {
				dataStore
						.getVideoliveNew()
						.debug_addpacketMsgReadLog("ESEGUI moveTheoraVideoCenter");
			}

			// DIMENSIONE PANNELLO
			int wVideoApp = (isScreenRef) ? theoraFrame.getFrameWidth()
					: theoraPanel.getWidth();
			int hVideoApp = (isScreenRef) ? theoraFrame.getFrameHeight()
					: theoraPanel.getHeight();

			// Centres inside the stretched video area, using the frame's size for a screen
			// reference and the panel's otherwise: x = ((resWidth + 2) - targetWidth) / 2, for
			// example 800 and 300 give 251; y uses +1 instead of +2. Only the location changes,
			// not the size.
			xVideo = (((int) (dataStore
					.getStretchedVideoResWidth(Constants.C_TYPE_THEORACONN) + 2) - wVideoApp) / 2);
			yVideo = (((int) (dataStore
					.getStretchedVideoResHeight(Constants.C_TYPE_THEORACONN) + 1) - hVideoApp) / 2);

			xVideoOrig = xVideo;
			yVideoOrig = yVideo;

			// Both frame and panel are moved, whichever of them is the visible target.
			theoraFrame.setFrameLocation(
					(int) Math.floor(xVideo * desktopStretchRatio),
					(int) Math.floor(yVideo * desktopStretchRatio));
			theoraPanel.setLocation(
					(int) Math.floor(xVideo * desktopStretchRatio),
					(int) Math.floor(yVideo * desktopStretchRatio));
		}

		private void moveTheoraVideoAnchor() {

			if (dataStore.isDoubleView())
				return;

			if (dataStore.isDebug())
				log.debug("moveTheoraVideoAnchor");

			// commentare in produzione
			if (dataStore.isDebug()) {
				dataStore
						.getVideoliveNew()
						.debug_addpacketMsgReadLog("ESEGUI moveTheoraVideoAnchor");
			}

			// Interrompi subito mostra/nascondi sulla cornice e cancella l'area
			// dell'overlap
			theoraPanel.setVisible(false);
			theoraFrame.showFrame(false);

			// Set anchor
			int hAlign = panelMoveAnchor & 7;
			// Anchor bits: the low three bits give hAlign, bits 8, 16 and 32 give vAlign, bit 256
			// means percentage offsets, and only 64 without 128 selects the screen frame. For
			// example 64|16|2 = 82 gives hAlign 2, vAlign 16, a screen reference and no
			// percentage.
			int vAlign = panelMoveAnchor & (8 | 16 | 32);
			boolean isInPerc = (panelMoveAnchor & 256) == 256;
			isScreenRef = (panelMoveAnchor & (128 | 64)) == 64;
			theoraFrame.updateBackground();
			reimpostaPannelli(); // the frame takes its size before the anchor reads it

			setAnchorCoord(isInPerc, hAlign, vAlign);

			// Only the chosen target is shown again; the other stays hidden.
			if (isScreenRef)
				theoraFrame.showFrame(true);
			else
				theoraPanel.setVisible(true);

		}

		private void setAnchorCoord(boolean isInPerc, int hAlign, int vAlign) {

			if (dataStore.isDoubleView())
				return;

			log.entry("setAnchorCoord");
			// ============================
			// dimensioni dello schermo e dell'area video
			Dimension screenDim = Toolkit.getDefaultToolkit()
					.getScreenSize();

			// Percent deltas scale the move/size x and y by the screen size or by the stretched
			// video area, for example 10 on a 1920-pixel-wide screen gives 192.
			Dimension appletDim = new Dimension(
					dataStore.getStretchedVideoResWidth(Constants.C_TYPE_THEORACONN),
					dataStore.getStretchedVideoResHeight(Constants.C_TYPE_THEORACONN));
			// ============================
			int screenDeltaX = (int) Math.floor((float) screenDim.width
					* ((float) xForMoveResize / (float) 100));
			int appletDeltaX = (int) Math.floor((float) appletDim.width
					* ((float) xForMoveResize / (float) 100));
			int screenDeltaY = (int) Math.floor((float) screenDim.height
					* ((float) yForMoveResize / (float) 100));
			int appletDeltaY = (int) Math.floor((float) appletDim.height
					* ((float) yForMoveResize / (float) 100));
			// ============================

			switch (hAlign) {
			// hAlign 2 puts the right edge on the reference's right edge, for example 1920 - 400 =
			// 1520, then adds the delta in percentage mode; hAlign 4 adds the delta to the current
			// x in percentage mode or centres otherwise; any other value keeps x unchanged.
			case 2:
				if (isScreenRef) {
					xVideo = screenDim.width - theoraFrame.getFrameWidth();
					if (isInPerc)
						xVideo += screenDeltaX;
				} else {
					xVideo = appletDim.width - theoraPanel.getWidth();
					if (isInPerc)
						xVideo += appletDeltaX;
				}
				xVideoOrig = xVideo;
				break;
			case 4:
				if (isScreenRef) {
					if (isInPerc)
						xVideo = theoraFrame.getFrameX() + screenDeltaX;
					else
						xVideo = (screenDim.width - theoraFrame
								.getFrameWidth()) / 2;
				} else {
					if (isInPerc)
						xVideo = theoraPanel.getX() + appletDeltaX;
					else
						xVideo = (appletDim.width - theoraPanel.getWidth()) / 2;
				}
				xVideoOrig = xVideo;
				break;
			}

			switch (vAlign) {
			// The vertical rules mirror the horizontal ones, with 16 for the bottom edge and 32
			// for offset or centre.
			case 16:
				if (isScreenRef) {
					yVideo = screenDim.height - theoraFrame.getFrameHeight();
					if (isInPerc)
						yVideo += screenDeltaY;
				} else {
					yVideo = appletDim.height - theoraPanel.getHeight();
					if (isInPerc)
						yVideo += appletDeltaY;
				}
				yVideoOrig = yVideo;
				break;
			case 32:
				if (isScreenRef) {
					if (isInPerc)
						yVideo = theoraFrame.getFrameY() + screenDeltaY;
					else
						yVideo = (screenDim.height - theoraFrame
								.getFrameHeight()) / 2;
				} else {
					if (isInPerc)
						yVideo = theoraPanel.getY() + appletDeltaY;
					else
						yVideo = (appletDim.height - theoraPanel.getHeight()) / 2;
				}
				yVideoOrig = yVideo;
				break;
			}

			// xVideoOrig and yVideoOrig were set to the same values, and reimpostaPannelli
			// positions the target from those.
			reimpostaPannelli();

			log.exit("setAnchorCoord");
		}
	}

	private void directShowHideAdesso() {

		log.entry("directShowHideAdesso");

		// Runs on the packet thread. In double view a hide request is dropped, and while
		// isAttivatoFalsaPartenzaOrInizio(false) is true the target is moved to 3000,3000 before
		// its visibility changes.
		boolean mostra = panelShowHideDirection == 1;

		if (dataStore.isDoubleView() && mostra == false) {
			return;
		}

		// commentare in produzione
		if (dataStore.isDebug()) {
			dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
					"ESEGUI directShowHideAdesso = " + Utils.boolToStr(mostra));
		}

		if (isScreenRef) {
			if (dataStore.getVideoliveNew().isAttivatoFalsaPartenzaOrInizio(
					false))
				theoraFrame.setLocation(3000, 3000);
			theoraFrame.showFrame(mostra);
		} else {
			if (dataStore.getVideoliveNew().isAttivatoFalsaPartenzaOrInizio(
					false))
				theoraPanel.setLocation(3000, 3000);
			theoraPanel.setVisible(mostra);
		}
		log.exit("directShowHideAdesso");
	}

	/**
	 * Thread per mostrare/nascondere il pannello
	 */
	private class TheoraVideoShowHide implements Runnable {

		public void run() {

			log.entry("TheoraVideoShowHide - run");

			// Type 0 switches at once and type 1 fades over about a second; any other type, or a
			// direction other than 0 and 1, leaves visibility unchanged.
			if (panelShowHideType == 0) {
				directShowHide();
			} else if (panelShowHideType == 1) {
				if (panelShowHideDirection == 1)
					fadeToShow();
				else if (panelShowHideDirection == 0)
					fadeToHide();
			}
			log.exit("TheoraVideoShowHide - run");
		}

		private void directShowHide() {
			boolean visibile = (panelShowHideDirection == 1);

			if (dataStore.isDoubleView() && visibile == false) {
				return;
			}

			// commentare in produzione
			if (dataStore.isDebug()) {
				dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
						"ESEGUI directShowHide = "
								+ Utils.boolToStr(visibile));
			}

			log.entry("directShowHide " + visibile);

			// The frame is shown only when visibile is true and the check returns false, while the
			// panel is shown when either is true; here the check receives true, unlike in
			// directShowHideAdesso.
			if (isScreenRef) {
				theoraFrame.showFrame(visibile
						&& !dataStore.getVideoliveNew()
								.isAttivatoFalsaPartenzaOrInizio(true));
			} else {
				theoraPanel.setVisible(visibile
						|| dataStore.getVideoliveNew()
								.isAttivatoFalsaPartenzaOrInizio(true));
			}

			log.exit("directShowHide");
		}

		synchronized private void fadeToShow() {

			if (dataStore.isDoubleView()) {
				return;
			}

			if (dataStore.isDebug()) {
				dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
						"ESEGUI fadeToShow");
			}

			log.entry("fadeToShow");
			// Ten steps of 100 ms: alpha goes from 0 to 0.1*i + 0.1 and ends at 1.0 when i is 9;
			// the target is made visible at alpha 0 before the loop starts.
			float alphaPerc = 0.1f;

			if (isScreenRef) {
				theoraFrame.setAlphaPerc(0);
				theoraFrame.repaint();
				theoraFrame.setVisible(true);
				for (int i = 0; i < 10; i++) {
					theoraFrame.setAlphaPerc(alphaPerc * i + alphaPerc);
					theoraFrame.repaint();
					// An interrupt is ignored and the fade keeps going.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
			} else {
				theoraPanel.setAlphaPerc(0);
				theoraPanel.repaint();
				theoraPanel.setVisible(true);
				for (int i = 0; i < 10; i++) {
					getTheoraPanel().setAlphaPerc(alphaPerc * i + alphaPerc);
					getTheoraPanel().repaint();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
			}
			log.exit("fadeToShow");
		}

		synchronized private void fadeToHide() {

			if (dataStore.isDoubleView()) {
				return;
			}

			log.entry("fadeToHide");

			if (dataStore.isDebug()) {
				dataStore.getVideoliveNew().debug_addpacketMsgReadLog(
						"ESEGUI fadeToHide");
			}

			// Alpha falls as 1 - 0.1*i, from 1.0 to 0.1 at i = 9, and then the target is hidden
			// instead of being drawn at 0.
			float alphaPerc = 0.1f;

			if (isScreenRef) {
				for (int i = 0; i < 10; i++) {
					theoraFrame.setAlphaPerc(1 - (alphaPerc * i));
					theoraFrame.repaint();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
				theoraFrame.setVisible(false);
			} else {
				for (int i = 0; i < 10; i++) {
					theoraPanel.setAlphaPerc(1 - (alphaPerc * i));
					theoraPanel.repaint();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
				theoraPanel.setVisible(false);
			}
			log.exit("fadeToHide");
		}

	}

	static int n = 0;

	/**
	 * Esegue il repaint del pannello video di Theora usando il pannello o la
	 * cornice a seconda di isScreenRef.<br>
	 * Questa funzione imposta/ridimensiona la BufferedImage in memoria: NON
	 * modifica posizione o dimensioni del pannello, ma esegue il repaint grafico
	 * preceduto dal rescaling dell'immagine se necessario.<br>
	 */
	public void faiRepaintTheora() {

		// Each guard returns silently: drawing disabled, no rectangle (only when both w and h are
		// 0), gate closed, or no frame grabbed yet.
		if (ignoreDraw == true)
			return;

		if (wVideo == 0 && hVideo == 0)
			return;

		if (iniziamoora == false)
			return;

		if (pixGrab == null)
			return;

		boolean isStretchable = (isScreenRef) ? theoraFrame.isStretchable()
				: theoraPanel.isStretchable();

		try {
			BufferedImage imageNew = null;
			if (width == 0 || height == 0) {
				return;
			}
			// A new ARGB image is built on every call, and setRGB copies the grabber's alpha
			// pixels into it, so the image holds its own copy.
			BufferedImage image = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_ARGB);

			if (pixGrab == null || image == null
					|| pixGrab.getAlphaPixels() == null) {
				return;
			}
			image.setRGB(0, 0, width, height, pixGrab.getAlphaPixels(), 0,
					width);

			double xRatio = 0;
			double yRatio = 0;

			// The ratios map the decoded size to the drawn size. Double view uses Orig times the
			// ratio when the target is stretchable; resizable mode divides by getStretchPanelAdd,
			// for example 320/320*1.5/1.0 = 1.5; otherwise the current rectangle is used directly,
			// for example 640/320 = 2.0.
			if (dataStore.isDoubleView()) {
				xRatio = (double) wVideoOrig
						/ (double) width
						* (isStretchable ? desktopStretchRatio : 1);
				yRatio = (double) hVideoOrig
						/ (double) height
						* (isStretchable ? desktopStretchRatio : 1);
			} else {
				if (dataStore.isResizable()) {
					xRatio = (double) wVideoOrig / (double) width
							* desktopStretchRatio
							/ dataStore.getStretchPanelAdd();
					yRatio = (double) hVideoOrig / (double) height
							* desktopStretchRatio
							/ dataStore.getStretchPanelAdd();
				} else {
					xRatio = (double) wVideo / (double) width;
					yRatio = (double) hVideo / (double) height;
				}
			}

			// With a ratio of exactly 1 on both axes the decoded image is painted as is, and so it
			// is for any zoom type other than 0.
			if (xRatio != 1 || yRatio != 1) {

				if (dataStore.isDebug()) {
					log.debug("RATIO = [" + xRatio + "," + yRatio + "] - ["
							+ "w:" + wVideo + "," + hVideo
							+ "]  desktopStretchRatio = " + desktopStretchRatio);
				}

				// Semplice SCALE
				if (dataStore.getZoomType() == 0) {

					// The scaled image size follows the same mode as the ratios: Orig times the
					// ratio in double view or resizable mode, and the current rectangle otherwise.
					if ((dataStore.isDoubleView() || dataStore.isResizable())) {
						imageNew = new BufferedImage(
								(int) (wVideoOrig * desktopStretchRatio),
								(int) (hVideoOrig * desktopStretchRatio),
								BufferedImage.TYPE_INT_ARGB);
					} else {
						imageNew = new BufferedImage(wVideo, hVideo,
								BufferedImage.TYPE_INT_ARGB);
					}
					Graphics g = imageNew.getGraphics();

					AffineTransform affTransform = AffineTransform
							.getTranslateInstance(0.0, 0.0);

					// Scale only, with no offset; nearest-neighbour interpolation keeps each
					// source pixel as a solid block.
					affTransform.scale(xRatio, yRatio);

					((Graphics2D) g).setRenderingHint(
							RenderingHints.KEY_INTERPOLATION,
							RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

					((Graphics2D) g).drawRenderedImage(image,
							affTransform);
					g.dispose();
				}
			}

			if (imageNew == null) {
				if (isScreenRef)
					theoraFrame.setImage(image);
				else
					theoraPanel.setImage(image);
			} else {
				if (isScreenRef)
					theoraFrame.setImage(imageNew);
				else
					theoraPanel.setImage(imageNew);
			}

		} catch (Exception e) {
			// Errors are logged and swallowed, so one bad frame does not stop the packet loop.
			log.error("ERRORE VIDEO: updateTheoraVideo");
			e.printStackTrace();
		}
	}

	/**
	 * Aggiorna il buffer YUVMask a partire dal chromakeyStream decoder
	 */
	private void prepareYUVMask() {
		// Element order in the vector is data, start offset, height, width and stride. A null
		// table means the mask decoder has no plane yet, and YUVMask keeps its previous content.
		Vector<Object> table = ((TheoraDecoder) chromakeyStream.consumer).getYUVMask();
		if (table == null) {
			return;
		}
		// Contenuto: dati, offset iniziale, altezza, larghezza, stride
		short[] data = (short[]) table.elementAt(0);
		int ptr = ((Integer) table.elementAt(1)).intValue();
		int y_height = ((Integer) table.elementAt(2)).intValue();
		int y_width = ((Integer) table.elementAt(3)).intValue();
		int y_stride = ((Integer) table.elementAt(4)).intValue();
		// Copies y_height rows of y_width values and drops the stride padding; for example width
		// 320 and stride 352 reads rows at ptr, ptr+352 and so on, and writes them at 0, 320 and
		// so on. YUVMask must hold at least y_height*y_width values.
		for (int index = 0; index < y_height; index++) {
			System.arraycopy(data, ptr, YUVMask, index * y_width, y_width);
			ptr += y_stride;
		}
	}

	/**
	 * Bottoniera di comandi di testing di movimentazione su cornice
	 */
	private class Bottoniera extends JFrame implements ActionListener {

		private JButton directShow, directHide, fadeShow, fadeHide, directMove,
				rectMove, addFrame, removeFrame, addShadow, removeShadow;

		private int prova1;

		public Bottoniera(String title) {
			setTitle(title);
		}

		public void init() {
			Container pane = getContentPane();
			pane.setLayout(null);

			directShow = new JButton("Mostra subito");
			directShow.setBounds(0, 0, 200, 20);
			directShow.setActionCommand("directshow");
			directShow.addActionListener(this);
			pane.add(directShow);

			directHide = new JButton("Nascondi subito");
			directHide.setBounds(0, 20, 200, 20);
			directHide.setActionCommand("directhide");
			directHide.addActionListener(this);
			pane.add(directHide);

			fadeShow = new JButton("Mostra con effetto");
			fadeShow.setBounds(200, 0, 200, 20);
			fadeShow.setActionCommand("fadeshow");
			fadeShow.addActionListener(this);
			pane.add(fadeShow);

			fadeHide = new JButton("Nascondi con effetto");
			fadeHide.setBounds(200, 20, 200, 20);
			fadeHide.setActionCommand("fadehide");
			fadeHide.addActionListener(this);
			pane.add(fadeHide);

			directMove = new JButton("Sposta subito");
			directMove.setBounds(400, 0, 200, 20);
			directMove.setActionCommand("directmove");
			directMove.addActionListener(this);
			pane.add(directMove);

			rectMove = new JButton("Sposta con effetto");
			rectMove.setBounds(400, 20, 200, 20);
			rectMove.setActionCommand("rectmove");
			rectMove.addActionListener(this);
			pane.add(rectMove);

			addFrame = new JButton("Con cornice");
			addFrame.setBounds(600, 0, 200, 20);
			addFrame.setActionCommand("addframe");
			addFrame.addActionListener(this);
			pane.add(addFrame);

			removeFrame = new JButton("Senza cornice");
			removeFrame.setBounds(600, 20, 200, 20);
			removeFrame.setActionCommand("removeframe");
			removeFrame.addActionListener(this);
			pane.add(removeFrame);

			addShadow = new JButton("Con ombra");
			addShadow.setBounds(800, 0, 200, 20);
			addShadow.setActionCommand("addshadow");
			addShadow.addActionListener(this);
			pane.add(addShadow);

			removeShadow = new JButton("Senza ombra");
			removeShadow.setBounds(800, 20, 200, 20);
			removeShadow.setActionCommand("removeshadow");
			removeShadow.addActionListener(this);
			pane.add(removeShadow);

			setBounds(100, 800, 1010, 80);
			setVisible(true);
		}

		public void actionPerformed(ActionEvent ev) {
			String action = ev.getActionCommand();

			if (action.equals("directshow")) {
				panelShowHideType = 0;
				panelShowHideDirection = 1;

				TheoraVideoShowHide p2 = new TheoraVideoShowHide();
				new Thread(p2).start();
			} else if (action.equals("directhide")) {
				panelShowHideType = 0;
				panelShowHideDirection = 0;

				TheoraVideoShowHide p2 = new TheoraVideoShowHide();
				new Thread(p2).start();
			} else if (action.equals("fadeshow")) {
				panelShowHideType = 1;
				panelShowHideDirection = 1;

				TheoraVideoShowHide p2 = new TheoraVideoShowHide();
				new Thread(p2).start();
			} else if (action.equals("fadehide")) {
				panelShowHideType = 1;
				panelShowHideDirection = 0;

				TheoraVideoShowHide p2 = new TheoraVideoShowHide();
				new Thread(p2).start();
			} else if (action.equals("directmove")) {

				panelMoveType = 0;

				xVideo = (int) Math.floor((Math.random() * getTheoraPanel()
						.getParent().getWidth()));
				wVideo = (int) Math.floor((Math.random() * getTheoraPanel()
						.getParent().getWidth()));
				yVideo = (int) Math.floor((Math.random() * getTheoraPanel()
						.getParent().getHeight()));
				hVideo = (int) Math.floor((Math.random() * getTheoraPanel()
						.getParent().getHeight()));

				xVideoOrig = xVideo;
				yVideoOrig = yVideo;
				wVideoOrig = wVideo;
				hVideoOrig = hVideo;

				TheoraVideoMotion p2 = new TheoraVideoMotion();
				new Thread(p2).start();
			} else if (action.equals("rectmove")) {
				panelMoveType = 1;

				if (prova1 == 0) {
					xForMoveResize = 50;
					yForMoveResize = 50;
					wForMoveResize = 200;
					hForMoveResize = 200;
					prova1 = 1;
				} else {
					xForMoveResize = 50;
					yForMoveResize = 50;
					wForMoveResize = 300;
					hForMoveResize = 300;
					prova1 = 0;
				}

				panelMoveTime = 1000;

				TheoraVideoMotion p2 = new TheoraVideoMotion();
				new Thread(p2).start();
			} else if (action.equals("addframe")) {
				getTheoraPanel().setFrameColor(Color.ORANGE.getRGB());
				getTheoraPanel().setFrameThickness(4);

				getTheoraPanel().repaint();

			} else if (action.equals("removeframe")) {
				getTheoraPanel().setFrameThickness(0);

				getTheoraPanel().repaint();
			} else if (action.equals("addshadow")) {
				getTheoraPanel().setShadowThickness(10);
				getTheoraPanel().repaint();
			} else if (action.equals("removeshadow")) {
				getTheoraPanel().setShadowThickness(0);
				getTheoraPanel().repaint();
			}
		}

	}

	// ============================================
	// METODI HELPER PER CALCOLO POSIZIONI VIDEO
	// =============================

	private int getXVideo() {

		// Proporzioni interne (passaggio alle dimensioni reali del video)
		double xRatio = (double) wVideo / (double) width * desktopStretchRatio;

		// xRatio is wVideo / width * ratio. Zoom type 2 shifts x by the width minus the scaled
		// width, for example width 320 and xRatio 1.5 give xdiff 320 - 480 = -160, moving the
		// panel 160 pixels right; other zoom types keep xdiff at 0.
		int xdiff = 0;
		if (dataStore.getZoomType() == 2) {
			xdiff = width - (int) (width * xRatio);
		}
		// The result is Orig x times the ratio, floored, plus one, minus xdiff, then mapped
		// through DataStore's getXByType.
		return dataStore
				.getXByType(
						Constants.C_TYPE_THEORACONN,
						1
								+ (int) Math.floor(xVideoOrig
										* desktopStretchRatio) - xdiff);
	}

	private int getYVideo() {

		// Proporzioni interne (passaggio alle dimensioni reali del video)
		double yRatio = (double) hVideo / (double) height * desktopStretchRatio;

		int ydiff = 0;
		// The vertical shift applies for zoom types 1 and 2 and is computed like xdiff in
		// getXVideo.
		if ((dataStore.getZoomType() == 1)
				|| (dataStore.getZoomType() == 2)) {
			ydiff = height - (int) (height * yRatio);
		}
		return dataStore
				.getYByType(
						Constants.C_TYPE_THEORACONN,
						1
								+ (int) Math.floor(yVideoOrig
										* desktopStretchRatio) - ydiff);

	}

	/**
	 * Richiama il calcolo delle dimensioni del pannello Theora in DataStore
	 * (getHeightByType, getWidthByLungByType) e aggiorna desktopStretchRatio.
	 */
	public void updateDimensioni() {
		// Both size calls run with the unstretched rectangle before the ratio is read back, so
		// desktopStretchRatio takes DataStore's value as it stands after them.
		dataStore.getHeightByType(Constants.C_TYPE_THEORACONN, wVideoOrig, hVideoOrig,
				(int) Math.floor(hVideoOrig * desktopStretchRatio));
		dataStore.getWidthByLungByType(Constants.C_TYPE_THEORACONN, wVideoOrig,
				hVideoOrig, (int) Math.floor(wVideoOrig * desktopStretchRatio));

		this.desktopStretchRatio = dataStore
				.getStretchRatioTheoraPrec(Constants.C_TYPE_THEORACONN);
	}

	/**
	 * Ricalcola geometria del pannello sia sul video sia sulla cornice,
	 * usando le posizioni "originali". Poi aggiorna il contenuto grafico.
	 */
	public void reimpostaPannelli() {

		// The size is derived from Orig with the ratio as it was before this call; the ratio is
		// refreshed next, and getXVideo and getYVideo then use the refreshed one.
		widthPanelTh = dataStore.getWidthByLungByType(Constants.C_TYPE_THEORACONN,
				wVideoOrig, hVideoOrig, (int) Math.floor(wVideoOrig
						* desktopStretchRatio));
		heightPanelTh = dataStore.getHeightByType(Constants.C_TYPE_THEORACONN,
				wVideoOrig, hVideoOrig, (int) Math.floor(hVideoOrig
						* desktopStretchRatio));

		desktopStretchRatio = dataStore
				.getStretchRatioTheoraPrec(Constants.C_TYPE_THEORACONN);

		xPanelTh = getXVideo();
		yPanelTh = getYVideo();

		if (isScreenRef) {
			theoraFrame.setBoundsFrame(xPanelTh, yPanelTh, widthPanelTh,
					heightPanelTh);
		} else {
			// While isAttivatoFalsaPartenzaOrInizio(false) is true, the panel keeps its size but
			// is placed at 3000,3000.
			if (dataStore.getVideoliveNew().isAttivatoFalsaPartenzaOrInizio(
					false) == false) {
				theoraPanel.setBoundsPanel(xPanelTh, yPanelTh, widthPanelTh,
						heightPanelTh);
			} else {
				theoraPanel.setBoundsPanel(3000, 3000, widthPanelTh,
						heightPanelTh);
			}
		}

		// The host is repainted and the ratio pushed again before the frame image is rebuilt, so
		// the image is scaled with the same ratio the panel has.
		dataStore.getVideoliveNew().repaint();
		initTheoraParserDimensions();

		if (dataStore.isDebug())
			log.debug("Posizioni THEORA (reimpostaPannelli): x=" + xPanelTh
					+ " ,y=" + yPanelTh + " ,width=" + widthPanelTh
					+ ", height=" + heightPanelTh);

		faiRepaintTheora();
	}

	public void drawBordo(Graphics g) {
		// drawRect covers w+1 by h+1 pixels, so starting one pixel up and left with one extra on
		// each size gives a one-pixel outline just outside the stored bounds.
		g.drawRect(xPanelTh - 1, yPanelTh - 1, widthPanelTh + 1,
				heightPanelTh + 1);
	}

	// =============================
	// GETTERS & SETTERS
	// =============================

	public int getTheoraId() {
		return theoraId;
	}

	public TheoraPanel getTheoraPanel() {
		return theoraPanel;
	}

	public TransparentFrame getTheoraFrame() {
		return theoraFrame;
	}

	/*
	 * HISTORY
	 */
	public void refreshPanelHistoryBlank(TheoraSeekStruct tss) {
		// Hides both targets whatever the struct holds.
		theoraPanel.setVisible(false);
		theoraFrame.setVisible(false);
	}

	/**
	 * Restores the panel for a seek: with no struct it falls back to the default direction from
	 * the header packet, and otherwise the struct supplies position, size, decorations and
	 * direction.
	 */
	public void refreshPanelHistory(TheoraSeekStruct tss, long time) {

		boolean invisibili = false;

		if (tss == null) {
			if (dataStore.isDoubleView() == false) {
				// The default state is shown only when the default direction is 1 and the seek
				// time is not before the header packet; the frame also needs isScreenRef.
				boolean isVisible = panelShowHideDirectionDefault == 1;
				// ALTRIMENTI DEVO RIMETTERE COME ERA PRIMA
				if (time >= panelShowHideDirectionDefaultfromTime && isVisible) {
					theoraPanel.setVisible(isVisible);
					theoraFrame.setVisible(isVisible && isScreenRef);
				} else {
					theoraPanel.setVisible(false);
					theoraFrame.setVisible(false);
				}
			}
			return;
		}

		if (dataStore.isDoubleView() == false) {

			// Both fields are set in the constructor, so outside double view invisibili ends up
			// true and a direction other than 1 hides both targets below.
			if (theoraPanel != null)
				invisibili = true;
			if (theoraFrame != null)
				invisibili = true;

			int x, y, h, w, type;
			type = Constants.C_TYPE_THEORACONN;

			isScreenRef = tss.isScreenRef();

			// Position and size use the struct's unstretched values times the ratio, with the same
			// +1 on x and y as getXVideo; the current wVideo and hVideo go to DataStore as the
			// size reference.
			x = dataStore.getXByType(type,
							1 + (int) (tss.getX() * desktopStretchRatio)); // +1 come getXVideo
			y = dataStore.getYByType(type,
							1 + (int) (tss.getY() * desktopStretchRatio)); // +1 come getYVideo

			h = dataStore
					.getHeightByType(type,
							wVideo,
							hVideo,
							(int) (tss.getH() * desktopStretchRatio));
			w = dataStore
					.getWidthByLungByType(type,
							wVideo,
							hVideo,
							(int) (tss.getW() * desktopStretchRatio));

			if (isScreenRef) {
				theoraFrame.setBoundsFrame(x, y, w, h);
			} else {
				// x,y, w,h vanno impostati sul rettangolo destinazione
				theoraPanel.setFrameColor(tss.getFrameColor());
				// Decorations from the struct are applied only to the panel.
				theoraPanel.setFrameThickness(tss.getFrameThickness());
				theoraPanel.setShadowThickness(tss.getShadowThickness());
				theoraPanel.setTitleParameters(tss.getCaptionSize(),
						tss.getTitle());

				theoraPanel.setBoundsPanel(x, y, w, h);
			}

			// Here the ratio comes from getStretchRatio rather than getStretchRatioTheoraPrec, and
			// Orig then takes the struct's unstretched values mapped by DataStore.
			this.desktopStretchRatio = dataStore.getStretchRatio(type);
			xVideoOrig = dataStore.getXByType(type, tss.getX());
			yVideoOrig = dataStore.getYByType(type, tss.getY());
			hVideoOrig = dataStore.getHeightByType(type, wVideo, hVideo,
					tss.getH());
			wVideoOrig = dataStore.getWidthByLungByType(type, wVideo, hVideo,
					tss.getW());
			// The rectangle now holds the stretched bounds just applied, so the repaint scales the
			// image to them.
			xVideo = x;
			yVideo = y;
			wVideo = w;
			hVideo = h;

			faiRepaintTheora();
		}

		// DEVO FARLO SOLO SE IL PANNELLO POTEVA NON ESSERE LI'
		int direction = tss.getDirection();
		// ----------------------------
		if (invisibili && direction != 1) {
			// Hiding both first means showTheora below shows at most the one target that matches
			// isScreenRef.
			theoraPanel.setVisible(false);
			theoraFrame.setVisible(false);
		}
		// ====================

		// VISIONAMENTO
		showTheora(tss);
	}

	public void showTheora(TheoraSeekStruct tss) {
		// At most one target ends up visible: the other is always hidden, and the chosen one is
		// shown only for direction 1.
		if (isScreenRef) {
			boolean visibile = false;
			if (tss.getDirection() == 1) {
				dataStore.getVideoliveNew().isAttivatoFalsaPartenzaOrInizio(
						true);
				visibile = true;
			}
			theoraPanel.setVisible(false); // come moveTheoraVideoAnchor: o la finestra o il pannello
			theoraFrame.setVisible(visibile);
		} else {
			boolean visibile = false;
			if (tss.getDirection() == 1) {
				dataStore.getVideoliveNew().isAttivatoFalsaPartenzaOrInizio(
						true);
				visibile = true;
			}
			theoraFrame.setVisible(false);
			theoraPanel.setVisible(visibile);
		}
	}

	// =============================
	// PANNELLO
	// =============================
	public void setDesktopStretchRatioTheora(double stretch) {
		log.entry("setDesktopStretchRatio");
		// A zero ratio falls back to DataStore's ratio for this connection type.
		if (stretch == 0) {
			stretch = dataStore.getStretchRatio(Constants.C_TYPE_THEORACONN);
		}
		this.desktopStretchRatio = stretch;

		theoraPanel.setStretchRatioTheora(desktopStretchRatio);
		theoraFrame.setStretchRatioTFrame(desktopStretchRatio);

		// Move type and time are reset to 0, so the next motion thread places directly instead of
		// interpolating.
		this.panelMoveType = 0;
		this.panelMoveTime = 0;

		log.exit("setDesktopStretchRatio");
	}

	public boolean isIgnoreDraw() {
		return ignoreDraw;
	}

	public void setIgnoreDraw(boolean ignoreDraw) {
		this.ignoreDraw = ignoreDraw;
	}

	public boolean isAggiornavideoinit() {
		return aggiornavideoinit;
	}

	public void setAggiornavideoinit(boolean aggiornavideoinit) {
		// Only a change of value is logged and stored; setting the same value again does nothing.
		if (this.aggiornavideoinit != aggiornavideoinit) {
			if (aggiornavideoinit == true) {
				log
						.debug("\u00c2\u00b0\u00c2\u00b0\u00c2\u00b0\u00c2\u00b0 'setAggiornavideoinit' TRUE ");
			} else {
				log
						.debug("\u00c2\u00b0\u00c2\u00b0\u00c2\u00b0\u00c2\u00b0 'setAggiornavideoinit' FALSE ");
			}

			this.aggiornavideoinit = aggiornavideoinit;
		}
	}

	public boolean isAggiornavideo() {
		return aggiornavideo;
	}

	public void setAggiornavideo(boolean aggiornavideo) {
		// The same change-only rule as setAggiornavideoinit applies here.
		if (this.aggiornavideo != aggiornavideo) {
			if (aggiornavideo == true) {
				log.debug("\u00c2\u00b0\u00c2\u00b0\u00c2\u00b0\u00c2\u00b0 DEVI AGGIORNARE IL VIDEO");
			} else {
				log.debug("\u00c2\u00a7\u00c2\u00a7\u00c2\u00a7\u00c2\u00a7 NON DEVI AGGIORNARE IL VIDEO");
			}

			this.aggiornavideo = aggiornavideo;
		}
	}

}
