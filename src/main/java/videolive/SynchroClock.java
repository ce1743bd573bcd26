/*
 * Drives a playback clock on its own thread and hands every new value to gestoreAllFlussi. run()
 * first waits for the file's valid time range, precaches for at most about 5 s, then loops every
 * 10 or 100 ms. Each pass moves the clock from the audio renderer's timer, pauses or resumes when
 * downloaded data runs short, and runs the start-up buffering or blanking sequence. Player and
 * non-player modes take different start-up and end paths. Play, pause, stop and seek requests
 * enter through eseguiComando and seekSC, which stop the clock, reposition the streams and restart
 * it. The loop thread and these callers share clockStopped, nextClockSaved and the start-up flags,
 * and only endThread is volatile.
 */
package videolive;

import gestori.GestoreAllFlussi;
import gestori.GestoreFile;

import valviTra.GestoreRenderingAudio;

import org.grlea.log.SimpleLogger;

import utilita.Utils;

import selsalia.DataStore;

public class SynchroClock implements Runnable {
	private final static SimpleLogger log = new SimpleLogger(SynchroClock.class);
    /**
     * Volatile so that stopThread called from another thread ends run's loops; an interrupt during
     * the start-up sleeps sets it too.
     */
    private volatile boolean endThread = false;
	private DataStore dataStore = null;
	GestoreAllFlussi gestoreAllFlussi = null;
	GestoreFile gestoreFile = null;
	private VideoliveNew videoliveNew = null;

	/**
	 * Wall-clock ms recorded when all streams are first found level (in run); getIndexSeen,
	 * getPlayTimeSeconds and getSecsPlayedNow measure from it.
	 */
	private long firstTimePlayed = 0;
	private long lastTimePlayed = 0;
	/**
	 * While true the main loop skips the whole block that moves the clock; stopClock keeps this in
	 * step with gestoreAllFlussi.
	 */
	private boolean clockStopped = false;
	private boolean waitingForPrecache = false;
	private boolean seekRequestPending = false;
	/**
	 * -1 until play or a seek sets it; in player mode run blocks after precaching until it
	 * changes.
	 */
	private long clock = -1;
	private boolean startClock = false;
	boolean primavoltaClock = false;
	boolean primaVoltaEntrato = false;
	boolean sonopartitoClockUp = false;
	private boolean attivatoFalsaPartenza=false;
 	private boolean giaEseguitoFalsaPartenza=false;
	private GestoreRenderingAudio grAudio = null;
	
 	/**
 	 * Set when the downloaded lead over the clock drops under 5 s; the loop then sleeps 100 ms per
 	 * pass, and only the PLAY branch of eseguiComando clears it.
 	 */
 	private boolean sonoInPausaPerPochiDati=false;
	private long clockPrec;
	/**
	 * Holds the clock saved on PAUSE, the relative target of a SEEK, or 0 after STOP; PLAY after
	 * STOP seeks to it.
	 */
	private long nextClockSaved;
	private long OffsetBufferingIni=0;
	private boolean statoconfEntratoInPausa=false;
	private  boolean giaEseguitoOscuramento=false;

	
	/**
	 * gestoreFile must be non-null; the stream manager and audio renderer are read from it once,
	 * here.
	 */
	public SynchroClock(DataStore dataStore, GestoreFile gestoreFile, VideoliveNew videoliveNew) {
		this.dataStore = dataStore;
		this.gestoreFile = gestoreFile;
		this.gestoreAllFlussi = gestoreFile.getGflussi();
		this.videoliveNew = videoliveNew;
		this.grAudio = gestoreAllFlussi.getRenderingAudio();
	}
	
	public void run() {
		// Outside player mode no waiting is done; in player mode the loop polls every 10 ms until
		// both first and last valid time are known.
		boolean initializationDone = !videoliveNew.isPlayer();
		if(!videoliveNew.isPlayer())
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_SYNCHROCLOCK_ENDPRECACHING_STARTALL);
		while(!endThread && !initializationDone) {
			try {
				Thread.sleep(10);
			} catch( InterruptedException ie) {
				// An interrupt ends the thread instead of continuing to wait.
				endThread = true;
			}
			initializationDone = getFirstValidTime()!=-1;
			if(videoliveNew.isPlayer())
				initializationDone &= getLastValidTime()!=-1;
		}
		// Start of the 5 s cap used by both precaching branches below.
		long orarioiniziale=System.currentTimeMillis();	
		setOffsetBufferingIni(0);
		firstTimePlayed = 0;
		
