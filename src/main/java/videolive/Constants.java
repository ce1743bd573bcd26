/*
 * Holds the player's shared settings as class fields. These include timing values, integer codes
 * for states, panels, anchors, connections, notifications, errors and message keys, and the
 * fragments that make up server queries. They also cover packet header tags, applet parameter and
 * command attribute names, and a few colors, fonts and images. Other classes read these fields
 * directly. The int, long, float, boolean and String fields are compile-time constants that javac
 * copies into each class that reads them, so changing a value needs a rebuild of every reader. The
 * Color, Font, Image, ImageIcon and byte array fields are built when the class is initialized, and
 * that step loads images through VideoliveUtil.
 */
package videolive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * There is no declared constructor, so Java supplies a public no-argument one, and the class is
 * not final. Every field is public static final and none is an instance field, so an instance
 * carries nothing.
 */
public class Constants {

	/**
	 * Typed long, unlike most of its neighbours. Its 5000 equals CHECK_RITARDO_SINC_AUDIO_VIDEO
	 * and MILLISECONDI_MAX_WAIT, but each is a separate constant, so changing one leaves the
	 * others as they are.
	 */
	public final static long   OFFSET_BUFFER_TIME = 5000;
	public final static int    CHECK_RITARDO_SINC_AUDIO_VIDEO = 5000;
	public final static int    RIALLINEA_SE_RITARDO_DI_MS = 400;
	
	public final static float  DEFAULT_AUDIOVOLUME = 0.7f;			// Volume di default
	public final static Color  DARK                = new Color (11, 12, 20); // Colore per lo sfondo di alcune scritte
	public final static Color  LIGHT               = new Color (255, 255, 220); // Colore delle scritte in formato light
	/**
	 * TEXTCOLOR is Color.DARK_GRAY, which is 64,64,64. TEXT_COLOR near the end of the class is
	 * 60,60,60. The two names differ only by an underscore, so mixing them up still compiles and
	 * gives an almost identical gray.
	 */
	public final static Color  TEXTCOLOR           = Color.DARK_GRAY;  // colore scritte panel

	/**
	 * Both minimum gaps are 4000 ms, or 4 s. They are separate constants, so tuning the speaker
	 * pause leaves the seek spacing unchanged.
	 */
	public final static int    MINSPEAKERPAUSETIME_MSEC_PLAYER = 4000;  // necessario spazio minimo da un parlato e l'altro
	public final static int    MINSEEKWAITTIME_MSEC_PLAYER = 4000;  // Devono passare almeno MINSEEKWAITTIME_MSEC_PLAYER per
									// poter fere un altro seek

	public final static int    MINPRECACHINGTIME_SEC_PLAYER = 60;  // quantita' in seondi per pre-caching dei pacchetti
	public final static int    QUANTO_CLOCKAUDIO_AVANT = 1000;
	public final static int    HEIGHT_CONTROLPANEL = 43;
	/**
	 * 80000 bytes is 78.125 KiB (80000 / 1024).
	 */
	public final static int    THEORABUFFER_CIRCOLARE = 80000;    //numero pific di byte per ogni pazchetto
										// la dimensione scelta in maniera arbitraria il piu' grande possibile
	public final static boolean ABILITA_SEEK = true;
	
	                    
	/**
	 * Compared with the sleep steps below, this 5000 ceiling fits 50 passes of a loop that sleeps
	 * WAITFOR_SLEEP_PRECACHING (100) and 100 passes of one that sleeps WAITFOR_SLEEP_STARTCLOCK
	 * (50).
	 */
	public final static int    MILLISECONDI_MAX_WAIT = 5000;
	public final static int    WAITFOR_SLEEP_PRECACHING = 100;
	public final static int    WAITFOR_SLEEP_STARTCLOCK = 50;
	/**
	 * This 6000 equals RECONNECTIONTIME_MSEC_LIVE, but the two are distinct constants, and a
	 * change to one does not carry over to the other.
	 */
	public final static int    WAITFOR_SLEEP_RESTARTCONNECTION = 6000;   
	
	public final static int    QUANDO_PARTIRE = 300;                       // numero di ms la cache
                                                                            // sconsigliabili meno di 200
	public final static int    SALTA_I_PRIMI_NSEC = 200;                   // Salta i primi SALTA_I_PRIMI_NSEC dei file
	/**
	 * The backward limit here (3000) and the forward limit in FALSA_PARTENZA_QUANTO_MAX (5000)
	 * together bound a window 8000 ms wide around the start. FALSA_PARTENZA_QUANTO_MIN2 repeats
	 * the 3000 but can be changed on its own.
	 */
	public final static int    FALSA_PARTENZA_QUANTO_MIN = 3000;           // Non fare un backward di piu di tot ms prima
                                                                          // della partena
	public final static int    FALSA_PARTENZA_QUANTO_MIN2 = 3000; 
	public final static int    FALSA_PARTENZA_QUANTO_MAX = 5000;           // Non saltare avanti di piu' di tot ms dalla partenza
	
	
	/**
	 * RITARDO_REFRESH_PRIMISEC (70) is under a quarter of this 300, and RITARDO_ELEVATO (1000) is
	 * more than three times it.
	 */
	public final static int    RITARDO_REFRESH = 300;
	public final static int    RITARDO_REFRESH_PRIMISEC = 70;
	public final static int    RITARDO_ELEVATO = 1000;
	public final static int    QUANTISEC_DEVO_LEGGERE = 3000;            // numero di millisecondi di dati che devo leggere
	/**
	 * At 10000 ms, or 10 s, this is twice QUANTIMSEC_BUFFER_WEB_RIPARTI (5000) and more than three
	 * times QUANTISEC_DEVO_LEGGERE (3000).
	 */
	public final static int    QUANTIMSEC_BUFFER_WEB = 10000;    // quantita' MSEC accumulate dal web
	public final static int    QUANTIMSEC_BUFFER_WEB_RIPARTI = 5000; // quantita' MSEC accumulate dal web RIPARTI
	/**
	 * These pauses are typed long, the parameter type of Thread.sleep. SLEEP_SOSPENDIINVIO,
	 * SLEEP_SOSPENDIINVIO_AUDIO and SLEEP_ATTESADATI_THEORA all hold 5 but are separate, so the
	 * audio pause can be tuned apart from the other streams.
	 */
	public final static long   SLEEP_WAITDATA = 300;                     // Tempo di pausa per attensa pacchetto
	public final static long   WAITFOR_READING = 50;
	public final static long   WAITFOR_READING_HEADER = 50;
	public final static long   SLEEP_DOWNLOADFILE = 100;
	public final static long   SLEEP_SEEK = 100;
	public final static long   SLEEP_CLOCK = 10;
	public final static long   SLEEP_SOSPENDIINVIO = 5;	  // Sospendi l'invio dei dati delle altre stream sei hai molti pack in coda e consuma cpu
	public final static long   SLEEP_SOSPENDIINVIO_AUDIO = 5;	  // Sospendi l'invio dei dati dell'audio sei hai molti pack in coda e consuma cpu
	public final static long   SLEEP_ATTESADATI_THEORA = 5;
	public final static long   SLEEP_STRETCHWARNING_PANEL = 1000;
	public final static long   WAITFOR_UPDATEVIDEO = 10;

  /**
   * A seek-bar update every 250 ms gives four updates per second.
   */
  public final static int    UPDATESEEKBARTIME_MSEC_PLAYER = 250;
  /**
   * If every try waits the full interval, ten tries at 6000 ms each add up to 60000 ms, one
   * minute. N_TENTATIVI_MAX further down is a separate limit of 5.
   */
  public final static int    RECONNECTIONTIME_MSEC_LIVE = 6000;
  public final static int    RECONNECTIONTRIES_LIVE = 10;
	public final static int    MINVALIDAUDIOPACKETSIZE_LIVE = 100;
	/**
	 * AUDIO_PARTI is the only negative value in this class, so it never equals any of the
	 * zero-or-positive codes declared here.
	 */
	public final static int    AUDIO_PARTI = -3;

	public final static int    MAXMOUSEWAITTIME_MSEC_PLAYER = 500;
	
	/**
	 * Button ids (0 to 2) and button statuses (0 to 2) reuse the same numbers. An int alone cannot
	 * tell which of the two sets it belongs to, so keep them in separately named variables.
	 */
	public final static int    MOUSE_BUTTONID_LEFT = 0;
	public final static int    MOUSE_BUTTONID_RIGHT = 1;
	public final static int    MOUSE_BUTTONID_MIDDLE = 2;
	public final static int    MOUSE_BUTTONSTATUS_UP = 0;    // mouse button up
	public final static int    MOUSE_BUTTONSTATUS_DOWN = 1;  // mouse button down
	public final static int    MOUSE_BUTTONSTATUS_DOUBLECLICK = 2;  // mouse button doubleclick
	
