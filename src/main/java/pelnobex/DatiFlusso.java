/*
 * Pairs a packet header with its payload bytes. Time, type, header and position are all read
 * through an IndiceFlusso built with position -1, so getPosition always returns -1.
 */
package pelnobex;

import selsalia.PacketHeader;

public class DatiFlusso {
	private IndiceFlusso indice;
	private byte[] dati;
	public DatiFlusso(PacketHeader ph, byte[] dati){
		
		indice=new IndiceFlusso(ph,-1);
		this.dati=dati;
	}
	public long getTime() {
		return indice.getTime();
	}
	public String getTipo() {
		return indice.getTipo();
	}

	
	public byte[] getDati() {
		return dati;
	}

	public PacketHeader getPacketHeader(){
		return indice.getPacketHeader();
	}

	public long getPosition() {
		return indice.getPosition();
	}

}
