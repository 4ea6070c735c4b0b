package com.lib.toolkit;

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

import cn.ixrelia.creprice.basic.util.Logger;
import com.belvetra.housekeeper.entity.BrokedTextInfo;
import com.lib.util.Util;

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

public class GeneralToolkit {
	/**
	 * get external storage path.
	 * 
	 * @return the external storage path
	 */
	public static String getStoragecardPath() {
		String path = Environment.getExternalStorageDirectory().getPath();
		return path;
	}

	/**
	 * check if the external storage is exist
	 * 
	 * @return true if is exist<br>
	 *         false if not exist
	 */
	public static boolean isSDCardExist() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
		String state = Environment.getExternalStorageState();
		boolean result = false;
		if (state != null) {
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * create the application dir in the storage card, use the application
	 * package name as floder name
	 * 
	 * @param context
	 *            you can use android.content.ContextWrapper.getApplicationContext()
	 *            to get the application context.
	 * @return the path created
	 */
	public static String createApplactionFloderInStorageCard(Context context) {
		String path = null;
		if (context != null) {
			StringBuffer sbu = new StringBuffer();
			sbu.append(Environment.getExternalStorageDirectory().getPath());
			// A '/' is added only when the storage path does not already end with one, to avoid
			// "//".
			if (sbu.lastIndexOf("/") != sbu.length() - 1) {
				sbu.append("/");
			}
			sbu.append(context.getApplicationInfo().packageName);
			try {
				File f = new File(sbu.toString());
				if (!f.exists() || !f.isDirectory()) {
					f.mkdir();
				}
			} catch (Exception e) {
				e.toString();
			}
			// The path is returned even if mkdir failed, because the exception is ignored and
			// mkdir's result is not checked.
			Log
					.v("GeneralToolkit", "create application dir in sdcard: "
							+ sbu.toString());
			path = sbu.toString();
		}
		return path;
	}

	/**
	 * create the application dir under Android/data in the storage card, use
	 * the application package name as floder name
	 * 
	 * @param context
	 *            you can use android.content.ContextWrapper.getApplicationContext()
	 *            to get the application context.
	 * @return the path created
	 */
	public static String createApplactionFloderInStorageCardV2(Context context) {
		String path = null;
		if (context != null) {
			StringBuffer sbu = new StringBuffer();
			sbu.append(Environment.getExternalStorageDirectory().getPath());
			if (sbu.lastIndexOf("/") != sbu.length() - 1) {
				sbu.append("/");
			}
			sbu.append("Android");
			// mkdir creates a single level, so "Android" and then "Android/data" are created
			// before the package folder.
			GeneralToolkit.createFile(sbu.toString(), true, false);
			sbu.append("/data");
			GeneralToolkit.createFile(sbu.toString(), true, false);
			sbu.append("/");
			sbu.append(context.getApplicationInfo().packageName);
			try {
				File f = new File(sbu.toString());
				if (!f.exists() || !f.isDirectory()) {
					f.mkdir();
				}
			} catch (Exception e) {
				e.toString();
			}
			Log
					.v("GeneralToolkit", "create application dir in sdcard: "
							+ sbu.toString());
			path = sbu.toString();
		}
		return path;
	}

	/**
	 * create a file under the application dir in the storage card
	 * 
	 * @param context
	 *            you can use android.content.ContextWrapper.getApplicationContext()
	 *            to get the application context.
	 * @param path
	 *            the path of floder or file.
	 * @param isFloder
	 *            is a floder or not
	 * @return the path of the file created or opened.
	 */
	public static String createFileUnderApplactionFloderInStorageCard(
			Context context, String path, boolean isFloder) {
		String result = null;
		if (path != null && path.length() != 0 && context != null) {
			StringBuffer sbu = new StringBuffer();
			sbu.append(Environment.getExternalStorageDirectory().getPath());
			if (sbu.lastIndexOf("/") != sbu.length() - 1) {
				sbu.append("/");
			}
			sbu.append(context.getApplicationInfo().packageName);
			try {
				File f = new File(sbu.toString());
				if (!f.exists() || !f.isDirectory()) {
					f.mkdirs();
				}
				sbu.append("/");
				sbu.append(path);
				f = new File(sbu.toString());
				if (!f.exists()) {
					if (isFloder) {
						f.mkdirs();
					} else {
						f.createNewFile();
					}
				} else {
					if (f.isDirectory() != isFloder) {
						// the existing file is not of the requested type
						if (isFloder) {
							f.mkdirs();
						} else {
							f.createNewFile();
						}
					}
				}
			} catch (Exception e) {
				e.toString();
				return result;
			}
			Log
					.v("GeneralToolkit", "create application dir in sdcard: "
							+ sbu.toString());
			result = sbu.toString();
		}
		return result;
	}

	/**
	 * create floders under the application dir in the storage card
	 * 
	 * @param context
	 *            you can use android.content.ContextWrapper.getApplicationContext()
	 *            to get the application context.
	 * @param path
	 *            the path of floders.
	 * @return the path of the floders created or opened.
	 */
	public static String createFlodersUnderApplactionFloderInStorageCard(
			Context context, String path) {
		String result = null;
		if (path != null && path.length() != 0 && context != null) {
			StringBuffer sbu = new StringBuffer();
			sbu.append(Environment.getExternalStorageDirectory().getPath());
			if (sbu.lastIndexOf("/") != sbu.length() - 1) {
				sbu.append("/");
			}
			sbu.append(context.getApplicationInfo().packageName);
			Vector<String> nextPath = new Vector<String>();
			int index1 = 0;
			int index2 = 0;
			index2 = path.indexOf("/", index1);
			// Splits the path on '/' and drops empty segments, so "x//y/" gives the folders "x"
			// and "y", each created in turn under the package folder.
			while (index2 != -1) {
				String subPath = path.substring(index1, index2);
				if (subPath.length() != 0) {
					nextPath.add(subPath);
				}
				index1 = index2 + 1;
				index2 = path.indexOf("/", index1);
			}
			if (index1 < path.length()) {
				nextPath.add(path.substring(index1));
			}
			for (String tmpFloder : nextPath) {
				try {
					sbu.append("/");
					sbu.append(tmpFloder);
					File f = new File(sbu.toString());
					if (!f.exists() || !f.isDirectory()) {
						f.mkdirs();
					}
				} catch (Exception e) {
					e.toString();
					return result;
				}
			}
			Log
					.v("GeneralToolkit", "create application dir in sdcard: "
							+ sbu.toString());
			result = sbu.toString();
		}
		return result;
	}

	/**
	 * use the parent path to create a floder,it is a sub floder under parent.
	 * 
	 * @param parent
	 *            the parent path
	 * @param floder
	 *            the floder to be created
	 * @return null if error <br>
	 *         the floder path created
	 */
	public static String createSubFloder(String parent, String floder) {
		String path = null;
		if (parent != null && parent.length() != 0 && floder != null
				&& floder.length() != 0) {
			StringBuffer sbu = new StringBuffer(parent);
			int length = parent.length();
			if (parent.lastIndexOf("/") != length - 1) {
				sbu.append("/");
			}
			// Every '/' is removed from the name, so only one level is created. Parent "/s" with
			// floder "a/b" gives "/s/ab/", and the returned path always ends with '/'.
			sbu.append(floder.replaceAll("[/]", ""));
			GeneralToolkit.createFile(sbu.toString(), true, false);
			sbu.append("/");
			path = sbu.toString();
		}
		return path;
	}

	/**
	 * save a object which is serializable
	 * 
	 * @param path
	 *            the path to save the object
	 * @param object
	 *            the object to save,which is serializable
	 * @return true if save success,or else false
	 */
	public static boolean saveSerializableObject(String path,
			Serializable object) {
		boolean result = false;
		// A null path or object returns false without touching the disk.
		if (path != null && object != null) {
			try {
				File file = new File(path);
				// An existing regular file is deleted first. If a folder is at the path, the
				// stream fails to open and false is returned.
				if (file.exists() && file.isFile()) {
					file.delete();
					file = new File(path);
				}
				ObjectOutputStream fos = new ObjectOutputStream(
						new FileOutputStream(file));
				try {
					fos.writeObject(object);
					fos.flush();
				} finally {
					fos.close();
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
	 * load a serializabel object from path
	 * 
	 * @param path
	 *            the path the serializabel object was saved to
	 * @return the serializabel object from the path
	 */
	public static Serializable loadSerializableObject(String path) {
		Serializable result = null;
		if (path == null) {

		} else {
			try {
				File file = new File(path);
				// Returns null when the path is null, when the file does not exist, or when
				// reading or casting fails.
				if (file.exists()) {
					ObjectInputStream input = new ObjectInputStream(
							new FileInputStream(file));
					try {
						result = (Serializable) input.readObject();
					} finally {
						input.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * delte file's in the paths
	 * 
	 * @param path
	 *            the file paths
	 */
	public static void deleteFiles(String... path) {
		if (path != null) {
			for (int i = 0, size = path.length; i < size; i++) {
				// Each path is deleted inside its own try, so a failing path does not stop the
				// remaining ones.
				try {
					GeneralToolkit.deleteFile(path[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			System.gc();
		}
	}

	/**
	 * delete a floder
	 * 
	 * @param floder
	 *            floder to delete
	 * @throws Exception
	 */
	public static void deleteFloder(File floder) throws Exception {
		if (floder != null && floder.exists()) {
			if (!floder.isDirectory()) {
				throw new IllegalArgumentException("file "
						+ floder.getAbsolutePath()
						+ " is not a floder, can not delete it!");
			} else {
				File[] files = floder.listFiles();
				for (int i = 0, size = files.length; i < size; i++) {
					if (files[i].isFile()) {
						files[i].delete();
					} else {
						deleteFloder(files[i]);
					}
				}
				floder.delete();
			}
		}
	}

	/**
	 * clean all files under specifed floder
	 * 
	 * @param floder
	 *            the floder to be clean
	 * @param deleteFloder
	 *            delete the sub floders too, true if not given
	 * @throws Exception
	 */
	public static void cleanFloder(String floder, boolean... deleteFloder)
			throws Exception {
		if (floder != null && floder.length() != 0) {
			String path = floder;
			// Strips one trailing '/'. A path of just "/" becomes empty and is restored to "/".
			if (path.lastIndexOf("/") == path.length() - 1) {
				path = path.substring(0, path.length() - 1);
			}
			if (path.length() == 0) {
				path = "/";
			}
			boolean deleteFlodersToo = false;
			// Subfolders are deleted by default. The same choice is passed down the recursion, and
			// the top folder itself is never deleted.
			if (deleteFloder == null || deleteFloder.length == 0) {
				deleteFlodersToo = true;
			} else {
				deleteFlodersToo = deleteFloder[0];
			}
			File file = new File(path);
			if (file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				for (File tmpFile : files) {
					if (tmpFile.isFile()) {
						tmpFile.delete();
					} else {
						cleanFloder(tmpFile.getAbsolutePath(), deleteFlodersToo);
						// A subfolder is deleted only after it has been emptied, because
						// File.delete fails on a non-empty folder.
						if (deleteFlodersToo) {
							tmpFile.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * delte file's in the paths by another thread
	 * 
	 * @param path
	 *            the file paths
	 */
	public static FileDeleteThread deleteFilesWithThread(String... path) {
		FileDeleteThread thread = null;
		if (path == null) {

		} else {
			thread = new FileDeleteThread(path);
			thread.start();
		}
		return thread;
	}

	/**
	 * delete files or floders
	 * 
	 * @param path
	 *            the path of the file or floder
	 */
	public static void deleteFile(String path) {
		if (path != null && path.length() != 0) {
			File file = new File(path);
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				} else {
					File[] files = file.listFiles();
					for (File f : files) {
						if (f.isFile()) {
							f.delete();
						} else {
							deleteFile(f.getAbsolutePath());
						}
					}
					// The folder is deleted after its contents for the same reason: File.delete
					// removes only empty folders.
					file.delete();
				}
			}
		}
	}

	/**
	 * delete file or floder in another thread
	 * 
	 * @param path
	 *            the path of the file or floder
	 */
	public static void deleteFileWithThread(String path) {
		if (path != null && path.length() != 0) {
			new Thread() {
				// The path is passed through setPath, which returns the thread so start() can be
				// chained on the same expression.
				public String path = "";

				@Override
				public void run() {
					GeneralToolkit.deleteFile(path);
				}

				public Thread setPath(String path) {
					this.path = path;
					return this;
				}
			}.setPath(path).start();
		}
	}

	/**
	 * create file in applicaiton data dir
	 * 
	 * @param context
	 *            the application context
	 * @param path
	 *            the file name under the data dir
	 * @param deleteIfExist
	 *            recreate the file if it exists
	 */
	public static File createFileInAppDataDir(Context context, String path,
			boolean deleteIfExist) {
		File f = null;
		if (path == null) {

		} else {
			path = context.getFilesDir().getAbsolutePath() + "/" + path;
			f = new File(path);
			try {
				if (f.exists()) {
					if (f.isFile() && deleteIfExist) {
						f.delete();
						f = null;
						f = new File(path);
						f.createNewFile();
					}
				} else {
					f.createNewFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	/**
	 * create file with the file path, creating the missing floders of the path
	 * 
	 * @param filePath
	 *            the file path
	 * @param isFloder
	 *            if is not a file
	 * @param deleteIfExist
	 *            delete the file or floder if it is exsist
	 * @throws Exception
	 */
	public static File createFileWithPath(String filePath, boolean isFloder,
			boolean deleteIfExist) throws Exception {
		File result = null;
		if (filePath != null) {
			int length = filePath.length();
			if (length != 0) {
				Logger.v(GeneralToolkit.class,
						"\n=========create file withpath: " + filePath + "\n "
								+ deleteIfExist);
				int index1 = 0;
				int index2 = 0;
				index2 = filePath.indexOf("/", index1);
				// Creates each prefix that ends at a '/', one level at a time with mkdir, so every
				// parent exists before its child. For "/a/b/c.txt" it creates "/a", then "/a/b",
				// then the file "c.txt". The empty prefix before a leading '/' is skipped.
				while (index2 != -1) {
					String subPath = filePath.substring(0, index2);
					if (subPath.length() != 0) {
						boolean isNeedCreate = true;
						File floder = new File(subPath);
						if (floder.exists() && !floder.isFile()) {
							isNeedCreate = false;
						}
						if (isNeedCreate) {
							floder = new File(subPath);
							Logger.v(GeneralToolkit.class, "create floder: "
									+ subPath);
							floder.mkdir();
						}
					}
					index1 = index2 + 1;
					index2 = filePath.indexOf("/", index1);
				}
				index2 = filePath.lastIndexOf("/");
				String realFilePath = null;
				if (index2 == length - 1) {
					realFilePath = filePath.substring(0, index2 + 1);
				} else {
					realFilePath = filePath;
				}
				result = new File(realFilePath);
				boolean isExist = false;
				if (result.exists()) {
					isExist = true;
				}
				if (isExist) {
					// if the file is exist,delete it or return the file
					// exsisted
					if (!deleteIfExist) {
						return result;
					}
					result.delete();
					result = new File(realFilePath);
				}
				if (isFloder) {
					result.mkdir();
				} else {
					result.createNewFile();
				}
				Logger.v(GeneralToolkit.class, "create file: " + realFilePath);
				Logger.v(GeneralToolkit.class, "\n=============");
			}
		}
		return result;
	}

	/**
	 * get the application data dir,in this path you can create some file
	 * 
	 * @param context
	 *            the application context
	 * @return for example:/data/data/com.lib/files/
	 */
	public static String getAppDataDir(Context context) {
		// The returned path always ends with '/', so a file name can be appended directly.
		return context.getFilesDir().getAbsolutePath() + "/";
	}

	/**
	 * create a file or floder if it does not exist
	 * 
	 * @param path
	 *            file path
	 * @param isFloder
	 *            the path is not a file
	 * @param deleteIFExist
	 *            delete and create it again if it exists with the same type
	 * @return the file, or null if the path is empty or creating failed
	 */
	public static File createFile(String path, boolean isFloder,
			boolean deleteIFExist) {
		File result = null;
		boolean needCreated = false;
		if (path == null || path.length() == 0) {
			// can not create if path is not valiable
			return result;
		} else {
			result = new File(path);
			// If an entry of the other type already exists, nothing is created, and that entry is
			// returned unchanged.
			if (!result.exists()) {
				// is not exsist,need to be created
				needCreated = true;
			} else {
				if (result.exists()) {
					// file is exists
					if (result.isDirectory() == isFloder) {
						// the file type is same if you want to create or not
						if (deleteIFExist) {
							// delete the file
							result.delete();
							result = null;
							needCreated = true;
						} else {
							needCreated = false;
						}
					}
				}

			}
		}
		if (needCreated) {
			try {
				result = new File(path);
				if (isFloder) {
					result.mkdir();
				} else {
					result.createNewFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * @param context
	 *            the context use to get ActivityManager
	 * @param delt
	 *            the rate of the memory threshold to use
	 * @return -1 if context is null,or the size
	 */
	public static long getAvalibleMemorySize(Context context, float delt) {
		if (context == null) {
			return -1;
		}
		if (delt >= 1) {
			delt = 1;
		}
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		// This scales the MemoryInfo low-memory threshold in bytes, not the free memory. A
		// threshold of 64 MB with delt 0.5 gives 32 MB. delt is capped at 1 but has no lower
		// limit.
		return (long) (memoryInfo.threshold * delt);
	}

	public static void DrawTextMultyLine(String text, Canvas canvas, Paint p,
			Rect rect, boolean aligenHorizonCenter,
			boolean aligenVerticalCenter) {
		if (text == null || canvas == null || p == null || rect == null) {
			// do nothing
		} else {
			Vector<BrokedTextInfo> textInfo = new Vector<BrokedTextInfo>();
			Paint.FontMetrics fm = p.getFontMetrics();
			// The line height is the font's descent minus its top, plus 2 pixels of spacing.
			// fm.top is negative, so the difference is positive.
			int textHeight = (int) (fm.descent - fm.top) + 2;
			// get the text size information
			int textTotalHeight = breakText(text, rect.width(), rect.height(),
					p, textInfo);
			int top = rect.top;
			int width = 0;
			int left = rect.left;
			int finalTop = rect.top;
			int finalBottom = rect.bottom;
			if (textInfo.size() != 0) {
				// do not paint if is no information
				if (aligenVerticalCenter) {
					// Centers the block vertically: a rect height of 100 and a text height of 60
					// start the first line at rect.top + 20.
					top = rect.top + ((rect.height() - textTotalHeight) >> 1);
				}
				for (BrokedTextInfo info : textInfo) {
					if (aligenHorizonCenter) {
						// Centers each line on its own: a rect width of 100 and a line width of 60
						// give a left offset of 20.
						width = (rect.width() - info.width) >> 1;
						left = rect.left + width;
					} else {
						width = 0;
						left = rect.left;
					}
					// Only lines that overlap the rect vertically are drawn. Lines pushed above or
					// below it are skipped, but they still advance top.
					if (top + textHeight > finalTop && top < finalBottom) {
						if (!info.text.equals("\n")) {
							// drawText takes a baseline, so the line is moved down by textHeight
							// and back up by half the gap between textHeight and the glyph height.
							canvas.drawText(info.text, left, top + textHeight
									- ((textHeight - info.height) >> 1), p);
						}
					}
					top += textHeight;
				}
			}
			textInfo.clear();
		}
	}

	/**
	 * get the string text information in the rect
	 * 
	 * @param text
	 *            the text to be raw
	 * @param width
	 *            the rect width
	 * @param height
	 *            the rect height
	 * @param p
	 *            the paint
	 * @param brokedtexts
	 *            the broked text inforamtion
	 * @return the total height of the text paint
	 */
	public static int breakText(String text, int width, int height, Paint p,
			Vector<BrokedTextInfo> brokedtexts) {
		int totalHeight = 0;
		if (text == null) {
			// do nothing
		} else {
			int textlen = 0;
			textlen = text.length();
			if (textlen == 0) {
				// do nothing
			} else {
				// begin paint the text
				Paint.FontMetrics fm = p.getFontMetrics();
				int textHeight = (int) (fm.descent - fm.top) + 2;
				int previousIndex = 0;
				int tmpCount = 0;
				// If null is passed, the lines go into a local vector, so the caller gets only the
				// total height.
				if (brokedtexts == null) {
					brokedtexts = new Vector<BrokedTextInfo>();
				} else {
					brokedtexts.clear();
				}
				BrokedTextInfo info = null;
				Rect textR = new Rect();
				while (previousIndex < textlen) {
					// Paint.breakText gives how many characters from previousIndex fit in width.
					// The chunk is then cut at its first newline, and the newline is consumed but
					// not stored. For "ab\ncd" in a wide rect the lines are "ab" and "cd". An
					// empty line is stored as the "\n" marker, which DrawTextMultyLine skips.
					tmpCount = p.breakText(text, previousIndex, textlen, true,
							width, null);
					if (tmpCount <= 0) {
						tmpCount = 1;
					}
					info = new BrokedTextInfo();
					info.text = text.substring(previousIndex, previousIndex
							+ tmpCount);
					int index1 = info.text.indexOf("\n");
					if (index1 != -1) {
						info.text = info.text.substring(0, index1 + 1);
						tmpCount = info.text.length();
						info.text = info.text.substring(0, tmpCount - 1);
						if (info.text.length() == 0) {
							info.text = "\n";
						}
					}
					p.getTextBounds(info.text, 0, info.text.length(), textR);
					info.width = (int) p.measureText(info.text);
					info.height = textR.height();
					// Every line adds the fixed textHeight, so three lines with textHeight 20 give
					// 60, whatever each line's glyph height is.
					totalHeight += textHeight;
					previousIndex += tmpCount;
					brokedtexts.add(info);
				}
			}
		}
		return totalHeight;
	}

	/**
	 * get sp font size
	 * 
	 * @param pixelSize
	 *            the pixcel size
	 * @return if pixel < 1 use default size 12sp ,else return spsize
	 */
	public static int getFontSizeSp(int pixelSize) {
		int size = 0;
		float tmpSize = pixelSize;
		if (pixelSize < 1) {
			tmpSize = 12;
			// The value is treated as sp and converted to pixels with the system display metrics.
			// Values below 1 use 12 sp.
			size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
					tmpSize, Resources.getSystem().getDisplayMetrics());
		} else {
			size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
					tmpSize, Resources.getSystem().getDisplayMetrics());
		}
		return size;
	}

	/**
	 * get the floder of the file
	 * 
	 * @param file
	 * @return null if file is null,empty string if file is not under anyother
	 *         floder
	 */
	public static String getFileFloder(File file) {
		String result = null;
		if (file == null) {

		} else {
			String path = file.getAbsolutePath();
			// The absolute path is used, so the result normally ends with its separator, for
			// example "/x/y/" for "/x/y/z.txt".
			int index = path.lastIndexOf("/");
			if (index == -1) {
				index = path.lastIndexOf("\\");
			}
			if (index == -1) {
				// no more floder
				result = "";
			} else {
				result = path.substring(0, index + 1);
			}
		}
		return result;
	}

	/**
	 * get the floder of the file path
	 * 
	 * @param filePath
	 * @return null if filePath is null,empty string if file is not under
	 *         anyother floder
	 */
	public static String getFloderFromPath(String filePath) {
		String result = null;
		if (filePath == null) {

		} else {
			String path = filePath;
			int index = path.lastIndexOf("/");
			if (index == -1) {
				index = path.lastIndexOf("\\");
			}
			if (index == -1) {
				// no more floder
				result = "";
			} else {
				if (index == path.length() - 1) {
					// A trailing separator is stripped by recursion, so "a/b/" gives "a/" and
					// "a/b" gives "a/" too. A backslash is looked for only when the path has no
					// '/'.
					result = getFloderFromPath(path.substring(0, index));
				} else {
					result = path.substring(0, index + 1);
				}
			}
		}
		return result;
	}

	/**
	 * copy file's
	 * 
	 * @param src
	 *            src path,src must be exsist
	 * @param dest
	 *            dest path
	 */
	public static File copyFile(String src, String dest) throws Exception {
		File srcFile = new File(src);
		File destFile = new File(dest);
		// An existing dest is deleted and recreated empty before copying starts.
		if (destFile.exists()) {
			destFile.delete();
		}
		destFile.createNewFile();
		FileInputStream fis = new FileInputStream(srcFile);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(destFile);
			byte[] buff = new byte[2048];
			int len = 0;
			while ((len = fis.read(buff)) != -1) {
				fos.write(buff, 0, len);
				// Sleeps 5 ms after each 2048-byte chunk, so 1 MB (512 chunks) takes at least about
				// 2.5 s.
				Thread.sleep(5);
			}
			fos.flush();
			fis.close();
			fos.close();
		} finally {
			closeInputStream(fis);
			closeOutputStream(fos);
		}
		System.gc();
		return destFile;
	}

	/**
	 * get calendar with connection sub string,the time should be yyyy-MM-dd
	 * HH:mm:ss
	 * 
	 * @param dateTime
	 *            the time string
	 * @param connectSub
	 *            the connection sub string
	 * @return null if error
	 */
	public static Calendar getCalendarFromDateTimeStr(String dateTime,
			String connectSub) {
		Calendar result = null;
		if (dateTime == null) {

		} else if (dateTime.length() == 0) {

		} else {
			String tmpConnectSub = connectSub;
			if (tmpConnectSub == null || tmpConnectSub.length() == 0) {
				tmpConnectSub = "-";
			}
			String[] dateAndTime = StringToolkit.split(
					dateTime, " ");
			try {
				String[] time = null;
				time = StringToolkit.split(
						dateAndTime[0], tmpConnectSub);
				if (time == null || time.length < 3) {
					result = null;
				} else {
					// The fields are interpreted in the fixed GMT+8 zone, not the device's zone.
					result = Calendar.getInstance(TimeZone
							.getTimeZone("GMT+8:00"), Locale.CHINA);

					// Calendar months are zero-based, so a month field of "03" is stored as index
					// 2.
					result.set(Util.pareInt_Float(time[0]),
							Util.pareInt_Float(time[1]) - 1,
							Util.pareInt_Float(time[2]));
					if (dateAndTime.length > 1) {
						// have the hour:minute:second
						time = StringToolkit.split(
								dateAndTime[1], ":");
						result.set(Calendar.HOUR_OF_DAY,
								Util.pareInt_Float(time[0]));
						result.set(Calendar.MINUTE, Util
								.pareInt_Float(time[1]));
						result.set(Calendar.SECOND, Util
								.pareInt_Float(time[2]));
					} else {
						// A date without a time is set to midnight.
						result.set(Calendar.HOUR_OF_DAY, 0);
						result.set(Calendar.MINUTE, 0);
						result.set(Calendar.SECOND, 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * check if the destTime is out of date
	 * 
	 * @param srcDateTime
	 *            the src time string
	 * @param connectSub
	 *            the connection sign of the srcTime string
	 * @param destDate
	 *            is should be now time,or null if now time
	 * @param outOfDatePreviousden
	 *            the time previous the new time
	 * 
	 * @return true if is out of date
	 */
	public static boolean isOutOfDate(String srcDateTime, String connectSub,
			Calendar destDate, long outOfDatePreviousden) {
		Calendar srcCarlnedar = getCalendarFromDateTimeStr(srcDateTime,
				connectSub);
		return isOutOfDate(srcCarlnedar, destDate, outOfDatePreviousden);
	}

	/**
	 * check if the destTime is out of date
	 * 
	 * @param srcTime
	 *            the srcTime
	 * @param destTime
	 *            is should be now time,or null if now time
	 * @param outOfDatePreviousden
	 *            the time previous the new time
	 * @return true if is out of date
	 */
	public static boolean isOutOfDate(Calendar srcTime, Calendar destTime,
			long outOfDatePreviousden) {
		boolean result = false;
		// A null srcTime or a negative threshold always gives false.
		if (srcTime == null || outOfDatePreviousden < 0) {

		} else {
			Calendar dependTime = destTime;
			if (dependTime == null) {
				// A null destination means the current time.
				dependTime = Calendar.getInstance();
			}
			long currentTime = dependTime.getTimeInMillis();
			long srcTimeLong = srcTime.getTimeInMillis();
			long betweenTime = currentTime - srcTimeLong;
			// The threshold is in milliseconds. Source 10:00, destination 10:30 and a threshold of
			// 1800000 give true, because equality counts as out of date.
			if (betweenTime >= outOfDatePreviousden) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * @param src
	 * @param dest
	 * @return the dest file
	 */
	public static File renameFile(String src, String dest) {
		File result = null;
		if (src == null) {

		} else if (dest == null) {

		} else {
			try {
				File srcFile = new File(src);
				result = new File(dest);
				// An existing dest is deleted before the rename. null is returned when renameTo
				// reports failure.
				if (result.exists()) {
					result.delete();
				}
				boolean runSuccess = srcFile.renameTo(result);
				if (!runSuccess) {
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * close input stream
	 * 
	 * @param inputStream
	 *            the inputstream
	 */
	public static void closeInputStream(InputStream inputStream) {
		if (inputStream == null) {

		} else {
			// Close failures are printed and not rethrown.
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * close ouptut stream
	 * 
	 * @param outputStream
	 *            the output stream
	 */
	public static void closeOutputStream(OutputStream outputStream) {
		if (outputStream == null) {
			return;
		} else {
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * format double value
	 * 
	 * @param number
	 *            value to be format
	 * @param pointLength
	 *            the length of value after the point
	 * @return the formated value
	 */
	public static double formatDoubleValue(double number, int pointLength) {
		StringBuffer str = new StringBuffer();
		// The pattern has pointLength optional decimal digits, so 3.14159 with 2 gives 3.14, and
		// trailing zeros are dropped.
		str.append("###.");
		for (int i = 0; i < pointLength; i++) {
			str.append("#");
		}
		DecimalFormat formator = new DecimalFormat(str.toString(),
				new DecimalFormatSymbols(Locale.US));
		String value = formator.format(number);
		return Double.parseDouble(value);
	}

	/**
	 * @param contxt if the context is not application,the context getApplicationContext will be called
	 * @return android.app.Application
	 */
	public static Application getApplication(Context contxt){
		Application result = null;
		if(contxt == null){
			
		}else{
			if(contxt instanceof Application){
				result = (Application) contxt;
			}else{
				// Any other context is replaced by its application context before the cast.
				result = (Application) contxt.getApplicationContext();
			}
		}
		return result;
	}
	
	/**
	 * save the string preference
	 * @param editor the editor
	 * @param key the string key
	 * @param value the string value,if is null or length is 0,the value will be delete
	 */
	public static void saveSharedPrefrenceString(SharedPreferences.Editor editor,String key,String value){
		// Null or empty values remove the key. The editor is not committed here, so the caller
		// must commit or apply it.
		if(value == null || value.length() == 0){
			editor.remove(key);
		}else{
			editor.putString(key, value);
		}
	}
	
	/**
	 * save the index selection of spinner
	 * @param bundle the bundle
	 * @param key the string key
	 * @param spinner the spinner
	 */
	public static void saveSpinnerSelection(Bundle bundle,String key,Spinner spinner){
		int selection = spinner.getSelectedItemPosition();
		// -1 means nothing is selected, and then the key is removed instead of being stored.
		if(selection == -1){
			bundle.remove(key);
		}else{
			bundle.putInt(key, selection);
		}
	}
	
	/**
	 * load the index selection of spinner
	 * @param bundle the bundle
	 * @param key the string key
	 * @param spinner the spinner need to be set selection
	 * @param defaultSelection if the any key not can be found
	 */
	public static void loadSpinnerSelectionFromBundle(Bundle bundle,String key,Spinner spinner,int defaultSelection){
		// A missing key reads as -1 and falls back to defaultSelection. A negative default leaves
		// the spinner unchanged.
		int selection = bundle.getInt(key,-1);
		if(selection == -1){
			selection = defaultSelection;
		}
		if(selection < 0){
			//not set selection
		}else{
			spinner.setSelection(selection);
		}
	}
	
	/**
	 * get list selected index without the header views
	 * @param listView the list view
	 * @param selectedIndex the selected index
	 * @return the index, or -1 if the list is empty or the index is out of range
	 */
	public static int getListSelectedIndex(ListView listView,int selectedIndex){
		int result = selectedIndex;
		if(listView == null){
			
		}else{
			int headerview = listView.getHeaderViewsCount();
			int totalItem = listView.getCount();
			if(totalItem <= 0){
				result = -1;
			}else{
				// Header views are subtracted: with 2 headers, index 5 becomes 3 when it is below
				// the count. A null listView returns the index unchanged.
				if(result - headerview >= totalItem || result - headerview < 0){
					result = -1;
				}else{
					result = result - headerview;
				}
			}
		}
		return result;
	}
	
	/**
	 * copy int array data to bytes
	 * @param src the int array
	 * @param offsetSrc offset of int array
	 * @param data the bytes
	 * @param offsetDest the bytes offset
	 * @param intLen the int length to be copy
	 * @param bigendian big endian or little endian
	 */
	public static void intArrayCopyToBytes(int[] src,int offsetSrc,byte[] data,int offsetDest,int intLen,boolean bigendian){
		int start = offsetSrc;
		int start2 = offsetDest;
		int tmp = 0;
		// data needs 4 * intLen bytes starting at offsetDest, and src needs intLen ints starting
		// at offsetSrc.
		for(int i = 0; i < intLen;i++){
			tmp = src[start];
			if(bigendian){
				// Big-endian writes the high byte first: 0x11223344 becomes 11 22 33 44.
				data[start2++] = (byte) ((tmp>>24) & 0xff);
				data[start2++] = (byte) ((tmp>>16) & 0xff);
				data[start2++] = (byte) ((tmp>>8) & 0xff);
				data[start2++] = (byte) (tmp & 0xff);
			}else{
				data[start2++] = (byte) ((tmp>>8) & 0xff);
				data[start2++] = (byte) (tmp & 0xff);
				data[start2++] = (byte) ((tmp>>24) & 0xff);
				data[start2++] = (byte) ((tmp>>16) & 0xff);
			}
			start++;
		}
	}
	
	/**
	 * copy int array to bytes
	 * @param data the int array
	 * @param offset of the int data
	 * @param intLen the int length coped
	 * @param bigendian big endian or little endian
	 */
	public static byte[] intsToBytes(int[] data,int offset,int intLen,boolean bigendian){
		// Four bytes per int, so 3 ints give a 12-byte array.
		byte[] result = new byte[intLen<<2];
		int start = offset;
		int start2 = 0;
		int tmp = 0;
		for(int i = 0; i < intLen;i++){
			tmp = data[start];
			if(bigendian){
				result[start2++] = (byte) ((tmp>>24) & 0xff);
				result[start2++] = (byte) ((tmp>>16) & 0xff);
				result[start2++] = (byte) ((tmp>>8) & 0xff);
				result[start2++] = (byte) (tmp & 0xff);
			}else{
				result[start2++] = (byte) ((tmp>>8) & 0xff);
				result[start2++] = (byte) (tmp & 0xff);
				result[start2++] = (byte) ((tmp>>24) & 0xff);
				result[start2++] = (byte) ((tmp>>16) & 0xff);
			}
			start++;
		}
		return result;
	}
}
