/*
 * Rebuilds a tile of 15-bit pixels from wavelet-coded data. zywrleSynthesize15LE rounds the tile
 * down to a multiple of 2^level and unpacks each level's coefficient subbands into the work buffer
 * pBuf. It then appends the raw margin pixels, undoes the Haar transform level by level and
 * converts the result to 15-bit RGB in dst. Last, it copies the margins back. pSrc and pData carry
 * the read position through every unpack call and the margin copy, so the call order matters.
 */
package welladex;

public class ZywrleDecoder {

    private int uw; // uncompressed right margin (WxH plus UxV)
    private int uh; // uncompressed bottom margin (WxH plus UxV)
    /**
     * Count of source values read, advanced past the gap to the next scanline at the end of each
     * source row.
     */
    private int  pSrc;
    /**
     * Value of pSrc at the start of the current source row.
     */
    private int  pData;
    /**
     * Tile width rounded down to a multiple of 2^level; the part that is cut off is uw.
     */
    private int width;
    private int  height;
    /**
     * Row stride shared by src and dst.
     */
    private int scanline;

    /**
     * Work buffer from the caller: width*height packed coefficients, followed by the margin
     * pixels, tw*th values in all.
     */
    private int[] pBuf = null;

    //-------------------------------------------------------------------------------------------------------------

    private void Harr( int[] pBuf, int pX0, int pX1, int b)
    {
        //-- un-Harr signed b bits of 2 values in pixels, and shift out to restore the high guard bit (sign bit)

        int X0 = (byte)(pBuf[pX0] >> b);
        // Each call works on one signed byte, selected by the bit offset b, in two packed pixels.
        int X1 = (byte)(pBuf[pX1] >> b);

        int orgX0 = X0;
        int orgX1 = X1;

        // E.g. X0=10 and X1=-20 have different signs: X1 becomes -10 and X0 becomes 20; a step is
        // skipped when the first step flips bit 7.
        if( ((X0 ^ X1) & 0x80) != 0)
        {
                X1 += X0;
            if( ((X1 ^ orgX1) & 0x80) == 0) X0 -= X1; // overflow defense
        }
        else
        {
                X0 -= X1;
            if( ((X0 ^ orgX0) & 0x80) == 0) X1 += X0; // overflow defense
        }

        int  mask = ~(255 << b); // to keep guard bits
        // The results are stored crossed, with X1 going to pX0 and X0 to pX1.
        pBuf[pX0] = (pBuf[pX0] & mask) | ( (X1 & 255) << b);
        pBuf[pX1] = (pBuf[pX1] & mask) | ( (X0 & 255) << b);
    }

    //------------------------------------------------------------------------------------------------------------

    private void InvWaveletLevel( int[] pBuf, int pTop, int size, int l, int SkipPixel)
    {
        //-- loop through rows
        int pX0 = pTop, s = ((8 << l) * SkipPixel) >> 2, pEnd = pX0 + ((size >> (l + 1)) * s), ofs = ((4 << l) * SkipPixel) >> 2;
        // s = 2^(l+1)*SkipPixel and ofs = 2^l*SkipPixel; e.g. with l=0, SkipPixel=16 and size=8 it
        // pairs rows 0-1, 2-3, 4-5 and 6-7 of one column.
        while(pX0 < pEnd)
        {
                Harr(pBuf,pX0,pX0 + ofs, 0);  // un-Y
                Harr(pBuf,pX0,pX0 + ofs, 8);  // un-U
                Harr(pBuf,pX0,pX0 + ofs,16);  // un-V
                pX0 += s;
        }
    }
    //------------------------------------------------------------------------------------------------------------

