/*
 * Holds one housing estate's data as a mutable bean. It keeps codes and names for city, district
 * and street, sale, rent and new-home prices with counts, text price changes, coordinates,
 * category scores, and paging counters for queries. Gson annotations let the address and
 * coordinate fields be read from either of two JSON key names. The fields type, isExpand, isMore,
 * isFirstMore and childBean hold state for a two-level list whose parent entries keep their
 * children in childBean. getRealPrice picks one of three stored prices, getWebUrl builds a page
 * address from cityCode and haCode, and clone makes a shallow copy.
 */
package com.ixlezo.entity;

import com.google.gson.annotations.SerializedName;
import cn.ixrelia.creprice.basic.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 小区信息
 */
public class HaInfo implements Serializable, Cloneable {

    /**
     * Java serialization checks this value when it reads a stored instance, so changing it makes
     * earlier serialized copies unreadable. getSerialVersionUID repeats the same literal, so both
     * must change together.
     */
    private static final long serialVersionUID = 8633096918417518695L;

    /**
     * Written only by setPoint and null until then. It is kept apart from the latitude and
     * longitude fields, which setPoint does not update.
     */
    private CoordsPoint mPoint;
    private String bdlocation;
    private String brInfo;
    private int db_id;
    /**
     * Holds PARENT_ITEM (0) or CHILD_ITEM (1). It defaults to 0, so an item whose type is never
     * set counts as a parent.
     */
    private int type; //  父类和子类item的类型
    public static final int PARENT_ITEM = 0;  //父列表item
    public static final int CHILD_ITEM = 1;  //子列表item
    /**
     * isExpand and isMore start false and isFirstMore starts true. Each has its own plain setter,
     * and changing one never touches the others.
     */
    private boolean isExpand = false;
    private boolean isMore = false;
    private boolean isFirstMore = true;

    /**
     * Picture coordinates, kept separately from the longitude and latitude fields below; neither
     * pair is derived from the other.
     */
    private double pic_longitude;
    private double pic_latitude;

    private String hafocus;

    private int isClose;
    /**
     * Defaults to the empty string rather than null. getRealPrice treats only the exact text
     * "true" as selecting newPrice, so a fresh object selects price.
     */
    private String isnew = "";
    private String updateTime;
    private int saleSum;
    private int leaseSum;
    private String haCode; //  小区代码
    private String haName;
    private String content;// 临时变量
    private String streetName;
    private String streetCode;
    private String distName;
    private String distCode;
    /**
     * 均价
     */
    private double price;
    /**
     * 涨幅
     */
    private String priceRise;

    /**
     * 在售数量
     */
    private int saleCount;
    /**
     * 在租数量
     */
    private int rentCount;
    /**
     * 租房均价
     */
    private double leasePrice;
    /**
     * 涨幅
     */
    private String leasePriceRise;
    /**
     * 地址
     */
    @SerializedName(alternate = "address", value = "mainStreet")
    private String address;
    /**
     * Gson writes this field under the key "lon" and also accepts "longitude" when reading. The
     * address field above uses "mainStreet" with "address", and latitude below uses "lat" with
     * "latitude".
     */
    @SerializedName(alternate = "longitude", value = "lon")
    private double longitude;
    @SerializedName(alternate = "latitude", value = "lat")
    private double latitude;
    /**
     * 小区门牌照
     */
    private String streetNo;
    /**
     * 城市代码
     */
    private String cityCode;
    /**
     * 城市名称
     */
    private String cityName;
    /**
     * gps地址
     */
    private String gps;
    /**
     * 小区类型
     */
    private String phases;
    private String phasesName;

    /**
     * 开盘日期
     */
    private String offerTime;

    private String haClCode;
    /**
     * 状态
     */
    private String salePhase;
    private String haPropType;
    /**
     * 建成时间
     */
    private String buildyear;
    /**
     * 建筑类型(物业类型)
     */
    private String bldgtype;

