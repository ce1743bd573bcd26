/*
 * Plays one incoming audio stream through a Java Sound line, decoding Speex frames or Vorbis
 * packets depending on a flag held in the data store. The constructor picks a Speex mode from the
 * configured sample rate and opens a 16-bit mono line; a Vorbis init packet can reopen that line
 * at the stream's own rate. Every data packet enters through renderData, which dispatches to the
 * Speex or Vorbis path; both anchor the audio clock on the first packet after the line is
 * (re)initialised, then hand PCM to playByte. playByte drops samples when the line's queue grows,
 * waits for room and writes, while volume and mute act on the line's gain and mute controls.
 */
package valviTra;

import java.io.StreamCorruptedException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import org.grlea.log.SimpleLogger;
import org.xiph.speex.NbEncoder;
import org.xiph.speex.SbEncoder;
import org.xiph.speex.SpeexDecoder;

import videolive.Constants;
import videolive.VideoliveNew;

import selsalia.ConnectionMonitor;
import selsalia.DataStore;
import selsalia.PacketHeader;
import selsalia.PacketUtil;

import vorbis.VorbisParser;

public class GestoreRenderingAudio extends GestoreRendering {
	private static final SimpleLogger log = new SimpleLogger(GestoreRenderingAudio.class);

	
	/**
	 * Numeric codes for the three Speex modes; speexInit uses the same values 0, 1 and 2 when it
	 * selects a mode.
	 */
	public static final int NARROW_BAND = 0;
	public static final int WIDE_BAND = 1;
	public static final int ULTRAWIDE_BAND = 2;
	private SpeexDecoder mSpeex;
	private SourceDataLine sourceDataLine;
	private FloatControl gainControl=null;
	private BooleanControl muteControl=null;
	private float volume=0;
	/**
	 * Starts from the data store and is rewritten by speexInit to 8000, 16000 or 32000, and later
	 * by the first Vorbis parser; the line's format and buffer size are derived from it.
	 */
	private int sampleRate = -1;
	private int audioQuality=-1;
	  /**
	   * Bits in one Speex frame for the current mode and quality; speexProcess divides a packet's
	   * bit count by it to know how many frames to decode.
	   */
	  private int mPacketSizeInBits = -1;
	  /**
	   * Byte cursor shared by processInitVorbis and renderDataVorbis; each entry point resets it
	   * before walking a packet's header fields.
	   */
	  private int indexDataPacket=0;
	 
	  /**
	   * Set once the line is open; until then getTimerVeroAudio returns -3 instead of a clock
	   * value.
	   */
	  private boolean puoiPartire=false;
	  /**
	   * Holds the last positive linear volume passed to setVolume, which setNoVoice restores on
	   * unmute.
	   */
	  private float lastvolumeDB=0;
	  private ConnectionMonitor connectionMonitor=null;

	  /**
	   * False until the first packet after audioInit anchors the audio clock in the data store.
	   */
	  public boolean primavoltasettato;

	/**
	 * One parser per Vorbis stream id, searched in insertion order.
	 */
	private Vector<VorbisParser> vorbisParsers=null;
	
	  /**
	   * Subtracted from the first packet's time when the audio clock is anchored.
	   */
	  private long offsetAudio;



	/**
	 * Sample rate and quality must be read before init, because speexInit derives the frame size
	 * from them and audioInit opens the line at the rate speexInit settles on.
	 */
	public GestoreRenderingAudio(DataStore dataStore,VideoliveNew videoliveNew){
		
		super(Constants.C_TYPE_AUDIOCONN,dataStore,videoliveNew);
		
	

		log.entry("GestoreRenderingAudio");
		this.sampleRate = dataStore.getAudioSampleRate();
	    this.audioQuality=dataStore.getAudioQuality();
	    log.exit("GestoreRenderingAudio");
	    vorbisParsers=new Vector<VorbisParser>();
	    init();
	    
	}
	  public boolean startConnectionMonitor(ConnectionMonitor stats){
		// Only the first monitor is kept; a second call returns false and leaves the existing one
		// in place.
		if (this.connectionMonitor!=null) 	return false;
		  this.connectionMonitor=stats;
		  return true;
	  }
	  public boolean stopConnectionMonitor(){
		  // Returns true only when a monitor is attached.
		  if (this.connectionMonitor==null) return false;
		  
		return true;  
	  }

