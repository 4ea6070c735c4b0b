package cn.ixrelia.creprice.util;

import android.content.Context;

import cn.ixrelia.creprice.entity.BasicInfo;
import cn.ixrelia.creprice.network.Network;

/**
 * The older screens' Util: com.lib.util.Util, with the few members that only they use.
 */
public class Util extends com.lib.util.Util {

    /** 雷达页、导航页的页面统计是否在进行 */
    public static boolean isActive_radar = false;
    public static boolean isActive_nav = false;

    /**
     * 把 "经度,纬度" 形式的位置写进 info；读不出时 info 不变
     */
    public static void setLocation(String location, BasicInfo info) {
        if (isEmpty(location) || info == null) {
            return;
        }
        String[] lngLat = location.split(",");
        if (lngLat.length < 2) {
            return;
        }
        info.setLongitude(pareDouble(lngLat[0].trim()));
        info.setLatitude(pareDouble(lngLat[1].trim()));
    }

    /**
     * 取整到千位：12500 为 "13000"（同 quzhengbaiwei，按千取整）
     */
    public static String quzhengqianwei(float original) {
        float qian = Math.round(original / 1000);
        return form(qian * 1000);
    }

    /**
     * 以元计的价格换算为整数万元：1234567 为 "123"
     */
    public static String quzhengwanyuan(float original) {
        return String.valueOf(Math.round(original / 10000));
    }

    /** getHttpBitmap with Gen A's listener: the picture's bytes, also kept in the preferences */
    public static void getHttpBitmap(String requestUrl, Context ctx, final Network.IDataListener listener) {
        getHttpBitmap(requestUrl, ctx, new com.lib.net.Network.DataCallback() {
            @Override
            public void onData(Object data) {
                listener.onAchieved(data);
            }
        });
    }
}
