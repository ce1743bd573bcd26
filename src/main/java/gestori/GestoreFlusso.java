/*
 * Buffers the packets of one stream (audio, video, chat, mouse or commands) in a fixed-size ring
 * and renders them in step with a shared clock. A producer calls pushData, which waits for free
 * space; the thread started by startFlusso takes packets with popData, holds each until the clock
 * reaches its time, then passes it to the GestoreRendering that initGestoreRendering created, so
 * that method must run before startFlusso. Player mode runs GestoreFlussoPlayer and live mode runs
 * GestoreFlussoLive; for live audio a LiveAudioBuffering thread advances a buffer time that holds
 * reads back by five seconds. A separate index of packet headers and file positions drives seeking
 * through getIndiceFlussoByTime and eseguiSeekFlusso. The volatile endThread ends every wait loop,
 * and the seek flag also releases the buffer waits and the player's waits.
 */
package gestori;

import valviTra.GestoreRendering;
import valviTra.GestoreRenderingAudio;
import valviTra.GestoreRenderingChat;
import valviTra.GestoreRenderingComandi;
import valviTra.GestoreRenderingMouse;
import valviTra.GestoreRenderingTheora;
import valviTra.GestoreRenderingVideo;

import pelnobex.Cost;
import pelnobex.DatiFlusso;
import pelnobex.IndiceFlusso;

import java.util.Vector;

import org.grlea.log.SimpleLogger;

import utilita.Utils;

import videolive.Constants;
import videolive.VideoliveNew;

import selsalia.DataStore;
import selsalia.PacketHeader;

public class GestoreFlusso 
{
	private static final SimpleLogger log = new SimpleLogger(GestoreFlusso.class);

	/**
	 * Connection type from Constants; it selects the renderer, the buffer size and several timing
	 * exceptions below.
	 */
	protected int typeConn = -1;
	/**
	 * Playback clock that packets are timed against; -1 means not started, and the player thread
	 * idles until it is set.
	 */
	protected long clock = -1;
	
	protected long lasttimepacket = -1;  // tempo ultimo pacchetto ricevuto
	protected long lasttimepacketSent = -1;  // tempo ultimo pacchetto renderizzato (ricevuto)
	protected boolean packetexist = false;
	
	/**
	 * Shared stop flag, read by both inner runnables and by LiveAudioBuffering, so each loop exits
	 * soon after it is set.
	 */
	protected volatile boolean endThread = false;
	
	protected DataStore dataStore = null;
	
	protected Thread threadFlusso = null;        // thread flusso
	protected GestoreFlussoPlayer gfPlayer = null;
	protected GestoreFlussoLive gfLive = null;
		
	// Buffer circolare
	protected Vector<IndiceFlusso> bufferIndice = new Vector<IndiceFlusso>();
	/**
	 * Ring storage of capacity maxRecordBuff; indexWrite is the next slot to fill and indexRead
	 * the next slot to take.
	 */
	protected DatiFlusso[] bufferDati = null;
	/**
	 * Count of unread entries, raised by pushData and lowered by popData inside
	 * synchronized(this), because producer and consumer run on different threads.
	 */
	protected volatile int distanzaReadWrite = 0;
	protected volatile int indexRead = 0;
	protected volatile int indexWrite = 0;
	protected int maxRecordBuff = -1;
	
    /**
     * While true, both sospendiInvio loops hold the current packet no matter what the clock says.
     */
    private boolean clockStopped = false; 

	protected GestoreRendering gestoreRendering = null;
    
	protected VideoliveNew videoliveNew = null;

	/**
	 * A seek makes the buffer waits return false, so pushData drops its packet and popData returns
	 * null until the seek ends.
	 */
	private boolean seekInProgress = false;
	/**
	 * Lower time bound for the packets eseguiSeekFlusso replays; getIndiceFlussoByTime sets it to
	 * the chosen key frame time.
	 */
	protected long timeSeekDataStart = 0;
	protected long timeSeekDataEnd = 0;
	protected boolean seekDataInProgress = false;
	
	/**
	 * Set while the player thread is parked because of a seek, so other code can poll isSonoInWait
	 * before touching the buffers.
	 */
	protected boolean sonoInWait = false;

