package com.ixlezo.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ixrelia.creprice.basic.context.ContextHolder;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;

/**
 * 本地数据（SharedPreferences）。PreferenceUtil 的成员都可经由本类调用，读写同一批文件；
 * 这里只补上旧版页面用到而那里没有的成员。
 */
public class LocalDataUtil extends PreferenceUtil {

	/** 发布房源时的配套设施：煤气、暖气、车位、电梯、有线电视、宽带 */
	private static final String[] FACILITY_KEYS = {"mq", "nq", "chw", "dt", "yxds", "kd"};
	/** 发布房源时的家电家具：床、家具、电话、热水器、电视、空调、洗衣机、冰箱 */
	private static final String[] APPLIANCE_KEYS = {"ch", "jj", "dh", "rshq", "dsh", "kt", "xyj", "bx"};

	/** 没有上下文的地方（如 ContextHolder 用户）从这里起可用本地数据 */
	public static void init(Context context) {
		if (ContextHolder.context == null) {
			ContextHolder.setContext(context.getApplicationContext());
		}
	}

	/** 文字存在 "data" 中，getString 可读回 */
	public static void save(Context context, String key, String value) {
		putString(context, key, value);
	}

	/** 其他对象序列化后保存，readObject 可读回 */
	public static void save(Context context, String key, Object value) {
		putObject(context, key, value);
	}

	public static void saveObject(Context context, String key, Object value) {
		putObject(context, key, value);
	}

	/** 没有保存或读取失败时为 null */
	public static Object readObject(Context context, String key) {
		return getObject(context, key);
	}

	public static Object read(Context context, String key) {
		return getObject(context, key);
	}

	/** 常用城市的两个位置，第一个默认北京，第二个默认广州 */
	public static CityInfo getFirstRecentCity(Context context) {
		return getCityInfo(context);
	}

	public static CityInfo getSecondRecentCity(Context context) {
		return getSecondCityInfo(context);
	}

	public static void setFirstRecentCity(Context context, CityInfo info) {
		saveCityInfo(context, info);
	}

	public static void setSecondRecentCity(Context context, CityInfo info) {
		saveSecondCityInfo(context, info);
	}

	public static CityInfo getFirstCity(Context context) {
		return getCityInfo(context);
	}

	public static CityInfo getSecondCity(Context context) {
		return getSecondCityInfo(context);
	}

	public static void saveFirstCity(Context context, CityInfo info) {
		saveCityInfo(context, info);
	}

	public static void saveSecondCity(Context context, CityInfo info) {
		saveSecondCityInfo(context, info);
	}

	/** 本地保存的当前城市（常用城市的第一个） */
	public static CityInfo getCity(Context context) {
		return getCityInfo(context);
	}

	public static CityInfo getCurrentCity(Context context) {
		return getCityInfo(context);
	}

	/** 选定的区和城市存在同一文件；空的区即解除区的选择 */
	public static void saveDistrict(Context context, DistrictInfo info) {
		SharedPreferences.Editor editor = context.getSharedPreferences("fjgj", Context.MODE_PRIVATE).edit();
		editor.putString("distcode", info.getDistCode());
		editor.putString("distname", info.getDistName());
		editor.commit();
	}

	/** 楼盘引导在用户确认过（setGuideShown）之前每次都显示 */
	public static boolean shouldShowGuide(Context context) {
		return !getBoolean(context, "ha_guide_shown");
	}

	public static void setGuideShown(Context context) {
		putBoolean(context, "ha_guide_shown", true);
	}

	/** 周边页改了筛选条件之后调用；筛选条件不在本地保存，这里没有要写的 */
	public static void update(Context context) {
	}

	public static boolean isArticleRead(Context context, String articleId) {
		return isNewsRead(context, articleId);
	}

	/** 没有缓存时为 "" */
	public static String getCache(Context context, String key) {
		return getString(context, key);
	}

	public static void putCache(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void initFacilityFlags(Context context) {
		resetFacilityFlags(context);
	}

	public static void initApplianceFlags(Context context) {
		resetEquipmentFlags(context);
	}

	/** 所有配套设施都取消选择 */
	public static void resetFacilityFlags(Context context) {
		for (String key : FACILITY_KEYS)
			putBoolean(context, key, false);
	}

	/** 所有家电家具都取消选择 */
	public static void resetEquipmentFlags(Context context) {
		for (String key : APPLIANCE_KEYS)
			putBoolean(context, key, false);
	}
}
