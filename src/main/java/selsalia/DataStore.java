/*
 * Holds the shared session state of one VideoliveNew window: login data, the input streams,
 * playback clock offsets, per-type video resolutions and the geometry of the split view layout.
 * Most members are plain setters and getters, and many calls reach back into VideoliveNew for
 * logging, the panels and the clock. The layout path runs from setWidthHeightDesktopAll to
 * setPositions. setPositions computes ratios with calcRatio, sizes with getHeightByType and
 * getWidthByLungByType, and offsets with getOffX and getOffY, then stores coordinates before
 * riposizionaDesktopPanel moves the panel. Nearly every geometry result depends on the shared
 * fields typeDoubleView and typeWindow, so changing either needs a new setPositions call.
 */
package selsalia;

import domande.DomandaEventi;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.grlea.log.SimpleLogger;

import pelnobex.Cost;

import utilita.Utils;

import videolive.Constants;
import videolive.VideoliveNew;

/**
 * One instance is built per VideoliveNew and passed around as a shared store. Only
 * stoRicevendoAncora is volatile; every other field is read and written with no synchronization.
 */
public class DataStore {
	
	// logger for this class
    private static final SimpleLogger log = new SimpleLogger(DataStore.class);
    
    private String  host              =  null;
    private String  user_live         =  null;
    private String  pwd_live          =  null;
    private String  nickname_live     =  null;
    private String  hash_live         =  null;
    private String  statspage_player  =  null;
	/**
	 * Starts as "" rather than null, and setAnswerpage ignores null or empty input, so the stored
	 * value is never empty once set.
	 */
	private String  answerpage_player =  "";
    /**
     * setUtente ignores null, so this field is never null.
     */
    private String  utente 			  =  "";
	private String 	cookieid_live 	  = 	"";
	private String  codticket_live	  =  	"";
	private String 	extra_param 	  = 	"";
    /**
     * Set together with replayFileName by setReplayFileNameAndURL.
     */
    private URL     replayfile_player = null;
    
    /**
     * A value of -1 in these int fields means "not received yet". getVideoDepth and getAudiosync
     * replace -1 with a default, while the other getters return it as is.
     */
    private int     appletType        = -1;
    private int     zoomType 		= 0;
    private int     basePort_live     = -1;
    private int     idConf            = -1;
    private int     idTrasm   		=  -1;
	private int 	tipoaut  		=  0;
    private int     idLog_player      = -1;
	
    /**
     * Per-type source resolutions. A -1 in the video or theora pair makes getVideoResWidthReal and
     * getVideoResHeightReal fall back to the desktop value.
     */
    private int     videoResWidthDesktop     = -1;
    private int     videoResHeightDesktop    = -1;
    private int     videoResWidthVideo       = -1;
    private int     videoResHeightVideo      = -1;
    private int     videoResWidthTheora      = -1;
    private int     videoResHeightTheora     = -1;
    
    
    /**
     * Crop amounts that getVideoResWidth and getVideoResHeight subtract from the real resolution.
     */
    private int videoXtaglia = 0;
    private int videoYtaglia = 0;
    
    private int     videoDepth               = -1;
    private int     audioSampleRate          = -1;
    private int     audioQuality             = -1;
    private int     conferenceState          = -1;
    private int     userLevel_live           = -1;
    private long    audiosync_player         = -1;
    private long    replaylength_player      = -1;
    private boolean chatAllowed_live         = true;
    private boolean openConference_live      = false;
    private boolean connected_live           = false;
    private boolean debugMode                = false;
    private boolean allowRatings             = false;
    
    private boolean vad                      = false;
    private boolean vbr                      = false;
	private boolean firstFrameVideoShown	 = false;
    private boolean audioVorbis				 = false;
    
    /**
     * aspettaCheSiLiberi polls this flag in a loop until another caller clears it, so the field is
     * volatile to make that write visible to the polling thread.
     */
    private volatile boolean stoRicevendoAncora = false;

	/**
	 * Each setter closes the stream it replaces, so this object owns whichever stream it holds
	 * last.
	 */
	private InputStream isAudio = null;
	private InputStream isVideo = null;
	private InputStream isChat  = null;
	
	/**
	 * Scale factors per connection type, written by setStretchRatio and by the layout code; 1
	 * means unscaled.
	 */
	private double stretchRatioDesktopAll = 1;
	private double stretchRatioVideo = 1;
	private double stretchRatioTheora = 1;
	
    private long clockAudio = 0;
    private long offsetClockAudio = 0;
    private long startSystemTimePlay = 0;
    private long systemTimePlay = 0;
    private long startOffsetTimePaused = 0;
    private long diffOffsetTimePaused = 0;
    private long startMicrosecond = 0;
    private long startOffsetTimeSound = 0;
    private long contatoreOffsetTimeSound = 0;
    private long endOffsetTimeSound = 0;
    
    /**
     * Running seek offset used by updateSystemTimePlaySeek; each seek adds to it, and only
     * setSystemTimePlay clears it.
     */
    private long diffParziale = 0;
    
    private long comando = 0;
    private long lengthFile = 0;
    private long tempopacchettoAudio= 0;
    
	private String replayFileName;
	
	private long displayTime;
	
	public long lastTimePacketRender = -1;
	
	private VideoliveNew videoliveNew;
	
	/**
	 * Stays at the DIFFAUDIO_NOTSET sentinel until the first non-stopping setOffsetClockAudio call
	 * records its seek time.
	 */
	private long firstdiffAudio  = Cost.DIFFAUDIO_NOTSET;
	
	/**
	 * typeDoubleView chooses the layout mode and typeWindow chooses which of THEORACONN or
	 * VIDEOCONN is the main window; together they drive every layout method.
	 */
	private int typeDoubleView = Cost.VIEW_NORMALE;
	private int typeWindow = Constants.C_TYPE_THEORACONN;
	/**
	 * Last size passed to setWidthHeightDesktopAll; both start at 0, so the first call with a real
	 * size always triggers setPositions.
	 */
	private int widthDesktop,heightDesktop;
	private double ratioDesktop;
	
	/**
	 * Top left corners per type, written by setCoorX and setCoorY and read by getXByType and
	 * getYByType outside normal view.
	 */
	private int coorXVideo;
	private int coorYVideo;
	private int coorXTheora;
	private int coorYTheora;
	private int coorXDesktop;
	private int coorYDesktop;
	
	/**
	 * Theora scale computed by the last getWidthByLungByType call for THEORACONN, returned by
	 * getStretchRatioTheoraPrec.
	 */
	private double stretchTheoraPrec;
	
	private int frameThicknessTheora;
	private int shadowThickness;
	private int captionSize;
	
	/**
	 * Height multipliers stored by setMultByType; setPositions uses the VIDEOCONN one to scale the
	 * video stretch ratio.
	 */
	private double multVideo;
	private double multTheora;
	
	/**
	 * Cached by getHeightByType whenever it computes a THEORACONN height.
	 */
	private int hTheoraPrec;
	
	/**
	 * Widths cached by getWidthByLungByType and returned when it is called with width and height
	 * both -1.
	 */
	private int wVideoPrec;
	private int wTheoraPrec;
	
	/**
	 * Set by setShowImages only while VideoliveNew's clock is above zero, and read by
	 * isImagesViewed.
	 */
	private boolean showImagesVideo;
	private boolean showImagesTheora;
	
    private boolean pauseConference = false;
    
    /**
     * -1 until setbufferTime is called; incBufferTime adds to whatever value is stored, including
     * -1.
     */
    private long bufferTime = -1;
    private boolean firstPush = true;
    
    /**
     * Latest push time of either audio or video; chat pushes update only their own field.
     */
    private long lastTimePacketPushed;
    private long lastTimePacketPushedAUDIO;
    private long lastTimePacketPushedVIDEO;
    private long lastTimePacketPushedCHAT;
    
    private String fileNamedaLeggere;
    
    private long offsetDelayPacket;
    
    private boolean resizable = false;
    
    /**
     * getStretchPanelAdd returns the reciprocal, so the default 1 yields 1 and a stored 0 would
     * yield Infinity.
     */
    private double stretchpanel= 1;
    private long ritardoaggiungere = 0;
    private boolean TroppoRitardo = false;
    
    private long lastpacketplayed= 0;
    private long ritardoTheora =  0;
    
