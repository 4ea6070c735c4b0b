/*
 * Static helpers with no instance state that build and create folders under external storage and
 * the app's files directory, save and load serialized objects, and delete, clean, copy and rename
 * files. Others parse date strings and test their age, round doubles, save and restore simple UI
 * state, and pack int arrays into bytes. Several folder builders pass through createFile, which
 * may set the shared ACache.appPath when a folder cannot be made. Stream-based methods close their
 * streams through closeInputStream and closeOutputStream, so a failed close is only logged.
 */
package cn.ixrelia.creprice.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.Spinner;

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
import com.ixlezo.entity.ACache;

public class GeneralToolkit {
	
	public static String getStoragecardPath(){
		   return Environment.getExternalStorageDirectory().getPath();
	}
	
	/* 判断SDCard是否存在 */
	public static boolean isSDCardExist() {
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus != null && sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
	
	public static String createApplactionFloderInStorageCard(Context context) {
		String result = null;

		if (context != null) {
			StringBuffer filePath = new StringBuffer();
			filePath.append(Environment.getExternalStorageDirectory().getPath());
			// Appends a separator only when the root does not already end in one, so the package
			// name is never joined with a double slash.
			if (filePath.lastIndexOf("/") != filePath.length() - 1)
				filePath.append("/");
			filePath.append(context.getApplicationInfo().packageName);
			try {
				File file = new File(filePath.toString());
				if (!file.exists() || !file.isDirectory()) {
					// mkdir creates one level only, so this needs the storage root to exist; a
					// failure is ignored and the path is still returned.
					file.mkdir();
				}
			} catch (Exception e) {
				e.toString();
			}
			Log.v("GeneralToolkit", "create application dir in sdcard: "
					+ filePath.toString());
			result = filePath.toString();
		}

		return result;
	}
	
	public static String createApplactionFloderInStorageCardV2(Context context) {
		String result = null;

		if (context != null) {
			
			StringBuffer filePath = new StringBuffer();
			filePath.append(Environment.getExternalStorageDirectory().getPath());
			if (filePath.lastIndexOf("/") != filePath.length() - 1)
				filePath.append("/");
			// Android and Android/data are created first, one level at a time, because the final
			// mkdir below cannot create missing parents.
			filePath.append("Android");
			GeneralToolkit.createFile(filePath.toString(), true, false);
			filePath.append("/data");
			GeneralToolkit.createFile(filePath.toString(), true, false);
			filePath.append("/");
			filePath.append(context.getApplicationInfo().packageName);
			
			try {
				File file = new File(filePath.toString());
				if (!file.exists() || !file.isDirectory()) {
					file.mkdir();
				}
			} catch (Exception e) {
				e.toString();
			}
			
			result = filePath.toString();
		}

		return result;
	}

	/**
	 * Returns the full path of the entry named by file, relative to <storage>/<package>, or null
	 * on empty input or any exception. For example, file "cache/img" with isFloder true gives
	 * <storage>/<package>/cache/img, created with any missing parents.
	 */
	public static String createFileUnderApplactionFloderInStorageCard(
			Context context, String file, boolean isFloder) {
		String result = null;

		if (file != null && file.length() != 0 && context != null) {
			StringBuffer filePath = new StringBuffer();
			filePath.append(Environment.getExternalStorageDirectory().getPath());
			if (filePath.lastIndexOf("/") != filePath.length() - 1)
				filePath.append("/");
			filePath.append(context.getApplicationInfo().packageName);
			try {
				File floder = new File(filePath.toString());
				if (!floder.exists() || !floder.isDirectory()) {
					floder.mkdirs();
				}
				filePath.append("/");
				filePath.append(file);
				File targetFile = new File(filePath.toString());
				if (!targetFile.exists()) {
					if (isFloder) {
						targetFile.mkdirs();
					} else
						targetFile.createNewFile();
				} else if (targetFile.isDirectory() != isFloder) {
					if (isFloder)
						targetFile.mkdirs();
					else
						targetFile.createNewFile();
				}
			} catch (Exception e) {
				e.toString();
				return result;
			}
			Log.v("GeneralToolkit", "create application dir in sdcard: "
					+ filePath.toString());
			result = filePath.toString();
		}

		return result;
	}
	
	public static String createFlodersUnderApplactionFloderInStorageCard(
			Context context, String file) {
		String result = null;

		if (file != null && file.length() != 0 && context != null) {
			StringBuffer filePath = new StringBuffer();
			filePath.append(Environment.getExternalStorageDirectory().getPath());
			if (filePath.lastIndexOf("/") != filePath.length() - 1)
				filePath.append("/");
			filePath.append(context.getApplicationInfo().packageName);

			// 处理所有子目录
			Vector<String> floders = new Vector<String>();
			int nextIndex = 0;
			for (int index = 0; index != -1; nextIndex = index + 1) {
				index = file.indexOf("/", nextIndex);
				if (index != -1) {
					String sub = file.substring(nextIndex, index);
					if (sub.length() != 0)
						floders.add(sub);
				} else
					break;
			}
			// Picks up the last segment that has no slash after it; with a trailing slash
			// nextIndex equals the length and nothing is added.
			if (nextIndex < file.length())
				floders.add(file.substring(nextIndex));

			// Each level is appended and created in turn, so the final path is the deepest folder;
			// any exception returns null.
			for (String next : floders) {
				try {
					filePath.append("/");
					filePath.append(next);
					File floder = new File(filePath.toString());
					if (!floder.exists() || !floder.isDirectory()) {
						floder.mkdirs();
					}
				} catch (Exception e) {
					e.toString();
					return result;
				}
			}
			Log.v("GeneralToolkit", "create application dir in sdcard: "
					+ filePath.toString());
			result = filePath.toString();
		}

		return result;
	}
	
	public static String createSubFloder(String rootPath, String subFileName) {
		String result = null;
		if (rootPath == null || rootPath.length() == 0 || subFileName == null
				|| subFileName.length() == 0)
			return result;
		StringBuffer path = new StringBuffer(rootPath);
		int rootLen = rootPath.length();
		if (rootPath.lastIndexOf("/") != (rootLen - 1)) {
			// 路径末尾没有/
			path.append("/");
		}
		// Every "/" is removed, so the new folder is always a single level under rootPath; "x/y"
		// becomes "xy".
		subFileName = subFileName.replaceAll("[/]", "");
		path.append(subFileName);
		GeneralToolkit.createFile(path.toString(), true, false);
		path.append("/");
		// The returned path ends with "/" so callers can append a file name directly.
		result = path.toString();
		return result;
	}
	
	public static boolean saveSerializableObject(String path, Serializable obj) {
		boolean result = false;

		if (path != null && obj != null) {
			try {
				File file = new File(path);
				// An existing regular file is deleted before writing; a directory at the path is
				// left alone and the stream open then fails, which returns false.
				if (file.exists() && file.isFile()) {
					file.delete();
					file = new File(path);
				}

				FileOutputStream fos = new FileOutputStream(file);
				try {
					ObjectOutputStream os = new ObjectOutputStream(fos);
					os.writeObject(obj);
					os.flush();
					// Closing the object stream also closes fos; the second close in finally is
					// harmless.
					os.close();
				} finally {
					closeOutputStream(fos);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
			System.gc();
			result = true;
		}

		return result;
	}

	/**
	 * Returns null when path is null, the file is missing, or reading or casting fails; every
	 * exception is caught and logged.
	 */
	public static Serializable loadSerializableObject(String path) {
		Serializable result = null;

		if (path == null)
			return result;

		try {
			File file = new File(path);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				try {
					ObjectInputStream is = new ObjectInputStream(fis);
					result = (Serializable) is.readObject();
					is.close();
				} finally {
					closeInputStream(fis);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public static void deleteFiles(String... paths) {
		if(paths != null){
			for(int i=0, len=paths.length; i<len; i++){
				// Each path is deleted on its own, so a failure on one is logged and the rest are
				// still processed.
				try{
					deleteFile(paths[i]);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			System.gc();
		}
	}
	
	/**
	 * 删除目录[会抛出异常]
	 * @param floder
	 * @throws Exception
	 */
	public static void deleteFloder(File floder) throws Exception {
		if (floder != null && floder.exists()) {
			// A null or missing target is a no-op, but an existing regular file throws
			// IllegalArgumentException instead of being deleted.
			if(floder.isDirectory()){
				// 删除文件列表
				File[] files = floder.listFiles();
				for (int i = 0, len = files.length; i < len; i++) {
					if (files[i].isFile()) {
						files[i].delete();
					} else {
						deleteFloder(files[i]);
					}
				}
				// 删除目标目录
				floder.delete();
			}else{
				throw new IllegalArgumentException("file "+floder.getAbsolutePath()+" is not a floder, can not delete it!");
			}
		}
	}
	
	/**
	 * 删除文件夹
	 * @param floder
	 * @param deleteFloder true:删除子文件夹和文件,false:仅删除文件
	 */
	public static void cleanFloder(String floder, boolean... deleteFloder)throws Exception{
		if(floder != null && floder.length()!=0){
			String path = floder;
			// One trailing slash is dropped; a bare "/" becomes empty and is restored to "/" just
			// below.
			if(path.lastIndexOf("/") == path.length()-1){
				path = path.substring(0, path.length()-1);
			}
			if(path.length() == 0){
				path = "/";
			}
			// 默认删除所有文件
			boolean deleteSubFloder = true;
			// The optional flag defaults to true; with false the recursion still removes files in
			// every subfolder but keeps the folders themselves.
			if(deleteFloder != null && deleteFloder.length>0){
				deleteSubFloder = deleteFloder[0];
			}
			
			File file = new File(path);
			if(file.exists() && file.isDirectory()){
				File[] files = file.listFiles();
				for(File f : files){
					if(f.isFile()){
						f.delete();
					}else{
						// The flag is passed down so the whole tree is cleaned with the same mode;
						// the subfolder is deleted only after it has been emptied.
						cleanFloder(f.getAbsolutePath(), deleteSubFloder);
						if(deleteSubFloder){
							f.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * 删除文件或目录
	 * 
	 * @param path
	 */
	public static void deleteFile(String path) {
		if (path == null || path.length() == 0)
			return;

		File file = new File(path);
		if (file.exists()) {
			// A regular file is deleted directly; a directory has its contents removed depth
			// first, because a folder can only be deleted once it is empty.
			if (file.isFile()) {
				file.delete();
				return;
			} else {
				// 删除文件列表
				File[] files = file.listFiles();
				for (int i = 0, len = files.length; i < len; i++) {
					if (files[i].isFile()) {
						files[i].delete();
					} else {
						deleteFile(files[i].getAbsolutePath());
					}
				}
				// 删除目标目录
				file.delete();
			}
		}
	}
	
	/**
	 * 启动线程删除文件
	 * @param path
	 */
	public static void deleteFileWithThread(String path){
		if(path == null || path.length() == 0){
			return;
		}else{
			// An anonymous Thread subclass stores the path through setPath, which returns the
			// thread so it can be started in one expression. The caller gets no result and is not
			// told when deletion finishes.
			new Thread(){
				public String path = "";
				@Override
				public void run() {
					deleteFile(path);
				}
				public Thread setPath(String path){
					this.path = path;
					return this;
				}
			}.setPath(path).start();
		}
	}

	/**
	 * 在应用数据目录下获取文件，deleteOldFile为true时删除已存在的文件并重新创建
	 * 
	 * @param context
	 * @param file
	 * @return
	 */
	public static File createFileInAppDataDir(Context context,
			String file, boolean deleteOldFile) {
		if (file == null)
			return null;
		File infoFile = null;

		// The name is resolved under getFilesDir with a "/" joiner; if that path is an existing
		// directory, neither branch runs and the directory's File is returned.
		String configFilePath = context.getFilesDir().getAbsolutePath() + "/"
				+ file;
		infoFile = new File(configFilePath);
		try {
			// A missing file is created; an existing one is recreated only when deleteOldFile is
			// set. context must not be null.
			if (infoFile.exists() && infoFile.isFile() && deleteOldFile) {
				infoFile.delete();
				infoFile = null;
				infoFile = new File(configFilePath);
				infoFile.createNewFile();
			} else if (!infoFile.exists()) {
				infoFile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return infoFile;
	}

	/**
	 * 
	 * @param file
	 *            不必包含根绝路径，文件路径，上级目录
	 * @param isFloder
	 * @return
	 * @throws Exception
	 */
	public static File createFileWithPath(String file, boolean isFloder,
			boolean deleteOnExist) throws Exception {
		File subFile = null;
		if (file != null) {
			int len = file.length();
			if (len != 0) {
				String targetFileName;
				int nextIndex = 0;
				int index;
				// 逐级创建上级目录
				for (index = file.indexOf("/", nextIndex); index != -1; index = file.indexOf("/", nextIndex)) {
					targetFileName = file.substring(0, index);
					if (targetFileName.length() != 0) {
						boolean create = true;
						File targetFile = new File(targetFileName);
						if (targetFile.exists() && !targetFile.isFile())
							create = false;
						if (create) {
							File floder = new File(targetFileName);
							floder.mkdir();
						}
					}
					nextIndex = index + 1;
				}
				index = file.lastIndexOf("/");
				if (index == len - 1)
					targetFileName = file.substring(0, index + 1);
				else
					targetFileName = file;

				subFile = new File(targetFileName);
				// An existing target is returned as is unless deleteOnExist is set, in which case
				// it is deleted and created again.
				if (subFile.exists()) {
					if (deleteOnExist) {
						subFile.delete();
						subFile = new File(targetFileName);
					} else
						return subFile; // 文件已存在，并且不删除返回
				}
				if (isFloder)
					subFile.mkdir();
				else
					subFile.createNewFile();
			}
		}

		return subFile;
	}
	
	public static String getAppDataDir(Context context){
		return context.getFilesDir().getAbsolutePath()+"/";
	}

	/**
	 * 
	 * @param filePath
	 *            不必包含根绝路径，文件路径，上级目录
	 * @param isFloder
	 * @return
	 */
	public static File createFile(String filePath, boolean isFloder,
			boolean deleteOldFile) {
		// Returns null for null or empty input or when creation throws.
		File file = null;
		if (filePath == null || filePath.length() == 0)
			return file;

		boolean createFile = false;
		file = new File(filePath);
		if (!file.exists()) {
			createFile = true;
		} else if (file.exists() && file.isDirectory() == isFloder
				&& deleteOldFile) {
			file.delete();
			file = null;
			createFile = true;
		}
		if (createFile) {
			try {
				file = new File(filePath);
				if (isFloder){
					boolean isok=file.mkdirs();
					// When mkdirs fails, the shared ACache.appPath is set to a "creprice" folder
					// under the download cache directory, and the returned File is appPath/uid
					// instead of the requested path.
					if (!isok) {
						ACache.appPath=Environment.getDownloadCacheDirectory().getPath()+File.separator+"creprice";
						String pathnow=ACache.appPath+File.separator+ACache.uid;
						file = new File(pathnow);
						file.mkdirs();
					}
				} else
					file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				file = null;
				return file;
			}
		}

		return file;
	}

	/**
	 * 获取可用内存上限
	 * 
	 * @param context
	 * @param timer
	 *            号内存开始提示【（0,1]】
	 * @return -1 获取内存上限错误
	 */
	public static long getAvalibleMemorySize(Context context, float timer) {
		long result = -1L;

		if (context == null)
			return result;

		// timer is capped at 1 but not floored, so values of zero or below give zero or negative
		// sizes.
		if (timer >= 1F)
			timer = 1F;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// Scales the system low-memory threshold in bytes; for example a threshold of 100,000,000
		// with timer 0.8 gives 80,000,000.
		result = (long) (timer * info.threshold);

		return result;
	}

	public static int getFontSizeSp(int size) {
		int result = -1;

		// Sizes below 1 fall back to 12 sp. The sp value is scaled by the system display metrics
		// and truncated, so 14 sp at a scale of 3.0 gives 42 px.
		if (size < 1) {
			size = 12;
			result = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, size, Resources.getSystem()
							.getDisplayMetrics());
		} else
			result = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP, size, Resources.getSystem()
							.getDisplayMetrics());

		return result;
	}

	/**
	 * 获取文件的目录路径
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileFloder(File file) {
		String result = null;

		if (file == null)
			return result;

		String path = file.getAbsolutePath();
		// "/" is tried first and "\" only when no slash exists; the result keeps the trailing
		// separator, so "/sdcard/a.txt" gives "/sdcard/", and a path with no separator gives "".
		int index = path.lastIndexOf("/");
		if (index == -1)
			index = path.lastIndexOf("\\");
		if (index == -1)
			result = "";
		else
			result = path.substring(0, index + 1);

		return result;
	}

	/**
	 * 从文件路径中获取文件目录
	 * 
	 * @param path
	 * @return
	 */
	public static String getFloderFromPath(String path) {
		String result = null;

		if (path == null)
			return result;

		int index = path.lastIndexOf("/");
		if (index == -1)
			index = path.lastIndexOf("\\");
		if (index != -1) {
			// A trailing separator is stripped and the search repeated, so "/a/b/" gives "/a/" and
			// "/" gives "".
			if (index == path.length() - 1) {
				return getFloderFromPath(path.substring(0, index));
			} else {
				result = path.substring(0, index + 1);
			}
		} else {
			result = "";
		}

		return result;
	}

	/**
	 * 复制文件
	 * 
	 * @param src
	 * @param dest
	 * @return
	 * @throws Exception
	 */
	public static File copyFile(String src, String dest) throws Exception {
		// An existing destination is deleted and recreated; if the source cannot be opened, the
		// exception propagates with the empty destination already in place.
		File srcFile = new File(src);
		File destFile = new File(dest);
		if (destFile.exists())
			destFile.delete();
		destFile.createNewFile();
		FileInputStream fis = new FileInputStream(srcFile);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(destFile);
			// Copies in 2 KB chunks and sleeps 5 ms after each, so a 1 MB file spends about 2.5 s
			// sleeping.
			byte[] buff = new byte[2 * 1024];
			int len = -1;
			while ((len = fis.read(buff)) != -1) {
				fos.write(buff, 0, len);
				Thread.sleep(5);
			}
			fos.flush();
		} finally {
			closeInputStream(fis);
			closeOutputStream(fos);
		}
		System.gc();
		return destFile;
	}

	/**
	 * 从日期时间字符串中构建日期对象
	 * 
	 * @param dateTimeStr
	 *            日期字符串，依据格式:yyyy-MM-dd hh:mm:ss或者yyyy-MM-dd
	 * @param spliti
	 *            日期分隔符，默认为'-'
	 * @return
	 */
	public static Calendar getCalendarFromDateTimeStr(String dateTimeStr,
			String spliti) {
		Calendar result = null;

		if (dateTimeStr == null || dateTimeStr.length() == 0) {
			return result;
		}

		if (spliti == null || spliti.length() == 0) {
			spliti = "-";
		}

		// The string is split at the space into a date part and an optional time part; the date
		// part must give at least three numbers or null is returned.
		String[] part = StringToolkit.spliteText(dateTimeStr, " ");

		try {
			String[] tmpPart = StringToolkit.spliteText(part[0], spliti);
			if (tmpPart != null && tmpPart.length >= 3) {
				// 默认认为时间是北京时间
				result = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"),
						Locale.CHINA);
				result.set(Integer.parseInt(tmpPart[0]),
						Integer.parseInt(tmpPart[1]) - 1,
						Integer.parseInt(tmpPart[2]));
				// A time part must have three colon-separated numbers; a shorter one throws, which
				// is caught and yields null, as does any non-numeric field.
				if (part.length > 1) {
					tmpPart = StringToolkit.spliteText(part[1], ":");
					result.set(Calendar.HOUR_OF_DAY,
							Integer.parseInt(tmpPart[0]));
					result.set(Calendar.MINUTE, Integer.parseInt(tmpPart[1]));
					result.set(Calendar.SECOND, Integer.parseInt(tmpPart[2]));
				} else {
					result.set(Calendar.HOUR_OF_DAY, 0);
					result.set(Calendar.MINUTE, 0);
					result.set(Calendar.SECOND, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * 检测时间间隔是否超过设定的时间时间间隔
	 * 
	 * @param dateTimeStr
	 *            符合格式yyyy-MM-dd或者yyyy-MM-dd hh:mm:ss
	 * @param split
	 *            分隔符，默认为'-'
	 * @param nowadays
	 *            当前日期参考，默认为当前日期
	 * @param milliSeconds
	 *            时间间隔（毫秒），如果相差时间超过返回true,否则返回false
	 * @return
	 */
	public static boolean isOutOfDate(String dateTimeStr, String split,
			Calendar nowadays, long milliSeconds) {
		Calendar src = getCalendarFromDateTimeStr(dateTimeStr, split);
		return isOutOfDate(src, nowadays, milliSeconds);
	}

	/**
	 * 检测时间间隔是否超过设定的时间时间间隔
	 * 
	 * @param srcDate
	 *            起始日期
	 * @param nowadays
	 *            当前日期参考，默认为当前日期
	 * @param milliSeconds
	 *            时间间隔（毫秒），如果相差时间超过返回true,否则返回false
	 * @return
	 */
	public static boolean isOutOfDate(Calendar srcDate, Calendar nowadays,
			long milliSeconds) {
		boolean result = false;

		// A null start or negative interval returns false; a null reference time means now.
		if (srcDate == null || milliSeconds < 0) {
			return result;
		}

		if (nowadays == null) {
			nowadays = Calendar.getInstance();
		}

		// 查询时间间隔
		long milli = nowadays.getTimeInMillis() - srcDate.getTimeInMillis();
		// The check is inclusive: a start exactly 3,600,000 ms before the reference with
		// milliSeconds 3,600,000 returns true.
		if (milli >= milliSeconds) {
			result = true;
		}

		return result;
	}

	/**
	 * 文件重命名
	 * 
	 * @param src
	 * @param dest
	 * @return
	 */
	public static File renameFile(String src, String dest) {
		File result = null;

		if (src == null) {
			return result;
		}
		if (dest == null) {
			return result;
		}

		try {
			File srcFile = new File(src);
			result = new File(dest);
			// Any existing destination is deleted first; the destination File is returned only
			// when renameTo succeeds, otherwise null.
			if (result.exists()) {
				result.delete();
			}
			if (!srcFile.renameTo(result)) {
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	public static void closeInputStream(InputStream is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void closeOutputStream(OutputStream os) {
		try {
			if (os != null) {
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对浮点数保留pointLength位小数
	 * 
	 * @param number
	 * @param pointLength
	 * @return
	 */
	public static double formatDoubleValue(double number, int pointLength) {
		// Builds a pattern with pointLength optional decimals; 3.14159 with 2 gives "###.##",
		// formatted "3.14" and parsed back to 3.14. US symbols keep "." as the decimal separator
		// so parseDouble can read the text.
		StringBuffer formatStr = new StringBuffer("###.");
		for (int i = 0; i < pointLength; i++) {
			formatStr.append("#");
		}
		DecimalFormat dd = new DecimalFormat(formatStr.toString(),
				new DecimalFormatSymbols(Locale.US));
		String str = dd.format(number);

		return Double.parseDouble(str);
	}

	public static Application getApplication(Context context) {
		if (context == null) {
			return null;
		}
		// An Application is returned as is; any other context is cast from getApplicationContext.
		if (context instanceof Application) {
			return (Application) context;
		}

		return (Application) context.getApplicationContext();
	}

	public static void saveSharedPrefrenceString(
			SharedPreferences.Editor editor, String key, String value) {

		// Null or empty values remove the key rather than store an empty string; the caller must
		// still commit or apply the editor.
		if (value == null || value.length() == 0) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
	}

	public static void saveSpinnerSelection(Bundle arg, String key, Spinner spinner) {
		int index = spinner.getSelectedItemPosition();
		// A selection of -1 means none, so the key is removed rather than stored.
		if (index == -1) {
			arg.remove(key);
		} else {
			arg.putInt(key, index);
		}
	}

	public static void loadSpinnerSelectionFromBundle(Bundle arg, String key,
			Spinner spinner, int defaultIndex) {
		// A missing key reads as -1 and falls back to defaultIndex; a negative default leaves the
		// current selection unchanged.
		int index = arg.getInt(key, -1);
		if (index == -1) {
			index = defaultIndex;
		}
		if (index >= 0) {
			spinner.setSelection(index);
		}
	}

	/**
	 * Converts a list position that counts header rows into a position without them. With one
	 * header and 10 items, 3 gives 2 and 11 gives -1; a null list returns the input unchanged.
	 */
	public static int getListSelectedIndex(ListView listview, int selectionIndex) {
		if (listview != null) {
			int headerCount = listview.getHeaderViewsCount();
			int itemCount = listview.getCount();
			if (itemCount <= 0)
				selectionIndex = -1;
			else if (selectionIndex - headerCount >= itemCount)
				selectionIndex = -1;
			else
				selectionIndex = selectionIndex - headerCount;
		}

		return selectionIndex;
	}

	public static void intArrayCopyToBytes(int[] src, int offset1, byte[] data,
			int offset2, int len, boolean bigEndiant) {
		byte[] bits = new byte[4];
		int index = offset1, nSrc = offset2;
		for (int i = 0; i < len; i++) {
			int bit = src[index++];
			// In the true branch the top byte comes first, so 0x11223344 is written as 11 22 33
			// 44; the false branch writes the same value as 33 44 11 22.
			if (bigEndiant) {
				bits[3] = (byte) ((bit & 0x000000FF) >> 0);
				bits[2] = (byte) ((bit & 0x0000FF00) >> 8);
				bits[1] = (byte) ((bit & 0x00FF0000) >> 16);
				bits[0] = (byte) ((bit & 0xFF000000) >> 24);
			} else {
				bits[1] = (byte) ((bit & 0x000000FF) >> 0);
				bits[0] = (byte) ((bit & 0x0000FF00) >> 8);
				bits[3] = (byte) ((bit & 0x00FF0000) >> 16);
				bits[2] = (byte) ((bit & 0xFF000000) >> 24);
			}

			data[nSrc++] = bits[0];
			data[nSrc++] = bits[1];
			data[nSrc++] = bits[2];
			data[nSrc++] = bits[3];
		}
	}

	public static byte[] intsToBytes(int[] arr, int offset, int len,
			boolean bigEndiant) {
		// The shift gives 4 output bytes per int, with the same byte order as intArrayCopyToBytes.
		byte[] result = new byte[len << 2]; // len * 32 / 8
		byte[] bits = new byte[4];
		int index = offset, nSrc = 0;
		for (int i = 0; i < len; i++) {
			int bit = arr[index++];
			if (bigEndiant) {
				bits[3] = (byte) ((bit & 0x000000FF) >> 0);
				bits[2] = (byte) ((bit & 0x0000FF00) >> 8);
				bits[1] = (byte) ((bit & 0x00FF0000) >> 16);
				bits[0] = (byte) ((bit & 0xFF000000) >> 24);
			} else {
				bits[1] = (byte) ((bit & 0x000000FF) >> 0);
				bits[0] = (byte) ((bit & 0x0000FF00) >> 8);
				bits[3] = (byte) ((bit & 0x00FF0000) >> 16);
				bits[2] = (byte) ((bit & 0xFF000000) >> 24);
			}

			result[nSrc++] = bits[0];
			result[nSrc++] = bits[1];
			result[nSrc++] = bits[2];
			result[nSrc++] = bits[3];
		}

		return result;
	}
}