	private void init(){
	    log.entry("init");
	    // Speex setup runs first because it rewrites sampleRate, which audioInit uses for the line
	    // format.
	    speexInit();
	    audioInit(true);
	    log.exit("init");
	}
	
	private byte[] speexProcess(byte[] in){

	    	  // Frames in the packet are total bits over bits per frame, rounded down: 76 bytes
	    	  // are 608 bits, so with 300-bit frames two frames are decoded.
	    	  int nframes = ((in.length << 3) / mPacketSizeInBits);
		    try {
		    	// The first call loads the packet's bits and decodes one frame; each later call
		    	// decodes the next frame from the same loaded bits, adding to the decoder's
		    	// output.
		    	mSpeex.processData(in, 0, in.length);
			    for (int i = 1; i < nframes; i++)
			    	mSpeex.processData(false);
		    }
		    catch (StreamCorruptedException sce)
		    {
		      log.error("SPEEX ERROR: " + sce.getMessage());
		      sce.printStackTrace();
		      // A corrupt stream yields null, which renderDataSpeex turns into a false result.
		      return null;
		    }
		    byte[] x=new byte[mSpeex.getProcessedDataByteSize()];
		    mSpeex.getProcessedData(x,0);
		    return x;
		    
	}

	private void speexInit(){
	// Any rate other than 8000 or 32000 falls back to wideband, and the switch below rewrites
	// sampleRate to match the mode, so a configured 22050 becomes 16000.
	int mode = 0;
	switch (sampleRate)
	{
	case 8000:
		mode = 0;
		break;
	case 16000:
		mode = 1;
		break;
	case 32000:
		mode = 2;
		break;
	default:
		mode = 1;
	}

	switch (mode)
	{
	case 0:
		sampleRate = 8000;
		
		// audioQuality must be a valid index into the quality map, which selects the frame size in
		// bits.
		mPacketSizeInBits =
			NbEncoder.NB_FRAME_SIZE[NbEncoder.NB_QUALITY_MAP[audioQuality]];
	
		break;
	case 1:
		sampleRate = 16000;
		// Wideband frames carry a narrowband layer plus a high-band layer, so their sizes add.
		mPacketSizeInBits =
			SbEncoder.NB_FRAME_SIZE[SbEncoder.NB_QUALITY_MAP[audioQuality]];
		mPacketSizeInBits +=
			SbEncoder.SB_FRAME_SIZE[SbEncoder.WB_QUALITY_MAP[audioQuality]];
		break;
	case 2:
		sampleRate = 32000;
		mPacketSizeInBits =
			SbEncoder.NB_FRAME_SIZE[SbEncoder.NB_QUALITY_MAP[audioQuality]];
		// Ultra-wideband adds a further layer on top of the wideband sum.
		mPacketSizeInBits +=
			SbEncoder.SB_FRAME_SIZE[SbEncoder.WB_QUALITY_MAP[audioQuality]];
		mPacketSizeInBits +=
			SbEncoder.SB_FRAME_SIZE[SbEncoder.UWB_QUALITY_MAP[audioQuality]];
		break;

	default:
	}

	mSpeex = new SpeexDecoder();
	// Mono decoder for the chosen mode and rate, with the decoder's enhancement switched on by the
	// last argument.
	mSpeex.init(mode, sampleRate, 1, true);

	}

	/**
	 * Stops the line, discards queued audio and closes it; only when annulla is true is the
	 * reference dropped, so audioInit obtains a fresh line instead of reopening this one.
	 */
	private void resetSourceDataLine(boolean annulla)
{
		if (sourceDataLine!=null){
	      sourceDataLine.stop();
	      sourceDataLine.flush();
	      
	      sourceDataLine.close();
	      if (annulla)
	    	  sourceDataLine=null;
		}

}