    private long timearrivoAudio = 0;
    private long timearrivoVideo = 0;
    private long timearrivoChat = 0;
    
    private boolean checkFlusso = true;
    
    /**
     * Questionnaire flags filled from setParamsExtraInfo keys QN, QR and QS.
     */
    private boolean domande_presenti = false;
    private boolean non_puo_vedere_video_se_non_risponde = false;
    private boolean invia_risposte = false;
    private boolean risposte_inviate = false;
    private boolean bloccato  = false;
    private boolean escidaLoop  = false;
    private boolean theoraesiste = false;
    private boolean erroreAuth = false;
    private boolean erroreServer = false;
    private boolean autenticato = false;
    private boolean loginInCorso = false;
    private boolean passbyserver = false;
    
    /**
     * Created lazily by executeEventoAtTheEnd and reused on later calls.
     */
    private DomandaEventi domandaEvLast;
    private DomandaEventi.EventiClass eventoAtTheEnd; 
    private boolean eseguitoLogout;
    

	/**
	 * videoliveNew is not checked for null, yet getAudiosync, the layout methods and the debug
	 * logging all dereference it.
	 */
	public DataStore(VideoliveNew videoliveNew) {
		this.videoliveNew = videoliveNew;
	}
	
	public void setHost(String host) {
        this.host = host;
    }
    
    public String getHost() {
        return host;
    }
	
	
    /**
     * The passbyserver flag only ever turns on: it is set when the flag is true and the value is
     * non-null, and no method resets it. setPwd and setCodticket follow the same rule.
     */
    public void setUser(String user, boolean passbyserver) {
        this.user_live = user;
        if (passbyserver && user != null) this.passbyserver = passbyserver;
    }
    
    public String getUser() {
        return user_live;
    }
    
    public void setPwd(String pwd, boolean passbyserver) {
    	this.pwd_live = pwd;
    	if (passbyserver && pwd != null) this.passbyserver = passbyserver;
    }
    
    public String getPwd() {
        return pwd_live;
    }
	
	
	public void setTipoAut(int j) {
		this.tipoaut = j;
	}

	public int getTipoAut() {
		return tipoaut;
	}
	
	public void setCodticket(String codticket, boolean passbyserver) {
		this.codticket_live = codticket;		
		if (passbyserver && codticket != null) this.passbyserver = passbyserver;
	}

	public String getCodticket() {
		return codticket_live;
	}
	
	
	public boolean isPassByServer() {
		return passbyserver;
	}

	public void setNickname(String nickname) {
		this.nickname_live = nickname;
    }
    
    public String getNickname() {
        return nickname_live;
    }
    
    
    
    public void setHash(String hash) {
        this.hash_live = hash;
    }
    
    public String getHash() {
        return hash_live;
    }
    
    
    /**
     * The URL is parsed first, so a MalformedURLException leaves both fields unchanged.
     */
    public void setReplayFileNameAndURL(String replayFileName) throws MalformedURLException {
        this.replayfile_player = new URL(replayFileName);
    	this.replayFileName = replayFileName;
    }
    
    public URL getReplayfile() {
        return replayfile_player;
    }
    
    public void setStatspage(String statspage) {
        this.statspage_player = statspage;
    }
    
    public String getStatspage() {
        return statspage_player;
    }
    
    
    
    public void setAppletType(int appletType) {
        this.appletType = appletType;
    }
    
    public int getAppletType() {
        return appletType;
    }
    
    
    
    
    public void setBasePort(int basePort) {
        this.basePort_live = basePort;
    }
    
    public int getBasePort() {
        return basePort_live;
    }
    
    public void setIdConf(int idConf) {        
        this.idConf = idConf;
    }
    
    public int getIdConf() {
        return idConf;
    }

    public void setIdLog(int idLog) {        
        this.idLog_player = idLog;
    }
    
