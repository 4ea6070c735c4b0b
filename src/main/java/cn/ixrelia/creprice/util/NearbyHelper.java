/*
 * Stateless helpers for the nearby map screen. Distance thresholds pick a bubble level and its
 * label, and level numbers map to ratings, icons, alpha values and colors. Location strings are
 * parsed into district or town names and coordinate points. It also counts pages, cancels pending
 * requests, and shows purchase prompts that send a logged-out user to login. No fields are shared;
 * the province lookup reads Util.cityList.
 */
package cn.ixrelia.creprice.util;

import android.text.TextUtils;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.LoginActivity;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.entity.TrendInfoItem;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.activity.BuyActivity;
import cn.ixrelia.creprice.trend.widget.ConfirmDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.ixlezo.location.CoordinateUtil;
import com.loopj.android.http.RequestHandle;
import com.seltarel.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近页核心逻辑工具类
 */

public class NearbyHelper {

    // ====================== 气泡类型枚举 ======================

    /**
     * 气泡级别类型枚举
     */
    public enum BubbleType {
        Bubble_DEFAULT(0),
        Bubble_HA(1),
        Bubble_HEAT(2),
        Bubble_DESTRICT(3),
        Bubble_CITY(4),
        Bubble_PROVICNE(5),
        Bubble_TOWN(6);

        private int value;

        BubbleType(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }

        /**
         * An instance method, so it is called on an existing constant. It maps 0 to 5 back to
         * their constants and returns null for any other number.
         */
        public BubbleType valueOf(int v) {
            switch (v) {
                case 0: return Bubble_DEFAULT;
                case 1: return Bubble_HA;
                case 2: return Bubble_HEAT;
                case 3: return Bubble_DESTRICT;
                case 4: return Bubble_CITY;
                case 5: return Bubble_PROVICNE;
                default: return null;
            }
        }
    }

    // ====================== 气泡类型判断 ======================

    /**
     * 根据地图中心距离判断气泡类型
     *
     * @param distance 距离
     * @return 气泡类型枚举
     */
    public BubbleType getBubbleType(float distance) {
        // Bounds are inclusive: 500 gives Bubble_HA, 500.1 gives Bubble_TOWN, and anything above
        // 100000 gives Bubble_PROVICNE.
        if (distance <= 500) {
            return BubbleType.Bubble_HA;
        } else if (distance <= 5000) {
            return BubbleType.Bubble_TOWN;
        } else if (distance <= 25000) {
            return BubbleType.Bubble_DESTRICT;
        } else if (distance <= 100000) {
            return BubbleType.Bubble_CITY;
        } else {
            return BubbleType.Bubble_PROVICNE;
        }
    }

    /**
     * 根据距离值获取气泡级别描述文字
     *
     * @param radius 半径
     * @return 气泡级别描述
     */
    public String getBubbleLabel(float radius) {
        // Uses the same thresholds as getBubbleType, so a label matches the type chosen for the
        // same value; change both together.
        if (radius <= 500) {
            return "小区";
        } else if (radius <= 5000) {
            return "乡镇";
        } else if (radius <= 25000) {
            return "区域";
        } else if (radius <= 100000) {
            return "城市";
        } else {
            return "省会、直辖市";
        }
    }

    // ====================== 评分计算 ======================

    /**
     * 根据气泡级别返回对应的评分值（1-5）
     *
     * @param level 气泡级别
     * @return 评分值
     */
    public double getRatingValue(int level) {
        // Levels 0 and 1 both rate 1, and any level below 0 or above 4 rates 5.
        switch (level) {
            case 0:
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 5;
        }
    }

    /**
     * 数值所在的档位：最小值起每 step 一档，1 到 5；step 不大于 0 时为 0
     */
    public int getLevel(double value, double min, double step) {
        if (step <= 0) {
            return 0;
        }
        // Example: value 37, min 10, step 10 gives 27 / 10 = 2.7, cast to 2, plus 1 = 3. The cast
        // truncates toward zero, so value 5 gives -0.5, then 0, then 1; results outside the range
        // clamp to 1 or 5.
        return Math.max(1, Math.min(5, (int) ((value - min) / step) + 1));
    }

    // ====================== 地图标记图标 ======================

    /**
     * 获取气泡对应的标记图标ID
     *
     * @param level 气泡级别
     * @return 图标资源ID
     */
    public int getRankIconRes(int level) {
        // Pure delegation, so rank and marker icons always match.
        return getMarkerIconRes(level);
    }

