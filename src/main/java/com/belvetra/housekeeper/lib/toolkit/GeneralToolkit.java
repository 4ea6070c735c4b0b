/*
 * Static helpers for an Android app: making and deleting folders and files on external storage or
 * in the app's files directory, saving and loading serialized objects, copying and renaming files,
 * wrapping text and drawing it inside a rectangle, parsing date strings and testing their age, and
 * packing ints into bytes. No method keeps static state; each works only from its arguments. The
 * folder helpers build on createFile. deleteFiles, deleteFilesWithThread, deleteFileWithThread and
 * FileDeleteThread all end in deleteFile. DrawTextMultyLine relies on breakText to fill a vector
 * with lines and return their total height.
 */
package com.belvetra.housekeeper.lib.toolkit;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.Spinner;

import com.belvetra.housekeeper.entity.BrokedTextInfo;
import cn.ixrelia.creprice.basic.util.Logger;
import com.belvetra.housekeeper.util.StringToolkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;


public class GeneralToolkit 
{
	/**
	 * Returns the primary external storage root without checking that it is mounted; isSDCardExist
	 * makes that check.
	 */
	public static String getStoragecardPath()
	{
		return Environment.getExternalStorageDirectory().getPath();
	}
	/**
	 * Only MEDIA_MOUNTED counts as present, so a read-only mount gives false.
	 */
	public static boolean isSDCardExist()
	{
		String state = Environment.getExternalStorageState();
		if( state!=null && state.equals( Environment.MEDIA_MOUNTED ) )
		{
			return true;
		}else
		{
			return false;
		}
	}
	
	/**
	 * Builds <storage root>/<package name> and makes that single folder with mkdir. The path is
	 * returned whatever mkdir's result, or null for a null context.
	 */
	public static String createApplactionFloderInStorageCard(Context context)
	{
		if( context==null )
			return null;
		StringBuffer sbdf = new StringBuffer();
		sbdf.append( GeneralToolkit.getStoragecardPath() );
		// lastIndexOf equals length-1 only when the path already ends in a slash: "/sdcard/" stays
		// as it is, and "/sdcard" becomes "/sdcard/".
		if( sbdf.lastIndexOf( "/" )!= sbdf.length()-1 )
			sbdf.append("/");
		sbdf.append( context.getApplicationInfo().packageName );
		try
		{			
			File file = new File(sbdf.toString());
			if( !file.exists() || !file.isDirectory() )
			{
				file.mkdir();
			}
		}catch(Exception ex)
		{
			ex.toString();
		}
		Log.v("GeneralToolkit", "create application dir in sdcard: "+sbdf.toString() );
		return sbdf.toString();
	}
	/**
	 * Builds <storage root>/Android/data/<package name> and returns it without a trailing slash.
	 */
	public static String createApplactionFloderInStorageCardV2(Context context)
	{
		if( context==null )
			return null;
		StringBuffer sbdf = new StringBuffer();
		sbdf.append( GeneralToolkit.getStoragecardPath() );
		if( sbdf.lastIndexOf( "/" )!= sbdf.length()-1 )
			sbdf.append("/");
		sbdf.append("Android");
		// The Android and data levels are made one at a time through createFile in folder mode,
		// because mkdir creates only the last level of a path.
		createFile( sbdf.toString(), true, false );
		sbdf.append("/data");
		createFile( sbdf.toString(), true, false );
		sbdf.append("/");
		sbdf.append( context.getApplicationInfo().packageName );
		try
		{			
			File file = new File(sbdf.toString());
			if( !file.exists() || !file.isDirectory() )
			{
				file.mkdir();
			}
		}catch(Exception ex)
		{
			ex.toString();
		}
		return sbdf.toString();
	}
	