	protected GestoreHistoryAllFlussi gHistoryAll = null;
	
	
	/*
	 *  costruttore
	 */
	public GestoreFlusso(int typeConn, DataStore dataStore, VideoliveNew videoliveNew, GestoreHistoryAllFlussi gHistoryAll)
	{
		this.typeConn = typeConn;
		this.dataStore = dataStore;
		this.videoliveNew = videoliveNew;
		
		// The player gets a larger buffer for theora only; the player also turns firstPush off, so
		// the live-audio buffering thread is never started there.
		if (videoliveNew.isPlayer())
		{
			// nel player il buffer grande serve solo al theora (4)
			if (typeConn == Constants.C_TYPE_THEORACONN)
				this.maxRecordBuff = Cost.MAX_RECORDBUFF_MASSIMA_PLAYER_THEORA;
			else	
				this.maxRecordBuff = Cost.MAX_RECORDBUFF_MASSIMA_PLAYER;
		
			dataStore.setFirstPush(false);
		}
		else
			this.maxRecordBuff = Cost.MAX_RECORDBUFF_MASSIMA_LIVE;
		
		this.bufferDati = new DatiFlusso[this.maxRecordBuff];

		this.gHistoryAll = gHistoryAll;
	}
	
	/*
	 * setFirstPush
	 */
	public void setFirstPush(boolean value)
	{
		// Only a stream whose buffer time has not started yet (zero or -1) may re-arm firstPush;
		// otherwise the call is ignored.
		if (dataStore.getBufferTime() <= 0)
			dataStore.setFirstPush(value);
	}

	/*
	 * initGestoreRendering
	 */
	public void initGestoreRendering()
	{
        // Audio and vorbis share the audio renderer; an unknown type leaves gestoreRendering null,
        // and the stream threads would then fail on their first render.
        switch(typeConn)
        {
        case Constants.C_TYPE_AUDIOCONN:
        case Constants.C_TYPE_VORBISCONN:
     		this.gestoreRendering = new GestoreRenderingAudio(this.dataStore, this.videoliveNew);
          break;
	    case Constants.C_TYPE_GLOBALCOMMANDCONN:
			this.gestoreRendering = new GestoreRenderingComandi(this.dataStore, this.videoliveNew);
	        break;
	    case Constants.C_TYPE_CHATCONN:
			this.gestoreRendering = new GestoreRenderingChat(this.dataStore, this.videoliveNew);
	        break;
	    case Constants.C_TYPE_MOUSECONN:
			this.gestoreRendering = new GestoreRenderingMouse(this.dataStore, this.videoliveNew);
		    break;
	    case Constants.C_TYPE_VIDEOCONN:
			this.gestoreRendering = new GestoreRenderingVideo(this.dataStore, this.videoliveNew);
		    break;
	    case Constants.C_TYPE_THEORACONN:
			this.gestoreRendering = new GestoreRenderingTheora(this.dataStore, this.videoliveNew);
		    break;
		    
        }
	}
	
	/*
	 * aggiungiIndice
	 */
	public void aggiungiIndice(PacketHeader ph, long filepointer)
	{
		this.bufferIndice.add(new IndiceFlusso(ph,filepointer));
	}
	
	/*
	 * aggiungiIndiceConId
	 */
	public void aggiungiIndiceConId(PacketHeader ph, long filepointer, int id)
	{
		this.bufferIndice.add(new IndiceFlusso(ph,filepointer, id));
	}
	
	/*
	 * aggiungiIndiceDati
	 */
	public void aggiungiIndiceDati(PacketHeader ph, long filepointer, byte[] dati)
	{
		this.aggiungiIndice(ph, filepointer);
		// Init packets of type MI, AI or XF are handed to the renderer as soon as they are
		// indexed, so it is set up before any seek replays data.
		if ((ph.getType().equals("MI")) || (ph.getType().equals("AI")) || (ph.getType().equals("XF")))
			this.gestoreRendering.renderDataInit(ph, dati); // inizializza il dato con l'init
	}
	
	
	/*
	 * availableToWrite
	 */
	public boolean availableToWrite()
	{
		// One slot always stays empty, so usable capacity is maxRecordBuff-1. With maxRecordBuff
		// 4: read 0, write 3 is full; read 2, write 1 is full; read 2, write 3 still has room.
		boolean available = (this.indexWrite != (this.indexRead-1)) && (this.indexWrite != (this.maxRecordBuff-1) || this.indexRead != 0);
		return (available);
	}
		
