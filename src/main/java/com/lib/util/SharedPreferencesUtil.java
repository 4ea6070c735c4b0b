/*
 * Stores app settings in Android SharedPreferences through static helpers that open a named file
 * with MODE_PRIVATE, write through an Editor and commit synchronously. The generic string, int and
 * boolean accessors all use the file "data", which the two clean methods and the photo flag also
 * use. getObj and setObj keep a Java-serialized, Base64-encoded object in a file named after its
 * own key. The entity accessors map fields to fixed keys in their own files and supply defaults
 * when nothing was saved. The generic accessors catch and log every exception, while the entity
 * accessors have no try block, so a null context or entity throws to the caller.
 */
package com.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.ixrelia.creprice.basic.context.AppResourceHolder;
import com.lib.entity.CityInfo;
import com.lib.entity.DistrictInfo;
import com.ixlezo.entity.VersionInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

/**
 * @desc 软件配置工具类
 */
public class SharedPreferencesUtil {
    // /////////////////////通用接口///////////////////////////////////////////////

    public static Object getObj(Context context, String key) {
        // 定义
        Object product = null;

        // Reads the string that setObj wrote, from the file named key under the same key, then
        // Base64-decodes and deserializes it. Returns null when nothing is stored, or when
        // decoding or deserializing fails (for example when the stored class no longer matches);
        // the failure is printed and passed to LC.e.
        try {
            // 读取
            SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            // An absent entry comes back as the "" default, so decoding is skipped and null is
            // returned.
            String productBase64 = sharedPreferences.getString(key, "");

            // 将Base64编码后的字符串转换成原始数据
            if (productBase64 != "") {
                byte[] mobileBytes = Base64.decodeBase64(productBase64.getBytes());
                ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                product = ois.readObject();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

        // 返回
        return product;
    }

    /**
     * Java serialization needs value and everything it references to be Serializable. The bytes
     * are Base64-encoded and committed as a string to the file named key, under key. If
     * serializing fails, the exception is logged and nothing is written.
     */
    public static void setObj(Context context, String key, Object value) {
        try {
            // 保存对象
            SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            // 将对象序列化为byte数组
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            String productBase64 = new String(Base64.encodeBase64(baos.toByteArray()));

            // 保存该byte数组
            SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
            editor.putString(key, productBase64);
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Returns "" when the key was never set, and null only if the read throws, for example on a
     * null context.
     */
    public static String getString(Context context, String key) {
        String rtn = null;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            rtn = sharedPreferences.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
        return rtn;
    }

    public static void setString(Context context, String key, String value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * An unset key reads as 1, but a failed read gives 0, so a caller cannot tell an unset key
     * from a stored 1.
     */
    public static int getInt(Context context, String key) {
        int rtn = 0;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            rtn = sharedPreferences.getInt(key, 1);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
        return rtn;
    }

    public static void setInt(Context context, String key, int value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }
    
    /**
     * Gives false both when the key is unset and when the read throws.
     */
    public static boolean getBoolean(Context context,String key){
        boolean rtn =false;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            rtn = sharedPreferences.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
        return rtn;
    }

    /**
     * An unset key reads as true here, but a thrown exception still leaves the initial false.
     */
    public static boolean getBoolean_DefaultTrue(Context context,String key){
        boolean rtn =false;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            rtn = sharedPreferences.getBoolean(key, true);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
        return rtn;
    }
    
    public static void setBoolean(Context context, String key, boolean value){
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    // /////////////////////具体方法///////////////////////////////////////////////
    
    public static void setCYCityTwoInfo(Context context, CityInfo ci) {
        // A null context falls back to AppResourceHolder.appContext, but a null ci still throws.
        // Writes citycode2 and cityname2 in "fjgj", beside the separate keys that setCYCityInfo
        // uses in the same file.
        if(context==null){
            context = AppResourceHolder.appContext;
        }
        SharedPreferences sp = context.getSharedPreferences("fjgj",
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("citycode2", ci.getJm());
        editor.putString("cityname2", ci.getName());

        editor.commit();
    }

    /*---用户选择的城市---*/
    public static CityInfo getCYCityTwoInfo(Context context) {
        // With nothing saved, the result holds code "gz" and its default name. Unlike the setter,
        // this does not replace a null context, so a null context throws.
        CityInfo ci = new CityInfo();
        SharedPreferences sp = context.getSharedPreferences("fjgj",
                Context.MODE_PRIVATE);

        ci.setJm(sp.getString("citycode2", "gz"));
        ci.setName(sp.getString("cityname2", "广州"));
        return ci;
    }

    public static void setCYCityInfo(Context context, CityInfo ci) {
    	if(context==null){
    		context = AppResourceHolder.appContext;
    	}
        SharedPreferences sp = context.getSharedPreferences("fjgj",
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("citycode", ci.getJm());
        editor.putString("cityname", ci.getName());

        editor.commit();
    }

    /*---用户选择的城市---*/
    public static CityInfo getCYCityInfo(Context context) {
        // Falls back to code "bj" and its default name when nothing was saved.
        CityInfo ci = new CityInfo();
        SharedPreferences sp = context.getSharedPreferences("fjgj",
                Context.MODE_PRIVATE);

        ci.setJm(sp.getString("citycode", "bj"));
        ci.setName(sp.getString("cityname", "北京"));
        return ci;
    }
    
    /**
     * The "selectcityinfo" file also holds the isFirstInstall flag; the keys differ, so neither
     * overwrites the other.
     */
    public static void setSelectCityInfo(Context context, CityInfo ci) {
    	if(context==null){
    		context = AppResourceHolder.appContext;
    	}
        SharedPreferences sp = context.getSharedPreferences("selectcityinfo",
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("citycode", ci.getJm());
        editor.putString("cityname", ci.getName());

        editor.commit();
    }
    
    /*---用户选择的城市---*/
    public static CityInfo getSelectCityInfo(Context context) {
        // Unlike the "fjgj" readers, missing values default to "", so an empty code shows that
        // nothing was saved.
        CityInfo ci = new CityInfo();
        SharedPreferences sp = context.getSharedPreferences("selectcityinfo",
                Context.MODE_PRIVATE);

        ci.setJm(sp.getString("citycode", ""));
        ci.setName(sp.getString("cityname", ""));
        return ci;
    }
    
    public static void setSelectRegionInfo(Context context, DistrictInfo ci) {
    	if(context==null){
    		context = AppResourceHolder.appContext;
    	}
        SharedPreferences sp = context.getSharedPreferences("selectregioninfo",
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("regioncode", ci.getId());
        editor.putString("regionname", ci.getName());

        editor.commit();
    }
    
    /*---用户选择的区域---*/
    public static CityInfo getSelectRegionInfo(Context context) {
        // The region id written by setSelectRegionInfo comes back in the CityInfo jm field and its
        // name in name; both are "" when nothing was saved.
        CityInfo ci = new CityInfo();
        SharedPreferences sp = context.getSharedPreferences("selectregioninfo",
                Context.MODE_PRIVATE);

        ci.setJm(sp.getString("regioncode", ""));
        ci.setName(sp.getString("regionname", ""));
        return ci;
    }
    
    public static void setLeft(Context context,int left){
    	 SharedPreferences sp = context.getSharedPreferences("left",
	                Context.MODE_PRIVATE);
	        Editor editor = sp.edit();
	        editor.putInt("left", left);

	        editor.commit();
    }
    
    /**
     * Returns 0 until setLeft has stored a value in the "left" file.
     */
    public static int getLeft(Context context){
    	 SharedPreferences sp = context.getSharedPreferences("left",
	                Context.MODE_PRIVATE);
    	 return sp.getInt("left", 0);
    }
    
    public static void setFirstInstall(Context context){
        SharedPreferences sp = context.getSharedPreferences("selectcityinfo",
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("isFirstInstall", false);
        editor.commit();
    }
    
    /**
     * Returns true until setFirstInstall has stored false; nothing here sets it back to true.
     */
    public static boolean getFirstInstall(Context context) {
        SharedPreferences sp = context.getSharedPreferences("selectcityinfo",
                Context.MODE_PRIVATE);
        return sp.getBoolean("isFirstInstall",true);
    }
    
    
    /*---为小区拍照时选了“不再提示”---*/
    public static void setPhotoFlg(Context context) {
        // Goes through setBoolean in "data", so a failure is logged rather than thrown.
        setBoolean(context, "photoFlg", true);
    }

    public static boolean getPhotoFlg(Context context) {
        return getBoolean(context, "photoFlg");
    }

    /*---用户百度定位的坐标---*/
    public static void setBDLocation(Context context,double lng,double lat) {
        // Doubles are stored in their Java string form, so 113.25 becomes "113.25", and readers
        // have to parse them back.
        SharedPreferences sp = context.getSharedPreferences("bdlocation",
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("lng", ""+lng);
        editor.putString("lat", ""+lat);

        editor.commit();
    }
    
    /*---用户百度定位的坐标---*/
    public static ArrayList<String> getBDLocation(Context context) {
        // Returns lng at index 0 and lat at index 1. Each is "" when no location was saved, and
        // Double.parseDouble rejects that.
        ArrayList<String> ci = new ArrayList<String>();
        SharedPreferences sp = context.getSharedPreferences("bdlocation",
                Context.MODE_PRIVATE);
        ci.add(sp.getString("lng", ""));
        ci.add(sp.getString("lat", ""));
        return ci;
    }
	
	
	/*------版本更新信息------*/
    public static void setVersion(Context context, VersionInfo vi) {
        // A null field makes putString remove its key, so that field reads back as "".
        SharedPreferences sp = context.getSharedPreferences("version",
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("version",vi.getVersion());
        editor.putString("build", vi.getBuild());
        editor.putString("updateTime", vi.getUpdateTime());
        editor.putString("versionUrl", vi.getVersionUrl());
        editor.putString("message", vi.getMessage());
        editor.commit();
    }

    public static VersionInfo getVersion(Context context) {
        VersionInfo vi = new VersionInfo();
        SharedPreferences sp = context.getSharedPreferences("version",
                Context.MODE_PRIVATE);
        vi.setVersion(sp.getString("version", ""));
        vi.setBuild(sp.getString("build", ""));
        vi.setUpdateTime(sp.getString("updateTime", ""));
        vi.setVersionUrl(sp.getString("versionUrl", ""));
        vi.setMessage(sp.getString("message", ""));
        return vi;
    }
    
    /**
     * Removes eight fixed keys from "data" in one commit. Other keys are left as they are, and
     * removing an absent key has no effect.
     */
    public static void cleanFWPT(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
        editor.remove("ch");
        editor.remove("jj");
        editor.remove("dh");
        editor.remove("rsq");
        editor.remove("dsj");
        editor.remove("kt");
        editor.remove("xyj");
        editor.remove("bx");
        editor.commit();
    }
    
    /**
     * Like cleanFWPT, but for a different set of six keys in "data".
     */
    public static void cleanJCHSHSH(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
        editor.remove("mq");
        editor.remove("nq");
        editor.remove("chw");
        editor.remove("dt");
        editor.remove("yxds");
        editor.remove("kd");
        editor.commit();
    }
    
	public static boolean getRead(Context context,String newsid) {
        VersionInfo vi = new VersionInfo();
        SharedPreferences sp = context.getSharedPreferences("newsead",
                Context.MODE_PRIVATE);
        // An id never passed to setRead reads false.
        return sp.getBoolean(newsid,false);
    }
	
	public static void setRead(Context context,String newsid) {
        SharedPreferences sp = context.getSharedPreferences("newsead",
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Nothing here removes these entries, so "newsead" gains one key for each distinct id.
        editor.putBoolean(newsid,true);
        editor.commit();
    }
    
    
}
