/*
 * Unpacks Vorbis data stored as 4-byte length-prefixed records in a byte array and feeds it to a
 * VorbisDecoder. parseExtraHeaderPacket reads a header count and then that many header records,
 * creating and initializing a new decoder unless dropHeader is set. parseFramePacket then reads
 * audio records up to totBytes, decodes each one and concatenates the PCM. Both parseFramePacket
 * and getSampleRate use the decoder, so a header call with dropHeader false must come first. The
 * constructor argument is not kept.
 */
package vorbis;

import java.util.Vector;

import videolive.IStatusProcessor;

import selsalia.PacketUtil;

public class VorbisParser{

	private VorbisDecoder vorbisDecoder;

	private int vorbisId;

	public VorbisParser(IStatusProcessor statusProcessor){

	}

	private void initVorbisDecoder(int nPacketHeader){
		vorbisDecoder = new VorbisDecoder();
		vorbisDecoder.setNPacketHeader(nPacketHeader);
	}

	public void parseExtraHeaderPacket(byte[] dataPacket, int indexDataPacket, boolean dropHeader) throws Exception{

		int lenPack;
		
		// One 4-byte scratch array is reused for the count and for every length field.
		byte[] fourBytes = new byte[2 * 2]; //takes number of bytes in the packet
		System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
		int nPackHeader = PacketUtil.fourBytesToInt_LE(fourBytes);
		indexDataPacket = indexDataPacket + 4;

		// With dropHeader true the current decoder and its state are kept, and the records are
		// read and discarded.
		if (!dropHeader) {
			initVorbisDecoder(nPackHeader);
		}

		for (int i = 0; i < nPackHeader; i++) {

			byte[] initVorbisPacket;

			System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
			lenPack = PacketUtil.fourBytesToInt_LE(fourBytes);

			indexDataPacket = indexDataPacket + 4;
			// Layout is count, then length and bytes per header; e.g. count 3 with lengths 30, 100
			// and 2000 spans 4 + 12 + 2130 = 2146 bytes. A length past the array end makes
			// arraycopy throw.
			initVorbisPacket = new byte[lenPack];
			System.arraycopy(dataPacket, indexDataPacket, initVorbisPacket, 0, lenPack); //Copying Vorbis packet to initVorbisPacket
			indexDataPacket = indexDataPacket + lenPack;
            if (!dropHeader) {
			    vorbisDecoder.initVorbis(initVorbisPacket);
            }
		}

	}

	public int getSampleRate(){
		// The rate is filled in only once the identification header has been fed to the decoder.
		return vorbisDecoder.jorbisInfo.rate;
	}

	public void setVorbisId(int vorbisId) {
		this.vorbisId = vorbisId;		
	}

	public int getVorbisId() {
		return this.vorbisId;
	}

	public byte[] parseFramePacket(byte[] dataPacket, int indexDataPacket, int totBytes) throws Exception{


        byte[] fourBytes = new byte[2 * 2]; //takes number of bytes in the packet
        int lenPackFrame;
        byte[] playablePacket;

		// Per-packet PCM arrays, with their total length, so the result can be allocated once.
		Vector accu = new Vector();
		int totalBytesReturned = 0;

		// Each record takes 4 + length bytes; e.g. lengths 40 and 60 starting at 0 with totBytes
		// 108 end at 44 and then 108.
		while (indexDataPacket < totBytes) {

			//Finding amount of bytes each packet has...
			System.arraycopy(dataPacket, indexDataPacket, fourBytes, 0, 4);
			lenPackFrame = PacketUtil.fourBytesToInt_LE(fourBytes);

			indexDataPacket = indexDataPacket + 4;

			byte[] vorbisData = new byte[lenPackFrame];

			System.arraycopy(dataPacket, indexDataPacket, vorbisData, 0, lenPackFrame);

			// A packet that fails to decode adds an empty array and so contributes no bytes.
			playablePacket = vorbisDecoder.consume(vorbisData);

			indexDataPacket = indexDataPacket + lenPackFrame;

			totalBytesReturned = totalBytesReturned + playablePacket.length;

			accu.add(playablePacket);
		}

		byte[] playableByte = new byte[totalBytesReturned];

		int indexPlayable = 0;

		// Copying in list order keeps the PCM in packet order.
		for(int i=0; i<accu.size(); i++){
			byte[] app = (byte[]) accu.get(i);
			System.arraycopy(app, 0, playableByte, indexPlayable, app.length);
			indexPlayable = indexPlayable + app.length;
		}

		return playableByte;
	}

}
