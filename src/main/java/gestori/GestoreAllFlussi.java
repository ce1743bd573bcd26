/*
 * Coordinates six per-channel stream managers (audio, chat, commands, mouse, Theora, video), which
 * all share one DataStore, one VideoliveNew and one history manager created in the constructor.
 * Packets read from the file are dispatched by header type: aggiungiIndice records where each
 * packet sits in the file, while pushData hands its payload to the matching channel for playback.
 * Most other methods fan one operation out to the channels, or combine their answers with OR, AND,
 * max or min. seek ties these together: it flags the channels as seeking, waits for them, clears
 * buffers, chooses index entries around the target time, repositions every channel and the file
 * pointer, then clears the flag.
 */
package gestori;

import valviTra.GestoreRenderingAudio;
import valviTra.GestoreRenderingChat;
import valviTra.GestoreRenderingComandi;
import valviTra.GestoreRenderingMouse;
import valviTra.GestoreRenderingTheora;
import valviTra.GestoreRenderingVideo;

import pelnobex.Cost;
import pelnobex.IndiceFlusso;

import org.grlea.log.SimpleLogger;

import utilita.Utils;

import videolive.Constants;
import videolive.VideoliveNew;

import selsalia.DataStore;
import selsalia.PacketHeader;
import selsalia.PacketUtil;

public class GestoreAllFlussi {
	private static final SimpleLogger log = new SimpleLogger(GestoreAllFlussi.class);

	//Gestori Flussi Dati
	private GestoreFlussoAudio gfaudio = null;
	private GestoreFlussoChat gfchat = null;
	private GestoreFlussoComandi gfcomandi = null;
	private GestoreFlussoMouse gfmouse = null;
	private GestoreFlussoTheora gftheora = null;
	private GestoreFlussoVideo gfvideo = null;
	
	/**
	 * File reader shared with the channels: seek moves its pointer and setClockStop sets its pause
	 * state.
	 */
	private GestoreFile gestoreFile = null;
	private boolean precachingCompleted = false;
	private DataStore dataStore;
	/**
	 * Single history store handed to every channel manager, so render history saved while indexing
	 * is available to all of them during a seek.
	 */
	private GestoreHistoryAllFlussi gHistoryAll = null;
	private VideoliveNew videoliveNew = null;
	

