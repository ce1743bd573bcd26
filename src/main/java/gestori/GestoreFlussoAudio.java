package gestori;

import videolive.VideoliveNew;

import selsalia.DataStore;

public class GestoreFlussoAudio extends GestoreFlusso implements GestoreFlussoInterface {
	
	//costruttore
	public GestoreFlussoAudio(DataStore dataStore,VideoliveNew videoliveNew,
			GestoreHistoryAllFlussi gHistoryAll)
	{
		super(0,dataStore,videoliveNew,gHistoryAll);
		
	}
	
	public boolean isBufferCritico() {
		return isBufferCriticoDefault();
	}
	 
}