    public int getIdLog() {
        return idLog_player;
    }
    
    
    /**
     * The old stream is closed before the new one is stored, and a failed close is printed but
     * does not stop the swap. setIsVideo and setIsChat behave the same way.
     */
    public void setIsAudio(InputStream isAudio) {
    	if (this.isAudio != null) {
    		try {
				this.isAudio.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
        this.isAudio = isAudio;
    }
    
    public InputStream getIsAudio() {
        return this.isAudio;
    }
    

    public void setIsVideo(InputStream isVideo) {
    	if (this.isVideo != null) {
    		try {
				this.isVideo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
        this.isVideo = isVideo;
    }
    
    public InputStream getIsVideo() {
        return this.isVideo;
    }    
 
    public void setIsChat(InputStream isChat) {
    	if (this.isChat != null) {
    		try {
				this.isChat.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	
    	this.isChat = isChat;
    }
    
    public InputStream getIsChat() {
        return this.isChat;
    }
    
    /**
     * Cropped width, the real width minus videoXtaglia; for example, a real width of 1024 with a
     * crop of 24 gives 1000.
     */
    public int getVideoResWidth(int type) {
        return getVideoResWidthReal(type) - videoXtaglia;
    }
    
    public int getVideoResHeight(int type) {
        return getVideoResHeightReal(type) - videoYtaglia;
    }
    
    
    public void setVideoDepth(int videoDepth) {
        this.videoDepth = videoDepth;
    }
    
    /**
     * Falls back to a depth of 8 while none has been set.
     */
    public int getVideoDepth() {
        return videoDepth == -1 ? 8 : videoDepth;
    }
    
    
    
    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }
    
    public int getAudioSampleRate() {
        return audioSampleRate;
    }
    
    
    
    public void setAudioQuality(int audioQuality) {
        this.audioQuality = audioQuality;
    }
    
    public int getAudioQuality() {
        return audioQuality;
    }
    
    
    
    /**
     * dalserver only changes the debug log text; the state is stored the same way in both cases.
     */
    public void setConferenceState(int conferenceState, boolean dalserver) {
    	this.conferenceState = conferenceState;
    	
    	if (isDebug()) {
    		if (dalserver) 
    			videoliveNew.debug_addpacketMsgReadLog("SETSTATE = "+Utils.getStateStr(conferenceState)+" ["+conferenceState+"]");
    		else
    			videoliveNew.debug_addpacketMsgReadLog("APPLET MODIF SETSTATE = "+Utils.getStateStr(conferenceState)+" ["+conferenceState+"]");
        }
	    
    }
    
    public int getConferenceState() {
        return conferenceState;
    }
    
    
    
    public void setUserLevel(int userLevel) {
        this.userLevel_live = userLevel;
    }
    
    public int getUserLevel() {
        return userLevel_live;
    }
    
    
    
    public void setChatAllowed(boolean chatAllowed) {
        this.chatAllowed_live= chatAllowed;
        if (isDebug()) {
	    	videoliveNew.debug_addpacketMsgReadLog("CHAT ALLOWED = "+Utils.boolToStr(chatAllowed));
	    }
    }
    
    public boolean isChatAllowed() {
        return chatAllowed_live;
    }
    
    
    
    public void setOpenConference(boolean openConference) {
        this.openConference_live= openConference;
    }
    
    public boolean isOpenConference() {
        return openConference_live;
    }
    
    
    
    public boolean isConnected() {
        return connected_live;
    }
    
    public void setConnected(boolean connected) {
    	log.debug("DataStore.setConnected = "+connected);
        connected_live = connected;
    }
    
    
    
    /**
     * Statistics are enabled only when a stats page exists and an id log has been set, meaning it
     * is no longer -1.
     */
    public boolean isStatsEnabled() {
        if (getStatspage() != null && getIdLog() != -1) {
            return true;
        } else  return false;
    }
    
    
    
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
    
    public boolean isDebug() {
        return debugMode;
    }
    
    public void setCheckFlusso(boolean check) {
    	this.checkFlusso = check;
    }
    
    public boolean isCheckFlusso() {
    	return this.checkFlusso;
    }
    
    
	/**
	 * Any type other than THEORACONN or VIDEOCONN, MOUSECONN included, writes the desktop ratio.
	 * getStretchRatio, by contrast, reads MOUSECONN from the video ratio.
	 */
	public void setStretchRatio(double stretchRatio, int type) {		
		switch (type) {
			case Constants.C_TYPE_THEORACONN:				
				stretchRatioTheora = stretchRatio;
				if (isDebug()) {
					log.debug("setStretchRatioTheora = "+stretchRatio);
				}
				break;
			case Constants.C_TYPE_VIDEOCONN:
				stretchRatioVideo = stretchRatio;
				if (isDebug()) {
					log.debug("setStretchRatioVideo = "+stretchRatio);
				}
				break;
			default:
				stretchRatioDesktopAll = stretchRatio;
				if (isDebug()) {
					log.debug("setStretchRatioDesktopAll = "+stretchRatio);
				}
		}
	}
    
	
	/**
	 * In normal view every type gets the desktop ratio. In the split modes, THEORACONN gets the
	 * cached stretchTheoraPrec rather than stretchRatioTheora, and VIDEOCONN and MOUSECONN get the
	 * video ratio.
	 */
	public double getStretchRatioTheoraPrec(int type) {
		switch (typeDoubleView) {
			case Cost.VIEW_NORMALE: return stretchRatioDesktopAll;
			case Cost.VIEW_SEPARATE:
			case Cost.VIEW_BIGGER:
			case Cost.VIEW_FULL_SCREEN:
			case Cost.VIEW_FULL_SCREEN_AND_SMALL:
				switch (type) {
					case Constants.C_TYPE_THEORACONN:
						return stretchTheoraPrec;
					case Constants.C_TYPE_MOUSECONN:
					case Constants.C_TYPE_VIDEOCONN:
						return stretchRatioVideo;
					default:
						return stretchRatioDesktopAll;
				}
			default: return stretchRatioDesktopAll;
		}
	}
	
    public double getStretchRatio(int type) {
    	switch (type) {
			case Constants.C_TYPE_THEORACONN: return stretchRatioTheora;
			case Constants.C_TYPE_MOUSECONN:
			case Constants.C_TYPE_VIDEOCONN: return stretchRatioVideo;
			default: return stretchRatioDesktopAll;
    	}
    }
    
        
    /**
     * Cropped width times the type's stretch ratio, rounded; for example, 1000 × 0.75 = 750.
     */
    public int getStretchedVideoResWidth(int type) {
    	return (int) Math.round((double)getVideoResWidth(type) * getStretchRatio(type));
    }
    
    public int getStretchedVideoResHeight(int type) {
        return (int) Math.round((double)getVideoResHeight(type) * getStretchRatio(type));
    }
    
    public void setAudiosync(long audiosync) {
        this.audiosync_player = audiosync;
        log.debugLogTimer("SETaudiosync_player = "+audiosync_player);
    }
    
    /**
     * The -1 default becomes 2000 when VideoliveNew is a player and 0 otherwise. Any value that
     * was set is returned unchanged.
     */
    public long getAudiosync() {
        long audioms = audiosync_player;
        
        if (audiosync_player == -1 && videoliveNew.isPlayer())
        	audioms = 2000l;
        
        if (audioms == -1) return 0;
        return audioms;
    }
    
    
    
    
    public void setReplayLength(long replaylength) {
        this.replaylength_player = replaylength;
    }
    
    public long getReplayLength() {
        return replaylength_player;
    }
    
    public boolean isVad() {
		return vad;
	}

	public void setVad(boolean vad) {
		this.vad = vad;
	}
	
	public boolean isVbr() {
		return vbr;
	}

	public void setVbr(boolean vbr) {
		this.vbr = vbr;
	}
	
	public boolean isAudioVorbis() {
		return audioVorbis;
	}

	public void setAudioVorbis(boolean audio) {
		this.audioVorbis = audio;
	}
	
    public long getClockAudio() {
    	return clockAudio;
    }

	public void setClockAudio(long clockAudio) {
		this.clockAudio = clockAudio;
	}
	
	
	public long getOffsetClockAudio() {
		return offsetClockAudio;
	}

	// modifica anche l'offsetDelayPacket
	public void setOffsetClockAudio(long seekTime, boolean incOffset, boolean stopClock) {
		if (stopClock) {
			offsetClockAudio = 0;
			setFirstdiffAudio(Cost.DIFFAUDIO_NOTSET); // reset al seek time di partenza (firstdiffAudio)
			offsetDelayPacket = 0;
			videoliveNew.resetLastTimeAudioPack();
		} else {
			if (getFirstdiffAudio() == Cost.DIFFAUDIO_NOTSET)
				setFirstdiffAudio(seekTime);
			
			offsetClockAudio = seekTime;		
			log.debug("SETOFFSETCLOCKAUDIO: seekTime = "+seekTime+" (SETOFFSETCLOCKAUDIO = "+offsetClockAudio);
		}
		
		if (isDebug()) {
			videoliveNew.debug_OffsetClockAudio(offsetClockAudio);
			
			if (seekTime == 0) return;
			if (isDebug()) log.debugLogTimer("SETOFFSETCLOCKAUDIO: seekTime = "+seekTime+" (SETOFFSETCLOCKAUDIO = "+offsetClockAudio);
		}
	}
	
	/**
	 * Both counters advance by the same amount. For example, an offset clock of 5000 plus 200
	 * gives 5200, and offsetDelayPacket grows by 200. Going through setOffsetClockAudio also fills
	 * firstdiffAudio if it is still unset.
	 */
	public void incOffsetClockAudio(long offset) {
        incOffsetDelayPacket(offset);
        
        setOffsetClockAudio((offsetClockAudio + offset), false, false);	
	}

	private void incOffsetDelayPacket(long offset) {
        this.offsetDelayPacket += offset;
	}
	
	public long getOffsetDelayPacket() {
		return offsetDelayPacket;
	}

	/**
	 * Order matters: updateSystemTimePlaySeek(0) still uses the old diffParziale d, giving
	 * systemTimePlay = start − d, and only afterwards is diffParziale cleared.
	 */
	public void setSystemTimePlay(long systemTimePlay) {
		this.startSystemTimePlay = systemTimePlay;
		log.debugLogTimer("SETSTART = "+Utils.getStrTime(startSystemTimePlay));
		updateSystemTimePlaySeek(0);
		diffParziale = 0;
	}
	
	/**
	 * Each seek subtracts its offset plus all earlier seeks from the start time, so offsets
	 * accumulate. For example, with start 10000, a seek of 2000 gives 8000 and diffParziale 2000;
	 * a further seek of 500 gives 10000 − 500 − 2000 = 7500 and diffParziale 2500.
	 */
	public void updateSystemTimePlaySeek(long offsetTime) {
		// devo calcolare il tempo nuovo di partenza
		// anche in base a quanto adesso sono in ritardo
		systemTimePlay =  (startSystemTimePlay - offsetTime - diffParziale);
		
		diffParziale = (startSystemTimePlay - this.systemTimePlay);
		
    	log.debugLogTimer("UPDATE SYSTEMTIME "+systemTimePlay+ " (start = "+startSystemTimePlay+" DIFFPARZ = "+diffParziale+") + offset = "+offsetTime);
	}
	
	
	public long getSystemTimePlay() {		
		return systemTimePlay;
	}

	public void setStartOffsetTimePaused(long startOffsetTimePaused) {
		this.startOffsetTimePaused = startOffsetTimePaused;
		log.debugLogTimer("SET startOffsetTimePaused = "+startOffsetTimePaused);
	}
	
	/**
	 * Adds end − start only when a pause start was recorded; for example, start 1000 and end 1500
	 * add 500. The start is not cleared here; resetDiffOffsetTime clears both values.
	 */
	public void setDiffOffsetTimePaused(long endOffsetTimePaused) {
		if (startOffsetTimePaused > 0) {		
			this.diffOffsetTimePaused += (endOffsetTimePaused - startOffsetTimePaused);	
			log.debugLogTimer("diffOffsetTimePaused = "+diffOffsetTimePaused);
		}
		
	}
	
	public long getDiffOffsetTimePaused() {		
		return this.diffOffsetTimePaused;
	}
	
	public void resetDiffOffsetTime() {		
		this.setStartOffsetTimePaused(0);
		this.diffOffsetTimePaused = 0;
	}

	public long getStartMicrosecond() {
		return startMicrosecond;
	}

	public void setStartMicrosecond(long startMicrosecond) {
		this.startMicrosecond = startMicrosecond;
	}

	public long getcontatoreOffsetTimeSound() {
		return contatoreOffsetTimeSound;
	}

	public void setStartOffsetTimeSound(long startOffsetTimeSound) {
		log.debugLogTimer("startOffsetTimeSound = "+startOffsetTimeSound);
		this.startOffsetTimeSound = startOffsetTimeSound;
	}
	
	/**
	 * Adds the elapsed interval and then moves the start up to the end, so back-to-back calls
	 * count only new time. For example, start 100 and end 300 add 200; a following end of 350 adds
	 * 50.
	 */
	public void setEndOffsetTimeSound(long endOffsetTimeSound) {
		this.endOffsetTimeSound = endOffsetTimeSound;
		if (this.startOffsetTimeSound > 0) {	
			this.contatoreOffsetTimeSound += (this.endOffsetTimeSound - this.startOffsetTimeSound);
			this.startOffsetTimeSound = endOffsetTimeSound;	
		}
		
		log.debugLogTimer("contatoreOffsetTimeSound = "+contatoreOffsetTimeSound+", endOffsetTimeSound = "+endOffsetTimeSound);
	}

	public long getComando() {
		return comando;
	}

	public void setComando(long comando) {
		this.comando = comando;
	}

	public boolean isStoRicevendoAncora() {
		return stoRicevendoAncora;
	}

	/**
	 * Returns early when the value is unchanged, so only transitions are logged.
	 */
	public void setStoRicevendoAncora(boolean stoRicevendoAncora) {
		if (this.stoRicevendoAncora == stoRicevendoAncora) return;
		log.debugLogTimer("SET setStoRicevendoAncora = "+stoRicevendoAncora);
		this.stoRicevendoAncora = stoRicevendoAncora;
	}
	
	
	/**
	 * Sets the flag and then sleeps in 100 ms steps until some other caller sets it back to false.
	 * If nobody does, the calling thread blocks indefinitely, and interrupts are swallowed so they
	 * do not end the wait.
	 */
	public void aspettaCheSiLiberi() {
		log.debugLogTimer("INIZIO aspettaCheSiLiberi ");
		setStoRicevendoAncora(true);
		do {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		} while (isStoRicevendoAncora());
		log.debugLogTimer("FINE aspettaCheSiLiberi ");
	}

	public long getLengthFile() {
		return lengthFile;
	}

	public void setLengthFile(long lengthFile) {
		this.lengthFile = lengthFile;
	}

	public long getTempopacchettoAudio() {
		return tempopacchettoAudio;
	}

	public void setTempopacchettoAudio(long tempopacchettoAudio) {
		this.tempopacchettoAudio = tempopacchettoAudio;
	}
	
	public int getZoomType() {
		return zoomType;
	}

	public void setZoomType(int zoom) {
		log.debug("zoom = "+zoom);
		this.zoomType = zoom;
	}

	public int getVideoXtaglia() {
		return videoXtaglia;
	}

	public void setVideoXtaglia(int videoXtaglia) {
		log.debug("setVideoXtaglia = "+videoXtaglia);
		this.videoXtaglia = videoXtaglia;
	}

	public int getVideoYtaglia() {
		return videoYtaglia;
	}

	public void setVideoYtaglia(int videoYtaglia) {
		log.debug("setVideoYtaglia = "+videoYtaglia);
		this.videoYtaglia = videoYtaglia;
	}
	
	public void setResizable(boolean value) {
		this.resizable = value;
	}
	
	public boolean isResizable() {
		return resizable;
	}

	public String getReplayFileName() {
		return replayFileName;
	}

	public long getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(long displayTime) {
		this.displayTime = displayTime;
	}

	public long getLastTimePacketRender() {
		return lastTimePacketRender;
	}

	public void setLastTimePacketRender(long lastTimePacketRender) {
		this.lastTimePacketRender = lastTimePacketRender;
	}

	public boolean isFirstFrameVideoShown() {
		return firstFrameVideoShown;
	}

	public void setFirstFrameVideoShown(boolean firstFrameVideoShown) {
		this.firstFrameVideoShown = firstFrameVideoShown;
	}

	public long getFirstdiffAudio() {
		return firstdiffAudio;
	}

	public void setFirstdiffAudio(long firstdiffAudio) {
		this.firstdiffAudio = firstdiffAudio;
	}

	public boolean isAllowRatings() {
		return allowRatings;
	}

	public void setAllowRatings(boolean allowRatings) {
		this.allowRatings = allowRatings;
	}

	
	/**
	 * Uncropped width for the type; MOUSECONN shares the video value, and an unset (-1) per-type
	 * value falls back to the desktop width.
	 */
	public int getVideoResWidthReal(int type) {
		int ris = -1;
		switch (type) {
			case Constants.C_TYPE_MOUSECONN:
			case Constants.C_TYPE_VIDEOCONN: ris = videoResWidthVideo; break;
			case Constants.C_TYPE_THEORACONN: ris = videoResWidthTheora; break;
			default: ris = videoResWidthDesktop; break;
		}
		if (ris == -1) return videoResWidthDesktop;
		else return ris;
	}
	
	public int getVideoResHeightReal(int type) {
		int ris = -1;
		switch (type) {
			case Constants.C_TYPE_MOUSECONN:
			case Constants.C_TYPE_VIDEOCONN: ris = videoResHeightVideo; break;
			case Constants.C_TYPE_THEORACONN: ris = videoResHeightTheora; break;
			default: ris = videoResHeightDesktop; break;
		}	
		if (ris == -1) return videoResHeightDesktop;
		else return ris;
	}
	
	/**
	 * In normal view, a desktop width is also copied to the video and theora widths so all types
	 * match; in the split modes only the desktop value changes. setVideoResHeight follows the same
	 * rule.
	 */
	public void setVideoResWidth(int videoResX, int type) {
		switch (type) {
			case Constants.C_TYPE_MOUSECONN:
			case Constants.C_TYPE_VIDEOCONN: videoResWidthVideo = videoResX; break;
			case Constants.C_TYPE_THEORACONN: videoResWidthTheora = videoResX; break;
			default: 
				videoResWidthDesktop = videoResX;
				if (typeDoubleView == Cost.VIEW_NORMALE) {
					videoResWidthVideo = videoResX;
					videoResWidthTheora = videoResX;
				}
		}		
	}
	
	public void setVideoResHeight(int videoResY, int type) {
		switch (type) {
			case Constants.C_TYPE_MOUSECONN:
			case Constants.C_TYPE_VIDEOCONN: videoResHeightVideo = videoResY; break;
			case Constants.C_TYPE_THEORACONN: videoResHeightTheora = videoResY; break;
			default: 
				videoResHeightDesktop = videoResY;
				if (typeDoubleView == Cost.VIEW_NORMALE) {
					videoResHeightVideo = videoResY;
					videoResHeightTheora = videoResY;
				}
		}		
	}

	/**
	 * In normal view the caller's default is returned. Otherwise the stored per-type coordinate is
	 * returned, unless that type's stretch ratio is exactly 0.
	 */
	public int getXByType(int type, int coorXDefault) {
		switch (typeDoubleView) {
			case Cost.VIEW_NORMALE: return coorXDefault;
			default:
				switch (type) {
						case Constants.C_TYPE_MOUSECONN:
						case Constants.C_TYPE_VIDEOCONN: 
							if (stretchRatioVideo == 0) return coorXDefault;
							return coorXVideo;
						case Constants.C_TYPE_THEORACONN: 
							if (stretchRatioTheora == 0) return coorXDefault;
							return coorXTheora;
							default: 
								if (stretchRatioDesktopAll == 0) return coorXDefault;
								return coorXDesktop;
					}			
		}
	}
	
	public int getYByType(int type, int coorYDefault) {
		switch (typeDoubleView) {
			case Cost.VIEW_NORMALE: return coorYDefault;
			default:
				switch (type) {
					case Constants.C_TYPE_MOUSECONN:
					case Constants.C_TYPE_VIDEOCONN: 
						if (stretchRatioVideo == 0) return coorYDefault;
						return coorYVideo;
					case Constants.C_TYPE_THEORACONN: 
						if (stretchRatioTheora == 0) return coorYDefault;
						if (isDebug()) log.debug("coorYTheora = "+coorYTheora);
						return coorYTheora;
					default: 
						if (stretchRatioDesktopAll == 0) return coorYDefault;
						return coorYDesktop;
				}			
		}
	}
	
	public void setCoorXY(int type, int coorX, int coorY) {
		setCoorX(type,coorX);
		setCoorY(type,coorY);
	}
	
	
	/**
	 * The cases have no break: VIDEOCONN and MOUSECONN also overwrite the theora X, and every
	 * call, whatever its type, ends by overwriting coorXDesktop. In setPositions the THEORACONN
	 * call comes last, so the desktop X ends up with the theora value. setCoorY mirrors this.
	 */
	public void setCoorX(int type, int coorX) {
		switch (type) {
			case Constants.C_TYPE_MOUSECONN:
			case Constants.C_TYPE_VIDEOCONN: this.coorXVideo = coorX;
			case Constants.C_TYPE_THEORACONN: this.coorXTheora = coorX;
		}
		coorXDesktop = coorX;
	}
	
	public void setCoorY(int type, int coorY) {
		switch (type) {
			case Constants.C_TYPE_MOUSECONN:
			case Constants.C_TYPE_VIDEOCONN: this.coorYVideo = coorY;
			case Constants.C_TYPE_THEORACONN: this.coorYTheora = coorY;
		}
		coorYDesktop = coorY;
	}

	public boolean isDoubleView() {
		if (typeDoubleView != Cost.VIEW_NORMALE) return true;
		else return false;
	}

	public void setTypeDoubleView(int typeDoubleView) {
		this.typeDoubleView = typeDoubleView;
	}
	
	public int getTypeDoubleView() {
		return this.typeDoubleView;
	}

	/**
	 * Does nothing when the size is unchanged. With partenza true the layout is recomputed without
	 * moving panels or repainting.
	 */
	public void setWidthHeightDesktopAll(int width, int height, boolean partenza) {
		if (widthDesktop == width && heightDesktop == height) return;
		widthDesktop = width;
		heightDesktop = height;
    	log.debug("SET widthDesktop = "+widthDesktop+", heightDesktop = "+heightDesktop);
		setPositions(!partenza);
	}

	/**
	 * The desktop panel is placed using the VIDEOCONN size and origin. In
	 * VIEW_FULL_SCREEN_AND_SMALL it is moved to index 0 when the theora window is main, or to the
	 * end otherwise; Swing draws lower indices on top. Any exception is logged and swallowed.
	 */
	public void riposizionaDesktopPanel() {
		log.entry("riposizionaDesktopPanel");
		try {
			int type = Constants.C_TYPE_VIDEOCONN;
			int wvideo = getStretchedVideoResWidth(type);
			int hvideo = getStretchedVideoResHeight(type);
			int h = getHeightByType(type, wvideo, hvideo, hvideo);
			int w = getWidthByLungByType(type, wvideo, hvideo, wvideo);
			int x = getXByType(type, 1);
			int y = getYByType(type, 1);
			log.debug(" POSIZIONI DESKTOP PANEL ["+x+","+y+"] ["+w+","+h+"]");
			videoliveNew.getDesktopPanel().setBounds(x,y,w,h);
			if (typeDoubleView == Cost.VIEW_FULL_SCREEN_AND_SMALL) {
				if (getTypeWindow() == Constants.C_TYPE_THEORACONN) {
					videoliveNew.getContentPane().remove(videoliveNew.getDesktopPanel());
					videoliveNew.getContentPane().add(videoliveNew.getDesktopPanel(),0);
				} else {
					videoliveNew.getContentPane().remove(videoliveNew.getDesktopPanel());
					videoliveNew.getContentPane().add(videoliveNew.getDesktopPanel(),videoliveNew.getContentPane().getComponentCount());
				}
			}				
		} catch (Exception e) {
			log.error("Error: "+e.getMessage());
			e.printStackTrace();
		}	
		log.exit("riposizionaDesktopPanel");
	}
	
	
	
	/**
	 * Stays at 1 unless the window is smaller than the cropped resolution or the view is
	 * resizable. Resizable mode can scale up, while fixed mode only shrinks, each axis capped at
	 * 1. For example, a real size of 1280×720 in a 960×720 window gives min(0.75, 1) = 0.75.
	 */
	private double calcRatio(int width, int height, int offx, int offy, int type) {
		double ratio = 1;
		if (width < getVideoResWidth(type) || height < getVideoResHeight(type) || isResizable()) {
			double w1 = getVideoResWidthReal(type) + offx;
	    	double h1 = getVideoResHeightReal(type) + offy;
			double widthRatio = 0, heightRatio = 0;
			if (isResizable()) {
				 widthRatio = ((double)width)/w1;
		    	 heightRatio = ((double)height)/h1;
		    	 ratio = Math.min(widthRatio, heightRatio);
				
			} else {				
				widthRatio = (width < w1 ? ((double)width)/w1 : 1);
				heightRatio = (height < h1 ? ((double)height)/h1 : 1);
				ratio = Math.min(widthRatio, heightRatio);;
			}
		}
		return ratio;
	}

	public void setFrameThicknessTheora(int frameThicknessTheora) {
		this.frameThicknessTheora = frameThicknessTheora;
	}

	public void setShadowThicknessTheora(int panelShadow) {
		this.shadowThickness = panelShadow;
	}

	public void setCaptionSizeTheora(int captionSize) {
		this.captionSize = captionSize;
	}
	
	/**
	 * For example, frame 4, shadow 2 and caption 20 with dimezzato true give (4+2)/2 + 20 = 23;
	 * integer division drops an odd half.
	 */
	public int getHeightBordi(boolean concaption, boolean dimezzato) {
		int y = this.frameThicknessTheora + this.shadowThickness;
		if (dimezzato) y = y/2;
		if (concaption) y += this.captionSize;
		return y;
	}
	
	public int getHeightCaption() {
		return this.captionSize;
	}
	
	/**
	 * Border on both sides; with frame 4 and shadow 2 this gives 12.
	 */
	public int getWidthBordi() {
		int y = this.frameThicknessTheora + this.shadowThickness;
		y = y*2;
		return y;
	}

	/**
	 * The desktop ratio is computed first because every split-view size is a share of the
	 * stretched desktop height. The local multVideo hides the field of the same name. In SEPARATE
	 * mode with a stretched desktop height of 600, the video height is 300 − 4 − 4 = 292, so the
	 * video ratio becomes the desktop ratio × 292/600. getOffX for THEORACONN reads wTheoraPrec,
	 * so the cached theora width must be current before the theora coordinates are set.
	 */
	public void setPositions(boolean aggiorna) {
		log.entry("setPositions");
		try {
			ratioDesktop = calcRatio(widthDesktop, heightDesktop, 0, 0, Constants.C_TYPE_DESKTOPALL);
			setStretchRatio(ratioDesktop, Constants.C_TYPE_DESKTOPALL);
			
			int type = 0;
			
			switch (typeDoubleView) {
				case Cost.VIEW_NORMALE:
					setStretchRatio(ratioDesktop, Constants.C_TYPE_VIDEOCONN);
					setStretchRatio(ratioDesktop, Constants.C_TYPE_THEORACONN);
					
					setCoorXY(Constants.C_TYPE_VIDEOCONN, 1, 1);
					setCoorXY(Constants.C_TYPE_THEORACONN, 1, 1);
					break;
				case Cost.VIEW_SEPARATE:
				case Cost.VIEW_BIGGER:
				case Cost.VIEW_FULL_SCREEN:
				case Cost.VIEW_FULL_SCREEN_AND_SMALL:
					type = Constants.C_TYPE_VIDEOCONN;
					int wVideo = getStretchedVideoResWidth(type);
					int hVideo = getStretchedVideoResHeight(type);
					wVideo = getWidthByLungByType(type, wVideo, hVideo, wVideo);
					double multVideo = (double)getHeightByType(type,0,0,0)/getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL);
					setMultByType(type, multVideo);
					setStretchRatio(ratioDesktop*getMultByType(type), type);
					setCoorXY(type, getOffX(type), getOffY(type));
					videoliveNew.getGestoreFile().getRenderingTheora().updateDimensioni();
					type = Constants.C_TYPE_THEORACONN;
					setCoorXY(type, getOffX(type), getOffY(type));
					break;
			}
			// With aggiorna false only the stored values change; nothing is moved or repainted.
			if (aggiorna) { 
				riposizionaDesktopPanel();
				videoliveNew.getGestoreFile().getRenderingTheora().riposizionaTheora();
				videoliveNew.repaint();
			}
		} catch (Exception e) {
			log.error("Error= "+e.getMessage());
			e.printStackTrace();
		}
		log.exit("setPositions");
	}

	/**
	 * In SEPARATE and BIGGER modes the video starts at a share of the stretched desktop width; for
	 * example, with a width of 1000 in SEPARATE mode it starts at 500 + 4 + 0 + 1 = 505. In full
	 * screen the non-main window is pushed 100 px past the right edge. In full screen with a small
	 * window, the small one sits at 21. The main theora window is centred: 1 + 6 + (1000 − (800 +
	 * 12)) × 0.5 = 101.
	 */
	public int getOffX(int type) {
		double percDim = 0; int margcen = 0; int marginesx = 4;
		int addx = 0;
		switch (typeDoubleView) {
			case Cost.VIEW_NORMALE: return 1;
			case Cost.VIEW_SEPARATE: 
				percDim = 0.5; 
				break;
			case Cost.VIEW_BIGGER:
				if (getTypeWindow() == Constants.C_TYPE_VIDEOCONN) percDim = 0.4;
				else percDim = 0.6;
				break;
			case Cost.VIEW_FULL_SCREEN:
				margcen = 0; marginesx = 0;
				if (getTypeWindow() != type) return getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) + 100;
				switch (type) {
					case Constants.C_TYPE_THEORACONN: 
						return (int) (1 + getWidthBordi()*0.5 + (getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) - (wTheoraPrec + getWidthBordi()))*0.5);
					case Constants.C_TYPE_VIDEOCONN: return 1;
					default: return 1;
				}
			case Cost.VIEW_FULL_SCREEN_AND_SMALL:
				margcen = 0; marginesx = 0;
				if (getTypeWindow() != type) return 20 + 1 + addx;
				switch (type) {
					case Constants.C_TYPE_THEORACONN: 
						return (int) (1 + getWidthBordi()*0.5 + (getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) - (wTheoraPrec + getWidthBordi()))*0.5);
					case Constants.C_TYPE_VIDEOCONN: return 1;
					default: return 1;
				}
			default: 
				return 1;
		}
		switch (type) {
			case Constants.C_TYPE_THEORACONN: return (int) (1 + marginesx + getWidthBordi()*0.5);
			case Constants.C_TYPE_VIDEOCONN: return (int) (getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL)*percDim) + (marginesx + margcen + 1); 
			default: return 1;
		}
	}
	
