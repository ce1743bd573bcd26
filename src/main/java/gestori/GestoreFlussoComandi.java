/*
 * Handles the global command stream. Each incoming command packet is stored in the shared history.
 * A seek asks that history for GUI, mouse and mouse-command state at the target time and pushes
 * that state to the desktop panel.
 */
package gestori;

import struts.GUISeekStruct;
import struts.MouseCommandSeekStruct;
import struts.MouseSeekStruct;

import videolive.Constants;
import videolive.VideoliveNew;

import selsalia.DataStore;
import selsalia.PacketHeader;

public class GestoreFlussoComandi extends GestoreFlusso implements GestoreFlussoInterface {
	
	//costruttore
	public GestoreFlussoComandi(DataStore dataStore, VideoliveNew videoliveNew,GestoreHistoryAllFlussi gHistoryAll)
	{
		super(Constants.C_TYPE_GLOBALCOMMANDCONN,dataStore,videoliveNew,gHistoryAll);
				
		
	}
	
	public boolean isBufferCritico() {
		return isBufferCriticoDefault();
	}

	/**
	 * metodo che
	 * salva gli in history i dati
	 * */
	public void saveRenderHistory(PacketHeader ph,byte[] data){
		// Only the payload and the packet time are stored; the rest of the header is not kept.
		gHistoryAll.saveCommandHistory(data,ph.getTime());
	}
	
	/**
	 * Il metodo gestisce il seek in history
	 * **/
	public void eseguiSeekHistory(long time){
		
		GUISeekStruct gss=gHistoryAll.getGUISeekHistory(time);
		this.videoliveNew.getDesktopPanel().refreshGUIHistory(gss);
		
		MouseSeekStruct mss=gHistoryAll.getMouseSeekHistory(time);
		MouseCommandSeekStruct mcss=gHistoryAll.getMouseCommandSeekHistory(time);
		// The command state and the position state go to the panel together, in one call.
		this.videoliveNew.getDesktopPanel().refreshMouseHistory(mcss,mss);
	}
	
	
}
