/*
 * Static integer helpers: square root, unsigned byte conversion and single-bit get and set on a
 * long.
 */
package dp.client.util;

public class MathTools
{
	/**
	 * Bitwise digit-by-digit square root: b walks down the powers of four from 2^62 and y ends as
	 * floor(sqrt(x)), e.g. 10 gives 3 and 16 gives 4; negative x returns 0.
	 */
	public static long Sqrt(long x)
    {
        long y = 0;
        for (long b = (long)1 << 62; b > 0; b >>= 2)
        {
            if (x >= y + b)
            {
                x -= y + b;
                y = (y >> 1) + b;
            }

            else
                y >>= 1;
        }

        return y;
    }
    
    /*
     * 封装常用
     */
    public static byte Int2Byte(int v)
    { 
    	// Maps 128..255 to the signed byte with the same bits, e.g. 200 becomes -56; Byte2Int maps
    	// it back.
    	return (byte) (v > 127 ? -(256 - v) : v);
    }
    
    public static int Byte2Int(int b)
    { 
    	return (b < 0) ? b + 256 : b;
    }
    
    public static byte GetBitValue(long source , int bit)
    {
    	return (byte)(source >> bit & 1);
    }
    
    public static long SetBitValue(long source, int index, int val)
    {
    	long result;
    	if( val == 1 )
    	{
    		result = ((long) val << index) | source;
    	}
    	else
    	{
    		// Any val other than 1 clears the bit, e.g. source 5, index 0, val 0 gives 4.
    		result = source & ~(1L << index);
    	}
    	return result;
    }
}
