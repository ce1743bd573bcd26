/*
 * Executes binary global-command packets. processCommand reads a little-endian command type and,
 * for non-generic types, an AVI id, then either hands the rest of the packet to the matching
 * TheoraParser or decodes a generic command. With soloinit true (renderDataInit), only message-box
 * packets have an effect: they build the InteractiveMsgBox list, and the end notification is still
 * sent. With soloinit false (renderData), the visible actions run, and each box is found again by
 * its packet time. Message boxes carry zlib-compressed XML; while a box or report is shown, the
 * calling thread polls every 300 ms until the box ends or the file thread is asked to end.
 */
package valviTra;

import domande.InteractiveMsgBox;
import domande.ReportMsgBox;

import java.util.Arrays;
import java.util.Vector;

import com.jcraft.jzlib.ZStream;

import org.grlea.log.SimpleLogger;

import theora.TheoraParser;

import utilita.Utils;

import videolive.Constants;
import videolive.VideoliveNew;

import selsalia.DataStore;
import selsalia.PacketHeader;
import selsalia.PacketUtil;

public class GestoreRenderingComandi extends GestoreRendering {

    private static final SimpleLogger log = new SimpleLogger(GestoreRenderingComandi.class);
    /**
     * Boxes created in the init pass, in arrival order. They are looked up by packet time during
     * playback, turned into the answer parameters and handed to the report.
     */
    private Vector<InteractiveMsgBox> interactiveBoxes = null;

    /**
     * Box for the message showMessage is handling; it is overwritten on every message-box packet.
     */
    private InteractiveMsgBox iMsgBox = null;

    public GestoreRenderingComandi(DataStore dataStore, VideoliveNew videoliveNew) {
        super(Constants.C_TYPE_GLOBALCOMMANDCONN, dataStore, videoliveNew);
        init();
    }

    public void init() {
    		// Called by the constructor; calling it again discards every box collected so far.
    		interactiveBoxes = new Vector<InteractiveMsgBox>();
    } 
	