	public boolean audioInit(boolean annulla){
    	log.entry("audioInit");
    	
    	if (sourceDataLine!=null) resetSourceDataLine(annulla);

	    AudioFormat audioFormat = getAudioFormat();
	    DataLine.Info dataLineInfo = new DataLine.Info(SourceDataLine.class, audioFormat);

  	  	try {
  	  		// Reuses the closed line when resetSourceDataLine kept it, otherwise asks the audio
  	  		// system for one that supports the format.
  	  		if (sourceDataLine==null) sourceDataLine =
	          (SourceDataLine) AudioSystem.getLine(dataLineInfo);
  	  		// Buffer size in bytes is sampleRate/8*2*6: at 16000 Hz that is 24000 bytes, three
  	  		// quarters of a second of 16-bit mono audio at 32000 bytes per second.
  	  		sourceDataLine.open(audioFormat, (sampleRate / 8 * 2 * 6));
  	  	}
	    catch (final Exception ex)
	    {
	      ex.printStackTrace();
	      // On failure the line is not started and puoiPartire keeps its earlier value.
	      return false;
	    }
	    sourceDataLine.start();
        muteControl=(BooleanControl)sourceDataLine.getControl(BooleanControl.Type.MUTE);
	    gainControl=(FloatControl)sourceDataLine.getControl(FloatControl.Type.MASTER_GAIN);
	    // Clears the audio clock offset and, with primavoltasettato reset below, makes the next
	    // rendered packet anchor the clock again.
	    dataStore.setOffsetClockAudio(0,false,false);
	    setPuoiPartire(true);
	    setPrimavoltasettato(false);
	    log.exit("audioInit");
	    return true;  
	  }

	  private AudioFormat getAudioFormat()
	  {
		    // 16-bit signed, mono, little-endian PCM at the current sampleRate.
		    AudioFormat audioFormat =
		        new AudioFormat(sampleRate, 16, 1, true, false);
		    return audioFormat;
	  }

	  //Converte byte array in integer
	  public int byteArrayToInt(byte[] b, int offset)
	  {
	    // Big-endian: b[offset] is the top byte, so 00 00 01 02 gives 258. Masking with 0xFF stops
	    // sign extension, and because the shifted bytes never overlap, adding equals OR.
	    int value = 0;
	    for (int i = 0; i < 4; i++)
	    {
	      int shift = (4 - 1 - i) * 8;
	      value +=
	          (b[i + offset] & 0x000000FF) << shift;
	    }
	    return value;
	  }

	  public void setNoSound(boolean status){
		  log.debug("AUDIOCTRL NOSOUND = "+status);
		  // muteControl is assigned in audioInit, so this needs the line to have been opened
		  // first.
		  muteControl.setValue(status);
		  // setNoVoice applies the same mute state again and also zeroes or restores the volume.
		  setNoVoice(status);
		  
	  }
	  public void setNoVoice(boolean status){
		  log.debug("AUDIOCTRL NOVOICE = "+status);
		  
		  muteControl.setValue(status);
		  // Unmuting restores lastvolumeDB, the last positive volume given to setVolume.
		  if (status)
			  setVolume(0);
		  else setVolume(lastvolumeDB);

		  
	  }
	  
	  public void setVolume( float valore){
		  log.debug("AUDIOCTRL SETVOLUME = "+valore);
		  float aaa=valore;  
		  // Zero has no logarithm, so it is replaced by 0.0001, which maps to -80 dB.
		  if (valore==0) aaa=0.0001f;
		   // Linear to decibels as 20·log10: 1.0 gives 0 dB and 0.5 about -6 dB. Java Sound's
		   // setValue throws IllegalArgumentException if the result lies outside the gain
		   // control's range.
		   float dB = (float) (Math.log(aaa)/Math.log(10.0)*20.0); 	
		  // Without a gain control the call changes nothing, and neither volume nor lastvolumeDB
		  // is updated.
		  if (gainControl==null) return;
		  gainControl.setValue(dB);
		// Zero is not remembered, so a later unmute returns to the previous audible level.
		if (valore>0) this.lastvolumeDB=valore;
		this.volume=valore;
		log.debug("lastvolumeDB = "+this.lastvolumeDB+" dB="+dB);
		  
	  }

	  public float getVolume(){
		  return this.volume;
	  }
	  
	  public long getTimerVeroAudio(boolean conritardo){
		  
		  if (this.puoiPartire==true) {
			  // Playback position in milliseconds plus the offset stored when the clock was
			  // anchored: 1500 ms played with an offset of 10000 gives 11500.
			  long clockaggiornato=(this.getMSPosition()+ dataStore.getOffsetClockAudio());
			  if (conritardo)
				  clockaggiornato+=dataStore.getRitardoaggiungere();
			  
			  return clockaggiornato;
		  }
		  else return -3;
	  }

	public boolean isPuoiPartire() {
		return puoiPartire;
	}

	public void setPuoiPartire(boolean puoiPartire) {
		this.puoiPartire = puoiPartire;
	}
	
