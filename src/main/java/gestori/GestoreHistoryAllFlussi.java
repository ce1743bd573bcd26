/*
 * Keeps time-stamped state snapshots for video panels, mouse, mouse-visibility commands, GUI
 * visibility and audio offset, and answers seek queries with the latest snapshot at or before a
 * given time. The constructor seeds each non-video history with a default entry at time 0. Video
 * panel histories are created per panel id by initTheoraSeekVector, and saveCommandHistory drops
 * commands for ids that have no history yet. Each panel command builds a new struct from the
 * previous last entry, so every entry holds the full panel state rather than a change. Lookups
 * scan from the start and stop at the first entry later than the requested time, so they assume
 * entries were appended in non-decreasing time order.
 */
package gestori;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Vector;

import mouse.MouseGlobalData;

import org.grlea.log.SimpleLogger;

import struts.AudioSeekStruct;
import struts.GUISeekStruct;
import struts.MouseCommandSeekStruct;
import struts.MouseSeekStruct;
import struts.TheoraSeekStruct;

import videolive.Constants;

import selsalia.DataStore;
import selsalia.PacketHeader;
import selsalia.PacketUtil;

/**
 * 
 * Classe responsabile della gestione dello storico per la slide video, audio, mouse, commandMouse e gui 
 * 
 */
public class GestoreHistoryAllFlussi {

	/**
	 * Supplies the stretched video resolution used as the reference area when a move command
	 * centres or anchors a panel.
	 */
	private DataStore dataStore;
	
	private static final SimpleLogger log = new SimpleLogger(GestoreHistoryAllFlussi.class);
	
	/**
	 * Audio offset entries in append order; getOffsetAudioHistory reads the offset saved in the
	 * last entry whose seek time does not exceed the query.
	 */
	private Vector<AudioSeekStruct> offsetAudioHistory;
	
	/**
	 * One history per video panel, keyed by String.valueOf(panel id), so every lookup must convert
	 * the int id the same way to find it.
	 */
	private Hashtable<String, Vector<TheoraSeekStruct>> theoraHistory = null;
	
	private Vector<MouseSeekStruct> mouseHistory = null;
	
	private Vector<MouseCommandSeekStruct> mouseCommandHistory = null;
	
	private Vector<GUISeekStruct> guiHistory = null;	
	
	
	/**
	 * The non-video histories each get a time-0 default entry, so their lookups return a struct
	 * for any seek time of zero or more. The video map starts empty until initTheoraSeekVector
	 * runs for each panel.
	 */
	public GestoreHistoryAllFlussi (DataStore dataStore) {
		this.dataStore = dataStore;
		this.theoraHistory = new Hashtable<>();
		this.mouseHistory = new Vector<>();
		this.mouseCommandHistory = new Vector<>();
		this.guiHistory = new Vector<>();
		this.offsetAudioHistory = new Vector<>();	
		initMouseHistory();
		initMouseCommandHistory();
		initGUIHistory();
		initAudioHistory();
	}
	
	/**
	 * The initial mouse state is a default MouseGlobalData stamped at time 0.
	 */
	private void initMouseHistory(){
		this.mouseHistory = new Vector<>();
		//carico i dati iniziali del MouseGlobalData
		MouseGlobalData mgd = new MouseGlobalData();		
		MouseSeekStruct mss = new MouseSeekStruct(mgd, 0L);
		this.mouseHistory.add(mss);
	}
	
	private void initAudioHistory(){
		this.offsetAudioHistory = new Vector<>();
		//carico i dati iniziali del AudioSeekStruct		
		AudioSeekStruct ass = new AudioSeekStruct(0L, 0L);
		this.offsetAudioHistory.add(ass);
	}
	
	private void initMouseCommandHistory(){
		this.mouseCommandHistory = new Vector<>();
		//carico i dati iniziali del MouseCommandSeekStruct		
		MouseCommandSeekStruct mcss = new MouseCommandSeekStruct(1, 0L);
		this.mouseCommandHistory.add(mcss);
	}
	
