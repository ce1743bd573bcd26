package theora;

import java.util.Vector;

import com.fluendo.jheora.Comment;
import com.fluendo.jheora.Info;
import com.fluendo.jheora.State;
import com.jcraft.jogg.Packet;

/**
 * Decoder Theora (jheora di Cortado): i primi nPacketHeader pacchetti sono gli header,
 * i successivi sono frame, decodificati in getYuv().
 */
public class TheoraDecoder implements PacketConsumer {

	private final Info info = new Info();
	private final Comment comment = new Comment();
	private final State state = new State();
	private final TheoraYUV yuv = new TheoraYUV();
	private int nPacketHeader;
	private int nPacket;

	public void setNPacketHeader(int nPacketHeader) {
		this.nPacketHeader = nPacketHeader;
	}

	public void consume(Packet p) {
		if (nPacket < nPacketHeader) {
			info.decodeHeader(comment, p);
			nPacket++;
			if (nPacket == nPacketHeader) {
				state.decodeInit(info);
			}
		} else if (state.decodePacketin(p) == 0) {
			state.decodeYUVout(yuv);
		}
	}

	public TheoraYUV getYuv() {
		return yuv;
	}

	/** Larghezza codificata (multiplo di 16), come yuv.y_width. */
	public int getWidth() {
		return info.width;
	}

	public int getHeight() {
		return info.height;
	}

	/** [short[] data, y_offset, y_height, y_width, y_stride] del frame corrente; null prima del primo frame. */
	public Vector<Object> getYUVMask() {
		if (yuv.data == null) {
			return null;
		}
		Vector<Object> table = new Vector<Object>();
		table.add(yuv.data);
		table.add(Integer.valueOf(yuv.y_offset));
		table.add(Integer.valueOf(yuv.y_height));
		table.add(Integer.valueOf(yuv.y_width));
		table.add(Integer.valueOf(yuv.y_stride));
		return table;
	}
}
