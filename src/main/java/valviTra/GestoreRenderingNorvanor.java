package valviTra;

import components.TransparentFrame;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JFrame;

import org.grlea.log.SimpleLogger;

import norvanor.NorvanorPanel;
import norvanor.NorvanorParser;

import videolive.VideoliveNew;

import selsalia.DataStore;
import selsalia.PacketHeader;
import selsalia.PacketUtil;

/**
 *   Gestione dei pacchetti video di subclass "norvanor".
 */

public class GestoreRenderingNorvanor extends GestoreRendering {
	private static final SimpleLogger log = new SimpleLogger(GestoreRenderingNorvanor.class);
	
	private int indexDataPacket;

	// voglio gestire tutti i norvanorParser in un vector per arrivare ad ognuno di essi con l'id
	// vedi metodo getNorvanorParser()
	private Vector<NorvanorParser> norvanorParsers = null;

	private int contaTroppi = 0;
	private int numpacch = 0;

	public GestoreRenderingNorvanor(DataStore dataStore, VideoliveNew videoliveNew) {
		// "superclass instanciation" con il subclass di riferimento
		super(4, dataStore, videoliveNew);
		norvanorParsers = new Vector<NorvanorParser>();
	}

	//
	// gestione dello stream video del message video in formato norvanor
	//
	private synchronized void processMsg(PacketHeader ph,byte[] data) {
		try {
			processFrameNorvanor(ph,data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//
	// leggo dal pacchetto init il norvanor id
	// mi guardo se gia' esiste un norvanorParser con quel id
	// 
	// 	-se esiste , lo utilizzo
	// 	-se non esiste lo creo
	// 
	//
	private synchronized void processInitNorvanor(PacketHeader ph,byte[] data) throws Exception {
		log.entry("processInitNorvanor");
		indexDataPacket = 0;
		byte[] twoBytes = new byte[2];
		
		// 2 bytes - Protocol version
		indexDataPacket += 2;

		// 16 bit (WORD) - Norvanor ID
		System.arraycopy(data,indexDataPacket, twoBytes,0,2);
		int norvanorId = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		if(getNorvanorParser(norvanorId) != null)
			// se esiste un norvanor con quel id lo riutilizzo, altrimenti lo creo
			getNorvanorParser(norvanorId).parseExtraHeaderPacket(data, indexDataPacket, true,ph);
		else{
			// creo un nuovo frame (finestra trasparente) ed un nuovo NorvanorParser in cui far apparire il video
			// per prima cosa creo la finestra trasparente
			JFrame frame = new JFrame();
			frame.setUndecorated(true);
			TransparentFrame norvanorFrame = new TransparentFrame(frame,norvanorId,true);
			norvanorFrame.setLayout(new BorderLayout());
			frame.getContentPane().add("Center", norvanorFrame);
			
			// poi creo il NorvanorParser
			NorvanorPanel norvanorPanel = new NorvanorPanel(norvanorId,true,videoliveNew);
			NorvanorParser norvanorParser = new NorvanorParser(norvanorPanel,norvanorFrame,dataStore,videoliveNew);
			norvanorPanel.setNorvanorParser(norvanorParser);
			
			// aggiungo il NorvanorParser al vector dei NorvanorParser
			setNorvanorParser(norvanorParser);
			if(log.isDebug())
				log.debug("CREO THEORAPARSER VAIII!");
			// e' appena arrivato un pacchetto video init, devo settare il flag, in questo modo
			// ignoreDraw(..) non funzionera' subito (quindi non ridisegno il video)
			videoliveNew.processStatus(0, 304);
			// gestisco questo introduction packet
			norvanorParser.parseExtraHeaderPacket(data, indexDataPacket, false,ph);
		}
		log.exit("processInitNorvanor");
	}

	// restituisce un determinato NorvanorParser con id norvanorId ricercandolo per vector
	public NorvanorParser getNorvanorParser(int norvanorId){
		if(norvanorParsers == null || norvanorParsers.size() == 0) return null;
		NorvanorParser norvanorParser = null;
		for(int i=0;i<norvanorParsers.size();i++){
			NorvanorParser tp = norvanorParsers.get(i);
			if(tp.getNorvanorPanel().getPanelId() == norvanorId){
				norvanorParser = tp;
				break;
			}
		}
		return norvanorParser;
	}
	public int getNNorvanorParser(){
		return norvanorParsers.size();
	}
	public NorvanorParser getNorvanorParserByIndex(int index){
		return norvanorParsers.get(index);
	}

	//
	// leggo dal pacchetto frame il norvanor id e passo il frame
	// al norvanorParser con quel id, se esiste
	//
	private synchronized void processFrameNorvanor(PacketHeader ph,byte[] data) throws Exception {
		indexDataPacket = 0;
		indexDataPacket = 0;
		byte[] twoBytes = new byte[2];

		// 16 bit (WORD) - Norvanor ID
		System.arraycopy(data,indexDataPacket, twoBytes,0,2);
		int norvanorId = PacketUtil.twoBytesToInt_LE(twoBytes);
		indexDataPacket += 2;

		// in realta' in questo metodo dovremmo sempre essere sicuri di trovare un
		// NorvanorParser, tuttavia, nel caso di crash, quest'ultimo potrebbe non essere stato
		// ancora inizializzato tramite il suo "init packet".
		// In quest'ultimo caso riportiamo che il norvanorParser non esiste tramite un return :)
		NorvanorParser norvanorParser = getNorvanorParser(norvanorId);
		if(norvanorParser == null){
			log.exit("processFrameNorvanor Null");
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
			norvanorParser.setIniziamoOra();
		}
		
		if(!troppiPacchetti(ph) && dataStore.getDisplayTime() <= ph.getTime()){
			norvanorParser.setAggiornavideo(true);
			norvanorParser.parseFramePacket(data, indexDataPacket, ph);
		}
		else{
			norvanorParser.setAggiornavideo(false);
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
				norvanorParser.parseFramePacket(data, indexDataPacket, ph);
		}
	}

	/*
	 * Aggiungo il norvanorParser al vector dei norvanorParser
	 */
	public void setNorvanorParser(NorvanorParser norvanorParser){
		norvanorParsers.add(norvanorParser);
	}
	
	@Override
	public boolean renderDataInit(PacketHeader ph, byte[] data) {
		try {
			processInitNorvanor(ph, data);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	public boolean troppiPacchetti(PacketHeader ph){
		boolean troppi = false;
		long ritardo = videoliveNew.getClock() - ph.getTime();
		dataStore.setRitardoNorvanor(ritardo);
		if(ph.getTime()<3000){
			troppi = ritardo > 70;
		}else{
			troppi = ritardo > 300;
		}
		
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
		if(!dataStore.isFirstFrameVideoShown()){
			videoliveNew.processStatus(0,1299);
			dataStore.setFirstFrameVideoShown(true);
		}
		return true;
	}
	
	/*
	 * abilita o disabilita il disegno dei frame di tutti i norvanorParser
	 */
	public void ignoreDraw(boolean ignoreDraw){
		if(norvanorParsers == null || norvanorParsers.size() == 0) return;
		for(int i = 0; i < norvanorParsers.size(); i++){
			NorvanorParser tp = norvanorParsers.get(i);
			if(tp != null)
				tp.setIgnoreDraw(ignoreDraw);
		}
	}

	// reimposta i pannelli di tutti i norvanor
	public void riposizionaNorvanor(){
		if(norvanorParsers == null || norvanorParsers.size() == 0) return;
		for(int i = 0; i < norvanorParsers.size(); i++){
			NorvanorParser tp = norvanorParsers.get(i);
			if(tp != null)
				tp.reimpostaPannelli();
		}
	}
	
	// disegna il bordo di tutti i norvanor
	public void drawBordoNorvanor(Graphics g){
		if(norvanorParsers == null || norvanorParsers.size() == 0) return;
		for(int i = 0; i < norvanorParsers.size(); i++){
			NorvanorParser tp = norvanorParsers.get(i);
			if(tp != null)
				tp.drawBordo(g);
		}
	}

	// richiede il repaint di tutti i norvanor
	public void faiRepaintAllNorvanor(){
		if(norvanorParsers == null || norvanorParsers.size() == 0) return;
		for(int i = 0; i < norvanorParsers.size(); i++){
			NorvanorParser tp = norvanorParsers.get(i);
			if(tp != null)
				tp.faiRepaintNorvanor();
		}
	}

	// riesegue l'update delle dimensioni-video
	public void updateDimensioni(){
		if(norvanorParsers == null || norvanorParsers.size() == 0) return;
		for(int i = 0; i < norvanorParsers.size(); i++){
			NorvanorParser tp = norvanorParsers.get(i);
			if(tp != null)
				tp.updateDimensioni();
		}
	}
	
	/*
	 * restituisce i pannelli di tutti i norvanorParser, null se non ce ne sono
	 */
	public Vector<NorvanorPanel> getNorvanorPanels(){
		Vector<NorvanorPanel> panels = new Vector<NorvanorPanel>();
		if(norvanorParsers == null || norvanorParsers.size() == 0) return null;
		for(int i = 0; i < norvanorParsers.size(); i++){
			NorvanorParser tp = norvanorParsers.get(i);
			if(tp != null)
				panels.add(tp.getNorvanorPanel());
		}
		return panels;
	}
	
	// azzera gli stretchRatio di tutti i norvanorParser
	public void updateStretchRatio(){
		for (int i = 0; i < norvanorParsers.size(); i++){
			NorvanorParser tp = norvanorParsers.get(i);
			tp.setDesktopStretchRatioNorvanor(0.0);
		}
	}

}