	private void initGUIHistory(){
		this.guiHistory = new Vector<>();
		//carico i dati iniziali del GUISeekStruct		
		GUISeekStruct gss = new GUISeekStruct();
		// Direction 1 with zero duration at time 0, which are the same fields a
		// C_VLC_GENERIC_SHOWHIDE_GUI command sets from wParam, duration and time.
		gss.setDirection(1);
		gss.setSeekTime(0L);
		gss.setDuration(0L);
		this.guiHistory.add(gss);
	}
	
	/**
	 * Reads five little-endian 16-bit values starting 2 bytes past indexDataPacket: x, y, w, h,
	 * direction. For example, with index 10 they sit at 12, 14, 16, 18 and 20. Because
	 * Hashtable.put replaces the value, calling this again for the same id discards that panel's
	 * earlier history and leaves a single entry.
	 */
	protected void initTheoraSeekVector(byte[] dataPacket, int indexDataPacket, int theoraIdPacket, long time){
		Vector<TheoraSeekStruct> theoraSequence = new Vector<>();
		TheoraSeekStruct tss = new TheoraSeekStruct();
		byte[] twoBytes = new byte[2];
		
		indexDataPacket+=2;
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int xVideo = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2;
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int yVideo = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2;
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int wVideo = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2;
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int hVideo = PacketUtil.twoBytesToInt_LE(twoBytes);
		//TODO ridimensionare in base allo streching
		indexDataPacket+=2;
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int direction = PacketUtil.twoBytesToInt_LE(twoBytes);
		
		tss.setX(xVideo);
		tss.setY(yVideo);
		tss.setW(wVideo);
		tss.setH(hVideo);
		// A panel defined at time 0 always starts with direction 0, whatever the packet carries.
		if(time == 0)
			direction = 0;
		tss.setDirection(direction);
		tss.setSeekTime(time);
		theoraSequence.add(tss);	
		theoraHistory.put(String.valueOf(theoraIdPacket), theoraSequence);
	}
	
	
	/**
	 * The packet starts with a little-endian 16-bit command type followed by a 16-bit id. Type 0
	 * returns before the id is read. Types 1 to 3 change a video panel and append a full new state
	 * to its history. Type 4 treats the id field as a generic command code instead.
	 */
	protected void saveCommandHistory(byte[] dataPacket, long time){
		int indexDataPacket = 0;
		int miIdAvi = -1;
		byte[] twoBytes = new byte[2];
		byte[] fourBytes = new byte[4];
		
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int cmdType = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2;
		if(cmdType == 0)
			return;
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		miIdAvi = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2; 

		Vector<TheoraSeekStruct> historyTheora = null;
		TheoraSeekStruct lastStruct = null;
		
		// i comandi GUI (4) non riguardano un pannello video
		if(cmdType != 4)
		{
			// Panel commands for an id with no history are ignored without logging, because there
			// is no previous state to build on.
			historyTheora = theoraHistory.get(String.valueOf(miIdAvi));
			if(historyTheora == null)
				return;
			// The latest entry is the basis for the new one. Builders copy its unchanged
			// attributes, so histories never need to be merged when read.
			lastStruct = historyTheora.get(historyTheora.size()-1);
		}
	
		switch(cmdType)
		{			
			case 1:
			{	
				TheoraSeekStruct tempStruct = getStructShowHideHistory(dataPacket, indexDataPacket, lastStruct, time);				
				historyTheora.add(tempStruct);
			}
			break;
			case 2:
			{				
				// miIdAvi is passed only so the move/resize builder can put it in its log lines.
				TheoraSeekStruct tempStruct = getStructMovesizeHistory(dataPacket, indexDataPacket, lastStruct, time, miIdAvi);				
				historyTheora.add(tempStruct);
			}
			break;
			case 3:
			{
				TheoraSeekStruct tempStruct = getStructDecoratorHistory(dataPacket, indexDataPacket, lastStruct, time);				
				historyTheora.add(tempStruct);
			}
			break;
			// Three consecutive 4-byte little-endian values follow the command code. The first
			// becomes wParam and the third the duration, while the second is read but not stored.
			case 4:			
			{
				int miCommand = miIdAvi;
				System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
				int miWParam = PacketUtil.fourBytesToInt_LE(fourBytes);
				indexDataPacket+=4;
				System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
				PacketUtil.fourBytesToInt_LE(fourBytes);
				indexDataPacket+=4;
				System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
				int miDuration = PacketUtil.fourBytesToInt_LE(fourBytes);
				indexDataPacket+=4;
				
				// Generic command codes other than the GUI and mouse show/hide ones are parsed and
				// then dropped.
				switch(miCommand)
				{
					case Constants.C_VLC_GENERIC_SHOWHIDE_GUI:
					{						
						GUISeekStruct gss = new GUISeekStruct();
						gss.setDirection(miWParam);
						gss.setDuration(miDuration);
						// The stored time comes from the caller, not from the packet body.
						gss.setSeekTime(time);
						guiHistory.add(gss);
					}
					break;					
					case Constants.C_VLC_GENERIC_SHOWHIDE_MOUSE:
					{
						MouseCommandSeekStruct mcss = new MouseCommandSeekStruct(miWParam, time);
						mouseCommandHistory.add(mcss);						
					}
					break;					
					default:
						break;
				}
			}
			break;
			default:
				break;			
		}
	}
	
