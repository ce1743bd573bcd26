/*
 * Reads big-endian integers and runs of bytes from a payload array linked to a packet header,
 * moving the cursor ptr toward end, which is the array length. The check methods compare the
 * cursor with end before reads. overrun throws only when an item is larger than the whole buffer,
 * and that exception is printed and swallowed.
 */
package pelnobex;

import selsalia.PacketHeader;

public class RecordVideoData  {
	private PacketHeader ph=null;
	private byte[] data=null;
	private int ptr=0,end=0,bufSize=0;
	
	public RecordVideoData(PacketHeader ph, byte[] data){
		this.ph=ph;		
		this.data=data;		
		end=this.data.length;
		bufSize=this.data.length;
	}

	
	public PacketHeader getPh() {
		return ph;
	}


	public byte[] getData() {
		return data;
	}

	public int getIndex() {
		return ptr;
	}

	/**
	 * Returns true once ptr has reached or passed end.
	 */
	public boolean endReadMessage() {
		if(ptr>=end)
			return true;
		else
			return false;
	}

	public void setIndex(int index){
		setPtr(index);
	}


	/**
	 * If the item would run past end, overrun is called, but any exception is printed and the read
	 * goes ahead anyway.
	 */
	public final void check(int itemSize){
		if (ptr + itemSize > end){
			try {
				overrun(itemSize, 1);
			} 
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
			
	}
	

	/**
	 * Once past end, check hands back the full remaining count, so the cursor moves beyond end.
	 */
	public final void skip(int bytes)
	{
		while (bytes > 0)
	    {
	       int n = check(1, bytes);
	       setPtr(ptr + n);
	       bytes -= n;
	    }
	}

	/**
	 * Returns how many items fit. For example, with ptr 10, end 16, itemSize 4 and nItems 3, the
	 * 22 needed exceeds end, so it returns (16-10)/4 = 1.
	 */
	public final int check(int itemSize, int nItems){
		if (ptr + itemSize*nItems > end) {
			if (ptr + itemSize > end){
				try {
					return overrun(itemSize, nItems);
				} 
				catch (Exception ex) {
					ex.printStackTrace();
				
				}
			}
			nItems = (end - ptr)/itemSize;
		}
		return nItems;
	}
	
	protected int overrun(int itemSize, int nItems) throws Exception{
		if (itemSize > bufSize) throw new Exception("RecordVideoData overrun: superato il massimo valore di itemSize");
		return nItems;
	}

	public final int readS8(){
	    check(1);
	    return data[ptr++];
	}	
	
	/**
	 * The first byte keeps its sign and the second is masked, so bytes 0xFF 0x00 give -256.
	 */
	public final int readS16(){
	    check(2);
	    int b0 = data[ptr++];
	    int b1 = data[ptr++] & 0xFF;
	    return (b0 << 8) | b1;
	}	
	
	public final int readS32(){
	    check(4);
	    int b0 = data[ptr++];
	    int b1 = data[ptr++] & 0xFF;
	    int b2 = data[ptr++] & 0xFF;
	    int b3 = data[ptr++] & 0xFF;
	    return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
	}
	
	public final int readU8(){
	    return (readS8() & 0xff);
	}
	
	public final int readU16(){
	    return (readS16() & 0xffff);
	}
	
	/**
	 * Masking with ~0 changes nothing, so this returns the same int as readS32.
	 */
	public final int readU32(){
	    return (readS32() & ~0);
	}

	public final String getstatus(){
		return "ptr="+ptr+", End ="+end;
		
	}

	/**
	 * Copies in chunks, each limited by check to the bytes left before end.
	 */
	public void readBytes(byte[] dataOut, int offset, int length){
		int offsetEnd = offset + length;
		while (offset < offsetEnd){
		    int n = check(1, offsetEnd - offset);
		    System.arraycopy(data, ptr, dataOut, offset, n);
		    setPtr(ptr + n);
		    offset += n;
		}
	}

	public void setPtr(int ptr) { 
		this.ptr = ptr;
	}
	



}
