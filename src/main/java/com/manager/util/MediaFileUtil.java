package com.manager.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册或相机给的图片（一个 Uri）存成本地文件。
 */
public class MediaFileUtil {

	/** 路径的文件名部分，如 "/a/b/c.jpeg" 得 "c.jpeg"；null 得 null */
	public static String getOriginFileName(String path) {
		if (path == null)
			return null;
		return new File(path).getName();
	}

	/** 把 uri 的内容复制到 dir 下名为 name 的文件；读不到时返回 null */
	public static File copyUriToFile(Context context, Uri uri, String dir, String name) {
		if (uri == null)
			return null;
		new File(dir).mkdirs();
		File out = new File(dir, name == null ? "photo.jpeg" : name);
		try (InputStream in = context.getContentResolver().openInputStream(uri);
			 OutputStream os = new FileOutputStream(out)) {
			if (in == null)
				return null;
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				os.write(buf, 0, n);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return out;
	}
}