	/**
	 * data[1] is a bitmask that selects which optional sections follow. They are read in a fixed
	 * order (position, buttons, flags, cursor), and packetsToSkip starts at 2 and advances past
	 * each section present. All fields are big-endian, unlike the little-endian command packets.
	 * For example, with only the position and flags bits set, x is at 2, y at 4 and the flags at 6
	 * to 9.
	 */
	protected void saveMouseHistory(PacketHeader ph, byte[] data){		
		boolean isMouseVisible = false;
		MouseGlobalData mgd = new MouseGlobalData();
		int packet_info = data[1] & 0xFF;
		int packetsToSkip = 2;
		byte[] temp = new byte[4];
		mgd.setWaitTime(ph.getTime());
		if( (packet_info & Constants.MOUSEINFO_POSITION) != 0 ){ // position: x, y (big endian), as GestoreRenderingMouse reads them
			System.arraycopy( data, packetsToSkip, temp, 0, 2 );
			mgd.setX( PacketUtil.twoBytesToInt_BE( temp ) );
			System.arraycopy( data, packetsToSkip + 2, temp, 0, 2 );
			mgd.setY( PacketUtil.twoBytesToInt_BE( temp ) );
			packetsToSkip +=4;
		}
		if( (packet_info & Constants.MOUSEINFO_BUTTONS) != 0 ){ // Button status information
			mgd.setButtonId( (int) data[packetsToSkip] & 0xFF );
			packetsToSkip++;
			mgd.setButtonStatus((int) data[packetsToSkip] & 0xFF );
			packetsToSkip++;
		}
		if( (packet_info & Constants.MOUSEINFO_FLAGS) != 0 ){
			System.arraycopy( data, packetsToSkip, temp, 0, 4 );
			mgd.setFlags( PacketUtil.fourBytesToInt_BE( temp ) );
			//flags
			packetsToSkip += 4;
			// The mouse counts as visible only when the flags value is exactly 1.
			isMouseVisible = (mgd.getFlags() == 1);
		}
		if( (packet_info & Constants.MOUSEINFO_CURSOR) != 0 ){		// Bitmap information
			System.arraycopy( data, packetsToSkip, temp, 0, 2 );
			mgd.setCursorWidth( PacketUtil.twoBytesToInt_BE( temp ) );
			packetsToSkip += 2;
			System.arraycopy( data, packetsToSkip, temp, 0, 2 );
			mgd.setCursorHeight( PacketUtil.twoBytesToInt_BE( temp ) );
			packetsToSkip += 2;
			System.arraycopy( data, packetsToSkip, temp, 0, 2 );
			mgd.setHotspotX( PacketUtil.twoBytesToInt_BE( temp ) );
			packetsToSkip += 2;
			System.arraycopy( data, packetsToSkip, temp, 0, 2 );
			mgd.setHotspotY( PacketUtil.twoBytesToInt_BE( temp ) );
			packetsToSkip += 2;
			System.arraycopy( data, packetsToSkip, temp, 0, 4 );
			int packLength = PacketUtil.fourBytesToInt_BE( temp );
			packetsToSkip += 4;
			// The bitmap length comes from the packet itself, and exactly that many bytes are
			// copied from the current offset.
			byte[] mouseData = new byte[packLength];
			System.arraycopy( data, packetsToSkip, mouseData, 0, packLength );
			mgd.setMouseData( mouseData );
			// When a cursor section is present, flags are rewritten to 1 or 0 from the earlier
			// flags section. If that section was absent, isMouseVisible stays false and flags
			// become 0.
			mgd.setFlags(isMouseVisible ? 1 : 0);
		}
		
		// The header time serves as both the wait time and the seek time of the entry.
		MouseSeekStruct mss = new MouseSeekStruct(mgd, ph.getTime());
		mouseHistory.add(mss);
	}
	