    /**
     * 在售二手房租金 文字描述
     */
    private String leaseprice;
    /**
     * 在售二手房租金涨幅 文字描述
     */
    private String leasepricerise;
    /**
     * 楼栋类型
     */
    private String bldgType;

    /**
     * create time
     */
    private String createTime;

    /**
     * 更多的描述
     */
    private String remark;
    /**
     * 小区图片url
     */
    private String imageUrl;
    /**
     * 小区图片总数
     */
    private int imageCount;
    /**
     * 小区总分
     */
    private double score;

    /**
     * 距离
     */
    private String distance;

    /**
     * 需求得分
     */
    private double demandScore;
    /**
     * 楼龄得分
     */
    private double buildyearScore;
    /**
     * 绿化得分
     */
    private double greeningScore;
    /**
     * 周边医院学校得分
     */
    private double hospitalScore;
    /**
     * Has its own accessor pair, separate from hospitalScore. The overall score is a stored value
     * in its own right and is not summed from these category scores anywhere in this class.
     */
    private double schoolScore;
    /**
     * 交通得分
     */
    private double busScore;
    /**
     * 购物得分
     */
    private double shoppingScore;
    /**
     * 周边小区均价得分
     */
    private double aroundScore;
    /**
     * 楼型得分
     */
    private double buildScore;
    /**
     * 容积率得分
     */
    private double volumeScore;
    /**
     * 自持比得分
     */
    private double ratioScore;

    /**
     * 在售二手房的方向
     */
    private String direction;

    /**
     * 二手房均价
     */
    private double saleunitprcelike;
    /**
     * 租房均价
     */
    private double rentunitprcelike;

    /**
     * 新房均价
     */
    private double newPrice;
    /**
     * Set by both setNewPrice(boolean) and setIsNewPrice. getRealPrice does not read this flag and
     * decides from the isnew text instead.
     */
    private boolean isNewPrice;

    /**
     * 子列表item
     */
    private ArrayList<HaInfo> childBean;
    /**
     * 路线计算
     */
    private Route route;

    /**
     * Public and starting as an empty list, so code can read or replace it directly without the
     * accessors.
     */
    public ArrayList<String> photoList_unUnload = new ArrayList<>();