    /**
     * 根据气泡级别返回对应的标记图标
     *
     * @param level 气泡级别
     * @return 图标资源ID
     */
    public int getMarkerIconRes(int level) {
        // Level 0 maps to the ha marker, 1 to heat, 2 to destrict, 3 to city and 4 to province;
        // any other level, including 5 and negatives, gets the generic marker.
        switch (level) {
            case 0:
                return R.mipmap.ic_near_markers_ha;
            case 1:
                return R.mipmap.ic_near_markers_heat;
            case 2:
                return R.mipmap.ic_near_markers_destrict;
            case 3:
                return R.mipmap.ic_near_markers_city;
            case 4:
                return R.mipmap.ic_near_markers_province;
            default:
                return R.mipmap.ic_marker;
        }
    }

    /**
     * 根据气泡级别返回对应的圆点图标
     *
     * @param level 气泡级别
     * @return 图标资源ID
     */
    public int getCircleIconRes(int level) {
        // Zero and negatives are caught first, so the switch only sees positive levels; 5 and
        // above get gray.
        if (level <= 0) {
            return R.mipmap.ic_circle_none;
        }
        switch (level) {
            case 1:
                return R.mipmap.ic_circle_orange;
            case 2:
                return R.mipmap.ic_circle_orange_deep;
            case 3:
                return R.mipmap.ic_circle_red;
            case 4:
                return R.mipmap.ic_circle_red_deep;
            default:
                return R.mipmap.ic_circle_gray;
        }
    }

    /**
     * 根据气泡级别返回对应的透明度值
     *
     * @param level 气泡级别
     * @return 透明度
     */
    public double getAlphaForLevel(int level) {
        // Alpha rises by 0.2 per level from 1 to 4, and any other level is fully opaque. The float
        // literals widen to double, so 0.2f comes back as about 0.20000000298.
        switch (level) {
            case 1:
                return 0.2f;
            case 2:
                return 0.4f;
            case 3:
                return 0.6f;
            case 4:
                return 0.8f;
            default:
                return 1;
        }
    }

    /**
     * 根据气泡级别返回对应的颜色
     *
     * @param level 气泡级别
     * @return 颜色资源ID
     */
    public int getLevelColorRes(int level) {
        // Level 0 has its own default color; only levels outside 0 to 4 get gray text.
        switch (level) {
            case 1:
                return R.color.main_green;
            case 2:
                return R.color.main_yellow;
            case 3:
                return R.color.main_orange;
            case 4:
                return R.color.main_red;
            case 0:
                return R.color.nearby_color_default;
            default:
                return R.color.text_gray;
        }
    }

    // ====================== 省市解析 ======================

    /**
     * 根据省级行政编号获取对应省会信息
     *
     * @param code 省行政部门编号
     * @return 省会信息CityInfo.java
     */
    public CityInfo findCityByProvinceCode(String code) {
        // Needs a non-null code and a filled Util.cityList. In a matching province it returns the
        // first city flagged as capital, or the only city when there is just one; otherwise it
        // returns null.
        for (ProvinceInfo pi : Util.cityList) {
            if (code.equals(pi.getProvinceCode())) {
                for (CityInfo ci : pi.getCitys()) {
                    if (ci.getIsCapital() == 1 || pi.getCitys().size() == 1)
                        return ci;
                }
            }
        }
        return null;
    }

    /**
     * 最后的行政区划关键字所在的下标（如"县"、"区"、"市"）
     *
     * @param s 字符串
     * @return 末尾下标
     */
    private int lastAdminSuffixIndex(String s) {
        // Only the part before the town keyword is searched. The first keyword present there wins
        // in the order 县, 区, 市, even if another appears further right. Returns 0 when none is
        // found, which looks the same as a keyword at index 0.
        String head = s.substring(0, lastTownIndex(s));
        if (head.contains("县")) {
            return head.lastIndexOf("县");
        } else if (head.contains("区")) {
            return head.lastIndexOf("区");
        } else if (head.contains("市")) {
            return head.lastIndexOf("市");
        } else {
            return 0;
        }
    }

    /**
     * 最后的乡镇关键字所在的下标（如"乡"、"镇"）
     *
     * @param s 字符串
     * @return 末尾下标
     */
    private int lastTownIndex(String s) {
        // 乡 is preferred over 镇 even when 镇 comes later. With neither present it returns 0, which
        // also makes lastAdminSuffixIndex search an empty head.
        if (s.contains("乡")) {
            return s.lastIndexOf("乡");
        } else if (s.contains("镇")) {
            return s.lastIndexOf("镇");
        } else {
            return 0;
        }
    }

    /**
     * 包含农村关键字的字符串判断
     *
     * @param s 字符串
     * @return true=包含农村关键字
     */
    private boolean isRuralArea(String s) {
        return s.contains("乡") || s.contains("镇");
    }

