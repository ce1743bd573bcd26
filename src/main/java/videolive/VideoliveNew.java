package videolive;

import components.Administrator;
import components.Consolle;
import components.Debug;
import components.DesktopWindow;
import components.ErrorMessage;
import components.FilePrecaching;
import components.InsertNickname;
import components.Login;
import components.Monitor;
import components.PanelPauseStop;
import components.Rate;
import components.StretchWarning;

import gestori.GestoreFile;

import valviTra.GestoreRenderingAudio;

import pelnobex.Cost;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.grlea.log.SimpleLogger;

import theora.TheoraPanel;
import theora.TheoraParser;

import utilita.Utils;

import selsalia.ConnectionMonitor;
import selsalia.DataStore;

public class VideoliveNew extends JApplet implements KeyListener, IStatusProcessor {

	private static final long serialVersionUID = 1700736041962440984L;
	private static final SimpleLogger log = new SimpleLogger(VideoliveNew.class);

	private boolean downloadEnd = false;
	private boolean destroyRequest = false;

	private DataStore dataStore = null;
	private ConnectionMonitor connectionMonitor = null;
	private SynchroClock synchroClock = null;
	private Thread synchroClock_thread = null;

	private DesktopWindow desktopPanel = null;
	private ErrorMessage errorMessagePanel = null;
	private Login loginPanel = null;
	private InsertNickname insertNicknamePanel = null;
	private Rate ratePanel = null;
	private Consolle consollePanel = null;
	private FilePrecaching filePrecachingPanel = null;
	private StretchWarning stretchWarningPanel = null;
	private PanelPauseStop panelPauseStop = null;
	private Monitor monitorPanel = null;
	private Administrator administratorFrame = null;
	private Debug debugFrame = null;
	private String tempHTTPRequest = null;
	private boolean appletinchiusura = false;

	private GestoreFile gestoreFile = null;

	private long lastTimeAudioPack;
	private long TimeAudioDiff;

	private String paramExtraInfo;

	private JLabel myLabelDoppiaPr;

	private Vector<String> extraInfoDalServer;

	// salvo da parte le risposte del questionario
	private String preparedanswerQuestion="";

	private boolean nonVisualizzareAncoraNiente=false;
	private boolean attivatoOscuramento=false;

	private boolean arrivatopacchettotheora=false;