	/**
	 * Reads x, y, w and h, then the move type and anchor, all little-endian 16-bit. Size always
	 * comes from the packet, but the position rule depends on the move type. All other attributes
	 * are carried over from lastStruct.
	 */
	private TheoraSeekStruct getStructMovesizeHistory(byte[] dataPacket, int indexDataPacket, TheoraSeekStruct lastStruct, long seekTime, int theoraId){
		TheoraSeekStruct tss = new TheoraSeekStruct();
		byte[] twoBytes = new byte[2];
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int xForMoveResize = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2;
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int yForMoveResize = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2;
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int wForMoveResize = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2;
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int hForMoveResize = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2;	
		
		// manages aspect ratio
		if (wForMoveResize == 0) {
			float ratio = (float)hForMoveResize / (float)lastStruct.getH();
	    	wForMoveResize = (int) Math.floor( lastStruct.getW() * ratio);
	    } else if (hForMoveResize == 0) {
			float ratio = (float)wForMoveResize / (float)lastStruct.getW();
	    	hForMoveResize = (int) Math.floor( lastStruct.getH() * ratio);
	    }
		
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int panelMoveType = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2;
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int panelMoveAnchor = PacketUtil.twoBytesToInt_LE(twoBytes);
		
		tss.setW(wForMoveResize);
		tss.setH(hForMoveResize);
		// The screen-reference flag is inherited, and only the anchor case overrides it.
		tss.setScreenRef(lastStruct.isScreenRef());
		
		switch(panelMoveType)
		{
		case Constants.MOVE_PANEL_DIRECT:
		case Constants.MOVE_PANEL_INTEP:
			
			log.debug("getStructMovesizeHistory: ID="+theoraId+" MOVE_PANEL_DIRECT oppure MOVE_PANEL_INTEP al tempo: "+seekTime);
			
			// Direct and interpolated moves take the packet coordinates as they are.
			tss.setX(xForMoveResize);
			tss.setY(yForMoveResize);
			break;
			
			
		case Constants.MOVE_PANEL_CENTER:
			
			log.debug("getStructMovesizeHistory: ID="+theoraId+"  MOVE_PANEL_CENTER al tempo: "+seekTime);
			
			// moves to middle
			tss.setX((dataStore.getStretchedVideoResWidth(Constants.C_TYPE_THEORACONN)-lastStruct.getW())/2);
			tss.setY((dataStore.getStretchedVideoResHeight(Constants.C_TYPE_THEORACONN)-lastStruct.getH())/2);
			break;
			
			
		case Constants.MOVE_PANEL_ANCHOR:
		{
			log.debug("getStructMovesizeHistory: ID="+theoraId+"  MOVE_PANEL_ANCHOR al tempo: "+seekTime);
			
			// The anchor word packs horizontal alignment, vertical alignment, a percentage flag
			// and a screen-or-applet flag. In percentage mode, x and y are percentages of the
			// chosen reference size. For example, a screen 1920 wide and x = 10 give screenDeltaX
			// = 192.
			int hAlign = panelMoveAnchor&Constants.ANCHOR_H_MASK;
			int vAlign = panelMoveAnchor&Constants.ANCHOR_V_MASK;
			boolean isInPerc = (panelMoveAnchor&Constants.ANCHOR_PERC_MASK)==Constants.VLC_ANCHOR_PERCENTUAL;
			boolean isScreenRef = (panelMoveAnchor&Constants.ANCHOR_COORD_MASK)==Constants.VLC_ANCHOR_SCREEN_COORD;
			int xVideo = 0;
			int yVideo = 0;

			Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension appletDim = new Dimension(dataStore.getStretchedVideoResWidth(Constants.C_TYPE_THEORACONN), dataStore.getStretchedVideoResHeight(Constants.C_TYPE_THEORACONN));
            
            int screenDeltaX=(int)Math.floor(screenDim.width*(xForMoveResize/100.0f));
            int appletDeltaX=(int)Math.floor(appletDim.width*(xForMoveResize/100.0f));
            int screenDeltaY=(int)Math.floor(screenDim.height*(yForMoveResize/100.0f));
            int appletDeltaY=(int)Math.floor(appletDim.height*(yForMoveResize/100.0f));
           
            // Right alignment puts the panel flush with the reference's right edge, adding the
            // delta in percentage mode. Centre alignment with percentages instead offsets the
            // previous x by the delta. Any other alignment leaves x at 0.
            switch(hAlign)	{
            	case Constants.VLC_ANCHOR_RIGHT: // allineamento a destra
            		if (isScreenRef) {
            			xVideo = screenDim.width - lastStruct.getW();
            			if(isInPerc)
            				xVideo+=screenDeltaX;
            		} else {
            			xVideo = appletDim.width - lastStruct.getW();
            			if(isInPerc)
            				xVideo+=appletDeltaX;
            		}        					
            		break;
            		
				case Constants.VLC_ANCHOR_HCENTER: // allineamento al centro
					if (isScreenRef) {
						if (isInPerc)
	                        xVideo = lastStruct.getLastX() + screenDeltaX;
	                    else
	                        xVideo = (screenDim.width - lastStruct.getW()) / 2;
					}
	                else{
	                	if (isInPerc)
	                        xVideo = lastStruct.getLastX() + appletDeltaX;
	                    else
	                        xVideo = (appletDim.width - lastStruct.getW()) / 2;
	                }
					break;
					
				default:
	            	break;
				}
	        // Mirrors the horizontal rule: bottom is flush with the reference height,
	        // centre-percentage offsets the previous y, and any other value leaves y at 0.
	        // Placement uses the previous height, not the new one.
	        switch(vAlign)	{
	        	case Constants.VLC_ANCHOR_BOTTOM: // allineamento in basso
	            	if (isScreenRef) {
	            		yVideo = screenDim.height - lastStruct.getH();
	            		if(isInPerc)
	            			yVideo+=screenDeltaY;
	            	} else {
	            		yVideo = appletDim.height - lastStruct.getH();
	            		if(isInPerc)
	            			yVideo+=appletDeltaY;
	            	}
	            	break;
	            				
	            case Constants.VLC_ANCHOR_VCENTER: // allineamento al centro
	                if (isScreenRef) {
	                    if (isInPerc)
	                        yVideo = lastStruct.getLastY() + screenDeltaY;
	                    else
	                        yVideo = (screenDim.height - lastStruct.getH()) / 2;
	                }
	                else {
	                	if (isInPerc)
	                        yVideo = lastStruct.getLastY() + appletDeltaY;
	                    else
	                        yVideo = (appletDim.height - lastStruct.getH()) / 2;
	                }
	                break;
	            }
	        tss.setX(xVideo);
	        tss.setY(yVideo);
	        tss.setScreenRef(isScreenRef); // l'ancora sceglie schermo o applet
			break;
		}
		}

		// For move types outside the three handled cases, x and y are never set here, and only
		// size and these copied attributes are filled in.
		tss.setCaptionSize(lastStruct.getCaptionSize());
        tss.setDirection(lastStruct.getDirection());
        tss.setFrameColor(lastStruct.getFrameColor());
        tss.setFrameThickness(lastStruct.getFrameThickness());
        tss.setSeekTime(seekTime);
        tss.setShadowThickness(lastStruct.getShadowThickness());
        tss.setTitle(lastStruct.getTitle());

        return tss;
	}
	
