/*
 * Holds app-wide constants: the permission groups passed to runtime permission requests,
 * preference key strings, tag and action strings, and enums for client variants, rectangle types
 * and operation states.
 */
package com.ixlezo.util;

public class Constants {
    /**
     * This field is mutable and static, so any code can change which client variant it selects; it
     * starts as fangjiaguanjia.
     */
    public static client currentClient = client.fangjiaguanjia;
    /**
     * These are requested as one group, so storage write is asked for together with both location
     * levels.
     */
    public static final String[] locationPermissions = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };
    /**
     * WebHaDetailActivity passes this group to requestPermissions under request code 66 and
     * afterwards checks only CALL_PHONE.
     */
    public static final String[] phonePermissions = {
            "android.permission.CALL_PHONE",
    };
    /**
     * The strings are used exactly as written, so editing one changes which stored entry it names.
     */
    public static final String[] loginPrefKeys = {
            "usre_info_login_code",
            "user_info_login_text",
            "user_info_phone",
            "user_info_login_no_use_name",
            "user_info_name"
    };
    public static String trendAction = "action.trend";
    public static String pushSwitchKey = "open_close_push";
    public static String xfdTag = "xfd";
    public static String fjyjTag = "fjyj";
    public static String pushToTag = "push_to";
    public static String csfcTag = "csfc";
    public static String squareMeterUnit = "m²";


    /**
     * client_city is a separate type from client, even though it has more values and shares three
     * names with it.
     */
    public enum client_city {
        ixrelia,
        bank,
        intro,
        creprice,
        fangjiaguanjia,
        lvdi,
        jinzheng
    }

    public enum client {
        fangjiaguanjia,
        lvdi,
        jinzheng
    }

    public enum RectType {
        prop,       //项目信息
        totalprice, //总价单价
        location,       //位置
        area,           //物业面积
        br,             //室
        floor,         //楼层
        face,          //朝向
        deco,        //装修
        bldgType,        //建筑类型
        strucode,       //结构
        rentcode,       //租赁
        origincode,     //来源
    }

    public enum RectBottom {
        nobottom,
        input,
        custom
    }

    public enum EOperationStatus {
        NoOperation,
        Operatting,
        Succeed,
        Failed,
        Canceled
    }

}
