/*
 * Mouse stream handler: fixes the mouse connection type for the base and keeps its default buffer
 * check.
 */
package gestori;

import videolive.Constants;
import videolive.VideoliveNew;

import selsalia.DataStore;
import selsalia.PacketHeader;

public class GestoreFlussoMouse extends GestoreFlusso implements GestoreFlussoInterface {
	//costruttore
	public GestoreFlussoMouse(DataStore dataStore,VideoliveNew videoliveNew, 
			GestoreHistoryAllFlussi gHistoryAll)
	{
		super(Constants.C_TYPE_MOUSECONN,dataStore,videoliveNew,gHistoryAll);
		
	}
	
	public boolean isBufferCritico() {
		return isBufferCriticoDefault();
	}
	 
	/**
	 * metodo che
	 * salva gli in history i dati
	 * */
	public void saveRenderHistory(PacketHeader ph,byte[] data){
		// Unlike the command stream, the whole header is passed on, not just its time.
		gHistoryAll.saveMouseHistory(ph,data);
	}

}
