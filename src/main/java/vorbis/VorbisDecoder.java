/*
 * Decodes a Vorbis stream with JOrbis in two phases: initVorbis takes the header packets, counted
 * in packet, and consume then turns each audio packet into PCM bytes. The header count has to be
 * set through setNPacketHeader first, because with its default of zero every header is ignored and
 * the DSP state never gets initialized.
 */
package vorbis;

import com.jcraft.jogg.Packet;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.ByteArrayOutputStream;

import org.grlea.log.SimpleLogger;

public class VorbisDecoder{

	private static final SimpleLogger log = new SimpleLogger(VorbisDecoder.class);

	private DspState jorbisDspState = new DspState();
	private Block jorbisBlock = new Block(jorbisDspState);

  private Comment jorbisComment = new Comment();
	public Info jorbisInfo = new Info();

	byte[] buffer = null;
  int bufferSize = 2048;
  int index = 0;

  /**
   * Number of header packets accepted so far; once it reaches nPacketHeader, further header calls
   * do nothing.
   */
  int packet = 0;
  int nPacketHeader;

	public void initVorbis(byte[] initVorbisPacket){

		Packet joggPacket = new Packet(); // Jogg packet, needed by JOrbis API
		joggPacket.packet_base = initVorbisPacket;
		joggPacket.bytes = initVorbisPacket.length;
		joggPacket.b_o_s = 1;
		joggPacket.e_o_s = 0;
		joggPacket.granulepos = 0;
		joggPacket.packet = 0;

		if (packet < nPacketHeader){
			if(packet == 0) {
				// Info and Comment are reset once, on the first header, so that the headers after
				// it add to the same objects.
				jorbisInfo.init();
				jorbisComment.init();
			}
			jorbisInfo.synthesis_headerin(jorbisComment, joggPacket);
			// The DSP state can be built only from a complete Info, so this happens after the last
			// expected header, e.g. the third when nPacketHeader is 3.
			if(packet==(nPacketHeader - 1)){
		  		jorbisDspState.synthesis_init(jorbisInfo);
		  		jorbisBlock.init(jorbisDspState);
			}
			packet++;
		}
	}

	public byte[] consume(byte[] vorbisPacket){

		Packet joggPacket = new Packet(); // Jogg packet, needed by JOrbis API
		joggPacket.packet_base = vorbisPacket;
		joggPacket.bytes = vorbisPacket.length;
		joggPacket.b_o_s = 1;
		joggPacket.e_o_s = 0;
		joggPacket.granulepos = 0;
		joggPacket.packet = 0;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// decodes the packet into 16-bit little-endian PCM samples, one per frame with the channels mixed (the line is mono)
		if(jorbisBlock.synthesis(joggPacket) == 0) {

			// A packet whose block synthesis does not return 0 is skipped, and consume then
			// returns an empty array.
			jorbisDspState.synthesis_blockin(jorbisBlock);
			float[][][] _pcm=new float[1][][];
			// Per-channel start offsets into _pcm, filled by synthesis_pcmout.
			int[] _index = new int[jorbisInfo.channels];
			int samples;

			while((samples = jorbisDspState.synthesis_pcmout(_pcm, _index)) > 0){

				int value = 0;
				for (int j = 0; j < samples; j++) {
					value = 0;
					for (int i = 0; i < jorbisInfo.channels; i++) {
						// Dividing by the channel count averages the channels; e.g. two channels
						// at 0.5 each add 8191 each, giving 16382.
						value += (int) (_pcm[0][/*channel*/i][_index[i] + j]*32767 / jorbisInfo.channels);
					}
					if (value > 32767)
						value = 32767;
					if (value < -32768)
						value = -32768;
					if (value < 0)
						value = value | 32768;
              		baos.write((byte) (value));
              		baos.write((byte) (value>>>8));
				}
				// Marks these samples consumed so the next synthesis_pcmout returns new ones and
				// the loop can end at zero.
				jorbisDspState.synthesis_read(samples);
			}

		}

		return baos.toByteArray();
	}

	public void setNPacketHeader(int nPacketHeader){
		this.nPacketHeader = nPacketHeader;
	}

}
