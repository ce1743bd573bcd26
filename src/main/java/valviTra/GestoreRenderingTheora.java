package valviTra;

import components.TransparentFrame;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JFrame;

import org.grlea.log.SimpleLogger;

import theora.TheoraPanel;
import theora.TheoraParser;

import videolive.Constants;
import videolive.VideoliveNew;

import selsalia.DataStore;
import selsalia.PacketHeader;
import selsalia.PacketUtil;

/**
 *   Gestione dei pacchetti video di subclass "theora".
 */

public class GestoreRenderingTheora extends GestoreRendering {
	private static final SimpleLogger log = new SimpleLogger(GestoreRenderingTheora.class);
	
	/**
	 * Read offset into the current packet. The init and frame handlers share it; both are
	 * synchronized and reset it to 0 first.
	 */
	private int indexDataPacket;

	// voglio gestire tutti i theoraParser in un vector per arrivare ad ognuno di essi con l'id
	// vedi metodo getTheoraParser()
	private Vector<TheoraParser> theoraParsers = null;

	private int contaTroppi = 0;
	private int numpacch = 0;

	public GestoreRenderingTheora(DataStore dataStore, VideoliveNew videoliveNew) {
		// "superclass instanciation" con il subclass di riferimento
		super(Constants.C_TYPE_THEORACONN, dataStore, videoliveNew);
		theoraParsers = new Vector<TheoraParser>();
	}

