package gestori;

import videolive.VideoliveNew;

import selsalia.DataStore;

public class GestoreFlussoVideo extends GestoreFlusso implements GestoreFlussoInterface {	
	 
	//costruttore
	public GestoreFlussoVideo(DataStore dataStore,VideoliveNew videoliveNew, 
			GestoreHistoryAllFlussi gHistoryAll)
	{
		super(5,dataStore,videoliveNew,gHistoryAll);
		
		
	}
	
	public boolean isBufferCritico() {
		return isBufferCriticoDefault();
	}
   
}
