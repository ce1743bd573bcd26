package valviTra;

import pelnobex.RecordVideoData;

import videolive.Constants;
import videolive.VideoliveNew;

import selsalia.DataStore;
import selsalia.PacketHeader;

import welladex.ConnParams;

/**
 * Il render per i frammenti video trasmessi dal server.
 */
public class GestoreRenderingVideo extends GestoreRendering{
	// oggetto che gestisce i messaggi video ed il loro disegno sul DesktopPanel
	GestoreCConn videoConn = null;

	public GestoreRenderingVideo(DataStore dataStore, VideoliveNew videoliveNew) {
		super(Constants.C_TYPE_VIDEOCONN, dataStore, videoliveNew);
		
		try{
			// If creation fails, the error is only printed and videoConn stays null.
			videoConn = new GestoreCConn(dataStore, videoliveNew.getDesktopPanel());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public boolean renderData(PacketHeader ph, byte[] data) {
		RecordVideoData rvd = new RecordVideoData(ph, data);
		// lo stream zlib di ZRLE/ZYWRLE riparte da ogni keyframe (anche nel seek)
		if (ph.getType().equals("VK"))
			videoConn.reader().zis.reset();
		// One packet may hold several messages. A failing message is only printed and the loop
		// continues.
		while(!rvd.endReadMessage()){
			try {
				videoConn.processMsg(rvd);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// setto il flag che il primo frame video e' stato visualizzato
		if(!dataStore.isFirstFrameVideoShown()){
			// Sent only once, because the flag is set right after and later frames skip this
			// block.
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION,Constants.NOTIFICATION_VIDEOLIVENEW_FIRSTFRAMESHOWN);
			dataStore.setFirstFrameVideoShown(true);
		}
		return true;
	}

	// restituisce l'oggetto che contiene i parametri della connessione del GestoreCConn
	// di riferimento
	public ConnParams getConnectionParameters(){
		return videoConn.getCp();
	}
}
