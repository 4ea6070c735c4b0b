package com.ixlezo.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地文件缓存。init 之后 cache 指向当前用户的缓存目录（appPath 下以 uid 命名，未登录时为 appPath 本身）；
 * 每个键存为一个文件，内容是到期时间和对象。
 */
public class ACache {

    public static ACache cache;
    /** 缓存的根目录，未设置时 init 取应用的缓存目录 */
    public static String appPath;
    public static String uid;

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static void init(Context context, String uid) {
        if (appPath == null) {
            appPath = context.getCacheDir().getPath() + File.separator + "creprice";
        }
        ACache.uid = uid;
        File dir = uid == null ? new File(appPath) : new File(appPath, uid);
        dir.mkdirs();
        cache = new ACache(dir);
    }

    /** 不过期 */
    public void put(String key, Serializable value) {
        put(key, value, 0);
    }

    /**
     * @param saveTime 保存的秒数，0 为不过期
     */
    public void put(String key, Serializable value, int saveTime) {
        long expireAt = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(expireAt);
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 没有、已过期或读不出时为 null */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long expireAt = in.readLong();
            if (expireAt > 0 && System.currentTimeMillis() > expireAt) {
                in.close();
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 图片按 PNG 存，不过期 */
    public void put(String key, Bitmap value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        value.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        put(key, bytes.toByteArray());
    }

    public Bitmap getAsBitmap(String key) {
        byte[] bytes = (byte[]) getAsObject(key);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