	/**
	 * TYPE_LIVE and TYPE_PLAYER are 0 and 1, and the zoom types start again at 0, so ZOOMTYPE_NONE
	 * is numerically equal to TYPE_LIVE.
	 */
	public final static int    TYPE_LIVE = 0;
	public final static int    TYPE_PLAYER = 1;
	public final static int    ZOOMTYPE_NONE = 0;
	public final static int    ZOOMTYPE_ALIGNLEFTBOTTOM = 1;
	public final static int    ZOOMTYPE_ALIGNRIGHTBOTTOM = 2;



	/**
	 * The states run from 0 to 6 without gaps, so they fit the indexes of a seven-entry array.
	 * STATE_NOCONF is 0, the value a Java int field holds before anything is assigned to it.
	 */
	public final static int    STATE_NOCONF = 0;	    // No configurazione : valore iniziale
	public final static int    STATE_WAIT = 1;	    // Wait
	public final static int    STATE_OTA = 2;		    // OnTheAir
	public final static int    STATE_PAUSE = 3;	      // Pause
	public final static int    STATE_END = 4;	        // Conference offline
	public final static int    STATE_ERROR = 5;	      // Mettendosi in monitoraggio ha ricevuto 0:
	public final static int    STATE_TEST = 6;	        // Test
	
	
	/**
	 * The MT_ panel types run contiguously from 0 to 5. SHOW_REPORT_VAL is 1, the same value as
	 * MT_SINO and not MT_REPORT (5).
	 */
	public final static int    SHOW_REPORT_VAL = 1;	  // Valore passato nella chiamata report
  public final static int    MT_NONE = 0;		      // Tipi pannelli
	public final static int    MT_SINO = 1;
	public final static int    MT_VALORE = 2;
	public final static int    MT_OPTION = 3;
	public final static int    MT_MSGBOX = 4;
	public final static int    MT_REPORT = 5;
	
  /**
   * Each array holds twelve bytes: the ASCII text SET STATE=n and then a single line feed, where n
   * is 0 to 4, matching STATE_NOCONF to STATE_END. STATE_ERROR and STATE_TEST have no array here.
   * The line feed differs from NEWLINE_STRING, which is a carriage return plus a line feed. Each
   * field is one array shared by every reader, and final fixes only the reference, so writing into
   * an element changes it for all readers.
   */
  public final static byte[] BYTES_STATE0   = {'S','E','T',' ','S','T','A','T','E','=','0','\n'};
  public final static byte[] BYTES_STATE1   = {'S','E','T',' ','S','T','A','T','E','=','1','\n'};
  public final static byte[] BYTES_STATE2   = {'S','E','T',' ','S','T','A','T','E','=','2','\n'};
  public final static byte[] BYTES_STATE3   = {'S','E','T',' ','S','T','A','T','E','=','3','\n'};
  public final static byte[] BYTES_STATE4   = {'S','E','T',' ','S','T','A','T','E','=','4','\n'};
  
	/**
	 * The flags 0x01, 0x02, 0x04 and 0x80 are single bits that combine with |. All four together
	 * give 0x87 (135), and the bits from 0x08 to 0x40 carry no flag here.
	 */
	public final static int    MOUSEINFO_POSITION = 0x01; // mouse position
	public final static int    MOUSEINFO_BUTTONS = 0x02; // mouse buttons
	public final static int    MOUSEINFO_FLAGS = 0x04; // mouse flags (reserved)
	public final static int    MOUSEINFO_CURSOR = 0x80; // mouse cursor shape

	/**
	 * The levels rise with privilege, from 0 for a user to 2 for an admin. N_TENTATIVI_MAX below,
	 * at 5, is half of RECONNECTIONTRIES_LIVE (10), and the two limits are independent.
	 */
	public final static int    LEVEL_USER = 0;	 		// Studente : privilegi base
	public final static int    LEVEL_SPEAKER = 1;	    // Speaker
	public final static int    LEVEL_ADMIN = 2;	      // Admin base
	public final static int    N_TENTATIVI_MAX=5;	    // Numero massimo tentativi di reconnessione

	
	/**
	 * At 15 frames per second, one frame lasts 1000 / 15 = 66 ms in integer arithmetic (66.7
	 * exactly). At one step per frame, N_STEPS_HIDESHOW steps take about 667 ms.
	 */
	public final static int    FRAMES_PER_SECOND_MOTION = 15; 
	public final static int    N_STEPS_HIDESHOW = 10; 
	
	/**
	 * The move modes run from 0 to 3 as plain values. The visibility directions and visibility
	 * types below each restart at 0, so HIDE and DIRECT are both 0.
	 */
	public final static int    MOVE_PANEL_DIRECT = 0;
	public final static int    MOVE_PANEL_INTEP = 1;
	public final static int    MOVE_PANEL_CENTER = 2;
	public final static int    MOVE_PANEL_ANCHOR = 3;
	
	public final static int    PANEL_VISIBLE_DIRECTION_HIDE  = 0;
	public final static int    PANEL_VISIBLE_DIRECTION_SHOW  = 1;

	public final static int    PANEL_VISIBLE_TYPE_DIRECT = 0;
	public final static int    PANEL_VISIBLE_TYPE_FADE = 1;
	 
	/**
	 * Each anchor value is a single bit, 1 << 0 through 1 << 8, that is 1 to 256, so several can
	 * be OR-ed into one int. VLC_ANCHOR_NONE (0) has no bit and matches none of the masks below.
	 */
	public final static int    VLC_ANCHOR_NONE             = 0;
    public final static int    VLC_ANCHOR_LEFT             = 1 << 0;
    public final static int    VLC_ANCHOR_RIGHT            = 1 << 1;
    public final static int    VLC_ANCHOR_HCENTER          = 1 << 2;
    public final static int    VLC_ANCHOR_TOP              = 1 << 3;
    public final static int    VLC_ANCHOR_BOTTOM           = 1 << 4;
    public final static int    VLC_ANCHOR_VCENTER          = 1 << 5;
    public final static int    VLC_ANCHOR_SCREEN_COORD     = 1 << 6;
    public final static int    VLC_ANCHOR_WINDOW_COORD     = 1 << 7;
    public final static int    VLC_ANCHOR_PERCENTUAL       = 1 << 8;

	/**
	 * The masks pick one axis out of a combined anchor. ANCHOR_H_MASK is 1|2|4 = 7 and
	 * ANCHOR_V_MASK is 8|16|32 = 56. For example, LEFT|BOTTOM = 1|16 = 17; then 17 & 7 = 1 gives
	 * LEFT and 17 & 56 = 16 gives BOTTOM.
	 */
	public final static int    ANCHOR_H_MASK       = VLC_ANCHOR_LEFT | VLC_ANCHOR_RIGHT | VLC_ANCHOR_HCENTER;
	public final static int    ANCHOR_V_MASK       = VLC_ANCHOR_TOP | VLC_ANCHOR_BOTTOM | VLC_ANCHOR_VCENTER;

	/**
	 * ANCHOR_COORD_MASK is 64|128 = 192 and covers both coordinate flags, while ANCHOR_PERC_MASK
	 * is the single bit 256. An anchor with both coordinate bits set gives 192 under the mask,
	 * which equals neither flag on its own.
	 */
	public final static int    ANCHOR_COORD_MASK   = VLC_ANCHOR_SCREEN_COORD | VLC_ANCHOR_WINDOW_COORD;
	public final static int    ANCHOR_PERC_MASK    = VLC_ANCHOR_PERCENTUAL;

	/**
	 * Unlike the anchors, these generic codes are sequential values, not bits. CLOSE (3) contains
	 * the bits of both SHOWHIDE_GUI (1) and MESSAGEBOX (2), so compare them with == rather than
	 * testing them with &.
	 */
	public final static int    C_VLC_GENERIC_NONE              = 0x00;  // No ghost

	public final static int    C_VLC_GENERIC_SHOWHIDE_GUI      = 0x01;  // parametro boolean : 0 hide gui 1 show gui
	public final static int    C_VLC_GENERIC_MESSAGEBOX        = 0x02;  // parametro int      : tipo messaggio vlc
	public final static int    C_VLC_GENERIC_CLOSE             = 0x03;  // parametro nessuno
	public final static int    C_VLC_GENERIC_SHOWHIDE_MOUSE    = 0x04;  // parametro boolean : 0 hide mouse  1 show mouse

