/*
 * Holds fixed values shared across the program: feature switches, buffer limits and wait times,
 * file names, index keys, view modes with their size ratios, string keys, a font name and a
 * colour. Every member is public static final, so each primitive or String value is a compile-time
 * constant copied into the code that uses it.
 */
package pelnobex;

import java.awt.Color;

public class Cost {
	public final static boolean RALLENTA_SCARICOWEB_PER_PROVE=false;
	public final static boolean SHOW_BOTTONIERA_EFFETTI_VIDEO=false;
	
	public final static int COORX_WEBCAM_NASC=3000;
	public final static int COORY_WEBCAM_NASC=3000;

	
	public final static long MAXDIFFAUDIOPACK=200,OFFSETFINEPLAY=2000;
	public final static long RILANCIA_CONNTIME=20000,RICARICACONN_SENONARRIVAENTRO=10000;
	/**
	 * LEN_HEADER and LEN_PACKETHEADER both equal 12 but are separate constants, so changing one
	 * leaves the other unchanged.
	 */
	public final static int LEN_HEADER=12;
	public final static int LENBUFF_READ=4096;
	
	public final static long SLEEP_CRITICO=20;	
	public final static int BUFF_START_PRECACHING=80;
	public final static int MAX_RECORDBUFF_MASSIMA_PLAYER=200;
	public final static int MAX_RECORDBUFF_MASSIMA_PLAYER_THEORA=2000;
	public final static int MAX_RECORDBUFF_MASSIMA_LIVE=2000;
	public final static int MAX_RECORDBUFF_CRITICA=40;
	public final static int SLEEP_WAIT_READDATA=20;
	public final static int MAX_CONTA_TROPPI_PACCH=60;
	
	
	public final static String NOMEFILE_PACKET ="packet.txt" ;
	public final static String NOMEFILE_PACKET_READ ="packetread.txt" ;
	
	/**
	 * Distinct indices 0 to 4, and each key must stay unique so that it picks out its own entry.
	 */
	public final static int HASH_PARSER_DATA=0;
	public final static int HASH_PARSER_YOFF=1;
	public final static int HASH_PARSER_YHEIGHT=2;
	public final static int HASH_PARSER_YWIDTH=3;
	public final static int HASH_PARSER_YSTRIDE=4;
	
	//chat,audio,video,mouse,theora,videoinviato
	public final static int NUMFLUSSI=6;
	public final static int RAF_SKIP_INIZIALE=6;
	
	public final static int LEN_PACKETHEADER=12;
	
	
	/**
	 * Three distinct codes, 0, 1 and 2.
	 */
	public final static int DATAREAD=0;
	public final static int DATAWRITE=1;
	public final static int DATAELAB=2;
	
	/**
	 * These codes 0 to 2 follow the first three streams in the order given above NUMFLUSSI: chat,
	 * audio and video.
	 */
	public final static int CONNECTION_CHAT=0;
	public final static int CONNECTION_AUDIO=1;
	public final static int CONNECTION_VIDEO=2;
	
	/**
	 * PERC_BIGGER plus PERC_SMALLER is 1.0, and so is twice PERC_EQUAL, so each pair of ratios
	 * adds up to a whole.
	 */
	public final static double PERC_EQUAL=0.5;
	public final static double PERC_BIGGER=0.6;
	public final static double PERC_SMALLER=0.4;
	public final static double PERC_FULL_SCREEN=1;
	public final static double PERC_FULL_SCREEN_VIDEO=1;
	public final static double PERC_SMALL_WINDOW_THEORA=0.3;
	public final static double PERC_SMALL_WINDOW_VIDEO=0.3;
	public final static double COORX_SMALL_WINDOW=20;
	public final static double COORY_SMALL_WINDOW=20;
	public final static double PERC_HIDE=0.15;
	public final static int COORD_FUORI_SCHERMO=100;
	/**
	 * View modes are the distinct codes 0 to 4.
	 */
	public final static int VIEW_NORMALE=0;
	public final static int VIEW_SEPARATE=1;
	public final static int VIEW_BIGGER=2;
	public final static int VIEW_FULL_SCREEN=3;
	public final static int VIEW_FULL_SCREEN_AND_SMALL=4;
	public final static int IMGARROW_COORX=2,IMGARROW_COORY=2;
	
	
	public final static int MV_MARGINEX_SIN=4,MV_MARGINEX_TOP=4,MV_MARGINEX_BOTTOM=4,MV_MARGINEX_CEN=0;
	
	/**
	 * The five two-letter keys are all different from one another.
	 */
	public final static String EXTRAINFO_TIPOPRESENTAZIONE="TP";
	public final static String EXTRAINFO_WINDOW_PRINC="WP";
	public final static String EXTRAINFO_DOMANDE_PRESENTI="QN";
	public final static String EXTRAINFO_DOMANDE_DEVE_RISPONDERE = "QR";
	public final static String EXTRAINFO_DOMANDE_INVIAALSERVER = "QS";
	
	public final static String FONTNAME_STD="Arial";
	/**
	 * The RGB components are 74, 77 and 60. java.awt.Color is immutable, so this single shared
	 * instance cannot be altered.
	 */
	public final static Color COLOR_FRAMETP=new Color(74,77,60);
	
	/**
	 * At two bytes per sample, a buffer of LENBUFF_READ bytes (4096) holds 2048 samples.
	 */
	public final static int DIMENS_BYTE_SAMPLE=2;
	
	/**
	 * Negative one million, far outside the range of the other timing values here, such as
	 * MAXDIFFAUDIOPACK at 200.
	 */
	public final static long DIFFAUDIO_NOTSET=-1000000;
	
	
}