    /**
     * 解析出来行政区划（区域名，乡镇名）
     *
     * @param addrStr  地址
     * @param describe 位置描述
     * @param poiList  POI名称列表
     * @param city     城市
     * @param district 区县
     * @return 区域名
     */
    public String extractDistrictName(String addrStr, String describe, List<String> poiList, String city, String district) {

        //合并起来整理数据
        List<String> list = new ArrayList<String>();
        // List order sets priority: the address first, then the description, then POI names. The
        // first entry that yields a non-empty slice wins.
        if (!Util.isEmpty(addrStr)) {
            list.add(addrStr);
        }
        if (!Util.isEmpty(describe)) {
            list.add(describe);
        }
        if (!Util.isListEmpty(poiList)) {
            list.addAll(poiList);
        }

        //初始化区域名
        String districtName = "";

        //如果列表不为空，则开始解析区域名
        if (list.size() > 0) {

            //循环列表，查找到包含乡、镇的字符串，则停止并返回结果
            for (String s : list) {

                //截取乡镇级的地址名称
                if (isRuralArea(s)) {
                    int countyIndex = 0;
                    int townIndex = 0;

                    // Both are indexes into s, and the slice runs from just after the county
                    // keyword through the town keyword. Example: "X县Y镇Z路" gives county 1 and town
                    // 3, so the result is "Y镇".
                    countyIndex = lastAdminSuffixIndex(s);
                    townIndex = lastTownIndex(s);

                    //如果不含有县区市，则按区县数据定位截取起点
                    if (countyIndex == 0) {
                        if (s.contains(district)) {
                            // Ends on the district's last character, so the slice starts right
                            // after it; "AB区" found at 2 gives 2 + 3 - 1 = 4.
                            countyIndex = s.lastIndexOf(district) + district.length() - 1;
                        } else if (s.contains(district.substring(0, district.length() - 1))) {
                            // Matches the district with its last character dropped and ends on the
                            // last matched character. If "AB区" appears only as "AB" at index i, the
                            // start becomes i + 2.
                            countyIndex = s.lastIndexOf(district.substring(0, district.length() - 1)) + district.length() - 2;
                        }
                    }

                    try {
                        // A county index of 0 means none was found, so the slice starts at 0. If
                        // the start passes townIndex, substring throws; the exception is
                        // swallowed, districtName stays empty, and the loop moves on.
                        districtName = s.substring(countyIndex == 0 ? 0 : countyIndex + 1, townIndex + 1);
                    } catch (Exception e) {
                    }

                    //如果截取到的结果不为空，则返回
                    if (!Util.isEmpty(districtName)) {
                        break;
                    }
                }
            }
        }

        // Empty when no entry contains 乡 or 镇, or when every slice came out empty.
        return districtName;
    }

    /**
     * 通过定位结果获取区域名
     *
     * @param location 定位结果
     * @return 区域名
     */
    public String getAddressFromLocation(BDLocation location) {
        String address = "";
        // A null location gives an empty string.
        if (location != null) {
            List<String> poiList = null;
            if (location.getPoiList() != null && location.getPoiList().size() > 0) {
                poiList = new ArrayList<String>();
                // POI names keep the order of the location's list, so they are tried after the
                // address and the description.
                for (Poi poi : location.getPoiList()) {
                    poiList.add(poi.getName());
                }
            }
            address = extractDistrictName(location.getAddrStr(), location.getLocationDescribe(), poiList, location.getAddress().city, location.getDistrict());
        }
        return address;
    }

    // ====================== 坐标解析 ======================

    /**
     * 将逗号分隔的坐标字符串解析为Point2对象
     *
     * @param latLngStr 逗号分隔的坐标字符串
     * @return 解析后的Point2对象，如果格式不符返回null
     */
    public CoordinateConverter2.Point2 parseLatLng(String latLngStr) {
        if (TextUtils.isEmpty(latLngStr)) {
            return null;
        }

        // Exactly one comma is required: "30.5,120.1" gives two parts, and any other count returns
        // null. A non-numeric part makes parseDouble throw NumberFormatException rather than
        // return null.
        String[] parts = latLngStr.split(",");
        if (parts.length != 2) {
            return null;
        }

        double lat = Double.parseDouble(parts[0]);
        double lng = Double.parseDouble(parts[1]);
        return new CoordinateConverter2.Point2(lat, lng);
    }

    /**
     * 逗号分隔的坐标字符串（先经度后纬度）解析为地图上的点，格式不符返回null
     */
    public CoordinateUtil.CoordinatePoint parseLocation(String location) {
        CoordinateConverter2.Point2 p = parseLatLng(location);
        // Passes Point2's second value first and its first value second, so for "a,b" the point is
        // built from (b, a).
        return p == null ? null : new CoordinateUtil.CoordinatePoint(p.getLng(), p.getLat());
    }