	//
	// gestione dello stream video del message video in formato theora
	//
	private synchronized void processMsg(PacketHeader ph,byte[] data) {
		// Exceptions are printed and swallowed, so renderData returns true even when the frame
		// failed.
		try {
			processFrameTheora(ph,data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//
	// leggo dal pacchetto init il theora id
	// mi guardo se gia' esiste un theoraParser con quel id
	// 
	// 	-se esiste , lo utilizzo
	// 	-se non esiste lo creo
	// 
	//
	private synchronized void processInitTheora(PacketHeader ph,byte[] data) throws Exception {
		log.entry("processInitTheora");
		// Init packet layout: a 2-byte protocol version, a 2-byte theora id, then the header
		// handed to the parser from offset 4.
		indexDataPacket = 0;
		byte[] twoBytes = new byte[2];
		
		// 2 bytes - Protocol version
		indexDataPacket += 2;

		// 16 bit (WORD) - Theora ID
		System.arraycopy(data,indexDataPacket, twoBytes,0,2);
		int theoraId = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		// The boolean tells parseExtraHeaderPacket whether the parser already existed: true when
		// it is reused, false when it is created.
		if(getTheoraParser(theoraId) != null)
			// se esiste un theora con quel id lo riutilizzo, altrimenti lo creo
			getTheoraParser(theoraId).parseExtraHeaderPacket(data, indexDataPacket, true,ph);
		else{
			// creo un nuovo frame (finestra trasparente) ed un nuovo TheoraParser in cui far apparire il video
			// per prima cosa creo la finestra trasparente
			JFrame frame = new JFrame();
			frame.setUndecorated(true);
			TransparentFrame theoraFrame = new TransparentFrame(frame,theoraId,true);
			theoraFrame.setLayout(new BorderLayout());
			frame.getContentPane().add("Center", theoraFrame);
			
			// poi creo il TheoraParser
			TheoraPanel theoraPanel = new TheoraPanel(theoraId,true,videoliveNew);
			TheoraParser theoraParser = new TheoraParser(theoraPanel,theoraFrame,dataStore,videoliveNew);
			theoraPanel.setTheoraParser(theoraParser);
			
			// aggiungo il TheoraParser al vector dei TheoraParser
			setTheoraParser(theoraParser);
			if(log.isDebug())
				log.debug("CREO THEORAPARSER VAIII!");
			// e' appena arrivato un pacchetto video init, devo settare il flag, in questo modo
			// ignoreDraw(..) non funzionera' subito (quindi non ridisegno il video)
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION, Constants.NOTIFICATION_THEORAENGINE_PANELCREATED);
			// gestisco questo introduction packet
			theoraParser.parseExtraHeaderPacket(data, indexDataPacket, false,ph);
		}
		log.exit("processInitTheora");
	}

	// restituisce un determinato TheoraParser con id theoraId ricercandolo per vector
	public TheoraParser getTheoraParser(int theoraId){
		// Linear scan by panel id. The first match wins, and null means no init packet has arrived
		// for that id.
		if(theoraParsers == null || theoraParsers.size() == 0) return null;
		TheoraParser theoraParser = null;
		for(int i=0;i<theoraParsers.size();i++){
			TheoraParser tp = theoraParsers.get(i);
			if(tp.getTheoraPanel().getPanelId() == theoraId){
				theoraParser = tp;
				break;
			}
		}
		return theoraParser;
	}
	public int getNTheoraParser(){
		return theoraParsers.size();
	}
	public TheoraParser getTheoraParserByIndex(int index){
		// index must be below getNTheoraParser(), otherwise Vector.get throws.
		return theoraParsers.get(index);
	}

	//
	// leggo dal pacchetto frame il theora id e passo il frame
	// al theoraParser con quel id, se esiste
	//
	private synchronized void processFrameTheora(PacketHeader ph,byte[] data) throws Exception {
		// Frame packets carry no version field: the id is at offset 0 and the frame data starts at
		// offset 2.
		indexDataPacket = 0;
		indexDataPacket = 0;
		byte[] twoBytes = new byte[2];

		// 16 bit (WORD) - Theora ID
		System.arraycopy(data,indexDataPacket, twoBytes,0,2);
		int theoraId = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		// in realta' in questo metodo dovremmo sempre essere sicuri di trovare un
		// TheoraParser, tuttavia, nel caso di crash, quest'ultimo potrebbe non essere stato
		// ancora inizializzato tramite il suo "init packet".
		// In quest'ultimo caso riportiamo che il theoraParser non esiste tramite un return :)
		TheoraParser theoraParser = getTheoraParser(theoraId);
		// Frames are dropped for an id whose init packet has not arrived yet.
		if(theoraParser == null){
			log.exit("processFrameTheora Null");
			return;
		}

		// se sto mandando pacchetti da questa pagina disinibisco l'obbligo a non
		// visualizzare il video, ma solo se
		// non e' attiva la falsa partenza (se e' attiva ignoro questo mex)
		if(ph.getType().equals("MK"))
			if(!dataStore.getVideoliveNew().isAttivatoFalsaPartenzaOrInizio(false)){
				videoliveNew.setNonVisualizzareAncoraNiente(false);
			}

		// controllo se siamo al tempo 0, o poco piu'
		if(ph.getTime()>0){
			// ora disegno, e quindi anche lo scarto, DEGLI ALTRI FRAME
			theoraParser.setIniziamoOra();
		}
		
		// troppiPacchetti runs first on every frame, because it records the delay in dataStore and
		// advances its own counter. The display-time check only comes after it.
		if(!troppiPacchetti(ph) && dataStore.getDisplayTime() <= ph.getTime()){
			theoraParser.setAggiornavideo(true);
			theoraParser.parseFramePacket(data, indexDataPacket, ph);
		}
		else{
			theoraParser.setAggiornavideo(false);
			// se non visualizzo allora posso buttare i pacchetti
			// se salvo poi potrei creare problemi

			boolean troppoRitardo = (videoliveNew.getClock() - ph.getTime()) > 1000;
			if(troppoRitardo && (troppoRitardo && !ph.getType().equals("MK"))
					&& !videoliveNew.isSeekInProgress()) {
				if(log.isDebug())
					log.debug("********** TROPPO RITARDO: BUTTO VIA UN PACCHETTO ("+(videoliveNew.getClock() - ph.getTime())+" ms )");
				dataStore.setTroppoRitardo(true);
			}
			else
				theoraParser.parseFramePacket(data, indexDataPacket, ph);
		}
	}

	/*
	 * Aggiungo il theoraParser al vector dei theoraParser
	 */
	public void setTheoraParser(TheoraParser theoraParser){
		theoraParsers.add(theoraParser);
	}
	
	@Override
	public boolean renderDataInit(PacketHeader ph, byte[] data) {
		try {
			processInitTheora(ph, data);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * The threshold is 70 ms while the packet time is under 3000 ms, and 300 ms after that.
	 * Example: clock 5400 and time 5000 give 400 ms, so the packet counts as late.
	 */
	public boolean troppiPacchetti(PacketHeader ph){
		boolean troppi = false;
		long ritardo = videoliveNew.getClock() - ph.getTime();
		dataStore.setRitardoTheora(ritardo);
		if(ph.getTime()<3000){
			troppi = ritardo > 70;
		}else{
			troppi = ritardo > 300;
		}
		
		// Every 61st late packet is reported as not late, so one frame still gets drawn; then the
		// count restarts. On-time packets never reset the count.
		if(
				troppi &&
				(++contaTroppi > 60)){
			contaTroppi++;
			numpacch++;
			if(log.isDebug())
				log.debug("TROPPI PACCHETTI! ("+numpacch+" volte)");
			contaTroppi = 0;
			return false;
		}else if(troppi){
			if(log.isDebug())
				log.debug("PACCHETTI IN RITARDO (fa fatica di "+ritardo+" ms) clock="+videoliveNew.getClock()+", time="+ph.getTime());
		}
		return troppi;
	}
	
	@Override
	public boolean renderData(PacketHeader ph, byte[] data) {
		processMsg(ph, data);
		// Sent once, on the first data packet, whether or not that frame was drawn.
		if(!dataStore.isFirstFrameVideoShown()){
			videoliveNew.processStatus(Constants.STATUS_NOTIFICATION,Constants.NOTIFICATION_VIDEOLIVENEW_FIRSTFRAMESHOWN);
			dataStore.setFirstFrameVideoShown(true);
		}
		return true;
	}
	
	/*
	 * abilita o disabilita il disegno dei frame di tutti i theoraParser
	 */
	public void ignoreDraw(boolean ignoreDraw){
		if(theoraParsers == null || theoraParsers.size() == 0) return;
		for(int i = 0; i < theoraParsers.size(); i++){
			TheoraParser tp = theoraParsers.get(i);
			if(tp != null)
				tp.setIgnoreDraw(ignoreDraw);
		}
	}

	// reimposta i pannelli di tutti i theora
	public void riposizionaTheora(){
		if(theoraParsers == null || theoraParsers.size() == 0) return;
		for(int i = 0; i < theoraParsers.size(); i++){
			TheoraParser tp = theoraParsers.get(i);
			if(tp != null)
				tp.reimpostaPannelli();
		}
	}
	
	// disegna il bordo di tutti i theora
	public void drawBordoTheora(Graphics g){
		if(theoraParsers == null || theoraParsers.size() == 0) return;
		for(int i = 0; i < theoraParsers.size(); i++){
			TheoraParser tp = theoraParsers.get(i);
			if(tp != null)
				tp.drawBordo(g);
		}
	}

	// richiede il repaint di tutti i theora
	public void faiRepaintAllTheora(){
		if(theoraParsers == null || theoraParsers.size() == 0) return;
		for(int i = 0; i < theoraParsers.size(); i++){
			TheoraParser tp = theoraParsers.get(i);
			if(tp != null)
				tp.faiRepaintTheora();
		}
	}

	// riesegue l'update delle dimensioni-video
	public void updateDimensioni(){
		if(theoraParsers == null || theoraParsers.size() == 0) return;
		for(int i = 0; i < theoraParsers.size(); i++){
			TheoraParser tp = theoraParsers.get(i);
			if(tp != null)
				tp.updateDimensioni();
		}
	}
	
	/*
	 * restituisce i pannelli di tutti i theoraParser, null se non ce ne sono
	 */
	public Vector<TheoraPanel> getTheoraPanels(){
		Vector<TheoraPanel> panels = new Vector<TheoraPanel>();
		// Returns null rather than an empty vector when there are no parsers.
		if(theoraParsers == null || theoraParsers.size() == 0) return null;
		for(int i = 0; i < theoraParsers.size(); i++){
			TheoraParser tp = theoraParsers.get(i);
			if(tp != null)
				panels.add(tp.getTheoraPanel());
		}
		return panels;
	}
	
	// azzera gli stretchRatio di tutti i theoraParser
	public void updateStretchRatio(){
		for (int i = 0; i < theoraParsers.size(); i++){
			TheoraParser tp = theoraParsers.get(i);
			tp.setDesktopStretchRatioTheora(0.0);
		}
	}

}
