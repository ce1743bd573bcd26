package gestori;

import valviTra.GestoreRenderingAudio;
import valviTra.GestoreRenderingChat;
import valviTra.GestoreRenderingComandi;
import valviTra.GestoreRenderingMouse;
import valviTra.GestoreRenderingTheora;
import valviTra.GestoreRenderingVideo;

import pelnobex.Cost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import org.grlea.log.SimpleLogger;

import utilita.Utils;

import videolive.Constants;
import videolive.VideoliveNew;

import selsalia.DataStore;
import selsalia.FileInfo;
import selsalia.PacketHeader;
import selsalia.PacketUtil;

/**
 * Questa classe ha il compito di gestire tutto cio' che riguarda l'acquisizione dei dati da replayer o dal live.
 * Al suo costruttore sono passati i parametri impostati nella pagina HTML.
 * Nella creazione di questa classe sono controllati questi parametri e lanciati i threads necessari
 * a compiere tutte le operazioni necessarie alla loro acquisizione.
 * 
 */
public class GestoreFile
{
	private String urlStr;
	private Thread threadIndice;
	private Thread threadDati;
	private Thread threadChatLive = null;
	private Thread threadAudioLive = null;
	private Thread threadVideoLive = null;

	private ThreadIndice indiceRunnable = null;
	private ThreadDati datiRunnable = null;
	private ThreadChatLive chatLiveRunnable = null;
	private ThreadAudioLive audioLiveRunnable = null;
	private ThreadVideoLive videoLiveRunnable = null;

	/**
	 * The single stop flag for every worker loop, set by stopThread and stopAllConnectionsStream.
	 * It is never cleared in this class, so workers started after a stop end at their first loop
	 * check.
	 */
	private volatile boolean endThread;
	private volatile boolean fileDownloaded;
	private boolean inPausa = false;
	private boolean connectionError = false;
	private long pauseTime = -1;
	private String nomeFileTemp = null; // nome del file temporaneo con cui si
										// lavorerà
	private String serverRes = null;

	private GestoreAllFlussi gFlussi = null;
	private FileInfo fileInfo = null;

	private DataStore dataStore = null;
	private VideoliveNew videoliveNew;

	private boolean infoReady = false;

	private Thread downloadThread = null;
	private ThreadDownloadDaRemoto downloadRun = null;

	public long timeEndSeekData = 0;
	/**
	 * Kept apart from ThreadDati's handle, so lookups never move the data reader's position. It is
	 * opened on first use and reused afterwards.
	 */
	private RandomAccessFile rafSeek = null;

	private InputStream chatStream = null;
	private InputStream videoStream = null;
	private InputStream audioStream = null;

	private String localUrl = null;
	
	private final static SimpleLogger log = new SimpleLogger(GestoreFile.class);

	/**
	 * Questo e' il costruttore di questa classe.
	 * In questo costruttore avvengono tutte le inizializzazioni necessarie ad eseguire i vari threads utili alla
	 * manipolazione dei dati arrivati dal Player o dal Live.
	 * 
	 * @param dataStore Oggetto di tipo DataStore. Con esso si possono ottenere tutti i parametri impostati nell'HTML
	 * @param videoliveNew Oggetto di tipo VideoliveNew con cui e' possibile recuperare elementi inizializzati nella classe mamma dell'Applet
	 */
	public GestoreFile(DataStore dataStore, VideoliveNew videoliveNew)
	{
		this.dataStore = dataStore;
		this.videoliveNew = videoliveNew;
		switch (dataStore.getAppletType())
		{
		// Threads da lanciare per la codifica del LIVE
		case Constants.TYPE_LIVE:
			// LIVE needs gFlussi before createGestoreFileLive, which calls
			// gFlussi.createValviTra().
			gFlussi = new GestoreAllFlussi(dataStore, this, videoliveNew);
			createGestoreFileLive();
			break;
		// Threads da lanciare per la decodifica in fase di VISUALIZZAZIONE DI
		// UN REGISTRATO
		case Constants.TYPE_PLAYER:
			// In PLAYER the download may start before gFlussi exists. The download thread does not
			// use gFlussi, and createValviTra is left to ThreadIndice after the file info is read.
			createGestoreFilePlayer();
			gFlussi = new GestoreAllFlussi(dataStore, this, videoliveNew);
			break;
		}
	}

