/*
 * Reads a character stream to its end into one String, decoding bytes with the platform default
 * charset through InputStreamReader, and closes the reader, and with it the given stream, even
 * when reading fails.
 */
package com.manager.lib.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 循环读取流并转换为字符串的工具类
 */
public class IOTools
{
	/**
	 * Every call of readInputstreamToString reads into this one static array, while
	 * MultiReadInputstreamToString allocates its own 4096-char array on each call.
	 */
	private static char[] buff = new char[32678];

	/**
	 * 读取流文件，并解析成字符串（使用共享的静态缓冲区）
	 * @param inStream
	 * @return
	 * @throws IOException
	 */
    public static String readInputstreamToString(InputStream inStream) throws IOException
    {   
        StringBuilder resultStringBuilder = new StringBuilder();
        InputStreamReader inStreamReader = new InputStreamReader(inStream);
		try
		{
        
		while (true)
		{
			int nCharReaded = inStreamReader.read(buff);
			if (nCharReaded == -1)
			{
				break;
			}
			// Only the first nCharReaded chars are appended, because read may fill the buffer only
			// partly.
			resultStringBuilder.append(buff, 0, nCharReaded);
		}
		}
		finally
		{
		inStreamReader.close();
		}
		return resultStringBuilder.toString();
    }
    
	public static String MultiReadInputstreamToString(InputStream inStream) throws IOException
    {
        StringBuilder resultStringBuilder = new StringBuilder();
        InputStreamReader inStreamReader = new InputStreamReader(inStream);
        char[] buff = new char[4096];
		try
		{
        
		while (true)
		{
			int nCharReaded = inStreamReader.read(buff);
			if (nCharReaded == -1)
			{
				break;
			}
			resultStringBuilder.append(buff, 0, nCharReaded);
		}
		}
		finally
		{
		inStreamReader.close();
		}
		return resultStringBuilder.toString();
    }
}
