/*
 * Saves and reloads small settings in Android SharedPreferences: two city choices, the selected
 * city and region, an int under "left", a first-install flag, a location, version details and any
 * Serializable object. Each setter writes its keys through an editor and commits synchronously.
 * Each getter builds a fresh value and fills absent keys with a default. The city and region
 * setters fall back to MainApplication.currentActivity when the context is null, while the getters
 * use the context as given.
 */
package com.belvetra.housekeeper.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ixrelia.creprice.MainApplication;
import com.lib.entity.CityInfo;
import com.lib.entity.DistrictInfo;

import com.ixlezo.entity.VersionInfo;
import com.lib.util.LC;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

/**
 * Each value group lives in its own preferences file.
 */
public class SharedPreferencesUtil {

	public static void setCYCityTwoInfo(Context context, CityInfo cityInfo) {
		if (context == null)
			context = MainApplication.currentActivity;
		// The fjgj file holds two independent city pairs, keyed citycode/cityname and
		// citycode2/cityname2.
		SharedPreferences sp = context.getSharedPreferences("fjgj", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("citycode2", cityInfo.getJm());
		editor.putString("cityname2", cityInfo.getName());
		editor.commit();

	}

	public static CityInfo getCYCityTwoInfo(Context context) {
		CityInfo cityInfo = new CityInfo();
		SharedPreferences sp = context.getSharedPreferences("fjgj", Context.MODE_PRIVATE);
		// Defaults apply per key, so a missing code yields gz even if a name was saved.
		cityInfo.setJm(sp.getString("citycode2", "gz"));
		cityInfo.setName(sp.getString("cityname2", "广州"));
		return cityInfo;
	}

	public static void setCYCityInfo(Context context, CityInfo cityInfo) {
		if (context == null)
			context = MainApplication.currentActivity;
		SharedPreferences sp = context.getSharedPreferences("fjgj", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("citycode", cityInfo.getJm());
		editor.putString("cityname", cityInfo.getName());
		editor.commit();

	}

	public static CityInfo getCYCityInfo(Context context) {
		CityInfo cityInfo = new CityInfo();
		SharedPreferences sp = context.getSharedPreferences("fjgj", Context.MODE_PRIVATE);
		cityInfo.setJm(sp.getString("citycode", "bj"));
		cityInfo.setName(sp.getString("cityname", "北京"));
		return cityInfo;
	}

	public static void setSelectCityInfo(Context context, CityInfo cityInfo) {
		if (context == null)
			context = MainApplication.currentActivity;
		SharedPreferences sp = context.getSharedPreferences("selectcityinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("citycode", cityInfo.getJm());
		editor.putString("cityname", cityInfo.getName());
		editor.commit();

	}

	public static CityInfo getSelectCityInfo(Context context) {
		CityInfo cityInfo = new CityInfo();
		SharedPreferences sp = context.getSharedPreferences("selectcityinfo", Context.MODE_PRIVATE);
		// Both fields are empty strings until setSelectCityInfo has run.
		cityInfo.setJm(sp.getString("citycode", ""));
		cityInfo.setName(sp.getString("cityname", ""));
		return cityInfo;
	}
	public static void setSelectRegionInfo(Context context, DistrictInfo districtInfo) {
		if (context == null)
			context = MainApplication.currentActivity;
		SharedPreferences sp = context.getSharedPreferences("selectregioninfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// The district id is stored under regioncode, which getSelectRegionInfo reads back.
		editor.putString("regioncode", districtInfo.getId());
		editor.putString("regionname", districtInfo.getName());
		editor.commit();

	}

	public static CityInfo getSelectRegionInfo(Context context) {
		CityInfo cityInfo = new CityInfo();
		SharedPreferences sp = context.getSharedPreferences("selectregioninfo", Context.MODE_PRIVATE);
		// The region code and name come back inside a CityInfo, with the code in its jm field.
		cityInfo.setJm(sp.getString("regioncode", ""));
		cityInfo.setName(sp.getString("regionname", ""));
		return cityInfo;
	}
	public static void setLeft(Context context, int left) {

		SharedPreferences sp = context.getSharedPreferences("left", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putInt("left", left);
		editor.commit();

	}

	public static int getLeft(Context context) {

		SharedPreferences sp = context.getSharedPreferences("left", Context.MODE_PRIVATE);
		// Returns 0 until setLeft has stored a value.
		return sp.getInt("left", 0);
	}

	public static void setFirstInstall(Context context) {

		// The flag is kept in the selectcityinfo file next to the selected-city keys, and once
		// written it reads false.
		SharedPreferences sp = context.getSharedPreferences("selectcityinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putBoolean("isFirstInstall", false);
		editor.commit();

	}

	public static boolean getFirstInstall(Context context) {

		SharedPreferences sp = context.getSharedPreferences("selectcityinfo", Context.MODE_PRIVATE);
		// Reads true until setFirstInstall has been called.
		return sp.getBoolean("isFirstInstall", true);
	}

	public static void setBDLocation(Context context, double lng, double lat) {
		SharedPreferences sp = context.getSharedPreferences("bdlocation", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Coordinates are stored as text through Double.toString, so 1.5 becomes "1.5".
		editor.putString("lng", lng + "");
		editor.putString("lat", lat + "");
		editor.commit();

	}

	public static ArrayList<String> getBDLocation(Context context) {
		ArrayList<String> temp = new ArrayList<String>();
		SharedPreferences sp = context.getSharedPreferences("bdlocation", Context.MODE_PRIVATE);
		// The list holds longitude at index 0 and latitude at index 1, each an empty string if
		// never saved.
		temp.add(sp.getString("lng", ""));
		temp.add(sp.getString("lat", ""));
		return temp;
	}
	public static void setVersion(Context context, VersionInfo versionInfo) {
		// The passed context is not used here: the file is opened through
		// MainApplication.currentActivity, which must be non-null.
		SharedPreferences sp = MainApplication.currentActivity.getSharedPreferences("version", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("version", versionInfo.getVersion());
		editor.putString("build", versionInfo.getBuild());
		editor.putString("updateTime", versionInfo.getUpdateTime());
		editor.putString("versionUrl", versionInfo.getVersionUrl());
		editor.putString("message", versionInfo.getMessage());
		editor.commit();
	}
	public static VersionInfo getVersion(Context context) {
		VersionInfo v = new VersionInfo();
		SharedPreferences sp = context.getSharedPreferences("version", Context.MODE_PRIVATE);
		v.setVersion(sp.getString("version", ""));
		v.setBuild(sp.getString("build", ""));
		v.setUpdateTime(sp.getString("updateTime", ""));
		v.setVersionUrl(sp.getString("versionUrl", ""));
		v.setMessage(sp.getString("message",""));
		return v;
	}



	/**
	 * get object from SharedPreferences 注意：对象必须实现Serializable接口
	 *
	 * @param name
	 *            表名
	 * @return object
	 */

	public static Object getObj(Context context, String name) {
		Object o = null;
		try {
			SharedPreferences p = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			// The object lives under a key equal to the file name, matching setObj.
			String productBase64 = p.getString(name, "");

			// 读取字节
			if (productBase64 != "") {
				// Decodes the Base64 text back to the bytes setObj wrote and then deserializes
				// them, so the caller must cast the result.
				byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

				// 封装到字节流
				ByteArrayInputStream bais = new ByteArrayInputStream(base64);
				// 再次封装
				ObjectInputStream bis = new ObjectInputStream(bais);

				// 读取对象
				o = bis.readObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any read, decode or class failure is logged and null is returned, just as when
			// nothing is stored.
			LC.e(e);
		}
		return o;
	}

	/**
	 * set object to SharedPreferences 注意：对象必须实现Serializable接口
	 *
	 * @param name
	 *            表名
	 */
	public static void setObj(Context context, String name, Object obj) {
		try {
			SharedPreferences p = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			// 创建字节输出流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 创建对象输出流，并封装字节流
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 将对象写入字节流
			oos.writeObject(obj);
			// 将字节流编码成base64的字符窜
			String productBase64 = new String(Base64.encodeBase64(baos.toByteArray()));

			SharedPreferences.Editor sharedata = p.edit();
			sharedata.putString(name, productBase64);
			sharedata.commit();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

}