	/**
	 * The stream connection types run consecutively from 0x00 to 0x06. PARAMCONFIG is 0x64, which
	 * is 100, and DESKTOPALL is 0xC8, which is 200, so neither is next to the stream types.
	 */
	public final static int    C_TYPE_AUDIOCONN                = 0x00;  // tipo audio
	public final static int    C_TYPE_CHATCONN                 = 0x01;  // tipo chat
	public final static int    C_TYPE_GLOBALCOMMANDCONN        = 0x02;  // tipo comandi
	public final static int    C_TYPE_MOUSECONN                = 0x03;  // tipo mouse
	public final static int    C_TYPE_THEORACONN               = 0x04;  // tipo theora
	public final static int    C_TYPE_VIDEOCONN                = 0x05;  // tipo video
	public final static int    C_TYPE_VORBISCONN               = 0x06;  // tipo vorbis
	public final static int    C_TYPE_PARAMCONFIG              = 0x64;  // tipo cmd config
	public final static int    C_TYPE_DESKTOPALL               = 0xC8;  // tipo desktop


  /**
   * The authentication types run from 0 to 3, with 0 meaning no authentication, as plain values
   * rather than flags.
   */
  public final static int    TIPOAUT_NIENTE = 0;
  public final static int    TIPOAUT_USERPWD = 1;
  public final static int    TIPOAUT_TICKET = 2;
  public final static int    TIPOAUT_USER = 3;
	
	/**
	 * Both version tags are six characters long.
	 */
	public final static String OLD_VERSION = "SIFILE";  // Vecchia versione
	public final static String VERSION_ONE = "VER001";


	// :::::::::::::::::::: Resource URI's ::::::::::::::::::::
	// :::::::::::::::::::: Parametri di collegamento al server

	public final static String WRAPPER80_LIVE = "/cgi-bin/videolive/vlwrapper";
	/**
	 * These paths start with a slash and carry no host. With a query part such as PARCOMLOGIN they
	 * give, for example, /videolive/util/service.php?cmd=login.
	 */
	public final static String SERVICE_LIVE = "/videolive/util/service.php";
	public final static String RISPOSTE_QUESTIONARI = "/videolive/questionari/insert_risposte.php";
	/**
	 * IMAGES_PATH starts and ends with a slash, so IMAGES_PATH + IMG_ARROWS yields
	 * /images/double_move.png with no extra separator. The image fields at the end of the class
	 * are built the same way.
	 */
	public final static String IMAGES_PATH = "/images/";
	public final static String IMG_ARROWS = "double_move.png";
	public final static String IMG_SWAPS  = "double_resize.png";

	public final static String HTTP_PROTOCOL_STRING = "http://";
	public final static String FILE_PROTOCOL_STRING = "file:////";
	/**
	 * Query fragments come in three shapes. Those starting with ? open a query, those starting
	 * with & extend one, and bare ones such as PARAM_WHY need QUESTION_STRING or PARAM_HTTP in
	 * front. For example, WRAPPER80_LIVE + PARCOMAUDIO_STRING_LIVE + PARIDCONF_STRING + 42 reads
	 * /cgi-bin/videolive/vlwrapper?com=audio&idconf=42.
	 */
	public final static String PARIDCONF_STRING = "&idconf=";
	public final static String PARIDTRASM_STRING = "&idtrasm=";
	/**
	 * Unlike its neighbours, this fragment already contains its value, j, so nothing is appended
	 * after it.
	 */
	public final static String PARCLIENTTYPE_STRING = "&clienttype=j";
	public final static String PARCOMAUDIO_STRING_LIVE = "?com=audio";
	public final static String PARCOMVIDEO_STRING_LIVE = "?com=video";
	public final static String PARCOMCHAT_STRING_LIVE = "?com=chat";
	public final static String PARCOMCHATWRITE_STRING_LIVE = "?com=chatwrite";
	/**
	 * This fragment, PARCOMLOGIN and PARCOMLOGOUT use the key cmd=, while the stream fragments
	 * above use com=.
	 */
	public final static String PARCOMCHECKHASHTEST_STRING_LIVE = "?cmd=check_hash_test";
	public final static String PARCOMLOGIN = "?cmd=login";
	public final static String PARCOMLOGOUT = "?cmd=logout";
	/**
	 * PARAM_WHY, PARAM_ERROR_CODE and PARUSER have no leading separator, so add QUESTION_STRING or
	 * PARAM_HTTP before them.
	 */
	public final static String PARAM_WHY = "why=";
	public final static String PARAM_ERROR_CODE = "errcode=";
	public final static String PARCOMNICK = "?com=nick";
	public final static String PARUSER = "user=";
	public final static String PARUSR_STRING_LIVE  = "&usr=";
	public final static String PARPASSWORD_STRING_LIVE  = "&pwd=";
	public final static String PARHASH_STRING_LIVE  = "&hash=";
	public final static String PARBASEPORT_STRING_LIVE  = "&baseport=";
	public final static String PARNICK_STRING_LIVE  = "&nick=";
	public final static String PARTEXT_STRING_LIVE  = "&text=";
	/**
	 * The player fragments use what= where the live ones above use com=, and both kinds open a
	 * query with ?.
	 */
	public final static String PARWHATAUDIO_STRING_PLAYER = "?what=audio";
	public final static String PARWHATVIDEO_STRING_PLAYER = "?what=video";
	public final static String PARWHATCHAT_STRING_PLAYER = "?what=chat";

	public final static String PARIDREG_STRING_PLAYER = "&idreg=";
	public final static String PARCODTICKET = "&codticket=";
	public final static String PAREXTRAPARAM = "&extra_param=";
	public final static String PARCMDUPDATERECORD_STRING_PLAYER = "?cmd=upd_record";
	/**
	 * PARIDLOG_STRING and PARIDLOG_STRING_PLAYER give the same key, idlog=, the first without and
	 * the second with a leading &.
	 */
	public final static String PARIDLOG_STRING = "idlog=";
	public final static String PARIDUTENTE_STRING = "utente=";
	public final static String PARIDLOG_STRING_PLAYER = "&idlog=";
	public final static String PARRATING_STRING_PLAYER = "&voto=";
	/**
	 * Like PARCLIENTTYPE_STRING, these four flags carry their value s inside the constant.
	 * PARINDEXSEEN_STRING_PLAYER and PARSECONDSSEEN_STRING_PLAYER end at = and need a value
	 * appended.
	 */
	public final static String PARSTARTDOWNLOAD_STRING_PLAYER = "&inizio_download=s";
	public final static String PARFIRSTVIDEOSHOWN_STRING_PLAYER = "&inizio_invio=s";
	public final static String PARENDDOWNLOAD_STRING_PLAYER = "&fine_download=s";
	public final static String PARENDREPLAY_STRING_PLAYER = "&fine_replay=s";
	public final static String PARINDEXSEEN_STRING_PLAYER = "&perc_visto=";
	public final static String PARSECONDSSEEN_STRING_PLAYER = "&sec_visto=";
	public final static String PARAPPLETERROR_STRING_PLAYER = "&err_applet=";
	/**
	 * nocache= and mode=hdr carry no separator, so a ? or & has to come before them.
	 */
	public final static String PARAPPLETNOCACHE_STRING_PLAYER = "nocache=";
	public final static String PARAPPLETMODEONLYHEADER_STRING_PLAYER = "mode=hdr";
	public final static String NAMEFILE_PREFIXSTRING_PLAYER = "vltempfile";
	
	// Stringhe in uso nell'applet
	public final static String EMPTY_STRING = "";
	/**
	 * PARAM_HTTP and PARAM_ADD are the same string, &, so using either to join query parts gives
	 * the same result.
	 */
	public final static String QUESTION_STRING = "?";
	public final static String PARAM_HTTP = "&";
	public final static String PARAM_ADD = "&";
	public final static String SPACE_STRING = " ";                
	public final static String EQUAL_STRING = "=";
	public final static String ZERO_STRING = "0";
	public final static String COLON_STRING = ":";                
	public final static String FULLSTOP_STRING = ".";
	public final static String MINUS_STRING = "-";
	public final static String UNDERSTRIKE_STRING = "_";
	/**
	 * NEWLINE_STRING is two characters, a carriage return and a line feed, unlike the single line
	 * feed that ends each BYTES_STATE array.
	 */
	public final static String NEWLINE_STRING = "\r\n";
	public final static String NOTAVAILABLE_STRING = "N/A";
	
  public final static String TRAD_APICEORIG = "@039";                
  public final static String TRAD_APICEDEST = "\'";                


