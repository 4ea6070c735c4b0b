/*
 * Reads a whole InputStream into a String using the platform default charset, and closes the
 * reader (and so the stream) even when a read fails. Both methods call read until it returns -1
 * and append each chunk. readInputstreamToString fills the static buffer that every call shares,
 * while MultiReadInputstreamToString allocates its own 4096-char buffer on each call.
 */
package com.belvetra.housekeeper.lib.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOTools {
	
	
	private static   char[] buff = new char[32678];
	public static String readInputstreamToString(InputStream inStream)throws IOException
	{
		StringBuilder resultStringBuilder = new StringBuilder();
		String result=null;
		InputStreamReader inStreamReader = new InputStreamReader(inStream);
		int nCharReaded = 0;
		try {
		while( (nCharReaded=inStreamReader.read(buff))!=-1 )
		{
			resultStringBuilder.append(buff,0,nCharReaded);
		}
		} finally {
		inStreamReader.close();
		}
		result = resultStringBuilder.toString();
		return result;
	}
	
	public static String MultiReadInputstreamToString(InputStream inStream)throws IOException
	{
		StringBuilder resultStringBuilder = new StringBuilder();
		String result=null;
		InputStreamReader inStreamReader = new InputStreamReader(inStream);
		
		char []cache = new char[4096];
		int nCharReaded = 0;
		try {
		while( (nCharReaded=inStreamReader.read(cache))!=-1 )
		{
			resultStringBuilder.append(cache,0,nCharReaded);
		}
		} finally {
		inStreamReader.close();
		}
		result = resultStringBuilder.toString();
		
		return result;
	}

}