	public VideoliveNew() {
		extraInfoDalServer = new Vector<String>();
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				setSuperSize(getWidth(), getHeight());
			}
		});
	}

	public void keyPressed(KeyEvent ke) {
		// Control+Alt+F commuta la visualizzazione del pannello eView di debug
		if (dataStore != null && dataStore.getAppletType() == 0 && ke.isAltDown() && ke.isControlDown() && ke.getKeyCode() == KeyEvent.VK_F) {
			if (getDesktopPanel() != null) {
				getDesktopPanel().createEViewPanelDebugIfDebug(true);
			}
		}

		// Control+Alt+M visualizza o nasconde il pannello monitor (accessibile
		// solo in modalità di debug)
		if (dataStore != null && dataStore.getAppletType() == 0 && dataStore.isDebug() && ke.isAltDown() && ke.isControlDown() && ke.getKeyCode() == KeyEvent.VK_M) {
			if (!monitorPanel.isVisible()) {
				showPanel_Monitor();
			} else {
				hidePanel_Monitor();
			}
		}
	}

	public void keyReleased(KeyEvent ke) {
	}

	public void keyTyped(KeyEvent ke) {
	}

	public boolean isTrasmissionEnded() {
		if (dataStore.getConferenceState() == Constants.STATE_END) {
			return true;
		}
		return false;
	}

	/**
	 * Riceve lo stato
	 * 
	 * @param statusType
	 *            - 0 per una notifica, 1 per un errore
	 * @param statusCode
	 *            - codice della notifica o dell'errore
	 */
	@Override
	public void processStatus(int statusType, int statusCode) {
		// Status types other than 0 (notification) and 1 (error) are ignored.
		if (statusType == 0) {
			processNotification(statusCode);
		} else if (statusType == 1) {
			processError(statusCode);
		}
	}

	public int getResX() {
		return dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL);
	}
	
	public int getResY() {
		return dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL);
	}

	/**
	 * Processa una notifica
	 * 
	 * @param noteCode
	 *            - Notifica da processare
	 */
	private void processNotification(int noteCode) {
		// ignorare certe note
		if (noteCode != Constants.NOTIFICATION_LEGGICOMANDI_STATUSUPDATED
				&& noteCode != Constants.NOTIFICATION_SYNCHROCLOCK_SEEKBARUPDATEREQUEST
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_STRETCHRATIOUPDATED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_LANGUAGEUPDATED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_REPLAYFILEASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_HOSTASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_BASEPORTASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_IDCONFASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_VIDEORESXASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_VIDEORESYASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_AUDIOSAMPLERATEASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_AUDIOQUALITYASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_USERASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_PASSWORDASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_HASHCODEASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_VIDEODEPTHASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_STATSPAGEASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_IDLOGASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_AUDIOSYNCASSIGNED
				&& noteCode != Constants.NOTIFICATION_VIDEOLIVENEW_REPLAYLENGTHASSIGNED) {
			// Only codes missing from the list above get this generic debug line. Most listed
			// codes print their own line with the assigned value appended. SEEKBARUPDATEREQUEST
			// prints nothing.
			showDebug(Loc.getLocalizedString(noteCode));
		}

		// Any code without a case here falls into default and raises
		// ERROR_VIDEOLIVENEW_NOTIFICATIONUNKNOWN, which shows an error panel that closes the
		// applet. A new notification code therefore needs a case, even an empty one.
		switch (noteCode) {
		case Constants.NOTIFICATION_NOTUSED:
		case Constants.NOTIFICATION_GENERIC:
		case Constants.NOTIFICATION_LEGGICOMANDI_MESSAGEFROMSERVER:
		case Constants.NOTIFICATION_SEEK_COMMANDSTARTCUT:
		case Constants.NOTIFICATION_CHATGETDATA_INFODATASCANDONE:
			break;
		case Constants.NOTIFICATION_AUDIOCONNECTION_AUDIODISCONNECTED:
			if (consollePanel != null) {
				consollePanel.getLiveAndPlayControl().setAudioConnected(false);
			}
			break;
		case Constants.NOTIFICATION_AUDIOCONNECTION_AUDIOCONNECTED:
			if (consollePanel != null) {
				consollePanel.getLiveAndPlayControl().setAudioConnected(true);
			}
			break;
		case Constants.NOTIFICATION_AUDIOCONNECTION_RESETSYNCRO:
			// A resync is skipped with no clock, during a seek or while the clock is stopped.
			// Otherwise the clock restarts from the current audio clock.
			if (synchroClock == null || synchroClock.isSeekInProgress() || synchroClock.isClockStopped()) {
				break;
			}
			synchroClock.play(dataStore.getClockAudio(), false, 0L);
			break;
		case Constants.NOTIFICATION_VIDEOCONNECTION_VIDEODISCONNECTED:
			if (consollePanel != null) {
				consollePanel.getLiveAndPlayControl().setVideoConnected(false);
			}
			break;
		case Constants.NOTIFICATION_VIDEOCONNECTION_VIDEOCONNECTED:
			if (consollePanel != null) {
				consollePanel.getLiveAndPlayControl().setVideoConnected(true);
			}
			break;
		case Constants.NOTIFICATION_CHATCONNECTION_CHATDISCONNECTED:
			if (consollePanel != null) {
				consollePanel.getLiveAndPlayControl().setChatConnected(false);
			}
			break;
		case Constants.NOTIFICATION_CHATCONNECTION_CHATCONNECTED:
			if (consollePanel != null) {
				consollePanel.getLiveAndPlayControl().setChatConnected(true);
			}
			break;
		case Constants.NOTIFICATION_LEGGICOMANDI_CHATALLOWED:
			if (consollePanel != null) {
				consollePanel.getLiveAndPlayControl().resetChatTextField();
			}
			requestFocus();
			break;
		case Constants.NOTIFICATION_LEGGICOMANDI_CHATNOTALLOWED:
			if (consollePanel != null) {
				consollePanel.getLiveAndPlayControl().resetChatTextField();
			}
			requestFocus();
			break;
		case Constants.NOTIFICATION_LEGGICOMANDI_CHATLOGINDONE:
			dataStore.setConnected(true);
			hidePanel_Login();
			requestFocus();
			break;
		case Constants.NOTIFICATION_LEGGICOMANDI_CHATLOGINWRONG:
			// When the server passes credentials itself (isPassByServer), a wrong login cannot be
			// corrected in the panel and becomes a fatal LOGINFAILED error. Otherwise the stored
			// credentials are cleared so LoginThread waits for new input.
			if (loginPanel != null && !dataStore.isPassByServer()) {
				if (!loginPanel.isVisible()) {
					showPanel_Login();
				}
				dataStore.setUser("", false);
				dataStore.setPwd("", false);
				dataStore.setCodticket("",false);
				loginPanel.setLoginError();
			} else {
				processStatus(Constants.STATUS_ERROR, Constants.ERROR_VIDEOLIVENEW_LOGINFAILED);
			}
			break;
		case Constants.NOTIFICATION_LEGGICOMANDI_CHATMESSAGERECEIVED:
			administratorFrame.appendText(gestoreFile.getRenderingChat().getMessagesReceived());
			showFrame_Administrator();
			break;
		case Constants.NOTIFICATION_LEGGICOMANDI_STATUSUPDATED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getConferenceState());
			updateStatus();
			break;
		case Constants.NOTIFICATION_LEGGICOMANDI_MUTEON:
			if (consollePanel != null) {
				consollePanel.getVolumeControl().setMute(true);
			}
			break;
		case Constants.NOTIFICATION_LEGGICOMANDI_MUTEOFF:
			if (consollePanel != null && !synchroClock.isAttivatoFalsaPartenzaOrInizio()) {
				// non sblocco l'audio se sono in fase di illusione
				consollePanel.getVolumeControl().setMute(false);
			}
			break;
		case Constants.NOTIFICATION_CHAT_NICKNAMEMISSING:
			if (insertNicknamePanel != null) {
				showPanel_InsertNickname();
			}
			break;
		case Constants.NOTIFICATION_CHAT_MESSAGEREADY:
			if (consollePanel != null) {
				if (consollePanel.getLiveAndPlayControl().getChatText() != null) {
					if (!(sendChatMessage(consollePanel.getLiveAndPlayControl().getChatText()))) {
						processStatus(Constants.STATUS_ERROR, Constants.ERROR_VIDEOLIVENEW_MESSAGESENTFAILED);
					} else {
						consollePanel.getLiveAndPlayControl().doChatTextSentRoutine();
					}
				}
				requestFocus();
			}
			break;
		case Constants.NOTIFICATION_INSERTNICKNAME_NICKNAMEREADY:
			if (insertNicknamePanel != null) {
				dataStore.setNickname(insertNicknamePanel.getNickname());
				sendChatNickeUser();
			}
			hidePanel_InsertNickname();
			// il campo chat prende il focus al posto del nickname
			if (consollePanel != null) {
				consollePanel.getLiveAndPlayControl().setChatTextFieldFocus();
			}
			break;
		case Constants.NOTIFICATION_LOGIN_USERANDPASSWORDREADY:
			if (!(dataStore.isOpenConference())) {
				if (loginPanel != null && loginPanel.getUser() != null && loginPanel.getPassword() != null) {

					dataStore.setUser(loginPanel.getUser(), false);
					dataStore.setPwd(loginPanel.getPassword(), false);

					// Clearing loginInCorso releases LoginThread, which polls it after every login
					// attempt.
					dataStore.setLoginInCorso(false);
				} else {
					processStatus(Constants.STATUS_ERROR, Constants.ERROR_VIDEOLIVENEW_LOGINFAILED);
				}
			}
			break;
		case Constants.NOTIFICATION_LOGIN_TICKETREADY:
			if (!(dataStore.isOpenConference())) {
				if (loginPanel != null && loginPanel.getTicket() != null) {
					dataStore.setCodticket(loginPanel.getTicket(),false);

					dataStore.setLoginInCorso(false);
				} else {
					processStatus(Constants.STATUS_ERROR, Constants.ERROR_VIDEOLIVENEW_LOGINFAILED);

				}
			}
			break;
		// ----------- PRECACHING PANELS -------------------------------
		case Constants.NOTIFICATION_SYNCHROCLOCK_FILEPRECACHINGON:
			filePrecachingOn();
			break;
		case Constants.NOTIFICATION_SYNCHROCLOCK_FILEPRECACHINGOFF:
			filePrecachingOff();
			break;
		case Constants.NOTIFICATION_SYNCHROCLOCK_SEEKBARUPDATEREQUEST:
			if (isPlayer()) {
				// Positions are relative to the first valid time. For example, a clock of 61000
				// with a first valid time of 1000 shows 60000.
				consollePanel.getLiveAndPlayControl().updatePlay(synchroClock.getClock() - synchroClock.getFirstValidTime());
				consollePanel.getLiveAndPlayControl().updateDownload(
						synchroClock.getLastTimeDownloaded() - synchroClock.getFirstValidTime(),
						synchroClock.isDownloadOperationsEnd());
			}
			break;
		case Constants.NOTIFICATION_SYNCHROCLOCK_SEEKREQUESTACCEPTED:
			log.entry("ignoreDraw NOTIFICATION_SYNCHROCLOCK_SEEKREQUESTACCEPTED");
			if (desktopPanel != null) {
				// Drawing stays suppressed from seek acceptance until SEEKREQUESTCOMPLETED clears
				// it. Both handlers must stay paired.
				desktopPanel.ignoreDraw(true);
			}
			if (gestoreFile.getRenderingTheora() != null) {
				gestoreFile.getRenderingTheora().ignoreDraw(true);
			}
			log.exit("ignoreDraw NOTIFICATION_SYNCHROCLOCK_SEEKREQUESTACCEPTED");
			break;
		case Constants.NOTIFICATION_SYNCHROCLOCK_SEEKREQUESTCOMPLETED:
			if (desktopPanel != null) {
				desktopPanel.ignoreDraw(false);
			}
			if (gestoreFile.getRenderingTheora() != null) {
				gestoreFile.getRenderingTheora().ignoreDraw(false);
			}
			// While the clock waits for precache the controls stay disabled. FILEPRECACHINGOFF
			// re-enables them when precaching ends.
			if (isPlayer() && !(consollePanel.getLiveAndPlayControl().isStreamControlEnabled())) {
				// so che sono in buffering, non devo far aggiornare la speedbar
				if (!synchroClock.isWaitingForPrecache()) {
					consollePanel.getLiveAndPlayControl().setStreamControlEnabled(true);
				}
			}
			if (isPlayer() && !(consollePanel.getLiveAndPlayControl().isSeekEnabled())) {
				// so che sono in buffering, non devo far aggiornare la speedbar
				if (!synchroClock.isWaitingForPrecache()) {
					consollePanel.getLiveAndPlayControl().setSeekEnabled(true);
				}
			}
			break;
		// ------------ ENABLE EVERYTHING AFTER PRECACHING ----------------
		case Constants.NOTIFICATION_SYNCHROCLOCK_ENDPRECACHING_STARTALL:
			log.verbose("ARRIVATA NOTIFICA NOTIFICATION_SYNCHROCLOCK_ENDPRECACHING_STARTALL!");
			startAllConnections();
			break;
		// ----------------- COMANDI IN ESEGUI COMANDO -----------------
		case 160:
			// Code 160 reaches the clock only in three conference states: -1 (player with stopped
			// clock), OTA (stopped clock) and END (player, no seek in progress). In every other
			// state the method returns at once.
			switch (dataStore.getConferenceState()) {
			case -1:
				if (isPlayer() && synchroClock.isClockStopped()) {
					synchroClock.eseguiComando(noteCode, 0);
				}
				break;
			case Constants.STATE_OTA:
				if (synchroClock.isClockStopped()) {
					synchroClock.eseguiComando(noteCode, 0);
				}
				break;
			case Constants.STATE_END:
				if (isPlayer() && !synchroClock.isSeekInProgress()) {
					synchroClock.eseguiComando(noteCode, 0);
				}
				break;
			default:
				return;
			}
			break;
		case Constants.NOTIFICATION_STREAMCONTROL_COMMANDPAUSE:
			if (!synchroClock.isSeekInProgress() && !synchroClock.isClockStopped()) {
				synchroClock.eseguiComando(noteCode, 0);
			}
			break;
		case Constants.NOTIFICATION_STREAMCONTROL_COMMANDSTOP:
			if (!synchroClock.isSeekInProgress()) {
				synchroClock.eseguiComando(noteCode, 0);
			}
			break;
		case Constants.NOTIFICATION_SEEK_COMMANDSEEK:
			if (!synchroClock.isSeekInProgress()) {
				long relativeSeekTime = consollePanel.getLiveAndPlayControl().getSeekTime();
				// getSeekTime returns -1 when there is no valid target, and then no seek is
				// issued.
				if(relativeSeekTime!=-1){
					synchroClock.eseguiComando(noteCode, relativeSeekTime);
				}
			}
			break;
		case Constants.NOTIFICATION_SEEK_COMMANDOPENRATE:
			showPanel_Rate();
			break;
		case Constants.NOTIFICATION_RATE_COMMANDCLOSE:
			hidePanel_Rate();
			break;
		case Constants.NOTIFICATION_RATE_COMMANDSEND:
			if (ratePanel != null) {
				sendVideoRatingStatMessage(ratePanel.getRating());
			}
			hidePanel_Rate();
			break;
		case Constants.NOTIFICATION_ERRORMESSAGE_COMMANDCLOSE:
			hidePanel_ErrorMessage();
			break;
		case Constants.NOTIFICATION_ERRORMESSAGE_COMMANDQUIT:
			hidePanel_ErrorMessage();
			// destroyRequest is set before destroy() so that init(), initOthers' wait loop,
			// start() and main can tell the applet is already gone.
			destroyRequest = true;
			destroy();
			break;
		case Constants.NOTIFICATION_THEORAENGINE_PANELCREATED:
		case Constants.NOTIFICATION_THEORAENGINE_PANELDESTROYED:
			if (gestoreFile.getRenderingTheora() != null) {
				refreshTheoraPanel(gestoreFile.getRenderingTheora().getTheoraPanels());
			}
			// The flag is set on both creation and destruction of a panel.
			dataStore.setTheoraEsiste(true);
			break;
		case Constants.NOTIFICATION_MOUSEENGINE_MOUSEUPDATEREQUEST:
			if (desktopPanel != null) {
				if (gestoreFile.getRenderingMouse() != null) {
					desktopPanel.updateMouse(gestoreFile.getRenderingMouse().getMouseGlobalData());
				}
			}
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_FIRSTFRAMESHOWN:
			sendFirstFrameVideoShownStatMessage();
			dataStore.setConnected(true);
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_STRETCHRATIOUPDATED:
			if (gestoreFile != null) {
				if (gestoreFile.getRenderingTheora() != null) {
					gestoreFile.getRenderingTheora().updateStretchRatio();
				}
			}
			updatePanel_Consolle();
			if (!dataStore.isResizable()) {
				// Only non-resizable applets force their own size: stretched video plus a 2-pixel
				// border each way plus the console height.
				resize(dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) + 2,
						dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) + 2
								+ consollePanel.getHeight());
				showDebug(Loc.getLocalizedString(noteCode) + dataStore.getStretchRatio(Constants.C_TYPE_DESKTOPALL));
			}
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_LANGUAGEUPDATED:
			showDebug(Loc.getLocalizedString(noteCode) + Loc.getLanguage());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_REPLAYFILEASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getReplayfile());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_HOSTASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getHost());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_BASEPORTASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getBasePort());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_IDCONFASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getIdConf());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_VIDEORESXASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getVideoResWidth(Constants.C_TYPE_VIDEOCONN));
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_VIDEORESYASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getVideoResHeight(Constants.C_TYPE_VIDEOCONN));
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_AUDIOSAMPLERATEASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getAudioSampleRate());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_AUDIOQUALITYASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getAudioQuality());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_USERASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getUser());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_PASSWORDASSIGNED:
			// la password non viene mai stampata
			showDebug(Loc.getLocalizedString(noteCode) + "*****");
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_HASHCODEASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getHash());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_VIDEODEPTHASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getVideoDepth());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_STATSPAGEASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getStatspage());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_IDLOGASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getIdLog());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_AUDIOSYNCASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getAudiosync());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_REPLAYLENGTHASSIGNED:
			showDebug(Loc.getLocalizedString(noteCode) + dataStore.getReplayLength());
			break;
		case Constants.NOTIFICATION_VIDEOLIVENEW_HTTPREQUESTSENT:
			showDebug(Loc.getLocalizedString(noteCode) + tempHTTPRequest);
			break;
		// ----------------- PLAYER NOTIFICATIONS -------------------
		case Constants.NOTIFICATION_GESTOREFILE_FILESTARTDOWNLOADED:
			sendStartDownloadStatMessage();
			dataStore.setConnected(true);
			break;
		case Constants.NOTIFICATION_GESTOREFILE_FILEENDDOWNLOADED:
			// downloadEnd makes the end-of-download statistics message go out at most once, and
			// only after the file manager reports that all download operations ended.
			if (!downloadEnd) {
				if (gestoreFile.isDownloadOperationsEnd()) {
					sendEndDownloadStatMessage();
					downloadEnd = true;
				}
			}
			break;
		case Constants.NOTIFICATION_GESTORERENDERINGCOMANDI_SHOWMESSAGE_START:
			// While a question is shown the clock is paused and both control panels are disabled.
			// SHOWMESSAGE_END restores them.
			synchroClock.mettiInPausaPerDomanda();
			consollePanel.getLiveAndPlayControl().setEnabled(false);
			consollePanel.getVolumeControl().setEnabled(false);
			break;
		case Constants.NOTIFICATION_GESTORERENDERINGCOMANDI_SHOWMESSAGE_END:
			consollePanel.getLiveAndPlayControl().setEnabled(true);
			consollePanel.getVolumeControl().setEnabled(true);
			if (synchroClock != null) {
				synchroClock.togliPausaDopoDomanda();
			}
			break;
		// An unknown code is treated as an error and goes back through processStatus to
		// processError.
		default:
			log.debug("noteCode = " + noteCode);
			processStatus(Constants.STATUS_ERROR, Constants.ERROR_VIDEOLIVENEW_NOTIFICATIONUNKNOWN);
			break;
		}
	}

	
	public GestoreFile getGestoreFile() {
		return gestoreFile;
	}

	/**
	 * Imposta il titolo del pannello di precaching
	 * 
	 * @param title
	 *            - String del titolo
	 */
	public void setPrecachingPanelTitle(String title) {
		// This works whether or not the panel exists: creating it again returns false and keeps
		// the existing panel.
		createPanel_FilePrecaching();
		filePrecachingPanel.setTitle(title);
	}

	private void filePrecachingOn() {
		if (consollePanel.getLiveAndPlayControl().isStreamControlEnabled()) {
			consollePanel.getLiveAndPlayControl().setStreamControlEnabled(false);
		}
		if (consollePanel.getLiveAndPlayControl().isSeekEnabled()) {
			consollePanel.getLiveAndPlayControl().setSeekEnabled(false);
		}
		showPanel_FilePrecaching();
	}

	private void filePrecachingOff() {
		log.verbose("ARRIVATA NOTIFICA FINE PRECACHING!");
		// se e' in replay riabilita i controlli dello streaming
		if (!consollePanel.getLiveAndPlayControl().isStreamControlEnabled() && isPlayer()) {
			consollePanel.getLiveAndPlayControl().setStreamControlEnabled(true);
			consollePanel.getLiveAndPlayControl().setSeekEnabled(true);
		}
		hidePanel_FilePrecaching();
	}
	
	/**
	 * This is used only for the live applet after a logout. Streams and threads stop first, then
	 * audio is muted and drawing is blanked through the two flags. The media flags are then reset.
	 */
	private void chiudiTutteLeConnessioniDopoLogout(){
		stopAllConnectionsStream();
		gestoreFile.stopThread();
		gestoreFile.getGflussi().stopThreads();
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_MUTEON);
		setNonVisualizzareAncoraNiente(true);
		setAttivatoOscuramento(true);
		dataStore.setIsAudio(null);
		dataStore.setIsVideo(null);
		dataStore.setIsChat(null); 
		// FERMO IL CLOCK PER NON SPOSTARE IL VIDEO
		synchroClock.stopThread();
	}

	/**
	 * Processa un errore
	 * 
	 * @param errorCode
	 *            - Codice di errore da processare
	 */
	private void processError(int errorCode) {
		log.entry("processERROR errorCode = " + errorCode);
		switch (errorCode) {
		case Constants.ERROR_NOTUSED:
		case Constants.ERROR_GENERIC:
		case Constants.ERROR_LEGGICOMANDI_MESSAGERECEIVEDFAILED:
		case Constants.ERROR_LEGGICOMANDI_MESSAGERECEIVEDINVALID:
		case Constants.ERROR_LEGGICOMANDI_CHATLOGOUTWRONG:
		case Constants.ERROR_LEGGICOMANDI_SERVERCHATERROR: {
			// per il LIVE i thread si stoppano dopo il logout
			if (errorCode == Constants.ERROR_LEGGICOMANDI_CHATLOGOUTWRONG) {
				// The logout is recorded before the panel is shown. Only the live applet tears
				// down its connections here; the player keeps its threads.
				dataStore.setEseguitoLogout(true);
				if (isLive()) {
					chiudiTutteLeConnessioniDopoLogout();
				}
			}
			showPanel_ErrorMessage(Loc.getLocalizedString(errorCode), true);

			// Error statistics are sent only by the player, and only when an idlog was assigned
			// (-1 means none).
			if (isPlayer() && dataStore.getIdLog() != -1) {
				sendErrorStatMessage(errorCode);
			}

			break;
		}
		case Constants.ERROR_RECVER_DATACORRUPTED:
		case Constants.ERROR_RECVER_PLAYFAILED:
		case Constants.ERROR_GESTOREFLUSSO_RENDERDATAFAILED:
		case Constants.ERROR_GESTOREFILE_FILENOTFOUND:
		case Constants.ERROR_VIDEOLIVENEW_PARAMETERLOADEDFAILED:
		case Constants.ERROR_VIDEOLIVENEW_UICREATEDFAILED:
		case Constants.ERROR_VIDEOLIVENEW_UISHOWNFAILED:
		case Constants.ERROR_VIDEOLIVENEW_IMAGESLOADEDFAILED:
		case Constants.ERROR_VIDEOLIVENEW_BUFFERCREATEDFAILED:
		case Constants.ERROR_VIDEOLIVENEW_PATHFAILED:
		case Constants.ERROR_VIDEOLIVENEW_LOGINFAILED: {
			showPanel_ErrorMessage(Loc.getLocalizedString(errorCode) + " (" + dataStore.getNomeFileDaLeggere() + ")",
					true);
			if (isPlayer() && dataStore.getIdLog() != -1) {
				sendErrorStatMessage(errorCode);
			}
			break;
		}
		case Constants.ERROR_VIDEOLIVENEW_MESSAGESENTFAILED:
		case Constants.ERROR_VIDEOLIVENEW_FILEPROPERTIESLOADEDFAILED: {
			showPanel_ErrorMessage(Loc.getLocalizedString(errorCode), false);
			break;
		}
		case Constants.ERROR_VIDEOLIVENEW_NOTIFICATIONUNKNOWN: {
			showPanel_ErrorMessage(Loc.getLocalizedString(errorCode), true);
			if (isPlayer() && dataStore.getIdLog() != -1) {
				sendErrorStatMessage(errorCode);
			}
			break;
		}
		// Unknown error codes are reposted as ERROR_GENERIC. That code has its own case, so the
		// repost does not loop.
		default: {
			processStatus(Constants.STATUS_ERROR, Constants.ERROR_GENERIC);
			break;
		}
		}
		log.exit("processERROR errorCode = " + errorCode);
	}

	/** {@inheritDoc} */
	public void init() {
		// per javascript
		try {
			// This asks the hosting page to run a script function. A malformed URL is only printed
			// and initialization continues.
			getAppletContext().showDocument(new URL("javascript:clearIsJavaInstalled()"));
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		}

		log.entry("init");

		dataStore = new DataStore(this);

		URL url = VideoliveNew.class.getResource("/videolive/messages.properties");

		// load localized text strings from the specified file
		try {
			log.verbose("openStream Localization");
			InputStream is = url.openStream();
			Loc.init(is);
		} catch (Exception ex) {
			// A missing localization file is reported but init() goes on, unlike init(String[]),
			// which stops.
			processStatus(Constants.STATUS_ERROR, Constants.ERROR_VIDEOLIVENEW_FILEPROPERTIESLOADEDFAILED);
		}

		// load applet parameters
		if (!loadParameters()) {
			processStatus(Constants.STATUS_ERROR, Constants.ERROR_VIDEOLIVENEW_PARAMETERLOADEDFAILED);
			return;
		}

		connectionMonitor = new ConnectionMonitor();

		addKeyListener(this);

		initOthers();
		if (destroyRequest) return; // l'errore chiuso ha gia' distrutto l'applet (257), come in start()
		if (monitorPanel != null) {
			monitorPanel.startDisplay(connectionMonitor);
		}

		// applet dimensions
		log.debug("getwidth = " + getWidth() + " getheight = " + getHeight());
		// The stretch ratio is computed before the size is set, because the sizes below read the
		// real resolution.
		adjustStretchRatio(getWidth(), getHeight(), true, true);
		// The applet is the real video size plus 2 pixels of border, with the console below. For
		// example, 640x480 video with a 40-pixel console gives 642x522.
		int xwidth = (dataStore.getVideoResWidthReal(Constants.C_TYPE_DESKTOPALL) + 2);
		int yheight = (dataStore.getVideoResHeightReal(Constants.C_TYPE_DESKTOPALL) + 2 + consollePanel
				.getHeight());

		log.debug("*** setSize APPLET VIDEOLIVE: [" + xwidth + "," + yheight + "] ***");

		setSize(xwidth, yheight);

		getContentPane().setSize(xwidth, yheight);

		getDataStore().setPositions(true);

		if (getDataStore().isDoubleView()) {

			getContentPane().setLayout(null);
			// The label sits 40 pixels in from each side and 40 pixels above the bottom of the
			// video area, 20 pixels tall. For example, 640x480 gives a 560-wide label at (40,
			// 440).
			int h = dataStore.getVideoResHeightReal(Constants.C_TYPE_DESKTOPALL) - 40;
			int w = dataStore.getVideoResWidthReal(Constants.C_TYPE_DESKTOPALL) - 80;
			myLabelDoppiaPr = creaLabelSingola(40, h, Loc.getLocalizedString(33008),
					Color.GRAY, Color.BLACK, w, true);
			// comincio invisibile
			myLabelDoppiaPr.setVisible(false);
		}

		log.exit("init");
	}

	// da qui entra nel caso chiamata in locale
	public void init(final String[] args) {
		log.entry("init2");

		dataStore = new DataStore(this);

		URL url = VideoliveNew.class.getResource("/videolive/messages.properties");

		// load localized text strings from the specified file
		try {
			InputStream is = url.openStream();
			Loc.init(is);
		} catch (Exception ex) {
			// Here a missing localization file stops the local launch.
			processStatus(Constants.STATUS_ERROR, Constants.ERROR_VIDEOLIVENEW_FILEPROPERTIESLOADEDFAILED);
			return;
		}

		// load applet parameters
		if (!loadParameters(args)) {
			processStatus(Constants.STATUS_ERROR, Constants.ERROR_VIDEOLIVENEW_PARAMETERLOADEDFAILED);
			return;
		}

		connectionMonitor = new ConnectionMonitor();

		addKeyListener(this);
		
		initOthers();
		if (monitorPanel != null) {
			monitorPanel.startDisplay(connectionMonitor);
		}

		log.exit("init2");
	}

	// avvio in locale: la finestra fa da host all'applet (es. -tipo_applet 1 -replay_file file:///...)
	public static void main(String[] args) {
		final VideoliveNew applet = new VideoliveNew();
		final javax.swing.JFrame frame = new javax.swing.JFrame("Videolive");
		// Closing the window disposes it, and windowClosed then destroys the applet and ends the
		// process.
		frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosed(java.awt.event.WindowEvent e) {
				applet.destroy();
				System.exit(0);
			}
		});
		frame.getContentPane().add(applet);
		applet.init(args);
		if (applet.destroyRequest) System.exit(0); // l'errore chiuso ha gia' distrutto l'applet (257), come la chiusura della finestra
		// The console height is taken from HEIGHT_CONTROLPANEL, not from consollePanel. The
		// stretch ratio and positions are recomputed after pack() from the size the frame really
		// gave.
		applet.setPreferredSize(new java.awt.Dimension(applet.dataStore.getVideoResWidthReal(Constants.C_TYPE_DESKTOPALL) + 2,
				applet.dataStore.getVideoResHeightReal(Constants.C_TYPE_DESKTOPALL) + 2 + Constants.HEIGHT_CONTROLPANEL));
		frame.pack();
		applet.adjustStretchRatio(applet.getWidth(), applet.getHeight(), true, true); // come init()
		applet.getDataStore().setPositions(true);
		frame.setVisible(true);
		applet.start();
	}

	public boolean userAndPwdNull(){
		// What counts as "missing" depends on tipo_aut. Type 1 needs user and password, type 2 a
		// ticket, and type 3 a user. Type 0 never waits. Any other value counts as missing, so
		// LoginThread keeps waiting unless credentials come from the server.
		if(dataStore.getTipoAut()==1){
			if(dataStore.getUser()==null || dataStore.getUser().equals("") || dataStore.getPwd()==null || dataStore.getPwd().equals(""))
				return true;
			else 
				return false;
		}else if(dataStore.getTipoAut()==0){
			return false;
		}else if(dataStore.getTipoAut()==2){
			if(dataStore.getCodticket().equals("")){
				return true;
			}else{
				return false;
			}
		}else if(dataStore.getTipoAut()==3){
			if(dataStore.getUser()==null || dataStore.getUser().equals("")){
				return true;
			}else{
				return false;
			}
		}
		return true;
	}

	private void initOthers(){
		log.debug("Creo gestoreFile");
		gestoreFile = new GestoreFile(dataStore, this);
		// For the player this blocks the calling thread, polling every 50 ms, until the file info
		// is ready or a closing error requests destruction.
		if (isPlayer()) {
			gestoreFile.startPlayerThreads();

			// attendo che le info del file siano pronte
			while (!gestoreFile.isInfoReady() && !destroyRequest) { // o finche' l'errore di lettura chiude l'applet (257)
				Utils.faisleep(50);
			}
		} 
	}

	/**
	 * Resetta il pulsante Pause-Play dopo Stop
	 */
	public void resetConsolleAfterStop() {
		consollePanel.resetPlayPauseButtonAfterStop();
	}

	/** {@inheritDoc} */
	public void start() {
		log.entry("start");
		// start() does nothing once a fatal error has destroyed the applet during init.
		if (destroyRequest) {
			return;
		}
		getContentPane().setLayout(null);
		getContentPane().setBackground(Color.BLACK);
		setBackground(Color.BLACK);
		getContentPane().setLocation(0, 0);
		if (!showUIComponents()) {
			processStatus(Constants.STATUS_ERROR, Constants.ERROR_VIDEOLIVENEW_UISHOWNFAILED);
			return;
		}
		
		// The live applet logs in on a separate thread so start() returns. The player starts the
		// clock directly.
		if (!isPlayer()) {
			new Thread(new LoginThread(this)).start();
		} else {
			createAndStartSynchroClock();
		}
		log.exit("start");
	}

	/** {@inheritDoc} */
	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(Constants.BG_COLOR);
		// drawRect with size w+1 covers w+2 pixels. This matches the 2 pixels added to the applet
		// size, so the outline frames the video area exactly.
		g.drawRect(0, 0, dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) + 1,
				dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) + 1);
		// bordo della presentazione
		if (dataStore.isDoubleView() && getClock() > 0) {
			g.setColor(Cost.COLOR_FRAMETP);
			if (dataStore.ifshowBordo(Constants.C_TYPE_VIDEOCONN)) {
				// Offsets of -1 and +2 draw the presentation border one pixel outside the video
				// area on each side.
				g.drawRect(dataStore.getXByType(Constants.C_TYPE_VIDEOCONN, -1) - 1,
						dataStore.getYByType(Constants.C_TYPE_VIDEOCONN, -1) - 1,
						dataStore.getStretchedVideoResWidth(Constants.C_TYPE_VIDEOCONN) + 2,
						dataStore.getStretchedVideoResHeight(Constants.C_TYPE_VIDEOCONN) + 2);
			}
			if (dataStore.ifshowBordo(Constants.C_TYPE_THEORACONN)) {
				gestoreFile.getRenderingTheora().drawBordoTheora(g);
			}
		}

	}

	public void createAndStartSynchroClock() {
		createSynchroClock();

		startSynchroClock();
	}
	
	public void startAll(){
		// The clock seeks to the start before it is switched on and set to the first valid time.
		synchroClock.seekToStart(false, false);
		synchroClock.setStartClock(true);
		log.debug("PARTI CON IL CLOCK a FirstValidTime="+synchroClock.getFirstValidTime());
		synchroClock.setClock(synchroClock.getFirstValidTime());
	}
	

	public void initAudioEngine(GestoreRenderingAudio graudio) {
		consollePanel.getVolumeControl().setPlayer(graudio);
		if (connectionMonitor != null) {
			graudio.startConnectionMonitor(connectionMonitor);
		}
	}

	public void endEngines() {
		gestoreFile.getRenderingAudio().setNoVoice(true);
	}
	
	private void startAllConnections(){
		gestoreFile.getGflussi().setPrecachingCompleted(true);
		gestoreFile.startTuttiIFlussi();
	}

	/**
	 * Crea il clock
	 */
	private void createSynchroClock() {
		log.entry("createSynchroClock");
		synchroClock = new SynchroClock(dataStore, gestoreFile, this);
		log.exit("createSynchroClock");
	}

	private boolean startSynchroClock() {

		if (dataStore == null) {
			return false;
		}

		log.entry("startSynchroClock");

		synchroClock_thread = new Thread(synchroClock, "synchroClock_thread");
		// The clock thread runs at maximum priority because everything else is timed against it.
		synchroClock_thread.setPriority(Thread.MAX_PRIORITY);
		synchroClock_thread.start();

		log.exit("startSynchroClock");
		return true;
	}

	private void stopAllConnectionsStream() {

		gestoreFile.stopAllConnectionsStream();
	}

	private void beforeStopAllConnection() {
		try {
			log.entry("beforeStopAllConnection");
			// Any exception during shutdown is swallowed, so the remaining steps can be skipped
			// silently.
			Utils.faisleep(20);

			log.debug("Stop All Connection:");
			if (desktopPanel != null) {
				desktopPanel.destroyMouseThreads();
			}
			gestoreFile.stopThread();
			// il clock si ferma prima dei flussi: un suo seek (es. lo stop alla fine) aspetta i loro thread
			stopSynchroClock();

			endEngines();
			gestoreFile.getGflussi().stopFlussi();

			Utils.faisleep(20);

			log.debug("Stop All Engines:");

			Utils.faisleep(20);

			log.exit("beforeStopAllConnection");
		} catch (Exception e) {
			// eventuali errori in chiusura vengono ignorati
		}
	}

	/**
	 * Ferma il clock
	 */
	private boolean stopSynchroClock() {
		log.entry("stopSynchroClock");
		if (synchroClock == null) {
			return false;
		}
		// The clock thread is stopped and joined before the stats are read, so the index and
		// seconds seen are final. An interrupted join is ignored.
		if (synchroClock_thread != null && synchroClock_thread.isAlive()) {
			synchroClock.stopThread();

			try {
				synchroClock_thread.join();
			} catch (InterruptedException e) {
			}
		}

		int indexSeen = -1;
		int secondsSeen = -1;
		if (synchroClock != null) {
			indexSeen = synchroClock.getIndexSeen();
			secondsSeen = synchroClock.getPlayTimeSeconds();
		}
		sendEndReplayStatMessage(indexSeen, secondsSeen);

		log.exit("stopPlayerSynchroClock");
		return true;
	}

	/**
	 * Nothing happens until both video resolutions are known, since -1 means a resolution is
	 * unassigned. Each call posts STRETCHRATIOUPDATED. In the non-resizable case that notification
	 * resizes the applet to the stretched video size plus borders and console.
	 */
	public void adjustStretchRatio(int width, int height, boolean partenza, boolean processstat) {
		log.entry("adjustStretchRatio");
		if (dataStore == null || dataStore.getVideoResWidth(Constants.C_TYPE_DESKTOPALL) == -1 || dataStore.getVideoResHeight(Constants.C_TYPE_DESKTOPALL) == -1) {
			return;
		}
		// The applet size is reduced by 2 in width and 9 in height before it is stored as the
		// desktop area. For example, a 642x489 applet gives a 640x480 desktop area.
		width -= 2;
		height -= 9;
		
		log.debug("width = " + width + " height = " + height);

		dataStore.setWidthHeightDesktopAll(width, height,partenza);

		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_STRETCHRATIOUPDATED);

		log.exit("adjustStretchRatio");
	}

	/**
	 * Carica i parametri sia generali che relativi al tipo di instazioni dell'applet
	 * 
	 * @return boolean - true se il caricamento Ŕ andato a buon fine, false altrimenti
	 */
	private boolean loadParameters() {
		log.entry("loadParameters");

		if (!loadGeneralParameters()) {
			return false; // i parametri generali non sono stati caricati
		}

		switch (dataStore.getAppletType()) {
		case 0:
			if (!loadLiveParameters())
				return false;
			break;
		case 1:
			if (!loadPlayerParameters())
				return false;
			break;
		default:
			break;
		}

		log.exit("loadParameters");
		return true;
	}

	private boolean loadParameters(String[] args) {
		if (dataStore == null) {
			return false;
		}
		// Arguments are read in pairs of flag and value. A trailing flag with no value is ignored.
		// Unknown flags are skipped.
		for (int i = 0; i < args.length - 1; i += 2) {
			if (args[i].equals("-tipo_applet")) {
				try {
					dataStore.setAppletType(Integer.parseInt(args[i + 1]));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
					return false;
				}
			}

			if (args[i].equals("-zoom")) {
				try {
					dataStore.setZoomType(Integer.parseInt(args[i + 1]));
				} catch (NumberFormatException nfe) {
					//nel caso inaccettabile di default non faccio zoom
				}
			}

			if (args[i].equals("-xtaglia")) {
				try {
					dataStore.setVideoXtaglia(Integer.parseInt(args[i + 1]));
				} catch (NumberFormatException nfe) {
					//nel caso inaccettabile di default
				}
			}
			if (args[i].equals("-ytaglia")) {
				try {
					dataStore.setVideoYtaglia(Integer.parseInt(args[i + 1]));
				} catch (NumberFormatException nfe) {
					//nel caso inaccettabile di default
				}
			}

			if (args[i].equals("-replay_file")) {
				try {
					dataStore.setReplayFileNameAndURL(args[i + 1]);
				} catch (MalformedURLException mue) {
					mue.printStackTrace();
					return false;
				}
			}
			if (args[i].equals("-language_code")) {
				String appParam = args[i + 1];
				if (appParam.equals(Locale.ITALIAN.getLanguage()) || appParam.equals(Locale.ENGLISH.getLanguage())) {
					Loc.setLanguage(appParam.toLowerCase());
				} else {
					Loc.setLanguage(Locale.ITALIAN.getLanguage().toLowerCase());
				}
			}
			if (args[i].equals("-debug")) {
				dataStore.setDebugMode(Boolean.valueOf(args[i + 1]).booleanValue());
			}
		}

		switch (dataStore.getAppletType()) {
		case 0:
			// The local launch supports only the player (type 1). Any other type fails parameter
			// loading.
			return false;
		case 1:
			if (Loc.getLanguage() == null) {
				String appLanguageCode = Locale.getDefault().getLanguage();
				if (appLanguageCode.equals(Locale.ITALIAN.getLanguage())
						|| appLanguageCode.equals(Locale.ENGLISH.getLanguage())) {
					Loc.setLanguage(appLanguageCode.toLowerCase());
				} else {
					Loc.setLanguage(Locale.ITALIAN.getLanguage().toLowerCase());
				}
			}

			processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_LANGUAGEUPDATED);

			if (dataStore.getReplayfile() == null) {
				// nessun file indicato: lo faccio scegliere all'utente
				JFileChooser chooser;
				chooser = new JFileChooser();
				if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
					try {
						dataStore.setReplayFileNameAndURL("file:///" + chooser.getSelectedFile().getAbsolutePath());
						chooser = null;
					} catch (MalformedURLException mue) {
						mue.printStackTrace();
						chooser = null;
						return false;
					}
				} else {
					chooser = null;
					return false;
				}
			}

			processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_REPLAYFILEASSIGNED);
			return true;
		default:
			return false;
		}
	}

	/**
	 * Carica i parametri di caricamento dell'applet
	 * 
	 * @return boolean - true se il caricamento Ŕ andato a buon fine, false altrimenti
	 */
	private boolean loadGeneralParameters() {
		if (dataStore == null) {
			return false;
		}

		String appParam = null;

		// tipo_applet is the only required general parameter. Its range (0 or 1) is checked only
		// after zoom and crop have been parsed.
		if ((appParam = getParameter("tipo_applet")) == null) {
			return false;
		}
		try {
			dataStore.setAppletType(Integer.parseInt(appParam));
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return false;
		}
		
        String strzoomType = getParameter("zoom");
        // Unparseable zoom and crop values are ignored and the defaults kept.
        if (strzoomType != null)
        	try {
        		dataStore.setZoomType(Integer.parseInt(strzoomType));
        	} catch (NumberFormatException nfe) {
        		//nel caso inaccettabile di default
        	}
		String strxtaglia = getParameter("xtaglia");
		if (strxtaglia != null)
			try {
				dataStore.setVideoXtaglia(Integer.parseInt(strxtaglia));
			} catch (NumberFormatException nfe) {
				//nel caso inaccettabile di default
				}
		String strytaglia = getParameter("ytaglia");
		if (strytaglia != null)
			try {
				dataStore.setVideoYtaglia(Integer.parseInt(strytaglia));
			} catch (NumberFormatException nfe) {
				//nel caso inaccettabile di default
				}
        
        appParam = getParameter("allow_resizable");
        // Only "Y" in any case enables resizing. A missing value disables it.
        dataStore.setResizable(appParam != null && appParam.equalsIgnoreCase("Y"));

		if (dataStore.getAppletType() < 0 || dataStore.getAppletType() > 1) {
			return false;
		}

		if ((appParam = getParameter("language_code")) == null) {
			appParam = Locale.getDefault().getLanguage();
		}
		// Only Italian and English are accepted. Any other code, including the default locale,
		// falls back to Italian.
		if (appParam.equals(Locale.ITALIAN.getLanguage()) || appParam.equals(Locale.ENGLISH.getLanguage())) {
			Loc.setLanguage(appParam.toLowerCase());
		} else {
			Loc.setLanguage(Locale.ITALIAN.getLanguage().toLowerCase());
		}

		if ((appParam = getParameter("extra_param")) != null) {
			dataStore.setExtra_param(getParameter("extra_param"));

		}
			
		// A missing extra_info becomes an empty string. It is still parsed as server data, so
		// nothing is stored.
		paramExtraInfo = getParameter("extra_info");
		if (paramExtraInfo == null)  paramExtraInfo = "";
	    extractExtraInfo(paramExtraInfo, true);
		
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_LANGUAGEUPDATED);

		dataStore.setDebugMode((getParameter("debug") != null) ? Boolean.valueOf(
				getParameter("debug")).booleanValue() : false);

		return true;
	}

	/**
	 * The string is split on '-'. The first two characters of each token are the key and the rest
	 * is the value, so a value can never contain '-'. Tokens of two characters or fewer are
	 * skipped. For example "ab12-cdxyz-e" sets ab=12 and cd=xyz and ignores "e". Any exception
	 * ends parsing silently and keeps the pairs already stored.
	 */
	public void extractExtraInfo(String paramExtraInfo, boolean dalServer) {
		try {
			StringTokenizer stok = new StringTokenizer(paramExtraInfo, "-", false);
			while (stok.hasMoreTokens()) {
				String tpstr = stok.nextToken();
				if(tpstr.length()>2){
					String myvar = tpstr.substring(0, 2);
					String myvalue = tpstr.substring(2);
					
					// le variabili arrivate dal server hanno la precedenza su quelle lette dal file
					if(dalServer) extraInfoDalServer.add(myvar);
					// Keys seen in a server call are remembered. A later call with dalServer false
					// skips those keys, so the server value wins. This only works if the server
					// call runs first, as loadGeneralParameters does before loadFileInfo.
					if(!dalServer && extraInfoDalServer.size()>0 && extraInfoDalServer.contains(myvar)) continue;
					
					dataStore.setParamsExtraInfo(myvar, myvalue);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Carica i parametri per l'inizializzazione del live
	 * 
	 * @return boolean - true se il caricamento andato a buon fine, false altrimenti
	 */
	private boolean loadLiveParameters() {
		if (dataStore == null || dataStore.getAppletType() != 0) {
			return false;
		}

		String appParam = null;

		// host, baseport, video_res_x, video_res_y, audio_samplerate and qualita are required. A
		// missing or non-numeric value fails loading.
		if ((appParam = getParameter("host")) == null) {
			return false;
		}
		dataStore.setHost(appParam);
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_HOSTASSIGNED);

		if ((appParam = getParameter("baseport")) == null) {
			return false;
		}
		try {
			dataStore.setBasePort(Integer.parseInt(appParam));
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return false;
		}
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_BASEPORTASSIGNED);

		appParam = getParameter("videodepth");
		if (appParam != null) {
			try {
				dataStore.setVideoDepth(Integer.parseInt(appParam));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				return false;
			}
			processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_VIDEODEPTHASSIGNED);
		}

		// A non-numeric idtrasm or tipo_aut is ignored. A non-numeric videodepth or id_conf fails
		// loading.
		if ((appParam = getParameter("idtrasm")) != null) {
			try {
				dataStore.setIdTrasm(Integer.parseInt(appParam));
			} catch (NumberFormatException nfe) {
			}
		}

		if ((appParam = getParameter("tipo_aut")) != null) {
				try {
				dataStore.setTipoAut(Integer.parseInt(appParam));
			} catch (NumberFormatException nfe) {
			}
		}

		if ((appParam = getParameter("id_conf")) != null) {
			try {
				dataStore.setIdConf(Integer.parseInt(appParam));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				return false;
			}
		}
		// IDCONFASSIGNED is posted even when id_conf is absent.
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_IDCONFASSIGNED);

		if ((appParam = getParameter("video_res_x")) == null) {
			return false;
		}
		try {
			dataStore.setVideoResWidth(Integer.parseInt(appParam), 100);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return false;
		}
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_VIDEORESXASSIGNED);

		if ((appParam = getParameter("video_res_y")) == null) {
			return false;
		}
		try {
			dataStore.setVideoResHeight(Integer.parseInt(appParam), 100);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return false;
		}
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_VIDEORESYASSIGNED);

		if ((appParam = getParameter("audio_samplerate")) == null) {
			return false;
		}
		try {
			dataStore.setAudioSampleRate(Integer.parseInt(appParam));
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return false;
		}
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_AUDIOSAMPLERATEASSIGNED);

		if ((appParam = getParameter("qualita")) == null) {
			return false;
		}
		try {
			dataStore.setAudioQuality(Integer.parseInt(appParam));
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return false;
		}
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_AUDIOQUALITYASSIGNED);

		dataStore.setUser(getParameter("user"), true);
		if (dataStore.getUser() != null) {
			processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_USERASSIGNED);
		}
		dataStore.setPwd(getParameter("pwd"), true);
		if (dataStore.getPwd() != null) {
			processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_PASSWORDASSIGNED);
		}

		if ((appParam = getParameter("codticket")) != null) {
			dataStore.setCodticket(appParam, true);
		}

		// hash
		dataStore.setHash(getParameter("hash"));
		if (dataStore.getHash() != null) {
			processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_HASHCODEASSIGNED);
		}

		// The conference counts as open only when both user and pwd were passed. An open
		// conference ignores the login panel's notifications.
		dataStore.setOpenConference(dataStore.getUser()!=null && dataStore.getPwd()!=null);
		return true;
	}

	/**
	 * Carica le informazioni per l'inizializzazione del player.
	 * 
	 * @return boolean - true se il caricamento andato a buon fine, false altrimenti
	 */
	private boolean loadPlayerParameters() {
		if (dataStore == null || !isPlayer()) {
			return false;
		}

		String appParam = null;
		if ((appParam = getParameter("replay_file")) == null) {
			return false;
		}
		try {
			dataStore.setReplayFileNameAndURL(appParam);
		} catch (MalformedURLException mue) {
			mue.printStackTrace();
			return false;
		}
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_REPLAYFILEASSIGNED);

		appParam = getParameter("videodepth");
			if (appParam != null) {
				try {
					dataStore.setVideoDepth(Integer.parseInt(appParam));
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
					return false;
				}
				processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_VIDEODEPTHASSIGNED);
			}

		dataStore.setStatspage(getParameter("stats_page"));
		if (dataStore.getStatspage() != null) {
			processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_STATSPAGEASSIGNED);
		}

		dataStore.setUtente(getParameter("utente"));

		dataStore.setAnswerpage(getParameter("answer_page"));
		// The default answer page is used only when the parameter is present but empty. An absent
		// parameter leaves it null.
		if ("".equals(dataStore.getAnswerpage())) {
			dataStore.setAnswerpage("http://media.example/questionari/insert_risposte.php");
			processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_STATSPAGEASSIGNED);
		}
		
		if ((appParam = getParameter("idlog")) != null) {
			try {
				dataStore.setIdLog(Utils.strToInt(appParam));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
				return false;
			}
			processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_IDLOGASSIGNED);
		}

		if ((appParam = getParameter("allow_ratings")) != null) {
			// Only "Y" in any case enables ratings, and an absent parameter disables them.
			dataStore.setAllowRatings((appParam != null && appParam.equalsIgnoreCase("Y")) ? true : false);
		} else {
			dataStore.setAllowRatings(false);
		}

		return true;
	}

	/**
	 * Carica le informazioni relative al file info
	 * 
	 * @return boolean - true se il caricamento Ŕ andato a buon fine, false altrimenti
	 */
	public boolean loadFileInfo() {
		if (dataStore == null || dataStore.getReplayfile() == null) {
			return false;
		}

		if (!isPlayer())
			return true;

		// The player fails here until the file info exists and is valid. A live applet with a
		// replay file still returns true.
		if (gestoreFile.getFileInfo() == null || !gestoreFile.getFileInfo().isValid()) {
			return false;
		}

		dataStore.setVideoResWidth(gestoreFile.getFileInfo().getWidth(), 100);
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_VIDEORESXASSIGNED);

		dataStore.setVideoResHeight(gestoreFile.getFileInfo().getHeight(), 100);
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_VIDEORESYASSIGNED);

		dataStore.setAudioSampleRate(gestoreFile.getFileInfo().getAudiosamplerate());
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_AUDIOSAMPLERATEASSIGNED);

		dataStore.setAudioQuality(gestoreFile.getFileInfo().getAudioquality());
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_AUDIOQUALITYASSIGNED);

		// Extra info read from the file does not override keys already set by the server
		// parameter.
		extractExtraInfo(gestoreFile.getFileInfo().getExtraInfo(), false);

		// profondità colore, utile per la visualizzazione durante la
		// riproduzione di un vod
		dataStore.setVideoDepth(gestoreFile.getFileInfo().getVideoDepth());
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_VIDEODEPTHASSIGNED);

		// A file audiosync of -1 keeps the current value, but the notification is still posted.
		if(gestoreFile.getFileInfo().getAudiosync()!=-1){
			dataStore.setAudiosync(gestoreFile.getFileInfo().getAudiosync());
		}
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_AUDIOSYNCASSIGNED);

		// The replay length is the span between the first and last valid time. For example, 1000
		// to 61000 gives 60000.
		dataStore.setReplayLength(gestoreFile.getFileInfo().getLastValidTime()
				- gestoreFile.getFileInfo().getFirstValidTime());
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_REPLAYLENGTHASSIGNED);

		return true;
	}

	/**
	 * Crea gli elementi di base dell'interfaccia utente
	 * 
	 * @return boolean - true se la creazione andata a buon fine, false altrimenti
	 */
	public boolean createUIComponents() {
		log.entry("createUIComponents");
		if (!createGeneralUIComponents()) {
			return false;
		}
		switch (dataStore.getAppletType()) {
		case 0:
			return createLiveUIComponents();
		case 1:
			return createPlayerUIComponents();
		default:
			log.exit("createUIComponents");
			return false;
		}
	}

	/**
	 * Rimuove gli elementi di base dell'interfaccia utente creati inizialmente
	 * 
	 * @return boolean - true se la cancellazione Ŕ andata a buon fine, false altrimenti
	 */
	private boolean removeUIComponents() {
		log.entry("removeUIComponents");
		if (!removeGeneralUIComponents()) {
			return false;
		}
		switch (dataStore.getAppletType()) {
		case 0:
			return removeLiveUIComponents();
		case 1:
			return removePlayerUIComponents();
		default:
			log.exit("removeUIComponents");
			return false;
		}
	}

	/**
	 * Crea gli elementi di base dell'interfaccia utente indipendenti dal tipo di applet
	 * 
	 * @return boolean - true se la creazione Ŕ andata a buon fine, false altrimenti
	 */
	private boolean createGeneralUIComponents() {
		if (!createPanel_ErrorMessage() || !createPanel_Desktop()) {
			return false;
		}
		return true;
	}

	/**
	 * Rimuove gli elementi di base dell'interfaccia utente indipendenti dal tipo di applet
	 * 
	 * @return boolean - true se la cancellazione Ŕ andata a buon fine, false altrimenti
	 */
	private boolean removeGeneralUIComponents() {
		if (!removePanel_ErrorMessage() || !removePanel_Desktop()) {
			return false;
		}
		return true;
	}

	/**
	 * Crea gli elementi di base dell'interfaccia utente dedicati al LIVE
	 * 
	 * @return boolean - true se la creazione andata a buon fine, false altrimenti
	 */
	private boolean createLiveUIComponents() {
		// Live creation stops at the first failed panel, so later panels are not created.
		if (!createPanel_Consolle() || 
			!createPanel_Login() || 
			!createPanel_InsertNickname() ||
		    !createPanel_Monitor() || 
		    !createFrame_Administrator() || 
		    !createPanel_StretchWarning() || 
		    !createFrame_Debug()) {
			return false;
		}
		return true;
	}

	/**
	 * Rimuove gli elementi di base dell'interfaccia utente dedicati al LIVE
	 * 
	 * @return boolean - true se la cancellazione andata a buon fine, false altrimenti
	 */
	private boolean removeLiveUIComponents() {
		if (!removePanel_Consolle() || !removePanel_Login() || !removePanel_InsertNickname() || !removePanel_Monitor()
				|| !removeFrame_Administrator() || !removeFrame_Debug()) {
			return false;
		}
		return true;
	}

	/**
	 * Crea gli elementi di base dell'interfaccia utente dedicati al REPLAY
	 * 
	 * @return boolean - true se la creazione andata a buon fine, false altrimenti
	 */
	private boolean createPlayerUIComponents() {
		// Every creator runs even if an earlier one fails, so one failure still leaves the other
		// panels in place.
		boolean ris1 = createPanel_Consolle();
		boolean ris2 = createPanel_FilePrecaching();
		boolean ris3 = createPanel_StretchWarning();
		boolean ris4 = createFrame_Debug();
		boolean ris5 = createPanel_Rate();
		if (ris1 && ris2 && ris3 && ris4 && ris5) {
			return true;
		}
		return false;
	}

	/**
	 * Rimuove gli elementi di base dell'interfaccia utente dedicati al REPLAY
	 * 
	 * @return boolean - true se la cancellazione andata a buon fine, false altrimenti
	 */
	private boolean removePlayerUIComponents() {
		boolean ris1 = removePanel_Consolle();
		boolean ris2 = removePanel_FilePrecaching();
		boolean ris3 = removePanel_Rate();
		boolean ris4 = removePanel_StretchWarning();
		boolean ris5 = removeFrame_Debug();
		if (ris1 && ris2 && ris3 && ris4 && ris5) {
			return true;
		}
		return false;
	}

	/**
	 * Visualizza gli elementi di base dell'interfaccia utente
	 * 
	 * @return boolean - true se la visualizzazione andata a buon fine, false altrimenti
	 */
	private boolean showUIComponents() {
		log.entry("showUIComponents");
		if (dataStore == null || !showGeneralUIComponents())
			return false;
		switch (dataStore.getAppletType()) {
		case 0:
			if (!showLiveUIComponents())
				return false;
			break;
		case 1:
			if (!showPlayerUIComponents())
				return false;
			break;
		default:
			break;
		}
		log.exit("showUIComponents");
		return true;
	}

	/**
	 * Visualizza gli elementi di base dell'interfaccia utente indipendenti dal tipo di applet
	 * 
	 * @return boolean - true se la visualizzazione andata a buon fine, false altrimenti
	 */
	private boolean showGeneralUIComponents() {
		if (!showPanel_Desktop()) {
			return false;
		}
		return true;
	}

	/**
	 * Visualizza gli elementi dell'interfaccia utente dedicati al LIVE
	 * 
	 * @return boolean - true se la visualizzazione andata a buon fine, false altrimenti
	 */
	private boolean showLiveUIComponents() {
		if (!showPanel_Consolle()) {
			return false;
		}
		return true;
	}

	/**
	 * Visualizza gli elementi dell'interfaccia utente dedicati al REPLAY
	 * 
	 * @return boolean - true se la visualizzazione andata a buon fine, false altrimenti
	 */
	private boolean showPlayerUIComponents() {
		if (!showPanel_Consolle()) {
			return false;
		}
		return true;
	}

	/**
	 * Crea il pannello precaching
	 * 
	 * @return boolean - true se la creazione andata a buon fine, false altrimenti
	 */
	private boolean createPanel_FilePrecaching() {
		// Every create method returns false if its object already exists. A second
		// createUIComponents call therefore reports failure without replacing anything.
		if (filePrecachingPanel != null) {
			return false;
		}
		filePrecachingPanel = new FilePrecaching(this);
		return true;
	}

	/**
	 * Visualizza il pannello precaching indicando il titolo
	 * 
	 * @param message
	 *            - Stringa con il titolo da visualizzare
	 */
	public void showPanel_FilePrecaching(String message) {
		filePrecachingPanel.setTitle(message);
		showPanel_FilePrecaching();
	}
	
	/**
	 * The panel is created on demand. The title distinguishes synchronisation from plain
	 * buffering.
	 */
	public void showPanel_Buffering(boolean sincronizzazioneincorso) {
		if (filePrecachingPanel == null) {
			createPanel_FilePrecaching();
		}
		if(filePrecachingPanel != null){
			if(sincronizzazioneincorso){
				filePrecachingPanel.setTitle(Loc.getLocalizedString(32966));
			}else{
				filePrecachingPanel.setTitle(Loc.getLocalizedString(32964));
			}
			filePrecachingPanel.setSubTitle(Loc.getLocalizedString(32965));
			filePrecachingPanel.updatetext();
			filePrecachingPanel.repaint();
		}
		showPanel_FilePrecaching();
	}
	
	// se il primo pacchetto theora e' lontano dall'inizio salto direttamente li'
	public void BufferingIniSeTheoraLontano(){
		long timeseektheora = 0;
		try {
			timeseektheora = gestoreFile.getGflussi().getGestoreFlussoTheora()
					.getTimeSeekFirstTheora();
		} catch (Exception e) {

		}
		// The shortcut applies only when the first Theora packet lies more than 3000 past the
		// start. The player pauses, seeks to 10 before it, mutes and plays. For example, 5000
		// seeks to 4990. An exception leaves the time at 0 and clears the offset to -1.
		if (timeseektheora > 3000) {
			synchroClock.setOffsetBufferingIni(timeseektheora);
			if(timeseektheora>0){
				processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_STREAMCONTROL_COMMANDPAUSE);
				synchroClock.eseguiComando(Constants.NOTIFICATION_SEEK_COMMANDSEEK, timeseektheora-10);
				
				processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_MUTEON);
				
				processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_STREAMCONTROL_COMMANDPLAY);
			}
		} else {
			synchroClock.setOffsetBufferingIni(-1);
		}
	}

	public void hidePanel_Buffering() {
		hidePanel_FilePrecaching();
	}

	/**
	 * Mostra il pannello precaching
	 * 
	 * @return boolean - true se la visualizzazione andata a buon fine, false altrimenti
	 */
	private boolean showPanel_FilePrecaching() {
		if (filePrecachingPanel == null) {
			return false;
		}
		if (dataStore == null || dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) == -1
				|| dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) == -1) {
			return false;
		}
		filePrecachingPanel.setLocation(
				(dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) - filePrecachingPanel.getWidth())
						/ 2,
				(dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) - filePrecachingPanel
						.getHeight()) / 2);
		// Index 0 puts the panel above every other component in the null-layout content pane.
		getContentPane().add(filePrecachingPanel, 0);
		filePrecachingPanel.setVisible(true);
		filePrecachingPanel.validate();
		// riporto sopra lo stretchwarning se visibile
		if (stretchWarningPanel != null) {
			if (stretchWarningPanel.isVisible())
				getContentPane().add(stretchWarningPanel, 0);
		}
		return true;
	}

	/**
	 * Nasconde il pannello precaching
	 * 
	 * @return boolean - true se l'occultamento andato a buon fine, false altrimenti
	 */
	public boolean hidePanel_FilePrecaching() {
		if (filePrecachingPanel == null || !filePrecachingPanel.isDisplayable()) {
			return false;
		}
		log.verbose("hidePanel_FilePrecaching");
		filePrecachingPanel.setVisible(false);
		getContentPane().remove(filePrecachingPanel);
		return true;
	}

	/**
	 * Rimuove il pannello precaching
	 * 
	 * @return boolean - true se la cancellazione andata a buon fine, false altrimenti
	 */
	private boolean removePanel_FilePrecaching() {
		if (filePrecachingPanel == null) {
			return false;
		}
		if (filePrecachingPanel.isDisplayable()) {
			getContentPane().remove((filePrecachingPanel));
		}
		filePrecachingPanel = null;
		return true;
	}

	/**
	 * Crea il pannello errore
	 * 
	 * @return boolean - true se la creazione andata a buon fine, false altrimenti
	 */
	private boolean createPanel_ErrorMessage() {
		if (errorMessagePanel != null) {
			return false;
		}
		errorMessagePanel = new ErrorMessage(this);
		return true;
	}

	/**
	 * Mostra il pannello errore con il messaggio
	 * 
	 * @param errorMessage
	 *            - Messaggio di errore da visualizzare
	 * @return boolean - true se la visualizzazione andata a buon fine, false altrimenti
	 */
	private boolean showPanel_ErrorMessage(String errorMessage, boolean closeApplet) {
		// No error panel is shown once destroy() has started.
		if(isAppletinchiusura()){
			return false;			
		}
		if (errorMessage == null)
			return false;
		// While one error panel is displayed, later errors are dropped rather than queued.
		if (errorMessagePanel != null && errorMessagePanel.isDisplayable()) {
			return false;
		}
		if (errorMessagePanel != null && dataStore != null
				&& dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) != -1
				&& dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) != -1) {
			if (errorMessagePanel.isDisplayable())
				return false;
			errorMessagePanel
					.setLocation(
							(dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) - errorMessagePanel.getWidth()) / 2,
							(dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) - errorMessagePanel
									.getHeight()) / 2);
			getContentPane().add(errorMessagePanel, 0);
			errorMessagePanel.setMessage(errorMessage, closeApplet);
			errorMessagePanel.setVisible(true);
			errorMessagePanel.validate();
		} else {
			// This fallback is used when the panel is missing or the video size is unknown.
			// Confirming the box posts QUIT or CLOSE, as the panel's buttons would.
			MessageBox msgBox = new MessageBox(new Frame(), errorMessage, false);
			if (msgBox.getId()) {
				processStatus(Constants.STATUS_NOTIFICATION, (closeApplet) ? Constants.NOTIFICATION_ERRORMESSAGE_COMMANDQUIT : Constants.NOTIFICATION_ERRORMESSAGE_COMMANDCLOSE);
			}
		}
		return true;
	}

	/**
	 * Nasconde il pannello errore
	 * 
	 * @return boolean - <code>true</code> se l'occultamento Ŕ andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean hidePanel_ErrorMessage() {
		if (errorMessagePanel == null || !errorMessagePanel.isDisplayable()) {
			return false;
		}
		errorMessagePanel.setVisible(false);
		getContentPane().remove(errorMessagePanel);
		return true;
	}

	/**
	 * Rimuove il pannello di errore
	 * 
	 * @return boolean - <code>true</code> se la cancellazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean removePanel_ErrorMessage() {
		if (errorMessagePanel == null) {
			return false;
		}
		if (errorMessagePanel.isDisplayable()) {
			getContentPane().remove((errorMessagePanel));
		}
		errorMessagePanel = null;
		return true;
	}

	/**
	 * Crea il pannello di inserimento nickname per la GUI Consolle
	 * 
	 * @return boolean - <code>true</code> se la creazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean createPanel_InsertNickname() {
		if (insertNicknamePanel != null) {
			return false;
		}
		insertNicknamePanel = new InsertNickname(this);
		return true;
	}

	/**
	 * Mostra il pannello di inserimento nickname per la GUI Consolle
	 * 
	 * @return boolean - <code>true</code> se la visualizzazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean showPanel_InsertNickname() {
		if (insertNicknamePanel == null || insertNicknamePanel.isDisplayable()) {
			return false;
		}
		
		//solo nel caso che mi sono sloggato non devo piu visualizzare niente:
		if(getDataStore().getEseguitoLogout()) {
			return false;
		}
		
		if (dataStore == null || dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) == -1
				|| dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) == -1) {
			return false;
		}
		// A nickname that is already set counts as success without showing the panel.
		if (dataStore.getNickname() != null && !dataStore.getNickname().equals("")) {
			return true;
		}
		insertNicknamePanel
				.setLocation(
						(dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) - insertNicknamePanel
								.getWidth()) / 2,
						(dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) - insertNicknamePanel
								.getHeight()) / 2);
		getContentPane().add(insertNicknamePanel, 0);
		insertNicknamePanel.setVisible(true);
		insertNicknamePanel.setTextFieldFocus();
		insertNicknamePanel.validate();
		return true;
	}

	/**
	 * Nasconde il pannello di inserimento nickname per la GUI Consolle
	 * 
	 * @return boolean - <code>true</code> se l'occultamento Ŕ andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean hidePanel_InsertNickname() {
		if (insertNicknamePanel == null || !insertNicknamePanel.isDisplayable()) {
			return false;
		}
		insertNicknamePanel.setVisible(false);
		getContentPane().remove(insertNicknamePanel);
		return true;
	}

	/**
	 * Rimuove il pannello di inserimento nickname per la GUI Consolle
	 * 
	 * @return boolean - <code>true</code> se la cancellazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean removePanel_InsertNickname() {
		if (insertNicknamePanel == null) {
			return false;
		}
		if (insertNicknamePanel.isDisplayable()) {
			getContentPane().remove((insertNicknamePanel));
		}
		insertNicknamePanel = null;
		return true;
	}

	/**
	 * Crea il pannello di valutaizone per la GUI Consolle
	 * 
	 * @return boolean - <code>true</code> se la creazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean createPanel_Rate() {
		if (ratePanel != null)
			return false;
		ratePanel = new Rate(this);
		return true;
	}

	/**
	 * Mostra il pannello di valutazione per la GUI Consolle
	 * 
	 * @return boolean - <code>true</code> se la visualizzazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean showPanel_Rate() {
		log.debug("***RATE*** StatEnabled" + dataStore.isStatsEnabled() + ", allowratings = " + dataStore.isAllowRatings());
		if (ratePanel == null || ratePanel.isDisplayable())
			return false;
		// The rating panel shows only when statistics are enabled and ratings are allowed.
		if (dataStore == null || !dataStore.isStatsEnabled() || !dataStore.isAllowRatings()) {
			return false;
		}
		if (dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) == -1
				|| dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) == -1) {
			return false;
		}
		ratePanel.setLocation(
				(int) Math.floor((dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) - ratePanel
						.getWidth()) / 2),
				(int) Math.floor(((dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) - ratePanel
						.getHeight()) / 2)));

		getContentPane().add(ratePanel, 0);
		ratePanel.setVisible(true);
		ratePanel.setRadioButtonFocus();
		ratePanel.validate();
		return true;
	}

	/**
	 * Nasconde il pannello di valutazione per la GUI Consolle
	 * 
	 * @return boolean - <code>true</code> se l'occultamento Ŕ andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean hidePanel_Rate() {
		if (ratePanel == null || !ratePanel.isDisplayable()) {
			return false;
		}
		ratePanel.setVisible(false);
		getContentPane().remove((ratePanel));
		return true;
	}

	/**
	 * Rimuove il pannello di valutazione per la GUI Consolle
	 * 
	 * @return boolean - <code>true</code> se la cancellazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean removePanel_Rate() {
		if (ratePanel == null) {
			return false;
		}
		if (ratePanel.isDisplayable()) {
			getContentPane().remove((ratePanel));
		}
		ratePanel = null;
		return true;
	}

	/**
	 * Crea il pannello di warning appearance
	 * 
	 * @return boolean - <code>true</code> se la creazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean createPanel_StretchWarning() {
		if (stretchWarningPanel != null) {
			return false;
		}
		stretchWarningPanel = new StretchWarning(this);
		// The pause/stop panel is created together with the stretch warning, so it exists only
		// after this call.
		panelPauseStop = new PanelPauseStop(this);
		return true;
	}

	/**
	 * Mostra il pannello warning appearance per la GUI Consolle
	 * 
	 * @return boolean - <code>true</code> se la visualizzazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	public boolean showPanel_StretchWarning() {
		if (stretchWarningPanel == null || stretchWarningPanel.isDisplayable()) {
			return false;
		}
		if (dataStore == null || dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) == -1
				|| dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) == -1) {
			return false;
		}

		stretchWarningPanel.setLocation(
				(int) Math.floor((dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) - stretchWarningPanel
						.getWidth()) / 2),
				(int) Math.floor(((dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) - stretchWarningPanel
						.getHeight()) / 2)));
		getContentPane().add(stretchWarningPanel, 0);
		stretchWarningPanel.setVisible(true);
		stretchWarningPanel.validate();
		return true;
	}

	/**
	 * The panel is refused while it is already displayed. State changes must hide it first for the
	 * new state to appear.
	 */
	public boolean showPanel_PausePlay(int stato) {
		if (panelPauseStop == null || panelPauseStop.isDisplayable()) {
			return false;
		} else {
			panelPauseStop
					.setLocation(
							(int) Math.floor((dataStore
									.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) - panelPauseStop
									.getWidth()) / 2),
							(int) Math.floor((dataStore
									.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) - panelPauseStop
									.getHeight()) / 2));
			getContentPane().add(panelPauseStop, 0);
			panelPauseStop.setVisible(true, stato);
			panelPauseStop.validate();
			return true;
		}
	}

	/**
	 * Nasconde il pannello warning appearance per la GUI Consolle
	 * 
	 * @return boolean - <code>true</code> se l'occultamento Ŕ andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean hidePanel_StretchWarning() {
		if (stretchWarningPanel == null || !stretchWarningPanel.isDisplayable()) {
			return false;
		}
		stretchWarningPanel.setVisible(false);
		getContentPane().remove((stretchWarningPanel));
		return true;
	}

	private boolean hidePanel_PanelPauseStop() {
		if (panelPauseStop == null || !panelPauseStop.isDisplayable()) {
			return false;
		}
		panelPauseStop.setVisible(false);
		getContentPane().remove(panelPauseStop);
		return true;
	}

	/**
	 * Rimuove il pannello di warning appearance per la GUI Consolle
	 * 
	 * @return boolean - <code>true</code> se la cancellazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean removePanel_StretchWarning() {
		if (stretchWarningPanel == null) {
			return false;
		}
		if (stretchWarningPanel.isDisplayable()) {
			getContentPane().remove((stretchWarningPanel));
		}
		stretchWarningPanel = null;
		return true;
	}

	/**
	 * Crea il pannello informativo sui ritardi
	 * 
	 * @return boolean - <code>true</code> se la visualizzazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean createPanel_Monitor() {
		if (monitorPanel != null)
			return false;
		monitorPanel = new Monitor();
		return true;
	}

	/**
	 * Mostra il pannello informativo per i ritardi
	 * 
	 * @return boolean - <code>true</code> se la visualizzazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean showPanel_Monitor() {
		if (monitorPanel == null || monitorPanel.isDisplayable()) {
			return false;
		}
		if (dataStore == null || dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) == -1
				|| dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) == -1) {
			return false;
		}
		monitorPanel.setBounds((dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) - Monitor
				.getPANEL_WIDTH()), 2, Monitor.getPANEL_WIDTH(), Monitor.getPANEL_HEIGHT());

		// 0 indica che verrà stampato sopra a tutti gli altri componenti
		getContentPane().add(monitorPanel, 0);
		monitorPanel.setVisible(true);
		monitorPanel.validate();
		return true;
	}

	/**
	 * Nasconde il pannello i ritardi
	 * 
	 * @return boolean - <code>true</code> se l'occultamento Ŕ andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean hidePanel_Monitor() {
		if (monitorPanel == null || !monitorPanel.isDisplayable()) {
			return false;
		}
		monitorPanel.setVisible(false);
		getContentPane().remove((monitorPanel));
		return true;
	}

	/**
	 * Rimuove il pannello i ritardi
	 * 
	 * @return boolean - <code>true</code> se la cancellazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean removePanel_Monitor() {
		if (monitorPanel == null) {
			return false;
		}
		if (monitorPanel.isDisplayable()) {
			getContentPane().remove((monitorPanel));
		}
		monitorPanel = null;
		return true;
	}

	/**
	 * Crea il pannello di login
	 * 
	 * @return boolean - <code>true</code> se la creazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean createPanel_Login() {
		if (loginPanel != null) {
			return false;
		}
		loginPanel = new Login(this);
		return true;
	}

	/**
	 * Mostra il pannello di login
	 * 
	 * @return boolean - <code>true</code> se la visualizzazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean showPanel_Login() {
		if (loginPanel == null || loginPanel.isDisplayable()) {
			return false;
		}
		if (dataStore == null || dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) == -1
				|| dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) == -1) {
			return false;
		}
		
		loginPanel.setLocation(
				(dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) - loginPanel.getWidth()) / 2,
				(dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) - loginPanel.getHeight()) / 2);
		getContentPane().add(loginPanel, 0);
		loginPanel.setVisible(true);
		loginPanel.setTextFieldFocus();
		loginPanel.validate();
		return true;
	}

	/**
	 * Nasconde il pannello login
	 * 
	 * @return boolean - <code>true</code> se l'occultamento Ŕ andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean hidePanel_Login() {
		if (loginPanel == null || !loginPanel.isDisplayable()) {
			return false;
		}
		loginPanel.setVisible(false);
		getContentPane().remove(loginPanel);
		return true;
	}

	/**
	 * Crea il pannello consolle
	 * 
	 * @return boolean - <code>true</code> se la creazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean createPanel_Consolle() {
		if (consollePanel != null) {
			return false;
		}
		consollePanel = new Consolle((isPlayer()) ? 1 : 0, this,
				dataStore);
		return true;
	}

	/**
	 * Mostra il pannello consolle
	 * 
	 * @return boolean - <code>true</code> se la visualizzazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean showPanel_Consolle() {
		if (consollePanel == null) {
			return false;
		}
		log.entry("showPanel_Consolle");
		if (dataStore == null || dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) == -1
				|| dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) == -1) {
			return false;
		}
		consollePanel.setLocation(0, dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) + 1);
		getContentPane().add(consollePanel, 0);
		consollePanel.setVisible(true);
		log.exit("showPanel_Consolle");
		return true;
	}

	private boolean updatePanel_Consolle() {
		if (consollePanel == null) {
			return false;
		}
		if (dataStore == null || dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) == -1
				|| dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) == -1) {
			return false;
		}
		consollePanel.setLocation(0, dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) + 1);
		consollePanel.resizeComponents();
		return true;
	}

	/**
	 * Rimuove il pannello consolle
	 * 
	 * @return boolean - <code>true</code> se la cancellazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean removePanel_Consolle() {
		if (consollePanel == null || !consollePanel.isDisplayable()) {
			return false;
		}
		consollePanel.setVisible(false);
		getContentPane().remove(consollePanel);
		return true;
	}

	/**
	 * Rimuove il pannello di login
	 * 
	 * @return boolean - <code>true</code> se la cancellazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean removePanel_Login() {
		if (loginPanel == null) {
			return false;
		}
		if (loginPanel.isDisplayable()) {
			getContentPane().remove((loginPanel));
		}
		loginPanel = null;
		return true;
	}

	/**
	 * Crea il pannello desktop window
	 * 
	 * @return boolean - <code>true</code> se la creazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean createPanel_Desktop() {
		if (desktopPanel != null) {
			return false;
		}
		log.entry("CREA DESKTOP PANEL createPanel_Desktop");
		desktopPanel = new DesktopWindow(dataStore);
		log.exit("createPanel_Desktop");
		return true;
	}

	/**
	 * Mostra il pannello desktop window
	 * 
	 * @return boolean - <code>true</code> se la visualizzazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean showPanel_Desktop() {
		log.entry("showPanel_Desktop");
		if (desktopPanel == null) {
			return false;
		}
		if (dataStore == null || dataStore.getStretchedVideoResWidth(Constants.C_TYPE_DESKTOPALL) == -1
				|| dataStore.getStretchedVideoResHeight(Constants.C_TYPE_DESKTOPALL) == -1) {
			return false;
		}

		// Index -1 appends the desktop panel last, which places it below the overlay panels added
		// at index 0.
		getContentPane().add(desktopPanel, -1);

		dataStore.riposizionaDesktopPanel();

		desktopPanel.setVisible(true);
		desktopPanel.validate();

		repaint();

		log.exit("showPanel_Desktop FATTO LO SHOW e AGGIUNTO ALL'APPLET");
		return true;
	}

	/**
	 * Rimuove il pannello desktop window
	 * 
	 * @return boolean - <code>true</code> se la cancellazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean removePanel_Desktop() {
		if (desktopPanel == null) {
			return false;
		}
		if (desktopPanel.isDisplayable()) {
			getContentPane().remove((desktopPanel));
		}
		desktopPanel = null;
		return true;
	}

	/**
	 * Crea il form dell'administrator
	 * 
	 * @return boolean - <code>true</code> se la creazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean createFrame_Administrator() {
		if (administratorFrame != null) {
			return false;
		}
		administratorFrame = new Administrator();
		return true;
	}

	/**
	 * Mostra il form di administrator
	 * 
	 * @return boolean - <code>true</code> se la visualizzazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean showFrame_Administrator() {
		if (administratorFrame == null) {
			return false;
		}
		administratorFrame.setVisible(true);
		administratorFrame.validate();
		return true;
	}

	/**
	 * Rimuove il form di administrator
	 * 
	 * @return boolean - <code>true</code> se la cancellazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean removeFrame_Administrator() {
		if (administratorFrame == null) {
			return false;
		}
		administratorFrame = null;
		return true;
	}

	/**
	 * Crea il form di debug
	 * 
	 * @return boolean - <code>true</code> se la creazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean createFrame_Debug() {
		if (debugFrame != null) {
			return false;
		}
		debugFrame = new Debug(this);
		return true;
	}

	/**
	 * Mostra il form di debug
	 * 
	 * @return boolean - <code>true</code> se la visualizzazine andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean showFrame_Debug() {
		if (debugFrame == null) {
			return false;
		}
		debugFrame.setVisible(true);
		debugFrame.validate();
		return true;
	}

	/**
	 * Rimuove il form di debug
	 * 
	 * @return boolean - <code>true</code> se la cancellazione andata a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean removeFrame_Debug() {
		if (debugFrame == null) {
			return false;
		}
		debugFrame = null;
		return true;
	}

	public TheoraParser getTheoraParser(int theoraId) {
		return gestoreFile.getRenderingTheora().getTheoraParser(theoraId);
	}

	public DesktopWindow getDesktopPanel() {
		return desktopPanel;
	}

	public void setFirstValidTime(long time) {
		gestoreFile.getFileInfo().setFirstValidTime(time);
	}

	public boolean isPlayer() {
		if (dataStore.getAppletType() == 1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isLive() {
		if (!isPlayer()) {
			return true;
		}
		return false;
	}

	/**
	 * Distrugge thread ed inizializzazioni varie, puntatori e chiude la finestra
	 */
	public void destroy() {
		log.entry("destroyALL");
		// Marking the applet as closing first suppresses any error panel raised during shutdown.
		setAppletinchiusura(true);
		
		// salvo comunque le risposte del questionario
		sendAnswerQuestion();
		
		// The live applet logs out from the chat before its streams stop.
		if (isLive()) {
			// mi sloggo
			sendChatCommandLogout(0, "DestroyOK");
		}

		if (isPlayer()) {
			beforeStopAllConnection();
		}
		if (isLive()) {
			stopAllConnectionsStream();
		}
		// The file manager is shut down for both applet types after their own stop sequence.
		if (gestoreFile != null) gestoreFile.destroyAll(); // null se l'errore arriva prima di initOthers (es. 17664)

		dataStore.setIsAudio(null);
		dataStore.setIsVideo(null);
		dataStore.setIsChat(null);

		// The pauses before and after UI removal give the stopped threads time to finish.
		Utils.faisleep(200);

		boolean rimozione = removeUIComponents();
		log.debug("Sleep per aspettare un pochino, prima della chiusura di tutto (rimozione = " + rimozione + ")");
		Utils.faisleep(200);
		log.exit("destroy");
		super.destroy();
	}

	/**
	 * Aggiorna lo stato in base allo stato della conferenza
	 * 
	 * @return boolean - <code>true</code> se l'aggiornamento e' andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	public boolean updateStatus() {
		// Conference states outside 0 to 6 are rejected before dispatch.
		if (dataStore.getConferenceState() < 0 || dataStore.getConferenceState() > 6) {
			return false;
		}

		switch (dataStore.getAppletType()) {
		case Constants.TYPE_LIVE:
			return updateLiveStatus();
		case Constants.TYPE_PLAYER:
			return updatePlayerStatus();
		default:
			return false;
		}
	}

	/**
	 * Update del live status
	 * 
	 * @return boolean - <code>true</code> se l'update go a buon fine,
	 *         <code>false</code> altrimenti
	 */
	public boolean updateLiveStatus() {
		if (dataStore.isDebug()) {
			log.debug("updateLiveStatus: SETSTATE = " + dataStore.getConferenceState());
			debug_addpacketMsgReadLog("updateLiveStatus: SETSTATE = "
					+ Utils.getStateStr(dataStore.getConferenceState()) + " ["
					+ dataStore.getConferenceState() + "]");
		}
		switch (dataStore.getConferenceState()) {
		case Constants.STATE_NOCONF:
		case Constants.STATE_WAIT:
		case Constants.STATE_PAUSE:
		case Constants.STATE_END:
		case Constants.STATE_ERROR:
		{
			if (consollePanel.getVolumeControl() != null) {
				consollePanel.getVolumeControl().setMute(true);
			}
			gestoreFile.getGflussi().setInPausaConference(true);
			int sconf_loc = dataStore.getConferenceState();
			if (sconf_loc == Constants.STATE_PAUSE
					|| sconf_loc == Constants.STATE_END
					|| sconf_loc == Constants.STATE_ERROR) {
				// showPanel_PausePlay refuses while the panel is displayed, so it is hidden first;
				// otherwise a change from pause to end would keep the pause view. Argument 1 is
				// pause, 2 is end or error.
				hidePanel_PanelPauseStop(); // da pausa a fine: il pannello mostra il nuovo stato
				if (sconf_loc == Constants.STATE_PAUSE)
					showPanel_PausePlay(1);
				if (sconf_loc == Constants.STATE_END
						|| sconf_loc == Constants.STATE_ERROR)
					showPanel_PausePlay(2);
				dataStore.setPauseConference(true);
				synchroClock.setstatoConfEntratoPausa(true);
			}
			gestoreFile.getRenderingAudio().audioInit(false);
			log.debug("STATO CONFERENZA = " + Utils.getStateStr(dataStore.getConferenceState()));
			try {
				getAppletContext().showDocument(
						new URL("javascript:showHideApplet('1', '0%','100%')"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		case Constants.STATE_OTA:
			{
				if (consollePanel.getVolumeControl() != null
						&& !synchroClock.isAttivatoFalsaPartenzaOrInizio()) {
					// non lo sblocco se fingo l'inizio dello show
					consollePanel.getVolumeControl().setMute(false);
				}

				if (synchroClock != null) {
					synchroClock.stopClock(false);
				}
			}
			setVisible(true);
			gestoreFile.getGflussi().setInPausaConference(false);
			hidePanel_PanelPauseStop();
			try {
				getAppletContext().showDocument(
						new URL("javascript:showHideApplet('0', '100%','0%')"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		// stato provvisorio: verifica dell'accesso tramite hash
		case Constants.STATE_TEST: 
			// The temporary test state is resolved to OTA only when the hash check passes. Without
			// a hash or on refusal it becomes WAIT. updateStatus then runs again with the resolved
			// state.
			if(dataStore.getHash()==null){
				dataStore.setConferenceState(Constants.STATE_WAIT, false);
			}else{
				if(checkAuthorizationForTestConference()){
					dataStore.setConferenceState(Constants.STATE_OTA, false);
				}else{
					dataStore.setConferenceState(Constants.STATE_WAIT, false);
				}
			}
			//e riapplico il nuovo stato
			return updateStatus();
		default:
			return false;
		}
	}

	/**
	 * Update del player status
	 * 
	 * @return boolean - <code>true</code> se l'update go a buon fine,
	 *         <code>false</code> altrimenti
	 */
	public boolean updatePlayerStatus() {
		switch (dataStore.getConferenceState()) {
		case 0:
		case 1:
			consollePanel.getVolumeControl().setMute(true);
			return true;

		case 2:
			if (stretchWarningPanel.isVisible()) {
				synchroClock.stopClock(true);
				// This blocks the caller, polling every 100 ms, until the warning has been
				// displayed for at least 4000. Controls are re-enabled only if no seek or precache
				// is pending.
				while (stretchWarningPanel.getStretchWarningDisplayedTime() < 4000) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
						return false;
					}
				}
				hidePanel_StretchWarning();
				// abilita la consolle
				if ((!consollePanel.getLiveAndPlayControl().isStreamControlEnabled())
						&& !synchroClock.isSeekInProgress() && !synchroClock.isWaitingForPrecache()) {
					consollePanel.getLiveAndPlayControl().setStreamControlEnabled(true);
				}
				if ((!consollePanel.getLiveAndPlayControl().isSeekEnabled())
						&& !synchroClock.isSeekInProgress() && !synchroClock.isWaitingForPrecache()) {
					consollePanel.getLiveAndPlayControl().setSeekEnabled(true);
				}
				synchroClock.stopClock(false);
				if (!synchroClock.isAttivatoFalsaPartenzaOrInizio()) {
					// non lo sblocco se sono ancora in fase di illusione
					consollePanel.getVolumeControl().setMute(false);
				}
				return true;
			} else {
				hidePanel_Rate();
				if (!synchroClock.isAttivatoFalsaPartenzaOrInizio()) {
					// non lo sblocco se sono ancora in fase di illusione
					consollePanel.getVolumeControl().setMute(false);
				}
				return true;
			}

		case 4: // fine file
			consollePanel.getVolumeControl().setMute(true);
			if (ratePanel.isShowRatePanelAtEnd()) {
				showPanel_Rate();
			}
			// The clock is stopped only if it is running and no seek is in progress.
			if (synchroClock != null
					&& !synchroClock.isSeekInProgress()
					&& !synchroClock.isClockStopped()) {
				synchroClock.stopClock(true);
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Nasconde e reinizializza tutti i pannelli theora.
	 */
	public void removeAllTheoraPanel() {
		// Panels are hidden and reset in place and stay in the content pane.
		Vector<TheoraPanel> panels = gestoreFile.getRenderingTheora().getTheoraPanels();
		if (panels == null || panels.size() == 0)
			return;
		for (int i = 0; i < panels.size(); i++) {
			TheoraPanel tp = panels.get(i);
			tp.setVisible(false);
			tp.init(-1, false);
		}
	}
	
	/**
	 * Sostituisce tutti i pannelli theora attuali con quelli nel vettore
	 * 
	 * @param panels
	 *            - vettore di attuali TheoraPanel
	 */
	private void refreshTheoraPanel(Vector<TheoraPanel> panels) {
		// This empties the vector it receives. Panels already in the content pane and also in the
		// vector are kept and taken out of the vector. Panels in the pane but not in the vector
		// are removed. Whatever is left in the vector is then added on top.
		Component[] comps = getContentPane().getComponents();
		// pannelli theora gia' presenti nell'applet
		Vector<TheoraPanel> tPanelApp = new Vector<TheoraPanel>();
		for (int i = 0; i < comps.length; i++) {
			final Component c = comps[i];
			if (c instanceof TheoraPanel) {
				tPanelApp.add(((TheoraPanel) c));
			}
		}
		// tengo quelli gia' inseriti e rimuovo quelli non piu' presenti
		while (tPanelApp.size() > 0) {
			boolean trovato = false;
			for (int i = 0; i < panels.size(); i++) {
				if (tPanelApp.get(0) == panels.get(i)) {
					tPanelApp.remove(0);
					panels.remove(i);
					trovato = true;
					break;
				}
			}
			if (!trovato) {
				getContentPane().remove(tPanelApp.get(0));
				tPanelApp.remove(0);
			}
		}
		// aggiungo i nuovi
		while (panels.size() > 0) {
			getContentPane().add(panels.get(0), 0);
			panels.remove(0);
		}

	}

	/**
	 * Visualizza messaggio di debug
	 * 
	 * @param message
	 *            - Messaggio di debug da visualizzare
	 */
	public void showDebug(final String message) {
		// Debug output goes only to the debug frame, which is opened if hidden, and to standard
		// output, and only in debug mode.
		if (dataStore.isDebug()) {
			if (debugFrame != null) {
				if (!debugFrame.isVisible()) {
					showFrame_Debug();
				}
				debugFrame.appendText(message);
			}
			System.out.println(message);
		}
	}

	public void debug_Clock(long time) {
		if (dataStore.isDebug()) {
			if (debugFrame != null) {
				long timerem = gestoreFile.getLastValidTime() - time;
				debugFrame.setTimeRemaining(Utils.getStrTimePackDebug(timerem));
				debugFrame.setClock(Utils.getStrTimePackDebug(time));
			}
		}
	}

	public void debug_LastTimeDownld(long time) {
		if (dataStore.isDebug()) {
			if (debugFrame != null) {
				debugFrame.setLastTimeDownld(Utils.getStrTimePackDebug(time));
			}
		}
	}

	public void debug_Text1(String testo) {
		if (dataStore.isDebug()) {
			if (debugFrame != null) {
				debugFrame.setText1(testo);
			}
		}
	}

	public void debug_OffsetClockAudio(long time) {
		if (dataStore.isDebug()) {
			if (debugFrame != null) {
				debugFrame.setLastTCheck(Utils.getStrTimePackDebug(time));
			}
		}
	}
	
	public void debug_packetMsg(int readwrite, long time, long clock, int typeConn, String strpack,
			long lenpack, byte[] byteLetti) {
		if (dataStore.isDebug()) {
			if (debugFrame != null) {
				debugFrame.packetMsg(readwrite, time, clock, typeConn, strpack, lenpack, byteLetti);
			}
		}
	}

	public void debug_addpacketMsgReadLog(String stradd) {
		if (dataStore.isDebug()) {
			if (debugFrame != null) {
				long clock = 0;
				if (synchroClock != null)
					clock = synchroClock.getClock();
				debugFrame.addpacketMsgReadLog(stradd, clock);
			}
		}
	}

	public void debug_addpacketMsgWriteLog(String stradd) {
		if (dataStore.isDebug()) {
			if (debugFrame != null) {
				long clock = 0;
				if (synchroClock != null)
					clock = synchroClock.getClock();
				debugFrame.addpacketMsgWriteLog(stradd, clock);
			}
		}
	}

	public void debug_clearTextArea() {
		if (dataStore.isDebug()) {
			if (debugFrame != null) {
				debugFrame.clearTextArea();
			}
		}
	}

	
	public void resetLastTimeAudioPack() {
		lastTimeAudioPack = 0;
	}

	/**
	 * The first packet after a reset only records its time, because lastTimeAudioPack is 0. Later
	 * packets compare the real gap with the gap expected for the data length. Only the player adds
	 * the difference to the audio clock offset. For example, packets 100 apart with an expected 96
	 * add 4.
	 */
	public void gestioneDiffAudioPacket(long time, long lendata) {
		long interv = time - lastTimeAudioPack;
		if (lastTimeAudioPack > 0) {
			TimeAudioDiff = (interv - dataStore.getDiffAudioPack(lendata));
			if (isPlayer()) {
				dataStore.incOffsetClockAudio(TimeAudioDiff);
			}
		}
		lastTimeAudioPack = time;
	}

	public void debug_LastTimePacket(int typeConn, int readwrite, long time, int numpack, boolean fine) {
		if (dataStore.isDebug()) {
			if (debugFrame != null) {
				String mystr = Utils.getStrTimePackDebug(time);
				// 0 = lettura, 1 = scrittura
				if (numpack != -1 && readwrite == 0) {
					mystr += " (" + numpack + ")";
					debugFrame.setLastTimeRead(Utils.getStrTimePackDebug(time));
				}
				// The values -1 for type and time together with fine mark the end of all streams.
				// Any other combination updates a single stream line.
				if (typeConn == -1 && time == -1 && fine) {
					debugFrame.setAllFine();
				} else {
					if (readwrite == 1)
						debugFrame.setLastTimeWrite(Utils.getStrTimePackDebug(time));
					debugFrame.setLastTimePacket(typeConn, readwrite, mystr, fine, time);
				}
			}
		}
	}

	/**
	 * Invia il messaggio sulla chat
	 * 
	 * @param chatMessage
	 *            - Messaggio della Chat da inviare
	 * @return boolean - <code>true</code> se l'invio andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean sendChatMessage(String chatMessage) {
		// Empty or whitespace-only text, before or after encoding, fails without any request.
		if (chatMessage == null || chatMessage.trim().length() == 0) {
			return false;
		}
		String cleanMessage = VideoliveUtil.codeMessage(chatMessage);
		if (cleanMessage == null || cleanMessage.trim().length() == 0) {
			return false;
		}
		String requestString = "http://" + dataStore.getHost() + "/cgi-bin/videolive/vlwrapper"
				+ "?com=chatwrite" + dataStore.getUserPwdTicketParam() + "&nick=" + dataStore.getNickname()
				+ dataStore.getParIdConfEIdTrasm() + "&text=" + cleanMessage;
		// The response stream is closed unread. Success means only that the connection opened.
		InputStream is = sendHTTPRequest(requestString);
		if (is != null) {
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Invia il messaggio di logout sulla Chat
	 * 
	 * @return boolean - <code>true</code> se l'invio andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean sendChatCommandLogout(int errorcode, String why) {
		String requestString = "http://" + dataStore.getHost() + "/cgi-bin/videolive/vlwrapper"
				+ "?cmd=logout" + dataStore.getUserPwdTicketParam() + dataStore.getParIdConfEIdTrasm()
				+ "&" + "why=" + why + "&" + "errcode="
				+ Utils.intToStr(errorcode);

		InputStream is = sendHTTPRequest(requestString);
		if (is != null) {
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Invia il messaggio di nickname
	 * 
	 * @return boolean - <code>true</code> se l'invio andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean sendChatNickeUser() {
		String requestString = "http://" + dataStore.getHost() + "/cgi-bin/videolive/vlwrapper"
				+ "?com=nick" + "&nick=" + dataStore.getNickname() + dataStore.getUserPwdTicketParam()
				+ dataStore.getParIdConfEIdTrasm();
		InputStream is = sendHTTPRequest(requestString);
		if (is != null) {
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Invia lo statistical message per il rating
	 * 
	 * @param rating
	 *            - Rating del video
	 * @return boolean - <code>true</code> se l'invio andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean sendVideoRatingStatMessage(int rating) {
		// All statistics messages are skipped when statistics are disabled. Each one reports
		// success as soon as the stats page stream opens.
		if (dataStore == null || !dataStore.isStatsEnabled()) {
			return false;
		}
		String requestString = dataStore.getStatspage() + "?cmd=upd_record"
				+ "&idlog=" + dataStore.getIdLog() + "&voto=" + rating;
		InputStream is = sendHTTPRequest(requestString);
		if (is != null) {
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Invia lo statistical message per l'inizio del download
	 * 
	 * @return boolean - <code>true</code> se l'invio andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean sendStartDownloadStatMessage() {
		if (dataStore == null || !dataStore.isStatsEnabled()) {
			return false;
		}
		String requestString = dataStore.getStatspage() + "?cmd=upd_record"
				+ "&idlog=" + dataStore.getIdLog() + "&inizio_download=s";
		InputStream is = sendHTTPRequest(requestString);
		if (is != null) {
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Invia lo statistical message per l'avvenuta visualizzazione del primo
	 * frame video
	 * 
	 * @return boolean - <code>true</code> se l'invio andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean sendFirstFrameVideoShownStatMessage() {
		if (dataStore == null || !dataStore.isStatsEnabled()) {
			return false;
		}
		String requestString = dataStore.getStatspage() + "?cmd=upd_record"
				+ "&idlog=" + dataStore.getIdLog() + "&inizio_invio=s";
		InputStream is = sendHTTPRequest(requestString);
		if (is != null) {
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Invia lo statistical message per l'avvenuta conclusione del download
	 * 
	 * @return boolean - <code>true</code> se l'invio andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean sendEndDownloadStatMessage() {
		if (dataStore == null || !dataStore.isStatsEnabled()) {
			return false;
		}
		log.entry("sendEndDownloadStatMessage");
		String requestString = dataStore.getStatspage() + "?cmd=upd_record"
				+ "&idlog=" + dataStore.getIdLog() + "&fine_download=s";
		InputStream is = sendHTTPRequest(requestString);
		if (is != null) {
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} else {
			return false;
		}
		log.exit("sendEndDownloadStatMessage");
		return true;
	}

	/**
	 * Invia lo statistical message per la concusione della sessione di replay
	 * 
	 * @param seenIndex
	 *            - Indice della parte che Ŕ stata vista relativa
	 *            al video totale
	 * @param seenSeconds
	 *            - Numero di secondi del video che sono stati effettivamente
	 *            visualizzati
	 * @return boolean - <code>true</code> se l'invio andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean sendEndReplayStatMessage(int seenIndex, int seenSeconds) {
		if (dataStore == null || !dataStore.isStatsEnabled()) {
			return false;
		}
		String requestString = dataStore.getStatspage() + "?cmd=upd_record"
				+ "&idlog=" + dataStore.getIdLog() + "&fine_replay=s" + "&perc_visto="
				+ seenIndex + "&sec_visto="
				+ seenSeconds;
		InputStream is = sendHTTPRequest(requestString);
		if (is != null) {
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Invia lo statistical message per un errore dell'applet
	 * 
	 * @param errorIndex
	 *            - Codice dell'errore
	 * @return boolean - <code>true</code> se l'invio andato a buon fine,
	 *         <code>false</code> altrimenti
	 */
	private boolean sendErrorStatMessage(int errorIndex) {
		if (dataStore == null || !dataStore.isStatsEnabled()) {
			return false;
		}
		String requestString = dataStore.getStatspage() + "?cmd=upd_record"
				+ "&idlog=" + dataStore.getIdLog() + "&err_applet="
				+ errorIndex;
		InputStream is = sendHTTPRequest(requestString);
		if (is != null) {
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Invia al server le risposte del questionario preparate
	 * 
	 * @return boolean - <code>true</code> se il server risponde OK,
	 *         <code>false</code> altrimenti
	 */
	public boolean sendAnswerQuestion() {
		// Answers go out only when sending is enabled and they were not sent before. A prepared
		// query of one character or less counts as empty.
		if (dataStore == null) {
			return false;
		}
		//se ho gia inviato le risposte non mi serve di fare nulla
		if ((getDataStore().isInvia_risposte() 
			&& getDataStore().isRisposte_inviate())
			|| !getDataStore().isInvia_risposte()) {
			return false;
		}
		// se la query non contiene nulla
		if (preparedanswerQuestion.length() <= 1) {
			return false;
		}

		log.entry("sendAnswerQuestion");
		String requestString = preparedanswerQuestion;
		InputStream is = sendHTTPRequest(requestString);
		if (is != null) {
			final BufferedReader buffReader = new BufferedReader(new InputStreamReader(is));
			String serverResponse = null;
			try {
				serverResponse = buffReader.readLine();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			// Answers are marked as sent once any response arrives, even if it is not "OK", so
			// they are never sent twice.
			getDataStore().setRisposte_inviate(true);
			if (serverResponse != null && serverResponse.equals("OK")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Invia un messaggio al server per capire se un accesso test alla
	 * conference Ŕ autorizzato
	 * 
	 * @return boolean - <code>true</code> se accesso autorizzato,
	 *         <code>false</code> altrimenti
	 */
	private boolean checkAuthorizationForTestConference() {
		if (dataStore == null || dataStore.getHash() == null) {
			return false;
		}
		String requestString = "http://" + dataStore.getHost() + "/videolive/util/service.php" 
		+ "?cmd=check_hash_test" + dataStore.getParIdConfEIdTrasm() 
		+ "&extra_param=" + dataStore.getExtra_param() 
		+ "&hash=" + dataStore.getHash();

		InputStream is = sendHTTPRequest(requestString);
		boolean isAuthorized = false;
		if (is != null) {
			final BufferedReader buffReader = new BufferedReader(new InputStreamReader(is));
			String serverResponse = null;
			try {
				serverResponse = buffReader.readLine();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// Access is granted only when the first response line is exactly "OK".
			if (serverResponse != null && serverResponse.equals("OK")) {
				isAuthorized = true;
			}
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} else {
			return false;
		}
		return isAuthorized;
	}

	/**
	 * Invia la richiesta HTTP specificata
	 * 
	 * @param request
	 *            - Stringa contenente la richiesta HTTP
	 * @return InputStream - InputStream relativo alla risposta, <code>null</code>
	 *         in caso di errore
	 */
	public InputStream sendHTTPRequest(String request) {
		log.entry("sendHTTPRequest");
		URL sendUrl = null;
		try {
			sendUrl = new URL(request);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The request is stored before HTTPREQUESTSENT is posted, because that notification prints
		// it in debug mode. The caller owns and must close the returned stream; null means a
		// malformed URL or a failed connection.
		tempHTTPRequest = request;
		processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_VIDEOLIVENEW_HTTPREQUESTSENT);
		InputStream serverResponse = null;
		try {
			serverResponse = sendUrl.openStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		log.exit("sendHTTPRequest");
		return serverResponse;
	}

	public boolean getJava() {
		return true;
	}

	private class LoginThread implements Runnable {
		private VideoliveNew MainPanel = null;

		public LoginThread(VideoliveNew hostPanel) {
			this.MainPanel = hostPanel;
		}

		public void run() {
			// The login panel is skipped when the server supplies credentials. Otherwise the
			// thread polls every 300 ms until userAndPwdNull reports usable input.
			Utils.faisleep(300);
			if (!dataStore.isPassByServer()) {
				showPanel_Login();
			}
			while (!dataStore.isPassByServer() && userAndPwdNull()) {
				Utils.faisleep(300);
			}

			boolean res = false;
			while (!res) {
				res = gestoreFile.login();
				// A server error, or any failure that is not an authentication error, ends the
				// loop with a fatal error. Only authentication errors retry.
				if (!res && (dataStore.isErroreServer() || !dataStore.isErroreAuth())) {
					processStatus(Constants.STATUS_ERROR, Constants.ERROR_VIDEOLIVENEW_LOGINFAILED);
					// errore non recuperabile con la finestra di login
					break;
				} else {
					if (!res) {
						// After an authentication failure the panel is shown again 2 seconds
						// later. CHATLOGINWRONG then clears the credentials and marks the error.
						if (!dataStore.isPassByServer() && dataStore.isErroreAuth()) {
							Utils.faisleep(2000);
							showPanel_Login();
						}
						MainPanel.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_CHATLOGINWRONG);
					}
				}

				// Each attempt waits here until authentication succeeds or the login panel clears
				// loginInCorso.
				while(!dataStore.isAutenticato() && dataStore.isLoginInCorso()){
					Utils.faisleep(300);
				}
			}

			hidePanel_Login();
			requestFocus();
			if (!res) {
				return;
			}
			// With a non-unit stretch ratio a warning is shown for one second before the live
			// threads start.
			if (dataStore != null &&dataStore.getStretchRatio(Constants.C_TYPE_VIDEOCONN)!=1) {
				showPanel_StretchWarning();
				Utils.faisleep(1000);
				hidePanel_StretchWarning();
			}
			gestoreFile.startLiveThreads();
		}
	}

	public boolean isAppletinchiusura() {
		return appletinchiusura;
	}

	public void setAppletinchiusura(boolean appletinchiusura) {
		this.appletinchiusura = appletinchiusura;
	}

	public DataStore getDataStore() {
		return dataStore;
	}

	public long getClock() {
		if (synchroClock != null) {
			return synchroClock.getClock();
		}
		return 0;
	}

	private JLabel creaLabelSingola(int x, int y, String title, Color colore,
			Color colsfondo, int widthpanel, boolean centra) {
		JLabel mylabel = new JLabel(title);
		mylabel.setBackground(colsfondo);
		mylabel.setForeground(colore);
		mylabel.setFont(new Font("Arial", Font.PLAIN, 12));
		mylabel.setBounds(x, y, widthpanel, 20);
		mylabel.setHorizontalAlignment(JLabel.CENTER);
		getContentPane().add(mylabel, 0);
		return mylabel;
	}

	public void showLabelPres() {
		if (myLabelDoppiaPr != null && getClock() > 0) {
			myLabelDoppiaPr.setVisible(true);
		}
	}

	public void hideLabelPres() {
		if (myLabelDoppiaPr != null) {
			myLabelDoppiaPr.setVisible(false);
		}
	}

	public boolean isLangItalian() {
		return Loc.getLanguage().equals("it");
	}

	/**
	 * Calls where both dimensions are under 200 are ignored. The stretch ratio is recomputed from
	 * getWidth()/getHeight(); the arguments only decide the early return. When resizable with a
	 * console, the console height is subtracted first.
	 */
	public void setSize(int width, int height) {
		log.debug("setSize");
		if (width < 200 && height < 200){
			return;
		}
		if (consollePanel == null || dataStore == null || !dataStore.isResizable()) { 
			adjustStretchRatio(getWidth(), getHeight(), false, false);
		} else {
			adjustStretchRatio(getWidth(), getHeight() - consollePanel.getHeight(), false, false);
		}
		
		if (dataStore != null && dataStore.isResizable() ) {
			//calcolo il rapporto tra la nuova altezza e l'altezza senza il pannello
			double valstretch = (double)getHeight()/(getHeight() - consollePanel.getHeight());
			dataStore.setStretchPanelAdd(valstretch);
		}
	}

	/**
	 * This is driven by the componentResized listener installed in the constructor. Non-resizable
	 * applets ignore resize events entirely.
	 */
	private void setSuperSize(int width, int height) {
		//in modalità non ridimensionabile non applico il cambio di dimensioni
		if(getDataStore()!=null){
			if(!getDataStore().isResizable()){
				return;
			}
		}
		setSize(width, height);
		getContentPane().setSize(width, height);

		if (getDataStore() != null) {
			getDataStore().setPositions(true);
		}
	}
	
	public boolean isSeekInProgress(){
		if(synchroClock!=null){
			return synchroClock.isSeekInProgress();
		}  
		return false;
	}
	
	/**
	 * With no clock this is always false. The live applet reports only the blanking flag, and only
	 * when rendisoloinvisibile is set. The player asks the clock.
	 */
	public boolean isAttivatoFalsaPartenzaOrInizio(boolean rendisoloinvisibile){
		if(synchroClock != null){
			if(isLive()){
				if(rendisoloinvisibile){
					return isNonVisualizzareAncoraNiente();
				}else{
					return false;
				}
			}else{
				return synchroClock.isAttivatoFalsaPartenzaOrInizio();
			}
		}  
		return false;
	}

	public boolean isAttivatoFalsaPartenza(){
		if(synchroClock!=null){
			return synchroClock.isAttivatoFalsaPartenza();
		}  
		return false;
	}
  
	/**
	 * The prepared query is sent later by sendAnswerQuestion, including from destroy().
	 */
	public void prepareAnswerQuestion(String requestString){
		preparedanswerQuestion = requestString;
	}
	
	public boolean isNonVisualizzareAncoraNiente() {
		return nonVisualizzareAncoraNiente;
	}

	public void setNonVisualizzareAncoraNiente(boolean nonvisu) {
		// Theora panels are shown again only on the change from hidden to visible. Setting the
		// same value twice has no effect.
		if(nonVisualizzareAncoraNiente != nonvisu){
			if(!nonvisu){
				gestoreFile.getGflussi().getGestoreFlussoTheora().showAllPanels();
			}
		}
		nonVisualizzareAncoraNiente = nonvisu;
	}

	public void setAttivatoOscuramento(boolean attivatoOscuramento) {
		this.attivatoOscuramento = attivatoOscuramento;

	}
	
	public boolean isAttivaOscuramento() {
		return this.attivatoOscuramento;
	}

	public void setArrivatopacchettotheora(boolean arrivatopacchettotheora) {
		this.arrivatopacchettotheora = arrivatopacchettotheora;
	}
	
	public boolean isArrivatopacchettotheora() {
		return this.arrivatopacchettotheora;
	}

	public SynchroClock getSynchroClock() {
		return synchroClock;
	}
}
