package domande;

import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import utilita.Utils;

import videolive.Constants;
import videolive.VideoliveNew;

/**
 * Fornisce i metodi di utilita per l'esecuzione degli eventi.
 * Gli eventi sono segnalati dal simbolo |, dove si cerca il comando da eseguire 
 * Es: ONSHOW|URL:indirizzo|ONCLOSE|JAVASCRIPT:turnOn()
 * 
 *
 */
public class DomandaEventi {
	
	/****************************************************
	 * 					CONSTANTI					    *
	 ****************************************************/
	
	public	static final String XML_EVENTO_ONSHOW  						= "ONSHOW";
	public	static final String XML_EVENTO_ONCLOSE						= "ONCLOSE";
	public	static final String XML_EVENTO_ONOK  							= "ONOK";
	public	static final String XML_EVENTO_ONYES  						= "ONYES";
	public	static final String XML_EVENTO_ONNO  							= "ONNO";
	public	static final String XML_EVENTO_ONBADRESPONSE  				= "ONBADRESPONSE";
	public	static final String XML_EVENTO_ONRIGHTRESPONSE  				= "ONRIGHTRESPONSE";

	public	static final String XML_COMMAND_URL						= "URL";
	public	static final String XML_COMMAND_URLNEW					= "URLNEW";
	public	static final String XML_COMMAND_JAVASCRIPT				= "JAVASCRIPT";
	
	public	static final String XML_COMMAND							= "COMMAND";
	public	static final String XML_COMMAND_STOP						= "STOP";
	public	static final String XML_COMMAND_SEEK						= "SEEK";

	/****************************************************
	 * 					DATI MEMBRO				        *
	 ****************************************************/

	public class EventiClass {
		private String evento = "";
		private String comando1 = "";
		private String comando2 = "";
		private String comando3 = "";
		
		public EventiClass() {}
		
		public void setEvento(String evento) {
			this.evento = evento;
		}
		public String getEvento() {
			return evento;
		}
		public void setComando1(String comando1) {
			this.comando1 = comando1;
		}
		public String getComando1() {
			return comando1;
		}
		public void setComando2(String comando2) {
			this.comando2 = comando2;
		}
		public String getComando2() {
			return comando2;
		}
		public void setComando3(String comando3) {
			this.comando3 = comando3;
		}
		public String getComando3() {
			return comando3;
		}
	}
	
	private Vector<EventiClass> eventi = null; // Vettore degli eventi definiti
	private VideoliveNew videoliveNew = null;
	
	
	/**
	 * Salva il comando passato come parametro
	 * @param cmd Comando
	 */
	public DomandaEventi( String cmd, VideoliveNew videoliveNewpass) {
		videoliveNew = videoliveNewpass;
		
		parseParams( cmd );	// parsing della stringa
	}
	
	/**
	 * Analizza la stringa con i parametri passati
	 * @param cmd stringa parametri
	 */
	private void parseParams( String cmd ) {
	    StringTokenizer stok;
	    String com = "";
	    
	    eventi = new Vector<EventiClass>();
 	    
		// Tokens alternate as event name, then command. Empty fields between '|' are skipped by
		// StringTokenizer, so they shift this pairing. A final event with no command keeps empty
		// commands.
		stok = new StringTokenizer( cmd, "|", false );
		
		while ( stok.hasMoreTokens() ) {
			EventiClass evento = new EventiClass();
			evento.setEvento(stok.nextToken());
			if (stok.hasMoreTokens()) {
				com=stok.nextToken();
				StringTokenizer stok2 = new StringTokenizer( com, ":", false );
				evento.setComando1(stok2.nextToken());
				// URL, URLNEW e JAVASCRIPT: quello che segue il primo ':' resta intero (es. URL:http://host/pagina)
				if (!evento.getComando1().equalsIgnoreCase(XML_COMMAND)) stok2 = new StringTokenizer( com.substring(com.indexOf(':') + 1), "", false );
				if (stok2.hasMoreTokens()) {
					evento.setComando2(stok2.nextToken());
			  	if (stok2.hasMoreTokens()) {
			  		evento.setComando3(stok2.nextToken());
			  	}
				}
			}
			eventi.add(evento);
		}
	}
	
	/**
	 * Matching is case-insensitive and the first match wins. Returns null when no event matches.
	 */
	public EventiClass getCmdByEvento(String eventostr) {
		for (int i=0;i<eventi.size();i++) {
			EventiClass evento = eventi.get(i);
			if (evento.getEvento().equalsIgnoreCase(eventostr) ) {
				return evento;
			}
		}
		return null;
	}

	/**
	 * URL opens in the current page and URLNEW in "_blank". Malformed addresses are only printed.
	 * COMMAND is not run here; it is stored and run later.
	 */
	public void ExecuteCmd(String eventostr) {
		EventiClass evento = getCmdByEvento(eventostr);
		if (evento == null)
			return;
		if (evento.getComando1().equalsIgnoreCase(XML_COMMAND_URL)) {
				try {
					videoliveNew.getAppletContext().showDocument(new URL(evento.getComando2()));
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else if (evento.getComando1().equalsIgnoreCase(XML_COMMAND_URLNEW)) {
			try {
				videoliveNew.getAppletContext().showDocument(new URL(evento.getComando2()),"_blank");
			} catch (Exception e) {
				e.printStackTrace();
			}
	} else if (evento.getComando1().equalsIgnoreCase(XML_COMMAND_JAVASCRIPT)) {
			try {
				//Interaction javascript: la chiamata semplice (JAVASCRIPT:turnOn()) diventa l'indirizzo javascript:turnOn()
				String script = evento.getComando2();
				// 11 is the length of "javascript:". A prefix already present in any case is kept
				// as it is.
				videoliveNew.getAppletContext().showDocument(new URL(script.regionMatches(true, 0, "javascript:", 0, 11) ? script : "javascript:" + script));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (evento.getComando1().equalsIgnoreCase(XML_COMMAND)) {
			// Salva l'evento da eseguire alla fine
			videoliveNew.getDataStore().setEventoExecAtTheEnd(evento);			
		} // COMMAND
	}
	
	public void ExecuteEvento(EventiClass evento) {
		if (evento == null)
			return;
	
		// in un thread a parte: arriva dal thread dei comandi, e lo stop o il seek aspettano che quel thread sia fermo
		// (dopo che la domanda ha sbloccato il player)
		new Thread(() -> {
		while (videoliveNew.getDataStore().isBloccato()) Utils.faisleep(10);
		// The polling above has no timeout. The command runs only after isBloccato turns false.
		if (evento.getComando1().equalsIgnoreCase(XML_COMMAND)) {
			if (evento.getComando2().equalsIgnoreCase(XML_COMMAND_STOP)) {
				videoliveNew.getSynchroClock().eseguiComando(Constants.NOTIFICATION_STREAMCONTROL_COMMANDSTOP, 0);	
			} else if (evento.getComando2().equalsIgnoreCase(XML_COMMAND_SEEK)) {
				videoliveNew.getSynchroClock().eseguiComando(Constants.NOTIFICATION_SEEK_COMMANDSEEK, Utils.strToLong(evento.getComando3()));	
			}
		}
		}).start();
	}

	  public int getsize()
	  { return eventi.size(); }

	  public EventiClass getEvento(int i)
	  { return eventi.get(i); }
	  
	  /**
	   * This appends the same EventiClass objects, not copies. Because lookup takes the first
	   * match, events already here win over duplicates.
	   */
	  public void duplicate(DomandaEventi de)
	  {
		for (int i=0;i<de.eventi.size();i++) {
		 eventi.add(de.getEvento(i));
		}
	  }
}