	/*
	 * waitingForDataWrite
	 */
	private boolean waitingForDataWrite()
	{		
		boolean sonoDentro = false;
		// Polls every 20 ms; it returns false on stop or seek so pushData can give up instead of
		// blocking.
		while (!this.availableToWrite() && !this.endThread && !this.isSeekInProgress())
		{
			if (!sonoDentro)
				sonoDentro = true;
			Utils.faisleep(20);
		}

		if (this.endThread || this.isSeekInProgress())
		{
			return (false);
		}
		else
			return (true);
	}
	
	/*
	 * pushData
	 */
	public void pushData(PacketHeader ph, byte[] dati)
	{
		if (!this.waitingForDataWrite())
			return;
		
		// The slot is filled before indexWrite and the count move, so the reader never sees a
		// counted slot that is still empty.
		this.bufferDati[this.indexWrite] =  new DatiFlusso(ph, dati);

		if (this.dataStore.isDebug())
		{
			this.videoliveNew.debug_packetMsg(1, ph.getTime(), this.getClock(), this.typeConn, ph.getType(), dati.length, null);
			this.videoliveNew.debug_LastTimePacket(this.typeConn, 1, ph.getTime(), this.distanzaReadWrite, false);
		}
		
		this.indexWrite++;
		synchronized (this) { this.distanzaReadWrite++; }
		
		if (this.indexWrite > (this.maxRecordBuff-1))
			this.indexWrite = 0;
		
		// In live audio the first packet starts the buffer clock: bufferTime takes that packet's
		// time and the LiveAudioBuffering thread then adds real elapsed time to it. Other live
		// streams leave firstPush set for the audio stream to consume; the player only clears it.
		if (this.dataStore.isFirstPush())
		{
			log.debug("firstPush bufferTime = " + Utils.getStrTimePackDebug(ph.getTime()) + " [" + ph.getTime() +"]");
			if (!this.videoliveNew.isPlayer())
			{
				if (this.typeConn == Constants.C_TYPE_AUDIOCONN)
				{
					this.dataStore.setbufferTime(ph.getTime());
					this.dataStore.setFirstPush(false);

					this.creaAudioBufferTimer();
		        	if (this.threadliveAudioBuffering == null)
		        	{
		        		this.threadliveAudioBuffering = new Thread(this.liveAudioBufferingRunnable, "liveAudioBufferingRunnable");
		        		this.threadliveAudioBuffering.start();
		        	}
				}	
			}
			else
				this.dataStore.setFirstPush(false);
		}
	}
	

	/*
	 * availableToRead
	 */
	private boolean availableToRead()
	{
		// Needs both differing indices and a positive count, so an empty ring is not read even
		// when the indices wrap to the same value.
		boolean available = (this.indexRead != this.indexWrite) && this.distanzaReadWrite > 0;
		
		// audio live: il pacchetto e' leggibile solo quando il tempo di buffer lo ha superato di 5 secondi
		if ((this.typeConn == Constants.C_TYPE_AUDIOCONN) && (!this.videoliveNew.isPlayer()))
		 {
		 	// After resetBufferDati slot 0 is null; this check stops the time lookup below from
		 	// failing on it.
		 	if (this.bufferDati[this.indexRead] == null)
		 		return false;
		 

			// Example: a packet stamped 12000 becomes readable only once bufferTime reaches 17000,
			// about five seconds of real time after a first packet stamped 12000.
			long time = this.bufferDati[this.indexRead].getTime() + 5000;
			if (available && time <= this.dataStore.getBufferTime())
				return true;
			else
				return false;
		 }
		else
			return available;
		

	}
	
	/*
	 * waitingForDataRead
	 */
	private boolean waitingForDataRead()
	{
		while (!this.availableToRead() && !this.endThread && !this.isSeekInProgress())
		{
			Utils.faisleep(Cost.SLEEP_WAIT_READDATA);
		}
		
		if (this.endThread || this.isSeekInProgress())
			return (false);
		else
			return (true);
	}
	