    /**
     * 乡镇名，没有时为空串
     */
    public String getTownName(String townName) {
        return townName == null ? "" : townName.trim();
    }

    /**
     * 取消还没完成的请求
     */
    public void cancelRequest(RequestHandle request) {
        if (request != null && !request.isFinished()) {
            // cancel(true) may interrupt a running request; null or finished handles are left
            // alone.
            request.cancel(true);
        }
    }

    // ====================== 分页计算 ======================

    /**
     * 计算列表总页数
     *
     * @param totalCount   总数据量
     * @param firstPageNum 第一页数据量
     * @param pageSize     其它页数据量（至少1页，其余大于零）
     * @return 总页数
     */
    public int calcPageCount(double totalCount, double firstPageNum, double pageSize) {
        int pageCount = 0;
        double tempCount = 0;
        // A total of zero gives zero pages, before pageSize is checked.
        if (totalCount == tempCount) {
            return pageCount;
        } else {
            if (pageSize > 0) {
                double temp = totalCount - firstPageNum;
                if (temp == tempCount) {
                    // When the first page holds exactly all items, there is one page.
                    return 1;
                } else {
                    // Only the items after the first page are divided. Total 45, first 15, size 10
                    // gives 30 / 10 = 3, returned as is; total 47 gives 3.2, rounded up to 4.
                    temp = temp / pageSize;
                    if (temp % 1 > 0) {
                        temp = Math.ceil(temp);
                        pageCount = (int) temp;
                        return pageCount;
                    } else {
                        pageCount = (int) temp;
                        return pageCount;
                    }
                }
            } else {
                // A pageSize of 0 or less reports one page, whatever the total.
                return 1;
            }
        }
    }

    // ====================== 价格检查 ======================

    /**
     * 检查 TrendInfoItem 是否包含有效价格
     * 判断依据：price > 0
     */
    public boolean hasValidPrice(TrendInfoItem item) {
        // A null item counts as having no valid price.
        return null != item && item.getPrice() > 0;
    }

    // ====================== 购买对话框 ======================

    /**
     * 显示Dialog，询问是否购买当前区域数据
     */
    public void showNearbyDataDialog(final BuyActivity buyActivity, final BasicInfo basicInfo) {
        // 显示Dialog，询问是否购买当前区域数据
        ConfirmDialog confirmBuyDialog = new ConfirmDialog(buyActivity, basicInfo.getCityName(),
                "附近500米外数据", new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                // A logged-out user is sent to LoginActivity and startPurchase is not called, so
                // the purchase only runs for a logged-in user.
                UserSessionManager userSessionManager = UserSessionManager.initInstance(buyActivity);
                if (!userSessionManager.isLoggedIn()) {
                    buyActivity.openActivity(LoginActivity.class);
                    return;
                }
                buyActivity.startPurchase(basicInfo, false);
            }
        });
        confirmBuyDialog.show();
    }

    /**
     * 旧版附近页的购买询问，确认后由旧版购买页开通
     */
    public void showBuyDialog(final cn.ixrelia.creprice.activity.BuyActivity buyActivity, final BasicInfo basicInfo) {
        // Same flow as showNearbyDataDialog, but for the older BuyActivity, ending in openBuyData
        // instead of startPurchase.
        new ConfirmDialog(buyActivity, basicInfo.getCityName(), "附近500米外数据", new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                if (!UserSessionManager.initInstance(buyActivity).isLoggedIn()) {
                    buyActivity.openActivity(LoginActivity.class);
                    return;
                }
                buyActivity.openBuyData(basicInfo, false);
            }
        }).show();
    }

    // ====================== 周边摘要 ======================

    /**
     * 获取周边摘要项列表
     */
    public List<AroundSummaryItem> getAroundSummaryItems() {
        // Builds a new list of three fixed entries on each call, so a caller may change it without
        // affecting other callers. The type codes pa, sa and ob are kept as given.
        List<AroundSummaryItem> items = new ArrayList<AroundSummaryItem>(3);
        AroundSummaryItem item1 = new AroundSummaryItem();
        item1.setName("楼盘小区");
        item1.setType("pa");
        items.add(item1);

        AroundSummaryItem item2 = new AroundSummaryItem();
        item2.setName("商业");
        item2.setType("sa");
        items.add(item2);

        AroundSummaryItem item3 = new AroundSummaryItem();
        item3.setName("写字楼");
        item3.setType("ob");
        items.add(item3);

        return items;
    }
}