	/**
	 * Reads forward from position until it finds a packet whose type matches typeConn, and returns
	 * that packet's body. position must be the start of a packet header, as the pointers recorded
	 * by ThreadIndice are. The temp file must already be named and FileInfo read. Returns null in
	 * these cases: no packet is available yet, a pause marker (-2) is met, a body is empty, an I/O
	 * error occurs, or a non-matching packet newer than time has been passed.
	 */
	public byte[] getDatiByPointerAndType(long time, long position, int typeConn)
	{
		byte[] packetData;
		PacketHeader packetHeader = null;
		try
		{
			if (rafSeek == null)
			{
				String fileNamedaLeggere = getNomeFileTemp();
				try
				{
					rafSeek = new RandomAccessFile(
							Utils.getNomeFileDecodif(fileNamedaLeggere), "r");
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				try
				{
					rafSeek.skipBytes(getFileInfo().getHeader().getNBytes()
							+ Cost.LEN_PACKETHEADER + Cost.RAF_SKIP_INIZIALE);
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
			rafSeek.seek(position);
			// The time check uses the previous packet, so one packet past time is still read. For
			// example, with time 500 and packets of other types at 480 and 520, both are read, and
			// the third pass returns null.
			long timeletto = 0;
			do
			{
				if (timeletto > time)
				{
					return null;
				}
				packetHeader = PacketUtil.readPacketHeader(rafSeek,
						isFileDownloaded());
				if (packetHeader == null || packetHeader.getTime() == -1
						&& packetHeader.getNBytes() == 0)
				{
					return null;
				}
				if (packetHeader.getTime() == -2)
				{
					return null;
				}
				packetData = PacketUtil.readPacket(rafSeek, packetHeader
						.getNBytes(), isFileDownloaded());

				if (packetData == null || packetData.length == 0)
				{
					return null;
				}
				timeletto = packetHeader.getTime();
			}
			while (!Utils.isDataByTypeConnEType(typeConn, packetHeader
					.getType()));
			return packetData;
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	private String getLocalUrl()
	{
		Calendar cl = Calendar.getInstance();
		// Each part gets a leading "0" whatever its width. At 9:05:30 this gives "09", "05",
		// "030", so the name is vltempfile0905030.temp. Two instances created within the same
		// second get the same name.
		String hour = new StringBuilder("0").append(cl.get(Calendar.HOUR_OF_DAY))
				.toString();
		String min = new StringBuilder("0").append(cl.get(Calendar.MINUTE))
				.toString();
		String sec = new StringBuilder("0").append(cl.get(Calendar.SECOND))
				.toString();
		return getTemporaryDirectory() + "vltempfile" + hour + min + sec
				+ ".temp";
	}

	private void EraseVLTempFile()
	{
		log.debug(new StringBuilder("INIZIO EraseVLTempFile , localUrl = ").append(localUrl).toString());
		if (localUrl != null)
		{
			File fileDati = new File(localUrl);
			if (fileDati != null && fileDati.exists())
			{
				// deleteOnExit registers the path for removal at JVM exit as well, in case the
				// delete above did not succeed.
				fileDati.delete();
				fileDati.deleteOnExit();
				log.debug(new StringBuilder("EraseVLTempFile (").append(localUrl).append(") ").toString());
			}
			fileDati = null;
		}
	}

	private boolean createGestoreFilePlayer()
	{
		URL myUrl = null;
		urlStr = dataStore.getReplayFileName();
		myUrl = dataStore.getReplayfile();
		// Only the exact protocol "http" triggers a download. Any other protocol uses the URL's
		// file part directly as the name of the file to read.
		if (myUrl.getProtocol().equals("http"))
		{
			localUrl = getLocalUrl();
			log.debug(new StringBuilder("SET localUrl = ").append(localUrl).toString());
			downloadRun = new ThreadDownloadDaRemoto(urlStr, localUrl);
			downloadThread = new Thread(downloadRun, "ThreadDownloadDaRemoto");
			downloadThread.start();
		}
		else
		{
			// localUrl is still computed so that EraseVLTempFile has a path, but nothing is
			// downloaded to it.
			localUrl = getLocalUrl();
			setNomeFileTemporaneo(myUrl.getFile());
		}
		return true;
	}

	private boolean createGestoreFileLive()
	{

		if (!videoliveNew.createUIComponents())
		{
			// TERMINAZIONE PER ERORE
			videoliveNew
					.processStatus(Constants.STATUS_ERROR, Constants.ERROR_VIDEOLIVENEW_UICREATEDFAILED);
			return false;
		}
		gFlussi.createValviTra();
		return true;
	}

	/**
	 * Questo metodo e' utilizzato per accedere al server e alla chat. Viene utilizzato un canale specifico per i dati chat.
	 * Durante la fase di login viene utilizzata la variabile connectionError.
	 * @return boolean.
	 */
	public boolean login()
	{
		// Cleared first because startMotoreByType only ever sets it, to true, on failure. The
		// login-in-progress flag is not reset by this method.
		connectionError = false;
		dataStore.setLoginInCorso(true);

		startMotoreByType(Cost.CONNECTION_CHAT);

		if (connectionError)
		{
			return false;
		}
		// In LIVE this FileInfo starts blank; it is not read from a file.
		fileInfo = new FileInfo();
		chatLiveRunnable = new ThreadChatLive();
		threadChatLive = new Thread(chatLiveRunnable, "ThreadChatLive");
		threadChatLive.start();
		return true;
	}

	/**
	 * Prova a collegarsi al LIVE
	 * @param connectionType tipo di connessione: 0 (chat), 1 (audio) o 2 (video).
	 * @return boolean
	 */
	private synchronized boolean tryConnect(int connectionType)
	{
		// Synchronized because the chat, audio and video threads can reconnect at the same time,
		// and this method writes the shared stream fields and serverRes.
		String connectionTypeStr = null;
		switch (connectionType)
		{
		case Cost.CONNECTION_CHAT:
			connectionTypeStr = "?com=chat";
			break;
		case Cost.CONNECTION_AUDIO:
			connectionTypeStr = "?com=audio";
			break;
		case Cost.CONNECTION_VIDEO:
			connectionTypeStr = "?com=video";
			break;
		}
		// costruzione url per VideoLive wrapper
		String urlString = new StringBuilder("http://").append(dataStore.getHost())
				.append("/cgi-bin/videolive/vlwrapper").append(connectionTypeStr)
				.append(dataStore.getUserPwdTicketParam()).append("&baseport=")
				.append(dataStore.getBasePort())
				.append(dataStore.getParIdConfEIdTrasm())
				.append("&clienttype=j").toString();
		boolean attemptFailed = false;
		// The hash parameter is added only when DataStore holds one.
		if (dataStore.getHash() != null)
		{
			urlString += new StringBuilder("&hash=").append(dataStore.getHash())
					.toString();
		}
		InputStream is;
		URL url = null;
		try
		{
			url = new URL(urlString);
		}
		catch (MalformedURLException mue)
		{
			mue.printStackTrace();
			return false;
		}
		is = null;
		try
		{
			switch (connectionType)
			{

			case Cost.CONNECTION_CHAT:
				chatStream = url.openStream();
				is = chatStream;
				break;
			case Cost.CONNECTION_AUDIO:
				audioStream = url.openStream();
				is = audioStream;
				break;
			case Cost.CONNECTION_VIDEO:
				videoStream = url.openStream();
				is = videoStream;
				break;
			}
		}
		catch (Exception e)
		{
			// A failure to open is marked as a server error; a later "RES=OK" clears the mark.
			dataStore.setErroreServer(true);
			e.printStackTrace();
			return false;
		}
		// lettura dello header con
		// l'esito del collegamento e la versione architetturale
		PacketHeader packetHeader = null;
		// The server answers with one packet: a header, then a body of getNBytes() bytes. The
		// connection counts only if the body contains "RES=OK". Any other answer closes the stream
		// and returns false.
		if (!attemptFailed)
		{
			packetHeader = PacketUtil.readPacketHeader(is);
			if (packetHeader == null
					|| packetHeader.getNBytes() == 0
					&& packetHeader.getType() == null
					&& packetHeader.getBytesTestata() == null)
			{
				attemptFailed = true;
				dataStore.setErroreServer(true);
			}
		}
		// verifica dell'esito della connessione
		byte[] byteLetti = null;
		if (!attemptFailed)
		{
			byteLetti = PacketUtil.readPacket(is, packetHeader.getNBytes());
			if (byteLetti == null)
			{
				attemptFailed = true;
			}
		}
		if (!attemptFailed)
		{
			serverRes = new String(byteLetti);
			// se l'esito e' negativo registro l'errore
			if (getServerRes().indexOf("RES=OK") == -1)
			{
				attemptFailed = true;
				log.error(new StringBuilder("(URL=").append(url.getProtocol()).append("://")
						.append(url.getAuthority()).append(url.getPath())
						.append(connectionTypeStr).append(") ").append(serverRes).toString());
				if (getServerRes().indexOf("Errore in fase di autenticazione") > 0)
				{
					log.error("Attenzione: Errore di Autenticazione");
					// With this flag set, startMotoreByType gives up instead of retrying.
					dataStore.setErroreAuth(true);
				}
			}
			else
			{
				dataStore.setErroreServer(false);
				if (connectionType == Cost.CONNECTION_CHAT)
				{
					// Only a successful chat connection marks the user as authenticated.
					dataStore.setAutenticato(true);
				}
			}
		}
		if (attemptFailed)
		{
			try
			{
				is.close();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
			return false;
		}
		return true;
	}

	/**
	 * Metodo che si occupa di gestire la riconessione del LIVE. Utilizzato sia per la CHAT, che l'AUDIO che  il VIDEO
	 * @param int connectionType : CHAT -> 0; AUDIO -> 1; VIDEO -> 2
	 */
	private void startMotoreByType(int connectionType)
	{

		boolean isConnected = false;
		boolean connectionDone = false;
		boolean tuttoOk = false;
		int reconnectionTries = 0;
		isConnected = tryConnect(connectionType);
		if (!isConnected && connectionType == Cost.CONNECTION_CHAT)
		{
			// in caso di errore sulla chat il login fallisce
			connectionError = true;
			return;
		}
		// Audio and video retry after a 6 s sleep each time, and give up at once on an
		// authentication error, an ended transmission or a logout. With RECONNECTIONTRIES_LIVE = 3
		// there is the first attempt plus up to four retries, so about 24 s pass before the error
		// status is sent.
		while (!tuttoOk)
		{
			if (!isConnected)
			{
				if (dataStore.isErroreAuth())
				{
					connectionError = true;
					
					return;
				}
				if (videoliveNew.isTrasmissionEnded())
				{
					connectionError = true;
					return;
				}
				if (reconnectionTries > Constants.RECONNECTIONTRIES_LIVE || dataStore.getEseguitoLogout())
				{
					// A parte il caso dell'evento terminato, lanciare questo tipo di eccezione
					// qui dice che qualcosa non andato come dovuto.
					videoliveNew
							.processStatus(Constants.STATUS_ERROR, getErrorByTypeConn(connectionType));
					connectionError = true;

					return;
				}
				if (connectionDone)
				{
					videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, getNotificationDisconnectedByTypeConn(connectionType));
				}
				connectionDone = false;
				try
				{
					Thread.sleep(6000);
				}
				catch (InterruptedException ie)
				{
					ie.printStackTrace();
					return;
				}
				reconnectionTries++;
				isConnected = tryConnect(connectionType);
				if (!isConnected)
				{
					continue;
				}
				reconnectionTries = 0;
			}
			if (!connectionDone)
			{
				videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, getNotificationConnectedByTypeConn(connectionType));
			}
			tuttoOk = true;
		}
	}

	private int getNotificationDisconnectedByTypeConn(int connectionType)
	{
		switch (connectionType)
		{
		case Cost.CONNECTION_CHAT:
			return Constants.NOTIFICATION_CHATCONNECTION_CHATDISCONNECTED;
		case Cost.CONNECTION_AUDIO:
			return Constants.NOTIFICATION_AUDIOCONNECTION_AUDIODISCONNECTED;
		case Cost.CONNECTION_VIDEO:
			return Constants.NOTIFICATION_VIDEOCONNECTION_VIDEODISCONNECTED;
		}
		return -1;
	}

	private int getNotificationConnectedByTypeConn(int connectionType)
	{
		switch (connectionType)
		{
		case Cost.CONNECTION_CHAT:
			return Constants.NOTIFICATION_CHATCONNECTION_CHATCONNECTED;
		case Cost.CONNECTION_AUDIO:
			return Constants.NOTIFICATION_AUDIOCONNECTION_AUDIOCONNECTED;
		case Cost.CONNECTION_VIDEO:
			return Constants.NOTIFICATION_VIDEOCONNECTION_VIDEOCONNECTED;
		}
		return -1;
	}

	private int getErrorByTypeConn(int connectionType)
	{
		switch (connectionType)
		{
		case Cost.CONNECTION_CHAT:
			return Constants.ERROR_CHATCONNECTION_CONNECTIONFAILED;
		case Cost.CONNECTION_AUDIO:
			return Constants.ERROR_AUDIOCONNECTION_CONNECTIONFAILED;
		case Cost.CONNECTION_VIDEO:
			return Constants.ERROR_VIDEOCONNECTION_CONNECTIONFAILED;
		}
		return -1;
	}

	/**
	 * Questo metodo effettua la distruzione di tutti i threads in uso da questa classe.
	 * In particolare termina i threads di decodifica dei dati, i threads di scrittura dei dati
	 * e il thread di ottenimento del file di eventuale caricamento in caso di replayer remoto.
	 * 
	 */
	public void destroyAll()
	{
		stopThread(); // termina i threads indice e dati
		gFlussi.stopThreads(); // termino i threads di scrittura video e audio

		// Every join has no timeout and lasts until that thread sees endThread. The temp file is
		// erased only after the readers and the writer are done with it. The live chat, audio and
		// video threads are not joined here.
		if (downloadThread != null && downloadThread.isAlive() && downloadThread != Thread.currentThread()) // chi segnala l'errore
		{
			try
			{
				downloadThread.join();
			}
			catch (InterruptedException e)
			{
			}
		}
		downloadThread = null;

		// A thread joining itself waits forever, so the join is skipped when ThreadIndice is the
		// caller.
		if (threadIndice != null && threadIndice.isAlive() && threadIndice != Thread.currentThread())
		{
			try
			{
				threadIndice.join();
			}
			catch (InterruptedException e)
			{
			}
		}
		threadIndice = null;

		if (threadDati != null && threadDati.isAlive())
		{
			try
			{
				threadDati.join();
			}
			catch (InterruptedException e)
			{
			}
		}
		threadDati = null;
		EraseVLTempFile();
	}

	/**
	 * Avvia i threads Indice e Dati in fase di PLAYER
	 * 
	 */
	public void startPlayerThreads()
	{
		// Threads dell'indice
		indiceRunnable = new ThreadIndice();
		threadIndice = new Thread(indiceRunnable, "ThreadIndice");
		threadIndice.start();

		// Thread dei dati
		datiRunnable = new ThreadDati();
		threadDati = new Thread(datiRunnable, "ThreadDati");
		threadDati.start();
	}

	/**
	 * Avvia i threads per la trasmissione AUDIO del LIVE della Chat.
	 * 
	 */
	public void startLiveAudio()
	{
		startMotoreByType(Cost.CONNECTION_AUDIO);
		audioLiveRunnable = new ThreadAudioLive();
		threadAudioLive = new Thread(audioLiveRunnable, "ThreadAudioLive");
		threadAudioLive.start();
	}

	/**
	 * Avvia i threads per la trasmissione VIDEO del LIVE della Chat.
	 * 
	 */
	public void startLiveVideo()
	{
		startMotoreByType(Cost.CONNECTION_VIDEO);
		videoLiveRunnable = new ThreadVideoLive();

		threadVideoLive = new Thread(videoLiveRunnable, "ThreadVideoLive");
		threadVideoLive.start();
	}

	/**
	 * Avvia i threads per la trasmissione in LIVE della Chat.
	 * 
	 */
	public void startLiveThreads()
	{
		startLiveAudio();
		startLiveVideo();
		// Each of the two calls above blocks until its connection succeeds or gives up. The audio
		// and video threads wait until DataStore reports connected, so this value releases them.
		// It is true only when all three runnables exist and report connected.
		dataStore.setConnected(areLiveThreadsConnected());
		videoliveNew.createAndStartSynchroClock();
	}

	/**
	 * setta il valore di endThread a true
	 * @see #endThread
	 */
	public void stopThread()
	{
		endThread = true;
		// Una attesa di un decimo di secondo per
		// permettere ai threads di terminare fisicamente
		// la lettura in corso di qualsiasi tipo di dato
		Utils.faisleep(100);
	}

	/**
	 * Permette di riavviare il thread
	 * 
	 * @param conn int rappresentante il tipo di connessione (AUDIO o VIDEO)
	 */
	public void RilanciaThread(int conn)
	{

		// posso perdere l'audio ma non il video. Devo riconnettere audio e
		// video separatamente (non il canale chat).
		switch (conn)
		{
		case Cost.CONNECTION_AUDIO:

			try
			{
				// startLiveAudio reopens audioStream, which the old thread also reads through the
				// field. Its killThread check after the header read keeps it from pushing. If no
				// audio runnable exists yet, the NullPointerException is swallowed.
				audioLiveRunnable.setkillThread();
				audioLiveRunnable = null;
			}
			catch (Exception e)
			{
			}

			videoliveNew.getToolkit().beep();

			startLiveAudio();

			break;

		case Cost.CONNECTION_VIDEO:

			try
			{
				videoLiveRunnable.setkillThread();
				// Clearing the field does not close the old stream. The old thread keeps its own
				// reference and finishes its current read from it.
				videoStream = null;
			}
			catch (Exception e)
			{
			}

			videoliveNew.getToolkit().beep();
			log.debug("HO RILANCIATO IL VIDEO!");
			startLiveVideo();

			break;
		}
	}

	/**
	 * Metodo booleano che indica se e' stata richiesta la terminazione dei threads
	 * @return boolean -  se vero, e' stata richiesta la terminazione dei threads
	 */
	public boolean isEndThreadRequested()
	{
		return endThread;
	}

	/**
	 * Metodo booleano che indica se il file e' stato scaricato
	 * @return boolean -  vero se ho scaricato il file
	 */
	public boolean isFileDownloaded()
	{
		return fileDownloaded;
	}

	/**
	 * setter mediate per fileDownloaded;
	 * @see #fileDownloaded
	 */
	public void setFileDownloaded(boolean fileDownloaded)
	{
		this.fileDownloaded = fileDownloaded;
		if (videoliveNew.isPlayer() && this.fileDownloaded)
		{
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_GESTOREFILE_FILEENDDOWNLOADED);
		}
	}

	private void setNomeFileTemporaneo(String nomefiletemp)
	{
		log.debug(new StringBuilder("setNomeFileTemporaneo ").append(nomefiletemp).toString());
		this.nomeFileTemp = nomefiletemp;
		return;
	}

	private boolean isFileTempCreato()
	{
		if (getNomeFileTemp() != null)
			return true;
		else
			return false;
	}

	/**
	 * Metodo booleano che indica lo stato di preparazione delle Infos ottenute dal file
	 * @return boolean - vero se ho completato il processo di ottenimento delle infos del file attualmente in processazione.
	 * @see #infoReady
	 */
	public boolean isInfoReady()
	{
		return infoReady;
	}

	/**
	 * Ottieni l'ultimo frame in memoria relativo al file o al live. Il riferimento temporale viene utilizzato in entrambi i casi
	 * per calcolare l'offset necessario all'accesso di determinati indirizzi di memoria.
	 * @return long rappresentante il tempo all'interno del file o del live.
	 * @see #getLastTimeDownloaded()
	 * @see #ThreadIndice.getLastTimeDownloaded()
	 */
	public long getLastTimeDownloaded()
	{
		// In PLAYER this requires startPlayerThreads to have run. In LIVE it is the audio thread's
		// last packet time: -1 before the first packet, and 0 when no audio thread exists.
		if (videoliveNew.isPlayer())
		{
			return indiceRunnable.getLastTimeDownloaded();
		}
		else
			if (audioLiveRunnable != null)
			{
				return audioLiveRunnable.getLastTimeDownloaded();
			}

		return 0; // non dovrebbe succedere mai
	}

	/**
	 * Utilizzato per verificare se la procedura di download e' completa o no.
	 * @return boolean, vero o falso 
	 * @see #isFileDownloaded()
	 */
	public boolean isDownloadOperationsEnd()
	{
		if (isFileDownloaded())
		{
			return true; // operazioni di download sono finite
		}
		return false; // operazioni di download non finite
	}

	/**
	 * Utilizzato per avviare le fasi di preprocesso in modo da trovare le informazioni FileInfo dal file.
	 * Utilizza un RandomAccessFile e le procedure della classe PacketUtil per la lettura del pacchetto informativo specfico.
	 * In algoritmo di questo metodo attende la lettura di questi ultimi dati prima di procedere.
	 * 
	 * @param raf RandomAccessFile.
	 * @see #fileInfo
	 * @see PacketUtil#readFileVersion
	 * @see PacketUtil#scanInfoPacket
	 */
	private void readFileInfo(RandomAccessFile raf)
	{
		log.verbose("Reperimento dei dati dal pacchetto informativo specifico");
		boolean ok = false;
		// ciclo di attesa finche' il pacchetto informativo non e' leggibile
		while (!ok && !isEndThreadRequested())
		{
			try
			{
				// Arguments are evaluated left to right, so the pointer passed to the completion
				// check is taken after readFileVersion has read. Retries every 300 ms because the
				// file may still be downloading. A stop request ends the wait, possibly with
				// fileInfo null.
				fileInfo = PacketUtil.scanInfoPacket(raf, PacketUtil
						.readFileVersion(raf), isFileDownloadedCompleted(raf
						.getFilePointer()));
				if (fileInfo != null)
				{
					ok = true;
				}
				else
				{
					Utils.faisleep(300);
				}
			}
			catch (IOException ex)
			{
				Utils.faisleep(300);
			}
		}
	}

	/**
	 * Utilizzato per verificare se il file e' stato completamente scaricato
	 * @param lennow long rappresentante la lunghezza attualmente raggiunta dal file
	 * @return boolean, vero se lennow e' uguale a quella del file originale.
	 * @see DataStore#getLengthFile()
	 */
	public boolean isFileDownloadedCompleted(long lennow)
	{
		if (dataStore == null)
			return false;
		// Only an exact match counts as complete; without a DataStore the answer is false.
		if (lennow == dataStore.getLengthFile())
		{
			return true; // file completato
		}
		return false; // file in fase di download
	}

	/**
	 * Utilizzato per richiamare il nome del file temporaneo.
	 * Questo nome verra' utilizzato per la lettura di tutti i dati multimediali da replayer.
	 * @see #nomeFileTemp
	 * @return String avente come valore il nome del file temporaneo
	 */
	public String getNomeFileTemp()
	{
		return nomeFileTemp;
	}

	/**
	 * Richiama il riferimento all'oggetto in esecuzione per il rendering. Esso e' utilizzato per una serie di funzioni
	 * quali mandare in esecuzione il rendering, inviare i dati e fermarli.
	 * 
	 * @return il riferimento all'oggetto della classe GestoreAllFlussi
	 * @see #gFlussi
	 * @see GestoreAllFlussi
	 */
	public GestoreAllFlussi getGflussi()
	{
		return gFlussi;
	}

	/**
	 * Restituisce il riferimento all'oggetto rappresentante il tipo fileInfo. 
	 * Il tipo FileInfo e' una classe che contiene i dati ottenuti dal preprocessamento del file in fase iniziale.
	 * 
	 * @return Oggetto di tipo FileInfo
	 */
	public FileInfo getFileInfo()
	{
		return fileInfo;
	}

	/**
	 * Effettua il set della variabile di stato infoReady a vero o falso;
	 * @see #infoReady
	 * @param infoReady - booleana
	 */
	public void setInfoReady(boolean infoReady)
	{
		this.infoReady = infoReady;
		return;
	}

	/**
	 * Controlla se il flusso e' in pausa.
	 * @return boolean, vero o falso, il file e' in pausa?
	 */
	public boolean isInPausa()
	{
		return inPausa;
	}

	/**
	 * Setta la variabile booleana per controllare lo stato di pausa del file.
	 * 
	 * @param inPausa Vero o falso, il file e' in pausa?
	 * @see #isInPausa()
	 * @see #inPausa
	 */
	public void setInPausa(boolean inPausa)
	{
		this.inPausa = inPausa;
		return;
	}

	/**
	 * Metodo che avvia entrambe le tipologie di flusso per il rendering, chat e multimedia
	 * @see GestoreAllFlussi#startFlussi()
	 */
	public void startTuttiIFlussi()
	{
		videoliveNew.startAll();
		gFlussi.startFlussi();
	}

	/**
	 * Metodo che ferma entrambe le tipologie di flusso per il rendering, chat e multimedia
	 * @see GestoreAllFlussi#stopFlussi()
	 */
	public void stopTuttiIFlussi()
	{
		gFlussi.stopFlussi();
	}

	/**
	 * Richiamo l'oggetto GestoreRenderingAudio necessario per interagire
	 * @see GestoreRenderingAudio
	 * @see #getRenderingAudio()
	 * @return GestoreRenderingAudio
	 */	
	public GestoreRenderingAudio getRenderingAudio()
	{
		return gFlussi.getRenderingAudio();
	}
	
	/**
	 * Richiamo l'oggetto GestoreRenderingChat necessario per interagire
	 * @see GestoreRenderingChat
	 * @see #getRenderingChat()
	 * @return GestoreRenderingChat
	 */
	public GestoreRenderingChat getRenderingChat()
	{
		return gFlussi.getRenderingChat();
	}

	/**
	 * Richiamo l'oggetto GestoreRenderingComandi necessario per interagire
	 * @see GestoreRenderingComandi
	 * @see #getRenderingComandi()
	 * @return GestoreRenderingComandi
	 */
	public GestoreRenderingComandi getRenderingComandi()
	{
		return gFlussi.getRenderingComandi();
	}

	/**
	 * Richiamo l'oggetto GestoreRenderingMouse necessario per interagire
	 * @see GestoreRenderingMouse
	 * @see #getRenderingMouse()
	 * @return GestoreRenderingMouse
	 */
	public GestoreRenderingMouse getRenderingMouse()
	{
		return gFlussi.getRenderingMouse();
	}

	/**
	 * Richiamo l'oggetto GestoreRenderingTheora necessario per interagire
	 * @see GestoreRenderingTheora
	 * @see #getRenderingTheora()
	 * @return GestoreRenderingTheora
	 */
	public GestoreRenderingTheora getRenderingTheora()
	{
		return gFlussi.getRenderingTheora();
	}

	/**
	 * Richiamo l'oggetto GestoreRenderingVideo necessario per interagire
	 * @see GestoreRenderingVideo
	 * @see #getRenderingVideo()
	 * @return GestoreRenderingVideo
	 */
	public GestoreRenderingVideo getRenderingVideo()
	{
		return gFlussi.getRenderingVideo();
	}

	/**
	 * Richiamo la variabile serverRes
	 * @return String response
	 */
	public String getServerRes()
	{
		return serverRes;
	}

	/**
	 * Questa classe serve a scaricare dati da un file replayer di tipo remoto, ossia tramite HTTP.
	 * Provvede a scaricare il file e scriverlo in una specifica locazione su un hard disk locale.
	 */
	public class ThreadDownloadDaRemoto implements Runnable
	{
		private String url;

		private InputStream in;

		private boolean isStreamEnded = false;

		private byte[] buffer = new byte[Cost.LENBUFF_READ];
		
		private String localUrl;

		public ThreadDownloadDaRemoto(String url, String localUrl)
		{
			this.url = url;
			this.localUrl = localUrl;
		}

		public void run()
		{
			boolean primavolta;
			boolean initnomefile;
			OutputStream dataOut = null;
			File fileDati;
			URL myUrl = null;
			
			log.entry("ThreadDownloadDaRemoto");

			try
			{
				myUrl = new URL(url);
			}
			catch (Exception e)
			{
			}

			boolean ritenta = true;
			int nvolteTentato = 0;
			// Up to ten attempts, one second apart, then one last attempt below. Only that last
			// failure is reported as FILENOTFOUND. If the URL was malformed, myUrl is null and
			// every attempt throws, so it ends on the same path.
			while (ritenta && nvolteTentato < 10)
			{
				try
				{
					log.debug(new StringBuilder("Tento di Aprire ").append(url)
							.append(" con openStream").toString());
					in = myUrl.openStream();
					ritenta = false;
				}
				catch (Exception ex)
				{
					ritenta = true;
					Utils.faisleep(1000);
					nvolteTentato++;
				}
			}
			if (ritenta)
			{
				try
				{
					log.debug(new StringBuilder("RITENTO ANCORA di Aprire ").append(url)
							.append(" con openStream").toString());
					in = myUrl.openStream();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					dataStore.setNomeFileDaLeggere(url.toString());
					videoliveNew.processStatus(Constants.STATUS_ERROR, Constants.ERROR_GESTOREFILE_FILENOTFOUND);
					return;
				}
			}

			int n = 0;
			// caricamento del file remoto
			log.debug("Inizializzo NomeFileTemporaneo a vuoto");
			// Any non-null name ends ThreadIndice's wait. Its open attempts read the name again
			// each time, so they pick up localUrl once the first chunk has been written below.
			setNomeFileTemporaneo("");
			fileDati = new File(localUrl);

			log.debug(new StringBuilder("localUrl = ").append(localUrl).toString());
			if (fileDati != null)
			{
				if (fileDati.exists())
				{
					log.debug(new StringBuilder("Cancello il file ").append(localUrl)
							.append(" perch\u00e9 esiste").toString());
					fileDati.delete();
				}
			}
			try
			{
				log.debug("Creo l'Output");
				dataOut = new FileOutputStream(fileDati);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				log.debug("***************************************  INIZIO CICLO DOWNLOAD");

				primavolta = false;
				n = 0;

				initnomefile = true;
				// This loop does not end at end of stream. A read of -1 only sleeps and retries,
				// so copying continues until ThreadIndice marks the file downloaded or a stop is
				// requested. Leaving the loop for either reason still marks the file downloaded.
				while (!isEndThreadRequested() && !isFileDownloaded()
						&& !isStreamEnded)
				{
					try
					{
						n = in.read(buffer);
						if (n == -1)
						{
							Utils.faisleep(300);
							continue;
						}
						dataOut.write(buffer, 0, n);
						if (initnomefile)
						{
							setNomeFileTemporaneo(localUrl);
							initnomefile = false;
						}

					}
					catch (IOException ex)
					{
						ex.printStackTrace();
						return; // connessione interrotta: ogni lettura fallirebbe ancora
					}
				}
				log.debug("REMOTO setFileDownloaded(true)");
				setFileDownloaded(true);
			}
			catch (Exception e)
			{
				// This handler also covers failures other than reads, such as writing when the
				// output stream could not be created.
				e.printStackTrace();
				log.debug(new StringBuilder("ERRORE = ").append(e.getMessage()).toString());
				return;
			}
			finally
			{
				// Streams are closed on every exit, including the early return on a read error.
				// That path leaves fileDownloaded false.
				closeStreams(dataOut, in);
				log.exit("ThreadDownloadDaRemoto");
			}
		}

		private void closeStreams(OutputStream dataOut,
				InputStream dataIn)
		{
			log.debug("closeStreams");

			if (dataOut != null)
			{
				try
				{
					dataOut.close();
					dataOut = null;
				}
				catch (IOException ioe)
				{
					dataOut = null;
				}
			}

			if (dataIn != null)
			{
				try
				{
					dataIn.close();
					dataIn = null;
				}
				catch (IOException ioe)
				{
					dataIn = null;
				}
			}
		}
	}

	
	private String getTemporaryDirectory()
	{
		String JAVA_TMPDIR = "java.io.tmpdir";

		String tempDir = System.getProperty(JAVA_TMPDIR);
		if (tempDir == null)
		{
			return null;
		}
		tempDir = tempDir.trim();

		String SDIRSEP = System.getProperty("file.separator");

		// For example "/tmp" becomes "/tmp/"; a value already ending in the separator is kept as
		// is.
		if (!tempDir.endsWith(SDIRSEP))
		{
			tempDir = tempDir + SDIRSEP;
		}
		return ((tempDir.length() > 0) ? tempDir : null);
	}

	public long getPauseTime()
	{
		return pauseTime;
	}

	public long getFirstValidTime()
	{
		// PLAYER uses the first OTA state from time 0; LIVE uses FileInfo's own first valid time.
		// Both give -1 while there is no FileInfo.
		if (videoliveNew.isPlayer())
			return (getFileInfo() != null) ? getFileInfo()
					.getNextCommandStateTime(Constants.STATE_OTA, 0) : -1;
		else
			return (getFileInfo() != null) ? getFileInfo()
					.getFirstValidTime() : -1;
	}
	
	public long getLengthFile()
	{
		return (getFileInfo()!=null) ? getFileInfo().getLength() : -1;
	}

	public long getLastValidTime()
	{
		// The time of the first END state from time 0, or -1 without FileInfo.
		return (getFileInfo() != null) ? getFileInfo()
				.getNextCommandStateTime(Constants.STATE_END, 0) : -1;
	}

	public long getValidSeek(long seekTime)
	{
		if (getFileInfo() == null)
		{
			return -1;
		}
		long previousPauseTime = getFileInfo().getPreviousCommandStateTime(
				Constants.STATE_PAUSE, seekTime);
		long previousOnAirTime = getFileInfo().getPreviousCommandStateTime(
				Constants.STATE_OTA, seekTime);
		// Keeps seekTime if the last OTA before it is later than the last PAUSE; otherwise moves
		// it to the next OTA. For example, with the last PAUSE before 150 at 100 and the last OTA
		// at 0, a seek to 150 moves to the next OTA. The result is capped at the last valid time.
		if (previousOnAirTime > previousPauseTime)
		{
			seekTime = seekTime;
		}
		else
		{
			seekTime = getFileInfo().getNextCommandStateTime(
					Constants.STATE_OTA, seekTime);
		}
		if (seekTime == -1 || seekTime > getLastValidTime())
		{
			seekTime = getLastValidTime();
		}
		return seekTime;
	}

	/**
	 * Questa classe serve a scandire tutti gli indici riferiti al file dati.
	 */
	public class ThreadIndice implements Runnable
	{
		private long lastTimeDownloaded; // Ultimo Tempo al quale e' stato
											// fatto un Download del Flusso
											// Dati.
		private String fileVersion = null;
		private long bytesDownloaded;

		public String getFileVersion()
		{
			return fileVersion;
		}

		public void run()
		{
			long filePointer = -1;

			String fileNamedaLeggere = null;
			RandomAccessFile raf = null;

			// Any non-null temp name ends this wait; a stop request ends it too.
			while (!isFileTempCreato() && !isEndThreadRequested())
			{
				Utils.faisleep(50);
			}
			if (!isFileTempCreato()) return; // il download e' fallito e l'applet si chiude

			boolean ritenta = true;
			int nvolteTentato = 0;
			// Up to five attempts, a second apart, plus one final attempt whose failure is
			// reported as FILENOTFOUND. The name is read again each time because the download
			// thread changes it after the first chunk.
			while (ritenta && nvolteTentato < 5)
			{
				log.debug("Leggo dal RAF (T 1)");
				fileNamedaLeggere = getNomeFileTemp();
				try
				{
					log.debug(new StringBuilder("setNomeFileDaLeggere (T 2)").append(fileNamedaLeggere).toString());
					dataStore.setNomeFileDaLeggere(fileNamedaLeggere);
					String nomefileraf = Utils.getNomeFileDecodif(fileNamedaLeggere);
					log.debug("raf = RandomAccessFile (T 3)");
					raf = new RandomAccessFile(nomefileraf, "r");
					ritenta = false;
				}
				catch (Exception ex)
				{
					ritenta = true;
					Utils.faisleep(1000);
					nvolteTentato++;
				}
			}

			if (ritenta)
			{
				log.debug("Leggo dal RAF (4)");
				fileNamedaLeggere = getNomeFileTemp();
				try
				{
					log.debug(new StringBuilder("setNomeFileDaLeggere (5)").append(fileNamedaLeggere).toString());
					dataStore.setNomeFileDaLeggere(fileNamedaLeggere);
					String nomefileraf = Utils.getNomeFileDecodif(fileNamedaLeggere);
					log.debug("raf = RandomAccessFile (6)");
					raf = new RandomAccessFile(nomefileraf, "r");
				}
				catch (Exception ex)
				{
					// errore lettura file replayer
					videoliveNew.processStatus(Constants.STATUS_ERROR, Constants.ERROR_GESTOREFILE_FILENOTFOUND);

					return;
				}
			}

			// /////PREPROCESSO
			log.debug("readFileInfo (7)");
			readFileInfo(raf); // Legge i dati primari del FILE!!!
			// in questo punto le info sono disponibili
			videoliveNew.loadFileInfo(); // preprocessamento HTML
			fileVersion = getFileInfo().getVersion();
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_GESTOREFILE_FILESTARTDOWNLOADED);
			if (!videoliveNew.createUIComponents())
			{
				// TERMINAZIONE PER ERORE
				videoliveNew
						.processStatus(Constants.STATUS_ERROR, Constants.ERROR_VIDEOLIVENEW_UICREATEDFAILED);
				return;
			}
			// infoReady is set only after createValviTra, because it releases ThreadDati, which
			// starts pushing into gFlussi at once.
			gFlussi.createValviTra();
			setInfoReady(true);
			// in questo punto i puntatori a gestori sono disponibili
			// /////PREPROCESSO

			while (!isEndThreadRequested())
			{
				try
				{
					// The pointer is taken before the header is read, so each index entry points
					// at the start of its packet's header. getDatiByPointerAndType seeks to
					// exactly such a position.
					filePointer = raf.getFilePointer();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}

				PacketHeader packetHeader = PacketUtil.readPacketHeader(raf,
						isFileDownloaded());

				if (packetHeader == null)
				{
					log.debug("USCITA stopThread() packetHeader = null");
					stopThread(); // esco sempre
					break;
				}
				// controllo per connessione LIVE non immediata
				if (packetHeader.getTime() == -1
						&& packetHeader.getNBytes() == 0)
				{
					Utils.faisleep(300);
					continue;
				}
				// controllo per codifica LIVE in pausa
				if (packetHeader.getTime() == -2)
				{
					continue;
				}

				byte[] packetData = PacketUtil.readPacket(raf, packetHeader
						.getNBytes(), isFileDownloaded());
				if (packetData == null)
				{
					// i dati in ingresso non esistono piu'
					log.error("ThreadIndice: packetData == null");
					stopThread(); // esco sempre
					break;
				}
				if (packetData.length == 0)
				{
					if (isFileDownloaded()) // non ho piu' nulla da dare alla
											// thread
					{
						log.error("ThreadIndice: nTentativi > Constants.N_TENTATIVI_MAX");
						stopThread(); // esco sempre
						break;
					}
					// video replayer in lettura
					Utils.faisleep(300);
					// Rewinds over the header just read, so the whole packet is read again once
					// more of the file is on disk.
					Utils.riposizionati(raf, -(packetHeader.getBytesTestata().length));
					continue;
				}
				// Checked again after the read, so nothing is indexed once a stop is requested.
				if (isEndThreadRequested())
				{
					continue;
				}

				getGflussi().aggiungiIndice(packetHeader, filePointer,
						packetData);

				lastTimeDownloaded = packetHeader.getTime();
				if (dataStore.isDebug())
				{
					videoliveNew.debug_LastTimeDownld(lastTimeDownloaded);
				}

				// Counts the header and body bytes of each indexed packet; a 20-byte header with a
				// 1000-byte body adds 1020. The file counts as complete when the sum equals
				// FileInfo's length. Setting fileDownloaded also ends the download loop in
				// ThreadDownloadDaRemoto.
				bytesDownloaded += packetHeader.getBytesTestata().length
						+ packetData.length;
				if (bytesDownloaded == getLengthFile() // caso file in
															// formato isolabs
						|| packetHeader.getTime() == getLastValidTime() // caso
																		// file
																		// in
																		// formato
																		// NetSwitch
						|| !videoliveNew.isPlayer()) // fine download file
														// prima ancora di
														// aver raggiunto
														// lastvalidtime
														// dell'infoFile
														// (non e' ancora
														// disponibile)
				{
					log.debug("setFileDownloaded(true)");
					setFileDownloaded(true);
				}
				Utils.faisleep(2);
			}
			if (raf != null)
			{
				try
				{
					raf.close();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
			log.debug("ThreadIndice - aggiungiIndice terminata");
		}

		public long getLastTimeDownloaded()
		{
			return lastTimeDownloaded;
		}
	}

	/**
	 * Imposta la posizione del file pointer
	 * @param position del Pointer del File 
	 */
	public void setFilePointerPosition(long position)
	{
		// Needs ThreadDati to be started and its file open. position must be the start of a packet
		// header.
		datiRunnable.setFilePointerPosition(position);
	}

	/**
	 * Questa classe serve a scandire tutti i dati riferiti al file
	 * dati.
	 */
	public class ThreadDati implements Runnable
	{
		private String fileVersion = null;
		private RandomAccessFile raf = null;

		public String getFileVersion()
		{
			return fileVersion;
		}

		public void run()
		{
			String fileNamedaLeggere = null;
			// Waits for ThreadIndice to set infoReady; if a stop comes first, the thread returns
			// without reading.
			while (!isInfoReady() && !isEndThreadRequested())
			{
				Utils.faisleep(50);
			}
			if (!isInfoReady()) return; // la lettura delle informazioni e' fallita e l'applet si chiude

			fileNamedaLeggere = getNomeFileTemp();
			try
			{
				raf = new RandomAccessFile(Utils.getNomeFileDecodif(fileNamedaLeggere), "r");

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			fileVersion = getFileInfo().getVersion();

			try
			{
				// Skips the file header (its own length, a packet header and RAF_SKIP_INIZIALE) to
				// reach the first data packet. getDatiByPointerAndType uses the same offset.
				raf.skipBytes(getFileInfo().getHeader().getNBytes()
						+ Cost.LEN_PACKETHEADER + Cost.RAF_SKIP_INIZIALE);
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}

			while (!isEndThreadRequested())
			{
				// While paused nothing is read, so the file position stays where playback stopped.
				if (isInPausa())
				{
					Utils.faisleep(300);
					continue;
				}
				PacketHeader packetHeader = PacketUtil.readPacketHeader(raf,
						isFileDownloaded());
				if (packetHeader == null)
				{
					log.debug("USCITA stopThread() packetHeader = null");
					stopThread(); // esco sempre
					break;
				}

				// controllo per connessione LIVE non immediata
				if (packetHeader.getTime() == -1
						&& packetHeader.getNBytes() == 0)
				{
					Utils.faisleep(300);
					if (dataStore.isDebug())
					{
						videoliveNew.debug_LastTimePacket(-1, 1, -1, -1, true);
					}
					continue;
				}

				// controllo per codifica LIVE in pausa
				if (packetHeader.getTime() == -2)
				{
					continue;
				}

				byte[] packetData = PacketUtil.readPacket(raf, packetHeader
						.getNBytes(), isFileDownloaded());
				if (packetData == null)
				{
					// i dati in ingresso non esistono piu'
					log.error("ThreadDati: packetData == null");
					stopThread(); // esco sempre
					break;
				}

				// Unlike in ThreadIndice, an empty body never ends this loop, even after the
				// download; it waits for more data.
				if (packetData.length == 0)
				{
					// video replayer in lettura
					Utils.faisleep(300);
					Utils.riposizionati(raf, -(packetHeader.getBytesTestata().length));
					continue;
				}
				getGflussi().pushData(packetHeader, packetData);
				Utils.faisleep(2);
			}

			if (raf != null)
			{
				try
				{
					raf.close();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
			// On exit the rendering flows are stopped too, since no more data will arrive.
			stopTuttiIFlussi();
		}

		public void setFilePointerPosition(long position)
		{
			try
			{
				raf.seek(position);
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Determina se tutti i thread del LIVE sono connessi.
	 * @return boolean, vero se CHAT, AUDIO e VIDEO sono connessi
	 * @see ThreadChatLive.isConnected()
	 */
	public boolean areLiveThreadsConnected()
	{
		// Each runnable starts with connected = true, so it counts as connected from creation
		// until a failed read.
		if (chatLiveRunnable != null && audioLiveRunnable != null
				&& videoLiveRunnable != null)
		{
			if (chatLiveRunnable.isConnected()
					&& audioLiveRunnable.isConnected()
					&& videoLiveRunnable.isConnected())
			{
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Classe interna che gestisce il thread della CHAT
	 */
	public class ThreadChatLive implements Runnable
	{

		/**
		 * Starts as connected because login() has already opened chatStream. It reconnects up to
		 * N_TENTATIVI_MAX times, 6 s apart; after that, or after a logout, the thread ends.
		 */
		boolean connected = true;
		int maxTentativi = 0;

		public void run()
		{
			while (!endThread)
			{

				if (!connected)
				{
					while (!connected && maxTentativi < Constants.N_TENTATIVI_MAX
							&& !dataStore.getEseguitoLogout())
					{
						if (log.isDebug())
							log
									.debug("TRYCONNECT: CHAT (tento di collegarmi alla CHAT");
						connected = tryConnect(Cost.CONNECTION_CHAT);
						if (!connected)
						{
							Utils.faisleep(6000);
						}
						maxTentativi++;
					}
					if (!connected)
					{
						log.debug(new StringBuilder("STATO ATT =")
								.append(Utils.getStateStr(dataStore.getConferenceState())).toString());
						break;
					}
				}

				// packetHeader equivalente a DataPacketHeader
				if (dataStore.isDebug())
				{
					log.debug("ThreadChatLive - Lettura header pacchetto CHAT");
				}
				PacketHeader chatPacketHeader = PacketUtil
						.readPacketHeader(chatStream);

				if (chatPacketHeader == null
						|| chatPacketHeader.getNBytes() == 0
						&& chatPacketHeader.getType() == null)
				{
					// Once the conference has ended, a failed read no longer triggers a
					// reconnection.
					if (dataStore.getConferenceState() != Constants.STATE_END)
					{
						Utils.faisleep(6000);
						connected = false;
						maxTentativi = 0;
					}
					continue;
				}
				byte[] byteLetti = PacketUtil.readPacket(chatStream,
						chatPacketHeader.getNBytes());
				// Arrival is recorded for every packet read, including "*F" packets, which are not
				// pushed.
				dataStore.setArrivoDatiFlusso(Cost.CONNECTION_CHAT);
				// Gestione chiusura evento via chat:
				if (chatPacketHeader.getType().equals("*F"))
				{
					continue;
				}
				if (log.isDebug())
					log
							.debug(new StringBuilder("PUSHDATA - Tempo ultimo pacchetto LIVE CHAT: [")
									.append(
											chatPacketHeader.getTime()).append("] tipo pacchetto: ")
									.append(new String(byteLetti)).toString());

				dataStore.setLastTimePacketPushed(dataStore
						.getLastTimePacketPushed(), Cost.CONNECTION_CHAT);
				gFlussi.pushData(chatPacketHeader, byteLetti);

			}
		}

		public boolean isConnected()
		{
			return connected;
		}

	}

	/**
	 * Reads audio packets from audioStream and pushes them to gFlussi. RilanciaThread can replace
	 * it at runtime.
	 */
	public class ThreadAudioLive implements Runnable
	{

		boolean connected = true;
		int maxTentativi = 0;
		long lastTimeDownloaded = -1; // Ultimo Tempo al quale e' stato fatto un
										// Download del Flusso Dati.
		private boolean killThread = false;

		public void run()
		{

			while (!endThread && !killThread)
			{

				if (!connected)
				{
					while (!connected && maxTentativi < Constants.N_TENTATIVI_MAX
							&& !dataStore.getEseguitoLogout())
					{
						if (log.isDebug())
							log
									.debug("TRYCONNECT: AUDIO (tento di collegarmi all'Audio");
						connected = tryConnect(Cost.CONNECTION_AUDIO);
						if (!connected)
						{
							Utils.faisleep(6000);
						}
						maxTentativi++;
					}
					if (!connected)
						break;
				}

				// Reading starts only when DataStore reports connected, as set in
				// startLiveThreads.
				while (!dataStore.isConnected() && !endThread)
				{
					if (dataStore.isDebug())
					{
						log
								.debug(new StringBuilder("ThreadAudioLive - In attesa --> isConnected=")
										.append(dataStore.isConnected()).append(" statoConf=").append(
												dataStore.getConferenceState()).toString());
					}
					Utils.faisleep(50);
				}

				// packetHeader equivalente a AMDataPacketHeader
				if (dataStore.isDebug())
				{
					log
							.debug("ThreadAudioLive - Lettura header pacchetto AUDIO");
				}
				PacketHeader audioPacketHeader = PacketUtil
						.readPacketHeader(audioStream);

				// Interruzione del thread per Avvenuto reset dello stream audio
				if (killThread)
				{
					continue;
				}

				if (audioPacketHeader == null
						|| audioPacketHeader.getNBytes() == 0
						&& audioPacketHeader.getType() == null)
				{
					Utils.faisleep(6000);
					connected = false;
					maxTentativi = 0;
					continue;
				}
				byte[] byteLetti = PacketUtil.readPacket(audioStream,
						audioPacketHeader.getNBytes());
				dataStore.setArrivoDatiFlusso(Cost.CONNECTION_AUDIO);
				// Gestione chiusura evento via chat:
				if (audioPacketHeader.getType().equals("*F"))
				{
					continue;
				}
				// controllo per interruzione del flussso durante la codifica
				// delle slides
				if (dataStore.isConfInWait())
				{
					continue;
				}

				// This is the value getLastTimeDownloaded returns in LIVE.
				lastTimeDownloaded = audioPacketHeader.getTime();
				if (dataStore.isDebug())
				{
					log
							.debug(new StringBuilder("PUSHDATA - Tempo ultimo pacchetto LIVE AUDIO: [")
									.append(audioPacketHeader.getTime()).append("] tipo pacchetto: ")
									.append(audioPacketHeader.getType()).toString());
				}
				audioPacketHeader.setTime(lastTimeDownloaded);

				dataStore.setLastTimePacketPushed(lastTimeDownloaded, Cost.CONNECTION_AUDIO);
				gFlussi.pushData(audioPacketHeader, byteLetti);
			}
			// end while
			if (log.isDebug())
				log.debug("END ThreadAudioLive");
		}

		/**
		 * Setta killTrhead a vero. Chiudendo il Thread
		 * 
		 * @see #killThread
		 */
		public void setkillThread()
		{
			killThread = true;
		}

		/**
		 * Ottieni l'ultimo frame in memoria relativo al live. Il riferimento
		 * temporale viene utilizzato in entrambi i casi per calcolare l'offset
		 * necessario all'accesso di determinati indirizzi di memoria.
		 * 
		 * @return long rappresentante il tempo all'interno del file o del live.
		 * @see #lastTimeDownloaded
		 */
		public long getLastTimeDownloaded()
		{
			return lastTimeDownloaded;
		}

		/**
		 * Determina se il THREAD AUDIO e' connesso.
		 * @return boolean, vero se connnesso
		 * @see #connected
		 */
		public boolean isConnected()
		{
			return connected;
		}
	}

	/**
	 * Classe interna che gestisce il Thread del VIDEO
	 */
	public class ThreadVideoLive implements Runnable
	{

		boolean connected = true;
		int maxTentativi = 0;
		public boolean killThread = false;

		public void run()
		{
			PacketHeader videoPacketHeader;

			while (!endThread && !killThread)
			{

				if (!connected)
				{
					while (!connected && maxTentativi < Constants.N_TENTATIVI_MAX
							&& !dataStore.getEseguitoLogout())
					{
						if (log.isDebug())
							log
									.debug("TRYCONNECT: VIDEO (tento di collegarmi al VIDEO");
						connected = tryConnect(Cost.CONNECTION_VIDEO);
						if (!connected)
						{
							Utils.faisleep(6000);
						}
						maxTentativi++;

					}
					if (!connected)
						break;

				}

				while (!dataStore.isConnected() && !endThread)
				{
					Utils.faisleep(50);
				}

				InputStream stream = videoStream; // un riavvio del video ne apre un altro: il corpo si legge da questo
				videoPacketHeader = PacketUtil.readPacketHeader(stream);
				if (videoPacketHeader != null && dataStore.isDebug())
				{
					log
							.debug(new StringBuilder("ThreadVideoLive - Lettura header pacchetto VIDEO: lung=")
									.append(videoPacketHeader.getNBytes()).toString());
				}
				if (videoPacketHeader == null
						|| videoPacketHeader.getNBytes() == 0
						&& videoPacketHeader.getType() == null)
				{
					Utils.faisleep(6000);
					connected = false;
					maxTentativi = 0;
					continue;
				}

				// Lettura in attesa, a volte il flusso potrebbe essere stato
				// riattivato.
				byte[] byteLetti = PacketUtil.readPacket(stream,
						videoPacketHeader.getNBytes());
				// Checked after the body is read, so the old stream is left at a packet boundary.
				if (killThread)
				{
					continue;
				}

				dataStore.setArrivoDatiFlusso(Cost.CONNECTION_VIDEO);

				// Gestione chiusura evento via chat:
				if (videoPacketHeader.getType().equals("*F"))
				{
					continue;
				}
				// controllo per interruzione del flussso durante la codifica
				// delle slides
				if (dataStore.isConfInWait())
				{
					continue;
				}
				// push dei dati video

				if (log.isDebug())
					log
							.debug(new StringBuilder("PUSHDATA - Tempo ultimo pacchetto LIVE VIDEO: [")
									.append(videoPacketHeader.getTime()).append("] tipo pacchetto: ")
									.append(videoPacketHeader.getType()).toString());
				dataStore.setLastTimePacketPushed(videoPacketHeader.getTime(),
						Cost.CONNECTION_VIDEO);
				gFlussi.pushData(videoPacketHeader, byteLetti);

			}
			if (log.isDebug())
				log.debug("END ThreadVideoLive");
		}

		public boolean isConnected()
		{
			return connected;
		}

		/**
		 * setta killThread a a vero per la chiusura del thread
		 * @see #killThread
		 */
		public void setkillThread()
		{
			killThread = true;
		}
	}

	public void stopAllConnectionsStream()
	{
		endThread = true; // prima di chiudere: i thread che perdono la connessione non ritentano
		try
		{
			if (audioStream != null) audioStream.close();
			if (videoStream != null) videoStream.close();
			if (chatStream != null) chatStream.close();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
}
