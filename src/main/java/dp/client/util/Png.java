/*
 * Rebuilds a PNG byte array from a compact binary layout: an 8-byte table of four big-endian
 * 16-bit chunk lengths, followed by the chunk bodies. ConvertBinToPng writes the PNG signature and
 * then handles chunks in IHDR, PLTE, tRNS, IDAT order, re-inserting the four-letter name of each
 * one with a nonzero length. It ends with a fixed IEND chunk. The result goes into a static field
 * shared by all instances, and getPngArray returns it until the next conversion.
 */
package dp.client.util;

public class Png 
{
	public final static byte CHUNK_NAME_LENGTH = 4;
	
	public static final byte HEAD_LEGNTH = 8;
	public static final byte END_LENGTH = 12;
	final byte DataChunk_Value_Length = 4;
	final byte DataChunk_CRC_Length = 4;
	/**
	 * Standard 8-byte PNG signature, written where the binary's length table was.
	 */
	static byte[] head = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
	/**
	 * Bytes 0 to 3 are never set and stay zero, forming the IEND length field.
	 */
	static byte[] end = new byte[END_LENGTH];
	static byte[] PngNewArray;
	static
	{
		// IEND 数据块：长度为0，块名和CRC
		end[4] = 'I';
	    end[5] = 'E';
	    end[6] = 'N';
	    end[7] = 'D';
	    end[8] = (byte) 0xAE;
	    end[9] = 'B';
	    end[10] = '`';
	    end[11] = (byte) 0x82;
	    
	}
	final static byte pngName_Length = 8;
	final static byte IHDR = 0;
	final static byte PLTE = 1;
	final static byte tRNS = 2;
	final static byte IDAT = 3;
	/**
	 * Four 4-byte names laid end to end, found at offset index*4 for the IHDR..IDAT constants.
	 */
	static byte[] chunkName = 
	{'I','H','D', 'R','P','L', 'T', 'E', 't', 'R', 'N', 'S','I','D','A','T'};
	final static byte DataChunk_Size_Length = 4;
	
	byte[] _BinFileArray , PngArray ,PngArrayCopy;
	byte[] BinArray = null;
	int PngArray_index = 0 ,PngArrayCopy_index = 0 ;
	
	public Png()
	{
		
	}
    public final static byte[] ConvertBinToPng( byte[] BinFileArray , boolean exportPngFile )
    {
    	byte[] tmp=null;
    	int BinIndex = 0;
    	int PngIndex = 0;
    	int i = 0 ,n = 0;
    	
    	int chuckLength = 0;
    	
    	//第5、6字节为tRNS数据块的长度
    	chuckLength += Byte2Int( BinFileArray[4]) << 8;
    	
    	// Bytes 4 and 5 hold the tRNS length, e.g. 0x01,0x02 means 258; if it is nonzero four
    	// chunks are counted, otherwise three.
    	if( chuckLength + Byte2Int( BinFileArray[5]) > 0 )//大于0表明有tRNS数据块
    	{
    		n = 4;
    	}
    	else
    	{
    		n = 3;
    	}
    	PngNewArray = null;
    	// Each counted chunk gains 4 name bytes and IEND adds 12, so a 108-byte input with three
    	// chunks gives 108 + 12 + 12 = 132 bytes.
    	PngNewArray = new byte[BinFileArray.length + HEAD_LEGNTH + END_LENGTH + n * DataChunk_Size_Length - HEAD_LEGNTH];
    	    	
    	
		//文件头
    	i = 0;
    	System.arraycopy(head, 0, PngNewArray, i,HEAD_LEGNTH);
    	
    	BinIndex += HEAD_LEGNTH;
    	PngIndex += HEAD_LEGNTH;
    	
		///数据
    	n = chunkName.length >> 2;
    	for( i= 0 ; i< n ; i++ )
    	{
    		//读取数据长度
    		chuckLength = 0;
    		// The length of chunk i is read big-endian from bytes 2i and 2i+1 of the table.
    		chuckLength += Byte2Int(BinFileArray[i << 1]) << 8;
    		chuckLength += Byte2Int(BinFileArray[(i << 1)+1]) ;
    		
    		// A zero length skips the chunk entirely, so nothing is copied and no name is written.
    		if( chuckLength > 0 )
    		{
	    		//新数据取数据长度
	    		System.arraycopy(BinFileArray, BinIndex, PngNewArray, PngIndex, DataChunk_Size_Length);
	    		
	    		// The binary keeps a 4-byte field before each body but no name, so once the name
	    		// is inserted PngIndex runs 4 bytes further ahead of BinIndex for each chunk
	    		// written.
	    		BinIndex += DataChunk_Size_Length;
	    		PngIndex += DataChunk_Size_Length;
	    		
		    	///数据块名字
		    	System.arraycopy(chunkName, i << 2, PngNewArray, PngIndex, pngName_Length>>1);
		    	PngIndex += pngName_Length >> 1;
	    		
	    		//新数取数据
	    		System.arraycopy(BinFileArray, BinIndex, PngNewArray , PngIndex,  chuckLength );
	    		
	    		BinIndex += chuckLength ;
	    		PngIndex += chuckLength ;
	    		
    		}
    	
    	}
		//结尾
    	System.arraycopy(end, 0, PngNewArray, PngIndex ,end.length);
    	tmp = null;
		return PngNewArray ;
    }
    
    /**
     * Returns the shared static result of the latest ConvertBinToPng call from any instance, or
     * null before the first call.
     */
    public byte[] getPngArray()
    {
    	return PngNewArray;
    }

   

	static byte Int2Byte(int v)
	{
		return (byte)(v > 127 ? - (256 - v ) : v);
	}

	static int Byte2Int(int b)
	{
		return b < 0 ? b + 256 : b ;
	}
}
