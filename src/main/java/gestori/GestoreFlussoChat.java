package gestori;

import videolive.VideoliveNew;

import selsalia.DataStore;

public class GestoreFlussoChat extends GestoreFlusso implements GestoreFlussoInterface {

	//costruttore
	 public GestoreFlussoChat(DataStore dataStore,VideoliveNew videoliveNew,
			 GestoreHistoryAllFlussi gHistoryAll)
	{
		super(1,dataStore,videoliveNew,gHistoryAll);
		
	}
	
	public boolean isBufferCritico() {
		return isBufferCriticoDefault();
	}

}
