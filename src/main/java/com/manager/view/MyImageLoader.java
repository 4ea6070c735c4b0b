/*
 * Loads images from URLs into ImageViews through a memory LruCache keyed by URL and a DiskLruCache
 * keyed by the MD5 of the URL. displayImage shows the stub image, then uses a memory hit at once
 * or starts a BitmapWorkerTask. The task downloads into the disk cache when the entry is missing,
 * decodes it from the disk snapshot, fills the memory cache, and on the UI thread sets the bitmap
 * on whichever view is still mapped to that URL. preloadImageviews holds the pending URL to view
 * mapping, taskCollection the unfinished tasks, and DOWN_COUNT the download count that decides
 * when the disk journal is flushed.
 */
package com.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MyImageLoader {
	private Context mContext;
	private static MyImageLoader myImageLoader;
	/**
	 * Replaced by any non-null options passed to displayImage and then kept for later calls,
	 * including tasks still running.
	 */
	private DisplayImageMyOptions mOptions;
	// LruCache
	private LruCache<String, Bitmap> mMemoryCache;
	// <url,imageview>
	private Map<String, ImageView> preloadImageviews;
	private DiskLruCache mDiskLruCache;

	// 正在执行的任务
	private Set<BitmapWorkerTask> taskCollection;

	// 每下载完EVERY_COUNT个文件就刷新一次磁盘缓存
	private int DOWN_COUNT = 0;
	private int EVERY_COUNT = 10;

	private MyImageLoader(Context context) {
		mContext = context;
		// set the default option
		// default imageResource
		mOptions = new DisplayImageMyOptions.Builder()
				.showImageForEmptyUri(ConstantLoader.DEFAULT_LOADIMAGEID)
				.showImageOnFail(ConstantLoader.DEFAULT_LOADIMAGEID)
				.showStubImage(ConstantLoader.DEFAULT_LOADIMAGEID).build();

		// lrucache
		mMemoryCache = new LruCache<String, Bitmap>(
				ConstantLoader.MAXMEMORYF_FOR_LRUCACHE) {
			// Measures entries in bytes, so the LruCache limit is a byte budget.
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		preloadImageviews = new HashMap<String, ImageView>();
		taskCollection = new HashSet<BitmapWorkerTask>();
		// If opening fails, mDiskLruCache stays null; tasks then neither read disk nor download,
		// and every uncached image ends on the failure image.
		try {
			File cacheDir = AppInfoUtils.getDiskCacheDir(mContext,
					"thumb");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			// 磁盘缓存上限 10MB
			mDiskLruCache = DiskLruCache.open(cacheDir,
					AppInfoUtils.getAppVersion(mContext), 1,
					10485760L);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not synchronized; the context from the first call is kept for the instance's lifetime.
	 */
	public static MyImageLoader getIntance(Context context) {
		if (myImageLoader == null) {
			myImageLoader = new MyImageLoader(context);
		}
		return myImageLoader;
	}

	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

		private String imageUrl;

		@Override
		protected Bitmap doInBackground(String... params) {
			// Kept in a field so onPostExecute can find the view waiting for this URL.
			imageUrl = params[0];

			FileDescriptor fileDescriptor = null;
			FileInputStream fileInputStream = null;
			DiskLruCache.Snapshot snapShot = null;
			try {
				String key = Md5Utils.hashKeyForMD5(imageUrl);
				if (mDiskLruCache != null) {
					snapShot = mDiskLruCache.get(key);// 从磁盘中读取
				}
				if (snapShot == null && mDiskLruCache != null) {
					// DiskLruCache.edit returns null while another edit of the same key is open;
					// then nothing is downloaded here and the re-read below may still find no
					// entry.
					DiskLruCache.Editor editor = mDiskLruCache.edit(key);
					if (editor != null) {
						OutputStream outputStream = editor.newOutputStream(0);
						// Bytes stream straight into the cache entry; commit publishes them and
						// abort discards a partial download.
						if (downloadByUrlToStream(imageUrl, outputStream)) {
							editor.commit();
							ImageLoaderLogUtils.d("存到DiskLrucache中");
						} else {
							editor.abort();
						}
					}
					// Reads again so a just-committed entry yields a snapshot to decode.
					snapShot = mDiskLruCache.get(key);
				}
				if (snapShot != null) {
					// 从磁盘中获取
					fileInputStream = (FileInputStream) snapShot
							.getInputStream(0);
					fileDescriptor = fileInputStream.getFD();
					// 如果不需要存到磁盘缓存
					if (!mOptions.isCacheOnDisc()) {
						mDiskLruCache.remove(key);
					}
				}
				Bitmap bitmap = null;
				// 将缓存数据解析成bitmap
				if (fileDescriptor != null) {
					bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
					ImageLoaderLogUtils.d("从DiskLrucache中获取");
				}
				// 放到缓存中去
				if (bitmap != null) {
					// The memory cache key is the raw URL, while the disk key is its hash.
					addBitmapToLruCache(params[0], bitmap);
				}
				return bitmap;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The stream and snapshot are closed here once decoding is done.
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e) {
					}
				}
				if (snapShot != null) {
					snapShot.close();
				}
			}
			// Reached only after an IOException, which onPostExecute treats as a failure.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// Finds the view by URL. If displayImage has since moved that view to another URL, the
			// mapping is gone and this result is not drawn.
			ImageView imageView = preloadImageviews.get(imageUrl);
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				if (imageView != null) {
					imageView.setImageResource(mOptions.getFailImageId());
				}
			}
			preloadImageviews.remove(imageUrl);
			ImageLoaderLogUtils.d("预加载后：预加载ImageView的个数："
					+ preloadImageviews.size());
			taskCollection.remove(this);
			// Flushes after every tenth successful download. Otherwise it flushes when no tasks
			// remain: with DOWN_COUNT at 13 and two tasks left, no flush happens until the last
			// task finishes.
			if ((DOWN_COUNT % EVERY_COUNT) == 0) { //每EVERY_COUNT次下载刷新一次磁盘缓存
				fluchCache();
			} else {
				if (taskCollection.size() < EVERY_COUNT && taskCollection.size() == 0) {
					fluchCache();
				}
			}
		}

	}

	private void addBitmapToLruCache(String key, Bitmap value) {
		// Stores only on a miss and only when memory caching is enabled in the current options.
		if (getBitMapFromLruCache(key) == null) {
			ImageLoaderLogUtils.d("存到Lrucache中");
			if (mOptions.isCacheInMemory()) {
				mMemoryCache.put(key, value);
			}
		}
	}

	private Bitmap getBitMapFromLruCache(String key) {
		ImageLoaderLogUtils.d("从Lrucache中获取");
		return mMemoryCache.get(key);
	}

	/**
	 * 显示图片
	 */
	public void displayImage(String imageUrl, ImageView imageView,
			DisplayImageMyOptions options) {
		if (options != null) {
			mOptions = options;
		}
		// A null view makes the call do nothing at all, not even start a download.
		if (imageView != null) {
			// The stub is set first and is replaced right away by the empty-URI image when the URL
			// is null or empty.
			imageView.setImageResource(mOptions.getDefaultImageId());
			if (TextUtils.isEmpty(imageUrl)) {
				imageView.setImageResource(mOptions.getEmptyUriImageId());
				return;
			}
			ImageLoaderLogUtils.d("预加载前：-" + "预加载ImageView的个数:" + preloadImageviews.size());
			// Unbinds this view from any earlier URL so an older task cannot draw into it. Since
			// this runs on every call, a view appears at most once in the map.
			preloadImageviews.values().remove(imageView);
			preloadImageviews.put(imageUrl, imageView);
			Bitmap bitmap = getBitMapFromLruCache(imageUrl);
			// Each miss starts its own task, even for a URL already loading. The first task to
			// finish removes the mapping, so the later ones find no view.
			if (bitmap == null) {
				BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask();
				taskCollection.add(bitmapWorkerTask);
				bitmapWorkerTask.execute(imageUrl);
			} else {
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
					preloadImageviews.remove(imageUrl);
					ImageLoaderLogUtils.d("预加载后：预加载ImageView的个数："
							+ preloadImageviews.size());
				}
			}
		}
	}

	/**
	 * 下载图片
	 * 
	 * @param urlString
	 *            图片地址
	 * @param outputStream
	 *            输出流
	 * @return 是否下载成功
	 */
	private boolean downloadByUrlToStream(String urlString,
			OutputStream outputStream) {
		// Returns true only if the whole response was read without an IOException. Every success
		// raises DOWN_COUNT, on the worker thread.
		HttpURLConnection urlConnection = null;

		BufferedOutputStream out = null;
		BufferedInputStream in = null;

		try {
			final URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(urlConnection.getInputStream(),
					8192);
			out = new BufferedOutputStream(outputStream,
					8192);
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			ImageLoaderLogUtils
					.d("从网络上下载----------------------");
			DOWN_COUNT++;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			// The finally block runs before the caller receives true, so buffered bytes reach the
			// cache entry before commit.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Iterating and clearing taskCollection is free of concurrent edits only on the UI thread,
	 * where onPostExecute also changes it.
	 */
	public void cancelAllDownTasks() {
		if (taskCollection != null) {
			for (BitmapWorkerTask task : taskCollection) {
				// cancel(false) lets running downloads finish. Cancelled tasks never reach
				// onPostExecute, so they are dropped from taskCollection here.
				task.cancel(false);
			}
			taskCollection.clear();
			preloadImageviews.clear();
		}
	}

	/**
	 * Writes pending DiskLruCache journal changes to disk; failures are only printed.
	 */
	private void fluchCache() {
		if (mDiskLruCache != null) {
			try {
				mDiskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void deleteCache() {
		try {
			// Empties memory first, then removes the disk cache and reopens the same directory as
			// an empty cache. If reopening fails, mDiskLruCache stays null and disk use stops.
			mMemoryCache.evictAll();
			mDiskLruCache.delete();
			mDiskLruCache = null;
			mDiskLruCache = DiskLruCache.open(AppInfoUtils.getDiskCacheDir(mContext, "thumb"),
					AppInfoUtils.getAppVersion(mContext), 1, 10485760L);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