  /**
   * An absolute answer page whose path part equals RISPOSTE_QUESTIONARI. Its host is written into
   * the literal, so it does not follow the HOST applet parameter.
   */
  public final static String DEFAULT_ANSWER_PAGE = "http://media.vendor.example/videolive/questionari/insert_risposte.php";
  public final static String JAVASCRIPT_SELFCLOSE ="javascript:self.close();";
  public final static String JAVASCRIPT_STOPTESTJVM ="javascript:clearIsJavaInstalled()";
  /**
   * The \' escapes give plain single quotes, so the two calls read showHideApplet('1',
   * '0%','100%') and showHideApplet('0', '100%','0%'), with the same two percentages in swapped
   * order.
   */
  public final static String JAVASCRIPT_HIDEAPPLET ="javascript:showHideApplet(\'1\', \'0%\',\'100%\')";
  public final static String JAVASCRIPT_HIDEFLASH ="javascript:showHideApplet(\'0\', \'100%\',\'0%\')";

	// Stringhe per tag applet
	public final static String TIPO_APPLET = "tipo_applet";
	/**
	 * Field names and parameter keys do not always match in spelling. ID_TRASM is idtrasm with no
	 * underscore while ID_CONF is id_conf, AUDIO_QUALITY is qualita, and TIPO_ZOOM is just zoom.
	 */
	public final static String LANGUAGE_CODE = "language_code";
	public final static String TIPO_ZOOM = "zoom";    // per capire se va zoomato o no...
	public final static String VIDEO_TAGLIA = "taglia";                 // l'unico che funziona
	public final static String XTAGLIA = "xtaglia";    // e' la bit per bit..
	public final static String YTAGLIA = "ytaglia";                                         
	public final static String ID_CONF = "id_conf";                                         
	public final static String TIPO_AUT = "tipo_aut";                                         
	public final static String ID_TRASM = "idtrasm";                                        
	public final static String CODTICKET = "codticket";                                        
	public final static String IDLOG = "idlog";                                        
	public final static String ALLOW_RATINGS = "allow_ratings";    // se e' a 0 nasconde il tasto ratings         
	public final static String ALLOW_RESIZABLE = "allow_resizable";                                                 
	public final static String HOST = "host";                                                 
	public final static String REPLAY_FILE = "replay_file";                                                 
	public final static String REPLAY_LENGTH = "replay_length";                                                 
	public final static String STATS_PAGE = "stats_page";                                                 
	public final static String ANSWER_PAGE = "answer_page";                                                 
	public final static String UTENTE = "utente";                                                 
	public final static String VIDEO_RES_X = "video_res_x"; 
	public final static String VIDEO_RES_Y = "video_res_y"; 
	public final static String BASEPORT = "baseport"; 
	public final static String AUDIO_SAMPLERATE = "audio_samplerate";  
	public final static String AUDIO_QUALITY = "qualita";  
	public final static String AUDIO_SYNC = "audiosync";  
	public final static String VIDEO_DEPTH = "videodepth";  
	public final static String USER = "user";  
	/**
	 * PASSWORD and HASHCODE hold pwd and hash, the same keys as PARPASSWORD_STRING_LIVE and
	 * PARHASH_STRING_LIVE without the & and =. USER is user, while PARUSR_STRING_LIVE uses usr.
	 */
	public final static String PASSWORD = "pwd"; 
	public final static String HASHCODE = "hash"; 
	public final static String DEBUG = "debug"; 
	public final static String EXTRA_INFO = "extra_info"; 
	public final static String EXTRA_PARAM = "extra_param"; 
	
	
	// Stringhe in uso nel file xml
		public final static String CMDATTR_WIDTH = "WIDTH=" ;
		/**
		 * Attribute tokens end in =, so the value follows directly; for example, CMDATTR_WIDTH +
		 * 640 reads WIDTH=640. The CMD_ tokens below are bare command words with no =.
		 */
		public final static String CMDATTR_HEIGHT = "HEIGHT=" ;
		public final static String CMDATTR_LENGTH = "LEN=" ;
		public final static String CMDATTR_TSTART = "TSTART=" ;
		public final static String CMDATTR_TEND = "TEND=" ;
		public final static String CMDATTR_AUDIOSAMPLERATE = "AUDIOSAMPLERATE=" ;
		public final static String CMDATTR_AUDIOPLAYBACKRATE = "AUDIOPLAYBACKRATE=" ;
		public final static String CMDATTR_AUDIOQUALITY = "AUDIOQUALITY=" ;
		public final static String CMDATTR_AUDIOSYNC = "AUDIOSYNC=" ;
		public final static String CMDATTR_EXTRA_INFO = "EXTRA_INFO=" ;
		public final static String CMDATTR_VIDEODEPTH = "VIDEODEPTH=" ;
		public final static String CMDATTR_UID   = "UID=" ;
		public final static String CMDATTR_PCKEY = "PCKEY=" ;
		public final static String CMDATTR_NOMINATIVO = "NOME=" ;
		public final static String CMDATTR_TITOLO = "TITOLO=" ;
		public final static String CMDATTR_PLACE  = "LUOGO=" ;
		public final static String CMDATTR_DESCRIPTION  = "DESCRIZIONE=" ;
		public final static String CMDATTR_CREATIONDATE  = "DATA_CREAZIONE=" ;

		/**
		 * Some names come in pairs that differ only by the trailing =: CMDATTR_NICK (NICK=) and
		 * CMD_NICK (NICK), and likewise CMDATTR_SET and CMD_SET.
		 */
		public final static String CMD_CHAT = "CHAT" ;
  	public final static String CMDATTR_TEXT = "TEXT=" ;
		public final static String CMDATTR_USER = "USER=" ;
		public final static String CMDATTR_NICK = "NICK=" ;
    public final static String CMD_LEV = "LEV";
    public final static String CMD_INFO = "INFO";
    public final static String CMD_SET = "SET";
  	/**
  	 * CMD_SET + SPACE_STRING + CMDATTR_STATO + ZERO_STRING spells SET STATE=0, the same text as
  	 * BYTES_STATE0 without its line feed.
  	 */
  	public final static String CMDATTR_STATO = "STATE=";
  	public final static String CMDATTR_DOMANDE = "DOMANDE=";
    public final static String CMD_MUTE = "MUTE";
    public final static String CMD_LEVEL = "LEVEL";
    public final static String CMD_LOGOUT = "LOGOUT";
    public final static String CMD_USERADD = "USERADD";
    public final static String CMD_USERDEL = "USERDEL";
    public final static String CMD_NICK  = "NICK" ;
  	public final static String CMDATTR_SET = "SET=";
    public final static String CMD_SYSTEM = "SYSTEM";
    public final static String CMD_NOTIFY = "NOTIFY";
    public final static String CMD_FATAL = "FATAL";
  	public final static String CMDATTR_WHAT = "WHAT=";
    public final static String CMD_SUBJECT = "SUBJECT";
    public final static String CMD_ANS  = "ANS" ;
  	public final static String CMDATTR_RES = "RES=";
  	public final static String CMDATTR_WHY = "WHY=";
	
	
	// Le costanti per i messaggi da ricevere dal servizio
	public final static String HEADER_1ST_LIVE_PLAYER = "TV";

	/**
	 * Every header tag in this group, and HEADER_1ST_LIVE_PLAYER too, is exactly two characters
	 * long.
	 */
	public final static String HEADER_2ND_METAINFO_PLAYER = "*I";                      // Lunghezza Metainfo
	public final static String HEADER_2ND_METASTART_PLAYER = "*S";                     // Inizio Metainfo
	public final static String HEADER_2ND_METAEND_PLAYER = "*E";                       // Fine Metainfo

	/**
	 * HEADER_2ND_AUDIOSTREAM_PLAYER and HEADER_2ND_VORBISSTREAM_PLAYER are both AF, so a test
	 * against either one matches the same header. A switch on strings cannot list both as separate
	 * case labels, because equal constant labels do not compile.
	 */
	public final static String HEADER_2ND_AUDIOSTREAM_PLAYER = "AF";                 // Invio audio
	public final static String HEADER_2ND_VIDEOKEYFRAME_PLAYER = "VK";               // Invio video Jpeg
	public final static String HEADER_2ND_VIDEOSTREAM_PLAYER = "VF";                 // Invio video parziale Jpeg
	public final static String HEADER_2ND_CHATSTREAM_PLAYER = "CF";                  // Invio comandi
	public final static String HEADER_2ND_THEORAINIT_PLAYER = "MI";                  // Inizializzazione theora
	public final static String HEADER_2ND_THEORAKEYFRAME_PLAYER = "MK";                  // Stream theora kayframe
	public final static String HEADER_2ND_THEORASTREAM_PLAYER = "MF";                  // Stream theora
	public final static String HEADER_2ND_THEORAAVIRECT_PLAYER = "MP";                  // Theora aviipadre
	public final static String HEADER_2ND_VORBISINIT_PLAYER = "AI";                  // Inizializzazione vorbis
	public final static String HEADER_2ND_VORBISSTREAM_PLAYER = "AF";                  // Stream vorbis
	public final static String HEADER_2ND_GLOBALCOMMAND_PLAYER = "XF";                  // Global command
	public final static String HEADER_2ND_MOUSEUPDATE_PLAYER = "PF";
	public final static String HEADER_2ND_MOUSEKEYFRAME_PLAYER = "PK";
	public final static String HEADER_2ND_UNKNOWN_PLAYER = "||";

