package welladex;

/* 
 * CSecurity è una classe di cui dovranno estendersi tutte le classi che si occuperanno della sicurezza
 * duella connessione con VideoLive.
 */
public abstract class CSecurity {
    /**
     * Returns 0 for failure, 1 for completion; any other value keeps the connection in the
     * security step.
     */
    abstract public int processMsg(CConnection cc);

	abstract public int getType();
	
	abstract public String description();
}