	/**
	 * Creates parent/floder and returns it with a trailing slash. Returns null when either
	 * argument is null or empty.
	 */
	public static String createSubFloder( String parent ,String floder )
	{
		String result = null;
		if( parent != null && parent.length()!=0 && floder!=null && floder.length()!=0 )
		{
			StringBuffer sbdf = new StringBuffer( parent );
			int nLen = parent.length();
			if( parent.lastIndexOf( "/" )!=nLen-1 )
			{
				sbdf.append("/");
			}
			// Stripping every slash makes floder one level, so parent "/a" with floder "b/c" gives
			// "/a/bc/".
			floder = floder.replaceAll("[/]", "");
			sbdf.append( floder );
			createFile( sbdf.toString() , true , false );
			sbdf.append("/");
			result = sbdf.toString();
		}
		
		return result;
	}
	
	/**
	 * Writes object with Java serialization, deleting any existing regular file of that name
	 * first. Returns false on any exception, after closing the file stream; otherwise returns
	 * true.
	 */
	public static boolean saveSerializableObject( String fileName , Serializable object )
	{
		if( fileName==null || object==null )
			return false;
		FileOutputStream fout = null;
		try
		{
			File file = new File( fileName );
			if( file.exists() && file.isFile() )
			{
				file.delete();
				file = null;
				file = new File( fileName );
			}
			ObjectOutputStream fos = new ObjectOutputStream( 
					fout = new FileOutputStream( file ) );
			fos.writeObject( object );
			fos.flush();
			fos.close();
		}catch(Exception ex)
		{
			ex.printStackTrace();
			closeOutputStream( fout );
			return false;
		}
		System.gc();
		return true;
	}
	
