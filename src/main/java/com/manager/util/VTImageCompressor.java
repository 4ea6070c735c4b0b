/*
 * Shrinks an image file into a JPEG at quality 70 using the Compressor library builder.
 * compressFile limits it to 800 by 800 and returns the written file. compressBitmap limits it to
 * 400 by 400 and returns a decoded Bitmap.
 */
package com.manager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import id.zelory.compressor.Compressor;

import java.io.File;

/**
 * <p>
 * 图片压缩类
 * 
 */
public class VTImageCompressor {

	// 最大宽度
	private static final int DEFALUT_WIDTH = 800;

	// 最大高度
	private static final int DEFAULT_HEIGTH = 800;

	// 质量
	private static final int QUALITY = 70;

	/**
	 * <p>
	 * 压缩图片生成文件
	 * */
	public static File compressFile(Context context, String filePath,
			String destPath) {
		File destFile = null;
		Compressor.Builder builder = new Compressor.Builder(context);
		builder.setMaxWidth(DEFALUT_WIDTH).setMaxHeight(DEFAULT_HEIGTH)
				.setQuality(QUALITY).setCompressFormat(Bitmap.CompressFormat.JPEG);
		// A null or empty destPath leaves the builder's default destination directory in place.
		if (!TextUtils.isEmpty(destPath)) {
			builder.setDestinationDirectoryPath(destPath);
		}
		destFile = builder.build().compressToFile(new File(filePath));
		return destFile;
	}

	/**
	 * 动态压缩文件 然后转成Bitmap
	 * 
	 * @param filePath
	 *            : 文件路径
	 * @param destPath
	 *            : 存放的文件路径
	 */
	public static Bitmap compressBitmap(Context context, String filePath,
			String destPath) {
		Compressor.Builder builder = new Compressor.Builder(context);
		// Uses fixed 400 bounds, half of the file limits, for a smaller in-memory result.
		builder.setMaxWidth(400).setMaxHeight(400).setQuality(QUALITY)
				.setCompressFormat(Bitmap.CompressFormat.JPEG);
		if (!TextUtils.isEmpty(destPath)) {
			builder.setDestinationDirectoryPath(destPath);
		}
		Bitmap sourcBitmap = builder.build().compressToBitmap(new File(
				filePath));
		return sourcBitmap;
	}
}
