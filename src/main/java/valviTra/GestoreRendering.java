/*
 * Base renderer that keeps the connection type, data store and player for subclasses and answers
 * every call with a neutral default: nothing is rendered, the first-packet flag stays false, the
 * audio offset reads zero and setting or logging does nothing.
 */
package valviTra;

import videolive.VideoliveNew;

import selsalia.DataStore;
import selsalia.PacketHeader;

public class GestoreRendering implements GestoreRenderingInterface{

	protected int typeConn=-1;
	protected DataStore dataStore=null;
	protected VideoliveNew videoliveNew=null;
	
	public GestoreRendering(int typeConn,DataStore dataStore,VideoliveNew videoliveNew){
		this.typeConn=typeConn;
		this.dataStore=dataStore;
		this.videoliveNew=videoliveNew;
	}
	
	@Override
	public boolean renderData(PacketHeader ph, byte[] data) {
		
		return false;
	}

	public boolean renderDataInit(PacketHeader ph, byte[] data){
		return false;
	}
	
	@Override
	public boolean isPrimavoltasettato() {
		
		return false;
	}

	@Override
	public void setOffsetAudio(long sync) {
		
		
	}

	@Override
	public long getOffsetAudio() {
		
		return 0;
	}

	@Override
	public void logData(PacketHeader ph, byte[] dati) {
		
		
	}
}
