/*
 * Gathers the app's shared values: third-party keys and OAuth settings, broadcast and intent
 * actions, bundle and preference keys, request and message-type codes, time spans in seconds, and
 * small enums for operation status and client variants. Senders and receivers compare against the
 * same constant, so changing a value changes both ends at once, and codes used in the same place
 * need to stay distinct. Every field is static final except app_client, which holds the current
 * client variant and can be reassigned. Some names share one value: DAY_TIME and TIME_DAY,
 * MONTH_TIME and TIME_MONTH, WEEK_TIME and TIME_WEEK, and USER_INFO_KEY_TYPE and
 * USER_INFO_KEY_USERTYPE.
 */
package cn.ixrelia.creprice.util;

/**
 * 常量
 */
public class Constants {//常量
    public static final String APP_ID = "YOUR_APP_ID";//微信应用ID
    public static final String FJGJ_WX_APP_ID = "YOUR_FJGJ_WX_APP_ID";//微信支付应用ID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    // 广播Action, 微信支付结果处理
    public static final String ACTION_WX_PAY_FINISHED = "ACTION_WX_PAY_FINISHED";
    /**
     * The two registration modes, 0x00FFACE0 and 0x00FFACE1, and the three search-view modes below
     * are separate integer codes, and the values within each group are distinct.
     */
    public static final int ACTION_REGISTOR_MODE_REGISTOR = 0X00FFACE0;// 从注册页面打开注册流程
    public static final int ACTION_REGISTOR_MODE_ACTIVE = 0X00FFACE1;// 从个人信息页面打开注册流程
    public static final int SEARCH_VIEW_MODE_ONLY_SEARCH = 0X00FFA101;// 仅仅作为搜索视图
    public static final int SEARCH_VIEW_MODE_SINGLE_CITY = 0X00FFA202;// 单城市视图
    public static final int SEARCH_VIEW_MODE_MULTIPL_CITY = 0X00FFA303;// 多城市视图
    public static final int ACTION_RESULT_CODE_FOR_ORDERED_CITY = 0X00AABB02;// 这个是用来处理从cityorder回来后执行manual定位的动作
    /**
     * Request code for the camera intent started in
     * BaseTrendChartActivityHelper.tryingToTakeAPhotoForPrice; the code that receives the camera
     * result has to test for this same value.
     */
    public static final int ACTION_RESULT_CODE_FOR_TAKING_PHOTO = 1888;// 拍照返回的请求码
    /**
     * RETURN_HA and RETURN_GPS are 1 and 2, the same numbers as ADD_CITY and ADD_ESTATE and as
     * FLAG_SALE and FLAG_LEASE, so these groups must not be compared with one another.
     */
    public static final int RETURN_HA= 1;
    public static final int RETURN_GPS= 2;
    public static final int PAYING_ACTIVITY_RESULT_CODE = 0X0000AC15;
    /**
     * Time spans are in seconds: DAY_TIME is 86,400.
     */
    public static final int DAY_TIME = 60*60*24;
    /**
     * Same expression as TIME_MONTH, giving 18,144,000 seconds; the product is folded at compile
     * time and stays within int range.
     */
    public static final int MONTH_TIME = 60*60*24*30*7;

    public static final int TIME_MONTH = 60*60*24*30*7;
    /**
     * 604,800 seconds, the same value as WEEK_TIME.
     */
    public static final int TIME_WEEK = 60*60*24*7;
    public static final int TIME_DAY = 60*60*24;
    /**
     * 3,600 seconds; TIME_S is the one-second unit.
     */
    public static final int TIME_HOUR = 60*60;
    public static final int TIME_S = 1;
    public static final int WEEK_TIME = 24*60*60*7;
    /**
     * Five states: NoOperation, Operatting, and the outcomes Succeed, Failed and Canceled.
     */
    public static enum EOperationStatus {
        NoOperation,
        Operatting,
        Succeed,
        Failed,
        Canceled
    }

    // 楼盘类型，1表示出租，0表示出售
    public static final int HOUSING_TYPE_FORRENT = 1;
    public static final int HOUSING_TYPE_FORSALE = 0;

    //售|租
    public static final int FLAG_SALE = 1;
    public static final int FLAG_LEASE = 2;

    /**
     * Client variants the build can run as; the three names reappear in client_city, but
     * client_city is a separate enum type.
     */
    public enum client {
        fangjiaguanjia,
        lvdi,
        jinzheng,
	}