	/**
	 * Only the direction comes from the packet, as one little-endian 16-bit value. Size, position
	 * (via getLastX and getLastY), decoration and title are copied from the previous state.
	 */
	private TheoraSeekStruct getStructShowHideHistory(byte[] dataPacket, int indexDataPacket, TheoraSeekStruct lastStruct, long seekTime){
		TheoraSeekStruct tss = new TheoraSeekStruct();
		byte[] twoBytes = new byte[2];
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int panelShowHideDirection = PacketUtil.twoBytesToInt_LE(twoBytes);
		tss.setCaptionSize(lastStruct.getCaptionSize());
        tss.setDirection(panelShowHideDirection);
        tss.setFrameColor(lastStruct.getFrameColor());
        tss.setFrameThickness(lastStruct.getFrameThickness());
        tss.setH(lastStruct.getH());
        tss.setScreenRef(lastStruct.isScreenRef());
        tss.setSeekTime(seekTime);
        tss.setShadowThickness(lastStruct.getShadowThickness());
        tss.setTitle(lastStruct.getTitle());
        tss.setW(lastStruct.getW());
        tss.setX(lastStruct.getLastX());
        tss.setY(lastStruct.getLastY());
	return tss;
	}
	
	/**
	 * The layout is shadow (2 bytes), frame thickness (2), colour (4), caption size (2), title
	 * length (2) and then that many title bytes, all little-endian. The title is decoded with the
	 * platform default charset. Position, size, direction and the screen flag are carried over
	 * unchanged.
	 */
	private TheoraSeekStruct getStructDecoratorHistory(byte[] dataPacket, int indexDataPacket, TheoraSeekStruct lastStruct, long seekTime){
		TheoraSeekStruct tss = new TheoraSeekStruct();
		byte[] twoBytes = new byte[2];
		byte[] fourBytes = new byte[4];
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int panelShadow = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2;			
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int panelThickness = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2;
		System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
		int panelColor = PacketUtil.fourBytesToInt_LE(fourBytes);
		indexDataPacket+=4;
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int captionSize = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2;
		System.arraycopy(dataPacket, indexDataPacket, twoBytes, 0, 2);
		int lenStringTitolo = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket+=2;
		byte[] titleBytes = new byte[lenStringTitolo];
		System.arraycopy(dataPacket, indexDataPacket, titleBytes, 0, lenStringTitolo);
		String title = new String(titleBytes);
		
		tss.setCaptionSize(captionSize);
        tss.setDirection(lastStruct.getDirection());
        tss.setFrameThickness(panelThickness);
        tss.setFrameColor(panelColor);
        tss.setH(lastStruct.getH());
        tss.setScreenRef(lastStruct.isScreenRef());
        tss.setSeekTime(seekTime);
        tss.setShadowThickness(panelShadow);
        tss.setTitle(title);
        tss.setW(lastStruct.getW());
        tss.setX(lastStruct.getLastX());
        tss.setY(lastStruct.getLastY());
		return tss;
	}
	
