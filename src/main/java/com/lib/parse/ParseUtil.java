package com.lib.parse;

import com.google.gson.Gson;
import com.lib.entity.AroundInfo;
import com.lib.entity.AroundItem;
import com.lib.entity.CategoryInfo;
import com.lib.entity.DetailHaEntity;
import com.lib.entity.HaInfo;
import com.lib.entity.HaListInfo;
import com.lib.entity.HouseInfo;
import com.lib.entity.ImageEntity;
import com.lib.entity.LogoInfo;
import com.lib.entity.ResultInfo;
import com.lib.entity.Result_MsgInfo;
import com.lib.entity.ServiceHaInfo;
import com.lib.entity.UserInfo;
import com.lib.entity.UserSummaryInfo;
import com.lib.entity.VersionInfo;
import com.lib.net.Network;
import com.lib.util.LC;
import com.lib.util.Util;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns server responses (JSON or XML text) into entity objects.
 */
public class ParseUtil {

    /**
     * Maps a raw response to an entity chosen by requestID. Returns null for an empty body, for a
     * request id with no case, or when any parser throws, since every exception is caught and
     * logged here. Some ids return the body string unchanged.
     */
    public static Serializable parse(int resultCode, String result, Network.RequestID requestID) {
        try {
            if (Util.isEmpty(result)) {
                return null;
            }

            // A resultCode of -1 skips the status check, so the body is parsed as a success.
            // Otherwise only 200 to 299 inclusive count as success: 204 is parsed, while 199 or
            // 300 goes to getError.
            if (resultCode != -1 && (resultCode < 200 || resultCode > 299)) {
                LC.n(result);
                return getError(result);
            }

            // A null requestID makes this switch throw NullPointerException, which the catch below
            // turns into a null return.
            switch (requestID) {
                //无需解析，直接返回原始内容
                case getuserinfo_php:
                    return result;
                case fythadetail:
                    return getFythadetail(result);
                case image:
                    return getImage(result);
                case service_Ha:
                    return getserviceHa(result);
                case bank_logo:
                    return getBankLogo(result);
                case bank_wangdian:
                    return getWangDian(result);
                case interestHa_query:
                    return getMySheQu_qur(result);

                case interestHa_add:
                    return getMySheQu_add(result);

                case send_phone_pin:
                    LC.n(result);
                    return getPin(result);

                case verify_phone_pin:
                    return getPin_verify(result);

                case user_register:
                case user_login:
                case account_info:
                case login_open:
                case bind_open:
                case reg_open:
                case password_reset:
                case password_reset_phone:
                case account_update:
                    return getUserInfo(result);

                case addorder:
                    return getAddorder(result);

                case getorder:
                    return getorder(result);

                case delorder:
                    return delorder(result);

                case ha_list:
                    return getHaList(result);

                case promotions:
                    return getHaList_item(result);
                case userSummary:
                    return getUserSummary(result);

                case around:
                    return getAround(result);


                case geo_search_list:
                    return getGeoSearchList(result);

                case poi_search_list:
                    return getPoiSearch(result);

                case city_list:
                    return getCityList(result);

                case decisiontree:
                    return getDecisiontree(result);

                case TRADE:
                    return getTrade(result);

                case survey:
                    return getSurvey(result);

                case summary:
                    return getSummary(result);

                case uniquehouselike:
                    // The cast is checked at run time. A list that is not Serializable throws
                    // ClassCastException, which is caught below and gives null.
                    return (Serializable) getHouseList(result);

                case pricesummary:
                    return getPricesummary(result);

                case dealhalist:
                    return result;

                case ixrelia_bank:
                    return getCoCode(result);

                case dealhouse:
                    return getAssess(result);

                case add_suits:
                case updatesuit:
                case client_feedback:
                case addevaluatinglog:
                case updatevalog:
                    return result;

                case quick_evaluate:
                    return getEvaList(result);

                case getapplylist:

                    return getShenPiList(result);

                case apk_update:
                    return getUpdate(result);
                case get_feedback:

                    return getFeedback(result);
                case up_feedback:
                    return getUpFeedback(result);
                case addressmore:
                    return getAddressmore(result);
                case aupinfo:
                    return getAupinfo(result);
                case evaldemand_php:
                    return result;

                case house_image_list:
                    return getHouseImages(result);

                case addapplylog:
                    return getAupinfo(result);
                case addadvisorylog:
                    return getLog(result);
                case getevaluatinglog:
                    return getEvaluatinglog(result);
                case getevaldemand:
                    return getEvaldemand(result);
                case update:
                    return getVersionInfo(result);
                case getfeelog:
                    return getfeelog(result);
                case house_query:
                    return getHouse(result);
                case house_add:
                    return getHouse(result);
                case uidserlist:
                    return getUidserlist(result);
                case getinvitereg:
                    return getinvitereg(result);
                case addusercert:
                    return getResultJson(result);
                case addcompanycert:
                    return getResultJson(result);
                case userpermissions:
                    return getPermissions(result);
                case adduser_html:
                    return getResult(result);
                case notice:
                    return getNotice(result);
                case fyt_haimages:
                    return getHaImages(result);
                case add_feedback:
                    return getAddFeedback(result);
                case fyt_idata_supply_line:
                    //市场二手信息
                    return getSecondPriceList(result);
                case article_list:
                case article_video_list: //视频文章列表
                case article_comment_list: //评论列表

                case article_video_comment_list: //视频文章，评论列表
                    return getArticle_list(result);

                case article_video_comment://视频文章留言
                case article_comment://文章留言

                    return getArticle_video_comment(result);
                case ixrelia_userInfo://社区银行登录
                    return getcityhouse_userInfo(result);

                case delpushuser:

                    return getLog(result);
                case product_push:

                    return getResult_Msg(result);


                // Ids with no case end here and the method returns null.
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

        return null;
    }


    /**
     * The paging values are copied onto the first item, so code that holds only the item list
     * still sees page, pageSize and totalSize. An empty item list is returned without them. A
     * missing items list throws, and the method returns null.
     */
    public static Serializable getHaList(String result) {
        HaListInfo mHaList = null;
        try {
            Gson gson = new Gson();
            mHaList = gson.fromJson(result, HaListInfo.class);
            if (null != mHaList) {
                if (mHaList.getItems().size() > 0) {
                    mHaList.getItems().get(0).setPage(mHaList.getPage());
                    mHaList.getItems().get(0).setPageSize(mHaList.getPageSize());
                    mHaList.getItems().get(0).setTotalSize(mHaList.getTotalSize());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            mHaList = null;
        }
        return mHaList;
    }


    /**
     * Same as getHaList, except the first item's totalSize comes from getTotal rather than
     * getTotalSize.
     */
    public static Serializable getHaList_item(String result) {
        HaListInfo mHaList = null;
        try {
            Gson gson = new Gson();
            mHaList = gson.fromJson(result, HaListInfo.class);
            if (null != mHaList) {
                if (mHaList.getItems().size() > 0) {
                    mHaList.getItems().get(0).setPage(mHaList.getPage());
                    mHaList.getItems().get(0).setPageSize(mHaList.getPageSize());
                    mHaList.getItems().get(0).setTotalSize(mHaList.getTotal());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            mHaList = null;
        }
        return mHaList;
    }


    /**
     * Expects an array of single-key objects, shaped like
     * [{"<type>":{"total":n,"name":..,"items":[{name,code,lon,lat,distance}]}}]. Any error
     * discards the whole result and returns null. Unlike most parsers here, it does not log
     * through LC.
     */
    private static Serializable getAround(String result) {
        AroundInfo mAroundInfo = null;
        try {
            mAroundInfo = new AroundInfo();

            JSONArray jarr = new JSONArray(result);

            ArrayList<AroundItem> aroundItems = new ArrayList<AroundItem>();

            for (int j = 0; j < jarr.length(); j++) {
                AroundItem item = new AroundItem();
                JSONObject job = jarr.getJSONObject(j);
                // 每一项只取第一个键作为类型
                String key = (String) job.keys().next();
                item.setType(key);
                job = job.getJSONObject(key);
                item.setTotal(getInt(job, "total"));
                item.setName(getString(job, "name"));
                // getJSONArray throws when "items" is missing, so one malformed entry drops every
                // entry.
                JSONArray jar = job.getJSONArray("items");
                ArrayList<HaInfo> haInfos = new ArrayList<HaInfo>();
                for (int i = 0; i < jar.length(); i++) {
                    HaInfo info = new HaInfo();
                    JSONObject jo = jar.getJSONObject(i);
                    info.setName(getString(jo, "name"));
                    info.setCode(getString(jo, "code"));
                    info.setLongitude(getDouble(jo, "lon"));
                    info.setLatitude(getDouble(jo, "lat"));
                    info.setDistance(getString(jo, "distance"));
                    haInfos.add(info);
                }
                item.setItems(haInfos);
                aroundItems.add(item);
            }
            mAroundInfo.setAroundItems(aroundItems);


        } catch (Exception e) {
            e.printStackTrace();
            mAroundInfo = null;
        }
        return mAroundInfo;
    }


    /**
     * Never returns null. On a JSONException it returns the houses added before the failure, which
     * may be an empty list.
     */
    public static List<HouseInfo> getHa4HouseList(String response) {
        List<HouseInfo> houseInfos = new ArrayList<HouseInfo>();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray jarr = json.getJSONArray("items");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jHouse = jarr.getJSONObject(i);
                HouseInfo mInfo = new HouseInfo();
                // The response-level totals are stored only on the first HouseInfo, so callers
                // must read them from element 0.
                if (i == 0) {
                    mInfo.setTotalProp(getInt(json, "totalProp"));// 单元数
                    mInfo.setUnitprice(getInt(json, "unitprice"));
                    mInfo.setTotalSize(getInt(json, "totalSize"));// 住户数
                }

                mInfo.setSaleOrLease(getString(jHouse, "saleOrLease"));
                mInfo.setHaPropType(getString(jHouse, "haPropType"));
                mInfo.setStreetCode(getString(jHouse, "streetCode"));// 街道代码
                mInfo.setStreetNo(getString(jHouse, "streetNo"));// 路单号
                mInfo.setStreetName(getString(jHouse, "streetName"));// 街道名称
                mInfo.setImageFile(getString(jHouse, "imageFile"));// 房产图片
                mInfo.setStructInfo(getString(jHouse, "structInfo"));// 建筑结构
                mInfo.setBuildYear(getString(jHouse, "buildYear"));// 建造年代
                mInfo.setCityCode(getString(jHouse, "cityCode"));// 所属城市代码
                mInfo.setCityName(getString(jHouse, "cityName"));// 所属城市名字
                mInfo.setDistCode(getString(jHouse, "distCode"));// 所属行政区代码
                mInfo.setDistName(getString(jHouse, "distName"));// 所属行政区名字

                mInfo.setHaName(getString(jHouse, "haName"));// 楼盘名称
                mInfo.setHaCode(getString(jHouse, "haCode"));// 楼盘代码
                mInfo.setHaclcode(getString(jHouse, "haclcode"));// 楼盘小类代码
                mInfo.setHaconfirmid(getInt(jHouse, "haconfirmid"));// 楼盘确认id

                mInfo.setIsnew(getString(jHouse, "isnew"));// 是否新价格
                mInfo.setPrice(getFloat(jHouse, "price"));// 售价
                mInfo.setNewPrice(getDouble(jHouse, "leasePrice"));// 房产出租租金
                mInfo.setLeasePrice(getDouble(jHouse, "leasePrice"));// 房产出租租金

                mInfo.setCnt(getInt(jHouse, "cnt"));
                mInfo.setSalePhase(getString(jHouse, "salePhase"));// 楼盘期数
                mInfo.setGps(getString(jHouse, "gps"));// 经纬度

                mInfo.setBrInfo(getString(jHouse, "brInfo"));
                mInfo.setBldgType(getString(jHouse, "bldgType"));// 楼盘类型
                mInfo.setHaPropType(getString(jHouse, "haPropType"));// 楼盘业态
                mInfo.setHaClName(getString(jHouse, "haClName"));// 楼盘小类名字
                mInfo.setType(0);

                houseInfos.add(mInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return houseInfos;
    }


    /**
     * Reads the update XML with a pull parser. The <fyt> tag must open before version, build,
     * updatetime, updateurl or message. Otherwise info is still null, the setter call throws, and
     * null is returned. Without a <fyt> tag the result is also null.
     */
    private static Serializable getUpdate(String xml) {
        VersionInfo info = null;
        try {
            XmlPullParser xmlpull = XmlPullParserFactory.newInstance()
                    .newPullParser();
            StringReader srReader = new StringReader(xml);

            xmlpull.setInput(srReader);
            int eventCode = xmlpull.getEventType();

            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        if ("fyt".equals(xmlpull.getName())) {
                            info = new VersionInfo();
                        } else if ("version".equals(xmlpull.getName())) {
                            // nextText leaves the parser on the END_TAG, so the next() at the
                            // bottom of the loop moves past the element.
                            info.setVersion(xmlpull.nextText());
                        } else if ("build".equals(xmlpull.getName())) {
                            info.setBuild(xmlpull.nextText());
                        } else if ("updatetime".equals(xmlpull.getName())) {
                            info.setUpdateTime(xmlpull.nextText());
                        } else if ("updateurl".equals(xmlpull.getName())) {
                            info.setVersionUrl(xmlpull.nextText());
                        } else if ("message".equals(xmlpull.getName())) {
                            info.setMessage(xmlpull.nextText());
                        }
                        break;
                }
                eventCode = xmlpull.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            info = null;
        }
        return info;
    }


    /**
     * An empty array yields an empty list, not null. Only JSONException is caught here; any other
     * exception reaches the catch in parse.
     */
    private static Serializable getWangDian(String result) {
        ArrayList<CategoryInfo> serviceHas = null;
        try {
            serviceHas = new ArrayList<CategoryInfo>();
            JSONArray ja = new JSONArray(result);
            if (null != ja && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo =ja.getJSONObject(i);
                    CategoryInfo serviceHaInfo = new CategoryInfo();
                    if(jo!=null){
                        serviceHaInfo.setCategoryCode(getString(jo,"categoryCode"));
                        serviceHaInfo.setCategoryName(getString(jo,"categoryName"));
                        serviceHaInfo.setBankType(getString(jo,"bankType"));
                        serviceHaInfo.setBankName(getString(jo,"bankName"));
                        serviceHaInfo.setAddress(getString(jo,"address"));

                        serviceHaInfo.setCategoryType(getString(jo,"categoryType"));
                        serviceHaInfo.setLon(getString(jo,"lon"));
                        serviceHaInfo.setLat(getString(jo,"lat"));
                        serviceHas.add(serviceHaInfo);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            serviceHas = null;
        }

        return serviceHas;
    }



    /**
     * Same contract as getWangDian: empty array gives an empty list, a JSONException gives null.
     */
    private static Serializable getBankLogo(String result) {
        ArrayList<LogoInfo> serviceHas = null;
        try {
            serviceHas = new ArrayList<LogoInfo>();
            JSONArray ja = new JSONArray(result);
            if (null != ja && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo =ja.getJSONObject(i);
                    LogoInfo serviceHaInfo = new LogoInfo();
                    if(jo!=null){
                        serviceHaInfo.setLogoCode(getString(jo,"logoCode"));
                        serviceHaInfo.setLogoName(getString(jo, "logoName"));
                        serviceHaInfo.setLogoFile(getString(jo, "logoFile"));
                        serviceHas.add(serviceHaInfo);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            serviceHas = null;
        }

        return serviceHas;
    }

    /**
     * Same contract as getWangDian. Prices and ranges are kept as strings, exactly as received.
     */
    private static Serializable getserviceHa(String result) {
        ArrayList<ServiceHaInfo> serviceHas = null;
        try {
            serviceHas = new ArrayList<ServiceHaInfo>();
            JSONArray ja = new JSONArray(result);
            if (null != ja && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo =ja.getJSONObject(i);
                    ServiceHaInfo serviceHaInfo = new ServiceHaInfo();
                    if(jo!=null){
                        serviceHaInfo.setHaCode(getString(jo,"haCode"));
                        serviceHaInfo.setHaName(getString(jo, "haName"));
                        serviceHaInfo.setDistCode(getString(jo, "distCode"));
                        serviceHaInfo.setDistName(getString(jo, "distName"));


                        serviceHaInfo.setAddress(getString(jo, "address"));

                        serviceHaInfo.setBegintime(getString(jo,"begintime"));
                        serviceHaInfo.setEndtime(getString(jo, "endtime"));
                        serviceHaInfo.setSalePrice(getString(jo, "salePrice"));
                        serviceHaInfo.setSaleRange(getString(jo, "saleRange"));
                        serviceHaInfo.setRentPrice(getString(jo, "rentPrice"));
                        serviceHaInfo.setRentRange(getString(jo, "rentRange"));

                        serviceHas.add(serviceHaInfo);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            serviceHas = null;
        }

        return serviceHas;
    }

    //楼盘详情（解析结果未返回，始终为 null）
    private static Serializable getFythadetail(String result) {
        HousingInfoDetailParser mHousingDetailParser = new HousingInfoDetailParser();
        mHousingDetailParser.startParser(result, new BaseXmlParser.IOnPullParserListener<DetailHaEntity>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onFinished(ArrayList<DetailHaEntity> housingInfoData) {

            }
        });
        return null;

    }


    //图片地址
    private static Serializable getImage(String result) {
        // Returns null when the body is not a JSON object.
        ImageEntity entity = null;
        try {
            JSONObject jo = new JSONObject(result);
            entity = new ImageEntity();
            entity.setImageUrl(getString(jo, "imageUrl"));
            entity.setImageType(getString(jo, "imageType"));
            entity.setCreateTime(getString(jo, "createTime"));

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            entity = null;
        }

        return entity;
    }

    /**
     * Returns the coCode string itself. A body that is not an object, or one without coCode, gives
     * null.
     */
    private static Serializable getCoCode(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            if (null != jo) {
                return jo.getString("coCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取用户汇总信息
     */
    private static Serializable getUserSummary(String result) {
        // All five counts are read through getInt, including marketValue.
        UserSummaryInfo userSummary = null;
        try {
            JSONObject jo = new JSONObject(result);

            userSummary = new UserSummaryInfo();

            userSummary.setCollectionCount(getInt(jo, "collectionCount"));
            userSummary.setPropertyCount(getInt(jo, "propertyCount"));
            userSummary.setHouseCountLease(getInt(jo, "houseCountLease"));
            userSummary.setHouseCountForsale(getInt(jo, "houseCountForsale"));
            userSummary.setMarketValue(getInt(jo, "marketValue"));
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            userSummary = null;
        }

        return userSummary;
    }

    //我的社区新增操作
    private static Serializable getMySheQu_add(String result) {
        // Callers get an empty list as the success marker. A body that is not a JSON object gives
        // null.
        ArrayList<Object> houses = null;
        try {
            // 只校验返回内容是否为合法 JSON
            new JSONObject(result);

            houses = new ArrayList<Object>();

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            houses = null;
        }

        return houses;
    }


    //社区银行登录
    private static Serializable getcityhouse_userInfo(String result) {
        // Only the first array element is read. An empty array still returns a non-null UserInfo
        // with no fields set.
        UserInfo userInfo = null;
        try {
            userInfo = new UserInfo();

            JSONArray ja = new JSONArray(result);
            if (null != ja && ja.length() > 0) {
               JSONObject jo =ja.getJSONObject(0);
                if(jo!=null){
                    userInfo.setUserRole(getString(jo, "userRole"));
                    userInfo.setIsCommunityBank(getString(jo,"isCommunityBank"));
                    userInfo.setCoCode(getString(jo, "coCode"));
                    userInfo.setCoLogo(getString(jo, "coLogo"));
                    userInfo.setCoName(getString(jo, "coName"));
                    userInfo.setCoGps(getString(jo, "coGps"));
                    userInfo.setCoAddr(getString(jo, "coAddr"));
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
            userInfo = null;
        }

        return userInfo;
    }

    /**
     * Gson maps the fields by name. Malformed JSON is caught and gives null.
     */
    private static Serializable getResult_Msg(String result) {
        Result_MsgInfo entity = null;
        try {
            Gson gson = new Gson();
            entity = gson.fromJson(result, Result_MsgInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            entity = null;
        }

        return entity;
    }

    //我的社区查询
    private static Serializable getMySheQu_qur(String result) {
        // A missing or non-array "items" makes the whole result null. Problems inside a single
        // item are handled in the inner try.
        ArrayList<HaInfo> list = null;
        try {
            JSONObject jo = new JSONObject(result);

            list = new ArrayList<HaInfo>();

            JSONArray items = jo.getJSONArray("items");
            if (null != items && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    // A failing item is logged and skipped, so the list keeps the items that
                    // parsed.
                    try {
                        HaInfo haInfo = new HaInfo();

                        JSONObject item = items.getJSONObject(i);
                        haInfo.setCitycode(getString(item, "cityCode"));
                        haInfo.setId(getString(item, "haCode"));
                        haInfo.setName(getString(item, "haName"));
                        haInfo.setDistrictid(getString(item, "distCode"));
                        haInfo.setDistrict(getString(item, "distName"));
                        haInfo.setStreetCode(getString(item, "streetCode"));
                        haInfo.setStreet(getString(item, "streetName"));
                        // The doubles are narrowed to float, so large or very precise prices lose
                        // digits.
                        haInfo.setPrice((float) getDouble(item, "salePrice"));
                        haInfo.setLeasePrice((float) getDouble(item, "rentPrice"));
                        haInfo.setAddress(getString(item, "address"));
                        haInfo.setBldgType(getString(item, "bldgtype"));
                        haInfo.setHaPropType(getString(item, "haPropType"));
                        haInfo.setSalePhase(getString(item, "salePhase"));
                        haInfo.setImageUrl(getString(item, "imageurl"));
                        // getBoolean accepts a boolean or the strings "true" and "false". A
                        // missing key or any other value throws and drops only this item.
                        haInfo.setIsNewPrice(item.getBoolean("isnew"));

                        list.add(haInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LC.e(e);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            list = null;
        }

        return list;
    }

    /**
     * Returns a ResultInfo holding the success and message text. If neither tag is present, the
     * result is non-null with those fields unset.
     */
    private static Serializable getArticle_video_comment(String result) {
        ResultInfo info = null;
        try {
            XmlPullParser xmlpull = XmlPullParserFactory.newInstance().newPullParser();
            StringReader srReader = new StringReader(result);

            xmlpull.setInput(srReader);
            int eventCode = xmlpull.getEventType();

            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    // The parser starts on START_DOCUMENT, so info is created before any START_TAG
                    // is handled.
                    case XmlPullParser.START_DOCUMENT:
                        info = new ResultInfo();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("success".equals(xmlpull.getName())) {
                            info.setSuccess(xmlpull.nextText());
                        } else if ("message".equals(xmlpull.getName())) {
                            info.setMessage(xmlpull.nextText());
                        }
                        break;
                }
                eventCode = xmlpull.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            info = null;
        }
        return info;
    }

}