	public GestoreAllFlussi(DataStore dataStore, GestoreFile gestoreFile, VideoliveNew videoliveNew){
		this.dataStore = dataStore;
		this.gestoreFile = gestoreFile;
		this.videoliveNew = videoliveNew;
		
		// Built before the channel managers because each of their constructors receives it.
		gHistoryAll = new GestoreHistoryAllFlussi(this.dataStore);
		
		gfaudio = new GestoreFlussoAudio(dataStore, videoliveNew, gHistoryAll);
		gfchat = new GestoreFlussoChat(dataStore, videoliveNew, gHistoryAll);
		gfcomandi = new GestoreFlussoComandi(dataStore, videoliveNew, gHistoryAll);
		gfmouse = new GestoreFlussoMouse(dataStore, videoliveNew, gHistoryAll);
		gftheora = new GestoreFlussoTheora(dataStore, videoliveNew, gHistoryAll);
		gfvideo = new GestoreFlussoVideo(dataStore, videoliveNew, gHistoryAll);
	}
	
	
	/**
	 * The type tests run in order and the first match wins; types that match none are not indexed.
	 * Theora key frames also store an id read from the first two bytes of data, so data must then
	 * hold at least two bytes. Mouse, command and Theora init packets additionally save render
	 * history, which seek later replays through eseguiSeekHistory.
	 */
	public void aggiungiIndice(PacketHeader ph, long filepointer, byte[] data) {
		String checkHeader = ph.getType();

		//elaborazione canale theora
		if(Utils.isTheoraOnlyData(checkHeader))
			gftheora.aggiungiIndice(ph, filepointer);
		else if(Utils.isTheoraKeyFrame(checkHeader))
			gftheora.aggiungiIndiceConId(ph, filepointer, getTheoraId(data));
		//elaborazione canale audio
		else if(Utils.isAudioData(checkHeader)) {
			gfaudio.aggiungiIndice(ph, filepointer);
		}
		//elaborazione canale video
		else if(Utils.isVideoData(checkHeader)) {
			gfvideo.aggiungiIndice(ph, filepointer);
		}
		//elaborazione canale chat
		else if(Utils.isChatData(checkHeader)) {
			gfchat.aggiungiIndice(ph, filepointer);
		}
		else if(Utils.isMouseData(checkHeader)) {
			gfmouse.aggiungiIndice(ph, filepointer);	
			gfmouse.saveRenderHistory(ph, data);
		}
		else if(Utils.isComandiData(checkHeader)) {
			gfcomandi.aggiungiIndiceDati(ph, filepointer, data);
			gfcomandi.saveRenderHistory(ph, data);
		}
		else if(Utils.isVorbisInit(checkHeader)) {
			gfaudio.aggiungiIndiceDati(ph, filepointer, data);
		}
		else if(Utils.isTheoraInit(checkHeader)) {
			gftheora.aggiungiIndiceDati(ph, filepointer, data);
			gftheora.saveRenderHistory(ph, data);
		}
	}
	
	
	/**
	 * Reads the first two bytes through PacketUtil.twoBytesToInt_LE and returns true only when the
	 * result equals the fixed constant 38324. An array shorter than two bytes makes
	 * System.arraycopy throw.
	 */
	public boolean theoraIdExist(byte[] dati) {
		byte[] twoBytes = new byte[2];
		System.arraycopy(dati, 0, twoBytes, 0, 2);
		
		int theoraId = PacketUtil.twoBytesToInt_LE(twoBytes);
		if(theoraId == 38324) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same two-byte read as theoraIdExist, but returns the number itself; aggiungiIndice uses it
	 * to tag Theora key-frame index entries.
	 */
	public int getTheoraId(byte[] dati) {
		byte[] twoBytes = new byte[2];
		System.arraycopy(dati, 0, twoBytes, 0, 2);
		
		return PacketUtil.twoBytesToInt_LE(twoBytes);
	}
	
	/**
	 * Theora uses the broader isTheoraData test and also flags on VideoliveNew that a Theora
	 * packet has arrived. Packets matching no data test are treated as init packets.
	 */
	public void pushData(PacketHeader ph, byte[] dati) {
		String type = ph.getType();
		
		//PACKETS RILEVANTI
		if(Utils.isTheoraData(type)) {
			videoliveNew.setArrivatopacchettotheora(true);
			gftheora.pushData(ph, dati);
		}
		//PACKETS COMUNI					
		else if(Utils.isAudioData(type)) {
			// Audio is the only channel that records its packet time in the DataStore as the last
			// pushed time.
			dataStore.setLastTimePacketPushed(ph.getTime(), Cost.CONNECTION_AUDIO);
			gfaudio.pushData(ph, dati);
		}
		else if(Utils.isVideoData(type)) {
			gfvideo.pushData(ph, dati);
		}
		else if(Utils.isChatData(type)) {
			// A chat packet older than the last pushed time is moved just past it: with last
			// pushed 5000 and chat time 4200, the chat time becomes 5001 before it is queued.
			if(ph.getTime() < dataStore.getLastTimePacketPushed()) {
				ph.setTime(dataStore.getLastTimePacketPushed()+1);
			}
			gfchat.pushData(ph, dati);
			if(dataStore.isDebug()) {
				gfchat.getGestoreRendering().logData(ph, dati);
			}
		}						
		else if(Utils.isMouseData(type)) {
			gfmouse.pushData(ph, dati);
		}
		else if(Utils.isComandiData(type)) {
			gfcomandi.pushData(ph, dati);
		}
		//PACKETS DI INIT
		else {
			// In player mode init packets are not rendered here; otherwise only Vorbis and Theora
			// init are, and any other type is dropped.
			if(!videoliveNew.isPlayer()) {
				if(Utils.isVorbisInit(type)) {
					gfaudio.getGestoreRendering().renderDataInit(ph, dati);
				}
				else if(Utils.isTheoraInit(type)) {
					if(dataStore.isDebug()) {
						videoliveNew.debug_packetMsg(1, ph.getTime(), -1, Constants.C_TYPE_THEORACONN, ph.getType(), dati.length, null);
					}
					gftheora.getGestoreRendering().renderDataInit(ph, dati);
				}
			}
		}
	}
	
	public boolean isBufferCritico() {
		// True as soon as any single channel reports a critical buffer.
		if(gfaudio.isBufferCritico() || gfvideo.isBufferCritico() || gfchat.isBufferCritico()
				|| gftheora.isBufferCritico() || gfmouse.isBufferCritico() || gfcomandi.isBufferCritico()) {
			return true;
		}
		return false;
	}
	
	public int getBufferMax() {
		// Largest buffer size among the six channels; with sizes 3, 10, 0, 7, 2, 1 the result is
		// 10.
		return Math.max(Math.max(Math.max(Math.max(Math.max(gfaudio.getSizeBuffer(),
				gfvideo.getSizeBuffer()),
				gfchat.getSizeBuffer()),
				gftheora.getSizeBuffer()),
				gfmouse.getSizeBuffer()),
				gfcomandi.getSizeBuffer());
	}
	
	public void setClock(long time, boolean audioInc) {	
		// Only the audio clock is shifted, and only when audioInc is set in player mode: time
		// 20000 gives audio 21000 while the others get 20000.
		gfaudio.setClock(time+(audioInc && videoliveNew.isPlayer() ? 1000 : 0));				
		gfvideo.setClock(time);
		gfchat.setClock(time);
		gftheora.setClock(time);
		gfmouse.setClock(time);
		gfcomandi.setClock(time);
	}
	
	//SEEK TIME
	public long seek(long time, boolean buttonStop) {
		// The initial seek request (time -1 without stop) only resets the display time to 0 and
		// returns -1, without touching flags, buffers or the file pointer.
		if(time == -1 && !buttonStop) {
			setDisplayTime(0);
			log.debug("SEEK iniziale: la salto.");
			return time;
		}
		
		log.debug("******  SEEKIMPOSTA TIME RICHIESTO = "+time);
		// The flag is raised before waiting so the channels can reach their wait state; the wait
		// then blocks until video, Theora, mouse and commands report waiting.
		setSeekInProgressAllFlussi(true);
		waitUntilAllInProgress();
					
		// Default file position, kept when the stop button is used or no channel has a later index
		// entry.
		long posizione = Cost.RAF_SKIP_INIZIALE;				
		resetBufferDati();

		// Stop rewinds to 0 and skips the index lookup, so display time becomes 0 and the file
		// restarts at RAF_SKIP_INIZIALE.
		if(buttonStop) time = 0;
				
		long timeMin = time, timeMax = 0;
		
		//IMMAGINI KEY-FRAME. Se richiesto TIME=0 é per riavvolgimento del player
		if(!buttonStop) {
			// Order matters: the min lookup sets Theora's seek start time, and the max lookup sets
			// each channel's seek end time as a side effect.
			IndiceFlusso indFlussoMin = getIndFlussoMinByTime(time);
			IndiceFlusso indFlussoMax = getIndFlussoMaxByTime(time);
			if(indFlussoMax != null) timeMax = indFlussoMax.getTime();
			
			if(indFlussoMax != null) {
				// Returned time and file position come from the latest entry found across
				// channels. For a request of 60000 with audio at 58000 and Theora at 55000, seek
				// returns 58000 and resumes from the audio entry's position.
				time = indFlussoMax.getTime();	
				posizione = indFlussoMax.getPosition();			
			}	
			
			if(indFlussoMin != null) {
				long timefl = indFlussoMin.getTime();
				// Channels seek from the earliest entry only when it is negative: with a request
				// of 60000, an earliest entry at -300 makes them seek from -300, but one at 55000
				// leaves them at 60000.
				if (timefl < 0) {
					timeMin = timefl;				
				}
			}
		}		

		// Display time is 0 when no later entry exists or after stop.
		setDisplayTime(timeMax);

		log.debug("SEEKIMPOSTA TIME EFFETTIVO = "+time);

		//** ESEGUO IL SEEK DEI FLUSSI DAL TEMPO TIMEMIN **
		eseguiSeekFlussi(timeMin);

		// The file pointer moves only after every channel has been repositioned, and the seek flag
		// is cleared last.
		gestoreFile.setFilePointerPosition(posizione);

		setSeekInProgressAllFlussi(false);
		
		return time;
	}

	/**
	 * Theora and command histories are replayed first, then the streams are repositioned with
	 * audio last, and the view is repainted; chat is not repositioned here.
	 */
	public void eseguiSeekFlussi(long time) {
		gftheora.eseguiSeekHistory(time);
		gfcomandi.eseguiSeekHistory(time);

		gfvideo.eseguiSeekFlusso(gestoreFile, time);
		gftheora.eseguiSeekFlusso(gestoreFile, time);
		gfmouse.eseguiSeekFlusso(gestoreFile, time);
		gfcomandi.eseguiSeekFlusso(gestoreFile, time);
		
		gfaudio.eseguiSeekFlusso(gestoreFile, time);
		
		videoliveNew.repaint();
	}

	/**
	 * True only when the earliest next packet time is positive and strictly smaller: next 4000
	 * against 5000 gives true, next 0 gives false.
	 */
	public boolean isPresentPacketLessThan(long timepack){
		long time = getTimeNextPacketLess();
		if(time < timepack && time>0) {
			return true;
		}
		return false;
	}

	public long getTimeNextPacketLess(){
		// The Theora value is taken unfiltered, and the others replace it only when positive and
		// smaller, so a non-positive Theora value is returned as is. Chat is not consulted.
		long timeless = gftheora.getTimeNextPacket();
		
		long timetmp = gfcomandi.getTimeNextPacket();
		if(timetmp < timeless && timetmp > 0) timeless = timetmp;

		timetmp = gfvideo.getTimeNextPacket();
		if(timetmp < timeless && timetmp > 0) timeless = timetmp;

		timetmp = gfmouse.getTimeNextPacket();
		if(timetmp < timeless && timetmp > 0) timeless = timetmp;

		timetmp = gfaudio.getTimeNextPacket();
		if(timetmp < timeless && timetmp > 0) timeless = timetmp;

		return timeless;
	}
	
	public boolean isEmptyAllBufferRead(){
		// Chat is not part of this check.
		if(gftheora.isEmptyBuff() && 
				gfcomandi.isEmptyBuff() &&
				gfvideo.isEmptyBuff() &&
				gfmouse.isEmptyBuff() &&
				gfaudio.isEmptyBuff()){
			return true;
		}
		return false;
	}
	
	public void eseguiSeekData() {
		// Resets the seek end time of all six channels to 0.
		setTimeEndSeekDataAllFlussi();				
	} 	
	
	private void setTimeEndSeekDataAllFlussi() {
		gfaudio.setTimeSeekDataEnd(0);
		gfvideo.setTimeSeekDataEnd(0);
		gfchat.setTimeSeekDataEnd(0);
		gftheora.setTimeSeekDataEnd(0);
		gfmouse.setTimeSeekDataEnd(0);
		gfcomandi.setTimeSeekDataEnd(0);
	}
	
	public void waitUntilAllInProgress(){
		log.entry("waitUntilAllInProgress");
		// Polls every 100 ms with no timeout; audio and chat are not waited for.
		while(!(gfvideo.isSonoInWait() && gftheora.isSonoInWait()
				 && gfmouse.isSonoInWait() && gfcomandi.isSonoInWait())){
			Utils.faisleep(100);
		}
		log.exit("waitUntilAllInProgress");
	}
	
	private void setDisplayTime(long time) {
		dataStore.setDisplayTime(time);
	}
	
	private void setSeekInProgressAllFlussi(boolean seekInProgress) {
		gfaudio.setSeekInProgress(seekInProgress);
		gfvideo.setSeekInProgress(seekInProgress);
		gfchat.setSeekInProgress(seekInProgress);
		gftheora.setSeekInProgress(seekInProgress);
		gfmouse.setSeekInProgress(seekInProgress);
		gfcomandi.setSeekInProgress(seekInProgress);
	}
	
	public void resetBufferDati() {
		gfaudio.resetBufferDati();
		gfvideo.resetBufferDati();
		gfchat.resetBufferDati();
		gftheora.resetBufferDati();
		gfmouse.resetBufferDati();
		gfcomandi.resetBufferDati();
	}	
	
	/**
	 * Finds the earliest entry among audio, video, Theora, mouse and commands, called with flag
	 * true. The audio result is taken even when null, and later channels replace it only when
	 * non-null and earlier. The Theora entry also becomes Theora's seek start time.
	 */
	private IndiceFlusso getIndFlussoMinByTime(long time){
		IndiceFlusso indFlussoAtt = null, indFlussoMin = null;
		
		indFlussoAtt = gfaudio.getIndiceFlussoByTime(time, true);
		indFlussoMin = indFlussoAtt;
		
		indFlussoAtt = gfvideo.getIndiceFlussoByTime(time, true);		
		if(indFlussoAtt != null && (indFlussoMin == null || indFlussoAtt.getTime() < indFlussoMin.getTime()))
			indFlussoMin = indFlussoAtt;	
		
		indFlussoAtt = gftheora.getIndiceFlussoByTime(time, true);
		if(indFlussoAtt != null) {
			gftheora.setTimeSeekDataStart(indFlussoAtt.getTime());
			if(indFlussoMin == null || indFlussoAtt.getTime() < indFlussoMin.getTime()) {
				indFlussoMin = indFlussoAtt;
			}
		}
		
		indFlussoAtt = gfmouse.getIndiceFlussoByTime(time, true);
		if(indFlussoAtt != null && (indFlussoMin == null || indFlussoAtt.getTime() < indFlussoMin.getTime()))
			indFlussoMin = indFlussoAtt;

		indFlussoAtt = gfcomandi.getIndiceFlussoByTime(time, true);
		if(indFlussoAtt != null && (indFlussoMin == null || indFlussoAtt.getTime() < indFlussoMin.getTime()))
			indFlussoMin = indFlussoAtt;
		
		return indFlussoMin;
	}	
	
	/**
	 * Finds the latest entry, called with flag false. Every entry found also becomes that
	 * channel's seek end time. On equal times the first channel in the order audio, video, Theora,
	 * mouse, commands wins; chat is not consulted.
	 */
	private IndiceFlusso getIndFlussoMaxByTime(long time){
		IndiceFlusso indFlussoAtt = null, indFlussoMax = null;
		
		indFlussoAtt = gfaudio.getIndiceFlussoByTime(time, false);
		if(indFlussoAtt != null) {
			gfaudio.setTimeSeekDataEnd(indFlussoAtt.getTime());
			indFlussoMax = indFlussoAtt;
			if(indFlussoMax != null)
				if(indFlussoAtt.getTime() > indFlussoMax.getTime()) 
					indFlussoMax = indFlussoAtt;
		} 
		
		indFlussoAtt = gfvideo.getIndiceFlussoByTime(time, false);		
		if(indFlussoAtt != null) {
			gfvideo.setTimeSeekDataEnd(indFlussoAtt.getTime());
			if(indFlussoMax == null || indFlussoAtt.getTime() > indFlussoMax.getTime())
				indFlussoMax = indFlussoAtt;
		}
		
		indFlussoAtt = gftheora.getIndiceFlussoByTime(time, false);
		if(indFlussoAtt != null) {
			gftheora.setTimeSeekDataEnd(indFlussoAtt.getTime());
			if(indFlussoMax == null || indFlussoAtt.getTime() > indFlussoMax.getTime())
				indFlussoMax = indFlussoAtt;
		}
		
		indFlussoAtt = gfmouse.getIndiceFlussoByTime(time, false);
		if(indFlussoAtt != null) {
			gfmouse.setTimeSeekDataEnd(indFlussoAtt.getTime());
			if(indFlussoMax == null || indFlussoAtt.getTime() > indFlussoMax.getTime())
				indFlussoMax = indFlussoAtt;
		}

		indFlussoAtt = gfcomandi.getIndiceFlussoByTime(time, false);
		if(indFlussoAtt != null) {
			gfcomandi.setTimeSeekDataEnd(indFlussoAtt.getTime());
			if(indFlussoMax == null || indFlussoAtt.getTime() > indFlussoMax.getTime())
				indFlussoMax = indFlussoAtt;
		}
		
		return indFlussoMax;
	}
	
	/**
	 * Pauses only the file reader and the audio clock; the other channels keep their clocks.
	 */
	public void setClockStop(boolean stopClock) {
		gestoreFile.setInPausa(stopClock);
		gfaudio.setClockStopped(stopClock);
	}

	public boolean isSeekInProgress() {
		// True while any of the six channels still has its seek flag set.
		if(gfaudio.isSeekInProgress() ||
				gfvideo.isSeekInProgress() ||
				gftheora.isSeekInProgress() ||
				gfmouse.isSeekInProgress() ||
				gfcomandi.isSeekInProgress() ||
				gfchat.isSeekInProgress()
			){
			return true;
		} else {
			return false;
		}
	}

	public boolean isTuttiInPariIniziale(long timepacket){
		// True only when every channel except audio reports the packet time as in time.
		if(
				gfvideo.isInOrario(timepacket) && 
				gftheora.isInOrario(timepacket) && 
				gfmouse.isInOrario(timepacket) && 
				gfcomandi.isInOrario(timepacket) && 
				gfchat.isInOrario(timepacket)			
			  )
			return true;
		else
			return false;
	}	
	
	public long getLastTimeDownloaded(){
		return gestoreFile.getLastTimeDownloaded();
	}
	
	public boolean isDownloadOperationsEnd(){
		return gestoreFile.isDownloadOperationsEnd();
	}	
	
	public boolean isPrecachingCompleted() {
		return precachingCompleted;
	}
	
	/**
	 * On leaving the conference pause, audio is marked for a first push so playback restarts from
	 * a fresh push.
	 */
	public void setInPausaConference(boolean inPausaConference){
		if(gfaudio != null) {
			gfaudio.setinPausaConference(inPausaConference);
			
			//Quando esco dalla pausa imposto la ripresa
			if(inPausaConference == false) {
				setFirstPushAudio();
			}
		}
	}
	
	public void setPrecachingCompleted(boolean precachingCompleted) {
		this.precachingCompleted = precachingCompleted;
	}
	
	public boolean startFlussi() {
		// The && chain stops at the first channel that fails, so channels after it are not started
		// and false is returned.
		if(
				gfaudio.startFlusso() &&
				gfvideo.startFlusso() &&
				gfchat.startFlusso() &&
				gftheora.startFlusso() &&
				gfmouse.startFlusso() &&
				gfcomandi.startFlusso()
		  )
				return true;
		return false;
	}

	public boolean stopFlussi() {
		log.entry("**** stopFlussi ****");

		// Same short-circuit as startFlussi: a failing stopFlusso leaves the later channels
		// unstopped.
		boolean stop = (
				gfaudio.stopFlusso() &&
				gfvideo.stopFlusso() &&
				gfchat.stopFlusso() &&
				gftheora.stopFlusso() &&
				gfmouse.stopFlusso() &&
				gfcomandi.stopFlusso()
		 );
		log.exit("**** stopFlussi ****");
		 
		 return stop;
	}
	
	public void stopThreads() {
		log.entry("**** endThreads ****");
		
		// Unlike stopFlussi, each channel's thread is stopped whatever the others do.
		gfaudio.stopThread();
		gfvideo.stopThread();
		gfchat.stopThread();
		gftheora.stopThread();
		gfmouse.stopThread();
		gfcomandi.stopThread();
		
		log.exit("**** endThreads ****");
	}	
	
	public void createValviTra() {
		// Creates each channel's rendering manager, the objects the getRendering methods below
		// cast and pushData renders init and debug chat data through.
		gfaudio.initGestoreRendering();
		gfvideo.initGestoreRendering();
		gfchat.initGestoreRendering();
		gfmouse.initGestoreRendering();
		gftheora.initGestoreRendering();
		gfcomandi.initGestoreRendering();
	}
	
	public GestoreRenderingAudio getRenderingAudio() {
		// The cast throws ClassCastException if the audio manager's renderer is of another type;
		// the same holds for the getters below.
		return (GestoreRenderingAudio) gfaudio.getGestoreRendering();
	}
	
	public GestoreRenderingVideo getRenderingVideo() {
		return (GestoreRenderingVideo) gfvideo.getGestoreRendering();
	}	
	
	public GestoreRenderingChat getRenderingChat() {
		return (GestoreRenderingChat) gfchat.getGestoreRendering();
	}
	
	public GestoreRenderingComandi getRenderingComandi() {
		return (GestoreRenderingComandi) gfcomandi.getGestoreRendering();
	}	
	
	public GestoreRenderingMouse getRenderingMouse() {
		return (GestoreRenderingMouse) gfmouse.getGestoreRendering();
	}	
	
	public GestoreRenderingTheora getRenderingTheora() {
		return (GestoreRenderingTheora) gftheora.getGestoreRendering();
	}	
	
	public int getSizeBufferAudio() {
		return gfaudio.getSizeBuffer();
	}
	
	public void saveOffsetAudioHistory(long time, long offset) {
		gHistoryAll.saveOffsetAudioHistory(time);
	}
	
	public long getOffsetAudioHistory(long seekTime) {
		return gHistoryAll.getOffsetAudioHistory(seekTime);
	}
	
	public void setFirstPushAudio() {
		// Null-checked, as in setInPausaConference, since both can be called from outside this
		// class.
		if(gfaudio != null) 
			gfaudio.setFirstPush(true);
	}
	
	public GestoreFlussoAudio getGestoreFlussoAudio() {
		return gfaudio;
	}
	
	public GestoreFlussoTheora getGestoreFlussoTheora() {
		return gftheora;
	}
	
	public GestoreHistoryAllFlussi getGestoreHistoryAllFlussi() {
		return gHistoryAll;
	}
}