	/**
	 * SEPARATE and BIGGER place both windows a quarter of the desktop height down, and theora also
	 * drops by the caption height. In full screen with a small window, the small one sits 20 px
	 * above the bottom edge. For example, a desktop height of 600 and a small video of 0.3 × 600 −
	 * 4 = 176 give 404.
	 */
	public int getOffY(int type) {
		int addx = 0;
		switch (typeDoubleView) {
			case Cost.VIEW_NORMALE: return 1;
			case Cost.VIEW_FULL_SCREEN_AND_SMALL:
				if (getTypeWindow() != type) {
					int myy = (int) ((double)getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) - getHeightByType(type, -1, -1, 0) - 20) - addx;
					return myy;
				} else {
					switch (type) {
						case Constants.C_TYPE_THEORACONN: return 1 + getHeightCaption();
						case Constants.C_TYPE_VIDEOCONN: return 1; 
						default: return 1;
					}
				}
			case Cost.VIEW_SEPARATE:
			case Cost.VIEW_BIGGER:
				switch (type) {
					case Constants.C_TYPE_THEORACONN: return 1 + (int)((double)getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL)*0.25) + getHeightCaption(); 
					case Constants.C_TYPE_VIDEOCONN: return 1 + (int)((double)getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL)*0.25); 
					default: return 1;
				}
			case Cost.VIEW_FULL_SCREEN:
				if (getTypeWindow() != type) return getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) + 100;
				else {
					switch (type) {
					case Constants.C_TYPE_THEORACONN: return 1 + getHeightCaption();
					case Constants.C_TYPE_VIDEOCONN: return 1;
					default: return 1;
					}
				}
			default: return 1;
		}
	}
	
	/**
	 * The width and height arguments are not used; sizes come from the stretched desktop height
	 * times a per-mode share. Theora also subtracts the half borders plus the caption, and caches
	 * the result in hTheoraPrec. For example, in BIGGER mode with the video as main and a height
	 * of 600, the video gets 360 − 4 − 4 = 352. With typeWindow matching neither type, both shares
	 * stay 0.
	 */
	public int getHeightByType(int type, int width, int height, int heightDefault) {
		double percDimVideo = 0; double percDimTheora = 0;
		int offy = 0;
		switch (typeDoubleView) {
			case Cost.VIEW_NORMALE: return heightDefault;
			case Cost.VIEW_SEPARATE: 
				percDimVideo = 0.5; 
				percDimTheora = 0.5; 
				offy = 8;
				break;
			case Cost.VIEW_BIGGER:
				if (getTypeWindow() == Constants.C_TYPE_VIDEOCONN) {
					percDimVideo = 0.6; 
					percDimTheora = 0.4;
				} else if (getTypeWindow() == Constants.C_TYPE_THEORACONN) {
					percDimVideo = 0.4; 
					percDimTheora = 0.6;
				}
				offy = 8;
				break;
			case Cost.VIEW_FULL_SCREEN:
				if (getTypeWindow() == Constants.C_TYPE_VIDEOCONN) {
					percDimVideo = 1; 
					percDimTheora = 0.15;
				} else if (getTypeWindow() == Constants.C_TYPE_THEORACONN) {
					percDimVideo = 0.15; 
					percDimTheora = 1;
				}
				offy = 0;
				break;
			case Cost.VIEW_FULL_SCREEN_AND_SMALL:
				if (getTypeWindow() == Constants.C_TYPE_VIDEOCONN) {
					percDimVideo = 1; 
					percDimTheora = 0.3;
				} else if (getTypeWindow() == Constants.C_TYPE_THEORACONN) {
					percDimVideo = 0.3; 
					percDimTheora = 1;
				}
				offy = 0;
				break;
			default: return heightDefault;
		}
		// In the two full screen modes a main VIDEOCONN window takes the whole stretched desktop
		// height; the case falls through to the default break otherwise.
		switch (typeDoubleView) {
			case Cost.VIEW_FULL_SCREEN:
			case Cost.VIEW_FULL_SCREEN_AND_SMALL:
				if (getTypeWindow() == Constants.C_TYPE_VIDEOCONN && type == Constants.C_TYPE_VIDEOCONN)
					return getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL); 
			default: break;
		}
		switch (type) {
			case Constants.C_TYPE_THEORACONN: 
				hTheoraPrec =  (int)((double)getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL)*percDimTheora) - getHeightBordi(true,true) - offy/2 - 4; 
				return hTheoraPrec;
			case Constants.C_TYPE_VIDEOCONN: return (int)((double)getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL)*percDimVideo) - offy/2 - 4; 
			default: return heightDefault;
		}
	}
	
	/**
	 * Keeps the source aspect ratio: the new width is width/height × the computed height. For
	 * example, 800×600 at a height of 292 gives 389. For THEORACONN the new width ÷ the original
	 * width is also stored as the theora stretch ratio. Passing -1, -1 returns the cached width
	 * instead.
	 */
	public int getWidthByLungByType(int type, int width, int height, int widthDefault) {
		switch (typeDoubleView) {
			case Cost.VIEW_NORMALE: return widthDefault;
			case Cost.VIEW_SEPARATE:
			case Cost.VIEW_BIGGER:
			case Cost.VIEW_FULL_SCREEN:
			case Cost.VIEW_FULL_SCREEN_AND_SMALL:
				int wVideo = 0; int hVideo = 0;
				switch (type) {
					case Constants.C_TYPE_THEORACONN: 
						// -1, -1 asks for the last computed width
						if (width == -1 && height == -1) {
							return wTheoraPrec;
						}
						hVideo = getHeightByType(type, width, height,0);
						wVideo = (int) (((double)width)/height*hVideo);
						stretchTheoraPrec = (double)wVideo/(double)width;
						setStretchRatio(stretchTheoraPrec, type);
						wTheoraPrec = wVideo;
						return wVideo; 
					case Constants.C_TYPE_VIDEOCONN:
						if (width == -1 && height == -1) return wVideoPrec;
						hVideo = getHeightByType(type, width, height,0);
						wVideo = (int) (((double)width)/height*hVideo);	
						wVideoPrec = wVideo;
						return wVideo; 
					default: return widthDefault;
				}
			default: return widthDefault;
		}
	}
	
	/**
	 * For the listed views the VIDEOCONN case has no break, so setting the video multiplier also
	 * overwrites the theora one.
	 */
	private void setMultByType(int type, double mult) {
		switch (typeDoubleView) {
			case Cost.VIEW_NORMALE:
			case Cost.VIEW_SEPARATE:
			case Cost.VIEW_BIGGER:
			case Cost.VIEW_FULL_SCREEN:
			case Cost.VIEW_FULL_SCREEN_AND_SMALL:
				switch (type) {
					case Constants.C_TYPE_VIDEOCONN: this.multVideo = mult; 
					case Constants.C_TYPE_THEORACONN: this.multTheora = mult; break;
				}
				break;
			default:
				this.multTheora = mult; 
				this.multVideo = mult; 
				break;
		}
	}
	
	private double getMultByType(int type) {				
		switch (typeDoubleView) {
			case Cost.VIEW_NORMALE:
			case Cost.VIEW_SEPARATE:
			case Cost.VIEW_BIGGER:
			case Cost.VIEW_FULL_SCREEN:
			case Cost.VIEW_FULL_SCREEN_AND_SMALL:
				switch (type) {
					case Constants.C_TYPE_THEORACONN: return this.multTheora;
					case Constants.C_TYPE_VIDEOCONN: return this.multVideo;
					default: return 1;
				}
			default: return 1;
		}
	}



	/**
	 * Toggles the main window between VIDEOCONN and THEORACONN, then repositions and repaints. Any
	 * other typeWindow value is left as it is, but the layout is still recomputed.
	 */
	public void swapView() {
		videoliveNew.hideLabelPres();
		if (getTypeWindow() == Constants.C_TYPE_VIDEOCONN) setTypeWindow(Constants.C_TYPE_THEORACONN);
		else if (getTypeWindow() == Constants.C_TYPE_THEORACONN) setTypeWindow(Constants.C_TYPE_VIDEOCONN);
		setPositions(true);				
	}
	
	/**
	 * Steps typeDoubleView by ±1 through the numeric values of the VIEW_ constants and wraps from
	 * VIEW_FULL_SCREEN_AND_SMALL to VIEW_SEPARATE. In that small-window mode, clicking the
	 * non-main window only swaps. Clicking a different window outside SEPARATE steps back;
	 * otherwise the clicked window becomes main and the mode steps forward.
	 */
	public void ruotaView(int typewin) {
		videoliveNew.hideLabelPres();
		if (typeDoubleView == Cost.VIEW_FULL_SCREEN_AND_SMALL && getTypeWindow() != typewin) {
    		swapView();
    		return;
    	} else if (getTypeWindow() != 0 && getTypeWindow() != typewin && typeDoubleView != Cost.VIEW_SEPARATE) {
    		typeDoubleView--;
    	} else {
    		setTypeWindow(typewin);
			if (typeDoubleView == Cost.VIEW_FULL_SCREEN_AND_SMALL) typeDoubleView = Cost.VIEW_SEPARATE;
	    	else typeDoubleView++;
    	}
		if (typeDoubleView == Cost.VIEW_SEPARATE) setTypeWindow(0);
		setPositions(true);	
	}
	
	/**
	 * An image is shown only if requested and VideoliveNew's clock is past 0; the matching panel
	 * is repainted right away.
	 */
	public void setShowImages(int type, boolean show) {		
		switch (type) {
			case Constants.C_TYPE_VIDEOCONN:
				this.showImagesVideo = (show && videoliveNew.getClock() > 0);
				videoliveNew.getDesktopPanel().repaint();
				break;
			case Constants.C_TYPE_THEORACONN:
				this.showImagesTheora = (show && videoliveNew.getClock() > 0);
				videoliveNew.getGestoreFile().getRenderingTheora().faiRepaintAllTheora();
				break;
		}
	}
	
	/**
	 * Always false in normal view, or while the VideoliveNew check passed true reports true;
	 * otherwise it returns the per-type flag.
	 */
	public boolean isImagesViewed(int type) {
		if (getVideoliveNew().isAttivatoFalsaPartenzaOrInizio(true)) return false;
		if (this.typeDoubleView == Cost.VIEW_NORMALE) return false;
		
		switch (type) {
			case Constants.C_TYPE_THEORACONN: return this.showImagesTheora;
			case Constants.C_TYPE_VIDEOCONN: return this.showImagesVideo;
			default: return false;
		}
	}
	
	
	public boolean showSwapImage(int typewin) {		
		if (typeDoubleView == Cost.VIEW_FULL_SCREEN_AND_SMALL && getTypeWindow() != typewin)
			return true;
		else return false;
	}
	
	/**
	 * The typewin argument is ignored; borders follow the view mode alone.
	 */
	public boolean ifshowBordo(int typewin) {		
		if (typeDoubleView == Cost.VIEW_SEPARATE || typeDoubleView == Cost.VIEW_BIGGER)
			return true;
		else return false;
	}
	
	/**
	 * Keys are matched ignoring case, and unknown keys are ignored. A flag becomes true only for
	 * the exact value "1". TP and WP store the value without recomputing the layout, and a null
	 * key throws.
	 */
	public void setParamsExtraInfo(String key, String value) {
		if (key.equalsIgnoreCase("TP")) {
		    setTypeDoubleView(Utils.strToInt(value));
		} else if (key.equalsIgnoreCase("WP")) {
		    setTypeWindow(Utils.strToInt(value));
		} else if (key.equalsIgnoreCase("QN")) {
			setDomande_presenti(value.equals("1"));
		} else if(key.equalsIgnoreCase("QR")) {
			setNon_puo_vedere_video_se_non_risponde(value.equals("1"));
		} else if(key.equalsIgnoreCase("QS")) {
			setInvia_risposte(value.equals("1"));
		}
	}
	
	/**
	 * Values other than THEORACONN and VIDEOCONN are silently ignored.
	 */
	private void setTypeWindow(int typeWindow) {
		if (typeWindow != Constants.C_TYPE_THEORACONN && typeWindow != Constants.C_TYPE_VIDEOCONN) return;
		this.typeWindow = typeWindow;
	}
	
	private int getTypeWindow() {
		return typeWindow;
	}
	
	public VideoliveNew getVideoliveNew() {
		return videoliveNew;
	}
	
	public void setPauseConference(boolean value) {
		this.pauseConference = value;
	}
	
	/**
	 * Returns the pause flag stored by setPauseConference.
	 */
	public boolean getifNeedCalc() {
		return this.pauseConference;
	}
	
	public boolean isConfInWaitOrPause() {
		if (getConferenceState() == Constants.STATE_WAIT || getConferenceState() == Constants.STATE_PAUSE)
			return true;
		return false;
	}
	

	public boolean isConfInWait() {
		if (getConferenceState() == Constants.STATE_WAIT)
			return true;
		return false;
	}
	
	
	public void setbufferTime(long time) {		
		this.bufferTime = time;
		
		if (isDebug()) log.debug("setbufferTime = "+Utils.getStrTimePackDebug(bufferTime));
	}
	
	public long getBufferTime() {
		return bufferTime;
	}
	
	public void incBufferTime(long increment) {
		this.bufferTime += increment;
	}
	
	public void setFirstPush(boolean firstPush) {
		this.firstPush = firstPush;
	}
	
	public boolean isFirstPush() {
		return this.firstPush;
	}
	
	public void setNomeFileDaLeggere(String fileNamedaLeggere) {
		this.fileNamedaLeggere = fileNamedaLeggere;
	}
	
	public String getNomeFileDaLeggere() {
		return this.fileNamedaLeggere;
	}
	
	/**
	 * Converts a byte count to milliseconds as bytes × 1000 / (sample rate × 2). For example, 3200
	 * bytes at 16000 gives 100. The int cast truncates the fraction.
	 */
	public long getDiffAudioPack(long lendata) {
		long longdata = (int)((double)(lendata*1000) / (videoliveNew.getGestoreFile().getFileInfo().getAudiosamplerate()*2));				
		if (isDebug()) log.debug("DIFFAUDIO = "+longdata);
		return longdata;
	}

	public void setStretchPanelAdd(double stretch) {		
		this.stretchpanel = stretch;
	}
	
	public double getStretchPanelAdd() {		
		return 1d/stretchpanel;
	}

	public void setTroppoRitardo(boolean troppoRitardo) {
		this.TroppoRitardo = troppoRitardo;
	}
	
	public boolean isTroppoRitardo() {
		return this.TroppoRitardo;
	}
	
	public void setRitardoaggiungere(long ritardoaggiungere) {
		this.ritardoaggiungere = ritardoaggiungere;	
		
		log.debug("Delay aggiunto "+ritardoaggiungere);
	}
	
	public long getRitardoaggiungere() {
		return this.ritardoaggiungere;
	}
	
	public void setLastPacketPlayed(long time) {
		lastpacketplayed = time;
	}
	
	public long getLastpacketplayed() {
		return lastpacketplayed;
	}
	
	public boolean isMouseAbilitato() {
		return !videoliveNew.isAttivatoFalsaPartenzaOrInizio(true);
	}

	public void setRitardoTheora(long ritardoTheora) {
		this.ritardoTheora = ritardoTheora;
	}

	public long getRitardoTheora() {
		return ritardoTheora;
	}
	
	/**
	 * The allowed theora delay is 70 ms while the clock is under 3000 and 300 ms afterwards; a
	 * value equal to a limit is not late.
	 */
	public boolean isVideoInRitardo() {
		if (videoliveNew.getClock() < 3000) {
			if (ritardoTheora > 70l) return true;
			else return false;
		} else {
			if (ritardoTheora > 300l) return true;
			else return false;
		}
			
	}
	
	/**
	 * Audio and video pushes also update the combined time; chat pushes and unknown connection
	 * values do not.
	 */
	public void setLastTimePacketPushed(long time, int conn) {
		switch (conn) {
		case Cost.CONNECTION_CHAT:
			this.lastTimePacketPushedCHAT = time; break;
		case Cost.CONNECTION_AUDIO:
			this.lastTimePacketPushedAUDIO = time; 
			this.lastTimePacketPushed = time; 
			break;
		case Cost.CONNECTION_VIDEO:
			this.lastTimePacketPushedVIDEO = time; 
			this.lastTimePacketPushed = time; 
			break;
		}
		
	}
	
	public long getLastTimePacketPushed() {
		return this.lastTimePacketPushed;
	}
	
	public long getLastTimePacketPushedByConn(int conn) {
		switch (conn) {
			case Cost.CONNECTION_CHAT: return this.lastTimePacketPushedCHAT;
			case Cost.CONNECTION_AUDIO: return this.lastTimePacketPushedAUDIO;
			case Cost.CONNECTION_VIDEO: return this.lastTimePacketPushedVIDEO;
		}
		return 0;
	}

	/**
	 * Stores the current wall clock time in milliseconds; unknown connection values are ignored,
	 * and the getter returns 0 for them.
	 */
	public void setArrivoDatiFlusso(int conn) {
		switch (conn) {
		case Cost.CONNECTION_AUDIO:
			this.timearrivoAudio = System.currentTimeMillis(); break;
		case Cost.CONNECTION_VIDEO:
			this.timearrivoVideo = System.currentTimeMillis(); break;
		case Cost.CONNECTION_CHAT:
			this.timearrivoChat = System.currentTimeMillis(); break;
		}
	}
	
	public long getQuandoArrivoDatiFlussoConn(int conn) {
		switch (conn) {
		case Cost.CONNECTION_AUDIO: return timearrivoAudio; 
		case Cost.CONNECTION_VIDEO: return timearrivoVideo;
		case Cost.CONNECTION_CHAT: return timearrivoChat;
		}
		return 0;
	}

	
	private void setDomande_presenti(boolean domande_presenti) {
		this.domande_presenti = domande_presenti;
	}

	private boolean isDomande_presenti() {
		return domande_presenti;
	}

	private void setNon_puo_vedere_video_se_non_risponde(
			boolean non_puo_vedere_video_se_non_risponde) {
		this.non_puo_vedere_video_se_non_risponde = non_puo_vedere_video_se_non_risponde;
	}

	private boolean isNon_puo_vedere_video_se_non_risponde() {
		return non_puo_vedere_video_se_non_risponde;
	}

	private void setInvia_risposte(boolean invia_domande) {
		this.invia_risposte = invia_domande;
	}

	public boolean isInvia_risposte() {
		return invia_risposte;
	}

	public void setAnswerpage(String answerpage_player) {
		if (answerpage_player == null || answerpage_player.length() <= 0) return;
		this.answerpage_player = answerpage_player;
	}

	public String getAnswerpage() {
		if (this.answerpage_player == null) return "";
		return answerpage_player;
	}

	public void setUtente(String utente) {
		if (utente == null) return;
		else this.utente = utente;
	}
	
	public String getUtente() {
		return utente;
	}
	
	public void setRisposte_inviate(boolean risposte_inviate) {
		this.risposte_inviate = risposte_inviate;
	}

	public boolean isRisposte_inviate() {
		return risposte_inviate;
	}


	public void setBloccato(boolean bloccato) {
		this.bloccato = bloccato;
	}


	public boolean isBloccato() {
		return bloccato;
	}

	public void setEscidaLoop(boolean escidaLoop) {
		this.escidaLoop = escidaLoop;
	}


	public boolean isEscidaLoop() {
		return escidaLoop;
	}

	public void setTheoraEsiste(boolean b) {
		theoraesiste = b;
	}

	public boolean isTheoraEsiste() {
		return theoraesiste;
	}

	public void setIdTrasm(int idTrasm) {
		this.idTrasm = idTrasm;
	}
	
	public int getIdTrasm() {
		return idTrasm;
	}

	/**
	 * Fragment that begins with '&'; ids still at -1 are sent as -1.
	 */
	public String getParIdConfEIdTrasm() {
		return "&idconf=" + idConf + "&idtrasm=" + idTrasm;
	}

	/**
	 * Each field that is non-null is URL-encoded with UTF-8 and added as a '&'-prefixed pair; for
	 * example, the user "a b" becomes "&usr=a+b". codticket starts as "", so it is sent empty
	 * unless null was set. extra_param is always appended.
	 */
	public String getUserPwdTicketParam() {
		String par = "";
        if (getUser() != null)
            par = par.concat("&usr=" + URLEncoder.encode(getUser(), StandardCharsets.UTF_8));

        if (getPwd() != null)
            par = par.concat("&pwd=" + URLEncoder.encode(getPwd(), StandardCharsets.UTF_8));

        if (getCodticket() != null)
            par = par.concat("&codticket="+ URLEncoder.encode(getCodticket(), StandardCharsets.UTF_8));
        
        par = par.concat("&extra_param="+ getExtra_param());
		
		return par;
	}

	public void setExtra_param(String extra_param) {
		this.extra_param = extra_param;
	}

	/**
	 * UTF-8 is a charset that every Java platform must support, so the fallback to the raw value
	 * does not run in practice.
	 */
	public String getExtra_param() {
		String extra_encoded = null;
		try {
			extra_encoded = URLEncoder.encode(extra_param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			extra_encoded = extra_param;
			e.printStackTrace();
		}
		return extra_encoded;
	}

	public void setErroreAuth(boolean b) {
		this.erroreAuth = b;
	}

	public boolean isErroreAuth() {
		return this.erroreAuth;
	}

	public void setAutenticato(boolean b) {
		this.autenticato = b;
	}

	public boolean isAutenticato() {
		return this.autenticato;
	}

	public void setLoginInCorso(boolean loginInCorso) {
		this.loginInCorso = loginInCorso;
	}
	
	public boolean isLoginInCorso() {
		return this.loginInCorso;
	}

	public void setErroreServer(boolean erroreServer) {
		this.erroreServer = erroreServer;
	}
	
	public boolean isErroreServer() {
		return this.erroreServer;
	}

	public void setEventoExecAtTheEnd(DomandaEventi.EventiClass evento) {
		this.eventoAtTheEnd = evento;
	}

	/**
	 * The DomandaEventi is created on first use. The stored event is cleared after it runs, so a
	 * second call without a new setEventoExecAtTheEnd passes null.
	 */
	public void executeEventoAtTheEnd() {
		if (domandaEvLast == null) domandaEvLast = new DomandaEventi("",this.getVideoliveNew());
		domandaEvLast.ExecuteEvento(eventoAtTheEnd);
		eventoAtTheEnd = null;
	}

	public void setEseguitoLogout(boolean b) {
		this.eseguitoLogout = b;
		
	}

	public boolean getEseguitoLogout() {
		return         eseguitoLogout;
	}
	
}
