/*
 * Audio stream handler: it adds no logic of its own beyond fixing the connection type that
 * GestoreFlusso works with.
 */
package gestori;

import videolive.Constants;
import videolive.VideoliveNew;

import selsalia.DataStore;

public class GestoreFlussoAudio extends GestoreFlusso implements GestoreFlussoInterface {
	
	//costruttore
	public GestoreFlussoAudio(DataStore dataStore,VideoliveNew videoliveNew,
			GestoreHistoryAllFlussi gHistoryAll)
	{
		super(Constants.C_TYPE_AUDIOCONN,dataStore,videoliveNew,gHistoryAll);
		
	}
	
	/**
	 * Keeps the base class's default rule unchanged.
	 */
	public boolean isBufferCritico() {
		return isBufferCriticoDefault();
	}
	 
}