	/*
	 * popData
	 */
	private DatiFlusso popData()
	{
		// Null means stop or seek; both stream loops just go round again and recheck their flags.
		if (!this.waitingForDataRead())
			return (null);
		
		DatiFlusso f = this.bufferDati[this.indexRead];
		synchronized (this) { this.distanzaReadWrite--; }
		
		// Wraps to 0 after the last slot, matching the wrap in pushData.
		if (this.indexRead >= (this.maxRecordBuff-1))
			this.indexRead = 0;
		else
			this.indexRead++;

		if (this.dataStore.isDebug())
			this.videoliveNew.debug_LastTimePacket(this.typeConn, 0, f.getTime(), this.distanzaReadWrite, false);
		
		return (f);
	}
	
	
	/*
	 * getTimeNextPacket
	 */
	public long getTimeNextPacket()
	{
		// Peeks at the next packet without consuming it; -1 means the ring is empty.
		boolean available = (this.indexRead != this.indexWrite) && this.distanzaReadWrite > 0;

		
		if (available)
		{
			DatiFlusso f = this.bufferDati[this.indexRead];
			return( f.getTime());
		}
		else
			return -1;
	}
	
	/*
	 * isEmptyBuff
	 */
	public boolean isEmptyBuff()
	{
		if (this.distanzaReadWrite <= 0)
			return (true);
		else
			return (false);
	}
	
	/*
	 * eseguiSeekFlusso
	 */
	public void eseguiSeekFlusso(GestoreFile gf, long timeNuovo)
	{
		byte[] byteLetti = null;
		// Replay starts from the time stored by getIndiceFlussoByTime, so that call with
		// impostatimeseek true should come first.
		long timeIni = this.timeSeekDataStart;
		boolean trovatoPrimo = false;

		log.debug("eseguiSeekFlusso " + this.getTypeStr());
		
		if (this.bufferIndice != null && this.bufferIndice.size() != 0)
		{
			IndiceFlusso indflusso = null;

			for (int i=0; i<this.bufferIndice.size(); i++)
			{
				indflusso = this.bufferIndice.get(i);
				
				// The index is walked in stored order and stops at the first entry past the
				// target, assuming entries were added in time order.
				if (indflusso.getTime() > timeNuovo)
					break;

				// solo quelli > di timeIni
				if (indflusso.getTime() >= timeIni)
				{
					// On a key-frame stream nothing is rendered until the first key frame at or
					// after timeIni; from then on every packet up to timeNuovo is rendered, so
					// decoding restarts from a complete frame. On any other stream the condition
					// never becomes true, so the loop renders nothing.
					if (	(
							 (indflusso.isKeyFrame(this.typeConn)) 		// il pacchetto e' un key frame
							 &&
							 (Utils.isFlussoWithKeyFrame(this.typeConn)) // il flusso e' un flusso con key frame
							)
						 || trovatoPrimo)
					{
						if (!trovatoPrimo)
							trovatoPrimo = true;

						byteLetti = gf.getDatiByPointerAndType(indflusso.getTime(), indflusso.getPosition(), this.typeConn);
						PacketHeader ph = indflusso.getPacketHeader();
						this.gestoreRendering.renderData(ph, byteLetti);
					}
				}
			}
			
			if (!trovatoPrimo)
			{
				// When no packet was replayed, video still renders its first indexed packet so the
				// picture is not left empty.
				if (this.typeConn == Constants.C_TYPE_VIDEOCONN)
				{
					indflusso = this.bufferIndice.get(0);
					byteLetti = gf.getDatiByPointerAndType(indflusso.getTime(), indflusso.getPosition(), this.typeConn);
					PacketHeader ph = indflusso.getPacketHeader();
					this.gestoreRendering.renderData(ph, byteLetti);
				}
			}
		}
	}

	
	/*
	 * getIndiceFlussoByTime
	 */
	public IndiceFlusso getIndiceFlussoByTime(long time, boolean impostatimeseek)
	{
		IndiceFlusso flussoret = null;
		
		if (this.bufferIndice != null && this.bufferIndice.size() != 0)
		{
			int ipos = -1;
			
			IndiceFlusso indflusso = null;
			
			// Scans backward for the last entry at or before the time. Example: times 0(K), 1000,
			// 2000(K), 3000 and time 2500 give index 2; time 3500 gives index 3, then the
			// key-frame walk below moves back to 2000.
			for (int i=this.bufferIndice.size()-1; i>=0; i--)
			{
				indflusso = this.bufferIndice.get(i);

				if (indflusso.getTime() <= time)
				{
					ipos = i;
					break;
				}
			}
			
			// The requested time is earlier than every indexed packet.
			if (ipos == -1)
				return (null);
			
			
			indflusso = this.bufferIndice.get(ipos);
			flussoret = indflusso;

			// per i flussi con key frame si risale al key frame precedente
			if (Utils.isFlussoWithKeyFrame(this.typeConn))
			{
					// If no key frame lies at or before ipos, the entry found by time is kept.
					for (int i=ipos; i>=0; i--)
					{
						IndiceFlusso indflussoApp = this.bufferIndice.get(i);

						if (indflussoApp.isKeyFrame(this.typeConn))
						{
							flussoret = indflussoApp;
							break;
						}
					}
				}
				
			if (impostatimeseek)
			{
				this.setTimeSeekDataStart(flussoret.getTime());
			}
				
			
			return (flussoret);
		}
		else
			return (null);
		
	}
	