	/**
	 * Returns the deserialized object. Returns null when fileName is null, the file is missing, or
	 * reading or the cast fails.
	 */
	public static Serializable loadSerializableObject( String fileName )
	{
		Serializable object=null;
		FileInputStream fin = null;
		if( fileName==null )
			return null;
		try
		{
			File file = new File( fileName );
			if( file.exists() )
			{
				ObjectInputStream ois = new ObjectInputStream( 
						fin = new FileInputStream( file ) );
				object =(Serializable) ois.readObject();
				ois.close();
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			closeInputStream( fin );
		}
		return object;
	}
	
	/**
	 * Each path is deleted in its own try, so one failing path does not stop the rest. A null
	 * array is ignored.
	 */
	public static void deleteFiles(String ...path)
	{
		if( path != null )
		{
			for( int i=0,j=path.length; i<j; i++ )
			{
				try
				{
					deleteFile(path[i]);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			System.gc();
		}
	}
	
	/**
	 * Deletes the contents depth first and then the folder, because File.delete removes only empty
	 * directories. A null or missing folder does nothing; a regular file throws
	 * IllegalArgumentException.
	 */
	public static void deleteFloder(File floder)throws Exception
	{
		if( floder==null || !floder.exists() )
			return;
		if( !floder.isDirectory() )
		{
			throw new IllegalArgumentException("file "+floder.getAbsolutePath()+" is not a floder, can not delete it!");
		}
		File []files = floder.listFiles();
		for( int i=0,j=files.length; i<j; i++ )
		{
			if( files[i].isFile() )
			{
				files[i].delete();
			}else
			{
				deleteFloder(files[i]);
			}
		}
		floder.delete();
	}
	
	/**
	 * Empties a folder but never deletes the folder itself. When the optional flag is absent or
	 * true, subfolders are emptied and then removed. When it is false, the subfolder tree stays
	 * and only files are deleted, at every depth.
	 */
	public static void cleanFloder( String floderPath,boolean ... deleteFloder )throws Exception
	{
		if( floderPath==null || floderPath.length()==0 )
			return;
		String tmpPath = floderPath;
		int nTmpIndex = tmpPath.lastIndexOf("/");
		// Drops one trailing slash. The root "/" becomes empty here and is set back to "/" just
		// below.
		if( nTmpIndex == tmpPath.length()-1 )
		{
			tmpPath = tmpPath.substring(0, tmpPath.length()-1);
		}
		if( tmpPath.length()==0 )
		{
			tmpPath = "/";
		}
		
		boolean delSub = true;
		// Only an explicit false as the first flag turns off subfolder removal; the flag is passed
		// down so every level behaves the same.
		if( deleteFloder!=null && deleteFloder.length!=0 && !deleteFloder[0] )
		{
			delSub = false;
		}
		File file = new File( tmpPath );
		if( file.exists() && file.isDirectory() )
		{
			File []files = file.listFiles();
			for( File f:files )
			{
				if( f.isFile() )
				{
					f.delete();
					f=null;
				}else
				{
					cleanFloder( f.getAbsolutePath() , delSub );
					if( delSub )
					{
						f.delete();
						f = null;
					}
				}
			}
		}
	}
	
	/**
	 * Starts the deleting thread and returns it so the caller can join it. A null array starts
	 * nothing and returns null.
	 */
	public static FileDeleteThread deleteFilesWithThread( String ...path )
	{
		if( path==null )
			return null;
		FileDeleteThread fileDel = new FileDeleteThread(path);
		fileDel.start();
		return fileDel;
	}
	
	/**
	 * Deletes a file, or a folder with everything under it by recursing into subfolders before
	 * removing the folder. A null or empty path, or a missing entry, does nothing.
	 */
	public static void deleteFile( String path )
	{
		if( path==null || path.length()==0 )
			return;
		File file = new File( path );
		if( file.exists() )
		{
			if( file.isFile() )
			{
				file.delete();
			}else
			{
				File []files = file.listFiles();
				for( File item:files )
				{
					if( item.isFile() )
					{
						item.delete();
					}else
					{
						deleteFile( item.getAbsolutePath() );
					}
				}
				files = null;
				file.delete();
				file = null;
			}
		}
	}
	
	public static void deleteFileWithThread( String path )
	{
		if( path==null || path.length()==0 )
			return;
		// setPath returns the anonymous thread itself, so the path is stored before start is
		// chained on.
		new Thread()
		{
			public String path = "";
			public void run()
			{
				deleteFile( this.path );
			}
			public Thread setPath( String path )
			{
				this.path = path;
				return this;
			}
		}.setPath(path).start();
	}
	
	/**
	 * Resolves fileName under getFilesDir(), so context must be non-null. A missing file is created
	 * on disk; an existing regular file is replaced only when deleteIfExist is set.
	 */
	public static File createFileInAppDataDir( Context context ,String fileName ,boolean deleteIfExist )
	{
		File file = null;
		if( fileName==null )
			return null;
		String filePath = context.getFilesDir().getAbsolutePath() + "/" + fileName;
		file = new File( filePath );
		try
		{
			// An existing directory at this path is neither replaced nor created, and is returned
			// as it is.
			if( file.exists() && file.isFile() )
			{
				if( deleteIfExist )
				{
					file.delete();
					file = null;
					file = new File( filePath );
					file.createNewFile();
				}
			}
			else if( !file.exists() )
			{
				file.createNewFile();
			}
		}catch(Exception ex)
		{
			// Errors from creation are only printed; the File is returned whether or not it exists
			// on disk.
			ex.printStackTrace();
		}
		return file;
	}
	
	/**
	 * Creates every folder named by a prefix that ends before a slash, then the final entry as a
	 * folder or an empty file. For "/a/b/c.txt" it runs mkdir on "/a" and "/a/b" and then creates
	 * c.txt. An existing final entry is returned untouched unless deleteExist is set; in that case
	 * it is deleted and created again.
	 */
	public static File createFileWithPath( String fileName,boolean isFloder,boolean deleteExist)throws Exception
	{
		File file = null;
		if( fileName== null )
			return null;
		int nLen = fileName.length();
		if( nLen== 0 )
			return null;
		Logger.v( GeneralToolkit.class, "\n=========create file withpath: "+fileName+"\n "+deleteExist );
		int nIndex = 0;
		String tmpStr=null;
		if( ( nIndex=fileName.indexOf("/", 0) ) != -1 )
		{
			int nStart=0;
			while( nIndex != -1 )
			{
				boolean creatFlag = true;
				tmpStr = fileName.substring(0,nIndex);
				File tmpFile = null;
				// The empty prefix before a leading slash is skipped.
				if( tmpStr.length()!=0 )
				{
						tmpFile = new File(tmpStr);
					// Only a prefix that already exists as a non-file is left alone; every other
					// prefix gets a mkdir.
					if( tmpFile.exists() && !tmpFile.isFile() )
						creatFlag = false;
					if( creatFlag )
					{
						tmpFile = new File( tmpStr );
						Logger.v( GeneralToolkit.class, "create floder: "+tmpStr );
						tmpFile.mkdir();
						tmpFile =null;
						tmpStr = null;
					}
				}
				nStart = nIndex+1;
				nIndex = fileName.indexOf("/", nStart);
			}
		}
		// With a trailing slash, as in "/a/b/", substring(0, nIndex+1) keeps the whole string, so
		// the last folder becomes the final entry.
		if( (nIndex=fileName.lastIndexOf("/")) == nLen-1 )
		{
			tmpStr = fileName.substring(0,nIndex+1);
		}else
			tmpStr = fileName;
		file = new File(tmpStr);
		if( file.exists() )
		{
			if( deleteExist )
			{
				file.delete();
				file = null;
				file = new File(tmpStr);
			}else
				return file;
		}
		if( isFloder )
		{
			file.mkdir();
		}else
		{
			file.createNewFile();
		}
		Logger.v( GeneralToolkit.class, "create file: "+tmpStr );
		Logger.v( GeneralToolkit.class, "\n=============" );
		return file;
	}
	
	/**
	 * Adds a trailing slash so callers can append a file name directly.
	 */
	public static String getAppDataDir( Context context )
	{
		return context.getFilesDir().getAbsolutePath()+"/";
	}
	
	/**
	 * Creates path as a folder when measure is true, or as an empty file otherwise. An existing
	 * entry is deleted and created again only when deleteIfExist is set and its kind (folder or
	 * file) matches measure; otherwise it is returned untouched. Returns null for a null or empty
	 * path, or when creation throws.
	 */
	public static File createFile( String path , boolean measure, boolean deleteIfExist )
	{
		File file = null;
		if( path == null || path.length()==0 )
			return null;
		boolean createFlag = false;
		file = new File(path);
		if( !file.exists() )
		{
			createFlag = true;
		}else 
		{
			if( file.exists() && file.isDirectory() == measure && deleteIfExist )
			{
				file.delete();
				file = null;
				createFlag = true;
			}
		}
		if( createFlag )
		{
			
			try
			{
				file = new File(path);
				if( measure )
				{
					file.mkdir();
				}else
				{
					file.createNewFile();
				}
			}catch(Exception ex)
			{
				ex.printStackTrace();
				file = null;
			}
		}
		
		return file;
	}
	
	
	
	/**
	 * Returns MemoryInfo.threshold scaled by timer, with timer capped at 1. For example, a 200 MB
	 * threshold with timer 0.5 gives 100 MB. A null context gives -1.
	 */
	public static long getAvalibleMemorySize( Context context,float timer )
	{
		if( context==null )
			return -1;
		long value = -1;
		if( timer >= 1 )
			timer = 1;
		
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo( memInfo );
		value = (long)(memInfo.threshold*timer);
		return value;
	}
	
	
	/**
	 * Wraps text to the rect width with breakText, then draws each line in turn. y moves down by a
	 * fixed line height of descent minus top plus 2 pixels. Lines entirely above the rect are
	 * skipped, drawing stops at the first line that starts at or below the bottom, and empty lines
	 * move y but draw nothing.
	 */
	public static void DrawTextMultyLine( String text,Canvas canvas,Paint p,
			Rect rect,boolean isHCenter,boolean isVCenter )
	{
		if( text==null || canvas==null || p==null || rect==null )
			return;
		Vector<BrokedTextInfo> vecStrings = new Vector<BrokedTextInfo>();
		Paint.FontMetrics fm = p.getFontMetrics();
		int textHeight = (int) ( fm.descent - fm.top ) + 2;
		int totalH = breakText(text, 
				rect.width(),rect.height(), 
				p, vecStrings);
		int rectW = rect.width();
		int rectH = rect.height();
		int rectTop = rect.top;
		int rectBottom = rect.bottom;
		if( vecStrings.size()!=0 )
		{
			int x=0;
			int y=0;
			if( isVCenter )
			{
				// Halves the leftover height. With rect height 100, top 20 and three 20 px lines
				// (total 60), y = 20 + 20 = 40. When the leftover is negative, the first lines
				// start above the top and the top check below skips them.
				y = ((rectH-totalH)>>1) + rectTop;
			}else
			{
				y = rectTop;
			}
			for( BrokedTextInfo strInfo:vecStrings )
			{
				if( isHCenter )
				{
					x = ((rectW-strInfo.width)>>1) + rect.left;
				}else
				{
					x = rect.left;
				}
				if( (y+textHeight)>rectTop )
				{
					if( y<rectBottom )
					{
						if( !strInfo.text.equals("\n") )
						{
							// The baseline is the line bottom minus half the gap between the line
							// height and the glyph bounds. Line height 30 with glyph height 20
							// puts the baseline at y+25.
							int n = textHeight - strInfo.height;
							n = n>>1;
							canvas.drawText( strInfo.text, x, y+textHeight-n, p );
						}
					}else
					{
						break;
					}
				}
				// Advances by textHeight, the same unit used for totalH.
				y += textHeight;
			}
		}
		vecStrings.clear();
	}
	/**
	 * Splits text into lines that fit width using Paint.breakText and ends a line at its first
	 * newline. Each line's text, measured width and bounds height go into candiateStr, which is
	 * cleared first. Returns the line count times the fixed line height. If candiateStr is null, a
	 * local vector is used, so the caller gets only the height.
	 */
	public static int breakText( String text,int width,int height,Paint p,Vector<BrokedTextInfo> candiateStr )
	{
		if( text==null )
			return 0;
		int nLen = text.length();
		if( nLen == 0 )
			return 0;
		Paint.FontMetrics fm = p.getFontMetrics();
		int textHeight = (int) ( fm.descent - fm.top ) + 2;
		int nTextHeight = 0;
		int nCount = 0;
		if( candiateStr == null )
		{
			candiateStr = new Vector<BrokedTextInfo>();
		}else
		{
			candiateStr.clear();
		}
		Rect textR = new Rect();
		while( nCount < nLen )
		{
			int tmpCount = p.breakText(text, nCount, nLen, true, width, null);
			// Forcing at least one character keeps the loop moving when not even one character
			// fits the width.
			if( tmpCount <= 0 )
				tmpCount = 1;
			BrokedTextInfo info = new BrokedTextInfo();
			info.text = text.substring(nCount, nCount+tmpCount);
			int index = info.text.indexOf("\n");
			// The consumed count includes the newline but the stored text drops it, and a bare
			// newline is stored as "\n" so the drawer can spot empty lines. If "ab\ncd" fits
			// whole, this stores "ab" and consumes 3, and the next pass stores "cd".
			if( index != -1 )
			{
				info.text = info.text.substring(0, index+1);
				tmpCount = info.text.length();
				info.text = info.text.substring(0,tmpCount-1);
				if( info.text.length() == 0 )
				{
					info.text = "\n";
				}
			}
			p.getTextBounds(info.text, 0, info.text.length(), textR);
			info.width = (int) p.measureText(info.text);
			info.height = textR.height();
			nTextHeight+=textHeight;
			nCount += tmpCount;
			candiateStr.add(info);
			info = null;
		}
		
		return nTextHeight;
	}
	
	
	/**
	 * Converts sp to pixels with the system display metrics, using 12 sp for any value below 1;
	 * the result is truncated to an int.
	 */
	public static int getFontSizeSp( int sp )
	{
		if( sp<1 )
		{
			return (int)TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, 12, Resources.getSystem().getDisplayMetrics());
		}else
		{
			return (int)TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
		}
	}
	
	
	/**
	 * Returns the absolute path up to and including its last slash, or its last backslash when
	 * there is no slash. Returns "" when there is neither, and null for a null file.
	 */
	public static String getFileFloder( File file )
	{
		String result;
		if( file == null )
			return null;
		String path = file.getAbsolutePath();
		int index = path.lastIndexOf( "/" );
		if( index == -1 )
		{
			index = path.lastIndexOf( "\\" );
		}
		if( index == -1 )
		{
			result = "";
		}else
		{
			result = path.substring( 0, index+1 );
		}
		return result;
	}
	
	/**
	 * Returns the parent part of path, including its separator. A trailing separator is removed
	 * first by recursion, so both "/a/b/" and "/a/b" give "/a/". No separator gives "".
	 */
	public static String getFloderFromPath( String path )
	{
		String result = null;
		if( path ==null )
			return null;
		int index = path.lastIndexOf("/");
		if( index == -1 )
		{
			index = path.lastIndexOf("\\");
		}
		if( index!=-1 )
		{
			if( index == path.length()-1 )
				result = getFloderFromPath( path.substring(0, index) );
			else
				result = path.substring(0, index+1);
		}else
		{
			result = "";
		}
		
		return result;
	}
	
	/**
	 * Replaces destPath with a byte-for-byte copy of srcPath, read in 2 KB chunks with a 5 ms
	 * sleep after each, and returns a new File for destPath.
	 */
	public static File copyFile(String srcPath,String destPath)throws Exception
	{
		File srcFile = new File( srcPath );
		File destFile = new File( destPath );
		if( destFile.exists() )
		{
			destFile.delete();
		}
		destFile.createNewFile();
		FileInputStream in = new FileInputStream( srcFile );
		FileOutputStream out = null;
		try
		{
		out = new FileOutputStream( destFile );
		byte[]buff = new byte[2048];
		int len = 0;
		
		while((len=in.read(buff) )!= -1 )
		{
			out.write(buff, 0, len);
			Thread.sleep(5);
		}
		out.flush();
		in.close();
		out.close();
		}finally
		{
			// Also runs on failure. On success both streams are already closed, and closing a file
			// stream again has no effect.
			closeInputStream( in );
			closeOutputStream( out );
		}
		out = null;
		in = null;
		destFile = null;
		System.gc();
		return new File( destPath );
	}
	
	/**
	 * Splits the string at a space into date and optional time. The date is split by dateSign
	 * (default "-") into year, month and day, and the time by ":" into hour, minute and second, in
	 * a GMT+8 calendar. Returns null for empty input, fewer than three date fields, or any parse
	 * error.
	 */
	public static Calendar getCalendarFromDateTimeStr( String dateTime,String dateSign )
	{
		Calendar calendar = null;
		if( dateTime == null || dateTime.length()==0 )
			return null;
		if( dateSign==null || dateSign.length()==0 )
		{
			dateSign = "-";
		}
		String []part = StringToolkit.spliteText( dateTime, " " );
		try
		{
			String[] tmpPart = StringToolkit.spliteText( part[0],dateSign );
			
			if( tmpPart==null || tmpPart.length<3 )
				return calendar;
			calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"), Locale.CHINA);
			// The month is reduced by one because Calendar months count from 0, so month 3 becomes
			// index 2.
			calendar.set( Integer.parseInt( tmpPart[0]),
					Integer.parseInt( tmpPart[1] )-1,
					Integer.parseInt( tmpPart[2] ) );
			if( part.length>1 )
			{
				tmpPart = StringToolkit.spliteText( part[1], ":" );
				// A time part with fewer than three fields throws here, and the method returns
				// null.
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tmpPart[0]));
				calendar.set(Calendar.MINUTE, Integer.parseInt(tmpPart[1]));
				calendar.set(Calendar.SECOND, Integer.parseInt(tmpPart[2]));
			}else
			{
				calendar.set(Calendar.HOUR_OF_DAY, 0 );
				calendar.set(Calendar.MINUTE, 0 );
				calendar.set(Calendar.SECOND, 0 );
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
		return calendar;
	}
	
	/**
	 * Parses the string and defers to the Calendar overload; an unparsable string gives null
	 * there, and so false.
	 */
	public static boolean isOutOfDate( String dateTimeStr,String dateSign,Calendar nowDate,long milliSeconds )
	{
		Calendar srcDate = getCalendarFromDateTimeStr( dateTimeStr,dateSign );
		return isOutOfDate(srcDate, nowDate, milliSeconds);
	}
	
	/**
	 * True when nowDate, or the current time when it is null, is at least milliSeconds after
	 * srcDate; a span of 3600000 ms against a limit of 3600000 gives true. A null srcDate or a
	 * negative limit gives false.
	 */
	public static boolean isOutOfDate( Calendar srcDate,Calendar nowDate,long milliSeconds )
	{
		if( srcDate==null || milliSeconds<0 )
			return false;
		Calendar currentCalendar = null;
		if( nowDate == null )
		{
			currentCalendar = Calendar.getInstance();
		}else
		{
			currentCalendar = nowDate;
		}
		long milliTimeSpan = currentCalendar.getTimeInMillis() - srcDate.getTimeInMillis();
		if( milliTimeSpan< milliSeconds )
		{
			return false;
		}else
		{
			return true;
		}
	}
	
	/**
	 * Moves srcName to newName, deleting any existing newName first, and returns the new File.
	 * Returns null when either name is null or renameTo fails.
	 */
	public static File renameFile( String srcName ,String newName )
	{
		File file = null;
		if( srcName == null )
			return null;
		if( newName==null )
			return null;
		try
		{
			File src = new File(srcName);
			file = new File(newName);
			if( file.exists() )
				file.delete();
			if( !src.renameTo(file) )
				file = null;
		}catch(Exception ex)
		{
			ex.printStackTrace();
			file = null;
		}
		return file;
	}
	
	/**
	 * Closes the stream without throwing: errors are printed and null is ignored. Setting the
	 * parameter to null does not affect the caller's variable.
	 */
	public static void closeInputStream( InputStream is )
	{
		if( is != null )
		{
			try
			{
				is.close();
				is = null;
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	public static void closeOutputStream( OutputStream os )
	{
		if( os != null )
		{
			try
			{
				os.close();
				os = null;
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Rounds to at most pointLength decimals by formatting with a "###." pattern followed by that
	 * many "#" and parsing the text back. US symbols keep '.' as the decimal mark for parseDouble.
	 * DecimalFormat rounds half-even, so 1.25 with one place gives 1.2.
	 */
	public static double formatDoubleValue( double number,int pointLength )
	{
		StringBuffer sb = new StringBuffer();
		sb.append("###"+".");
		for( int i=0; i<pointLength; i++ )
		{
			sb.append("#");
		}
		DecimalFormat formator = new DecimalFormat( sb.toString(), new DecimalFormatSymbols( Locale.US ) );
		String text = formator.format( number );
		number = Double.parseDouble( text );
		
		return number;
	}
	
	/**
	 * Returns the context itself when it is an Application, otherwise casts getApplicationContext;
	 * null for a null context.
	 */
	public static Application getApplication( Context context )
	{
		Application application = null;
		if( context== null )
			return null;
		if( context instanceof Application )
		{
			application = (Application)context;
		}else
		{
			application = (Application) context.getApplicationContext();
		}
		
		return application;
	}
	
	/**
	 * A null or empty value removes the key instead of storing it. The caller must still commit or
	 * apply the editor.
	 */
	public static void saveSharedPrefrenceString( SharedPreferences.Editor editor ,String key ,String value )
	{
		if( value==null || value.length()==0 )
		{
			editor.remove(key);
		}else
		{
			editor.putString(key, value);
		}
	}
	
	/**
	 * -1 means nothing is selected, so the key is removed rather than stored.
	 */
	public static void saveSpinnerSelection( Bundle bundle,String key ,Spinner spinner )
	{
		int nIndex = spinner.getSelectedItemPosition();
		if( nIndex == -1 )
		{
			bundle.remove( key );
		}else
		{
			bundle.putInt( key, nIndex );
		}
	}
	
	/**
	 * A missing key reads as -1 and falls back to defaultIndex; a negative result leaves the
	 * spinner unchanged.
	 */
	public static void loadSpinnerSelectionFromBundle( Bundle bundle,String key,Spinner spinner,int defaultIndex )
	{
		int nIndex = bundle.getInt(key, -1);
		if( nIndex == -1 )
		{
			nIndex = defaultIndex;
		}
		if( nIndex >= 0 )
		{
			spinner.setSelection( nIndex );
		}
	}
	
	/**
	 * Turns a ListView position into an index past the header views: 2 headers and position 5 give
	 * 3, and positions inside the headers come out negative. An empty list, or an index at or past
	 * getCount, gives -1; a null list returns nIndex unchanged.
	 */
	public static int getListSelectedIndex( ListView list,int nIndex )
	{
		if( list != null )
		{
			final int headerCount = list.getHeaderViewsCount();
			int nCount = list.getCount();
			if( nCount <= 0 )
			{
				nIndex = -1;
			}else
			{
				int index = nIndex - headerCount;
				if( index >= nCount )
				{
					nIndex = -1;
				}else
				{
					nIndex = index;
				}
			}
		}
		return nIndex;
	}
	
	/**
	 * Writes intLen ints, four bytes each, so data needs offsetDest + 4*intLen bytes. bigEndian
	 * writes the bytes from high to low. Otherwise the low 16-bit half comes first and each half
	 * is high byte first, so 0x11223344 becomes 11 22 33 44 or 33 44 11 22.
	 */
	public static void intArrayCopyToBytes( int []src,int offsetSrc,byte []data,int offsetDest 
			,int intLen,boolean bigEndian )
	{
		int dest = offsetDest;
		int src_i = offsetSrc;
		for( int i=0; i<intLen; i++,src_i++ )
		{
			int value = src[src_i];

			if( bigEndian )
			{
				data[dest++] = (byte) ( (value>>24) & 0xff );
				data[dest++] = (byte) ( (value>>16) & 0xff );
				data[dest++] = (byte) ( (value>>8) & 0xff );
				data[dest++] = (byte) ( value & 0xff );
			}else
			{
				data[dest++] = (byte) ( (value>>8) & 0xff );
				data[dest++] = (byte) ( (value) & 0xff );
				data[dest++] = (byte) ( (value>>24) & 0xff );
				data[dest++] = (byte) ( (value>>16) & 0xff );
			}
		}
	}
	
	/**
	 * Uses the same byte layout as intArrayCopyToBytes but fills a new array of len<<2 bytes, so 3
	 * ints give 12 bytes.
	 */
	public static byte [] intsToBytes( int []data,int offset,int len ,boolean bigEndian )
	{
		byte[] result = new byte[len<<2];
		int dest = 0;
		int data_i = offset;
		for( int i=0; i<len; i++,data_i++ )
		{
			int value = data[data_i];
			if( bigEndian )
			{
				result[dest++] = (byte) ( (value>>24) & 0xff );
				result[dest++] = (byte) ( (value>>16) & 0xff );
				result[dest++] = (byte) ( (value>>8) & 0xff );
				result[dest++] = (byte) ( value & 0xff );
			}else
			{
				result[dest++] = (byte) ( (value>>8) & 0xff );
				result[dest++] = (byte) ( (value) & 0xff );
				result[dest++] = (byte) ( (value>>24) & 0xff );
				result[dest++] = (byte) ( (value>>16) & 0xff );
			}
		}
		return result;
	}
	
}
