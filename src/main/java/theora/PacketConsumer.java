package theora;

import com.jcraft.jogg.Packet;

/** Chi riceve i pacchetti Theora gia' de-muxati di un OggStream. */
public interface PacketConsumer {

	void consume(Packet p);
}