	/*
	 * setTimeSeekDataStart
	 */
	public void setTimeSeekDataStart(long time)
	{
		this.timeSeekDataStart = time;
	}

	/*
	 * setTimeSeekDataEnd
	 */
	public void setTimeSeekDataEnd(long time)
	{
		this.timeSeekDataEnd = time;
	}
	
	/*
	 *  isBufferCriticoDefault
	 */
	public boolean isBufferCriticoDefault()
	{
		// True when fewer than MAX_RECORDBUFF_CRITICA packets are waiting.
		if (this.distanzaReadWrite < Cost.MAX_RECORDBUFF_CRITICA)
			return (true);
		else
			return (false);
	}
	
	/*
	 *  setClock
	 */
	public void setClock(long clock)
	{
		if (this.clock != clock)
			this.clock = clock;
	}
	
	
	/*
	 *  getClock
	 */
	public long getClock()
	{
		return (this.clock);
	}
	
	/*
	 *  resetBufferDati
	 */
	public void resetBufferDati()
	{
		// Clears indices and count without freeing old slots; only slot 0 is nulled, which the
		// live-audio read check depends on.
		this.distanzaReadWrite = 0;
		this.indexWrite = 0;
		this.indexRead = 0;
		if (this.bufferDati != null)
			this.bufferDati[this.indexRead] = null;
	}

	/*
	 *  isSeekInProgress
	 */
	public boolean isSeekInProgress()
	{
		return (this.seekInProgress);
	}
	
	/*
	 *  setSeekInProgress
	 */
	public void setSeekInProgress(boolean seekInProgress)
	{
		this.seekInProgress = seekInProgress;
	}

	/*
	 * getTypeStr
	 */
	public String getTypeStr()
	{
		// An unknown type yields an empty string, which also appears in thread names and log
		// lines.
		String str = "";
		switch(typeConn)
        {
        	case Constants.C_TYPE_AUDIOCONN: { str = "AUDIO"; break; }
        	case Constants.C_TYPE_VORBISCONN: { str = "VORBIS"; break; }
        	case Constants.C_TYPE_CHATCONN: { str = "CHAT"; break;}
        	case Constants.C_TYPE_GLOBALCOMMANDCONN: { str = "GLOBALCOMMAND"; break; }
        	case Constants.C_TYPE_MOUSECONN: { str = "MOUSE"; break; }
        	case Constants.C_TYPE_VIDEOCONN: { str = "VIDEO"; break; }
        	case Constants.C_TYPE_THEORACONN: { str = "THEORA"; break; }
        }
		
		return (str);
	}

	public long getLasttimepacket()
	{
		return lasttimepacket;
	}

	public void setLastTimePacket(long lasttimepacket)
	{
		this.lasttimepacket = lasttimepacket;
	}

	/*
	 * isInOrario
	 */
	public boolean isInOrario(long timepacket)
	{
		return true;
	}

	public long getLasttimepacketSent()
	{
		return lasttimepacketSent;
	}

	public void setLasttimepacketSent(long lasttimepacket)
	{
		this.lasttimepacketSent = lasttimepacket;
		
		// Only non-negative times are copied to the DataStore, so the -1 start value never reaches
		// it.
		if (lasttimepacket >= 0)
			this.dataStore.setLastTimePacketRender(lasttimepacket);
	}

	/*
	 * packetExist
	 */
	public void packetExist()
	{
		this.packetexist = true;
	}

	/*
	 * ispacketExist
	 */
	public boolean ispacketExist()
	{
		// True once packetExist was called or a packet with a positive time has been rendered.
		if (!this.packetexist && this.getLasttimepacketSent() <= 0)
			return (false);
		else
			return true;
	}