	public final static String HEADER_2ND_HEARTBEAT_LIVE = "*F";                // Invio audio heartbeat
	public final static String HEADER_2ND_LIVE  = "LH";                // Invio info login

	public final static String DUMMY_PACK  = "HEARTBEAT";

	// Percorsi di alcuni file
	
	public final static String FILE_PROPERTIES_PATH = "/videolive/";  // folder dei files di properties
	public final static String NOME_FILE_PROPERTIES  = "messages.properties";
	public final static String GENERIC_LANGUAGE_ERROR = "Messaggio non disponibile : file messaggi non trovato";

	public final static String FILE_AUDIO_CLICK_PATH  = "/sounds/";  

	
		public final static int DESKTOP_OFFSET_X = 1;
		public final static int DESKTOP_OFFSET_Y = 1;
		public final static int INSERTNICKNAME_NICKFIELD_WIDTH = 150;

		
		/**
		 * STATUS_NOTIFICATION is 0 and STATUS_ERROR is 1; they are separate from the much larger
		 * notification and error codes below.
		 */
		public final static int STATUS_NOTIFICATION = 0; 		// notification
		public final static int STATUS_ERROR = 1; 				// error

  	//:::::::::::::::::::: Le costanti per i messaggi da notificare ::::::::::::::::::::

		public final static int CODE_NULL = 0;
		/**
		 * Notification codes stay at or below 0x0621, error codes run from 0x4000 to 0x45ff, and
		 * message keys run from 0x8000 to 0x8155, so the three groups never share a value.
		 * NOTIFICATION_NOTUSED and CODE_NULL are both 0.
		 */
		public final static int NOTIFICATION_NOTUSED = 0x0000;
		public final static int NOTIFICATION_GENERIC = 0x0001;   

    //Stream di notifiche per l'infrastruttura AudioConnection / AudioConnectionRecei
		public final static int NOTIFICATION_AUDIOCONNECTION_AUDIODISCONNECTED = 0x0010;
		/**
		 * Up to 0x0180, each subsystem gets a block starting on a multiple of 0x10 (0x0010,
		 * 0x0020, 0x0030 and so on), and its codes count up from there. A new code should take the
		 * next free number in its own block so that it stays out of a neighbour's block.
		 */
		public final static int NOTIFICATION_AUDIOCONNECTION_AUDIOCONNECTED = 0x0011;
		public final static int NOTIFICATION_AUDIOCONNECTION_RESETSYNCRO = 0x0016;
	
    //Stream di notifiche per l'infrastruttura VideoConnection / VideoConnectionRece
		public final static int NOTIFICATION_VIDEOCONNECTION_VIDEODISCONNECTED = 0x0020;
		public final static int NOTIFICATION_VIDEOCONNECTION_VIDEOCONNECTED = 0x0021;
	  
		//Stream di notifiche per l'infrastruttura ChatConnection / ChatConnectionRecei
		public final static int NOTIFICATION_CHATCONNECTION_CHATDISCONNECTED = 0x0030;
		public final static int NOTIFICATION_CHATCONNECTION_CHATCONNECTED = 0x0031;

    //Stream di notifiche per l'infrastruttura Theora specifiche
		public final static int NOTIFICATION_THEORACONNECTION_THEORASTREAMENDED = 0x0040;

		//Stream di notifiche per l'infrastruttura LeggiComandi
		public final static int NOTIFICATION_LEGGICOMANDI_CHATALLOWED = 0x0050;
		public final static int NOTIFICATION_LEGGICOMANDI_CHATNOTALLOWED = 0x0051;
		public final static int NOTIFICATION_LEGGICOMANDI_CHATLOGINDONE = 0x0052;
		public final static int NOTIFICATION_LEGGICOMANDI_CHATLOGINWRONG = 0x0053;
		public final static int NOTIFICATION_LEGGICOMANDI_CHATMESSAGERECEIVED = 0x0054;
	  public final static int NOTIFICATION_LEGGICOMANDI_STATUSUPDATED = 0x0055;
		public final static int NOTIFICATION_LEGGICOMANDI_MUTEON = 0x0056;
		/**
		 * Written without leading zeros, 0x57 and 0x58 equal 0x0057 and 0x0058 and continue the
		 * 0x0050 block after MUTEON.
		 */
		public final static int NOTIFICATION_LEGGICOMANDI_MUTEOFF = 0x57;
		
	  public final static int NOTIFICATION_LEGGICOMANDI_MESSAGEFROMSERVER = 0x58;

		//Stream di notifiche per l'infrastruttura Chat Logic
		public final static int NOTIFICATION_CHAT_NICKNAMEMISSING = 0x0060 ;
		public final static int NOTIFICATION_CHAT_MESSAGEREADY = 0x0061 ;

	  
	    //Stream di notifiche per l'infrastruttura InsertNickname
		public final static int NOTIFICATION_INSERTNICKNAME_NICKNAMEREADY = 0x0070 ;
	  
	    //Stream di notifiche per l'infrastruttura Login
		public final static int NOTIFICATION_LOGIN_USERANDPASSWORDREADY = 0x0080 ;
		public final static int NOTIFICATION_LOGIN_TICKETREADY = 0x0081 ;

		//Stream di notifiche per l'infrastruttura SynchroClock
		public final static int NOTIFICATION_SYNCHROCLOCK_FILEPRECACHINGON = 0x0090 ;
		public final static int NOTIFICATION_SYNCHROCLOCK_FILEPRECACHINGOFF = 0x0091 ;
		public final static int NOTIFICATION_SYNCHROCLOCK_SEEKBARUPDATEREQUEST = 0x0092 ;
		public final static int NOTIFICATION_SYNCHROCLOCK_SEEKREQUESTACCEPTED = 0x0093 ;
		public final static int NOTIFICATION_SYNCHROCLOCK_SEEKREQUESTCOMPLETED = 0x0094 ;
		public final static int NOTIFICATION_SYNCHROCLOCK_ENDPRECACHING_STARTALL = 0x0095 ;
		public final static int NOTIFICATION_SYNCHROCLOCK_ENDDOWNLOADING = 0x0096 ;
		public final static int NOTIFICATION_SYNCHROCLOCK_ENDOFVIDEO = 0x0097 ;
	  
		//Stream di notifiche per l'infrastruttura StreamControl
		public final static int NOTIFICATION_STREAMCONTROL_COMMANDPLAY = 0x00A0 ;
	  public final static int NOTIFICATION_STREAMCONTROL_COMMANDPAUSE = 0x00A1 ;
		public final static int NOTIFICATION_STREAMCONTROL_COMMANDSTOP = 0x00A2 ;

		//Stream di notifiche per l'infrastruttura Seek
		public final static int NOTIFICATION_SEEK_COMMANDSEEK = 0x00B0 ;
		public final static int NOTIFICATION_SEEK_COMMANDOPENRATE = 0x00B1 ;
		public final static int NOTIFICATION_SEEK_COMMANDSTARTCUT = 0x00B2 ;
		public final static int NOTIFICATION_SEEK_COMMANDENDCUT = 0x00B3 ;
		public final static int NOTIFICATION_SEEK_COMMANDCUT = 0x00B4 ;
		public final static int NOTIFICATION_SEEK_COMMANDSAVE = 0x00B5 ;
 
		//Stream di notifiche per l'infrastruttura GetData
		public final static int NOTIFICATION_CHATGETDATA_INFODATASCANDONE = 0x00D0 ;

		//Stream di notifiche per l'infrastruttura Rate
		public final static int NOTIFICATION_RATE_COMMANDCLOSE = 0x00e0 ;
	  public final static int NOTIFICATION_RATE_COMMANDSEND = 0x00e1 ;

		//Stream di notifiche per l'infrastruttura CutWait
		public final static int NOTIFICATION_CUTWAIT_COMMANDCANCEL = 0x00f0 ;
		public final static int NOTIFICATION_CUTWAIT_COMMANDCLOSE = 0x00f1 ;

		//Stream di notifiche per l'infrastruttura ErrorMessage
		public final static int NOTIFICATION_ERRORMESSAGE_COMMANDCLOSE = 0x0100 ;
		public final static int NOTIFICATION_ERRORMESSAGE_COMMANDQUIT = 0x0101 ;
		