    /**
     * Not final: it defaults to fangjiaguanjia and any code can reassign it, after which every
     * reader sees the new variant.
     */
    public static client app_client = client.fangjiaguanjia;

    /**
     * 城市列表等按客户端区分时用的客户端类型（含 client 的三个）。
     */
    public enum client_city {
        /**
         * Convert between client and client_city by name, not by ordinal: fangjiaguanjia is
         * ordinal 0 in client but 4 here.
         */
        ixrelia,
        bank,
        intro,
        creprice,
        fangjiaguanjia,
        lvdi,
        jinzheng,
    }

    /** 定位得到城市、导航位置更新、定位超时时发出的广播 */
    public static final String GET_GPS_CITY = "cn.ixrelia.creprice.GET_GPS_CITY";
    public static final String GET_GPS_NAVIGATION = "cn.ixrelia.creprice.GET_GPS_NAVIGATION";
    public static final String GET_GPS_NO_LOCATION = "cn.ixrelia.creprice.GET_GPS_NO_LOCATION";
    /**
     * Setting page tabs numbered 0, 1 and 2 for released, pending and rejected.
     */
    public static final int SETTING_PAGE_TAB_TYPE_RELEASED = 0;
    public static final int SETTING_PAGE_TAB_TYPE_PENDING = 1;
    public static final int SETTING_PAGE_TAB_TYPE_REJECTED = 2;

    public static final String BUNDLE_KEY_SEARCH_VIEW_MODE = "BundleKeySearchViewMode";

    /**
     * Bundle and intent extra keys. Each BUNDLE_KEY_ string is distinct, so extras put under
     * different keys never overwrite one another.
     */
    public static final String BUNDLE_KEY_HOUSING_INFO = "BundleKeyHousingInfo";
    public static final String BUNDLE_KEY_HOUSING_NAME = "BundleKeyHousingName";
    public static final String BUNDLE_KEY_HOUSING_PRICE = "BundleKeyHousingPrice";
    public static final String BUNDLE_KEY_HOUSING_FUNCTION_TYPE = "BundleKeyHousingFunctionType";
    public static final String BUNDLE_KEY_HOUSING_ORIENTATION = "BundleKeyHousingOrientation";
    public static final String BUNDLE_KEY_HOUSING_AREA = "BundleKeyHousingArea";
    public static final String BUNDLE_KEY_HOUSING_FLAG = "BundleKeyHousingFlag";
    public static final String BUNDLE_KEY_HOUSING_ADDRESS = "BundleKeyHousingAddress";
    public static final String BUNDLE_KEY_HOUSING_DISTANCE = "BundleKeyHousingDistance";
    public static final String BUNDLE_KEY_IS_VIP_IN_CURRENT_CITY = "BundleKeyIsVipInCurrentCity";
    public static final String BUNDLE_KEY_HOUSING_TEL = "BundleKeyHousingTel";
    public static final String BUNDLE_KEY_SETTING_PERSONAL_SHOWING_PAGE = "BundleKeySettingPersonalShowingPage"; // 录入自己情况后返回要进入的Page
    public static final String BUNDLE_KEY_ACTION_USERINFO_ACTIVE = "BundleKeyActionUserInfoActive";

    // 个人中心可见tab名
    public static final String DISPLAY = "display";
    /**
     * Broker flags are strings, so compare them with equals rather than ==.
     */
    public static final String ISMANAGE = "1"; // 是经纪人
    public static final String NOMANAGE = "0"; // 不是经纪人
    /**
     * ESTATEINFO, ESTATEINFO_DELETE and ESTATEINFO_MANAGE are 0, 1 and 2.
     */
    public static final int ESTATEINFO = 0;
    public static final int ESTATEINFO_DELETE = 1;
    public static final int ESTATEINFO_MANAGE = 2;

    /**
     * Context-menu item ids 11 and 12 equal SETTING_PAGE_TYPE_MYPHOTO (0x0B) and
     * SETTING_PAGE_TYPE_MYHOUSING (0x0C), so the two groups can't share a switch.
     */
    public static final int CONTEXT_MENU_ITEM_ID_DELETE = 11;
    public static final int CONTEXT_MENU_ITEM_ID_CANCEL = 12;

