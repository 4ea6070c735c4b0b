package com.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 把一个文件压成只有一项的 zip，或从 zip 中取出指定的一项。
 */
public class ZipUtil {

	/** 把 src 压成 dest，项名为 entryName；返回 dest */
	public static File zip(String src, String dest, String entryName) throws IOException {
		File out = new File(dest);
		InputStream in = new FileInputStream(src);
		ZipOutputStream zos;
		try {
			zos = new ZipOutputStream(new FileOutputStream(out));
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			zos.putNextEntry(new ZipEntry(entryName));
			copy(in, zos);
			zos.closeEntry();
		} finally {
			in.close();
			zos.close();
		}
		return out;
	}

	/** 从 zip 文件 src 中取出名为 entryName 的项写到 dest；没有该项时 dest 不变，返回 false */
	public static boolean unzip(File src, File dest, String entryName) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(src));
		try {
			for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry()) {
				if (e.getName().equals(entryName)) {
					OutputStream out = new FileOutputStream(dest);
					try {
						copy(zis, out);
					} finally {
						out.close();
					}
					return true;
				}
			}
			return false;
		} finally {
			zis.close();
		}
	}

	public static boolean unzip(String src, String dest, String entryName) throws IOException {
		return unzip(new File(src), new File(dest), entryName);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
	}
}
