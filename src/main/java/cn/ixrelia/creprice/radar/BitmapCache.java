/*
 * Caches decoded bitmaps in one shared memory cache keyed by image path, and decodes image files
 * downsampled to a target width. getInstance creates the cache on first use. The cache is bounded
 * by bytes, so large bitmaps evict older entries sooner.
 */
package cn.ixrelia.creprice.radar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

public class BitmapCache {
	private LruCache<String, Bitmap> 	cache;
	private static 	BitmapCache 		instance;

	private BitmapCache() {
		// 获取到可用内存的最大值，使用内存超出这个值会引起OutOfMemory异常。
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// 使用最大可用内存值的1/8作为缓存的大小
		final int cacheSize = maxMemory / 8;
		// Capacity is counted in bytes because sizeOf returns each bitmap's byte count; a 256 MiB
		// heap limit gives a 32 MiB cache.
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				if (bitmap != null) {
					return bitmap.getByteCount();
				}
				return 0;
			}
		};
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth) {
		int inSampleSize = 1;
		// The width ratio is rounded: 1000 over 300 gives 3, and 450 over 300 gives 2. A width at
		// or below reqWidth keeps 1.
		if (options.outWidth > reqWidth) {
			// 计算出实际宽度和目标宽度的比率
			final int widthRatio = Math.round((float) options.outWidth / (float) reqWidth);
			inSampleSize = widthRatio;
		}
		return inSampleSize;
	}
	
	public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(imagePath, options);
	}

	public static BitmapCache getInstance() {
		if (instance == null)
			instance = new BitmapCache();
		return instance;
	}

	/**
	 * If the path already has an entry, that entry is kept and the new bitmap is dropped.
	 */
	public void put(String path, Bitmap bitmap) {
		if (get(path) == null) {
			cache.put(path, bitmap);
		}
	}

	public Bitmap get(String path) {
		return cache.get(path);
	}

}
