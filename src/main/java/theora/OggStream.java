package theora;

/** Uno stream Ogg (serial number) e il consumer dei suoi pacchetti, come l'OggStream degli esempi di Cortado. */
public class OggStream {

	final int serialno;
	public PacketConsumer consumer;

	public OggStream(int serial) {
		serialno = serial;
	}
}