    /**
     * Parameter names for the OAuth authorization request, not their values.
     */
    public static final String CLIENT_ID = "client_id";//完成第一步请求后需要使用
    public static final String RESPONSE_TYPE = "response_type";//完成第一步请求后需要使用
    public static final String USER_REDIRECT_URL = "redirect_uri";//跳转地址
    public static final String USER_SCOPE = "scope";
    /**
     * The default city name and its code form a pair, so change both together.
     */
    public static final String DEFAULT_CITY_NAME = "北京";
    public static final String DEFAULT_CITY_CODE = "bj";

    public static final String WB_APP_KEY = "YOUR_WB_APP_KEY";   // 应用的APP_KEY, HASH
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";  // 应用的回调页
    /**
     * One comma-separated scope list with no spaces, concatenated at compile time into a single
     * constant.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";  // 应用申请的高级权限




    /**
     * Holds only three extra keys, all prefixed showmsg_, for passing a title, a message and
     * thumbnail data.
     */
    public static class ShowMsgActivity {
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }

    /**
     * Name of a SharedPreferences file, separate from the user_info file named by
     * USER_INFO_SHARE_PREFERENCE.
     */
    public static final String HISTORY_SHARE_PREFERENCE = "history_info";

    public static final String GLOBAL_DEFAULT_CITY_CODE = "adjha***XX-_++ADE";
    public static final String MATCHRAND="YOUR_MATCHRAND";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String KEY_HASH = "key_hash";
    public static final String PACKAGE_NAME = "packagename";
    /**
     * Intent actions are matched by exact string, so any filter or sender must use these values
     * unchanged.
     */
    public static final String INTENT_ACTION_START_BUYING_TRENDING_PAGE="cn.ixrelia.creprice.action.startBuyingTrendingPage";
    public static final String INTENT_ACTION_START_AS_PAYINGMEMBER="cn.ixrelia.creprice.action.startAsPayingMember";
    public static final String INTENT_ACTION_START_TRENDING_PAGE="cn.ixrelia.creprice.action.startTrendingPage";
    public static final String INTENT_ACTION_HOUSING_DETAIL="cn.ixrelia.creprice.HousingDetailActivity";
    public static final String INTENT_ACTION_START_ACCOUNT="cn.ixrelia.creprice.action.StartAccount";

    // 百度地图key
    public static final String BAIDU_API_KEY = "YOUR_BAIDU_API_KEY";
    public static final String LD_APP_KEY = "YOUR_LD_APP_KEY";
    public static final String JZ_APP_KEY = "YOUR_JZ_APP_KEY";

    /**
     * 为用户信息加入预留字段
     */
    public static final String USER_INFO_SHARE_PREFERENCE = "user_info";
    /**
     * Indexes into mGlobalKeys: 0 is the login code key, 1 the login text key, 2 the phone key and
     * 3 the unused-name key. The username key at index 4 has no index constant.
     */
    public static final int GLOBAL_USER_LOGIN_KEY_INDEX_CODE = 0;
    public static final int GLOBAL_USER_LOGIN_KEY_INDEX_TEXT = 1;
    public static final int GLOBAL_USER_LOGIN_KEY_INDEX_TEL = 2;
    public static final int GLOBAL_USER_LOGIN_KEY_INDEX_NAME = 3;
    public static final String USER_INFO_KEY_LOGIN_CODE = "usre_info_login_code";
    public static final String USER_INFO_KEY_LOGIN_TEXT = "user_info_login_text";
    public static final String USER_INFO_KEY_LOGIN_NO_USE_NAME = "user_info_login_no_use_name";
    /**
     * The phone and username keys are written as Constants.X because they are declared further
     * down; by simple name they would be an illegal forward reference in this initializer.
     */
    public static final String[] mGlobalKeys = {
            USER_INFO_KEY_LOGIN_CODE,
            USER_INFO_KEY_LOGIN_TEXT,
            Constants.USER_INFO_KEY_PHONE,
            USER_INFO_KEY_LOGIN_NO_USE_NAME,
            Constants.USER_INFO_KEY_USERNAME};
         public static final String USER_INFO_KEY_EMPTY_NAME = "xxxxx_user_name_empty_23dse";

