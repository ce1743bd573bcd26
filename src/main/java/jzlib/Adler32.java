/*
 * Computes an Adler-32 checksum over a byte range, continuing from an earlier checksum value. The
 * low 16 bits hold the running byte sum s1 and the high 16 bits the sum of those sums s2, and both
 * are reduced modulo BASE.
 */
package jzlib;

final class Adler32 {
	
	  // largest prime smaller than 65536
	  private static final int BASE=65521;
	  // NMAX is the largest n such that 255n(n+1)/2 + (n+1)(BASE-1) <= 2^32-1
	  private static final int NMAX=5552;

	  long adler32(long adler, byte[] buf, int index, int len){

	    // A null buffer returns 1, the starting Adler-32 value, whatever was passed in.
	    if(buf==null){ return 1L; }

	    long s1=adler&0xffff;
	    long s2=(adler>>16)&0xffff;
	    int k;

	    while(len>0){
	      // Reduction waits until each block of at most NMAX bytes is done, so len 6000 runs as
	      // 5552 bytes, then 448.
	      k=len<NMAX?len:NMAX;
	      len-=k;
	      while(k>=16){
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		s1+=buf[index++]&0xff; s2+=s1;
		k-=16;
	      }
	      if(k!=0){
		do{
		  s1+=buf[index++]&0xff; s2+=s1;
		}
		while(--k!=0);
	      }
	      s1%=BASE;
	      s2%=BASE;
	    }
	    return (s2<<16)|s1;
	  }
}