	public long getMSPosition(){
		  if (this.sourceDataLine!=null){
			  // The line reports microseconds of audio played since it was opened; dividing by
			  // 1000 gives milliseconds.
			  return this.sourceDataLine.getMicrosecondPosition()/1000;

		  }
		  else return 0;
	}
	

	public boolean renderDataInit(PacketHeader ph, byte[] data){
		log.entry("INGRESSO: renderDataInit VORBIS");
	    // From here on renderData sends every packet down the Vorbis path.
	    dataStore.setAudioVorbis(true);
	  	// processInitVorbis walks from this cursor, so it must start at zero.
	  	indexDataPacket=0;
	  	try {
	  	
			processInitVorbis(ph,data);
		    log.exit("USCITA: renderDataInit VORBIS");
	  	
		} catch (Exception ex) {
	  		// Any exception from header parsing is logged and reported as false.
	  		log.error("ERRORE: renderDataInit VORBIS");
			return false;
		}

		return true;
	}
	
	public boolean renderData(PacketHeader ph, byte[] data){
		
		if (dataStore.isAudioVorbis()==false)
			return renderDataSpeex(ph,data);
		else return renderDataVorbis(ph,data);

	}

  	public synchronized void processInitVorbis(PacketHeader ph, byte[] data) throws Exception{
  	
	    byte[] twoBytes = new byte[2];
	    
	    // Offsets assume the cursor was zero on entry, as renderDataInit sets it; the stream id is
	    // a little-endian 16-bit value at offset 2.
	    indexDataPacket += 2;
	    
	    System.arraycopy(data, indexDataPacket, twoBytes, 0, 2); // streamid

	    int miIdAudio=PacketUtil.twoBytesToInt_LE(twoBytes);
	   log.debug("Vorbis ID="+miIdAudio);
	   
	    // Skips 2+2+17 bytes, so header parsing starts at offset 23.
	    indexDataPacket += 2;
	    indexDataPacket += 2;
	    indexDataPacket += 17;
	    
	    // A known stream passes its header data to its parser with true; a new stream gets a fresh
	    // parser that is called with false.
	    if (getVorbisParser(miIdAudio)!=null){
	    	  
	  	    getVorbisParser(miIdAudio).parseExtraHeaderPacket(data,indexDataPacket,true);
	    }
	    else
	    {
	    	VorbisParser vorbisParser=new VorbisParser(videoliveNew);
	    	vorbisParser.setVorbisId(miIdAudio);
	    	vorbisParser.parseExtraHeaderPacket(data,indexDataPacket,false);
		    // Only the first stream sets the line's rate: the line is closed, dropped and reopened
		    // at the parser's rate, which also resets the clock anchor.
		    if (vorbisParsers.size()==0){
		    	this.sampleRate=vorbisParser.getSampleRate();
				audioInit(true);

		    }
		    // The parser is registered after the line is reopened, so later streams play at the
		    // first stream's rate.
		    setVorbisParser(vorbisParser);
		    log.debug("CREO VORBISPARSER VAIII!");
	    }
	    
	}

  	/**
  	 * Linear search returning the first parser with a matching id, or null when there is none.
  	 */
  	public VorbisParser getVorbisParser(int vorbisId){
  		if (vorbisParsers==null) return null;
  		if (vorbisParsers.size()==0) return null;
  		
  		for (int i=0;i<vorbisParsers.size();i++){
  			VorbisParser vp=vorbisParsers.get(i);
  			if (vp.getVorbisId()==vorbisId) return vp;
  		}
  		return null;
  	}