    public static final String USER_INFO_KEY_PASSWORD = "user_info_password";
    public static final String USER_INFO_KEY_MD5_PASSWORD = "user_info_md5_password";
    public static final String USER_INFO_KEY_TYPE = "user_info_type";
    public static final String USER_INFO_KEY_USERNAME = "user_info_name";
    public static final String USER_INFO_KEY_LOGIN_STATUS = "user_info_key_login_status";
	public static final String USER_INFO_KEY_PERMISSION = "user_info_permission";
	public static final String USER_INFO_KEY_REG_TIME = "user_info_reg_time";
	public static final String USER_INFO_KEY_UID = "user_info_uid";
	public static final String USER_INFO_KEY_PHONE = "user_info_phone";
	public static final String USER_INFO_KEY_NICKNAME = "user_info_nickname";
	public static final String USER_INFO_KEY_SEX = "user_info_sex";
	public static final String USER_INFO_KEY_PAYING = "user_info_paying";
	public static final String USER_INFO_KEY_EMAIL = "user_info_email";
	/**
	 * Same string as USER_INFO_KEY_TYPE, so writing through either name overwrites what the other
	 * stored.
	 */
	public static final String USER_INFO_KEY_USERTYPE = "user_info_type";
    public static final String USER_INFO_KEY_USER_PERMISSION = "user_info_user_permission";
    /**
     * The MSG_TYPE_ codes are scattered through the file but together fill 0x3E9 to 0x3FE (1001 to
     * 1022) once each, so a switch over them has no duplicate labels. A new code placed outside
     * that block keeps it that way.
     */
    public static final int MSG_TYPE_CONTEXT_MENU_ITEM_DELETE = 0X000003F5;
    public static final int MSG_TYPE_CONTEXT_MENU_ITEM_CANCEL = 0X000003F6;

    public  static final  String HOUSING_HA_CODE="HOUSING_HA_CODE";
    /**
     * Ranking types: TYPE_RANKING_RENT is 1 and TYPE_RANKING_HOUSING is 2.
     */
    public static final int TYPE_RANKING_HOUSING = 0X00000002;
    public static final int SETTING_PAGE_TYPE_MYPHOTO = 0X0000000B;
    public static final int TYPE_RANKING_RENT = 0X00000001;
    public static final int SETTING_PAGE_TYPE_MYHOUSING = 0X0000000C;
    public static final int MSG_TYPE_DETAIL_DATA_FAILED = 0X000003EC;
    public static final String HISTORY_SEARCH_KEY = "history_search";
    public static final int MSG_TYPE_DETAIL_IMG_FAILED = 0X000003EE;
    public static final int MSG_TYPE_RANKING_START_LOADING = 0X000003F2;
    public static final String HOUSING_PRICE_NONE_FROM_SEARCH="HousingPriceNoneFromSearchReRequestForVIPUser";

    public static final String FJGJ_APP_KEY = "YOUR_FJGJ_APP_KEY";
    public static final String FJGJ_WB_APP_KEY = "YOUR_FJGJ_WB_APP_KEY";

    public static final String HOUSING_TYPE_SALE_LEASE="HOUSING_TYPE_SALE_LEASE";
    public static final int MSG_TYPE_DETAIL_DATA_FINISHED = 0X000003EB;
    /**
     * ADD_CITY is 1 and ADD_ESTATE, declared further down, is 2.
     */
    public static final int ADD_CITY=1;
    public static final int MSG_TYPE_DETAIL_IMG_FINISHED = 0X000003ED;
    public static final int MSG_TYPE_IMAGES_REQUEST_FINISHED =0X000003EF;
    public static final int MSG_TYPE_HOUSING_INFO_DETAIL_LOADED = 0X000003F0;
    public static final int MSG_TYPE_RANKING_DATA_LOAD_FINISHED = 0X000003F1;
    public static final int MSG_TYPE_RADAR_VIEW_UPDATE_RADAR_LIST = 0X000003EA;
    public static final int MSG_TYPE_UPDATE_PHOTO_THUMBNAIL = 0X000003F4;
    public static final int ADD_ESTATE = 2;
    public static final int MSG_TYPE_LOADING_FAILED = 0X000003F3;
    public static final int MSG_TYPE_RADAR_VIEW_START_LOADING = 0X000003E9;
    public static final int MSG_TYPE_START_DELETING =0X000003F7;
	public static final String INTENT_SEARCH_KEY_VALUE = "Search_Key";
    /**
     * The region ranking types are 20 and 21, and the trending types below run from 0x1E to 0x27
     * (30 to 39) in declaration order, so all twelve values are distinct.
     */
    public static final int RANKING_HOUSING_NATION_TYPE = 21;
    public static final int RANKING_HOUSING_DISTRICTION_TYPE = 20;
    public static final int RANKING_HOUSING_TRENDING_PRICE = 0x0000001E;// 楼盘对应的价格走势类型
    public static final int RANKING_HOUSING_TRENDING_TOTAL = 0x0000001F;// 楼盘对应的销售统计走势类型
    public static final int RANKING_HOUSING_TRENDING_AREA = 0x00000020;// 楼盘对应的销售统计走势类型
    public static final int RANKING_HOUSING_TRENDING_SUPPLY = 0X00000021;// 楼盘对应的供应统计走势类型
    public static final int RANKING_HOUSING_TRENDING_DISTRIBUTE = 0X00000022;// 楼盘对应的户型分布统计走势类型
    public static final int RANKING_HOUSING_TRENDING_DISTRIBUTE_TR= 0X00000023;// 楼盘对应的户型分布统计走势类型
    public static final int RANKING_HOUSING_TRENDING_DISTRIBUTE_ALL = 0X00000024;// 楼盘对应的户型分布统计走势类型
    public static final int RANKING_HOUSING_TRENDING_ZUSHOUBI_SECOND =0X00000025;
    public static final int RANKING_HOUSING_TRENDING_ZUSHOUBI_RENT = 0X00000026;
    public static final int RANKING_HOUSING_TRENDING_PRICE_NEW = 0X00000027;// 楼盘对应的价格走势类型


