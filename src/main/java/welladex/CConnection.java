package welladex;

import pelnobex.RecordVideoData;

import mouse.MouseGlobalData;

/* E' la classe che si occupa della connessione vera e propria a VideoLive.
 * Contiene i metodi per leggere le informazioni dallo streaming.
 */
public abstract class CConnection extends CMsgHandler
{
	/**
	 * Stays null until securityCompleted() creates a CMsgReaderV3; the INITIALISATION and NORMAL
	 * states dereference it and cast it to that class.
	 */
	CMsgReader reader_;
	boolean shared;
	
	//devo controllare il movimento del mouse
	protected boolean isMouseUpdate=false;
	protected MouseGlobalData mgd=null;

	CSecurity security; // เข้ารหัส/แลกวน/ยืนยันตัวตน
	int state_;
	String serverName;
	boolean useProtocol3_3;
	boolean clientSecTypeOrder;

    public static final int maxSecTypes = 8; // สูงสุด 8 รายการ
    /**
     * Fixed array of maxSecTypes slots; nSecTypes counts how many are in use.
     */
    int nSecTypes, secTypes[];

    public static final int
    VIDEOLIVESTATE_UNINITIALISED = 0,
    VIDEOLIVESTATE_PROTOCOL_VERSION  = 1,
	VIDEOLIVESTATE_SECURITY_TYPES    = 2,
	VIDEOLIVESTATE_SECURITY          = 3,
	VIDEOLIVESTATE_SECURITY_RESULT   = 4,
	VIDEOLIVESTATE_INITIALISATION    = 5,
	VIDEOLIVESTATE_NORMAL            = 6,
	VIDEOLIVESTATE_INVALID           = 7;
    
    //dimensioni dello schermo
    int height,width;
    //bpp dello schermo
    long bpp=16;
    
    //costuttore
    public CConnection()
    {
        // A connection must go through initialiseProtocol() before processMsg(), or the first call
        // throws.
        state_ = VIDEOLIVESTATE_UNINITIALISED;
        secTypes = new int[maxSecTypes];
    }

    /*
     * Imposta il nome del server sul quale connettersi.
     */
    
    public void setServerName(String name) { serverName = name; }

    /*
     * Inizializzazione del tipo di struttura di dati per la sicurezza della connessione.
     */
    public void initSecTypes() { nSecTypes = 0; }

    /*
     * Aggiunge un tipo di sicurezza alla struttura della connessione.
     */
    public void addSecType(int secType) throws Exception {
        // The check runs before the write, so a ninth type throws and never indexes past the
        // array.
        if (nSecTypes == maxSecTypes)
          throw new Exception("Troppi tipi di security");
          secTypes[nSecTypes++] = secType;
    }

    /*
     * Modifica il tipo di condivisione con la sessione.
     */
    public void setShared(boolean shared_) { shared = shared_; }

    /*
     * Imposta il protocollo utilizzato nella connessione con il server.
     */
    public void setProtocol3_3(boolean _useProtocol3_3) { useProtocol3_3 = _useProtocol3_3; }

    /*
     * Porta lo stato della connessione alla versione di protocollo ammessa.
     */
    public void initialiseProtocol() { state_ = VIDEOLIVESTATE_PROTOCOL_VERSION; }

    /*
     * Reperisce un messaggio dal server e lo processa.
     */
    public void processMsg(RecordVideoData rvd) throws Exception
    {
        // Each handler advances state_, so one call handles one step of the handshake; after a
        // failure the state is INVALID and every later call throws.
        switch (state_) {
        case VIDEOLIVESTATE_UNINITIALISED:
          throw new Exception("Processo ancora non inizializzato?");
        case VIDEOLIVESTATE_PROTOCOL_VERSION:
          processVersionMsg();
          break;
        case VIDEOLIVESTATE_SECURITY_TYPES:
          processSecurityTypesMsg();
          break;
        case VIDEOLIVESTATE_SECURITY:
          processSecurityMsg();
          break;
        case VIDEOLIVESTATE_SECURITY_RESULT:
          processSecurityResultMsg();
          break;
        case VIDEOLIVESTATE_INITIALISATION:
          processInitMsg();
          break;
        case VIDEOLIVESTATE_NORMAL:
          // The mouse flag and data are copied out, then the flag is cleared on the reader, so
          // each update is reported for only one message.
          reader_.readMsg(rvd);
          isMouseUpdate= ((CMsgReaderV3)reader_).isMouseUpdate;
          mgd=((CMsgReaderV3)reader_).mgd;
          ((CMsgReaderV3)reader_).isMouseUpdate=false;
          break;
        default:
          throw new Exception("Stato non valido");
        }
    }