	/*
	 * startFlusso
	 */
	public boolean startFlusso()
	{
		if (this.dataStore == null)
			return (false);
		
		// A second call while a thread exists changes nothing and reports success.
		if (this.threadFlusso != null)
			return (true);
		
		if (this.dataStore.getAppletType() == Constants.TYPE_PLAYER)
		{
			this.gfPlayer = new GestoreFlussoPlayer();
			this.threadFlusso = new Thread(this.gfPlayer, this.getTypeStr() + "_PLAYER_THREAD");
            this.threadFlusso.start();
		}
		else
		{
			this.gfLive = new GestoreFlussoLive();
			this.threadFlusso = new Thread(this.gfLive, this.getTypeStr() + "_LIVE_THREAD");
			log.debug("Partito flusso " + this.getTypeStr() + "_LIVE_THREAD");
            this.threadFlusso.start();
		}

		// The cast is valid because initGestoreRendering built a GestoreRenderingAudio for both
		// audio types.
		if ((this.typeConn == Constants.C_TYPE_AUDIOCONN) || (this.typeConn == Constants.C_TYPE_VORBISCONN))
            this.videoliveNew.initAudioEngine((GestoreRenderingAudio) this.gestoreRendering);
		
		return (true);
	}
	
	
	
	/*
	 * stopFlusso
	 */
	public boolean stopFlusso()
	{
		if (this.threadFlusso == null)
			return (false);
		
		// stop thread
		if (this.threadFlusso.isAlive())
		{
			if (this.gfPlayer != null)
				this.gfPlayer.stopThread();
			if (this.gfLive != null)
				this.gfLive.stopThread();
			this.stopThread();
		
			try
			{
				this.threadFlusso.join();
			}
			catch (InterruptedException e) {}
		}
		
		this.threadFlusso = null;
		this.gfPlayer = null;
		
		// The buffers are dropped, so pushData or popData must not run on this instance after a
		// stop.
		this.bufferDati = null;
		this.bufferIndice = null;
		
		return (true);
	}
	
	
	
	/*
	 *  stopThread
	 */
	public void stopThread()
	{
		log.debug("STOPTHREAD!!!");
		this.endThread = true;
	}
	
	/*
	 * Classe GestoreFlusso Player
	 */
	public class GestoreFlussoPlayer implements Runnable
  	{
		public void run()
		{
			boolean streamEnded = false;
			PacketHeader ph = null;
			byte[] byteLetti = null;

			while (!endThread)
			{
				// Until setClock gives a real time the thread only sleeps, still recording whether
				// a seek is running.
				if (getClock() == -1)
				{
					if (isSeekInProgress())
						sonoInWait = true;
					else
						sonoInWait = false;
					try { Utils.faisleep(50); } catch (Exception e) {e.printStackTrace();stopThread();}
					continue;
				}
					
				// After the end-of-stream marker the thread idles until a seek starts, then
				// resumes reading refilled buffers.
				if (streamEnded)
				{
					if (!isSeekInProgress())
					{
						Utils.faisleep(50);
			  			continue;
					}
					
					streamEnded = false;
					continue;
				}

				if (isSeekInProgress())
				{
					sonoInWait = true;
					Utils.faisleep(50);
					continue;
				}
				else
					sonoInWait = false;
				
				
				DatiFlusso dFlusso = popData();
				if (dFlusso == null)
					continue;

				ph = dFlusso.getPacketHeader();
				
				if (ph == null)
				{
					stopThread();
					break;
				}

				// A FINE FLUSSO!
				if (ph.getTime() == -1 && ph.getNBytes() == 0)
				{
					streamEnded = true;
					if (dataStore.isDebug())
						videoliveNew.debug_LastTimePacket(typeConn, 0, -1, -1, true);
					
					continue;

				}

				if (ph.getTime() == -2)  // FIN DE L'ENREGISTREMENT (PACKER)
					continue;
				
				byteLetti = dFlusso.getDati();
				
				// Blocks until the clock reaches this packet time, so data is rendered at its
				// timestamp.
				this.sospendiInvio(ph.getTime());

				if (dataStore.isDebug())
 					videoliveNew.debug_packetMsg(0, ph.getTime(), getClock(), typeConn, ph.getType(), byteLetti.length, null);
				
				// RENDERIZZA QUI COL PLAYER!!!
				if (!isSeekInProgress() && !endThread)
				{
					// A failed render reports an error status and ends this stream thread.
					if (!gestoreRendering.renderData(ph, byteLetti))
					{
						videoliveNew.processStatus(Constants.STATUS_ERROR, Constants.ERROR_GESTOREFLUSSO_RENDERDATAFAILED);
				        stopThread();
				        break;
					}
					
					if (dataStore.isDebug())
						videoliveNew.debug_LastTimePacket(typeConn, 2, ph.getTime(), -1, false);
				}
				
				setLasttimepacketSent(ph.getTime());
				
			}
			
			log.debug(getTypeStr() + " SONO USCITOOOOOO!" );
		}
		