		//Stream di notifiche per l'infrastruttura TheoraEngine
		public final static int NOTIFICATION_THEORAENGINE_PANELCREATED = 0x0130 ;
		public final static int NOTIFICATION_THEORAENGINE_PANELDESTROYED = 0x0131 ;

		//Stream di notifiche per l'infrastruttura MouseEngine
		public final static int NOTIFICATION_MOUSEENGINE_MOUSEUPDATEREQUEST = 0x0150 ;

		//Stream di notifiche per l'infrastruttura VorbisEngine
		public final static int NOTIFICATION_VORBISENGINE_DECODERCREATED = 0x0180 ;
		public final static int NOTIFICATION_VORBISENGINE_VORBISPARSERCREATED = 0x0181 ;
  
		
      //Stream di notifiche per la classe videolivenew
		public final static int NOTIFICATION_VIDEOLIVENEW_FIRSTFRAMESHOWN = 0x0513 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_STRETCHRATIOUPDATED = 0x0514 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_LANGUAGEUPDATED = 0x0515 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_REPLAYFILEASSIGNED = 0x0516 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_HOSTASSIGNED = 0x0517 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_BASEPORTASSIGNED = 0x0518 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_IDCONFASSIGNED = 0x0519 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_VIDEORESXASSIGNED = 0x051a ;
		public final static int NOTIFICATION_VIDEOLIVENEW_VIDEORESYASSIGNED = 0x051b ;
		public final static int NOTIFICATION_VIDEOLIVENEW_AUDIOSAMPLERATEASSIGNED = 0x051c ;
		public final static int NOTIFICATION_VIDEOLIVENEW_AUDIOQUALITYASSIGNED = 0x051d ;
		public final static int NOTIFICATION_VIDEOLIVENEW_USERASSIGNED = 0x051e ;
		public final static int NOTIFICATION_VIDEOLIVENEW_PASSWORDASSIGNED = 0x051f ;
		public final static int NOTIFICATION_VIDEOLIVENEW_HASHCODEASSIGNED = 0x0520 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_VIDEODEPTHASSIGNED = 0x0521 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_STATSPAGEASSIGNED = 0x0522 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_IDLOGASSIGNED = 0x0523 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_AUDIOSYNCASSIGNED = 0x0524 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_REPLAYLENGTHASSIGNED = 0x0525 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_IMAGESLOADED = 0x0526 ;

      //Stream di notifiche per la classe videolivenew :: FILEPRECACHING
		public final static int NOTIFICATION_VIDEOLIVENEW_FILEPRECACHINGPANELCREATED = 0x0527 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_FILEPRECACHINGPANELSHOWN = 0x0528 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_FILEPRECACHINGPANELUPDATED = 0x0529 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_FILEPRECACHINGPANELHIDDEN = 0x052a ;
		public final static int NOTIFICATION_VIDEOLIVENEW_FILEPRECACHINGPANELREMOVED = 0x052b ;

      //Stream di notifiche per la classe videolivenew :: ENDREPLAY
		public final static int NOTIFICATION_VIDEOLIVENEW_ENDREPLAYPANELCREATED = 0x052c ;
		public final static int NOTIFICATION_VIDEOLIVENEW_ENDREPLAYPANELSHOWN = 0x052d ;
		public final static int NOTIFICATION_VIDEOLIVENEW_ENDREPLAYPANELUPDATED = 0x052e ;
		public final static int NOTIFICATION_VIDEOLIVENEW_ENDREPLAYPANELHIDDEN = 0x052f ;
		public final static int NOTIFICATION_VIDEOLIVENEW_ENDREPLAYPANELREMOVED = 0x0530 ;

      //Stream di notifiche per la classe videolivenew :: ERRORMESSAGE
		public final static int NOTIFICATION_VIDEOLIVENEW_ERRORMESSAGEPANELCREATED = 0x0531 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_ERRORMESSAGEPANELSHOWN = 0x0532 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_ERRORMESSAGEPANELUPDATED = 0x0533 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_ERRORMESSAGEPANELHIDDEN = 0x0534 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_ERRORMESSAGEPANELREMOVED = 0x0535 ;
      //Stream di notifiche per la classe videolivenew :: INSERTNICKNAME
		public final static int NOTIFICATION_VIDEOLIVENEW_INSERTNICKNAMEPANELCREATED = 0x0536 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_INSERTNICKNAMEPANELSHOWN = 0x0537 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_INSERTNICKNAMEPANELUPDATED = 0x0538 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_INSERTNICKNAMEPANELHIDDEN = 0x0539 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_INSERTNICKNAMEPANELREMOVED = 0x053a ;
      //Stream di notifiche per la classe videolivenew :: RATES
		public final static int NOTIFICATION_VIDEOLIVENEW_RATEPANELCREATED = 0x053b ;
		public final static int NOTIFICATION_VIDEOLIVENEW_RATEPANELSHOWN = 0x053c ;
		public final static int NOTIFICATION_VIDEOLIVENEW_RATEPANELUPDATED = 0x053d ;
		public final static int NOTIFICATION_VIDEOLIVENEW_RATEPANELHIDDEN = 0x053e ;
		public final static int NOTIFICATION_VIDEOLIVENEW_RATEPANELREMOVED = 0x053f ;
      //Stream di notifiche per la classe videolivenew :: CUTWAIT
		public final static int NOTIFICATION_VIDEOLIVENEW_CUTWAITPANELCREATED = 0x0540 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_CUTWAITPANELSHOWN = 0x0541 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_CUTWAITPANELUPDATED = 0x0542 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_CUTWAITPANELHIDDEN = 0x0543 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_CUTWAITPANELREMOVED = 0x0544 ;
       
		//Stream di notifiche per la classe videolivenew :: STRETCHWARNING
		public final static int NOTIFICATION_VIDEOLIVENEW_STRETCHWARNINGPANELCREATED = 0x0545 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_STRETCHWARNINGPANELSHOWN = 0x0546 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_STRETCHWARNINGPANELUPDATED = 0x0547 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_STRETCHWARNINGPANELHIDDEN = 0x0548 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_STRETCHWARNINGPANELREMOVED = 0x0549 ;
       
		//Stream di notifiche per la classe videolivenew :: MONITOR
		public final static int NOTIFICATION_VIDEOLIVENEW_MONITORPANELCREATED = 0x054a ;
		public final static int NOTIFICATION_VIDEOLIVENEW_MONITORPANELSHOWN = 0x054b ;
		public final static int NOTIFICATION_VIDEOLIVENEW_MONITORPANELUPDATED = 0x054c ;
		public final static int NOTIFICATION_VIDEOLIVENEW_MONITORPANELHIDDEN = 0x054d ;
		public final static int NOTIFICATION_VIDEOLIVENEW_MONITORPANELREMOVED = 0x054e ;
       
		//Stream di notifiche per la classe videolivenew :: LOGIN
		public final static int NOTIFICATION_VIDEOLIVENEW_LOGINPANELCREATED = 0x054f ;
		public final static int NOTIFICATION_VIDEOLIVENEW_LOGINPANELSHOWN = 0x0550 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_LOGINPANELUPDATED = 0x0551 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_LOGINPANELHIDDEN = 0x0552 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_LOGINPANELREMOVED = 0x0553 ;
       
		//Stream di notifiche per la classe videolivenew :: VOLUME
		public final static int NOTIFICATION_VIDEOLIVENEW_VOLUMEPANELCREATED = 0x0554 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_VOLUMEPANELSHOWN = 0x0555 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_VOLUMEPANELUPDATED = 0x0556 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_VOLUMEPANELHIDDEN = 0x0557 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_VOLUMEPANELREMOVED = 0x0558 ;
       
		//Stream di notifiche per la classe videolivenew :: STREAMCONTROL
		public final static int NOTIFICATION_VIDEOLIVENEW_STREAMCONTROLPANELCREATED = 0x0559 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_STREAMCONTROLPANELSHOWN = 0x055a ;
		public final static int NOTIFICATION_VIDEOLIVENEW_STREAMCONTROLPANELUPDATED = 0x055b ;
		public final static int NOTIFICATION_VIDEOLIVENEW_STREAMCONTROLPANELHIDDEN = 0x055c ;
		public final static int NOTIFICATION_VIDEOLIVENEW_STREAMCONTROLPANELREMOVED = 0x055d ;
       
		//Stream di notifiche per la classe videolivenew :: CHAT
		public final static int NOTIFICATION_VIDEOLIVENEW_CHATPANELCREATED = 0x055e ;
		public final static int NOTIFICATION_VIDEOLIVENEW_CHATPANELSHOWN = 0x055f ;
		public final static int NOTIFICATION_VIDEOLIVENEW_CHATPANELUPDATED = 0x0560 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_CHATPANELHIDDEN = 0x0561 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_CHATPANELREMOVED = 0x0562 ;
       