    public ArrayList<String> getPhotoList_unUnload() {
        // When the field has been set to null, a fresh empty list is returned but not stored, so
        // anything added to it is lost and the next call returns another empty list.
        if (photoList_unUnload == null) {
            return new ArrayList<>();
        }
        return photoList_unUnload;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this item. It is null
     * until setChildBean runs.
     */
    public ArrayList<HaInfo> getChildBean() {
        return childBean;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list change this
     * item's children too.
     */
    public void setChildBean(ArrayList<HaInfo> childBean) {
        this.childBean = childBean;
    }

    /**
     * Accepts null, after which getPhotoList_unUnload hands back a new empty list on every call.
     */
    public void setPhotoList_unUnload(ArrayList<String> photoList_unUnload) {
        this.photoList_unUnload = photoList_unUnload;
    }

    /**
     * Builds a new point from latitude first and longitude second, stores it for getPoint, and
     * returns it so the caller can use it at once. Each call replaces the earlier point.
     */
    public CoordsPoint setPoint(double latD, double lonD) {
        mPoint = new CoordsPoint(latD, lonD);
        return mPoint;
    }

    public CoordsPoint getPoint() {
        return mPoint;
    }

    /**
     * 新盘周边系统均价
     */
    private double around_price;

    public double getAround_price() {
        return around_price;
    }

    public void setAround_price(double around_price) {
        this.around_price = around_price;
    }

    public String getBdlocation() {
        return bdlocation;
    }

    public void setBdlocation(String bdlocation) {
        this.bdlocation = bdlocation;
    }

    /**
     * Sets the isNewPrice flag, not the newPrice amount, and the argument type picks the overload.
     * For example, setNewPrice(true) changes the flag while setNewPrice(8500.0) goes to the double
     * overload further down and changes the price.
     */
    public void setNewPrice(boolean newPrice) {
        isNewPrice = newPrice;
    }

    /**
     * Kept apart from the single route field, and neither is derived from the other.
     */
    private ArrayList<Route> routes;

    public ArrayList<Route> getRoutes() {
        return routes;
    }

    public void setRoutes(ArrayList<Route> routes) {
        this.routes = routes;
    }

    public double getPic_longitude() {
        return pic_longitude;
    }

    public void setPic_longitude(double pic_longitude) {
        this.pic_longitude = pic_longitude;
    }

    public double getPic_latitude() {
        return pic_latitude;
    }

    public void setPic_latitude(double pic_latitude) {
        this.pic_latitude = pic_latitude;
    }

    public int getDb_id() {
        return db_id;
    }

    public void setDb_id(int db_id) {
        this.db_id = db_id;
    }

    public String getOfferTime() {
        return offerTime;
    }

    public void setOfferTime(String offerTime) {
        this.offerTime = offerTime;
    }

    /**
     * Defaults to "ha.exist". ha_type_original starts with the same value, and each one changes
     * only through its own setter.
     */
    private String ha_type = "ha.exist";

    public String getHa_type() {
        return ha_type;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public void setHa_type(String ha_type) {
        this.ha_type = ha_type;
    }


    /**
     * 存期数用的
     */
    private int Promotions_Page = 1;

    /**
     * Starts at 1, unlike page, which starts at 0.
     */
    public int getPromotions_Page() {
        return Promotions_Page;
    }

    public void setPromotions_Page(int promotions_Page) {
        Promotions_Page = promotions_Page;
    }

    /**
     * 小区第几次条件查询
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Defaults to 0. pageSize and totalSize, declared further down, also stay at 0 until their
     * setters run.
     */
    private int page;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 小区总个数
     */
    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHa_type_original() {
        return ha_type_original;
    }

    public void setHa_type_original(String ha_type_original) {
        this.ha_type_original = ha_type_original;
    }

    private String ha_type_original = "ha.exist";
    /**
     * category name
     */
    private String haClName;

    public String getHaClName() {
        return haClName;
    }

    public void setHaClName(String haClName) {
        this.haClName = haClName;
    }

    public String getBrInfo() {
        return brInfo;
    }

    public void setBrInfo(String brInfo) {
        this.brInfo = brInfo;
    }

    private int pageSize;
    private int totalSize;

    public int getType() {
        return type;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public boolean isFirstMore() {
        return isFirstMore;
    }

    public void setFirstMore(boolean firstMore) {
        isFirstMore = firstMore;
    }

    /**
     * 获取实际价格
     */
    public double getRealPrice(int type) {
        // The parameter type hides the field of the same name, so the choice depends only on the
        // argument and not on the item's parent or child type. Any value other than 0 returns
        // leasePrice, so 1 and 5 both give the rent price. With 0, an isnew of "true" returns
        // newPrice, while "", "false" or "TRUE" return price, because equals compares
        // case-sensitively.
        if (type == 0) {
            if (Util.isNotBlank(getIsnew()) && getIsnew().equals("true")) {
                return newPrice;
            } else {
                return price;
            }
        } else {
            return leasePrice;
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getHaPropType() {
        return haPropType;
    }

    public String getStreetCode() {
        return streetCode;
    }

    public void setStreetCode(String streetCode) {
        this.streetCode = streetCode;
    }

    /**
     * Starts true and changes only through setHasName.
     */
    private boolean hasName = true;

    public double getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(double newPrice) {
        this.newPrice = newPrice;
    }

    public boolean isHasName() {
        return hasName;
    }

    public void setHasName(boolean hasName) {
        this.hasName = hasName;
    }

    /**
     * Object.clone copies each field's value, so the copy shares childBean, routes, route, mPoint
     * and photoList_unUnload with the original, and edits to those lists show in both. Because the
     * class implements Cloneable, super.clone succeeds in normal use. If it did throw, the trace
     * is printed and null is returned.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHaName() {
        return haName;
    }

    /** 同 setHaName（较早的接口叫 name） */
    public void setName(String name) {
        setHaName(name);
    }

    /** 同 setHaCode（较早的接口叫 code） */
    public void setCode(String code) {
        setHaCode(code);
    }

    public void setHaName(String haName) {
        this.haName = haName;
    }

    public String getHaCode() {
        return haCode;
    }

    public void setHaCode(String haCode) {
        this.haCode = haCode;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getDistCode() {
        return distCode;
    }

    public void setDistCode(String distCode) {
        this.distCode = distCode;
    }

    public String getDistName() {
        return distName;
    }

    public void setDistName(String distName) {
        this.distName = distName;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceRise() {
        return priceRise;
    }

    public void setPriceRise(String priceRise) {
        this.priceRise = priceRise;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public double getLeasePrice() {
        return leasePrice;
    }

    public void setLeasePrice(double leasePrice) {
        this.leasePrice = leasePrice;
    }

    public String getLeasePriceRise() {
        return leasePriceRise;
    }

    public void setLeasePriceRise(String leasePriceRise) {
        this.leasePriceRise = leasePriceRise;
    }

    public int getRentCount() {
        return rentCount;
    }

    public void setRentCount(int rentCount) {
        this.rentCount = rentCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSaleSum() {
        return saleSum;
    }

    public void setSaleSum(int saleSum) {
        this.saleSum = saleSum;
    }

    public int getLeaseSum() {
        return leaseSum;
    }

    public void setLeaseSum(int leaseSum) {
        this.leaseSum = leaseSum;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPhasesName() {
        return phasesName;
    }

    public void setPhasesName(String phasesName) {
        this.phasesName = phasesName;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getDemandScore() {
        return demandScore;
    }

    public void setDemandScore(double demandScore) {
        this.demandScore = demandScore;
    }

    public double getBuildyearScore() {
        return buildyearScore;
    }

    public void setBuildyearScore(double buildyearScore) {
        this.buildyearScore = buildyearScore;
    }

    public double getGreeningScore() {
        return greeningScore;
    }

    public void setGreeningScore(double greeningScore) {
        this.greeningScore = greeningScore;
    }

    public double getHospitalScore() {
        return hospitalScore;
    }

    public void setHospitalScore(double hospitalScore) {
        this.hospitalScore = hospitalScore;
    }

    public double getSchoolScore() {
        return schoolScore;
    }

    public void setSchoolScore(double schoolScore) {
        this.schoolScore = schoolScore;
    }

    public double getBusScore() {
        return busScore;
    }

    public void setBusScore(double busScore) {
        this.busScore = busScore;
    }

    public double getShoppingScore() {
        return shoppingScore;
    }

    public void setShoppingScore(double shoppingScore) {
        this.shoppingScore = shoppingScore;
    }

    public double getAroundScore() {
        return aroundScore;
    }

    public void setAroundScore(double aroundScore) {
        this.aroundScore = aroundScore;
    }

    public double getBuildScore() {
        return buildScore;
    }

    public void setBuildScore(double buildScore) {
        this.buildScore = buildScore;
    }

    public double getVolumeScore() {
        return volumeScore;
    }

    public void setVolumeScore(double volumeScore) {
        this.volumeScore = volumeScore;
    }

    public double getRatioScore() {
        return ratioScore;
    }

    public void setRatioScore(double ratioScore) {
        this.ratioScore = ratioScore;
    }

    public String getHafocus() {
        return hafocus;
    }

    public void setHafocus(String hafocus) {
        this.hafocus = hafocus;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public double getSaleunitprcelike() {
        return saleunitprcelike;
    }

    public void setSaleunitprcelike(double saleunitprcelike) {
        this.saleunitprcelike = saleunitprcelike;
    }

    public double getRentunitprcelike() {
        return rentunitprcelike;
    }

    public void setRentunitprcelike(double rentunitprcelike) {
        this.rentunitprcelike = rentunitprcelike;
    }

    public String getBuildyear() {
        return buildyear;
    }

    public void setBuildyear(String buildyear) {
        this.buildyear = buildyear;
    }

    public String getBldgtype() {
        return bldgtype;
    }

    public void setBldgtype(String bldgtype) {
        this.bldgtype = bldgtype;
    }

    /**
     * Returns the text field leaseprice, which is distinct from the numeric leasePrice. The two
     * names differ only in letter case, and bldgtype and bldgType are likewise two separate fields
     * with separate accessors.
     */
    public String getLeaseprice() {
        return leaseprice;
    }

    public void setLeaseprice(String leaseprice) {
        this.leaseprice = leaseprice;
    }

    public String getLeasepricerise() {
        return leasepricerise;
    }

    public void setLeasepricerise(String leasepricerise) {
        this.leasepricerise = leasepricerise;
    }

    public String getStreetNo() {
        return streetNo;
    }

    public void setStreetNo(String streetNo) {
        this.streetNo = streetNo;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHaClCode() {
        return haClCode;
    }

    public void setHaClCode(String haClCode) {
        this.haClCode = haClCode;
    }

    /**
     * Returns street, which is separate from streetName and streetNo; setting one leaves the
     * others unchanged.
     */
    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String street;
    private String location;

    public String getLocation() {
        return location;
    }

    /**
     * Marked deprecated, yet it is the only place that writes location, the value getLocation
     * returns.
     */
    @Deprecated
    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isNewPrice() {
        return isNewPrice;
    }

    /**
     * Writes the same isNewPrice flag as setNewPrice(boolean).
     */
    public void setIsNewPrice(boolean newPrice) {
        isNewPrice = newPrice;
    }

    /**
     * A float argument widens to double, so 0.1f is stored as about 0.10000000149 and not 0.1. An
     * int argument such as setPrice(8500) also resolves to this float overload before the double
     * one, and ints above 16777216 lose precision: 16777217 is stored as 16777216.
     * setLeasePrice(float) behaves the same way.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setLeasePrice(float leasePrice) {
        this.leasePrice = leasePrice;
    }

    public String getBldgType() {
        return bldgType;
    }

    public void setBldgType(String bldgType) {
        this.bldgType = bldgType;
    }

    /**
     * Joins a fixed scheme and host around cityCode as the subdomain and haCode as the page name,
     * then adds ".html". StringBuffer appends a null code as the text "null", so the result is
     * never null but holds that word whenever either code is unset.
     */
    public String getWebUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append("http://");
        sb.append(cityCode);
        sb.append(".realty.example/ha/");
        sb.append(haCode);
        sb.append(".html");
        return sb.toString();
    }

    public void setHaPropType(String haPropType) {
        this.haPropType = haPropType;
    }

    public void setSalePhase(String salePhase) {
        this.salePhase = salePhase;
    }

    public String getSalePhase() {
        return salePhase;
    }

    public void setPhases(String phases) {
        this.phases = phases;
    }

    public String getPhases() {
        return phases;
    }

    /**
     * Returns the literal 1 rather than reading CHILD_ITEM, and getParentItem likewise returns the
     * literal 0 matching PARENT_ITEM, so changing a constant means changing these too.
     */
    public static int getChildItem() {
        return 1;
    }

    public static int getParentItem() {
        return 0;
    }

    /**
     * Repeats the serialVersionUID literal instead of reading the field.
     */
    public static long getSerialVersionUID() {
        return 8633096918417518695L;
    }

    private boolean isAllow;
    private double lodistance;

    public boolean isAllow() {
        return isAllow;
    }

    public void setAllow(boolean isAllow) {
        this.isAllow = isAllow;
    }

    public void setLodistance(double lodistance) {
        this.lodistance = lodistance;
    }
}
