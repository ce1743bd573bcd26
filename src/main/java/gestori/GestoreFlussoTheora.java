package gestori;

import valviTra.GestoreRenderingTheora;

import pelnobex.IndiceFlusso;

import struts.TheoraSeekStruct;

import theora.TheoraParser;

import utilita.Utils;

import videolive.Constants;
import videolive.VideoliveNew;

import selsalia.DataStore;
import selsalia.PacketHeader;

public class GestoreFlussoTheora extends GestoreFlusso implements GestoreFlussoInterface {
	//costruttore
	public GestoreFlussoTheora(DataStore dataStore,VideoliveNew videoliveNew, 
			GestoreHistoryAllFlussi gHistoryAll)
	{
		super(Constants.C_TYPE_THEORACONN,dataStore,videoliveNew,gHistoryAll);
		
	}
	
	public boolean isBufferCritico() {
		return isBufferCriticoDefault();
	}

	/**
	 * metodo che
	 * salva gli in history i dati
	 * **/
	
	public void saveRenderHistory(PacketHeader ph,byte[] data){
		//prendo l'id del theora
		int theoraIdPacket=Utils.getIntFrom2Byte(data, 2);
		gHistoryAll.initTheoraSeekVector(data,4, theoraIdPacket, ph.getTime());
	}
	
	/**
	 * Il metodo gestisce il seek in history
	 * **/
	public void eseguiSeekHistory(long time){
		for(int i=0;i<((GestoreRenderingTheora)this.gestoreRendering).getNTheoraParser();i++){
			TheoraParser tp=((GestoreRenderingTheora)this.gestoreRendering).getTheoraParserByIndex(i);
			TheoraSeekStruct tss=gHistoryAll.getTheoraSeekHistory(tp.getTheoraId(), time);
			
			tp.refreshPanelHistory(tss,time);
		}
		
	}
	
	/**
	 * Il metodo mostra tutti i pannelli;
	 * **/
	public void showAllPanels(){
		for(int i=0;i<((GestoreRenderingTheora)this.gestoreRendering).getNTheoraParser();i++){
			TheoraParser tp=((GestoreRenderingTheora)this.gestoreRendering).getTheoraParserByIndex(i);
			tp.refreshPanelHistory(null, videoliveNew.getClock());
		}
	}
	

	
	/**
	 * override per il ricavare le informazioni all'indice del flusso
	 * **/
	@Override
	public void eseguiSeekFlusso(GestoreFile gf,long timeNuovo){
		byte[] byteLetti=null;
		long timeIni=timeSeekDataStart;
		boolean trovatoPrimo=false;
		//scorro i byte e i timestamp del pacchetto e invio i dati ai gestori rendering
		if(this.bufferIndice==null)
			return;
		if(this.bufferIndice.size()==0)
			return;
		int i=0;
		IndiceFlusso indflusso=null;
		for(i=0;i<this.bufferIndice.size();i++){
			indflusso=this.bufferIndice.get(i);
			if(indflusso.getTime()>timeNuovo){
				break;
			}
			//se il time e' maggiore o uguale al time iniziale
			if(indflusso.getTime()>=timeIni){
				//se e' un keyframe di un flusso con keyframe
				//oppure e' gia' stato trovato il primo
				if((indflusso.isKeyFrame(typeConn)&&Utils.isFlussoWithKeyFrame(typeConn))||trovatoPrimo){
					if(!trovatoPrimo){
						trovatoPrimo=true;
					}
					//mi ricavo il pacchetto byte per byte
					byteLetti=gf.getDatiByPointerAndType(indflusso.getTime(), indflusso.getPosition(), typeConn);
					PacketHeader ph=indflusso.getPacketHeader();
					//renderizzo il pacchetto
					this.gestoreRendering.renderData(ph,byteLetti);
				}
			}
		}
		if((trovatoPrimo==false)&&this.typeConn==Constants.C_TYPE_VIDEOCONN ){
			//se non viene trovato un video da renderizzare
			//renderizzo il primo nella lista
			indflusso=bufferIndice.get(0);
			//mi ricavo il pacchetto byte per byte
			byteLetti=gf.getDatiByPointerAndType(indflusso.getTime(), indflusso.getPosition(), typeConn);
			PacketHeader ph=indflusso.getPacketHeader();
			//eseguo il render del pacchetto
			this.gestoreRendering.renderData(ph,byteLetti);
		}
		return;
	}
	
	/**
	 * metodo overrridden del gestore Flusso
	 * idoneo per teora 
	 * per avere indice flusso
	 * **/
	@Override
	public IndiceFlusso getIndiceFlussoByTime(long time,boolean impostatimeseek){
		IndiceFlusso flussoret=null,flussoretMin=null;
		
		if(this.bufferIndice==null)
			return null;
		if(this.bufferIndice.size()==0)
			return null;
		//ciclo per i theora parser
		for(int itp=0;itp<((GestoreRenderingTheora)this.gestoreRendering).getNTheoraParser();itp++){
			TheoraParser tp=((GestoreRenderingTheora)this.gestoreRendering).getTheoraParserByIndex(itp);
			int id=tp.getTheoraId();
			//devo prendere l'indice precedente tenendo conto anche dell'id
			int ipos=-1;
			IndiceFlusso indflusso=null;
			for(int i=(this.bufferIndice.size()-1);i>=0;i--){
				indflusso=this.bufferIndice.get(i);
				if(indflusso.getTime()<=time&&indflusso.getId()==id){
					ipos=i;
					break;
				}
			}
			if(ipos==-1)
				continue;
			//mi prendo l'indice flusso
			indflusso=this.bufferIndice.get(ipos);
			//ho l'indice 
			flussoret=indflusso;
			//ricerco indietro 
			for(int i=ipos;i>=0;i--){
				IndiceFlusso indflussoApp=this.bufferIndice.get(i);
				//se e' un keyframe
				if(indflussoApp.isKeyFrame(typeConn))
					if(indflussoApp.getId()==id){
						flussoret=indflussoApp;
						break;
					}
			}
			if(flussoretMin==null){
				flussoretMin=flussoret;
				continue;
			}
			if(flussoret.getTime()<flussoretMin.getTime()){
				flussoretMin=flussoret;
			}
		}
		return flussoretMin;
	}
	
	/**
	 * metodo pubblico del gestore
	 * la chiama il playflusso dopo aver eseguito il seekflusso
	 * per il primo theora render
	 * */
	public long getTimeSeekFirstTheora(){
		
		if(this.bufferIndice==null)
			return 0;
		if(this.bufferIndice.size()==0)
			return 0;
		
		//ciclo per i theora parser
		for(int itp=0;itp<((GestoreRenderingTheora)this.gestoreRendering).getNTheoraParser();itp++){
			int ipos=-1;
			IndiceFlusso indflusso=null;
			for(int i=0;i<this.bufferIndice.size();i++){
				indflusso=this.bufferIndice.get(i);
				//restituisco il primo tempo
				return indflusso.getTime();
			}
		}
		return 0;
	}
}