		//Stream di notifiche per la classe videolivenew :: SEEK
		public final static int NOTIFICATION_VIDEOLIVENEW_SEEKPANELCREATED = 0x0563 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_SEEKPANELSHOWN = 0x0564 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_SEEKPANELUPDATED = 0x0565 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_SEEKPANELHIDDEN = 0x0566 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_SEEKPANELREMOVED = 0x0567 ;
       
		//Stream di notifiche per la classe videolivenew :: DESKTOP
		public final static int NOTIFICATION_VIDEOLIVENEW_DESKTOPCANVASCREATED = 0x0568 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_DESKTOPCANVASSHOWN = 0x0569 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_DESKTOPCANVASUPDATED = 0x056a ;
		public final static int NOTIFICATION_VIDEOLIVENEW_DESKTOPCANVASHIDDEN = 0x056b ;
		public final static int NOTIFICATION_VIDEOLIVENEW_DESKTOPCANVASREMOVED = 0x056c ;
       
		//Stream di notifiche per la classe videolivenew :: ADMINISTRATORFRAME
		public final static int NOTIFICATION_VIDEOLIVENEW_ADMINISTRATORFRAMECREATED = 0x056d ;
		public final static int NOTIFICATION_VIDEOLIVENEW_ADMINISTRATORFRAMESHOWN = 0x056e ;
		public final static int NOTIFICATION_VIDEOLIVENEW_ADMINISTRATORFRAMEHIDDEN = 0x056f ;
		public final static int NOTIFICATION_VIDEOLIVENEW_ADMINISTRATORFRAMEREMOVED = 0x0570 ;

		//Stream di notifiche per la classe videolivenew :: DEBUGFRAME
		public final static int NOTIFICATION_VIDEOLIVENEW_DEBUGFRAMECREATED = 0x0571 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_DEBUGFRAMESHOWN = 0x0572 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_DEBUGFRAMEHIDDEN = 0x0573 ;
		public final static int NOTIFICATION_VIDEOLIVENEW_DEBUGFRAMEREMOVED = 0x0574 ;
  
    //Stream di notifiche per la classe videolivenewxml
    public final static int NOTIFICATION_VIDEOLIVENEW_HTTPREQUESTSENT = 0x0575 ;
  
  
    //Stream di notifiche per la classe gestoreFile       
		public final static int NOTIFICATION_GESTOREFILE_ALLFLUSSISTREAMENDED = 0x0600 ;
		public final static int NOTIFICATION_GESTOREFILE_FILESTARTDOWNLOADED = 0x0601 ;
		public final static int NOTIFICATION_GESTOREFILE_FILEENDDOWNLOADED = 0x0602 ;
  
    //Stream di notifiche per la classe gestorerenderingcomandi       
		public final static int NOTIFICATION_GESTORERENDERINGCOMANDI_SHOWMESSAGE_START = 0x0610 ;
		public final static int NOTIFICATION_GESTORERENDERINGCOMANDI_SHOWMESSAGE_END = 0x0611 ;
  
//	:::::::::::::::::::: Le costanti per i messaggi d'errore da notificare ::::::::::::::::::::

    public final static int ERROR_NOTUSED = 0x4000 ;
    /**
     * Every error code has 0x4000 set and 0x8000 clear. So code & 0xC000 is 0x4000 for each error,
     * 0 for each notification and 0x8000 for each message key. The audio, video, chat and
     * LeggiComandi errors (0x4010, 0x4020, 0x4030, 0x4050) are their notification block numbers
     * plus 0x4000.
     */
    public final static int ERROR_GENERIC = 0x4001 ; 
//Stream di errori per l'infrastruttura AudioConnection / AudioConnectionReceiver
    public final static int ERROR_AUDIOCONNECTION_CONNECTIONFAILED = 0x4010;
    
//Stream di errori per l'infrastruttura VideoConnection / VideoConnectionReceiver
		public final static int ERROR_VIDEOCONNECTION_CONNECTIONFAILED = 0x4020;
  
//Stream di errori per l'infrastruttura ChatConnection / ChatConnectionReceiver
		public final static int ERROR_CHATCONNECTION_CONNECTIONFAILED = 0x4030;
		
	//Stream di errori per l'infrastruttura LeggiComandi
		public final static int ERROR_LEGGICOMANDI_MESSAGERECEIVEDFAILED = 0x4050;
		public final static int ERROR_LEGGICOMANDI_MESSAGERECEIVEDINVALID = 0x4051;
		public final static int ERROR_LEGGICOMANDI_CHATLOGOUTWRONG = 0x4052;  
		public final static int ERROR_LEGGICOMANDI_SERVERCHATERROR = 0x4053;  

//Stream di errori per le infrastrutture Theora, Vorbis
		public final static int ERROR_RECVER_DATACORRUPTED = 0x4120;
		public final static int ERROR_RECVER_PLAYFAILED = 0x4121;
  
//Stream di errori per l'infrastruttura GestoreFlusso
		public final static int ERROR_GESTOREFLUSSO_RENDERDATAFAILED = 0x4200;
  
//Stream di errori per l'infrastruttura GestoreFile
		public final static int ERROR_GESTOREFILE_FILENOTFOUND = 0x4300;
  
//Stream di errori per l'infrastruttura GestoreRenderingComandi
		public final static int ERROR_GESTORERENDERINGCOMANDI_QUESTION = 0x4400;


////Stream di errori per l'infrastruttura VideoLiveNew
    public final static int ERROR_VIDEOLIVENEW_PARAMETERLOADEDFAILED = 0x4500 ;
    public final static int ERROR_VIDEOLIVENEW_UICREATEDFAILED = 0x4501 ;
    public final static int ERROR_VIDEOLIVENEW_UISHOWNFAILED = 0x4502 ;
    public final static int ERROR_VIDEOLIVENEW_IMAGESLOADEDFAILED = 0x4503 ;
    public final static int ERROR_VIDEOLIVENEW_BUFFERCREATEDFAILED = 0x4504 ;
    public final static int ERROR_VIDEOLIVENEW_WRAPPERSTARTEDFAILED = 0x4509 ;
    public final static int ERROR_VIDEOLIVENEW_PATHFAILED = 0x450a ;
    public final static int ERROR_VIDEOLIVENEW_LOGINFAILED = 0x450b ;
    public final static int ERROR_VIDEOLIVENEW_MESSAGESENTFAILED = 0x450c ;
    public final static int ERROR_VIDEOLIVENEW_FILEPROPERTIESLOADEDFAILED = 0x450d ;
  
  
  
////Stream di errori per l'infrastruttura VideoLiveNew
    public final static int ERROR_VIDEOLIVENEW_NOTIFICATIONUNKNOWN = 0x45ff ;       
  
  
//	:::::::::::::::::::: Le costanti presenti in chiave nel file messages.preoperties ::::::::::::::::::::