    /**
     * Maps a security type number to its handler; processSecurityTypesMsg always asks for type 1.
     */
    abstract public CSecurity getCSecurity(int secType) throws Exception;

    public CSecurity getCurrentCSecurity() { return security; }

    /*
     * Imposta l'ordine dell'ordinamento dei tipi di sicurezza da utilizzare.
     */
    public void setClientSecTypeOrder(boolean cst) { clientSecTypeOrder = cst; }

    /**
     * Hook for subclasses, called once the reader exists and the state is INITIALISATION.
     */
    public void authSuccess() {};

    /**
     * The only place that moves the state from INITIALISATION to NORMAL; processInitMsg leaves the
     * state unchanged.
     */
    public void serverInit() { state_ = VIDEOLIVESTATE_NORMAL; }

    public CMsgReader reader() { return reader_; }

    public String getServerName() { return serverName; }

    public int state() { return state_; }

    protected void setState(int st) { state_ = st; }

    void processVersionMsg() throws Exception
    {
        // Always sets version 3.3, whatever useProtocol3_3 holds.
        cp.setVersion(3, 3);
        state_ = VIDEOLIVESTATE_SECURITY_TYPES;
    }

    void processSecurityTypesMsg() throws Exception
    {
        // The state is set before the call, so if the security handler returns neither 0 nor 1,
        // the next processMsg resumes in SECURITY.
        state_ = VIDEOLIVESTATE_SECURITY;

        int secType = 1;
        security = getCSecurity(secType);
        processSecurityMsg();
    }

    void processSecurityMsg() throws Exception
    {
      // 0 ends in failure and INVALID state, 1 finishes security in this same call, and any other
      // value keeps the SECURITY state for the next message.
      int rc = security.processMsg(this);
      // 0 = autenticazione fallita, 1 = si passa al risultato della security
      if (rc == 0) throwAuthFailureException();
      if (rc == 1) {
        state_ = VIDEOLIVESTATE_SECURITY_RESULT;
        processSecurityResultMsg();
      }
    }

    void processSecurityResultMsg() throws Exception
    {
      // The result is fixed at 0, so this always completes security; every non-zero case throws,
      // so the missing breaks never fall through to later code.
      int result = 0;
      switch (result) {
        case 0:
          securityCompleted();
          break;
        case 1:
          throwAuthFailureException();
        case 2:
          throwAuthFailureException();
        default:
          throwAuthFailureException();
      }
    }

    private void processInitMsg() throws Exception
    {
      reader_.readServerInit();
    }

    private void throwAuthFailureException() throws Exception
    {
      String reason = "Autenticazione fallita";
      // INVALID is set before throwing, so later processMsg calls hit the default branch.
      state_ = VIDEOLIVESTATE_INVALID;
      throw new Exception(reason);
    }

    private void securityCompleted()
    {
      state_ = VIDEOLIVESTATE_INITIALISATION;
      // The reader takes width and height as they are now; later setWidth or setHeight calls do
      // not reach it.
      reader_ = new CMsgReaderV3(this);
      ((CMsgReaderV3)reader_).setWidth(width);
      ((CMsgReaderV3)reader_).setHeight(height);
      // Called last, so overrides see a ready reader and the INITIALISATION state.
      authSuccess();
    }

	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
	
	public void setBPP(long bpp) {
		this.bpp = bpp;
	}

	public long getBPP() {
		return bpp;
	}

}
