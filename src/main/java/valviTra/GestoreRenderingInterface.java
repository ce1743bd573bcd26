/*
 * Contract for per-connection packet handlers: render a packet in playback or in the init pass,
 * log a packet, keep an audio offset, and report isPrimavoltasettato.
 */
package valviTra;

import selsalia.PacketHeader;

public interface GestoreRenderingInterface {
    public boolean renderData(PacketHeader ph, byte[] data);
    /**
     * renderData init
     * @param ph
     * @param data
     */
    public boolean renderDataInit(PacketHeader ph, byte[] data);
    
    public boolean isPrimavoltasettato();
    public void setOffsetAudio(long sync);
    public long getOffsetAudio();
    public void logData(PacketHeader ph, byte[] dati);
}