    public static final int MSG_TYPE_START_CREATING_HOUSING = 0X000003F9;
    public static final int MSG_TYPE_START_UPLOADING_PHOTOS = 0X000003FA;
    public static final int MSG_TYPE_HOUSING_DETAIL_NO_PHOTOS = 0X000003FE;
    public static final int MSG_TYPE_START_PRICE_SWITCHING = 0X000003FD;
    public static final int MSG_TYPE_FINISHED_DELETING = 0X000003F8;
    public static final int MSG_TYPE_FINISHED_UPLOADING_PHOTOS = 0X000003FB;

    public static final int MSG_TYPE_REQUEST_FAILED = 0X000003FC;
    /**
     * Keys for passing trending-page data; like the other bundle keys, each value is unique.
     */
    public static final String BUNDLE_KEY_TRENDING_CITYCODE = "BundleKeyTrendingCityCode";
    public static final String BUNDLE_KEY_TRENDING_CITYNAME = "BundleKeyTrendingCityName";
    public static final String BUNDLE_KEY_TRENDING_FLAG = "BundleKeyTrendingFlag";
    public static final String BUNDLE_KEY_CITY_INFO = "BundleKeyCityInfo";
    public static final String BUNDLE_KEY_TRENDING_TITLE = "BundleKeyTrendingTitle";
    public static final String BUNDLE_KEY_TRENDING_SUMMARY_INFO = "BundleKeyTrendingSummaryInfo";
    public static final String BUNDLE_KEY_TITLE_RANKING = "BundleKeyTitleRANKING";
    public static final String BUNDLE_KEY_USER_PHONE = "BundleKeyUserPhone";
    public static final String BUNDLE_KEY_PROPTYPE = "BundleKeyPROPTYPE";
    public static final String BUNDLE_KEY_LEVEL = "BundleKeyLevel";
    public static final String BUNDLE_KEY_DETAIL_REAL_HOUSING_IMAGE_URLS = "BundleKeyDetailRealHousingImageUrls";
    public static final String BUNDLE_KEY_DETAIL_REAL_HOUSING_PRICE = "BundleKeyDetailRealHousingPrice";
    public static final String BUNDLE_KEY_PROPNAME = "BundleKeyPROPNAME";
    public static final String BUNDLE_KEY_DEALTYPE = "BundleKeyDEALTYPE";
    public static final String BUNDLE_KEY_CONTENT = "BundleKeyContent";
    public static final String BUNDLE_KEY_CONTENTNAME = "BundleKeyContentName";
    public static final String BUNDLE_KEY_TEXT_NAVIGATION = "BundleKeyTextNavigation";
    public static final String BUNDLE_KEY_MAP_OVERLAY_HOUSING_INFO = "BundleKeyMapOverlayHousingInfo";
    public static final String BUNDLE_KEY_TEXT_NEARBY = "BundleKeyTextNearBy";
    public static final String BUNDLE_KEY_TEXT_RANKING = "BundleKeyTextRANKING";
    public static final String BUNDLE_KEY_TEXT_RADAR = "BundleKeyTextRaday";
    public static final String BUNDLE_KEY_CITY_NEARBY_HOUSING_INFO = "BundleKeyCityNearbyHousingInfo";

}
