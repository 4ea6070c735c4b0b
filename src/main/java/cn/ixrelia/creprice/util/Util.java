package cn.ixrelia.creprice.util;

import android.content.Context;

import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.entity.ProvinceInfo;
import cn.ixrelia.creprice.network.Network;

import com.ixlezo.entity.VipInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The older screens' Util: com.lib.util.Util, with the few members that only they use.
 */
public class Util extends com.lib.util.Util {

    /** 雷达页、导航页的页面统计是否在进行 */
    public static boolean isActive_radar = false;
    public static boolean isActive_nav = false;

    /** 旧版的省份列表（cn.ixrelia.creprice.entity 的省、市），由 manager.CityManager 载入 */
    public static ArrayList<ProvinceInfo> provincelist;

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

    /** getHttpBitmap with Network.IDataListener: the picture's bytes, also kept in the preferences */
    public static void getHttpBitmap(String requestUrl, Context ctx, final Network.IDataListener listener) {
        getHttpBitmap(requestUrl, ctx, new com.lib.net.Network.DataCallback() {
            @Override
            public void onData(Object data) {
                listener.onAchieved(data);
            }
        });
    }

    /**
     * 为小区拍照的奖励：该小区 userType（vip_c1 住宅、vip_c2 办公、vip_c3 商铺）一个月的会员，
     * 自今天 0 点到一个月后那天的 23:59:59（与 BuyActivity 买一个月相同）
     */
    public static VipInfo getVipInfo(String userType, BasicInfo info) {
        VipInfo vipInfo = new VipInfo();
        Calendar end = Calendar.getInstance();
        vipInfo.setmStart_time(new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US).format(end.getTime()));
        end.add(Calendar.MONTH, 1);
        vipInfo.setmEnd_time(new SimpleDateFormat("yyyy-MM-dd 23:59:59", Locale.US).format(end.getTime()));
        vipInfo.setmUser_type(userType);
        vipInfo.setmCity_code(info.getCityCode());
        vipInfo.setmHAID(info.getHaid());
        vipInfo.setmContentName(info.getHaname());
        vipInfo.setmDealType(info.getHousingflag() == 0 ? "1" : "2");
        vipInfo.setmLevel("1");
        vipInfo.setmPr_pay_cycle("1个月");
        return vipInfo;
    }
}