		/*
		 * sospendiInvio
		 */
		private void sospendiInvio(long packetTime)
		{
			log.debug(getTypeStr() + " sospendiInvio: " +  Utils.getStrTimePack(packetTime));

			setLastTimePacket(packetTime);

			// Non-audio packets wait until clock plus audio sync reaches their time; audio is not
			// held by time. Every stream waits while the clock is stopped. Seek or stop ends the
			// wait. Example: packet 5000, clock 4800, sync 100 waits until the clock reaches 4900.
			while ((packetTime > (getClock() + dataStore.getAudiosync())
								 &&  typeConn != Constants.C_TYPE_AUDIOCONN
								 && !isSeekInProgress() 
								 && !endThread)
					||
					(
							(isClockStopped() 
							&& !isSeekInProgress() 
							&& !endThread)
					)
				  )
			{
				try
				{
					Utils.faisleep(5);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					stopThread();
				}
			}	
		}
		
		/*
		 *  stopThread
		 */
		public void stopThread()
		{
			endThread = true;
		}
  	}    
	
	
	/*
	 * Classe GestoreFlussoLive
	 */
	public class GestoreFlussoLive implements Runnable
  	{
		public void run()
		{
			PacketHeader ph = null;
			byte[] byteLetti = null;
			// Only the first audio packet that renders successfully reports its time as the first
			// valid time.
			boolean firstAudioPacket = true;
			
			while (!endThread)
			{
				DatiFlusso dFlusso = popData();

				if (dFlusso == null)
					continue;

				ph = dFlusso.getPacketHeader();
				
				if (ph == null)
				{
					stopThread();
					break;
				}

				if (typeConn == Constants.C_TYPE_AUDIOCONN)
					if (dataStore.isDebug())
						log.debug("POPDATA - Tempo ultimo pacchetto LIVE AUDIO: [" + ph.getTime() + "] Tipo pacchetto: [" + ph.getType() + "]");
				
				byteLetti = dFlusso.getDati();

				sospendiInvioLive(ph.getTime());

				if (dataStore.isDebug())
 					videoliveNew.debug_packetMsg(0, ph.getTime(), getClock(), typeConn, ph.getType(), byteLetti.length, byteLetti);
				
				// RENDERIZZA QUI
				boolean ok = false;
				// Init packets go to renderDataInit; XF is not treated as init here, unlike in
				// aggiungiIndiceDati.
				if ((ph.getType().equals("MI") || ph.getType().equals("AI")))
					ok = gestoreRendering.renderDataInit(ph, byteLetti);
				else
					ok = gestoreRendering.renderData(ph, byteLetti);
				
				if (!ok)
				{
					videoliveNew.processStatus(Constants.STATUS_ERROR, Constants.ERROR_GESTOREFLUSSO_RENDERDATAFAILED);
			        stopThread();
			        break;
				}
				
				
				if (typeConn == Constants.C_TYPE_AUDIOCONN)
				{
					if (firstAudioPacket)
					{
						firstAudioPacket = false;
						videoliveNew.setFirstValidTime(ph.getTime());
					}
				}

			}
			
			log.debug("GestoreFlussoLive " + getTypeStr() + " SONO USCITOOOOOO!" );
		}
		