    private void InvWavelet( int[] pBuf, int w, int h, int level)
    {
        // Levels are undone from the coarsest, level-1, down to 0, with a column pass and then a
        // row pass at each level.
        int pTop, pEnd, s;
        //-- link through levels in time-reverse order
        for(int l = level -1; l >= 0; l--)
        {
                //-- loop through columns
                pTop = 0;
                // Every 2^l-th column, with an element stride of w, so the pairs lie 2^l rows
                // apart.
                for(pEnd = pTop + w, s = 1 << l; pTop < pEnd; pTop += s) InvWaveletLevel(pBuf,pTop,h,l,w);
                //-- loop through rows  (treat the irregular alignment rows as columns)
                pTop = 0;
                // Every 2^l-th row, with an element stride of 1.
                for(pEnd = pTop + w*h, s = w<<l; pTop < pEnd; pTop += s) InvWaveletLevel(pBuf,pTop,w,l,1);
        }
    }

    //------------------------------------------------------------------------------------------------------------

    private void  zywrleUnpackCoeff15LE(  int[] src, int srcoffs, int r, int l)
    {
        // pre-condition: 0 <= l < $1000 0000              (guaranteed by caller)
        // pre-condition: 0 <= r < 4                               (guaranteed by caller)

        int pH = 0, s = 2 << l, pEnd, pOffs, pLine;

         // position the starting pixel
        if( (r & 1) != 0) pH += s >> 1;
        // Bit 0 of r shifts the start half a step right and bit 1 half a step down; e.g. l=0, r=3
        // starts at (1,1) and then takes every second column and row.
        if( (r & 2) != 0) pH += (s >> 1) * width;

         //-- copy symbol data to level

        pEnd = pH + (height * width);
        pOffs = srcoffs + pSrc;

        while(pH < pEnd)
        {
            pLine = pH + width;

            while(pH < pLine)
            {
                int s0 = src[pOffs] & 255;
                int s1 = (src[pOffs] >> 8) & 255;
                pOffs++;

                // The 16-bit word splits into bits 14-10, 9-5 and 4-0, each moved to the top five
                // bits of a byte and packed at bit offsets 16, 8 and 0.
                int Y = (byte)((s1 << 1) & 248);
                int U = (byte)( ((s1<<6) | (s0>>2)) & 248 );
                int V = (byte)((s0 << 3) & 248);
                pBuf[pH] = ((Y & 255) << 16) | ((U & 255) << 8) | (V & 255);
                pH += s;

                // A source row holds width+uw values inside the scanline stride; e.g. with 10 and
                // 16, six values are skipped after every ten read.
                if(( ++pSrc - pData) >= (width + uw))
                {
                    pSrc += scanline - (width + uw);
                    pOffs += scanline - (width + uw);
                    pData = pSrc;
                }
            }
            // Skips the s-1 rows that belong to other subbands or levels.
            pH += (s-1) * width;
        }
    }

    //------------------------------------------------------------------------------------------------------------

    private void  zywrleYUVRGB15LE( int[] dst, int dstoffs)
    {
        int pPtr, pEnd, pLine, pix;
        int Y, U, V, R, G, B, pDst, s0, s1;

        pPtr = 0;
        pDst = dstoffs;
        pEnd = pPtr + (height * width);
        while(pPtr < pEnd)
        {
                pLine = pPtr + width;

                while(pPtr < pLine)
                {
                        pix = pBuf[pPtr++];

                        V = (byte) ((pix >> 16) & 255);
                        Y = (byte) ((pix >> 8) & 255);
                        U = (byte) (pix & 255);

                        // The middle byte is raised by 128, and the other two are doubled.
                        Y += 128;

                        U <<= 1;
                        V <<= 1;

                        // E.g. a middle byte of 0 with the other two at 0 gives R=G=B=128.
                        G = Y - ((U + V) >> 2);
                        B = U + G;
                        R = V + G;

                        //-- crop:
                        G = G < 0 ? 0 : (G > 255 ? 255 : G);
                        B = B < 0 ? 0 : (B > 255 ? 255 : B);
                        R = R < 0 ? 0 : (R > 255 ? 255 : R);

                        //-- compile and re-order pixel:
                        R &= 248;
                        G &= 248;
                        B &= 248;

                        // Packs R, G and B into bits 14-10, 9-5 and 4-0; 128 for all three gives
                        // 0x4210.
                        s0 = ( B >> 3 ) | ( G << 2 );
                        s1 = ( R >> 1 ) | ( G >> 6 );
                        dst[pDst++] = (s1 << 8) | (s0 & 255);
                }
                // Moves dst from the end of this row to the start of the next.
                pDst += scanline - width;
        }
    }
    //------------------------------------------------------------------------------------------------------------