	/**
	 * Returns the latest entry whose seek time is not after seekTime, or null when the panel has
	 * no history or its first entry is already later. For example, with entries at 0, 500 and 900,
	 * a seek to 600 returns the entry at 500, and a seek to 1000 returns the one at 900.
	 */
	public TheoraSeekStruct getTheoraSeekHistory(int theoraId, long seekTime){
		Vector<TheoraSeekStruct> seekHistory = null;
		seekHistory = this.theoraHistory.get(String.valueOf(theoraId));
		if(seekHistory != null && seekHistory.size() != 0)
		{
			TheoraSeekStruct ret = null;
			int i = 0;
			if(seekHistory.size() > 0){
				ret = seekHistory.elementAt(i);
			}
			
			while(i < seekHistory.size()){
				TheoraSeekStruct tss = seekHistory.elementAt(i);
				if(tss.getSeekTime()<=seekTime){
					ret = tss;
					i++;
				}
				else{
					// When the very first entry is later than the requested time, the
					// first-element default set above is cleared, so a seek before a panel exists
					// yields null.
					if(i == 0 && tss.getSeekTime() > seekTime )
						ret = null;
					break;
				}
			}
			return ret;
		}	
		else
			return null;
	}	
	
	/**
	 * Same rule as the video lookup: the last entry not after seekTime, or null if even the first
	 * is later. Thanks to the time-0 seed, any seek time of zero or more returns an entry.
	 */
	public GUISeekStruct getGUISeekHistory( long seekTime){
		if(this.guiHistory != null && this.guiHistory.size() != 0)
		{
			GUISeekStruct ret = null;
			for(int i = 0; i < this.guiHistory.size(); i++){
				GUISeekStruct gss = this.guiHistory.elementAt(i);
				if(gss.getSeekTime() > seekTime){
					break;
				}
				ret = gss;
			}
			return ret;
		}	
		else
			return null;
	}
	
