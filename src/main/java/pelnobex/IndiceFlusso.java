/*
 * Wraps a packet header together with a position and an id. Type, time and length are read from
 * the header, and key frames are recognised by the connection type plus a two-letter type code.
 */
package pelnobex;

import selsalia.PacketHeader;

import videolive.Constants;

public class IndiceFlusso {
	
	private PacketHeader ph;
	private long position;
	private int id;
	
	public IndiceFlusso(PacketHeader ph, long position){
		this.ph=ph;
		this.position=position;
		// The two-argument constructor leaves id at -1.
		id=-1;
	}
	
	public IndiceFlusso(PacketHeader ph, long position, int id){
		this.ph=ph;
		this.position=position;
		this.id=id;
	}
	
	public String getTipo(){
		return getPacketHeader().getType();
	}
	
	public int getId() {
		return id;
	}
	
	// 3 = mouse, 4 = theora, 5 = video
	public boolean isKeyFrame(int typeconn){
		// Each connection type compares the header type with its own code: MK for theora, VK for
		// video and PK for mouse. Any other connection type returns false.
		switch(typeconn){
		case Constants.C_TYPE_MOUSECONN: return isKeyFrameMouse();
		case Constants.C_TYPE_THEORACONN: return isKeyFrameTheora();
		case Constants.C_TYPE_VIDEOCONN: return isKeyFrameVideo();
		default: return false;
		
		}
				
		
		
	}
	
	private boolean isKeyFrameTheora(){
		return( getPacketHeader().getType().equals("MK"));
	
	}
	private boolean isKeyFrameVideo(){
		
		return( getPacketHeader().getType().equals("VK") );
		
	}
	
	private boolean isKeyFrameMouse(){
		
		return( getPacketHeader().getType().equals("PK") ); 
		
	}


	public long getTime() {
		return getPacketHeader().getTime();
	}
	
	public long getLendati() {
		return getPacketHeader().getNBytes();
	}
	public long getPosition() {
		return position;
	}
	public PacketHeader getPacketHeader() {
		return ph;
	}
	

}