	public void processCommand(long timepack, byte[] dataPacket, boolean soloinit)
/* processo le varie istruzioni di comando*/
{
    log.entry("processCommand");
    TheoraParser tp=null;
    int cmdType=0;
    int indexDataPacket=0;
    byte[] twoBytes = new byte[2];
    byte[] fourBytes = new byte[4];
    
   	// The type is the first two bytes, read little-endian, so the bytes 0x05 0x00 give 5.
   	// indexDataPacket tracks the read position so that each handler receives the offset of its own
   	// payload.
   	System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
   	cmdType = PacketUtil.twoBytesToInt_LE(twoBytes);
   	indexDataPacket += 2;

   	// Stays -1 for generic commands, which carry no AVI id; other types read two more bytes for
   	// it.
   	int miIdAvi =  -1;
   	// i comandi generici non hanno l'id dell'avi
   	if (cmdType != Constants.GLOBALCOMMAND_TYPE_GENERIC_COMMAND) {

   		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
   		miIdAvi = PacketUtil.twoBytesToInt_LE(twoBytes);
   		indexDataPacket += 2;
   	}
   	
    log.verbose("cmdType = "+cmdType);
    switch (cmdType) {
        case Constants.GLOBALCOMMAND_TYPE_NONE:
            return;

        case Constants.GLOBALCOMMAND_TYPE_THEORA_SHOWHIDE:       
       
            // Theora commands act only in playback. When no parser exists for the id, show/hide
            // and decorator do nothing, while move/size logs an error.
            if (!soloinit) {
                log.debug("GLOBALCOMMAND_TYPE_THEORA_SHOWHIDE --> miIdAvi="+miIdAvi);
                // ricerco il parser per l' aviosin
                tp = videoliveNew.getTheoraParser(miIdAvi);
                if (tp != null) {
                    tp.theoraVideoShowHide(dataPacket, indexDataPacket);
                }
            }
            break;
        case Constants.GLOBALCOMMAND_TYPE_THEORA_MOVESIZE:      
            
            if (!soloinit) {
                log.verbose("GLOBALCOMMAND_TYPE_THEORA_MOVESIZE --> miIdAvi="+miIdAvi);
		// ricerco il parser per l' aviosin
                tp = videoliveNew.getTheoraParser(miIdAvi);
                if (tp != null) {
                    tp.theoraVideoMoveSize(dataPacket, indexDataPacket);
                    // Called after theoraVideoMoveSize, so it works on the position and size just
                    // applied.
                    tp.initTheoraParserDimensions();
                } else {
                    //ERRORE
                    log.error("VIDEO NON INIZIALIZZATO!");
                }
            }
            
            break;
        case Constants.GLOBALCOMMAND_TYPE_THEORA_DECORATOR:
            if (!soloinit) {
                log.debug("GLOBALCOMMAND_TYPE_THEORA_DECORATOR --> miIdAvi="+miIdAvi);
                tp = videoliveNew.getTheoraParser(miIdAvi);
                if (tp != null) {
                    tp.theoraVideoDecorator(dataPacket, indexDataPacket);
                }
            }
            break;
        case Constants.GLOBALCOMMAND_TYPE_GENERIC_COMMAND:
            
            // Generic payload after the type: a 2-byte command, then 4-byte wParam, lParam and
            // duration, then 4 skipped bytes, all little-endian. A message box's own data
            // therefore starts at byte 20 of the packet (2+2+4+4+4+4).
            System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
            int miCommand = PacketUtil.twoBytesToInt_LE(twoBytes);
            indexDataPacket += 2;

            System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
            int miWParam = PacketUtil.fourBytesToInt_LE(fourBytes);
            indexDataPacket += 4;
                
            System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
            int miLParam = PacketUtil.fourBytesToInt_LE(fourBytes);
            indexDataPacket += 4;

            System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
            int miDuration = PacketUtil.fourBytesToInt_LE(fourBytes);
            indexDataPacket += 4;

            indexDataPacket += 4; // salto 4 byte

			// i comandi arrivano comunque al riavvio
            if(!soloinit) {
            		// se falsapartenza or inizio return
            		if (videoliveNew.isAttivatoFalsaPartenzaOrInizio(false)) return;
            }
            
            // In playback the method has already returned when
            // isAttivatoFalsaPartenzaOrInizio(false) is true. The init pass skips that check, so
            // message boxes are still collected.
            switch (miCommand) {
                
                case Constants.C_VLC_GENERIC_SHOWHIDE_GUI:
                		/* show/hide gui */	
                    if  (!soloinit) showHideGUI(miWParam, miDuration);
                    break;
                case Constants.C_VLC_GENERIC_CLOSE:
                	/* close all */
                    if  (!soloinit) closeAll();
                    break;
                case Constants.C_VLC_GENERIC_SHOWHIDE_MOUSE:
                		/* hide mouse */
                    if (!soloinit) showHideMouse(miWParam);
                    break;
                case Constants.C_VLC_GENERIC_MESSAGEBOX:
                		log.entry("C_VLC_GENERIC_MESSAGEBOX");		
                		/* messagebox */
                    if (!soloinit) {
                    	/* blocco lo slide x i messagebox */
                    	videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_GESTORERENDERINGCOMANDI_SHOWMESSAGE_START);
                    	// The block flag is set only in playback and is cleared after showMessage
                    	// returns, which can be much later because showMessage waits for the user.
                    	videoliveNew.getDataStore().setBloccato(true);
                    }
                    
                    // Called in both passes. The END notification below is sent in both passes,
                    // while the START notification above is sent only in playback.
                    showMessage(timepack, indexDataPacket, dataPacket, soloinit);
 
                    if (!soloinit) {
                    	videoliveNew.getDataStore().setBloccato(false);
                    }
                    /* sblocco lo slide */
                    videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_GESTORERENDERINGCOMANDI_SHOWMESSAGE_END);
                    log.exit("C_VLC_GENERIC_MESSAGEBOX");		
                    break;
                default:
                    break;
            }
            break;
        default:
            return;
    }
    log.exit("processCommand");
}

	/* show/hide gui */	
	private void showHideGUI(int direction, long duration)
	{
		videoliveNew.getDesktopPanel().showHideGUI(direction, duration);
	}
		
	/*  hide mouse */
	private void showHideMouse(int direction)
	{
		videoliveNew.getDesktopPanel().showHideMouse(direction);
	}
	
	/*  close all */
	private void closeAll()
	{
		videoliveNew.destroy();
	}
	

	private boolean showMessage(long timepack, int indexData, byte[] data, boolean soloinit)
	{
		// The payload holds a 4-byte little-endian uncompressed length, then the compressed bytes
		// up to the end of the packet.
		byte[] fourBytes = new byte[4];
		System.arraycopy(data, indexData, fourBytes, 0, 4);
            int len = PacketUtil.fourBytesToInt_LE(fourBytes);
            indexData += 4;
            // A negative length rejects the message before anything is decompressed.
            if (len < 0) {
            		return false;
            }
    
            int nBytes = (data.length - indexData);
            byte[] msgByte = new byte[nBytes];
            System.arraycopy(data, indexData, msgByte, 0, nBytes);
    
            // The buffer starts at the smaller of len and the compressed size, then doubles as it
            // fills, to at least 64 and never past len. For example, with len 1000 and 120 input
            // bytes it grows 120, 240, 480, 960, 1000.
            byte[] dest = new byte[Math.min(len, nBytes)];
            ZStream zStream = new ZStream();
            zStream.next_in       = msgByte;
            zStream.next_in_index = 0;
            zStream.next_out      = dest;
            zStream.next_out_index = 0;

            int err = zStream.inflateInit();
            if(checkError(err))
            {
                while ((zStream.total_out < len) && (zStream.total_in < nBytes))
                {
                    if (zStream.next_out_index >= dest.length) {
                            dest = Arrays.copyOf(dest, (int) Math.min((long) len, Math.max(dest.length * 2L, 64L)));
                            zStream.next_out = dest;
                    }
                    // One byte of input and output room per call, so the loop conditions stop
                    // exactly at the declared length or at the end of the input.
                    zStream.avail_out = 1; // len
                    zStream.avail_in = 1;  // nBytes
                    err = zStream.inflate(0); // no flush
                    // 1 is Z_STREAM_END. Any other non-zero code prints the stream message and
                    // stops, and the bytes produced so far are still used.
                    if(err == 1) // fine dello stream
                            break;
                    if(!checkError(err))
                    {
                    		// l' errore viene loggato
                            System.err.println(zStream.msg.toUpperCase());
                            break;
                    }
                }
            } else {
            		return false;
            }
                
            // Only the bytes actually written become text, decoded with the platform default
            // charset.
            int outLen = zStream.next_out_index;
            zStream.inflateEnd();
            zStream = null;
           
            
            String message = new String(dest, 0, outLen);
            
            // TIPO is read from the XML text, with 0 given as the default to strToIntConDefault.
            int tipo = Utils.strToIntConDefault(Utils.estraiValoreTag(message, "<TIPO>", "</TIPO>"), 0);
        
            // gli xml del tipo 0x05 non creano un messagebox e passano direttamente al report
            if (tipo != 0x05) {
            		boolean rispondi = false;
            		// The init pass creates and stores a box tied to this packet time. Playback
            		// reuses the init box with the same time and asks the question only if that
            		// box exists and is not yet answered; with no matching box, the method returns
            		// false.
            		if (soloinit) {
            			iMsgBox = new InteractiveMsgBox(timepack, message, videoliveNew);
            			interactiveBoxes.add(iMsgBox);
            		} else {
            			iMsgBox = getiMsgBoxByTimePack(timepack);
            			if (iMsgBox == null || iMsgBox.isHaRisposto()) {
            				rispondi = false; // <- ha gia' risposto
            			} else {
            				rispondi = true; // <- vuol dire che deve ancora rispondere
            			}
            					
            		}
            		
            		if (iMsgBox == null) return false;
            		
            		if (rispondi) {
            			// Index 0 puts the box on top of the content pane's other children; the
            			// loop then holds this thread until the box reports it has ended.
            			videoliveNew.getContentPane().add(iMsgBox, 0);
            			iMsgBox.mostraDomanda();
            			iMsgBox.setVisible(true);
            			while (!iMsgBox.isEnded()) {	/*lock x cmd msg box */	
            				// When the player is closing, this returns false without running the
            				// response commands, removing the box or sending answers.
            				if (videoliveNew.getGestoreFile().isEndThreadRequested()) return false; // player in chiusura: nessuna risposta
            				Utils.faisleep(300);
            			}	
	                
            			// The right or wrong handler runs before ONCLOSE; after that the box is
            			// removed from the pane and the window repainted.
            			if (iMsgBox.isCorretta()) {
            				iMsgBox.ExecuteCmd("ONRIGHTRESPONSE");
            			} else {
            				iMsgBox.ExecuteCmd("ONBADRESPONSE");
            			}
     	            
            			/* chiudo il messagebox e lo tolgo dal panel */
            			iMsgBox.ExecuteCmd("ONCLOSE");

            			videoliveNew.getContentPane().remove(iMsgBox);

            			videoliveNew.repaint();

            			/* aggiorno la richiesta di risposta */
            			String requestString = videoliveNew.getDataStore().getAnswerpage() + "?" +
                              				"idlog=" + dataStore.getIdLog() + "&" +
                              				getParamRisposte() + "&" +
                              				"utente=" + videoliveNew.getDataStore().getUtente();
            			// The request is the answer page, then idlog, the parameters of every
            			// collected box and utente, for example
            			// page?idlog=7&opzione[3]=12&utente=u1.
            			videoliveNew.prepareAnswerQuestion(requestString);
            		}
            		
            		// The report follows only when the box's EseguiReport value is exactly 1;
            		// otherwise the method returns true here.
            		if (iMsgBox.getEseguiReport() != 1) 
            			return true; // <- se no non devo eseguire il report
            }

            // Reached in playback for type 0x05 messages and for boxes that ask for a report. The
            // report receives every collected box, and sendAnswerQuestion runs after it is added
            // but before it is shown.
            if (!soloinit) {
            		/* mostro i risultati */
            		ReportMsgBox reportRisposte = new ReportMsgBox(interactiveBoxes, videoliveNew);
                	videoliveNew.getContentPane().add(reportRisposte, 0);
               	// The wait loop below breaks out, rather than returning, when the file thread is
               	// asked to end, so the report is still removed from the pane.
               	videoliveNew.sendAnswerQuestion();  // <--- invio le risposte!!
                	reportRisposte.setVisible(true);
                	while (!reportRisposte.isEnded()) {	/*lock x cmd msg box */	
                		if (videoliveNew.getGestoreFile().isEndThreadRequested()) break; // player in chiusura
               		Utils.faisleep(300);
                	}	
                	videoliveNew.getContentPane().remove(reportRisposte);
            } 
            return true;	
	}
	
	private InteractiveMsgBox getiMsgBoxByTimePack(long timepack) 
	{
		// Linear search in arrival order; the first box with this time wins, and null is returned
		// when none matches.
		for (int i = 0; i < interactiveBoxes.size(); i++) {
			InteractiveMsgBox iMsgBox = interactiveBoxes.get(i);
			if (iMsgBox.getTimePack() == timepack) return iMsgBox; 
		}
		return null;
	}
	
	
	private String getParamRisposte()
	{
		// Joins one parameter per box with '&'. Tipo 2 gives testo[id]=value and every other tipo
		// gives opzione[id]=value; with no boxes the result is "".
		String s = "";
		for (int i = 0; i < interactiveBoxes.size(); i++) {

			InteractiveMsgBox iMsgBox = interactiveBoxes.get(i);
			if (i > 0) s += "&";
			/* testuale */
			if (iMsgBox.getTipo() == 2)
				s += "testo[" + Utils.intToStr(iMsgBox.getIdDomanda()) + "]=" + iMsgBox.getIdByRisposta(iMsgBox.getRisposta());
			else
				s += "opzione[" + Utils.intToStr(iMsgBox.getIdDomanda()) + "]=" + iMsgBox.getIdByRisposta(iMsgBox.getRisposta());
		}
		return s; 
	}
	
	private boolean checkError(int err) {
		// True only for 0, which is Z_OK in zlib.
		if (err != 0)
			return false;
		else 
			return true;
	}

	@Override
	public boolean renderData(PacketHeader ph, byte[] data) {
		// The header time is the key that matches init-pass boxes to playback; the result is
		// always true.
		processCommand(ph.getTime(), data, false);
	   return true;
	}
    
	@Override
	public boolean renderDataInit(PacketHeader ph, byte[] data) {
		processCommand(ph.getTime(), data, true);
	   return true;
	}

}