		/*
		 * sospendiInvioLive
		 */
		private void sospendiInvioLive(long packetTime)
		{
			setLastTimePacket(packetTime);

			// Mouse packets are released 500 ms before their time. Example: packet 3000, clock
			// 2400, sync 0: 2500 > 2400 so it waits, and it goes at clock 2500.
			long offsetMouseTime = (typeConn == Constants.C_TYPE_MOUSECONN ? 500 : 0);

			if (log.isDebug())
				log.entry("SOSPENDIINVIO_LIVE " + getTypeStr() + " packetTime=" + Utils.getStrTimePack(packetTime) + " [" + packetTime + "] [getClock() + dataStore.getAudiosync()] = " + (getClock() + dataStore.getAudiosync()));

							
			// Only endThread ends this wait; a seek does not. Audio never waits on time, and chat
			// does not wait while the conference is waiting or paused.
			while (!endThread && (isClockStopped()
								  || ( (packetTime - offsetMouseTime) > (getClock() + dataStore.getAudiosync()) 
										  && typeConn != Constants.C_TYPE_AUDIOCONN 
										  && (typeConn != Constants.C_TYPE_CHATCONN || !dataStore.isConfInWaitOrPause())
										  )))
			{
				try
				{
					Utils.faisleep(5);
					
					// Chat stops waiting once every stream's read buffer is empty, unless the
					// clock is stopped.
					if ((typeConn == Constants.C_TYPE_CHATCONN) && (videoliveNew.getGestoreFile().getGflussi().isEmptyAllBufferRead()) && !isClockStopped())
						break;
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					stopThread();
				}
			}	
			
			log.exit("SOSPENDIINVIO_LIVE " + getTypeStr() + " packetTime=" + Utils.getStrTimePack(packetTime) + " [" + packetTime + "]");
		}
		
		/*
		 *  stopThread
		 */
		public void stopThread()
		{
			endThread = true;
		}
  	}    
	
	
    public boolean isClockStopped()
    {
        return (this.clockStopped);
    }
    
	public void setClockStopped(boolean value)
	{
		this.clockStopped = value;
	}

	
	/*
	 * getGestoreRendering
	 */
	public GestoreRendering getGestoreRendering()
	{
		return (this.gestoreRendering);
	}

	/*
	 * getSizeBuffer
	 */
	public int getSizeBuffer()
	{
		return (this.distanzaReadWrite);
	}

	public void logEnter(String method)
	{
		log.entry("ENTRA in " + method + this.getTypeStr());
	}

	public void logExit(String method)
	{
		log.exit("ESCI da " + method + this.getTypeStr());
	}

	public long getTimeSeekDataEnd()
	{
	    return (this.timeSeekDataEnd);
	}


	/*
	 *  isSeekDataInProgress
	 */
	public boolean isSeekDataInProgress()
	{
		return (this.seekDataInProgress);
	}
	
	/*
	 *  setSeekDataInProgress
	 */
	public void setSeekDataInProgress(boolean seekDataInProgress)
	{
		this.seekDataInProgress = seekDataInProgress;
	}

	/**
	 * @return the sonoInWait
	 */
	public boolean isSonoInWait()
	{
		return sonoInWait;
	}

	/*
	 * resetBufferTime
	 */
	public void resetBufferTime()
	{
		this.dataStore.setbufferTime(-1);
	}

	/*
	 * Classe LiveAudioBuffering
	 */
	private LiveAudioBuffering liveAudioBufferingRunnable = null;
	private Thread threadliveAudioBuffering;
	
	private class LiveAudioBuffering implements Runnable
    {
		/**
		 * While true, buffer time does not advance.
		 */
		private boolean inPausaConference = false;
		
		public void run()
		{
			while (!endThread)
			{
				 // Actual elapsed time is measured around the sleep, so the added amount follows
				 // real time even when the sleep runs longer than 5 ms.
				 long deltaTime = System.currentTimeMillis();
				 Utils.faisleepVera(5);
				 // A negative buffer time (-1 after resetBufferTime) is never advanced, so after a
				 // pause the clock stays off until something sets it again.
				 if ((!inPausaConference) && (dataStore.getBufferTime() >= 0))
				 	 dataStore.incBufferTime(System.currentTimeMillis() - deltaTime);
			}
		}
		
		public void setInPausaConference(boolean inPausaConference)
		{
			this.inPausaConference = inPausaConference;
			// A pause resets buffer time to -1, which also lets setFirstPush re-arm the first-push
			// path.
			if (inPausaConference)
				resetBufferTime(); 

		}
    }

	/*
	 * creaAudioBufferTimer
	 */
	private void creaAudioBufferTimer()
	{
		// Only audio streams get the runnable; for other types setinPausaConference has no effect.
		if ((this.liveAudioBufferingRunnable == null) && (typeConn == Constants.C_TYPE_AUDIOCONN))
			this.liveAudioBufferingRunnable = new LiveAudioBuffering();
	}

	public void setinPausaConference(boolean inPausaConference)
	{
		creaAudioBufferTimer();

		if (this.liveAudioBufferingRunnable != null)
			this.liveAudioBufferingRunnable.setInPausaConference(inPausaConference);
	}

}
