package valviTra;

import mouse.MouseGlobalData;

import org.grlea.log.SimpleLogger;

import videolive.Constants;
import videolive.VideoliveNew;

import selsalia.DataStore;
import selsalia.PacketHeader;
import selsalia.PacketUtil;

public class GestoreRenderingMouse extends GestoreRendering {
	private static final SimpleLogger log = new SimpleLogger(GestoreRenderingMouse.class);

	// parti del pacchetto 'mouse'
	private MouseGlobalData mgd = null;

	public GestoreRenderingMouse(DataStore dataStore,VideoliveNew videoliveNew) {
		// subclass mouse
		super(Constants.C_TYPE_MOUSECONN,dataStore,videoliveNew);
	}

	public MouseGlobalData getMouseGlobalData(){
		return mgd;
	}
	
	// 
	// i pacchetti di dati si suddividono in 3 parti
	// (char) COMMANDO
	// (char) FLAGS
	// Resto DATI (lunghezza variabile dovuta al fatto che sono presenti o meno certi blocchi)
	// 
	private void processMsg(byte[] data) {
		// index is the read offset into data. Blocks are optional but are always read in this
		// fixed order (position, buttons, flags, cursor), so reordering the checks shifts every
		// later offset.
		int index = 0;
		byte[] twoBytes = new byte[2];
		byte[] fourBytes = new byte[4];
		int nByteData = 0;

		// Byte 0 - comando
		int mouseUpdateType = 0;

		try{
			// A new object replaces the previous one before parsing, so a truncated packet leaves
			// mgd partly filled and skips the notification below.
			mgd = new MouseGlobalData();
			
			// Masking keeps the byte in the 0..255 range instead of a negative int.
			mouseUpdateType = data[index] & 0xFF;
			index++;

			// BYTE 1 - flags
			int packet_info = data[index] & 0xFF;
			index++;

			// posizione presente
			if ((packet_info & Constants.MOUSEINFO_POSITION) != 0){
				
				// Mouse X [word]
				System.arraycopy(data,index, twoBytes,0,2);
				// Two bytes are read big-endian, for example 0x01 0x2C gives 300.
				mgd.setX(PacketUtil.twoBytesToInt_BE(twoBytes));
				log.debug("MOUSE_X="+mgd.getX()); // debugutil
				index += 2;

				// Mouse Y [word]
				System.arraycopy(data,index, twoBytes,0,2);
				mgd.setY(PacketUtil.twoBytesToInt_BE(twoBytes));
				log.debug("MOUSE_Y="+mgd.getY()); // debugutil
				index += 2;
			}

			// pulsante presente
			if ((packet_info & Constants.MOUSEINFO_BUTTONS) != 0){

				// Mouse button id [byte]
				mgd.setButtonId(data[index] & 0xFF);
				index++;

				// Mouse button status [byte]
				mgd.setButtonStatus(data[index] & 0xFF);
				index++;
			}

			// flags presenti
			if ((packet_info & Constants.MOUSEINFO_FLAGS) != 0){
            	// Mouse flags [dword]
            	System.arraycopy(data,index, fourBytes,0,4);
            	mgd.setFlags(PacketUtil.fourBytesToInt_BE(fourBytes));
            	index += 4;
			}

			// dati del cursore presenti
			if ((packet_info & Constants.MOUSEINFO_CURSOR) != 0){

				// Mouse cursor width [word]
				System.arraycopy(data,index, twoBytes,0,2);
				mgd.setCursorWidth(PacketUtil.twoBytesToInt_BE(twoBytes));
				index += 2;

				// Mouse cursor height [word]
				System.arraycopy(data,index, twoBytes,0,2);
				mgd.setCursorHeight(PacketUtil.twoBytesToInt_BE(twoBytes));
				index += 2;

				// Mouse hotspot x [word]
				System.arraycopy(data,index, twoBytes,0,2);
				mgd.setHotspotX(PacketUtil.twoBytesToInt_BE(twoBytes));
				index += 2;

				// Mouse hotspot y [word]
				System.arraycopy(data,index, twoBytes,0,2);
				mgd.setHotspotY(PacketUtil.twoBytesToInt_BE(twoBytes));
				index += 2;

				// Mouse buffer length [dword]
				System.arraycopy(data,index, fourBytes,0,4);
				// The length comes from the packet itself. A negative or out-of-range value
				// throws, and the packet is dropped.
				nByteData = PacketUtil.fourBytesToInt_BE(fourBytes);
				index += 4;
				byte[] mouseData = new byte[nByteData];
				System.arraycopy(data,index, mouseData,0,nByteData);
				mgd.setMouseData(mouseData);
				index += nByteData;
			}
			mgd.setWaitTime(System.currentTimeMillis());
			// e' appena arrivato un pacchetto di informazioni sul mouse, devo settare il flag,
			// in a questo modo il mouse non verra' cancellato
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_MOUSEENGINE_MOUSEUPDATEREQUEST);
		}catch(Exception e){
			// pacchetto non leggibile: lo buttiamo
		}
	}

	@Override
	public boolean renderData(PacketHeader ph, byte[] data) {
		processMsg(data);
		// Returns true even when the packet was unreadable.
		return true;
	}
}