    public int [] zywrleSynthesize15LE( int[] dst, int dstoffs, int[] src, int srcoffs, int tw, int th, int scanline, int level, int[] buf)
    {
        uw = tw;
        uh = th;
        // E.g. tw=37 with level 3 gives width 32 and a right margin of 5.
        width = tw  & (~((1 << level) - 1));
        height = th & (~((1 << level) - 1));

        this.scanline  = scanline;
        this.pBuf = buf;

        // E.g. th=5 with level 3 makes height 0, so nothing is decoded and null is returned.
        if( width == 0 || height == 0) return null;

        uw -= width;
        uh -= height;

        //-- unpack the symbols into the zywrle buffer
        pSrc = 0;
        pData = 0;
        // Subbands 3, 2 and 1 are read at each level, and subband 0 at the last level alone, in
        // the order the source stores them.
        for(int l = 0; l < level; l++)
        {
                zywrleUnpackCoeff15LE(src,srcoffs,3,l);
                zywrleUnpackCoeff15LE(src,srcoffs,2,l);
                zywrleUnpackCoeff15LE(src,srcoffs,1,l);
                //--- note: bottom-right corner is stored at only the last level
                if(l == (level-1)) zywrleUnpackCoeff15LE(src,srcoffs,0,l);
        }

        // The margin pixels are appended raw after the coefficients and are not transformed.
        int pTop = width * height, pEnd = (width + uw) * (height + uh), pOffs = srcoffs + pSrc, pLine;

        //-- copy the uncompressed pixel data to the interleaved guard bit zywrle buffer
        while(pTop < pEnd)
        {
                pBuf[pTop ++] = src[pOffs ++];
                if(( ++pSrc - pData) >= (width + uw))
                {
                    pSrc += scanline - (width + uw);
                    pOffs += scanline - (width + uw);
                    pData = pSrc;
                }
        }

        //-- un-wavelet the 3x8-bit fully vectorized YUV data
        InvWavelet(pBuf, width, height, level);

        //-- convert to RGB15
        zywrleYUVRGB15LE(dst,dstoffs);

        // The margin values are read back from the start of that appended area, in the same order
        // for right, bottom and corner.
        pTop = width * height;

        //-- copy the right margin
        if( uw != 0)
        {
                pData = dstoffs + width;
                pEnd = pData + (height * scanline);
                while(pData < pEnd)
                {
                        pLine = pData + uw;
                        while(pData < pLine) dst[pData++] = pBuf[pTop++];
                        pData += (scanline - uw);
                }
        }

        //-- copy the bottom margin
        if( uh != 0)
        {
                pData = dstoffs + (height * scanline);
                pEnd = pData + (uh * scanline);
                while(pData < pEnd)
                {
                        pLine = pData + width;
                        while(pData < pLine) dst[pData++] = pBuf[pTop++];
                        pData += (scanline - width);
                }
        }

        //-- copy the bottom-right corner
        if( ( uw != 0) && ( uh != 0))
        {
                pData = dstoffs + width + (height * scanline);
                pEnd = pData + (uh * scanline);
                while(pData < pEnd)
                {
                        pLine = pData + uw;
                        while(pData < pLine) dst[pData++] = pBuf[pTop++];
                        pData += (scanline - uw);
                }
            }
            // Returns src on success, while the zero-size case above returns null.
            return src;
    }
}
