/*
 * Static helpers: the same square root, byte and bit operations as MathTools, plus substring
 * replacement with or without case and splitting on one character. Both string helpers work by
 * indexOf and substring over a shrinking remainder.
 */
package dp.client.util;

import java.util.Vector;

public class Tools
{
	/**
	 * Bitwise floor square root as in MathTools: 10 gives 3, negative input gives 0.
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
    	// 200 becomes -56; values up to 127 are cast unchanged.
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
    		// Any val but 1 clears the bit; with val 1, source 5 (binary 101) and index 1 give 7.
    		result = source & ~(1L << index);
    	}
    	return result;
    }
   
	/**
	 * 此函数中strSrc表示要处理的源字符串
	 * 参数strTarget和strReplace分别表示要查找的目标字符串和要替换的新字符串。
	 * 参数isIgnoreCase表示是否忽略大小写。
	 * 该函数返回替换后的字符串表达式。
	 * @param String strSource 要进行处理的源字符串
	 * @param String strTarget 要进行查找的目标字符串
	 * @param String strReplace 要进行替换的新字符串
	 * @param boolean isIgnoreCase 是否忽略大小写
	 * @return String 处理过的字符串
	 */
	public static String ReplaceString(String strSrc, String strTarget,
			String strReplace, boolean isIgnoreCase) {
		int index;
		String strBegin, strEnd;
		String strNew = "";
		// 判断要处理的源字符串和目标字符串（空目标串无可替换）
		if (strSrc != null && strTarget != null && strReplace != null && strTarget.length() > 0) {
			if (isIgnoreCase) 
			{
				String s = strTarget.toLowerCase();
				// 查找s在strSrc中的索引值
				while ((index = strSrc.toLowerCase().indexOf(s)) != -1) {
					strBegin = strSrc.substring(0, index);// 获取替换字符串开始的子串
					strEnd = strSrc.substring(index + s.length());
					strNew += (strBegin + strReplace);// 加入了替换后的字符串
					strSrc = strEnd;
				}
			} 
			else 
			{
				// 查找strTarget在strSrc中的索引值
				while ((index = strSrc.indexOf(strTarget)) != -1) {
					strBegin = strSrc.substring(0, index);// 获取替换字符串开始的子串
					strEnd = strSrc.substring(index + strTarget.length());
					strNew += (strBegin + strReplace);
					strSrc = strEnd;
				}
			}
			// Appends the unmatched tail that follows the last replacement.
			strNew += strSrc;
			strSrc = strNew;
		}
		return strSrc;
	}

	public static String[] SplitString(String strSource, char regex) 
	{
		Vector vector = new Vector();
		if (strSource != null)
		{
			// Each pass cuts off one piece and its separator. A trailing separator adds no empty
			// piece: "a,,b" gives a, "", b while "a,b," gives a, b, and an empty string gives an
			// empty array.
			while (strSource.length() > 0)
			{
				int i = strSource.indexOf(regex);
				if (i == -1)
				{
					vector.addElement(strSource);
					break;
				}
				vector.addElement(strSource.substring(0, i));
				strSource = strSource.substring(i + 1);
			}
			String[] strNew = new String[vector.size()];
			for (int j = 0, n = strNew.length; j < n; j++)
				strNew[j] = (String) vector.elementAt(j);
			return strNew;
		}
		// Null input returns null rather than an empty array.
		return null;
	}
}