		// Live streams mark the false start as already done, so the player-mode buffering sequence
		// in the main loop never starts.
		if (videoliveNew.isLive()) 
			this.giaEseguitoFalsaPartenza=true;
			
		videoliveNew.setPrecachingPanelTitle(Loc.getLocalizedString(32960));
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_SYNCHROCLOCK_FILEPRECACHINGON);
			if(videoliveNew.isPlayer()) {
				// Precaching ends on whichever comes first: downloads finished, more than 60 s
				// downloaded past the first valid time, 5 s elapsed, or endThread. Example: first
				// valid 1000, last downloaded 62000 gives 61000, which exceeds 60000, so it
				// breaks.
				while(!endThread && !isDownloadOperationsEnd()) { // Precaching
					// verifica se ho scaricato = ad un tempominimo
					long tempominimo=60000L;
					long quanti_scaricati = getLastTimeDownloaded() - getFirstValidTime();
					if((quanti_scaricati - tempominimo)>0) {
						break;
					}
					try
	                {
	                    Thread.sleep(200);
	                }
	                catch( InterruptedException ie )
	                {
		                endThread = true;
	                }
					if((System.currentTimeMillis()-orarioiniziale)>5000) {
						log.verbose("FINE PRECACHING: Passati 5000 msec");
						break;
					}
					videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_SYNCHROCLOCK_SEEKBARUPDATEREQUEST);
				}
				
			} else {
				// Non-player mode always waits the full 5 s and then places the clock at the first
				// valid time.
				while(System.currentTimeMillis()-orarioiniziale<5000)
					Utils.faisleep(100);
				// ONLOAD START
				play(getFirstValidTime(),false, 0);
			}
			// Aggiorna la lunghezza del file al termine del precaching
			dataStore.setLengthFile(gestoreFile.getLengthFile());

			log.verbose("FINE PRECACHING NOTIFICATION_SYNCHROCLOCK_ENDPRECACHING_STARTALL !");
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_SYNCHROCLOCK_ENDPRECACHING_STARTALL);
			
			waitingForPrecache = false;
			
			if(videoliveNew.isPlayer()) {
				log.debug("INIZIO SLEEP --------------------------------------------------------------");
				// Blocks until play or a seek from elsewhere has set the clock.
				while(getClock()==-1)
					Utils.faisleepVera(100);
				log.debug("FINE SLEEP --------------------------------------------------------------");
			}
			
		dataStore.setSystemTimePlay(System.currentTimeMillis());
		videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_SYNCHROCLOCK_FILEPRECACHINGOFF);
				
		// The warning appears only when the desktop stretch ratio is not 1, the data store is not
		// resizable and the conference state is not 2.
		if(dataStore != null && dataStore.getStretchRatio(Constants.C_TYPE_DESKTOPALL)!=1 && !dataStore.isResizable() && dataStore.getConferenceState() != 2) {
			videoliveNew.showPanel_StretchWarning();
		}

		boolean giafatto=false;
		boolean seekinprogr=isSeekInProgress();
		log.debug("LASTVALIDTIME = "+getLastValidTime());
		int timercheckrit=0;
		while(!endThread) { // Main Loop
			// seekRequestPending records the last seen seek state, so each start and each end of a
			// seek is notified once.
			if( seekinprogr && !seekRequestPending ) {
				// Processa il notify di tipo seekbegin
				seekRequestPending = true;
				videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_SYNCHROCLOCK_SEEKREQUESTACCEPTED);
			}
			if( !seekinprogr && seekRequestPending) {
				// Processa il notify di tipo seekend
				seekRequestPending = false;
				videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_SYNCHROCLOCK_SEEKREQUESTCOMPLETED);				
			}
			// Verifica se tutto è pronto per partire
			
			boolean oldWaitingForPrecache = waitingForPrecache;
			if(isDownloadOperationsEnd()) {
				waitingForPrecache = false;
			} else {
				if( waitingForPrecache && getClock() <= getLastTimeDownloaded()-120000 )
				{
					// Attendo di avere scaricato un minimo
					waitingForPrecache = false;
				} else if( !waitingForPrecache && getClock() > getLastTimeDownloaded()-60000 )
				{
					// Non ho scaricato abbastanza: nessuna azione
				}
			}
			
			// The precache panel is updated only on a change of waitingForPrecache, and only in
			// player mode.
			if(oldWaitingForPrecache!=waitingForPrecache && videoliveNew.isPlayer()) {
				videoliveNew.setPrecachingPanelTitle(Loc.getLocalizedString(32960));
				videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, waitingForPrecache?Constants.NOTIFICATION_SYNCHROCLOCK_FILEPRECACHINGON:Constants.NOTIFICATION_SYNCHROCLOCK_FILEPRECACHINGOFF);
			}
			
			try
			{
				// Short sleeps while playing normally, longer ones during a seek or a data-starved
				// pause; timercheckrit below counts 10 per pass whatever the actual sleep.
				if(!seekinprogr && !sonoInPausaPerPochiDati)
					Utils.faisleep(10);
				else
					Utils.faisleep(100);
			} catch( Exception e) {
				e.printStackTrace();
				stopThread();
			}
			seekinprogr = isSeekInProgress();	
			// The clock moves only when it is not stopped, no precache wait or seek is running,
			// and setStartClock(true) has been called.
			if( !clockStopped && !waitingForPrecache && !seekinprogr && isStartClock() ) {
				// primaVoltaEntrato also enables the data-starvation check further down; fattoStop
				// clears it so this runs again after a restart.
				if(!primaVoltaEntrato) {
					dataStore.setSystemTimePlay(System.currentTimeMillis());	
					primaVoltaEntrato=true;
				}
				// Once, after the clock passes 300, waits until all streams are level, then
				// backdates the play start so that elapsed wall time equals the clock. Example:
				// clock 450 at wall time 10000 gives a play start of 9550.
				if(getClock()>300 && !giafatto) {
                    while(!isTuttiInPariIniziale(getClock())) {
                    	log.debug("ATTENDI CHE TUTTI SIANO IN PARI!!!");
                    	Utils.faisleep(100);
                    }
                    log.debug("OKKKK! TUTTI SONO IN PARI!!! (rimetti = "+System.currentTimeMillis()+getClock()+")");
					// CORREGGI LA POSIZIONE DEL PLAYER
                    dataStore.setSystemTimePlay(System.currentTimeMillis() - getClock());
                    firstTimePlayed  = System.currentTimeMillis();
                    lastTimePlayed = firstTimePlayed;
                    giafatto=true;
				}
				// First player-mode pass: clock = now minus play start minus paused time; nothing
				// happens until that is positive, then the conference state is set to 2 and the
				// clock is placed there.
				if(videoliveNew.isPlayer() && !primavoltaClock) {
					// AGGIUSTA IL TEMPO DI NEW CLOCK TIME
					long msnow=System.currentTimeMillis();
					long newClockTime = msnow-dataStore.getSystemTimePlay()-dataStore.getDiffOffsetTimePaused();
					log.debug("newClockTime = "+(newClockTime));
					if(newClockTime>0L) {
						if(videoliveNew.isPlayer()) {
							dataStore.setConferenceState(2, false);
							videoliveNew.updatePlayerStatus();
						}
						play(newClockTime,false, 0);
						primavoltaClock = true;	
					}
				} else if (grAudio!=null && grAudio.getTimerVeroAudio(false) != -3L) {
					

					// About every 5000 counted ms, lag = last packet played minus the audio timer;
					// above 400 ms, lag minus 200 is stored as extra delay. Example: lag 700
					// stores 500. Live streams skip this while statoconfEntratoInPausa is set.
					if (!primavoltaClock && timercheckrit>5000) {
						long diffrit=(dataStore.getLastpacketplayed()-grAudio.getTimerVeroAudio(false));
						
						if((!videoliveNew.isLive() && diffrit>400L) || (videoliveNew.isLive() && !getStatoconfEntratoInPausa() && diffrit>400L))
							dataStore.setRitardoaggiungere(diffrit-200);
						
						timercheckrit=0;
					} else
						timercheckrit+=10;
					
					
					// Blocks the loop for 5 s, then clears the flag so the lag check can run in
					// live mode again.
					if(getStatoconfEntratoInPausa() && dataStore.getConferenceState()==2)
					{
						// Fai la pausa
						orarioiniziale=System.currentTimeMillis();
						while(System.currentTimeMillis()-orarioiniziale<5000)
							Utils.faisleep(100);
						this.setstatoConfEntratoPausa(false);
					}
					
					
					long timeraudio = grAudio.getTimerVeroAudio(true);
					if(videoliveNew.isPlayer()) {
						// If the audio timer is positive, not ahead of the clock, and within 2 s
						// of the last valid time, the clock steps 10 ms; otherwise it jumps to the
						// audio timer. Example: clock 58000, audio 57990, last valid 59000: the
						// gap 1010 is under 2000, so the clock goes to 58010.
						if(timeraudio <= getClock() && timeraudio>0 &&  getLastValidTime()-timeraudio < 2000 ) {
							play(getClock()+10,true, 0);
						} else {
							play(timeraudio,true,0);
						}
					} else {
						// While blanking is on, mute is re-sent on every pass.
						if (videoliveNew.isAttivaOscuramento())
							videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_MUTEON);
						
						if(timeraudio <= getClock() && timeraudio>0 && getLastValidTime()-timeraudio < 2000) {
							play(getClock()+10,true, 0);
						} else {
							play(timeraudio,true,0);
						}
					}
				}
				
				if(videoliveNew.isPlayer()) {
					// Player start-up sequence: after the streams are level, show buffering and
					// mute, with drawing suppressed through setAttivatoFalsaPartenza; after 3 s of
					// clock, decide when to end it.
					if(!giaEseguitoFalsaPartenza) {
						if (!isAttivatoFalsaPartenza() && giafatto) { 
								setAttivatoFalsaPartenza(true);
								videoliveNew.showPanel_Buffering(false);
								videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_MUTEON);
						}
						if(isAttivatoFalsaPartenzaOrInizio() && getClock() > 3000) {
							
							if(getOffsetBufferingIni()==0L) {
								videoliveNew.BufferingIniSeTheoraLontano();
								videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_MUTEON);
							} 
	
							
							// Ends when the offset is at most 0, or when the clock is more than 3
							// s past the offset and either under 5 s past it or video is not late.
							// Example: offset 4000 ends at clock 7500; at 9500 it ends only if
							// isVideoInRitardo is false. Ending unmutes and seeks to relative 0.
							if(getOffsetBufferingIni()<=0 || (getClock()>(getOffsetBufferingIni()+3000) && (getClock()<(getOffsetBufferingIni()+5000) || !dataStore.isVideoInRitardo()))) {
								videoliveNew.hidePanel_Buffering();
								giaEseguitoFalsaPartenza=true;
								setAttivatoFalsaPartenza(false);
								videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_MUTEOFF);
								eseguiComando(Constants.NOTIFICATION_SEEK_COMMANDSEEK, 0);
								if(videoliveNew.getGestoreFile().getRenderingTheora()!=null)
									videoliveNew.getGestoreFile().getRenderingTheora().riposizionaTheora();
							}
									
						}
					}
				} else if (!giaEseguitoOscuramento && videoliveNew.isArrivatopacchettotheora()) {
					if(!videoliveNew.isNonVisualizzareAncoraNiente() && videoliveNew.isAttivaOscuramento()) {
	 					videoliveNew.hidePanel_Buffering();
	 					videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_MUTEOFF);
	 					giaEseguitoOscuramento=true;
	 					videoliveNew.setAttivatoOscuramento(false);
	 					if(videoliveNew.getGestoreFile().getRenderingTheora()!=null)
	 						videoliveNew.getGestoreFile().getRenderingTheora().riposizionaTheora();
	 					videoliveNew.getDesktopPanel().repaint();
	 					videoliveNew.getDataStore().riposizionaDesktopPanel();
	 					videoliveNew.repaint();
	 				}
					
					 // getSecsPlayedNow truncates to whole seconds, so this starts blanking only
					 // within the first 1000 ms after the streams were found level.
					 if(!giaEseguitoOscuramento && !videoliveNew.isAttivaOscuramento() && giafatto ) {
						 if(getSecsPlayedNow()<=0) {
							 	videoliveNew.setNonVisualizzareAncoraNiente(true);
								videoliveNew.setAttivatoOscuramento(true);
								videoliveNew.showPanel_Buffering(true);
								videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_MUTEON);
						 }
	 				}
				}
				
					
				// One-shot: the label is shown the first time the clock is positive.
				if(!sonopartitoClockUp && getClock() > 0) {
					videoliveNew.showLabelPres();
					sonopartitoClockUp = true;
				}
				
			}
			
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_SYNCHROCLOCK_SEEKBARUPDATEREQUEST);
			
			// Verifica l'andamento del download
			long quanti_scaricati = getLastTimeDownloaded() - getFirstValidTime();
			
			long difftime = quanti_scaricati - getClock();
			if(sonoInPausaPerPochiDati && getLastTimeDownloaded()>0) {
				log.debug("DOWNLOAD difftime = "+difftime);
				log.debug("getLastTimeDownloaded() = "+getLastTimeDownloaded() );
			}
			// Within 5 s of the last valid time the starvation pause is never entered, so the end
			// of the file plays out.
			boolean arrivato_in_fondo=getLastValidTime()-getLastTimeDownloaded()<=5000;
			// Hysteresis: pause when the lead falls under 5000 ms and resume only when it exceeds
			// 10000 ms. Example: a lead of 7000 ms neither pauses nor resumes.
			if(!arrivato_in_fondo && primaVoltaEntrato && difftime<5000) {
				if(!sonoInPausaPerPochiDati) {
					log.debug("Non ci sono abbastanza DATI! (ms ="+difftime+")");
					videoliveNew.setPrecachingPanelTitle(Loc.getLocalizedString(32960));
					videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_SYNCHROCLOCK_FILEPRECACHINGON);
					videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_STREAMCONTROL_COMMANDPAUSE);
					sonoInPausaPerPochiDati=true;
				}
			} else if(sonoInPausaPerPochiDati && quanti_scaricati - getClock() > 10000 ) {
				log.debug("Ora i DATI ci sono (ms ="+difftime+")");
				videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_SYNCHROCLOCK_FILEPRECACHINGOFF);
				videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_STREAMCONTROL_COMMANDPLAY);
			}
			
			// At or past the last valid time, STOP is issued on every pass until the clock moves
			// back before the end.
			if(videoliveNew.isPlayer() && getClock()>=getLastValidTime()) {
				log.debug("Fine del video raggiunta: getClock()="+getClock()+" getLastValidTime()="+getLastValidTime());
				eseguiComando(Constants.NOTIFICATION_STREAMCONTROL_COMMANDSTOP, 0);
				videoliveNew.sendAnswerQuestion();
			}
		}
		// Marks the end of playing time for getIndexSeen and getPlayTimeSeconds.
		lastTimePlayed  = System.currentTimeMillis();
	}
	
	public void setstatoConfEntratoPausa(boolean pausa) {
		statoconfEntratoInPausa=pausa;
	}
	
	private boolean getStatoconfEntratoInPausa() {
		return statoconfEntratoInPausa;
	}

	/**
	 * Skips only when the same positive time is requested again, so 0 or a negative time is always
	 * passed on; audioincrementa is forwarded to the stream manager unchanged.
	 */
	public void play(final long clockin, final boolean audioincrementa, final long stepTime) {
		if (clockin==getClock() && clockin>0)
			return;
		
		if(clockin==getFirstValidTime())
			log.entry("PLAY!!");
		clockPrec=clockin;
		setClock(clockin);
		gestoreAllFlussi.setClock(clockin, audioincrementa);
		if(clockin==getFirstValidTime())
			log.exit("PLAY!!");
	}
	
	/**
	 * seekTime is relative to the first valid time, and -1 asks for the start. Returns false
	 * without acting before the first valid time is known or while a seek is already running.
	 * Order: stop the clock, snap the target, shift the play start by the jump, move the
	 * connections, set the audio offset, then place the clock and seek the data. Example: first
	 * valid 1000, seekTime 5000 snaps from 6000; with clock 3000 and a snapped 6000 the play start
	 * shifts by 3000.
	 */
	public boolean seekSC(long seekTime, boolean stopClock, boolean buttonStop) {
		if(getFirstValidTime() == -1 || isSeekInProgress())
			return false;
		log.debug("_______**** seekSC seekTime = "+seekTime+" ******_______");
		stopClock(stopClock);	
		videoliveNew.resetLastTimeAudioPack();
		long validSeekTime = gestoreFile.getValidSeek(getFirstValidTime() + seekTime);
		// AGGIUSTA IL TEMPO DI NEW CLOCK TIME
		long diffTime = validSeekTime - getClock();
		dataStore.updateSystemTimePlaySeek(diffTime);
		
		// The play-start shift above was already taken from the snapped time; only the connections
		// receive -1.
		if(seekTime==-1)
			validSeekTime=-1;
		validSeekTime = seekConnections(validSeekTime, buttonStop);
		long offtoinc=gestoreAllFlussi.getOffsetAudioHistory(validSeekTime);
		if(dataStore.isDebug()) log.debug("#### SEEK OFFSET D'AGGIUNGERE = "+offtoinc+" (seektime = "+Utils.getStrTimePack(validSeekTime));
		// calcola inizializzazione dei tempi!!!!!!!!!!!!
		long offsetcAudio=validSeekTime+offtoinc;
		dataStore.setOffsetClockAudio(offsetcAudio, false, buttonStop);
		play(validSeekTime,true,0);
		gestoreAllFlussi.eseguiSeekData();
		return true;
	}
	
	
	
	/**
	 * Returns the time chosen by the stream manager, which seekSC then uses instead of the snapped
	 * time.
	 */
	public long seekConnections(long validSeekTime, boolean buttonStop) {
		log.entry("seekConnections = " + validSeekTime);
		log.exit("seekConnections = " + validSeekTime);
		return gestoreAllFlussi.seek(validSeekTime, buttonStop);
	}

	public boolean seekToStart(boolean stopClock, boolean buttonStop) {
		log.entry("*** START INIZIO ***");
		// When the clock keeps running, the stored command is set to 160, the same value eroInPlay
		// compares against in eseguiComando.
		if (!stopClock) dataStore.setComando(160L);
		boolean ret=seekSC(-1L, stopClock, buttonStop);
		log.exit("*** START FINE ***");
		return ret;
	}
	
	public void stopThread() {
		endThread = true;
	}
	
	public void setClock(long clock) {
		// Only a real change is stored and shown in the debug display.
		if(this.clock != clock) {
			this.clock = clock;
			if(dataStore.isDebug())
				videoliveNew.debug_Clock(clock);
		}
	}

	public long getClock() {
		return clock;
	}
	
	public void eseguiComando(final int tipoComando, long relativeSeekTime) {
		// ignora i comandi se bloccato
		if(dataStore.isBloccato()) return;

		// Snapshots taken before the stored command is updated, so the branches see the previous
		// state.
		boolean eroInPlay = dataStore.getComando() == 160L;
		boolean eroInStop = dataStore.getComando() == 162L;

		// Only commands 160, 161 and 162 are stored; a seek leaves the stored command as it was.
		if(tipoComando == 161 || tipoComando == 160 || tipoComando == 162) {
			dataStore.setComando(tipoComando);
		}

		boolean sonoInPlay = dataStore.getComando() == 160L;

		switch (tipoComando) {
			case Constants.NOTIFICATION_STREAMCONTROL_COMMANDPLAY: // PLAY
				log.debug("*********** PLAY ***********");
				if(dataStore.isDebug())
					videoliveNew.debug_clearTextArea();
				
				// After PAUSE this seeks to the current clock; after STOP it seeks to the saved
				// relative time. seekSC keeps the clock stopped until the lines below restart it.
				if(!eroInStop) {
					seekSC(getClock(), true, false);
				} else {
					seekSC(nextClockSaved, true, false);
				}
				
				grAudio.setNoVoice(false);
				videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_LEGGICOMANDI_MUTEOFF);

				sonoInPausaPerPochiDati=false;
				dataStore.setDiffOffsetTimePaused(System.currentTimeMillis());
				// Resuming from STOP at 0 goes through faiRipartireVideo, which resets the
				// first-pass flags and timing; otherwise the clock is simply restarted.
				if(eroInStop && nextClockSaved==0)
					this.faiRipartireVideo(true);
				else
					stopClock(false);

				break;
			case Constants.NOTIFICATION_STREAMCONTROL_COMMANDPAUSE: // PAUSE
				log.debug("*** PAUSE ***");

				// The current clock is saved for a later resume, and the pause start is recorded
				// so run can subtract paused time.
				stopClock(true);
				nextClockSaved=getClock();
				grAudio.setNoVoice(true);
				// aggiungi la pausa (timer di consolle, da togliere al getSystemTimePlay)
				dataStore.setStartOffsetTimePaused(System.currentTimeMillis());
				grAudio.audioInit(false);
				
				break;
			case Constants.NOTIFICATION_STREAMCONTROL_COMMANDSTOP: // STOP
				nextClockSaved=0L;
				log.debug("*** STOP ***");
				grAudio.audioInit(false);
				// Moves to the start with the clock stopped; if it was playing, a nested PAUSE
				// follows, and the STOP value is stored again afterwards so it is the final
				// command.
				seekToStart(true, true);
				Utils.faisleep(20);
				if( eroInPlay )
					eseguiComando(Constants.NOTIFICATION_STREAMCONTROL_COMMANDPAUSE, 0);
				
				dataStore.setComando(tipoComando);
				videoliveNew.resetConsolleAfterStop();
				

				break;
			case Constants.NOTIFICATION_SEEK_COMMANDSEEK: // SEEK
				log.debug("*** SEEK ***");
				// A running stream is paused around the seek and resumed after it. The nested
				// PAUSE writes the old clock into nextClockSaved, which is then replaced by the
				// seek target.
				if(sonoInPlay)
					eseguiComando(Constants.NOTIFICATION_STREAMCONTROL_COMMANDPAUSE, 0);

				grAudio.audioInit(false);
				seekSC(relativeSeekTime, dataStore.getComando() != 160L, false);
				
				nextClockSaved=relativeSeekTime;
				
				if(sonoInPlay)
					eseguiComando(Constants.NOTIFICATION_STREAMCONTROL_COMMANDPLAY, 0);
				break;
			default:
				break;
		}
	}

	
	/**
	 * Full restart: removes Theora panels, optionally moves the connections to absolute 0,
	 * restarts the clock and clears first-pass flags so run's main loop redoes its alignment and
	 * first-time setup.
	 */
	public void faiRipartireVideo(boolean faiseekzero) {
		videoliveNew.removeAllTheoraPanel();
		log.entry("faiRipartireVideo");
		if(faiseekzero)
			this.seekConnections(0, false);
		this.stopClock(false);
		fattoStop();
		dataStore.resetDiffOffsetTime();
		dataStore.setSystemTimePlay(System.currentTimeMillis());
		log.exit("faiRipartireVideo");
	}
	
	/**
	 * The flag and debug log change only on a real transition, but the value is forwarded to
	 * gestoreAllFlussi on every call.
	 */
	public void stopClock(boolean clockStopped) {
		if (this.clockStopped != clockStopped ) {
			if(clockStopped) {
				if(dataStore.isDebug())
					log.debugLogTimer("Â§Â§Â§ CLOCK STOPPATO");
			} else {
				if(dataStore.isDebug())
					log.debugLogTimer("Â§Â§Â§ CLOCK RIAVVIATO");
			}
			this.clockStopped = clockStopped;
		}
		gestoreAllFlussi.setClockStop(clockStopped);
	}
	
	public boolean isClockStopped() {
		return clockStopped;
	}
	
	public boolean isWaitingForPrecache() {
		return waitingForPrecache;
	}

	public boolean isSeekInProgress() {
		return gestoreAllFlussi.isSeekInProgress();
	}
	
	public boolean isTuttiInPariIniziale(long timepacket) {
		return gestoreAllFlussi.isTuttiInPariIniziale(timepacket);
	}


	public long getLastTimeDownloaded() {
		return gestoreFile.getLastTimeDownloaded();
	}
	
	public boolean isDownloadOperationsEnd() {
		return gestoreFile.isDownloadOperationsEnd();
	}
	
	
	public long getFirstValidTime() {
		return gestoreFile.getFirstValidTime();
	}
	
	public long getLastValidTime() {
		return gestoreFile.getLastValidTime();
	}
	
	public long getLengthFile() {
		return gestoreFile.getLengthFile();
	}

	public int getIndexSeen() {
		// Returns 0 when either bound is unknown or both are equal, which also avoids a division
		// by zero.
		if(getFirstValidTime() == -1 || getLastValidTime() == -1 || getFirstValidTime() == getLastValidTime())
			return 0;
		long totalLengthMilliseconds = getLastValidTime() - getFirstValidTime();
		long timePlayed = lastTimePlayed - firstTimePlayed;
		// Percentage of the valid span covered by wall time played. Example: span 200000 ms and
		// 50000 ms played gives 25.
		return (int) Math.round((double)timePlayed / (double)totalLengthMilliseconds * (double)100 );
	}
	
	public int getPlayTimeSeconds() {
		long timePlayed = lastTimePlayed - firstTimePlayed;
		// Integer division drops the remainder before rounding, so 2999 ms gives 2.
		return Math.round(timePlayed / 1000);
	}
	
	public int getSecsPlayedNow() {
		long timePlayed = System.currentTimeMillis() - firstTimePlayed;
		return Math.round(timePlayed / 1000);
	}
	
	public boolean isStartClock() {
		return startClock;
	}

	public void setStartClock(boolean startClock) {
		this.startClock = startClock;
	}
	
	/**
	 * Clears the first-pass flags so the next run of the main loop repeats its first-time setup.
	 */
	public void fattoStop() {
		primavoltaClock=false;
		primaVoltaEntrato=false;
	}
	
	public void mettiInPausaPerDomanda() {
		log.entry("mettiInPausaPerDomanda");
		stopClock(true);
		log.exit("mettiInPausaPerDomanda");
	}
	
	public void togliPausaDopoDomanda() {
		log.entry("togliPausaPerDomanda");
		// The end-of-question event runs before the clock restarts.
		dataStore.executeEventoAtTheEnd();
		stopClock(false);
		log.exit("togliPausaPerDomanda");
	}
	
	public boolean isAttivatoFalsaPartenzaOrInizio() {
		// True while the start-up sequence is active or before it has ever completed; false only
		// after it finished and was switched off.
		if(!attivatoFalsaPartenza && giaEseguitoFalsaPartenza)
			return false;
		return true;
	}
	
	public boolean isAttivatoFalsaPartenza() {
		return attivatoFalsaPartenza;
	}

	public boolean getGiaEseguitoFalsaPartenza() {
		return giaEseguitoFalsaPartenza;
	}

	private void setAttivatoFalsaPartenza(boolean attivato) {
		attivatoFalsaPartenza = attivato;
		// While active, the desktop panel is told to ignore drawing.
		videoliveNew.getDesktopPanel().ignoreDraw(attivato);
	}
	
	public void setOffsetBufferingIni(long offsetBufferingIni) {
		OffsetBufferingIni = offsetBufferingIni;
	}

	public long getOffsetBufferingIni() {
		return OffsetBufferingIni;
	}
}