	/**
	 * Returns the mouse-visibility command in force at seekTime by the same forward scan. The
	 * time-0 seed covers the span before any command.
	 */
	public MouseCommandSeekStruct getMouseCommandSeekHistory(long seekTime){
		if(this.mouseCommandHistory != null && this.mouseCommandHistory.size() != 0)
		{
			MouseCommandSeekStruct ret = null;
			for(int i = 0; i < this.mouseCommandHistory.size(); i++){
				MouseCommandSeekStruct mcss = this.mouseCommandHistory.elementAt(i);
				if(mcss.getSeekTime() > seekTime){
					break;
				}
				ret = mcss;
			}
			return ret;
		}	
		else
			return null;
	}
	
	/**
	 * Each mouse entry holds the complete decoded packet, so the returned snapshot is the last one
	 * received at or before seekTime, not an accumulation of earlier ones.
	 */
	public MouseSeekStruct getMouseSeekHistory(long seekTime){
		if(this.mouseHistory != null && this.mouseHistory.size() != 0)
		{
			MouseSeekStruct ret = null;
			for(int i = 0; i < this.mouseHistory.size(); i++){
				MouseSeekStruct mss = this.mouseHistory.elementAt(i);
				if(mss.getSeekTime() > seekTime){
					break;
				}
				ret = mss;
			}

			return ret;
		}	
		else
			return null;
	}
	
	/**
	 * Appends at the end, so calls must come in non-decreasing time for the forward scan in
	 * getOffsetAudioHistory to reach them.
	 */
	public void saveOffsetAudioHistory(long timeSeek){
		AudioSeekStruct ass = new AudioSeekStruct(timeSeek, 0L);
		this.offsetAudioHistory.add(ass);
	}
	
	/**
	 * Returns the saved offset of the last entry not after seekTime, and 0 when the list is empty
	 * or every entry is later.
	 */
	public long getOffsetAudioHistory( long seekTime){
		
		if(this.offsetAudioHistory != null && this.offsetAudioHistory.size() != 0)
		{
			long ret = 0;
			AudioSeekStruct ass = null;
			for(int i = 0; i < this.offsetAudioHistory.size(); i++){
				ass = this.offsetAudioHistory.elementAt(i);
				if(ass.getSeekTime() > seekTime){
					break;
				}
				ret = ass.getOffsetAudioSaved();
			}
			return ret;
		}	
		else
			return 0;
	}


}