  	public void setVorbisParser(VorbisParser vorbisParser){
  		 
  		// No duplicate check; a second parser with an existing id is never found, since lookup
  		// stops at the first match.
  		vorbisParsers.add(vorbisParser);
  	}
	public boolean renderDataVorbis(PacketHeader ph, byte[] data){
		
	
	    // Data packets are parsed from offset 0, whatever earlier header parsing left in the
	    // cursor.
	    indexDataPacket = 0;
	    
	    long myTime = ph.getTime();

	
	    // stream id
	    byte[] twoBytes = new byte[2];
	    System.arraycopy(data, indexDataPacket, twoBytes, 0, 2); 
	
	    int miIdAudio=PacketUtil.twoBytesToInt_LE(twoBytes);
	    // One end-of-sequence byte and five sequence-number bytes follow the id, so frame data
	    // starts at offset 8.
	    indexDataPacket += 2;
	    // end of sequence
	    indexDataPacket++;
	    // sequence number 
	    indexDataPacket += 5;
	    try {
	    	
		    // The parser gets the frame start and the byte count from the packet header and
		    // returns decoded PCM.
		    if (getVorbisParser(miIdAudio)!=null)
		    data=getVorbisParser(miIdAudio).parseFramePacket(data,indexDataPacket,ph.getNBytes());
		    else return true; // no parser for this stream: nothing to play
		    
	    	// An empty result is a flush request: queued audio is discarded and the packet counts
	    	// as handled.
	    	if (data.length==0){
	    		log.debug("FLUSH AUDIO");
	    		if(sourceDataLine!=null)
	    		sourceDataLine.flush();
	    		return true;
	    	}

	        // A first packet at time 5000 with offsetAudio 200 anchors the clock offset at 4800.
	        if (!this.isPrimavoltasettato()) {
	        		dataStore.setOffsetClockAudio(myTime-this.offsetAudio,true,false);
		        	this.setPrimavoltasettato(true);
	        }

	    
	    	if (data==null) return false;
	    	// Records this packet's time as the last one played before it is written.
	    	dataStore.setLastPacketPlayed(ph.getTime());

	        return playByte(data,myTime);
		} catch (Exception ex) {
	  		log.error("renderDataVorbis: "+ex.getMessage());
			return false;
		}

	}
	
	public boolean renderDataSpeex(PacketHeader ph, byte[] data){
			long myTime = ph.getTime();

		    if (log.isDebug()) log.debug("AUDIO: ph.getTime()="+myTime);
		    
		    // An empty payload is a flush request, as on the Vorbis path.
		    if (data.length==0){
		    	log.debug("FLUSH AUDIO");
		    	if(sourceDataLine!=null)
		    	sourceDataLine.flush();
		    	return true;
		    }
	    
	        if (!this.isPrimavoltasettato()) {
	        		dataStore.setOffsetClockAudio(myTime-this.offsetAudio,true,false);
		        	this.setPrimavoltasettato(true);
	        }

		     
	        // Strips the 8-byte frame header; a frame with another tag or too short a length comes
	        // back empty.
	        data = readFrameCompatta(data);
	        
			byte[] pcm = speexProcess(data);
			if (pcm==null) return false;
			dataStore.setLastPacketPlayed(ph.getTime());
		    return playByte(pcm,myTime);

	}
	
	private boolean playByte(byte[] data, long myTime){
	    int secondsInBuffer;
	    // Reports the packet time and PCM length to the player before any samples are dropped.
	    videoliveNew.gestioneDiffAudioPacket(myTime, data.length);
		// Queued bytes divided by 2*(sampleRate/8), so the unit is one eighth of a second of
		// audio: at 16000 Hz, 8000 queued bytes give 2.
		secondsInBuffer = (sourceDataLine.getBufferSize() - sourceDataLine.available()) / (2 * (sampleRate / 8));
	    if (connectionMonitor!=null){
	    	 
	    	connectionMonitor.setSourceDataLineBufferTail(secondsInBuffer);
	    }
	    // Only outside player mode are samples dropped to drain a growing queue.
	    if (!videoliveNew.isPlayer()) {
		    data = processAudioData(data, secondsInBuffer);
	    } 
	    
	    try
		{
		    long disp=sourceDataLine.available();
		    
		    // wait until the line has room for the whole buffer
	    	for (; data.length> disp;)	{
		    	// An interrupted sleep leaves through the catch below, which reports the packet as
		    	// not played.
		    	Thread.sleep(30);
	    		disp = sourceDataLine.available();
	    	}

		    // Once available covers the whole buffer, write can take it all without waiting.
		    sourceDataLine.write(data, 0, data.length);
		    if (log.isDebug()) log.debug("Secondi suonati: "+this.getMSPosition());
		}
	    
		catch (final Exception ex)
		{
			return false;
		}
		return true;
	}
	
	public void close(){
		// Flushes and closes without clearing the reference.
		if (this.sourceDataLine!=null){
			sourceDataLine.flush();
			sourceDataLine.close();
		}
	}