    //TITLES : TITOLI DEI VARI PANNELLI
    public final static int ADMINISTRATOR_TITLE = 0x8000 ;
    public final static int DEBUG_TITLE = 0x8010 ;
    //CHAT : STATUS E MESSAGGI
	  public final static int CHAT_SPEAKER = 0x8020 ;
	  public final static int CHAT_SPEAKERDISABLED = 0x8021 ;
	  public final static int CHAT_SPEAKERSENT = 0x8022 ;
    //STREAMCONTROL : TOOLTIP
    public final static int STREAMCONTROL_PLAYTOOLTIP = 0x8030 ;
    public final static int STREAMCONTROL_PAUSETOOLTIP = 0x8031 ;
    public final static int STREAMCONTROL_STOPTOOLTIP = 0x8032 ;
    //SEEK : TOOLTIP
    public final static int SEEK_SEEKTOOLTIP = 0x8040 ;
    public final static int SEEK_RATETOOLTIP = 0x8041 ;
    public final static int SEEK_STARTCUTTOOLTIP = 0x8042 ;
    public final static int SEEK_ENDCUTTOOLTIP = 0x8043 ;
    public final static int SEEK_CUTTOOLTIP = 0x8044 ;
    public final static int SEEK_SAVETOOLTIP = 0x8045 ;
    //ERRORMESSAGE : TESTO
    public final static int ERRORMESSAGE_TITLE = 0x8050 ;
    public final static int ERRORMESSAGE_CLOSE = 0x8051 ;
    public final static int ERRORMESSAGE_CLOSEBUTTON = 0x8052 ;
    //LOGIN : FORM
    public final static int LOGIN_TITLE = 0x8060 ;
    public final static int LOGIN_USER = 0x8061 ;
    public final static int LOGIN_PASSWORD = 0x8062 ;
    public final static int LOGIN_USERINCOMPLETE = 0x8063 ;
    public final static int LOGIN_PASSWORDINCOMPLETE = 0x8064 ;
    public final static int LOGIN_WAIT = 0x8065 ;
    public final static int LOGIN_ERROR = 0x8066 ;
    public final static int LOGIN_LOGINBUTTON = 0x8067 ;
    public final static int LOGIN_TICKET = 0x8068 ;
    public final static int LOGIN_TICKETINCOMPLETE = 0x8069 ;
    public final static int LOGIN_TICKETINVALID = 0x806a ;
    public final static int LOGIN_USERINVALID = 0x806b ;
    //STRETCHWARNING : ECC.
    public final static int STRETCHWARNING_TITLE = 0x8070 ;
    public final static int STRETCHWARNING_LINEONE = 0x8071 ;
    public final static int STRETCHWARNING_LINETWO = 0x8072 ;
    /**
     * The PAUSESTOP keys, 0x8073 to 0x8075, sit inside the STRETCHWARNING block right after its
     * three lines.
     */
    public final static int PAUSESTOP_TITLE = 0x8073 ;
    public final static int PAUSESTOP_LINEONE = 0x8074 ;
    public final static int PAUSESTOP_LINETWO = 0x8075 ;
    //INSERTNICKNAME : NICKANME
    public final static int INSERTNICKNAME_TITLE = 0x8080 ;
    public final static int INSERTNICKNAME_NICKNAME = 0x8081 ;
    public final static int INSERTNICKNAME_ERROR = 0x8082 ;
    public final static int INSERTNICKNAME_SENDBUTTON = 0x8083 ;
    //MONITOR : STATISTICHE LIVE
    public final static int MONITOR_TITLE = 0x8090 ;
    public final static int MONITOR_AUDIOPACKETS = 0x8091 ;
    public final static int MONITOR_PACKETSRECEIVED = 0x8092 ;
    public final static int MONITOR_PACKETSSKIPPED = 0x8093 ;
    public final static int MONITOR_AUDIOPROCESSINGTAIL = 0x8094 ;
    /**
     * SECONDS (0x8095) sits in the MONITOR block and is a different key from SECOND (0x8151) in
     * the question block.
     */
    public final static int SECONDS = 0x8095 ;
    public final static int MONITOR_BYTESCUT = 0x8096 ;
    //RATE : PANNELLO CON TOOLTIP
    public final static int RATE_TITLE = 0x80a0 ;
    public final static int RATE_SENDBUTTON = 0x80a1 ;
    public final static int RATE_CLOSEBUTTON = 0x80a2 ;
    //CUTWAIT : PANNELLO CON I MESSAGGI PER I SALVATAGGI
    public final static int CUTWAIT_TITLE = 0x80b0 ;
    public final static int CUTWAIT_DATAELABORATION = 0x80b1 ;
    public final static int CUTWAIT_DATASAVE = 0x80b2 ;
    public final static int CUTWAIT_CANCELBUTTON = 0x80b3 ;
    public final static int CUTWAIT_CLOSEBUTTON = 0x80b4 ;
    //FILEPRECACHING : PANNELLO CON PRECACHING
    public final static int FILEPRECACHING_TITLE = 0x80c0 ;
    public final static int SEEKCACHING_TITLE = 0x80c1 ;
    public final static int FILEPRECACHING_LINEONE = 0x80c2 ;
    public final static int FILEPRECACHING_WAITING = 0x80c3 ;
    public final static int FILEPRECACHING_BUFFERING_TITLE = 0x80c4 ;
    public final static int FILEPRECACHING_BUFFERING_SUBTITLE = 0x80c5 ;
    public final static int FILEPRECACHING_SINCRONIZZAZIONE = 0x80c6 ;
    //ENDREPLAY : PANNELLO CON TOOLTIP
    public final static int ENDREPLAY_TITLE = 0x80d0 ;
    public final static int ENDREPLAY_LINEONE = 0x80d1 ;

    //VOLUME : WINDOW TOOLTIP
    public final static int VOLUME_MUTE_TOOLTIP = 0x80e0 ;
    		
		public final static int LABEL_DOUBLEVIEW= 0x80f0 ;
	
		//	:::::::::::::::::::: stringhe per la classe Questions ::::::::::::::::::::
    public final static int QUESTION_SI =0x814C ;
    public final static int QUESTION_NO =0x814D ;
    public final static int QUESTION_RISP_CORRETTA =0x814E ;
    public final static int QUESTION_REP_RISPOSTA_CORRETTA_SU  =0x814F ;
    public final static int QUESTION_REP_RISPOSTE_CORRETTE_SU  =0x8150 ;
    public final static int SECOND  =0x8151 ;
    public final static int QUESTION_TEMPO_RIMANENTE  =0x8152 ;
    public final static int RISPOSTA  =0x8153 ;
    public final static int QUESTION_DOMANDA_NON_RISP  =0x8154 ;
    public final static int QUESTION_CONFERMA  =0x8155 ;

		/**
		 * XML_INIZIO_MSG ends in a space so attributes can follow the element name directly.
		 * XML_INIZIO_TIPO and XML_FINE_TIPO are a matching open and close tag.
		 */
		public final static String XML_INIZIO_MSG         = "<MESSAGGIO ";
  	public final static String XML_INIZIO_TIPO         = "<TIPO>";
  	public final static String XML_FINE_TIPO         = "</TIPO>";
    public final static long DEFAULT_AUDIOSYNC_PLAYER = 2000;
  
    public final static int DEFAULT_VIDEODEPTH = 8;



  /**
   * Global command types 0 to 4 are plain sequential values, not bit flags, so compare them with
   * ==. SHOWHIDE (1) OR-ed with MOVESIZE (2) would give DECORATOR (3).
   */
  public final static int GLOBALCOMMAND_TYPE_NONE = 0x0000;   // NONE
  public final static int GLOBALCOMMAND_TYPE_THEORA_SHOWHIDE =  0x0001;   // THEORA SHOWHIDE
  public final static int GLOBALCOMMAND_TYPE_THEORA_MOVESIZE =  0x0002;   // THEORA MOVE_SIZE
  public final static int GLOBALCOMMAND_TYPE_THEORA_DECORATOR =  0x0003;   // THEORA DECORATOR
  public final static int GLOBALCOMMAND_TYPE_GENERIC_COMMAND =  0x0004; // GENERIC COMMAND


	/**
	 * BG_COLOR_GRAD_START and BG_COLOR_GRAD_END are both black, so a gradient between them paints
	 * a single flat color. TEXT_COLOR (60,60,60) is a different field from TEXTCOLOR near the top
	 * of the class.
	 */
	public final static Color BG_COLOR = new Color (194, 197, 200);
	public final static Color BG_COLOR_GRAD_START = Color.BLACK;
	public final static Color BG_COLOR_GRAD_END = Color.BLACK;
	public final static Color TEXT_COLOR = new Color (60, 60, 60);
	
	
	// :::::::::::::::::::: Resource Images ::::::::::::::::::::
	public final static Image CAPTION_LOGO = (new ImageIcon(VideoliveUtil.getImageFromJar(IMAGES_PATH+"captionMessage.png"))).getImage();
	public final static ImageIcon GENERIC_BUTTON = new ImageIcon(VideoliveUtil.getImageFromJar(IMAGES_PATH+"genericButton.png"));
	public final static ImageIcon GENERIC_BUTTON_OVER = new ImageIcon(VideoliveUtil.getImageFromJar(IMAGES_PATH+"genericButton_over.png"));
  /**
   * BG_TEXT and the two side pieces keep only the Image taken out of their ImageIcon, like
   * CAPTION_LOGO. The two button fields keep the ImageIcon itself.
   */
  public final static Image BG_TEXT = (new ImageIcon(VideoliveUtil.getImageFromJar(IMAGES_PATH+"domandaBg.png"))).getImage();
  public final static Image LEFT_BG_TEXT = (new ImageIcon(VideoliveUtil.getImageFromJar(IMAGES_PATH+"domandaStart.png"))).getImage();
  public final static Image RIGHT_BG_TEXT = (new ImageIcon(VideoliveUtil.getImageFromJar(IMAGES_PATH+"domandaEnd.png"))).getImage();

	/**
	 * These are the Arial family at 12 point bold, 12 point plain and 14 point plain. Each Font
	 * object is created once here and shared by every reader.
	 */
	public final static Font TITLE_FONT = new Font("Arial", Font.BOLD, 12);
	public final static Font TEXT_FONT = new Font("Arial", Font.PLAIN, 12);
	public final static Font MSG_FONT = new Font("Arial", Font.PLAIN, 14);


}