	private byte[] processAudioData(byte[] audioData, int delaySeconds) {
		
		int cutIndex;
		byte[] temp;
		// Below two units of queued audio nothing is dropped.
		if (delaySeconds < 2)	return audioData;
		
		int nSamples = audioData.length / 2;
		// cutIndex grows with the backlog, so the drop rate rises from one in 20 samples at delay
		// 2 to one in 2 at delay 20.
		cutIndex = delaySeconds < 21 ? delaySeconds - 1 : 20;
		// Samples to drop, rounded up: 1000 samples at delay 2 give cutIndex 1 and
		// ceil(1000/20)=50, leaving 950.
		int nSamplesToCut = ((nSamples % (21 - cutIndex)==0) ? (nSamples / (21 - cutIndex)) : (nSamples / (21 - cutIndex) + 1));
		temp = new byte[(nSamples - nSamplesToCut) * 2];

		// drop one sample out of every (21 - cutIndex)
		for (int i = 0; i < temp.length/2; i++)
		{
			// Output sample i comes from source sample i + i/(20-cutIndex); at delay 2 that is i +
			// i/19, so source 0..18 are copied, 19 is skipped and output 19 takes source 20.
			temp[2 * i] = audioData[2 * i + 2 * (i / (20 - cutIndex))];
			temp[2 * i + 1] = audioData[2 * i + 1 + 2 * (i / (20 - cutIndex))];

		}
		if (connectionMonitor != null)
			connectionMonitor.increaseNumberSourceDataLineBytesCut(nSamplesToCut * 2);


		return temp;
	}




	
	 public byte[]  readFrameCompatta(byte[] data) {
    	 
    	 
		    byte[] lenbuf = new byte[2];
		    byte[] header = new byte[2];
		    byte[] packTime= new byte[4];
		    byte[] unico = new byte[8];


		    int index=0;
		    // Input shorter than the 8-byte header gives an empty frame.
		    if (data == null || data.length < unico.length) {
		      return new byte[0];
		    }
		    // Read the 8-byte frame header
		    unico=ensureRead(data,unico.length,index);
		    index+=unico.length;
		    // Bytes 0-1 hold the length, 2-3 the tag and 4-7 the packet time.
		    lenbuf[0] = unico[0];
		    lenbuf[1] = unico[1];
		    header[0] = unico[2];
		    header[1] = unico[3];
		    packTime[0] = unico[4];
		    packTime[1] = unico[5];
		    packTime[2] = unico[6];
		    packTime[3] = unico[7];
		    // Get data length
		    int len = ((int) lenbuf[1] < 0 ? 256 + (int) lenbuf[1] : (int) lenbuf[1]) << 8;
		    len += (int) lenbuf[0] < 0 ? 256 + (int) lenbuf[0] : (int) lenbuf[0];

			    // Inbuf empty?
			    if (len <=header.length) {
			
			      // A length that covers at most the tag leaves no payload.
			      byte[] junk = new byte[len];
			      junk=ensureRead(data, junk.length,index);
			      index+=junk.length;
			      return new byte[0];
			    }

			    
			    // Remove header length
			    len -= header.length;

			    // Unexpected tag: skip the frame
			    if (header[0] != 65) {
			      byte[] junk = new byte[len];
			      junk=ensureRead(data, junk.length,index);
				  index+=junk.length;

			      return new byte[0];
			    }
			    // Remove packet time length
			    len -= packTime.length;
			    // The payload follows the header at offset 8, and its length is the header length
			    // minus tag and time, so a length of 50 yields 44 bytes; if fewer bytes remain,
			    // ensureRead returns an empty array.
			    byte[] dataout=ensureRead(data,len,index);

			    return dataout;
  }
  
	private byte[] ensureRead(byte[] data,int len,int index){
 		// Any range outside data returns an empty array instead of throwing; comparing len with
 		// data.length - index avoids the int overflow of index + len.
 		if (len < 0 || index < 0 || index > data.length || len > data.length - index) {
 			return new byte[0];
 		}
 		// Returns a new array holding a copy of the requested range.
 		byte[] app=new byte[len];
 		System.arraycopy(data,index, app, 0, len);
 		
 		return app;
 	}

	public boolean isPrimavoltasettato() {
		return primavoltasettato;
	}
	

	public void setPrimavoltasettato(boolean primavoltasettato) {
		this.primavoltasettato = primavoltasettato;
	}
	
	/**
	 * Takes effect at the next clock anchoring, the first packet after audioInit.
	 */
	public void setOffsetAudio(long sync){
		this.offsetAudio=sync;
	}
	public long getOffsetAudio(){
		return this.offsetAudio;
	}
}
