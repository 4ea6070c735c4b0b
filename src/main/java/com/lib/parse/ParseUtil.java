/*
 * Converts the text bodies of the app's server responses into entity objects, reading JSON with
 * Gson or org.json and XML with XmlPullParser, as each response shape needs. The entry point parse
 * drops empty bodies, sends non-2xx bodies to getError, and dispatches the rest by
 * Network.RequestID to one private parser per response shape; a few request IDs get the body
 * string back unchanged. Most parsers catch their own exceptions and report failure as null or as
 * an empty or partial object, so callers must check the result rather than catch. Public helpers
 * such as getHouseList, getSearchHouse and getHaDetail are called directly with a body. The
 * getString/getInt/getDouble/getJSONObject readers return neutral defaults for absent keys, which
 * lets the JSON parsers chain nested lookups without checks. The class has no fields, so its
 * static methods share no state between calls.
 */
package com.lib.parse;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import com.google.gson.Gson;
import cn.ixrelia.creprice.basic.context.AppResourceHolder;
import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.AroundItem;
import com.lib.entity.AssessParam;
import com.lib.entity.AssessResultAll;
import com.lib.entity.CategoryInfo;
import com.lib.entity.CityInfo;
import com.lib.entity.CommunityOffer;
import com.lib.entity.CosEntity;
import com.lib.entity.DetailHaEntity;
import com.lib.entity.DetailHaItemEntity;
import com.lib.entity.DistrictInfo;
import cn.ixrelia.creprice.tmp.DrawDataEntity;
import cn.ixrelia.creprice.basic.entity.DrawPolyBarEntity;
import cn.ixrelia.creprice.basic.entity.DrawRowEntity;
import cn.ixrelia.creprice.basic.entity.DrawSectionEntity;
import cn.ixrelia.creprice.basic.entity.DrawTableEntity;
import com.ixlezo.entity.ErrorInfo;
import com.lib.entity.EstateInfo;
import cn.ixrelia.creprice.basic.entity.EstateListInfo;
import com.lib.entity.EvaldemandResult;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import cn.ixrelia.creprice.basic.entity.HistoryListInfo;
import cn.ixrelia.creprice.basic.entity.HouseImageEntity;
import com.lib.entity.HouseInfo;
import com.lib.entity.HouseLayoutEntity;
import cn.ixrelia.creprice.basic.entity.HouseListInfo;
import cn.ixrelia.creprice.basic.entity.ImageEntity;
import com.lib.entity.IntrestHaEntity;
import com.lib.entity.LayoutQuoteEntity;
import com.lib.entity.LogoInfo;
import com.lib.entity.NewsInfo;
import com.lib.entity.NewsListInfo;
import com.lib.entity.NoticeInfo;
import com.lib.entity.OrderInfo;
import com.lib.entity.OrderListInfo;
import com.ixlezo.entity.PinInfo;
import com.ixlezo.entity.Pin_Verify_Info;
import com.lib.entity.PriceRangeEntity;
import com.lib.entity.PriceSummaryInfo;
import com.lib.entity.ProvinceInfo;
import com.lib.entity.Record;
import com.lib.entity.RecordListInfo;
import com.lib.entity.RectListAllInfo;
import com.lib.entity.Reg;
import com.lib.entity.RegListInfo;
import com.ixlezo.entity.ResultInfo;
import cn.ixrelia.creprice.basic.entity.Result_MsgInfo;
import com.ixlezo.entity.ServiceHaInfo;
import cn.ixrelia.creprice.basic.entity.SummaryInfo;
import cn.ixrelia.creprice.basic.entity.SurveyInfo;
import cn.ixrelia.creprice.basic.entity.TradeResultEntity;
import com.ixlezo.entity.UserInfo;
import com.lib.entity.UserSummaryInfo;
import com.ixlezo.entity.VersionInfo;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import com.lib.net.Network;
import com.lib.user.LoginActivity;
import com.lib.util.LC;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import com.lib.util.Util;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns server responses (JSON or XML text) into entity objects.
 */
public class ParseUtil {

    /**
     * Picks the parser that matches the request ID and returns its result. It returns null for an
     * empty body, an unknown ID or an exception. Several IDs share one parser because their
     * responses have the same shape. A few return the body string unchanged, since String is
     * Serializable and fits the common return type.
     */
    public static Serializable parse(int resultCode, String result, Network.RequestID requestID) {
        try {
            // An empty body returns null before the status is looked at, so an error status with
            // an empty body also gives null rather than an ErrorInfo.
            if (Util.isEmpty(result)) {
                return null;
            }

            // Status rule, traced: 200 and 299 pass to the switch; -1 also passes, because the
            // range test only runs when the code is not -1. 199, 404 or 500 go to getError.
            if (resultCode != -1 && (resultCode < 200 || resultCode > 299)) {
                // The error body is logged before parsing. The raw text is therefore kept even
                // when getError cannot read it and returns null.
                LC.n(result);
                return getError(result);
            }

            switch (requestID) {
                //无需解析，直接返回原始内容
                case getuserinfo_php:
                    // No parsing for this ID; the caller gets the body itself.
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
                case search_list:
                    return getHaList(result);

                // 房源列表（二手房、租房）
                case deal_search_query:
                    // Sale and lease listings go to a parser in another class; this switch only
                    // forwards the body.
                    return cn.ixrelia.creprice.basic.parser.ApiResponseParser.parseHousingSaleLeaseList(result);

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
                    // getHouseList always builds an ArrayList, which is Serializable, so this cast
                    // holds for every result it returns.
                    return (Serializable) getHouseList(result);

                case pricesummary:
                    return getPricesummary(result);

                case dealhalist:
                    return result;

                case ixrelia_bank:
                    // Only the coCode string is returned, not an entity; a missing key gives null.
                    return getCoCode(result);

                case dealhouse:
                    return getAssess(result);

                // These write operations need no parsing; the body goes back as it came.
                case add_suits:
                case updatesuit:
                case client_feedback:
                case addevaluatinglog:
                case updatevalog:
                    return result;

                case quick_evaluate:
                    return getEvaList(result);

                // getShenPiList declares throws Exception, but it catches everything inside and
                // returns null on failure, so this case never throws.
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

                // addapplylog answers in the same status/dataInfo XML shape as aupinfo, so both
                // share getAupinfo.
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
                // Query and add both answer with the same paged house-list JSON and share
                // getHouse.
                case house_query:
                    return getHouse(result);
                case house_add:
                    return getHouse(result);
                case uidserlist:
                    return getUidserlist(result);
                case getinvitereg:
                    return getinvitereg(result);
                // Both certification calls answer with a flat status/dataInfo JSON object read by
                // getResultJson.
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

                // delpushuser shares getLog with addadvisorylog, since both replies carry status
                // and dataInfo elements.
                case delpushuser:

                    return getLog(result);
                case product_push:

                    return getResult_Msg(result);


                // 价格排行：城市、区县、板块
                case cityrank:
                    // Rank lists are mapped by Gson straight onto their entity classes. Fields
                    // absent from the JSON are left unset on the new object instead of raising an
                    // error.
                    return new Gson().fromJson(result, com.ixlezo.entity.CityRankList.class);
                case districtrank:
                    return new Gson().fromJson(result, com.ixlezo.entity.DistrictRankList.class);
                case town_rank:
                    return new Gson().fromJson(result, com.ixlezo.entity.TownInfoList.class);

                // Request IDs with no case here fall through to the final return null, which is
                // the same result a parse failure gives.
                default:
                    break;
            }

        } catch (Exception e) {
            // This catch also takes runtime exceptions that a parser lets escape, so parse itself
            // never throws to its caller.
            e.printStackTrace();
            LC.e(e);
        }

        return null;
    }


    /**
     * Maps the body with Gson, then copies the list-level page, pageSize and totalSize onto the
     * first item. Code that only holds the item list can then read paging from element 0. With an
     * empty items list the paging stays only on the HaListInfo. Any exception during mapping or
     * copying returns null.
     */
    public static Serializable getHaList(String result) {
        HaListInfo mHaList = null;
        try {
            Gson gson = new Gson();
            mHaList = gson.fromJson(result, HaListInfo.class);
            if (null != mHaList) {
                if (mHaList.getItems().size() > 0) {
                    // Only index 0 gets the paging values; later items keep whatever Gson gave
                    // them.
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
     * Same as getHaList: HaListInfo holds no separate total, so the first item's totalSize
     * comes from getTotalSize too.
     */
    public static Serializable getHaList_item(String result) {
        // Gson mapping or the paging copy failing discards the whole result. A half-filled list is
        // never returned.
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
     * Expects an array of single-key objects, shaped like
     * [{"<type>":{"total":n,"name":..,"items":[{name,code,lon,lat,distance,streetName,streetNo}]}}]. Any error
     * discards the whole result and returns null. Unlike most parsers here, it does not log
     * through LC.
     */
    private static Serializable getAround(String result) {
        AroundInfo mAroundInfo = null;
        try {
            // The holder is created before parsing starts, but the catch resets it to null, so
            // callers see a full result or nothing.
            mAroundInfo = new AroundInfo();

            JSONArray jarr = new JSONArray(result);

            ArrayList<AroundItem> aroundItems = new ArrayList<AroundItem>();

            for (int j = 0; j < jarr.length(); j++) {
                AroundItem item = new AroundItem();
                JSONObject job = jarr.getJSONObject(j);
                // 每一项只取第一个键作为类型
                String key = job.keys().next();
                item.setType(key);
                job = job.getJSONObject(key);
                // total and name fall back to 0 and empty string. items is required, because
                // getJSONArray throws when it is absent, which fails the whole parse.
                item.setTotal(getInt(job, "total"));
                item.setName(getString(job, "name"));
                JSONArray jar = job.getJSONArray("items");
                ArrayList<HaInfo> haInfos = new ArrayList<HaInfo>();
                for (int i = 0; i < jar.length(); i++) {
                    HaInfo info = new HaInfo();
                    JSONObject jo = jar.getJSONObject(i);
                    info.setHaName(getString(jo, "name"));
                    info.setHaCode(getString(jo, "code"));
                    // lon and lat become 0 when absent or not numeric, because getDouble returns 0
                    // in both cases.
                    info.setLongitude(getDouble(jo, "lon"));
                    info.setLatitude(getDouble(jo, "lat"));
                    info.setDistance(getString(jo, "distance"));
                    info.setStreetName(getString(jo, "streetName"));
                    info.setStreetNo(getString(jo, "streetNo"));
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
     * Builds one HouseInfo per element of items and tags each with type 0. Only the first element
     * carries the list-level totalProp, unitprice and totalSize, so callers read those from index
     * 0. A JSONException stops the loop but keeps the houses already added, so the result can be
     * partial and is never null.
     */
    public static List<HouseInfo> getHa4HouseList(String response) {
        List<HouseInfo> houseInfos = new ArrayList<HouseInfo>();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray jarr = json.getJSONArray("items");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jHouse = jarr.getJSONObject(i);
                HouseInfo mInfo = new HouseInfo();
                // Putting totals on element 0 only avoids copying list-level values into every
                // house.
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
                // getFloat reads the price as a double and narrows it; a missing price gives 0f.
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
                // Type 0 marks entries built by this method; getHouseList tags its entries 1.
                mInfo.setType(0);

                houseInfos.add(mInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return houseInfos;
    }


    /**
     * Reads version fields from XML in which they sit under a fyt element. The VersionInfo is only
     * created at the fyt start tag, so fyt must open before any field tag; otherwise the failure
     * is caught and the method returns null. getVersionInfo reads the same fields with no wrapper
     * required.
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
                            // nextText returns the element's text and leaves the parser on that
                            // element's end tag, so the next() at the bottom moves on to the
                            // following event.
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
     * Maps a top-level JSON array to CategoryInfo objects, one per element. An empty array gives
     * an empty list. A body that is not an array, or an element that is not an object, throws
     * JSONException and the result becomes null. Missing fields become empty strings through
     * getString.
     */
    private static Serializable getWangDian(String result) {
        ArrayList<CategoryInfo> categories = null;
        try {
            categories = new ArrayList<CategoryInfo>();
            JSONArray ja = new JSONArray(result);
            if (null != ja && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo =ja.getJSONObject(i);
                    CategoryInfo categoryInfo = new CategoryInfo();
                    if(jo!=null){
                        categoryInfo.setCategoryCode(getString(jo,"categoryCode"));
                        categoryInfo.setCategoryName(getString(jo,"categoryName"));
                        categoryInfo.setBankType(getString(jo,"bankType"));
                        categoryInfo.setBankName(getString(jo,"bankName"));
                        categoryInfo.setAddress(getString(jo,"address"));

                        categoryInfo.setCategoryType(getString(jo,"categoryType"));
                        // lon and lat stay strings here, while getAround reads them as doubles.
                        categoryInfo.setLon(getString(jo,"lon"));
                        categoryInfo.setLat(getString(jo,"lat"));
                        categories.add(categoryInfo);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            categories = null;
        }

        return categories;
    }



    /**
     * Same array-to-list pattern as getWangDian, with three string fields per LogoInfo. Non-array
     * input returns null; an empty array returns an empty list.
     */
    private static Serializable getBankLogo(String result) {
        ArrayList<LogoInfo> logos = null;
        try {
            logos = new ArrayList<LogoInfo>();
            JSONArray ja = new JSONArray(result);
            if (null != ja && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo =ja.getJSONObject(i);
                    LogoInfo logoInfo = new LogoInfo();
                    if(jo!=null){
                        logoInfo.setLogoCode(getString(jo,"logoCode"));
                        logoInfo.setLogoName(getString(jo, "logoName"));
                        logoInfo.setLogoFile(getString(jo, "logoFile"));
                        logos.add(logoInfo);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            logos = null;
        }

        return logos;
    }

    /**
     * Same array pattern again. Prices and ranges are copied as strings with no numeric parsing,
     * so non-numeric values cannot make an element fail.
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
        ImageEntity entity = null;
        try {
            // The body must be one JSON object; a missing field gives an empty string, while an
            // array or malformed text returns null.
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
     * jo.getString throws when coCode is absent, unlike the class's own getString helper, so a
     * missing code gives null rather than an empty string.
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
        // All five counters default to 0 when absent. A valid object with none of these keys
        // therefore gives a summary of zeros; only malformed text returns null.
        UserSummaryInfo userSummary = null;
        try {
            JSONObject jo = new JSONObject(result);

            userSummary = new UserSummaryInfo();

            userSummary.setCollectionCount(getInt(jo, "collectionCount"));
            userSummary.setPropertyCount(getInt(jo, "propertyCount"));
            userSummary.setHouseCountLease(getInt(jo, "houseCountLease"));
            userSummary.setHouseCountForsale(getInt(jo, "houseCountForsale"));
            // marketValue goes through getInt, which cuts any fraction toward zero, for example
            // 1234.9 becomes 1234.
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
        ArrayList<Object> houses = null;
        try {
            // 只校验返回内容是否为合法 JSON
            new JSONObject(result);

            // The list stays empty. A non-null result means the body parsed as a JSON object; null
            // means it did not.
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
        // Reads a login record from a JSON array, using only its first element.
        UserInfo userInfo = null;
        try {
            userInfo = new UserInfo();

            JSONArray ja = new JSONArray(result);
            // An empty array still returns a UserInfo with none of these fields set, so a non-null
            // result does not prove a record was present. A body that is not an array returns
            // null.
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
     * Plain Gson mapping; a body that does not fit Result_MsgInfo throws and returns null. Unlike
     * most parsers here, it is not logged through LC.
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
        // Reads the items array into HaInfo objects. A body without items, or one that is not an
        // object, returns null.
        ArrayList<HaInfo> list = null;
        try {
            JSONObject jo = new JSONObject(result);

            list = new ArrayList<HaInfo>();

            JSONArray items = jo.getJSONArray("items");
            if (null != items && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    // Each item has its own try, so one bad item is logged and skipped while the
                    // others are kept. For example, an item without isnew, which getBoolean
                    // requires, is dropped.
                    try {
                        HaInfo haInfo = new HaInfo();

                        JSONObject item = items.getJSONObject(i);
                        haInfo.setCityCode(getString(item, "cityCode"));
                        haInfo.setHaCode(getString(item, "haCode"));
                        haInfo.setHaName(getString(item, "haName"));
                        haInfo.setDistCode(getString(item, "distCode"));
                        haInfo.setDistName(getString(item, "distName"));
                        haInfo.setStreetCode(getString(item, "streetCode"));
                        haInfo.setStreet(getString(item, "streetName"));
                        // salePrice and rentPrice are read as double and narrowed to float; a
                        // missing key gives 0.
                        haInfo.setPrice((float) getDouble(item, "salePrice"));
                        haInfo.setLeasePrice((float) getDouble(item, "rentPrice"));
                        haInfo.setAddress(getString(item, "address"));
                        // This item uses lowercase keys bldgtype and imageurl next to camelCase
                        // keys such as haPropType; the names must match the server exactly.
                        haInfo.setBldgType(getString(item, "bldgtype"));
                        haInfo.setHaPropType(getString(item, "haPropType"));
                        haInfo.setSalePhase(getString(item, "salePhase"));
                        haInfo.setImageUrl(getString(item, "imageurl"));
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
     * Reads success and message from a flat XML reply into a ResultInfo. Repeated tags overwrite
     * earlier values, and any parse error returns null.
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
                    // The parser reports START_DOCUMENT as its first event after setInput, so the
                    // ResultInfo exists before any tag is handled.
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

	/*
	 * 描述：解析Json,Xml,资讯
	 */


    private static Serializable getArticle_list(String xml) {
        // Builds a NewsListInfo from article XML. resultlist gives the count attribute, page and
        // pagesize give paging, and each item element becomes one NewsInfo.
        Serializable result = null;
        try {
            XmlPullParser pull = XmlPullParserFactory.newInstance()
                    .newPullParser();
            pull.setInput(new StringReader(xml));

            NewsListInfo newslist = null;
            NewsInfo newsInfo = null;
            int event = pull.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        newslist = new NewsListInfo();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("item".equals(pull.getName())) {
                            // Field tags must sit inside an item. One seen before the first item
                            // finds newsInfo null, the exception ends the parse, and the method
                            // returns null.
                            newsInfo = new NewsInfo();
                        } else if ("resultlist".equals(pull.getName())) {
                            // count is read from an attribute of resultlist, unlike page and
                            // pagesize, which are child element texts.
                            newslist.setCount(Util.pareInt(pull.getAttributeValue(
                                    null, "count")));
                        } else if ("page".equals(pull.getName())) {
                            newslist.setPage(Util.pareInt(pull.nextText()));
                        } else if ("pagesize".equals(pull.getName())) {
                            newslist.setPagesize(Util.pareInt(pull.nextText()));
                        } else if ("article_id".equals(pull.getName())) {
                            newsInfo.setArticle_id(pull.nextText());
                        } else if ("video_id".equals(pull.getName())) {
                            newsInfo.setVideo_id(pull.nextText());
                        } else if ("title".equals(pull.getName())) {
                            newsInfo.setTitle(pull.nextText());
                        } else if ("article_title".equals(pull.getName())) {
                            newsInfo.setArticle_title(pull.nextText());
                        } else if ("client".equals(pull.getName())) {
                            newsInfo.setClient(pull.nextText());
                        } else if ("author".equals(pull.getName())) {
                            newsInfo.setAuthor(pull.nextText());
                        } else if ("content".equals(pull.getName())) {
                            String content = pull.nextText();
                            newsInfo.setContent(content + "");
                        } else if ("expert".equals(pull.getName())) {
                            newsInfo.setExpert(pull.nextText());
                        } else if ("show".equals(pull.getName())) {
                            newsInfo.setShow(pull.nextText());
                        } else if ("article_img".equals(pull.getName())) {
                            newsInfo.setArticle_img(pull.nextText());
                        } else if ("city_name".equals(pull.getName())) {
                            newsInfo.setCity_name(pull.nextText());
                        } else if ("typeA".equals(pull.getName())) {
                            newsInfo.setTypeA(pull.nextText());
                        } else if ("typeB".equals(pull.getName())) {
                            newsInfo.setTypeB(pull.nextText());
                        } else if ("source".equals(pull.getName())) {
                            newsInfo.setSource(pull.nextText());
                        } else if ("comment_ago".equals(pull.getName())) {
                            newsInfo.setComment_ago(pull.nextText());
                        } else if ("comment_cnt".equals(pull.getName())) {
                            newsInfo.setComment_cnt(pull.nextText());
                        } else if ("uid".equals(pull.getName())) {
                            newsInfo.setUid(pull.nextText());
                        } else if ("booking_time".equals(pull.getName())) {
                            newsInfo.setBooking_time(pull.nextText());
                        } else if ("update_time".equals(pull.getName())) {
                            newsInfo.setUpdate_time(pull.nextText());
                        } else if ("flag".equals(pull.getName())) {
                            newsInfo.setFlag(pull.nextText());
                        } else if ("confirm_uid".equals(pull.getName())) {
                            newsInfo.setConfirm_uid(pull.nextText());
                        } else if ("confirm_time".equals(pull.getName())) {
                            newsInfo.setConfirm_time(pull.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A NewsInfo is appended only when its item closes; a new object is made
                        // at the next item start, so fields are never shared between items.
                        if ("item".equals(pull.getName()) && newsInfo != null) {
                            newslist.getNewsList().add(newsInfo);
                        }
                        break;
                }
                event = pull.next();
            }
            // result is only assigned after the whole document is read, so any exception leaves it
            // null instead of returning a half-built list.
            result = newslist;
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
        return result;
    }

    /**
     * desc:解析点评 json 数据 null 表示解析失败
     *
     * @param json
     * @return 点评模型
     */

    private static Serializable getAssess(String json) {
        AssessResultAll assessResult = null;
        try {
            Gson gson = new Gson();
            // Gson maps the whole AssessResultAll tree in one step. A failure only prints the
            // stack trace, with no LC log, and returns null.
            assessResult = gson.fromJson(json, AssessResultAll.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return assessResult;
    }


    /**
     * desc:解析 Pin json 数据 null 表示解析失败
     *
     * @param json
     * @return Pin 模型
     */

    private static Serializable getPin(String json) {
        PinInfo pinInfo = null;
        try {
            Gson gson = new Gson();
            // Same Gson pattern as getAssess, mapping onto PinInfo; failure returns null.
            pinInfo = gson.fromJson(json, PinInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pinInfo;
    }

    private static Serializable getPin_verify(String json) {
        Pin_Verify_Info pinVerifyInfo = null;
        try {
            // Gson maps the verification reply onto Pin_Verify_Info; failure returns null.
            Gson gson = new Gson();
            pinVerifyInfo = gson.fromJson(json, Pin_Verify_Info.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pinVerifyInfo;

    }

    /**
     * desc:解析用户 json 数据 null 表示解析失败
     *
     * @param json
     * @return 用户模型
     */

    private static Serializable getUserInfo(String json) {
        UserInfo user = null;
        try {
            Gson gson = new Gson();
            // One UserInfo shape serves all the login, registration and account requests that
            // parse routes here.
            user = gson.fromJson(json, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    private static Serializable delorder(String xml) {
        ResultInfo resultInfo = null;
        try {
            // Trimming removes whitespace before the document. An XML declaration must be the very
            // first text, so leading whitespace would make the parser reject it.
            if (Util.notEmpty(xml)) {
                xml = xml.trim();
            }

            XmlPullParser pull = XmlPullParserFactory.newInstance()
                    .newPullParser();
            pull.setInput(new StringReader(xml));
            int event = pull.getEventType();
            // The depth term compares getDepth() with itself, so only the event type decides: the
            // loop ends at the first END_TAG it sees. For a body with a root, then success, then
            // message, then the root's end, nextText consumes each field's end tag, and the first
            // END_TAG seen is the root's.
            while ((event != XmlPullParser.END_TAG || pull.getDepth() > pull
                    .getDepth()) && event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // Created at START_DOCUMENT, the first event, so the field setters below
                        // always have an object.
                        resultInfo = new ResultInfo();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("success".equals(pull.getName())) {
                            resultInfo.setSuccess(pull.nextText());
                        } else if ("message".equals(pull.getName())) {
                            resultInfo.setMessage(pull.nextText());
                        }
                        break;
                }
                event = pull.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            resultInfo = null;
        }
        return resultInfo;
    }

    /**
     * Builds an OrderListInfo from order XML. The outer holder exists from the start, so success
     * and the orderlist attributes can be read before any orders.
     */
    private static Serializable getorder(String xml) {
        OrderListInfo orderListInfo = null;
        try {
            XmlPullParser pull = XmlPullParserFactory.newInstance()
                    .newPullParser();
            StringReader srReader = new StringReader(xml);
            pull.setInput(srReader);
            OrderInfo orderInfo = null;
            orderListInfo = new OrderListInfo();
            ArrayList<OrderInfo> list = null;
            int event = pull.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("resultlist".equals(pull.getName())) {
                            // The order list is only created at resultlist, so order elements must
                            // come after it. An order ending earlier would be added to a null
                            // list, and the whole result would become null.
                            list = new ArrayList<OrderInfo>();
                        } else if ("order".equals(pull.getName())) {
                            // Field tags outside an order find orderInfo null; the exception ends
                            // the parse with a null result.
                            orderInfo = new OrderInfo();
                        } else if ("success".equals(pull.getName())) {
                            orderListInfo.setSuccess(Util.pareInt(pull.nextText()));
                        } else if ("orderlist".equals(pull.getName())) {
                            // maxnum and count come from attributes of orderlist, not from child
                            // elements.
                            orderListInfo.setMaxnum(Util.pareInt(pull.getAttributeValue(
                                    null, "maxnum")));
                            orderListInfo.setCount(Util.pareInt(pull.getAttributeValue(
                                    null, "count")));
                        } else if ("id".equals(pull.getName())) {
                            orderInfo.setId(pull.nextText());
                        } else if ("deal".equals(pull.getName())) {
                            orderInfo.setDeal(pull.nextText());
                        } else if ("bldgcode".equals(pull.getName())) {
                            orderInfo.setBldgcode(pull.nextText());
                        } else if ("face".equals(pull.getName())) {
                            orderInfo.setFace(pull.nextText());
                        } else if ("indostru".equals(pull.getName())) {
                            orderInfo.setIndostru(pull.nextText());
                        } else if ("intdeco".equals(pull.getName())) {
                            orderInfo.setIntdeco(pull.nextText());
                        } else if ("offercls".equals(pull.getName())) {
                            orderInfo.setOffercls(pull.nextText());
                        } else if ("proptype".equals(pull.getName())) {
                            orderInfo.setProptype(pull.nextText());
                        } else if ("urbanid".equals(pull.getName())) {
                            orderInfo.setUrbanid(pull.nextText());
                        } else if ("district".equals(pull.getName())) {
                            orderInfo.setDistrict(pull.nextText());
                        } else if ("distname".equals(pull.getName())) {
                            orderInfo.setDistrictName(pull.nextText());
                        } else if ("ha".equals(pull.getName())) {
                            orderInfo.setHa(pull.nextText());
                        } else if ("haname".equals(pull.getName())) {
                            orderInfo.setHaname(pull.nextText());
                        } else if ("distance".equals(pull.getName())) {
                            orderInfo.setDistance(pull.nextText());
                        } else if ("street".equals(pull.getName())) {
                            orderInfo.setStreet(pull.nextText());
                        } else if ("streetname".equals(pull.getName())) {
                            orderInfo.setStreetname(pull.nextText());
                        } else if ("price1".equals(pull.getName())) {
                            orderInfo.setPrice1(pull.nextText());
                        } else if ("price2".equals(pull.getName())) {
                            orderInfo.setPrice2(pull.nextText());
                        } else if ("bldgarea1".equals(pull.getName())) {
                            orderInfo.setBldgarea1(pull.nextText());
                        } else if ("bldgarea2".equals(pull.getName())) {
                            orderInfo.setBldgarea2(pull.nextText());
                        } else if ("bldgcode".equals(pull.getName())) {
                            orderInfo.setBldgcode(pull.nextText());
                        } else if ("br".equals(pull.getName())) {
                            orderInfo.setBr(pull.nextText());
                        } else if ("orderlr".equals(pull.getName())) {
                            orderInfo.setOrderlr(pull.nextText());
                        } else if ("floor1".equals(pull.getName())) {
                            orderInfo.setFloor1(pull.nextText());
                        } else if ("floor2".equals(pull.getName())) {
                            orderInfo.setFloor2(pull.nextText());
                        } else if ("keywords".equals(pull.getName())) {
                            orderInfo.setKeywords(pull.nextText());
                        } else if ("expire_time".equals(pull.getName())) {
                            orderInfo.setExpire_time(pull.nextText());
                        } else if ("x".equals(pull.getName())) {
                            orderInfo.setX(pull.nextText());
                        } else if ("y".equals(pull.getName())) {
                            orderInfo.setY(pull.nextText());
                        } else if ("location".equals(pull.getName())) {
                            orderInfo.setLocation(pull.nextText());
                        } else if ("title".equals(pull.getName())) {
                            orderInfo.setTitle(pull.nextText());
                        } else if ("updatetime".equals(pull.getName())) {
                            orderInfo.setUpdatetime(pull.nextText());
                        } else if ("contact".equals(pull.getName())) {
                            orderInfo.setContact(pull.nextText());
                        } else if ("tel".equals(pull.getName())) {
                            orderInfo.setTel(pull.nextText());

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Each order is appended at its end tag and then cleared, so stray field
                        // tags between orders cannot write into the previous one.
                        if ("order".equals(pull.getName()) && orderInfo != null) {
                            list.add(orderInfo);
                            orderInfo = null;
                        } else if ("orderlist".equals(pull.getName())) {
                            // The collected orders are attached only when orderlist closes;
                            // without that end tag they never reach the result.
                            orderListInfo.setOrderlist(list);
                        }
                        break;

                    default:
                        break;
                }
                event = pull.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            orderListInfo = null;
        }
        return orderListInfo;
    }

    private static Serializable getTrade(String json) {
        TradeResultEntity trade = null;
        try {
            Gson gson = new Gson();
            // Gson mapping onto TradeResultEntity; failure prints the stack trace and returns
            // null.
            trade = gson.fromJson(json, TradeResultEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trade;

    }

    private static Serializable getDecisiontree(String json) {
        RectListAllInfo rectListAll = null;
        try {
            Gson gson = new Gson();
            // Gson mapping onto RectListAllInfo; failure returns null with no LC log.
            rectListAll = gson.fromJson(json, RectListAllInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rectListAll;
    }

    private static Serializable getSummary(String json) {
        SummaryInfo summaryInfo = null;
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject result;
            summaryInfo = new SummaryInfo();
            // getJSONObject gives null when count is absent, and getInt on null returns 0. A body
            // without count therefore yields a SummaryInfo of zeros rather than null.
            result = getJSONObject(jo, "count");
            summaryInfo.setHa(getInt(result, "ha"));
            summaryInfo.setNewHa(getInt(result, "newHa"));
            summaryInfo.setPa(getInt(result, "pa"));
            summaryInfo.setOa(getInt(result, "oa"));
            summaryInfo.setForsale(getInt(result, "forsale"));
            summaryInfo.setLease(getInt(result, "lease"));
            summaryInfo.setForsaleToday(getInt(result, "forsaleToday"));
            summaryInfo.setLeaseToday(getInt(result, "leaseToday"));

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            summaryInfo = null;
        }
        return summaryInfo;

    }


    private static Serializable getSurvey(String xml) {
        Serializable result = null;
        try {
            Gson gson = new Gson();
            // The body is mapped as JSON onto SurveyInfo by Gson; failure returns null.
            result = gson.fromJson(xml, SurveyInfo.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads price summaries from the first element of items only. A missing items array or
     * malformed text returns null. An empty array returns a PriceSummaryInfo with nothing set.
     */
    private static Serializable getPricesummary(String json) {
        PriceSummaryInfo priceInfo = null;
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject result;
            JSONObject dataObj;
            priceInfo = new PriceSummaryInfo();
            JSONArray statusdata = jo.getJSONArray("items");
            if (statusdata != null && statusdata.length() > 0) {
                result = statusdata.getJSONObject(0);
                // Each nested section is fetched with getJSONObject, which gives null for an
                // absent key. The readers return empty string or 0 for a null object, so a missing
                // section such as rentdata leaves its fields empty instead of failing.
                dataObj = getJSONObject(result, "rpn");
                priceInfo.setMardata(getString(dataObj, "mardata"));
                dataObj = getJSONObject(result, "saledata");
                JSONObject subDataObj;
                subDataObj = getJSONObject(dataObj, "price");
                priceInfo.setS_month_mardata(getString(subDataObj,
                        "mardata"));
                priceInfo
                        .setS_month_unit(getString(subDataObj, "unit"));
                // The link field is filled from the key like.
                priceInfo.setS_month_link(getString(subDataObj, "like"));
                subDataObj = getJSONObject(dataObj, "propcount");
                // saledata.propcount.mardata is read here as a number. The second saledata pass
                // reads the same value as a string into setPropcount_mardata, so it lands in two
                // fields of different types.
                priceInfo.setS_propcount_mardata(getDouble(
                        subDataObj, "mardata"));
                priceInfo.setS_propcount_unit(getString(subDataObj,
                        "unit"));
                dataObj = getJSONObject(result, "rentdata");
                // rentPriceObj is kept in its own variable because its values are written again at
                // the end of this block.
                JSONObject rentPriceObj = getJSONObject(dataObj, "price");
                priceInfo.setR_month_mardata(getString(rentPriceObj,
                        "mardata"));
                priceInfo
                        .setR_month_unit(getString(rentPriceObj, "unit"));
                priceInfo.setR_month_link(getString(rentPriceObj, "like"));
                subDataObj = getJSONObject(dataObj, "propcount");
                priceInfo.setR_propcount_mardata(getDouble(
                        subDataObj, "mardata"));
                priceInfo.setR_propcount_unit(getString(subDataObj,
                        "unit"));
                dataObj = getJSONObject(result, "newhadata");
                subDataObj = getJSONObject(dataObj, "price");
                priceInfo.setN_price_mardata(getString(subDataObj,
                        "mardata"));
                priceInfo.setN_price_unit(getString(subDataObj, "unit"));
                dataObj = getJSONObject(result, "payback");
                priceInfo.setPayback(getString(dataObj, "mardata"));

                // saledata is fetched a second time to fill the monthTotal, propcount, propvalue
                // and price groups.
                dataObj = getJSONObject(result, "saledata");
                JSONObject priceObj;
                priceObj = getJSONObject(dataObj, "monthTotal");
                priceInfo.setMonthtotal_mardata(getString(priceObj,
                        "mardata"));
                priceInfo.setMonthtotal_unit(getString(priceObj,
                        "unit"));
                priceObj = getJSONObject(dataObj, "propcount");
                priceInfo.setPropcount_mardata(getString(priceObj,
                        "mardata"));
                priceInfo
                        .setPropcount_unit(getString(priceObj, "unit"));

                priceObj = getJSONObject(dataObj, "propvalue");
                priceInfo.setPropvalue_mardata(getString(priceObj,
                        "mardata"));
                priceInfo.setPropvalue_unit(getString(priceObj, "unit"));

                priceObj = getJSONObject(dataObj, "price");

                priceInfo.setPrice_mardata(getString(priceObj, "mardata"));
                priceInfo.setPrice_unit(getString(priceObj, "unit"));
                priceInfo.setPrice_like(getString(priceObj, "like"));
                priceInfo.setR_month_mardata(getString(rentPriceObj,
                        "mardata"));
                priceInfo.setR_month_unit(getString(rentPriceObj, "unit"));
                priceInfo.setR_month_link(getString(rentPriceObj, "like"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            priceInfo = null;
        }
        return priceInfo;

    }

	/*
	 * Parsers that turn JSON and XML responses into entity objects.
	 */


	private static Serializable getHouse(String str) {
		// Reads a paged house list: page, pageSize and totalSize come from the top level, and one
		// HouseInfo is made per items element. Missing paging keys become 0, while a missing items
		// array returns null.
		HouseListInfo houseListInfo = null;
		try {
			JSONObject jo = new JSONObject(str);
			houseListInfo = new HouseListInfo();
			houseListInfo.setPage(getInt(jo, "page"));
			houseListInfo.setPageSize(getInt(jo, "pageSize"));
			houseListInfo.setTotalSize(getInt(jo, "totalSize"));
			JSONArray ja = jo.getJSONArray("items");
			ArrayList<HouseInfo> houseInfos = new ArrayList<HouseInfo>();
			// The house list is attached only when items is non-empty. An empty array leaves it
			// unset on the returned object rather than setting an empty list.
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					// Each item has its own try, so a failing item is logged and dropped while the
					// others stay.
					try {
						HouseInfo houseInfo = new HouseInfo();
						JSONObject jobj = ja.getJSONObject(i);
						houseInfo.setSaleOrLease(getString(jobj, "saleOrLease"));
						houseInfo.setDealCode(getString(jobj, "dealCode"));
						houseInfo.setHaCode(getString(jobj, "haCode"));
						houseInfo.setHaName(getString(jobj, "haName"));
						houseInfo.setOriginId(getString(jobj, "originId"));
						houseInfo.setGps(getString(jobj, "gps"));
						houseInfo.setAddress(getString(jobj, "address"));
						houseInfo.setPropTyp(getString(jobj, "propType"));
						houseInfo.setFlushTime(getString(jobj, "flushTime"));
						houseInfo.setOffer(getString(jobj, "offer"));
						houseInfo.setCityCode(getString(jobj, "cityCode"));
						houseInfo.setCityName(getString(jobj, "cityName"));
						houseInfo.setDistCode(getString(jobj, "distCode"));
						houseInfo.setDistName(getString(jobj, "distName"));
						houseInfo.setCity(getString(jobj, "city"));
						houseInfo.setDist(getString(jobj, "dist"));
						houseInfo.setHa(getString(jobj, "ha"));
						houseInfo.setStreet(getString(jobj, "street"));
						houseInfo.setStno(getString(jobj, "stno"));
						houseInfo.setBldgno(getString(jobj, "bldgno"));
						houseInfo.setUnit(getString(jobj, "unit"));
						houseInfo.setRoomno(getString(jobj, "roomno"));
						houseInfo.setBldgType(getString(jobj, "bldgType"));
						houseInfo.setBldgArea(getDouble(jobj, "bldgArea"));
						houseInfo.setBr(getInt(jobj, "br"));
						houseInfo.setLr(getInt(jobj, "lr"));
						houseInfo.setBa(getInt(jobj, "ba"));
						houseInfo.setCr(getInt(jobj, "cr"));
						houseInfo.setIndostru(getString(jobj, "indostru"));
						houseInfo.setFloor(getInt(jobj, "floor"));
						// floor is read both as an int and as raw text. A value such as 5/18 gives
						// 0 for the int, because getInt swallows the mismatch, and keeps the text
						// as is.
						houseInfo.setFloorAndHeight(getString(jobj, "floor"));
						houseInfo.setBheight(getInt(jobj, "bheight"));
						// price is stored twice: getInt cuts the fraction toward zero, so 123.9
						// becomes 123, while setDoublePrice keeps 123.9.
						houseInfo.setPrice(getInt(jobj, "price"));
						houseInfo.setDoublePrice(getDouble(jobj, "price"));
						houseInfo.setPriceUnit(getString(jobj, "priceUnit"));
						houseInfo.setFac(getString(jobj, "face"));
						houseInfo.setIntdeco(getString(jobj, "intdeco"));
						houseInfo.setBuildYear(getString(jobj, "buildYear"));
						houseInfo.setPropRigh(getString(jobj, "propRight"));
						houseInfo.setContact(getString(jobj, "contact"));
						houseInfo.setTel(getString(jobj, "tel"));
						houseInfo.setHeadline(getString(jobj, "headline"));
						houseInfo.setNote(getString(jobj, "note"));
						houseInfo.setGoods(getString(jobj, "goods"));
						houseInfo.setPay(getString(jobj, "pay"));
						houseInfo.setMeetingTime(getString(jobj, "meetingTime"));
						houseInfo.setChummag(getString(jobj, "chummage"));
						houseInfo.setFwpt(getString(jobj, "fwpt"));
						houseInfo.setFwpt(getString(jobj, "fwpt"));
						houseInfo.setPublishTime(getString(jobj, "publishTime"));
						houseInfo.setTotalPrice(getDouble(jobj, "totalPrice"));
						houseInfo.setTotalPriceUnit(getString(jobj, "totalPriceUnit"));
						houseInfo.setUnitPrice(getDouble(jobj, "unitPrice"));
						houseInfo.setUnitPriceUnit(getString(jobj, "unitPriceUnit"));
						houseInfos.add(houseInfo);
					} catch (Exception e) {
						e.printStackTrace();
						LC.e(e);
					}
				}
				houseListInfo.setHouseInfos(houseInfos);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			houseListInfo = null;
		}
		return houseListInfo;
	}

	/**
	 * Parses in two phases. First the XML gives suitcode and uuid from id attributes, plus the
	 * query, ptype and push_para texts. Then query and push_para are parsed again as JSON for
	 * flag, type, pricerange and totalrange. The XML catch does not clear result, so a failure
	 * partway keeps the fields read so far. If the parser cannot even be created, result stays
	 * null and null is returned.
	 */
	private static Serializable getEvaldemand(String str) {
		String query = null;
		String push_para = null;
		EvaldemandResult result = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(str);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					result = new EvaldemandResult();
					break;
				case XmlPullParser.START_TAG:
					if ("suit".equals(xmlpull.getName())) {
						// Scans every attribute for the one named id; the break stops at the first
						// match, so later id attributes are ignored.
						for (int i = 0; i < xmlpull.getAttributeCount(); i++) {
							if (xmlpull.getAttributeName(i).equals("id")) {
								result.setSuitcode(xmlpull.getAttributeValue(i));
								break;
							}

						}
					} else if ("data".equals(xmlpull.getName())) {
						for (int i = 0; i < xmlpull.getAttributeCount(); i++) {
							if (xmlpull.getAttributeName(i).equals("id")) {
								result.setUuid(xmlpull.getAttributeValue(i));
								break;
							}

						}
					} else if ("query".equals(xmlpull.getName())) {
						// query and push_para are also kept in locals, because the JSON phase
						// after the XML loop needs their text.
						query = xmlpull.nextText();
						result.setQuery(query);
					} else if ("ptype".equals(xmlpull.getName())) {
						String ptype = xmlpull.nextText();
						result.setPtype(ptype);
					} else if ("push_para".equals(xmlpull.getName())) {
						push_para = xmlpull.nextText();
						result.setPush_para(push_para);
					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs outside the XML try, so a bad JSON query only loses the flag and keeps the XML
		// fields.
		if(!TextUtils.isEmpty(query)){
			try {
				JSONObject json = new JSONObject(query);
				if(json.has("flag")){
					// flag is written only when the key exists, so otherwise the EvaldemandResult
					// keeps its own default.
					int flag = json.getInt("flag");
					result.setFlag(flag);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}		
		if(!TextUtils.isEmpty(push_para)){
			try {
				JSONObject json = new JSONObject(push_para);
				// type defaults to 0 and both ranges to null when push_para lacks them. Unlike
				// flag, all three are written once push_para parses, so they overwrite any earlier
				// values.
				int type = 0;
				String pricerange = null;
				String totalrange = null;
				if(json.has("type")){
					type = json.getInt("type");
				}
				if(json.has("pricerange")){
					pricerange = json.getString("pricerange");
				}
				if(json.has("totalrange")){
					totalrange = json.getString("totalrange");
				}
				result.setType(type);
				result.setPriceRange(pricerange);
				result.setTotalRange(totalrange);
			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}
		return result;
	}


	/**
	 * Maps success to status and message to dataInfo. getArticle_video_comment reads the same two
	 * tags into success and message instead. Any failure returns null.
	 */
	private static Serializable getResult(String str) {
		ResultInfo resultInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(str);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					resultInfo = new ResultInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("success".equals(xmlpull.getName())) {
						resultInfo.setStatus(xmlpull.nextText());
					} else if ("message".equals(xmlpull.getName())) {
						resultInfo.setDataInfo(xmlpull.nextText());
					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			resultInfo = null;
		}
		return resultInfo;
	}

	/**
	 * Reads permission items from XML and sets one flag on UserInfo for each item whose amcode
	 * equals one of four fixed codes; other codes are ignored. The UserInfo is only returned when
	 * the closing result tag is reached.
	 */
	private static Serializable getPermissions(String str) {
        
		UserInfo userInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			StringReader srReader = new StringReader(str);
			xpp.setInput(srReader);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null on events that are not tags. tag is only used inside the
				// START_TAG branch and in a literal-first equals for END_TAG, so null never causes
				// a failure there.
				String tag = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					userInfo = new UserInfo();
					break;
				case XmlPullParser.START_TAG:
					// The item tag name is matched ignoring case, but each amcode value must match
					// exactly.
					if (tag.equalsIgnoreCase("item")) {
						if (xpp.getAttributeValue(null, "amcode").equals("mou0000340450")) {
							userInfo.setHqzx(true);
						} else if (xpp.getAttributeValue(null, "amcode").equals("mou0000018557")) {
							userInfo.setCsgj(true);
						} else if (xpp.getAttributeValue(null, "amcode").equals("mou0000504979")) {
							userInfo.setZjpg(true);
						} else if (xpp.getAttributeValue(null, "amcode").equals("mou0000840137")) {
							userInfo.setLszd(true);
						}

					}
					break;
				case XmlPullParser.END_TAG:
					if ("result".equals(tag))
						return userInfo;
					break;
				}
				eventType = xpp.next();
			}
			// no closing "result" tag was found
			userInfo = null;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			userInfo = null;
		}
		return userInfo;
	}

	/**
	 * Reads a single notice. Each known tag overwrites its field, so if several notices are
	 * present, the last value of each field wins.
	 */
	private static Serializable getNotice(String str) {
		NoticeInfo resultInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(str);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					resultInfo = new NoticeInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("id".equals(xmlpull.getName())) {
						resultInfo.setId(xmlpull.nextText());
					} else if ("title".equals(xmlpull.getName())) {
						resultInfo.setTitle(xmlpull.nextText());
					} else if ("noticelink".equals(xmlpull.getName())) {
						resultInfo.setNoticelink(xmlpull.nextText());
					} else if ("content".equals(xmlpull.getName())) {
						resultInfo.setContent(xmlpull.nextText());
					} else if ("issuetime".equals(xmlpull.getName())) {
						resultInfo.setIssuetime(xmlpull.nextText());
					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			resultInfo = null;
		}
		return resultInfo;
	}

	/**
	 * Reads status, dataInfo, suitcode and zxcode from a flat XML reply; parse uses it for
	 * addadvisorylog and delpushuser. Any failure returns null.
	 */
	private static Serializable getLog(String str) {
		ResultInfo resultInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(str);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					resultInfo = new ResultInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("status".equals(xmlpull.getName())) {
						resultInfo.setStatus(xmlpull.nextText());
					} else if ("dataInfo".equals(xmlpull.getName())) {
						resultInfo.setDataInfo(xmlpull.nextText());
					} else if ("suitcode".equals(xmlpull.getName())) {
						resultInfo.setSuitcode(xmlpull.nextText());
					} else if ("zxcode".equals(xmlpull.getName())) {
						resultInfo.setZxcode(xmlpull.nextText());
					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			resultInfo = null;
		}
		return resultInfo;
	}

	/**
	 * Converts a place search JSON into HaInfo points. Each result needs a location object with
	 * lat and lng. Results with either coordinate exactly 0 are skipped, as are results that
	 * throw. The others are converted to WGS84 through the two CoordinateConverter2 steps.
	 */
	private static Serializable getPoiSearch(String respString) {
		ArrayList<HaInfo> list = null;
		try {
			JSONObject json = new JSONObject(respString);
			JSONArray results = json.getJSONArray("results");
			list = new ArrayList<HaInfo>();
			// An empty results array gives null rather than an empty list.
			if (results.length() == 0) {
				list = null;
			} else {
				// A first result carrying a non-empty num is treated as a response with no places,
				// and null is returned; only the first element is checked.
				if (results.getJSONObject(0).has("num")
						&& !Util.isEmpty(results.getJSONObject(0).getString("num"))) {
					list = null;
				} else {
					int len = results.length();

					for (int i = 0; i < len; i++) {
						try {
							HaInfo entity = new HaInfo();
							JSONObject jresult = results.getJSONObject(i);
							JSONObject jlation = jresult.getJSONObject("location");
							double lat = jlation.getDouble("lat");
							double lng = jlation.getDouble("lng");
							// A zero latitude or longitude is taken as no position, so the point
							// is dropped before conversion.
							if (lat != 0 && lng != 0) {
								// 百度经纬度转火星经纬度
								CoordinateConverter2.Point2 point = CoordinateConverter2.bd09ToGcj02(lat, lng);
								// 火星经纬度转WGS84经纬度
								CoordinateConverter2.Point2 wPoint = CoordinateConverter2.gcj02ToWgs84(point.getLat(), point.getLng());
								entity.setLatitude(wPoint.getLat());
								entity.setLongitude(wPoint.getLng());
								// name starts empty so the address still builds when name is
								// absent. Address X with name Y gives "X Y"; with no name it gives
								// "X " with a trailing space.
								String name = "";
								if (jresult.has("name")) {
									name = jresult.getString("name");
									entity.setHaName(name);
								}
								if (jresult.has("address")) {
									String address = jresult.getString("address");
									entity.setAddress(address + " " + name);
								}
								list.add(entity);
							}
						} catch (Exception e) {
							e.printStackTrace();
							LC.e(e);
						}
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
	 * Reads lat, lng and precise from a geocoding XML reply and returns one converted point or
	 * null.
	 */
	private static Serializable getGeoSearchList(String respString) {
		HaInfo haInfo = null;
		// precise starts as an empty string, so the check after the loop works when the tag is
		// missing and gives null.
		String precise = "";
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(respString);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					haInfo = new HaInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("lat".equals(xmlpull.getName())) {
						// Util.pareFloat turns the text into a float before it is stored as the
						// latitude.
						haInfo.setLatitude(Util.pareFloat(xmlpull.nextText()));
					} else if ("lng".equals(xmlpull.getName())) {
						haInfo.setLongitude(Util.pareFloat(xmlpull.nextText()));
					} else if ("precise".equals(xmlpull.getName())) {
						precise = xmlpull.nextText();
					} else if ("level".equals(xmlpull.getName())) {

					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
			// The point is kept only when precise is exactly "1" and both coordinates exceed 0.01
			// in absolute value. For example, precise "1" with lat 31.2 and lng 121.4 is converted
			// and returned, while precise "0", or lat 0.005, returns null.
			if (precise.equals("1") && Math.abs(haInfo.getLatitude()) > 0.01 && Math.abs(haInfo.getLongitude()) > 0.01) {
				// 百度经纬度转火星经纬度
				CoordinateConverter2.Point2 point = CoordinateConverter2.bd09ToGcj02(haInfo.getLatitude(), haInfo.getLongitude());
				// 火星经纬度转WGS84经纬度
				CoordinateConverter2.Point2 wPoint = CoordinateConverter2.gcj02ToWgs84(point.getLat(), point.getLng());
				haInfo.setLatitude(wPoint.getLat());
				haInfo.setLongitude(wPoint.getLng());
			} else {
				haInfo = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			haInfo = null;
		}
		return haInfo;
	}

	/**
	 * Reads status, dataInfo and message into one ResultInfo. Failure prints the stack trace, with
	 * no LC log, and returns null.
	 */
	private static Serializable getAddFeedback(String str) {
		ResultInfo resultInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(str);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					resultInfo = new ResultInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("status".equals(xmlpull.getName())) {
						resultInfo.setStatus(xmlpull.nextText());
					} else if ("dataInfo".equals(xmlpull.getName())) {
						resultInfo.setDataInfo(xmlpull.nextText());
					} else if ("message".equals(xmlpull.getName())) {
						resultInfo.setMessage(xmlpull.nextText());
					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultInfo = null;
		}
		return resultInfo;
	}
	
	/**
	 * Collects one image URL per items group. Inside a group, each item's text is stored in a map
	 * under its name attribute. When the group ends, the largest size present is taken, in the
	 * order big, large, small.
	 */
	public static Serializable getHaImages(String data) {
		Vector<String> imageList = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(data);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			HashMap<String, String> aimage = null;
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					imageList = new Vector<String>();
					break;
				case XmlPullParser.START_TAG:
					if ("items".equals(xmlpull.getName())) {
						// A fresh map per group means sizes from different groups never mix. An
						// item outside any group finds the map null, and the whole result becomes
						// null.
						aimage = new HashMap<String, String>();
					} else if ("item".equals(xmlpull.getName())) {
						// A repeated name inside one group overwrites the earlier URL in the map.
						aimage.put(xmlpull.getAttributeValue(null, "name"), xmlpull.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("items".equals(xmlpull.getName())) {
						// prefer the biggest available image size
						if(aimage.containsKey("big")) {
							imageList.add(aimage.get("big"));		
						} else if(aimage.containsKey("large")) {
							imageList.add(aimage.get("large"));	
						} else if(aimage.containsKey("small")) {
							imageList.add(aimage.get("small"));
						}

						aimage = null;
					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			imageList = null;
		}
		return imageList;
	}

	/* 我的估价 */
	private static Serializable getEvaluatinglog(String data) {
		// Builds a HistoryListInfo of EstateInfo entries. resultlist gives count, success and
		// error are copied as text, and each item becomes one entry added at its end tag. Any
		// failure, including term text that is not a JSON object, returns null for the whole list.
		Object obj = null;
		try {
			// 创建XmlPullParser
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			//因为数据是由xml方式保存的,所以需要把数据内容变换成reader
			//这类似于读取文件一样
			StringReader reader = new StringReader(data);
			
			pullParser.setInput(reader);
			int event = pullParser.getEventType();
			EstateInfo history = null;
			AssessParam term = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					obj = new HistoryListInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("resultlist".equals(pullParser.getName())) {
						((HistoryListInfo)obj)
								.setCount(Util.pareInt(pullParser
										.getAttributeValue(null, "count")));
					} else if ("success".equals(pullParser.getName())) {
						((HistoryListInfo)obj).setSuccess(pullParser.nextText());
					} else if ("error".equals(pullParser.getName())) {
						((HistoryListInfo)obj).setError(pullParser.nextText());
					} else if ("item".equals(pullParser.getName())) {
						history = new EstateInfo();
					} else if ("term".equals(pullParser.getName())) {
						// Inside an item, term holds a JSON object whose fields fill an
						// AssessParam attached to the entry. The cast after nextValue throws if
						// the text is a JSON array or a plain value.
						term = new AssessParam();
						String json = pullParser.nextText();
						// Decoding runs only when the text contains %, because URLDecoder would
						// also turn any + into a space; JSON that is not encoded passes through
						// unchanged.
						if (json.indexOf("%") != -1)
							json = URLDecoder.decode(json, "UTF-8");
						// An empty term leaves the entry without an AssessParam, and the new
						// object is simply dropped.
						if (!Util.isEmpty(json)) {
							JSONTokener  jsonParser = new JSONTokener(json);
							JSONObject jObject = (JSONObject) jsonParser.nextValue();
							term.setCity(Util.getJsonString(jObject, "city"));
							term.setBuildno(Util.getJsonString(jObject, "buildno"));
							term.setFacecode(Util.getJsonInt(jObject, "facecode"));
							term.setDist_code(Util.getJsonString(jObject, "dist_code"));
							term.setBldgarea(Util.getJsonFloat(jObject, "bldgarea"));
							term.setFloor(Util.getJsonInt(jObject, "floor"));
							term.setHacode(Util.getJsonString(jObject, "hacode"));
							term.setInt_deco(Util.getJsonString(jObject, "int_deco"));
							term.setHaname(Util.getJsonString(jObject, "haname"));
							term.setHeight(Util.getJsonInt(jObject, "height"));
							term.setLocation(Util.getJsonString(jObject, "location"));
							term.setProptype(Util.getJsonInt(jObject, "proptype"));
							term.setRoomno(Util.getJsonString(jObject, "roomno"));
							term.setUnit(Util.getJsonString(jObject, "unit"));
							// bldgtype, proprt and strucode are read as strings and converted with
							// Util.pareInt. The other numeric fields use Util.getJsonInt directly.
							term.setBldgtype(Util.pareInt(Util.getJsonString(jObject, "bldgtype")));
							term.setProprt(Util.pareInt(Util.getJsonString(jObject, "proprt")));
							term.setStrucode(Util.pareInt(Util.getJsonString(jObject, "strucode")));
							term.setBr(Util.getJsonInt(jObject, "br"));
							term.setLr(Util.getJsonInt(jObject, "lr"));
							term.setBa(Util.getJsonInt(jObject, "ba"));
							term.setBuildyear(Util.getJsonInt(jObject, "buildyear"));
							// The JSON key uses a hyphen, test-update, while the setter name uses
							// an underscore.
							term.setTest_update(Util.getJsonInt(jObject, "test-update"));
							term.setGps(Util.getJsonString(jObject, "gps"));
							history.setTerm(term);
						}
					} else if ("suitcode".equals(pullParser.getName())) {
						history.setSuitcode(pullParser.nextText());
					} else if ("assessprice".equals(pullParser.getName())) {
						history.setAssessprice(pullParser.nextText());
					} else if ("assesstotal".equals(pullParser.getName())) {
						history.setAssesstotal(pullParser.nextText());
					} else if ("assessdate".equals(pullParser.getName())) {
						history.setAssessdate(pullParser.nextText());
					} else if ("reportid".equals(pullParser.getName())) {
						history.setReportid(pullParser.nextText());
					} else if ("evaluate_result".equals(pullParser.getName())) {
						history.setEvaluate_result(pullParser.nextText());
					} else if ("addtime".equals(pullParser.getName())) {
						history.setAddtime(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(pullParser.getName()) && history != null) {
						(((HistoryListInfo)obj).getHistorylist()).add(history);
						history = null;
					}
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			obj = null;
		}
		return (Serializable) obj;
	}
	
	/* 查看回复 */
	private static Serializable getUpFeedback(String data) {
		// Reads only status and dataInfo; the END_TAG case does nothing. Failure returns null
		// without an LC log.
		Object obj = null;
		try {
			// 创建XmlPullParser
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			//因为数据是由xml方式保存的,所以需要把数据内容变换成reader
			//这类似于读取文件一样
			StringReader reader = new StringReader(data);
			
			pullParser.setInput(reader);
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					obj = new ResultInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("status".equals(pullParser.getName())) {
						((ResultInfo) obj).setStatus(pullParser.nextText());
					} else if ("dataInfo".equals(pullParser.getName())) {
						((ResultInfo) obj).setDataInfo(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}
		return (Serializable) obj;
	}
	
	/* 估价回复 */
	private static EstateListInfo getFeedback(String data) {
		// Reads an estate feedback list. status and the resultlist num and unread attributes fill
		// the list header, and each item becomes one EstateInfo added at its end tag.
		EstateListInfo obj = null;
		try {
			// 创建XmlPullParser
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			//因为数据是由xml方式保存的,所以需要把数据内容变换成reader
			//这类似于读取文件一样
			StringReader reader = new StringReader(data);
			
			pullParser.setInput(reader);
			int event = pullParser.getEventType();
			EstateInfo estateinfo=null;
			AssessParam term=null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					obj = new EstateListInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("status".equals(pullParser.getName())) {
						obj.setStatus(pullParser.nextText());
					} else if ("resultlist".equals(pullParser.getName())) {
						// num and unread are kept as raw attribute strings, not converted to
						// numbers; a missing attribute gives null.
						obj.setNum(pullParser.getAttributeValue(null, "num"));
						obj.setUnread(pullParser.getAttributeValue(null, "unread"));
					} else if ("item".equals(pullParser.getName())) {
						estateinfo=new EstateInfo();
					} else if ("objectid".equals(pullParser.getName())) {
						estateinfo.setObjectid(pullParser.nextText());
					} else if ("suitcode".equals(pullParser.getName())) {
						estateinfo.setSuitcode(pullParser.nextText());
					} else if ("reportid".equals(pullParser.getName())) {
						estateinfo.setReportid(pullParser.nextText());
					} else if ("suitname".equals(pullParser.getName())) {
						estateinfo.setSuitname(pullParser.nextText());
					} else if ("reportquery".equals(pullParser.getName())) {
						// reportquery is decoded into an AssessParam exactly as getEvaluatinglog
						// decodes term: URL-decoded only when it contains %, then read as a JSON
						// object.
						term = new AssessParam();
						String json = pullParser.nextText();
						if (json.indexOf("%") != -1)
							json = URLDecoder.decode(json, "UTF-8");
						if (!Util.isEmpty(json)) {
							JSONTokener  jsonParser = new JSONTokener(json);
							JSONObject jObject = (JSONObject) jsonParser.nextValue();
							term.setCity(Util.getJsonString(jObject, "city"));
							term.setBuildno(Util.getJsonString(jObject, "buildno"));
							term.setFacecode(Util.getJsonInt(jObject, "facecode"));
							term.setDist_code(Util.getJsonString(jObject, "dist_code"));
							term.setBldgarea(Util.getJsonFloat(jObject, "bldgarea"));
							term.setFloor(Util.getJsonInt(jObject, "floor"));
							term.setHacode(Util.getJsonString(jObject, "hacode"));
							term.setInt_deco(Util.getJsonString(jObject, "int_deco"));
							term.setHaname(Util.getJsonString(jObject, "haname"));
							term.setHeight(Util.getJsonInt(jObject, "height"));
							term.setLocation(Util.getJsonString(jObject, "location"));
							term.setProptype(Util.getJsonInt(jObject, "proptype"));
							term.setRoomno(Util.getJsonString(jObject, "roomno"));
							term.setUnit(Util.getJsonString(jObject, "unit"));
							term.setBldgtype(Util.pareInt(Util.getJsonString(jObject, "bldgtype")));
							term.setProprt(Util.pareInt(Util.getJsonString(jObject, "proprt")));
							term.setStrucode(Util.pareInt(Util.getJsonString(jObject, "strucode")));
							term.setBr(Util.getJsonInt(jObject, "br"));
							term.setLr(Util.getJsonInt(jObject, "lr"));
							term.setBa(Util.getJsonInt(jObject, "ba"));
							term.setBuildyear(Util.getJsonInt(jObject, "buildyear"));
							term.setTest_update(Util.getJsonInt(jObject, "test-update"));
							term.setGps(Util.getJsonString(jObject, "gps"));
							estateinfo.setTerm(term);
						}
					} else if ("evalprice".equals(pullParser.getName())) {
						estateinfo.setEvalprice(pullParser.nextText());
					} else if ("yyflag".equals(pullParser.getName())) {
						estateinfo.setYyflag(pullParser.nextText());
					} else if ("appraisalflag".equals(pullParser.getName())) {
						estateinfo.setAppraisalflag(pullParser.nextText());
					} else if ("exprice".equals(pullParser.getName())) {
						estateinfo.setExprice(pullParser.nextText());
					} else if ("note".equals(pullParser.getName())) {
						estateinfo.setNote(pullParser.nextText());
					} else if ("addtime".equals(pullParser.getName())) {
						estateinfo.setAddtime(pullParser.nextText());
					} else if ("confirmflag".equals(pullParser.getName())) {
						estateinfo.setConfirmflag(pullParser.nextText());
					} else if ("confirmnote".equals(pullParser.getName())) {
						estateinfo.setConfirmnote(pullParser.nextText());
					} else if ("readflag".equals(pullParser.getName())) {
						estateinfo.setReadflag(pullParser.nextText());
					} else if ("delflag".equals(pullParser.getName())) {
						estateinfo.setDelflag(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(pullParser.getName()) && estateinfo != null) {
						(obj.getEstateinfolist()).add(estateinfo);
						estateinfo = null;
					}
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			obj = null;
		}
		return obj;
	}
	
	/**
	 * 获取精度纬度详细数据   解释xml返回的数据
	 */
	private static Serializable getAddressmore(String data) {
		// Reads address lookup results into a HaListInfo. Three element kinds, ha, location and
		// district, each start a candidate HaInfo. The end-tag rules decide which candidates are
		// kept, and the kept list is attached when data closes.
		Object obj = null;
		try {
			// 创建XmlPullParser
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			StringReader reader = new StringReader(data);
			//设置解释器从什么地方读取 
			pullParser.setInput(reader);
			int event = pullParser.getEventType();// 获取事件
			HaInfo info = null;
			ArrayList<HaInfo> halist = null;
			//使用循环的方式可以一次完成读取
			while (event != XmlPullParser.END_DOCUMENT) {// 文档结束的时候
				switch (event) {// 不同的情况进行不同的处理
				case XmlPullParser.START_TAG:// 开始标签
					// result creates both the holder and the working list. Tags such as status
					// seen before it find obj null, and the parse ends with null.
					if ("result".equals(pullParser.getName())) {
						obj = new HaListInfo();
						halist = new ArrayList<HaInfo>();
					} else if ("status".equals(pullParser.getName())) {
						((HaListInfo)obj).setStatus(pullParser.nextText());
					} else if ("dataInfo".equals(pullParser.getName())) {
						((HaListInfo)obj).setDataInfo(pullParser.nextText());
					} else if ("info".equals(pullParser.getName())) {
						((HaListInfo)obj).setInfo(pullParser.nextText());
					} else if ("ha".equals(pullParser.getName())|| "location".equals(pullParser.getName()) 
							|| "district".equals(pullParser.getName())) {
						info = new HaInfo();
					} else if ("city".equals(pullParser.getName())) {
						info.setCityName(pullParser.nextText());
					} else if ("citycode".equals(pullParser.getName())) {
						info.setCityCode(pullParser.nextText());
					} else if ("region".equals(pullParser.getName())) {
						// region and distname both write the district name; whichever comes later
						// in a candidate wins.
						info.setDistName(pullParser.nextText());
					} else if ("distname".equals(pullParser.getName()) ) {
						info.setDistName(pullParser.nextText());
					} else if ("distcode".equals(pullParser.getName()) ) {
						info.setDistCode(pullParser.nextText());
					} else if ("haname".equals(pullParser.getName())) {
						info.setHaName(pullParser.nextText());
					} else if ("hacode".equals(pullParser.getName())) {
						info.setHaCode(pullParser.nextText());
					} else if ("lon".equals(pullParser.getName())) {
						info.setLongitude(Util.pareFloat(pullParser.nextText()));
					} else if ("lat".equals(pullParser.getName())) {
						info.setLatitude(Util.pareFloat(pullParser.nextText()));
					} 
					break;
				case XmlPullParser.END_TAG:// 结束标签
					// An ha candidate is always kept. A location is kept only if nothing was kept
					// before it and its latitude is positive. A district is kept only if nothing
					// was kept and it has a district name. So two ha elements followed by a
					// location give two entries, while a lone location at latitude 31.2 gives one.
					if("ha".equals(pullParser.getName()) &&  info!=null){//如果是小区则增加到列表中去
						halist.add(info);
						// A candidate that is not kept stays in info and is replaced when the next
						// candidate starts.
						info=null;
					}else if("location".equals(pullParser.getName()) && info!=null && halist.size()==0 && info.getLatitude()>0){//如果是地理位置
						halist.add(info);
						info=null;
					}else if("district".equals(pullParser.getName()) && info!=null && halist.size()==0 && !Util.isEmpty(info.getDistName())){//如果是行政区
						halist.add(info);
						info=null;
					}else if("data".equals(pullParser.getName()) && halist!=null){//最后增加
						((HaListInfo)obj).setItems(halist);
					}
					break;
				default:
					break;
				}
				event = pullParser.next();// 读取下一个数据，没有不会回到产头

			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			obj = null;
		}
		return (Serializable) obj;
	}
	
	/**
	 * 获取城市和行政区列表   解释xml返回的数据
	 */
	private static Serializable getCityList(String data) {
		// Builds a province, city and district tree from XML. Each province gets a fresh city
		// list, and each city gets the district list built while it was open. Any failure returns
		// null.
		Object obj = null;
		try {
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			StringReader reader = new StringReader(data);
			pullParser.setInput(reader);
			int event = pullParser.getEventType();// 获取事件
			ArrayList<ProvinceInfo> plist=null;//省份列表
			ArrayList<CityInfo> clist = null;//城市列表
			ArrayList<DistrictInfo> dlist = null;//行政区列表
			ProvinceInfo pinfo=null;
			CityInfo cinfo=null;
			DistrictInfo dinfo=null;
			// old_cityid and cur_cityid decide whether a district starts a new list or joins the
			// current one.
			String old_cityid="";//记录上一个城市ID
			String cur_cityid="";//记录当前城市ID
			while (event != XmlPullParser.END_DOCUMENT) {// 文档结束的时候
				switch (event) {// 不同的情况进行不同的处理
				case XmlPullParser.START_DOCUMENT:
					plist = new ArrayList<ProvinceInfo>();
					break;
				case XmlPullParser.START_TAG:// 开始标签
					if ("province".equals(pullParser.getName())) {
						pinfo = new ProvinceInfo();
						clist = new ArrayList<CityInfo>();//每个省新建一个列表
						pinfo.setName(pullParser.getAttributeValue(null, "name"));
					} else if ("city".equals(pullParser.getName())) {
						cinfo = new CityInfo();
						cur_cityid=pullParser.getAttributeValue(null, "id");
						cinfo.setJm(cur_cityid);
						cinfo.setName(pullParser.getAttributeValue(null, "name"));
						// Trace for city A with districts d1 and d2, then city B with none. At A's
						// start, cur is A and old is empty, so dlist is cleared. d1 sees old
						// different from cur, sets old to A and starts a list; d2 joins it. A's
						// end sets [d1, d2]. At B, old A differs from B, so dlist is cleared, and
						// B ends with null.
						if (!old_cityid.equals(cur_cityid)) {
							dlist = null;
						}
						clist.add(cinfo);
					} else if ("district".equals(pullParser.getName())) {
						// Only the first district of a city creates the list; later ones in the
						// same city find old equal to cur and append.
						if (!old_cityid.equals(cur_cityid)) { //如果出现新的一个城市
							old_cityid=cur_cityid;
							dlist = new ArrayList<DistrictInfo>();//所以每个城市新建一个
						}
						dinfo = new DistrictInfo();
						dinfo.setId(pullParser.getAttributeValue(null, "id"));
						// The district's id comes from its attribute and its name from its text;
						// getAttributeValue must run before nextText moves the parser to the end
						// tag.
						dinfo.setName(pullParser.nextText());
						dlist.add(dinfo);
					}
					break;
				case XmlPullParser.END_TAG:// 结束标签
					// A province is added only if some city was seen earlier in the document,
					// because cinfo is never reset between provinces.
					if("province".equals(pullParser.getName()) && cinfo != null){
						pinfo.setCityList(clist);
						plist.add(pinfo);
					}else if("city".equals(pullParser.getName())){
						// Recording the city as seen means the next city with a different id
						// starts with no district list. A city without districts therefore gets
						// null, not an empty list.
						old_cityid=cur_cityid;
						cinfo.setDistlist(dlist);
					}
					break;
				default:
					break;
				}
				event = pullParser.next();// 读取下一个数据，没有不会回到产头

			}
			obj=plist;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			obj = null;
		}
		return (Serializable) obj;
	}
	
	/**
	 * 获取本地 城市和行政区列表   解释xml返回的数据
	 */
	public static Serializable getCityList(Context context) {
		// Same province, city and district parse as getCityList(String), but it reads the bundled
		// asset citylist.xml. Any failure returns null.
		Object obj = null;
		InputStream input = null;
		try {
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			AssetManager am = context.getAssets();  
	         input = am.open("citylist.xml"); 
				// A null encoding tells the pull parser to detect the encoding from the document
				// itself.
				pullParser.setInput(input, null);
			int event = pullParser.getEventType();// 获取事件
			ArrayList<ProvinceInfo> plist=null;//省份列表
			ArrayList<CityInfo> clist = null;//城市列表
			ArrayList<DistrictInfo> dlist = null;//行政区列表
			ProvinceInfo pinfo=null;
			CityInfo cinfo=null;
			DistrictInfo dinfo=null;
			String old_cityid="";//记录上一个城市ID
			String cur_cityid="";//记录当前城市ID
			while (event != XmlPullParser.END_DOCUMENT) {// 文档结束的时候
				switch (event) {// 不同的情况进行不同的处理
				case XmlPullParser.START_DOCUMENT:
					plist = new ArrayList<ProvinceInfo>();
					break;
				case XmlPullParser.START_TAG:// 开始标签
					if ("province".equals(pullParser.getName())) {
						pinfo = new ProvinceInfo();
						clist = new ArrayList<CityInfo>();//每个省新建一个列表
						pinfo.setName(pullParser.getAttributeValue(null, "name"));
					} else if ("city".equals(pullParser.getName())) {
						cinfo = new CityInfo();
						cur_cityid=pullParser.getAttributeValue(null, "id");
						cinfo.setJm(cur_cityid);
						cinfo.setName(pullParser.getAttributeValue(null, "name"));
						if (!old_cityid.equals(cur_cityid)) {
							dlist = null;
						}
						clist.add(cinfo);
					} else if ("district".equals(pullParser.getName())) {
						if (!old_cityid.equals(cur_cityid)) { //如果出现新的一个城市
							old_cityid=cur_cityid;
							dlist = new ArrayList<DistrictInfo>();//所以每个城市新建一个
						}
						dinfo = new DistrictInfo();
						dinfo.setId(pullParser.getAttributeValue(null, "id"));
						dinfo.setName(pullParser.nextText());
						dlist.add(dinfo);
					}
					break;
				case XmlPullParser.END_TAG:// 结束标签
					if("province".equals(pullParser.getName()) && cinfo != null){
						pinfo.setCityList(clist);
						plist.add(pinfo);
					}else if("city".equals(pullParser.getName())){
						old_cityid=cur_cityid;
						cinfo.setDistlist(dlist);
					}
					break;
				default:
					break;
				}
				event = pullParser.next();// 读取下一个数据，没有不会回到产头

			}
			obj=plist;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			obj = null;
		} finally {
			// The asset stream is closed in finally whether parsing succeeded or failed. A close
			// failure is only printed and does not change the result.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return (Serializable) obj;
	}

	// 解析图表区段(XML):表格、折线/柱状图数据
	private static Serializable getSecondPriceList(String responseBody)
	{
		// Working state for the chart section: the table, chart, current row and current data
		// point are each replaced when their start tag appears. Child tags write into whichever
		// one is current.
		DrawSectionEntity dsEntity = null;
		DrawTableEntity t_TableEntity = null;
		DrawPolyBarEntity t_PolyBarEntity = null;
		DrawRowEntity t_RowEntity = null;
		DrawDataEntity t_DataEntity = null;
		ArrayList<DrawSectionEntity> mInfoDataList = null;
		// currentDraw records whether a message tag belongs to the table, inside drawtable, or to
		// the chart, anywhere else.
		String currentDraw = null;

		try
		{
			dsEntity = new DrawSectionEntity();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName returns the local name without any prefix, so
			// the tag checks below work for prefixed elements too.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(responseBody));
			int eventType = xpp.getEventType();
			String tagName = "";
			String errorAt = null;
			// The loop exits on END_DOCUMENT or when advancing the parser fails twice at the same place.
			while (true)
			{
				if (eventType == XmlPullParser.START_DOCUMENT)
				{
					// The result list is created at START_DOCUMENT. If setInput or the factory
					// fails before that, the method returns null.
					mInfoDataList = new ArrayList<DrawSectionEntity>();
				}
				else if (eventType == XmlPullParser.START_TAG)
				{
					tagName = xpp.getName();
					// Tag names in this parser are matched ignoring case.
					if (tagName.equalsIgnoreCase("drawsection"))
					{
						dsEntity.setmCaption(xpp.getAttributeValue(null, "caption"));
					}
					else if (tagName.equalsIgnoreCase("drawtable"))
					{
						currentDraw = "drawtable";
						t_TableEntity = new DrawTableEntity();
						dsEntity.setmDrawTable(t_TableEntity);
					}
					else if (tagName.equalsIgnoreCase("drawpoly") || tagName.equalsIgnoreCase("drawbar"))
					{
						t_PolyBarEntity = new DrawPolyBarEntity();
						dsEntity.setmDrawPolyBar(t_PolyBarEntity);
						// unit, valid, validata, min and max are stored as raw attribute strings;
						// a missing attribute gives null.
						t_PolyBarEntity.setmUnit(xpp.getAttributeValue(null, "unit"));
						t_PolyBarEntity.setmValid(xpp.getAttributeValue(null, "valid"));
						t_PolyBarEntity.setmValidata(xpp.getAttributeValue(null, "validata"));
						t_PolyBarEntity.setmMin(xpp.getAttributeValue(null, "min"));
						t_PolyBarEntity.setmMax(xpp.getAttributeValue(null, "max"));
					}
					else if (tagName.equalsIgnoreCase("message"))
					{
						// Inside drawtable the message goes to the table; anywhere else it goes to
						// the current chart, which must already exist.
						if (currentDraw != null && currentDraw.equalsIgnoreCase("drawtable"))
						{
							try
							{
								t_TableEntity.setmMessage(xpp.nextText());
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							try
							{
								t_PolyBarEntity.setmMessage(xpp.nextText());
							}
							catch (XmlPullParserException e)
							{
								e.printStackTrace();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
					else if (tagName.equalsIgnoreCase("row"))
					{
						t_RowEntity = new DrawRowEntity();
						// A row is attached only if the table exposes a non-null row list;
						// otherwise it is built but not stored, and its col values are not kept.
						if (t_TableEntity.getmRowList() != null)
							t_TableEntity.getmRowList().add(t_RowEntity);
					}
					else if (tagName.equalsIgnoreCase("col"))
					{
						if (t_RowEntity.getmRow() != null)
						{
							try
							{
								// Each col text is appended to the current row in document order,
								// so column positions follow the XML order.
								t_RowEntity.getmRow().add(xpp.nextText());
							}
							catch (XmlPullParserException e)
							{
								e.printStackTrace();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
					}
					else if (tagName.equalsIgnoreCase("data"))
					{
						t_DataEntity = new DrawDataEntity();
						// A data point is attached only when the chart has a non-null data list,
						// just as rows are for the table.
						if (t_PolyBarEntity.getmDataList() != null)
							t_PolyBarEntity.getmDataList().add(t_DataEntity);
					}
					else if (tagName.equalsIgnoreCase("x"))
					{
						try
						{
							String value = xpp.nextText();
							// Text of two to four digits, a dash or dot, then one or two digits,
							// such as 2015-03 or 15.3, goes through StringUtils.strToDate with
							// yyyy-MM. Any other text, such as a plain label, is stored as it
							// stands.
							if (value.matches("^\\d{2,4}(-|\\.)\\d{1,2}$"))
								t_DataEntity.setmX(StringUtils.strToDate(value, "yyyy-MM"));
							else
								t_DataEntity.setmX(value);
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					else if (tagName.equalsIgnoreCase("y1"))
					{
						try
						{
							t_DataEntity.setmY1(xpp.nextText());
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					else if (tagName.equalsIgnoreCase("y2"))
					{
						try
						{
							t_DataEntity.setmY2(xpp.nextText());
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					else if (tagName.equalsIgnoreCase("cont"))
					{
						try
						{
							t_DataEntity.setmCont(xpp.nextText());
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					else if (tagName.equalsIgnoreCase("proptype"))
					{
						try
						{
							t_DataEntity.setmPropType(xpp.nextText());
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					else if (tagName.equalsIgnoreCase("bldgtype"))
					{
						try
						{
							t_DataEntity.setmBldgType(xpp.nextText());
						}
						catch (XmlPullParserException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				else if (eventType == XmlPullParser.END_TAG)
				{
					tagName = xpp.getName();
					// Leaving drawtable resets currentDraw, so later message tags go to the chart
					// again.
					if (tagName.equalsIgnoreCase("drawtable"))
						currentDraw = null;
					else if (tagName.equalsIgnoreCase("drawsection"))
						mInfoDataList.add(dsEntity);
				}
				else if (eventType == XmlPullParser.TEXT)
				{
				}
				else if (eventType == XmlPullParser.END_DOCUMENT)
				{
					break;
				}
				try
				{
					// Errors from next are caught here, not by the outer try, so parsing can go on
					// past problems the parser can step over.
					eventType = xpp.next();
				}
				catch (XmlPullParserException e2)
				{
					e2.printStackTrace();
					// The parser reads on past most errors; one that it cannot get past ends the loop.
					if ((e2.getLineNumber() + ":" + e2.getColumnNumber()).equals(errorAt))
						break;
					// The position of each failure is recorded as text. If the next failure
					// reports the same position, the loop breaks instead of retrying forever at
					// one spot.
					errorAt = e2.getLineNumber() + ":" + e2.getColumnNumber();
				}
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			LC.e(e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			LC.e(e);
		}
		// Returned even after an outer catch, so the caller may get the sections collected before
		// the failure.
		return mInfoDataList;
	}

	// 解析周边HA列表(TXT):名称|id|经度|纬度,各项以#分隔
	private static Serializable getPointHaList(String responseBody)
	{
		if (Util.isEmpty(responseBody))
			return null;
		ArrayList<HaInfo> mList = new ArrayList<HaInfo>();
		String[] haArray = responseBody.split("#");
		if (haArray != null && haArray.length > 0)
		{
			for (int i = 0; i < haArray.length; i++)
			{
				String[] mItem = haArray[i].split("\\|");
				if (mItem != null && mItem.length == 4)
				{
					String haid = mItem[1];
					String haName = mItem[0];
					float x = Float.parseFloat(mItem[2]);
					float y = Float.parseFloat(mItem[3]);
					HaInfo info = new HaInfo();
					info.setHaName(haName);
					info.setHaCode(haid);
					info.setLongitude(x);
					info.setLatitude(y);
					mList.add(info);
				}
			}
		}
		return mList;
	}

	// 解析状态结果(XML)
	private static Serializable getAupinfo(String responseBody)
	{
		// Reads status and dataInfo; parse uses it for aupinfo and addapplylog. Failure prints the
		// stack trace, with no LC log, and returns null.
		ResultInfo info = null;
		XmlPullParserFactory factory;
		try
		{
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			StringReader sr = new StringReader(responseBody);
			xmlPullParser.setInput(sr);
			int eventCode = xmlPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT)
			{
				switch (eventCode)
				{
				case XmlPullParser.START_DOCUMENT:
					info = new ResultInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("status".equals(xmlPullParser.getName()))
						info.setStatus(xmlPullParser.nextText());
					else if ("dataInfo".equals(xmlPullParser.getName()))
						info.setDataInfo(xmlPullParser.nextText());
					break;
				}
				eventCode = xmlPullParser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			info = null;
		}
		return info;
	}

	// 解析费用记录列表(XML)
	private static Serializable getfeelog(String responseBody)
	{
		// Reads a fee log list. status fills success, and infeelogs gives count, converted to int,
		// and numbalance, kept as text. Each item becomes one EstateInfo added at its end tag.
		EstateListInfo info = null;
		EstateInfo ef = null;
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			StringReader sr = new StringReader(responseBody);
			xmlPullParser.setInput(sr);
			int eventCode = xmlPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT)
			{
				switch (eventCode)
				{
				case XmlPullParser.START_DOCUMENT:
					info = new EstateListInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("item".equals(xmlPullParser.getName()))
					{
						// Fee fields outside an item find ef null, and the exception ends the
						// parse with a null result.
						ef = new EstateInfo();
					}
					else if ("status".equals(xmlPullParser.getName()))
					{
						info.setSuccess(xmlPullParser.nextText());
					}
					else if ("infeelogs".equals(xmlPullParser.getName()))
					{
						info.setCount(Util.pareInt(xmlPullParser.getAttributeValue(null, "count")));
						info.setNumbalance(xmlPullParser.getAttributeValue(null, "numbalance"));
					}
					else if ("thedate".equals(xmlPullParser.getName()))
					{
						ef.setThedate(xmlPullParser.nextText());
					}
					else if ("ctype".equals(xmlPullParser.getName()))
					{
						ef.setCtype(xmlPullParser.nextText());
					}
					else if ("username".equals(xmlPullParser.getName()))
					{
						ef.setUsername(xmlPullParser.nextText());
					}
					else if ("suitname".equals(xmlPullParser.getName()))
					{
						ef.setSuitname(xmlPullParser.nextText());
					}
					else if ("numcost".equals(xmlPullParser.getName()))
					{
						ef.setNumcost(xmlPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(xmlPullParser.getName()))
					{
						if (ef != null)
						{
							info.getEstateinfolist().add(ef);
							ef = null;
						}
					}
					break;
				}
				eventCode = xmlPullParser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
			info = null;
		}
		return info;
	}

	// 解析注册邀请列表(JSON),列表为空时返回null
	private static Serializable getinvitereg(String responseBody)
	{
		RegListInfo info = null;
		JSONObject jObject = null;
		try
		{
			jObject = new JSONObject(responseBody);
			info = new RegListInfo();
			// status, dataInfo and count are read first, but they are discarded when reglist is
			// missing or empty, because info is then set to null.
			info.setStatus(getString(jObject, "status"));
			info.setDataInfo(getString(jObject, "dataInfo"));

			// A missing data object gives null here. The readers then return count 0 and a null
			// reglist, which also ends in a null result.
			JSONObject jObject_data = getJSONObject(jObject, "data");
			int count = getInt(jObject_data, "count");
			info.setCount(count);

			ArrayList<Reg> list = new ArrayList<Reg>();
			JSONArray jo_regs = getJSONArray(jObject_data, "reglist");
			if (jo_regs == null || jo_regs.length() == 0)
			{
				info = null;
			}
			else
			{
				int l = jo_regs.length();
				for (int i = 0; i < l; i++)
				{
					// Each registration has its own try, so a bad entry is logged and skipped
					// while the others stay.
					try
					{
						Reg r = new Reg();
						JSONObject jo_reg = jo_regs.getJSONObject(i);
						r.setRegtime(getString(jo_reg, "regtime"));
						r.setUid(getString(jo_reg, "uid"));
						r.setStatus(getString(jo_reg, "status"));
						list.add(r);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						LC.e(e);
					}
				}
				info.setRegs(list);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
			info = null;
		}
		return info;
	}

	/**
	 * 解析记录列表(JSON)
	 */
	private static Serializable getUidserlist(String responseBody)
	{
		// Unlike getinvitereg, an empty or missing records array still returns the header, with
		// status, dataInfo and num, and no records set.
		RecordListInfo info = null;
		JSONObject jObject = null;
		try
		{
			jObject = new JSONObject(responseBody);
			info = new RecordListInfo();
			info.setStatus(getString(jObject, "status"));
			info.setDataInfo(getString(jObject, "dataInfo"));

			JSONObject jObject_data = getJSONObject(jObject, "data");
			int count = getInt(jObject_data, "num");
			info.setNum(count);

			ArrayList<Record> list = new ArrayList<Record>();
			JSONArray jo_regs = getJSONArray(jObject_data, "records");
			if (jo_regs == null || jo_regs.length() == 0)
			{
				return info;
			}
			else
			{
				int l = jo_regs.length();
				for (int i = 0; i < l; i++)
				{
					try
					{
						Record r = new Record();
						JSONObject jo_reg = jo_regs.getJSONObject(i);
						r.setGettime(getString(jo_reg, "gettime"));
						r.setGettype(getString(jo_reg, "gettype"));
						r.setTotalcs(getString(jo_reg, "totalcs"));
						r.setValidtime(getString(jo_reg, "validtime"));
						r.setValidcs(getString(jo_reg, "validcs"));
						r.setRewardtype(getString(jo_reg, "rewardtype"));
						list.add(r);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						LC.e(e);
					}
				}
				// Records are attached only when the array had entries; the early return above
				// leaves them unset.
				info.setRecords(list);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
			info = null;
		}
		return info;
	}

	// 版本更新(XML)
	private static Serializable getVersionInfo(String responseBody)
	{
		// Reads the same fields as getUpdate, but the VersionInfo exists from START_DOCUMENT, so
		// the tags may appear anywhere with no wrapping element required.
		VersionInfo vInfo = null;
		XmlPullParserFactory factory;
		try
		{
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			StringReader sr = new StringReader(responseBody);
			xmlPullParser.setInput(sr);
			int eventCode = xmlPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT)
			{
				switch (eventCode)
				{
				case XmlPullParser.START_DOCUMENT:
					vInfo = new VersionInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("version".equals(xmlPullParser.getName()))
						vInfo.setVersion(xmlPullParser.nextText());
					else if ("build".equals(xmlPullParser.getName()))
						vInfo.setBuild(xmlPullParser.nextText());
					else if ("updatetime".equals(xmlPullParser.getName()))
						vInfo.setUpdateTime(xmlPullParser.nextText());
					else if ("updateurl".equals(xmlPullParser.getName()))
						vInfo.setVersionUrl(xmlPullParser.nextText());
					else if ("message".equals(xmlPullParser.getName()))
						vInfo.setMessage(xmlPullParser.nextText());
					break;
				}
				eventCode = xmlPullParser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
			vInfo = null;
		}
		return vInfo;
	}

	// 返回系统结果(JSON)
	private static Serializable getResultJson(String responseBody)
	{
		// Missing status or dataInfo become empty strings; only a body that is not a JSON object
		// returns null.
		ResultInfo info = null;
		JSONObject jObject = null;
		try
		{
			jObject = new JSONObject(responseBody);
			info = new ResultInfo();
			info.setStatus(getString(jObject, "status"));
			info.setDataInfo(getString(jObject, "dataInfo"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LC.e(e);
			info = null;
		}
		return info;
	}



    /**
     * 审批列表解析
     */
    private static EstateListInfo getShenPiList(String xml) throws Exception {
        // Parses an approval list: totals on the applylist tag, status as text, and one EstateInfo
        // per item, added at its end tag. The throws clause is never used, because every exception
        // is caught and returns null.
        EstateListInfo estateListInfo = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            StringReader sr = new StringReader(xml);
            xmlPullParser.setInput(sr);

            EstateInfo estateInfo = null;
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) { // 文档未结束
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: // 文档开始

                        estateListInfo = new EstateListInfo();

                        break;
                    case XmlPullParser.START_TAG: // 开始元素事件

                        if ("applylist".equals(xmlPullParser.getName())) {

                            // Totals come from applylist attributes, converted with Util.pareInt
                            // or pareFloat; zszunit is the only one kept as text.
                            estateListInfo
                                    .setCount(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "count")));

                            estateListInfo
                                    .setSuits(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "suits")));

                            estateListInfo
                                    .setZsz(Util.pareFloat(xmlPullParser
                                            .getAttributeValue(null, "zsz")));

                            estateListInfo.setZszunit(xmlPullParser
                                    .getAttributeValue(null, "zszunit"));

                            estateListInfo
                                    .setYpgts(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "ypgts")));

                            estateListInfo
                                    .setValid(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "valid")));

                            estateListInfo
                                    .setInvalid(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "invalid")));

                            estateListInfo
                                    .setMrcs(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrcs")));

                            estateListInfo
                                    .setPage(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "page")));

                            estateListInfo
                                    .setPagesize(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "pagesize")));

                            estateListInfo
                                    .setMrcount(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrcount")));

                            estateListInfo
                                    .setMrzsz(Util.pareFloat(xmlPullParser
                                            .getAttributeValue(null, "mrzsz")));

                            estateListInfo
                                    .setMrypgts(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrypgts")));

                            estateListInfo
                                    .setMrvalid(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrvalid")));

                        } else if ("status".equals(xmlPullParser.getName())) {
                            estateListInfo.setStatus(xmlPullParser.nextText());
                        } else if ("item".equals(xmlPullParser.getName())) {
                            estateInfo = new EstateInfo();
                        } else if ("billcode".equals(xmlPullParser.getName())) {
                            estateInfo.setBillcode(xmlPullParser.nextText());
                        } else if ("term".equals(xmlPullParser.getName())) {
                            // term is decoded into an AssessParam the same way as in
                            // getEvaluatinglog: URL-decoded only when it contains %, then cast to
                            // a JSON object.
                            AssessParam term = new AssessParam();
                            String jsonTerm = xmlPullParser.nextText();
                            if (jsonTerm.indexOf("%") != -1) {
                                jsonTerm = URLDecoder.decode(jsonTerm, "UTF-8");
                            }

                            if (!Util.isEmpty(jsonTerm)) {
                                JSONTokener jsonParser = new JSONTokener(
                                        jsonTerm);
                                JSONObject jObject = (JSONObject) jsonParser
                                        .nextValue();
                                term.setCity(Util.getJsonString(jObject, "city"));
                                term.setBuildno(Util.getJsonString(jObject,
                                        "buildno"));
                                term.setFacecode(Util.getJsonInt(jObject,
                                        "facecode"));
                                term.setDist_code(Util.getJsonString(jObject,
                                        "dist_code"));
                                term.setBldgarea(Util.getJsonFloat(jObject,
                                        "bldgarea"));
                                term.setFloor(Util.getJsonInt(jObject, "floor"));
                                term.setHacode(Util.getJsonString(jObject,
                                        "hacode"));
                                term.setInt_deco(Util.getJsonString(jObject,
                                        "int_deco"));
                                term.setHaname(Util.getJsonString(jObject,
                                        "haname"));
                                term.setHeight(Util.getJsonInt(jObject,
                                        "height"));
                                term.setLocation(Util.getJsonString(jObject,
                                        "location"));
                                term.setProptype(Util.getJsonInt(jObject,
                                        "proptype"));
                                term.setRoomno(Util.getJsonString(jObject,
                                        "roomno"));
                                term.setUnit(Util.getJsonString(jObject, "unit"));
                                term.setBldgtype(Util.pareInt(Util
                                        .getJsonString(jObject, "bldgtype")));
                                term.setProprt(Util.pareInt(Util.getJsonString(
                                        jObject, "proprt")));
                                term.setStrucode(Util.pareInt(Util
                                        .getJsonString(jObject, "strucode")));
                                term.setBr(Util.getJsonInt(jObject, "br"));
                                term.setLr(Util.getJsonInt(jObject, "lr"));
                                term.setBa(Util.getJsonInt(jObject, "ba"));
                                term.setBuildyear(Util.getJsonInt(jObject,
                                        "buildyear"));
                                term.setTest_update(Util.getJsonInt(jObject,
                                        "test-update"));
                                term.setGps(Util.getJsonString(jObject, "gps"));
                                estateInfo.setTerm(term);
                            }
                        } else if ("suitcode".equals(xmlPullParser.getName())) {
                            estateInfo.setSuitcode(xmlPullParser.nextText());
                        } else if ("price".equals(xmlPullParser.getName())) {
                            estateInfo.setPrice(xmlPullParser.nextText());
                        } else if ("paystatus"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setPaystatus(xmlPullParser.nextText());
                        } else if ("ptype".equals(xmlPullParser.getName())) {
                            estateInfo.setPtype(xmlPullParser.nextText());
                        } else if ("suitname".equals(xmlPullParser.getName())) {
                            estateInfo.setSuitname(xmlPullParser.nextText());
                        } else if ("citycode".equals(xmlPullParser.getName())) {
                            estateInfo.setCitycode(xmlPullParser.nextText());
                        } else if ("distcode".equals(xmlPullParser.getName())) {
                            estateInfo.setDistcode(xmlPullParser.nextText());
                        } else if ("code".equals(xmlPullParser.getName())) {
                            estateInfo.setCode(xmlPullParser.nextText());
                        } else if ("uid".equals(xmlPullParser.getName())) {
                            estateInfo.setUid(xmlPullParser.nextText());
                        } else if ("usertype"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setUsertype(xmlPullParser.nextText());
                        } else if ("buytime".equals(xmlPullParser.getName())) {
                            estateInfo.setBuytime(xmlPullParser.nextText());
                        } else if ("adduid".equals(xmlPullParser.getName())) {
                            estateInfo.setAdduid(xmlPullParser.nextText());
                        } else if ("addtime".equals(xmlPullParser.getName())) {
                            estateInfo.setAddtime(xmlPullParser.nextText());
                        } else if ("updateuid"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setUpdateuid(xmlPullParser.nextText());
                        } else if ("updatetime"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setUpdatetime(xmlPullParser.nextText());
                        } else if ("rentprice"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setRentprice(xmlPullParser.nextText());
                        } else if ("saleprice"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setSaleprice(xmlPullParser.nextText());
                        } else if ("saletime".equals(xmlPullParser.getName())) {
                            estateInfo.setSaletime(xmlPullParser.nextText());
                        } else if ("renttime".equals(xmlPullParser.getName())) {
                            estateInfo.setRenttime(xmlPullParser.nextText());
                        } else if ("mgtflag".equals(xmlPullParser.getName())) {
                            estateInfo.setMgtflag(xmlPullParser.nextText());
                        } else if ("mgttime".equals(xmlPullParser.getName())) {
                            estateInfo.setMgttime(xmlPullParser.nextText());
                        } else if ("mgtcycle".equals(xmlPullParser.getName())) {
                            estateInfo.setMgtcycle(xmlPullParser.nextText());
                        } else if ("mortgage"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setMortgage(xmlPullParser.nextText());
                        } else if ("saleid".equals(xmlPullParser.getName())) {
                            estateInfo.setSaleid(xmlPullParser.nextText());
                        } else if ("rentid".equals(xmlPullParser.getName())) {
                            estateInfo.setRentid(xmlPullParser.nextText());
                        } else if ("zpflag".equals(xmlPullParser.getName())) {
                            // zpflag is the one item field converted to an int; the other item
                            // fields stay text.
                            estateInfo.setZpflag(Util.pareInt(xmlPullParser
                                    .nextText()));
                        } else if ("company".equals(xmlPullParser.getName())) {
                            // The id attribute must be read before nextText, because nextText
                            // moves the parser to the end tag, where attributes are no longer
                            // available.
                            estateInfo
                                    .setCompanyid(xmlPullParser
                                            .getAttributeValue(null, "id"));
                            estateInfo.setCompanyname(xmlPullParser.nextText());
                        } else if ("zxsaleprice".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsaleprice(xmlPullParser.nextText());
                        } else if ("zxsaleunit".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsaleunit(xmlPullParser.nextText());
                        } else if ("zxsaletime".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsaletime(xmlPullParser.nextText());
                        } else if ("zxrentprice".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrentprice(xmlPullParser.nextText());
                        } else if ("zxrentunit".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrentunit(xmlPullParser.nextText());
                        } else if ("zxrenttime".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrenttime(xmlPullParser.nextText());
                        } else if ("zxsalename".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsalename(xmlPullParser.nextText());
                        } else if ("zxrentname".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrentname(xmlPullParser.nextText());
                        } else if ("applytime".equals(xmlPullParser.getName())) {
                            estateInfo.setApplytime(xmlPullParser.nextText());
                        } else if ("applycycle".equals(xmlPullParser.getName())) {
                            estateInfo.setApplycycle(xmlPullParser.nextText());
                        } else if ("applyprice".equals(xmlPullParser.getName())) {
                            estateInfo.setApplyprice(xmlPullParser.nextText());
                        } else if ("company".equals(xmlPullParser.getName())) {
                            estateInfo.setCompany(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG: // 结束元素事件
                        if ("item".equals(xmlPullParser.getName())) {
                            if (estateInfo != null) {
                                estateListInfo.getEstateinfolist().add(
                                        estateInfo);
                                estateInfo = null;
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            return estateListInfo;
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            return null;
        }
    }


    /**
     * Same structure as getShenPiList, with three differences: totals come from resultlist instead
     * of applylist, success is read instead of status, and items also carry sale and rent trade
     * ids and deal codes. Every exception is caught and returns null.
     */
    private static EstateListInfo getEvaList(String xml) throws Exception {
        EstateListInfo estateListInfo = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            StringReader sr = new StringReader(xml);
            xmlPullParser.setInput(sr);

            EstateInfo estateInfo = null;
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) { // 文档未结束
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: // 文档开始

                        estateListInfo = new EstateListInfo();

                        break;
                    case XmlPullParser.START_TAG: // 开始元素事件

                        // The resultlist attributes are converted exactly as the applylist ones
                        // are in getShenPiList.
                        if ("resultlist".equals(xmlPullParser.getName())) {

                            estateListInfo
                                    .setCount(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "count")));

                            estateListInfo
                                    .setSuits(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "suits")));

                            estateListInfo
                                    .setZsz(Util.pareFloat(xmlPullParser
                                            .getAttributeValue(null, "zsz")));

                            estateListInfo.setZszunit(xmlPullParser
                                    .getAttributeValue(null, "zszunit"));

                            estateListInfo
                                    .setYpgts(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "ypgts")));

                            estateListInfo
                                    .setValid(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "valid")));

                            estateListInfo
                                    .setInvalid(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "invalid")));

                            estateListInfo
                                    .setMrcs(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrcs")));

                            estateListInfo
                                    .setPage(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "page")));

                            estateListInfo
                                    .setPagesize(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "pagesize")));

                            estateListInfo
                                    .setMrcount(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrcount")));

                            estateListInfo
                                    .setMrzsz(Util.pareFloat(xmlPullParser
                                            .getAttributeValue(null, "mrzsz")));

                            estateListInfo
                                    .setMrypgts(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrypgts")));

                            estateListInfo
                                    .setMrvalid(Util.pareInt(xmlPullParser
                                            .getAttributeValue(null, "mrvalid")));

                        } else if ("success".equals(xmlPullParser.getName())) {
                            estateListInfo.setSuccess(xmlPullParser.nextText());
                        } else if ("item".equals(xmlPullParser.getName())) {
                            estateInfo = new EstateInfo();
                        } else if ("billcode".equals(xmlPullParser.getName())) {
                            estateInfo.setBillcode(xmlPullParser.nextText());
                        } else if ("term".equals(xmlPullParser.getName())) {
                            AssessParam term = new AssessParam();
                            String jsonTerm = xmlPullParser.nextText();
                            if (jsonTerm.indexOf("%") != -1) {
                                jsonTerm = URLDecoder.decode(jsonTerm, "UTF-8");
                            }

                            if (!Util.isEmpty(jsonTerm)) {
                                JSONTokener jsonParser = new JSONTokener(
                                        jsonTerm);
                                JSONObject jObject = (JSONObject) jsonParser
                                        .nextValue();
                                term.setCity(Util.getJsonString(jObject, "city"));
                                term.setBuildno(Util.getJsonString(jObject,
                                        "buildno"));
                                term.setFacecode(Util.getJsonInt(jObject,
                                        "facecode"));
                                term.setDist_code(Util.getJsonString(jObject,
                                        "dist_code"));
                                term.setBldgarea(Util.getJsonFloat(jObject,
                                        "bldgarea"));
                                term.setFloor(Util.getJsonInt(jObject, "floor"));
                                term.setHacode(Util.getJsonString(jObject,
                                        "hacode"));
                                term.setInt_deco(Util.getJsonString(jObject,
                                        "int_deco"));
                                term.setHaname(Util.getJsonString(jObject,
                                        "haname"));
                                term.setHeight(Util.getJsonInt(jObject,
                                        "height"));
                                term.setLocation(Util.getJsonString(jObject,
                                        "location"));
                                term.setProptype(Util.getJsonInt(jObject,
                                        "proptype"));
                                term.setRoomno(Util.getJsonString(jObject,
                                        "roomno"));
                                term.setUnit(Util.getJsonString(jObject, "unit"));
                                term.setBldgtype(Util.pareInt(Util
                                        .getJsonString(jObject, "bldgtype")));
                                term.setProprt(Util.pareInt(Util.getJsonString(
                                        jObject, "proprt")));
                                term.setStrucode(Util.pareInt(Util
                                        .getJsonString(jObject, "strucode")));
                                term.setBr(Util.getJsonInt(jObject, "br"));
                                term.setLr(Util.getJsonInt(jObject, "lr"));
                                term.setBa(Util.getJsonInt(jObject, "ba"));
                                term.setBuildyear(Util.getJsonInt(jObject,
                                        "buildyear"));
                                term.setTest_update(Util.getJsonInt(jObject,
                                        "test-update"));
                                term.setGps(Util.getJsonString(jObject, "gps"));
                                estateInfo.setTerm(term);
                            }
                        } else if ("suitcode".equals(xmlPullParser.getName())) {
                            estateInfo.setSuitcode(xmlPullParser.nextText());
                        } else if ("price".equals(xmlPullParser.getName())) {
                            estateInfo.setPrice(xmlPullParser.nextText());
                        } else if ("paystatus"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setPaystatus(xmlPullParser.nextText());
                        } else if ("ptype".equals(xmlPullParser.getName())) {
                            estateInfo.setPtype(xmlPullParser.nextText());
                        } else if ("suitname".equals(xmlPullParser.getName())) {
                            estateInfo.setSuitname(xmlPullParser.nextText());
                        } else if ("citycode".equals(xmlPullParser.getName())) {
                            estateInfo.setCitycode(xmlPullParser.nextText());
                        } else if ("distcode".equals(xmlPullParser.getName())) {
                            estateInfo.setDistcode(xmlPullParser.nextText());
                        } else if ("code".equals(xmlPullParser.getName())) {
                            estateInfo.setCode(xmlPullParser.nextText());
                        } else if ("uid".equals(xmlPullParser.getName())) {
                            estateInfo.setUid(xmlPullParser.nextText());
                        } else if ("usertype"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setUsertype(xmlPullParser.nextText());
                        } else if ("buytime".equals(xmlPullParser.getName())) {
                            estateInfo.setBuytime(xmlPullParser.nextText());
                        } else if ("adduid".equals(xmlPullParser.getName())) {
                            estateInfo.setAdduid(xmlPullParser.nextText());
                        } else if ("addtime".equals(xmlPullParser.getName())) {
                            estateInfo.setAddtime(xmlPullParser.nextText());
                        } else if ("updateuid"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setUpdateuid(xmlPullParser.nextText());
                        } else if ("updatetime"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setUpdatetime(xmlPullParser.nextText());
                        } else if ("rentprice"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setRentprice(xmlPullParser.nextText());
                        } else if ("saleprice"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setSaleprice(xmlPullParser.nextText());
                        } else if ("saletime".equals(xmlPullParser.getName())) {
                            estateInfo.setSaletime(xmlPullParser.nextText());
                        } else if ("renttime".equals(xmlPullParser.getName())) {
                            estateInfo.setRenttime(xmlPullParser.nextText());
                        } else if ("mgtflag".equals(xmlPullParser.getName())) {
                            estateInfo.setMgtflag(xmlPullParser.nextText());
                        } else if ("mgttime".equals(xmlPullParser.getName())) {
                            estateInfo.setMgttime(xmlPullParser.nextText());
                        } else if ("mgtcycle".equals(xmlPullParser.getName())) {
                            estateInfo.setMgtcycle(xmlPullParser.nextText());
                        } else if ("mortgage"
                                .equals(xmlPullParser.getName())) {
                            estateInfo.setMortgage(xmlPullParser.nextText());
                        } else if ("saleid".equals(xmlPullParser.getName())) {
                            estateInfo.setSaleid(xmlPullParser.nextText());
                        } else if ("rentid".equals(xmlPullParser.getName())) {
                            estateInfo.setRentid(xmlPullParser.nextText());
                        } else if ("zpflag".equals(xmlPullParser.getName())) {
                            estateInfo.setZpflag(Util.pareInt(xmlPullParser
                                    .nextText()));
                        } else if ("company".equals(xmlPullParser.getName())) {
                            estateInfo
                                    .setCompanyid(xmlPullParser
                                            .getAttributeValue(null, "id"));
                            estateInfo.setCompanyname(xmlPullParser.nextText());
                        } else if ("zxsaleprice".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsaleprice(xmlPullParser.nextText());
                        } else if ("zxsaleunit".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsaleunit(xmlPullParser.nextText());
                        } else if ("zxsaletime".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsaletime(xmlPullParser.nextText());
                        } else if ("zxrentprice".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrentprice(xmlPullParser.nextText());
                        } else if ("zxrentunit".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrentunit(xmlPullParser.nextText());
                        } else if ("zxrenttime".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrenttime(xmlPullParser.nextText());
                        } else if ("zxsalename".equals(xmlPullParser.getName())) {
                            estateInfo.setZxsalename(xmlPullParser.nextText());
                        } else if ("zxrentname".equals(xmlPullParser.getName())) {
                            estateInfo.setZxrentname(xmlPullParser.nextText());
                        } else if ("saleTradeId".equals(xmlPullParser.getName())) {
                            // These four tags exist only in this list, not in the approval list.
                            estateInfo.setSaleTradeId(xmlPullParser.nextText());
                        } else if ("rentTradeId".equals(xmlPullParser.getName())) {
                            estateInfo.setRentTradeId(xmlPullParser.nextText());
                        } else if ("saleDealCode".equals(xmlPullParser.getName())) {
                            estateInfo.setSaleDealCode(xmlPullParser.nextText());
                        } else if ("rentDealCode".equals(xmlPullParser.getName())) {
                            estateInfo.setRentDealCode(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG: // 结束元素事件
                        if ("item".equals(xmlPullParser.getName())) {
                            if (estateInfo != null) {
                                // Entries are added at their item end tag and cleared, so each
                                // item builds a fresh EstateInfo.
                                estateListInfo.getEstateinfolist().add(
                                        estateInfo);
                                estateInfo = null;
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            return estateListInfo;
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            return null;
        }
    }

	/*
	 * json解析
	 */


    private static Serializable getHouseImages(String response) {
        // Reads the images array, not items, into HouseImageEntity objects.
        Serializable imageList = null;
        try {
            JSONObject result = new JSONObject(response);
            JSONArray jarray = result.getJSONArray("images");

            List<HouseImageEntity> list = new ArrayList<HouseImageEntity>();
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject temp = jarray.getJSONObject(i);
                HouseImageEntity entity = new HouseImageEntity();
                entity.setImageUrl(getString(temp, "imageUrl"));
                entity.setImageType(getString(temp, "imageType"));
                entity.setCreateTime(getString(temp, "createTime"));
                entity.setImageUrlLarge(getString(temp, "imageUrlLarge"));
                entity.setImageUrlMiddle(getString(temp, "imageUrlMiddle"));
                entity.setImageUrlBig(getString(temp, "imageUrlBig"));
                list.add(entity);

            }
            // Assigned only after the loop, so any failure returns null even when some images were
            // already read.
            imageList = (Serializable) list;
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
        return imageList;
    }

    /**
     * 获取异常消息
     */
    public static Serializable getError(String response) {
        // Reads the error object of a failure body into ErrorInfo. code defaults to 0, and message
        // and detail to empty strings. A body without an error object, or not JSON at all, returns
        // null.
        Serializable serial = null;
        try {
            JSONObject json = new JSONObject(response);
            JSONObject jo_error = json.getJSONObject("error");
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setCode(getInt(jo_error, "code"));
            errorInfo.setMessage(getString(jo_error, "message"));
            errorInfo.setDetail(getString(jo_error, "detail"));
            // A detailInfo that is not an object is ignored, so the rest of the error is still
            // returned.
            if (jo_error.has("detailInfo")) {
                try {
                    errorInfo.setDetailInfo(jo_error
                            .getJSONObject("detailInfo"));
                } catch (JSONException e) {
                }

            }
            // Only code 401 with the message authorizationRequired, compared ignoring case, opens
            // the login screen. A 401 with any other message just returns the ErrorInfo.
            if (errorInfo.getCode() == 401
                    && Util.notEmpty(errorInfo.getMessage())
                    && errorInfo.getMessage().equalsIgnoreCase(
                    "authorizationRequired")) {
                // 需要登录
                Intent intent = new Intent(AppResourceHolder.appContext,
                        LoginActivity.class);
                // The activity is started from the application context, not from an Activity, and
                // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                AppResourceHolder.appContext.startActivity(intent);
            }
            // The ErrorInfo is returned even after the login screen opens, so the caller still
            // receives the error details.
            serial = errorInfo;
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
        return serial;
    }

    /**
     * Accepts a null object and a missing key and returns 0 instead of throwing. Type mismatches
     * are also swallowed, so a non-numeric string gives 0.
     */
    static double getDouble(JSONObject jObject, String name) {
        try {
            if (jObject != null && jObject.has(name)) {
                return jObject.getDouble(name);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Reads the value as a double and narrows it, so precision beyond float is lost; missing or
     * mismatched values give 0f.
     */
    static float getFloat(JSONObject jObject, String name) {
        try {
            if (jObject != null && jObject.has(name)) {
                return (float) jObject.getDouble(name);
            }
        } catch (Exception e) {
        }
        return 0f;
    }

    /**
     * Defaults to an empty string, not null, so callers can call string methods on the result.
     * Unlike getInt, it prints the stack trace on a mismatch.
     */
    public static String getString(JSONObject jObject, String name) {
        try {
            if (jObject != null && jObject.has(name)) {
                return jObject.getString(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * org.json converts numbers and numeric strings, cutting any fraction: 7.9 and "7.9" both give
     * 7. Anything it cannot convert gives 0.
     */
    public static int getInt(JSONObject jObject, String name) {
        try {
            if (jObject != null && jObject.has(name)) {
                return jObject.getInt(name);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns null for a missing key or a value that is not an object. The other readers accept
     * that null, so nested lookups fall back to their defaults.
     */
    public static JSONObject getJSONObject(JSONObject jObject, String name) {
        try {
            if (jObject != null && jObject.has(name)) {
                return jObject.getJSONObject(name);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null for a missing key or a value that is not an array. Callers such as getinvitereg
     * check that null before looping.
     */
    public static JSONArray getJSONArray(JSONObject jObject, String name) {
        try {
            if (jObject != null && jObject.has(name)) {
                return jObject.getJSONArray(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null both when dealCode is absent and when the body is not JSON.
     */
    public static String getDealCode(String retSrc) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(retSrc);
            if (jsonObject.has("dealCode")) {
                return jsonObject.getString("dealCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析小区详情
     */
    public static DetailHaEntity getHaDetail(String retSrc) {

        // Paragraph tags and named entities are stripped before parsing. XML predefines only five
        // entities, so references such as &nbsp; or &ldquo; would make the pull parser fail.
        retSrc = retSrc.replace("<p>", "");
        retSrc = retSrc.replace("</p>", "");
        retSrc = retSrc.replace("&ldquo;", "");
        retSrc = retSrc.replace("&rdquo;", "");
        retSrc = retSrc.replace("&mdash;", "");
        retSrc = retSrc.replace("&middot;", "");
        retSrc = retSrc.replace("&hellip;", "");
        retSrc = retSrc.replace("&nbsp;", "");

        DetailHaEntity rEntity = null;
        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            // Asks the parser to process the DOCTYPE declaration, using the standard xmlpull
            // feature name.
            xpp.setFeature(
                    "http://xmlpull.org/v1/doc/features.html#process-docdecl",
                    true);

            // getBytes uses the default charset while the parser is told utf-8; on Android the
            // default is UTF-8, so the two agree.
            InputStream is = new ByteArrayInputStream(retSrc.getBytes());
            xpp.setInput(is, "utf-8");
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // nodeName is read before the switch and is null for text events; only the
                // START_TAG case uses it, after a null check.
                String nodeName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName != null) {
                            if (nodeName.equalsIgnoreCase("resultlist")) {
                                // The entity is created at resultlist. Field tags before it find
                                // rEntity null, and the caught exception leaves the result null.
                                rEntity = new DetailHaEntity();
                                rEntity.setmType(xpp.getAttributeValue(null,
                                        "type"));

                            } else if (nodeName.equalsIgnoreCase("id")) {
                                rEntity.setmId(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("street")) {
                                rEntity.setmStreetId(xpp.getAttributeValue(
                                        null, "id"));
                                rEntity.setmStreetValue(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("district")) {
                                rEntity.setmDistrictId(xpp.getAttributeValue(
                                        null, "id"));
                                rEntity.setmDistrict(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("name")) {
                                rEntity.setmName(xpp.nextText());

                            } else if (nodeName
                                    .equalsIgnoreCase("incomehouse")) {
                                rEntity.setmIncomehouse(xpp.nextText());

                            } else if (nodeName
                                    .equalsIgnoreCase("imagecount")) {
                                rEntity.setmImagecount(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("imageurl")) {
                                rEntity.setmImageurl(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("phases")) {
                                rEntity.setmPhasesT(xpp.getAttributeValue(null,
                                        "t"));
                                rEntity.setmPhases(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("price")) {
                                // price and leaseprice use the String overload of getDouble, so
                                // empty or non-numeric text becomes 0.
                                rEntity.setmPrice(getDouble(xpp.nextText()));

                            } else if (nodeName.equalsIgnoreCase("pricerise")) {
                                rEntity.setmPricerise(xpp.nextText());

                            } else if (nodeName
                                    .equalsIgnoreCase("leaseprice")) {
                                rEntity.setmLeaseprice(getDouble(xpp.nextText()));

                            } else if (nodeName
                                    .equalsIgnoreCase("leasepricerise")) {
                                rEntity.setmLeasepricerise(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("detail")) {
                                try {
                                    String detail = xpp.nextText();
                                    rEntity.setmDetail(detail);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (nodeName.equalsIgnoreCase("pageview")) {
                                rEntity.setmPageview(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("salesum")) {
                                rEntity.setmSalesum(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("salephases")) {
                                // Boolean.valueOf is true only for the text "true", ignoring case;
                                // a missing isnew attribute gives false.
                                rEntity.setmIsNew(Boolean.valueOf(xpp
                                        .getAttributeValue(null, "isnew")));
                                rEntity.setmSalePhases(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("leasesum")) {
                                rEntity.setmLeasesum(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("location")) {
                                rEntity.setmLocation(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("phone")) {
                                rEntity.setmCos(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("item")) {
                                DetailHaItemEntity iIEntity = new DetailHaItemEntity();
                                iIEntity.setmName(xpp.getAttributeValue(null,
                                        "name"));
                                iIEntity.setmValue(xpp.nextText());
                                rEntity.getmItemlist().add(iIEntity);
                                // Items are kept in order in the list and by name in the map. With
                                // a repeated name, the list holds both entries but the map keeps
                                // the later one.
                                rEntity.getItemMap().put(iIEntity.getmName(),
                                        iIEntity);

                            } else if (nodeName.equalsIgnoreCase("newprice")) {
                                // Takes the first attribute by position, whatever its name. A
                                // newprice tag with no attributes throws and ends the parse.
                                String priceT = xpp.getAttributeValue(0);
                                rEntity.setmNewPriceT(priceT);
                                String newPrice = xpp.nextText();
                                rEntity.setmNewPrice(newPrice);

                            } else if (nodeName.equalsIgnoreCase("kpdate")) {
                                rEntity.setmKpdate(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("cos")) {

                                CosEntity cos = null;
                                boolean isNotEnd = true;
                                // Inner loop that consumes the cos block. It starts on the cos
                                // start tag itself and runs until the cos end tag; the outer
                                // next() then moves past it. Only the last co read is stored.
                                while (isNotEnd) {
                                    nodeName = xpp.getName();
                                    switch (eventType) {
                                        case XmlPullParser.START_TAG:
                                            if (nodeName.equals("co")) {
                                                cos = new CosEntity();
                                            } else if (nodeName
                                                    .equalsIgnoreCase("id")) {
                                                cos.setId(xpp.nextText());
                                            } else if (nodeName
                                                    .equalsIgnoreCase("caption")) {
                                                cos.setCaption(xpp.nextText());
                                            } else if (nodeName
                                                    .equalsIgnoreCase("phone")) {
                                                cos.setPhone(xpp.nextText());
                                            } else if (nodeName
                                                    .equalsIgnoreCase("name")) {
                                                cos.setName(xpp.nextText());
                                            } else if (nodeName
                                                    .equalsIgnoreCase("imageurl")) {
                                                cos.setImageurl(xpp.nextText());
                                            }
                                            break;
                                        case XmlPullParser.END_TAG:
                                            if (nodeName.equals("cos")) {
                                                isNotEnd = false;
                                                if (cos != null) {
                                                    rEntity.setCos(cos);
                                                }
                                            }
                                            break;
                                    }
                                    // Advances the same eventType the outer loop uses, so the
                                    // outer loop resumes right after the block.
                                    eventType = xpp.next();
                                }

                            } else if (nodeName.equals("agents")) {
                                // Same inner-loop pattern for agents. Each agent end tag appends
                                // the current agent, and the list is attached when agents closes.
                                // coCode is written through setCcCode.
                                List<CommunityOffer> agents = new ArrayList<>();
                                CommunityOffer agent = null;
                                boolean isNotEnd = true;
                                while (isNotEnd) {
                                    nodeName = xpp.getName();
                                    switch (eventType) {
                                        case XmlPullParser.START_TAG:
                                            if (nodeName.equalsIgnoreCase("agent")) {
                                                agent = new CommunityOffer();
                                            } else if (nodeName.equalsIgnoreCase("uid")) {
                                                agent.setUid(xpp.nextText());
                                            } else if (nodeName.equalsIgnoreCase("contactName")) {
                                                agent.setContactName(xpp.nextText());
                                            } else if (nodeName.equalsIgnoreCase("phone")) {
                                                agent.setPhone(xpp.nextText());
                                            } else if (nodeName.equalsIgnoreCase("logo")) {
                                                agent.setLogo(xpp.nextText());
                                            } else if (nodeName.equalsIgnoreCase("coCode")) {
                                                agent.setCcCode(xpp.nextText());
                                            } else if (nodeName.equalsIgnoreCase("coName")) {
                                                agent.setCoName(xpp.nextText());
                                            }
                                            break;
                                        case XmlPullParser.END_TAG:
                                            if (nodeName.equals("agent")) {
                                                agents.add(agent);
                                            } else if (nodeName.equals("agents")) {
                                                isNotEnd = false;
                                                rEntity.setAgents(agents);
                                            }
                                            break;
                                    }
                                    eventType = xpp.next();
                                }
                            } else if (nodeName.equals("banks")) {
                                // Same pattern for banks: bank end tags append, and the list is
                                // attached when banks closes.
                                List<CommunityOffer> banks = new ArrayList<>();
                                CommunityOffer bank = null;
                                boolean isNotEnd = true;
                                while (isNotEnd) {
                                    nodeName = xpp.getName();
                                    switch (eventType) {
                                        case XmlPullParser.START_TAG:
                                            if (nodeName.equalsIgnoreCase("bank")) {
                                                bank = new CommunityOffer();
                                            } else if (nodeName.equalsIgnoreCase("uid")) {
                                                bank.setUid(xpp.nextText());
                                            } else if (nodeName.equalsIgnoreCase("contactName")) {
                                                bank.setContactName(xpp.nextText());
                                            } else if (nodeName.equalsIgnoreCase("phone")) {
                                                bank.setPhone(xpp.nextText());
                                            } else if (nodeName.equalsIgnoreCase("logo")) {
                                                bank.setLogo(xpp.nextText());
                                            } else if (nodeName.equalsIgnoreCase("coCode")) {
                                                bank.setCcCode(xpp.nextText());
                                            } else if (nodeName.equalsIgnoreCase("coName")) {
                                                bank.setCoName(xpp.nextText());
                                            }
                                            break;
                                        case XmlPullParser.END_TAG:
                                            if (nodeName.equals("bank")) {
                                                banks.add(bank);
                                            } else if (nodeName.equals("banks")) {
                                                isNotEnd = false;
                                                rEntity.setBanks(banks);
                                            }
                                            break;
                                    }
                                    eventType = xpp.next();
                                }
                            }
                        }
                        break;
                }
                eventType = xpp.next();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The catch does not reset rEntity, so a failure after resultlist returns the fields read
        // up to that point.
        return rEntity;
    }

    /**
     * Keys the result by haCode. If two items share a code, the later one replaces the earlier,
     * and items without haCode share the empty-string key. A JSON error returns what was collected
     * so far, never null.
     */
    public static Map<String, IntrestHaEntity> getIntrestHa(String retSrc) {
        Map<String, IntrestHaEntity> maps = new HashMap<String, IntrestHaEntity>();
        try {
            JSONObject jsonObject = new JSONObject(retSrc);
            JSONArray jarr = jsonObject.getJSONArray("items");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jtemp = jarr.getJSONObject(i);
                IntrestHaEntity entity = new IntrestHaEntity();
                entity.setCityCode(getString(jtemp, "cityCode"));
                entity.setHaCode(getString(jtemp, "haCode"));
                entity.setHaName(getString(jtemp, "haName"));
                entity.setCreateTime(getString(jtemp, "createTime"));
                maps.put(entity.getHaCode(), entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return maps;
    }

    /**
     * Each item wraps the house in a house object beside the collection fields. The house data
     * comes from the inner object, and the collection ids from the outer item.
     */
    public static List<HouseInfo> getIntrestHouse(String retSrc) {
        List<HouseInfo> list = new ArrayList<HouseInfo>();
        try {
            JSONObject jsonObject = new JSONObject(retSrc);
            JSONArray jarr = jsonObject.getJSONArray("items");
            for (int i = 0; i < jarr.length(); i++) {

                JSONObject jCollectItem = jarr.getJSONObject(i);

                JSONObject jHouse = null;
                try {
                    jHouse = jCollectItem.getJSONObject("house");
                } catch (Exception e) {
                    e.printStackTrace();
                    // An item without a house object is skipped, so one bad entry does not stop
                    // the rest.
                    continue;
                }
                HouseInfo house = new HouseInfo();
                house.setSaleOrLease(getString(jHouse, "saleOrLease"));
                house.setDealCode(getString(jHouse, "dealCode"));
                house.setHaCode(getString(jHouse, "haCode"));
                house.setImageUrl(getString(jHouse, "imageUrl"));
                house.setHaName(getString(jHouse, "haName"));
                house.setDistName(getString(jHouse, "distName"));
                house.setStreetName(getString(jHouse, "streetName"));
                house.setAddress(getString(jHouse, "address"));
                house.setPropTyp(getString(jHouse, "propType"));
                house.setBldgArea(getDouble(jHouse, "bldgArea"));
                house.setCityCode(getString(jHouse, "cityCode"));
                house.setBr(getInt(jHouse, "br"));
                house.setBa(getInt(jHouse, "ba"));
                house.setCr(getInt(jHouse, "cr"));
                house.setLr(getInt(jHouse, "lr"));
                house.setFlushTime(getString(jHouse, "flushTime"));
                house.setMyCollectionyyk(getString(jCollectItem,
                        "myCollectionyyk")); // 感兴趣
                house.setMyCollectionID(getString(jCollectItem, "myCollectionID")); // 感兴趣
                house.setHeadline(getString(jHouse, "headline"));
                house.setMeetingTime(getString(jHouse, "meetingTime"));
                house.setChummag(getString(jHouse, "chummage"));
                house.setFac(getString(jHouse, "face"));
                house.setCityName(getString(jHouse, "cityName"));

                house.setTotalPrice(getDouble(jHouse, "totalPrice"));
                house.setTotalPriceUnit(getString(jHouse, "totalPriceUnit"));

                list.add(house);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取房源列表
     */
    public static List<HouseInfo> getHouseList(String retSrc) {
        // Same pattern as getHa4HouseList: page, pageSize and totalSize go only on the first
        // entry, and every entry is tagged type 1. A JSON error keeps the entries already read and
        // never returns null.
        List<HouseInfo> list = new ArrayList<HouseInfo>();
        try {
            JSONObject json = new JSONObject(retSrc);
            JSONArray jarr = json.getJSONArray("items");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jHouse = jarr.getJSONObject(i);
                HouseInfo house = new HouseInfo();
                if (i == 0) {
                    house.setPage(getInt(json, "page"));
                    house.setPageSize(getInt(json, "pageSize"));
                    house.setTotalSize(getInt(json, "totalSize"));
                }

                house.setSaleOrLease(getString(jHouse, "saleOrLease"));
                house.setDealCode(getString(jHouse, "dealCode"));
                house.setImageUrl(getString(jHouse, "imageUrl"));
                house.setHaName(getString(jHouse, "haName"));
                house.setLabel(getString(jHouse, "label"));
                house.setHaCode(getString(jHouse, "haCode"));
                house.setHeadPhoto(getString(jHouse, "headPhoto"));
                house.setDistName(getString(jHouse, "distName"));
                house.setCityName(getString(jHouse, "cityName"));
                house.setStreetName(getString(jHouse, "streetName"));
                house.setAddress(getString(jHouse, "address"));
                house.setPropTyp(getString(jHouse, "propType"));

                house.setGps(getString(jHouse, "gps"));// 地址

                house.setBldgArea(getDouble(jHouse, "bldgArea"));
                house.setCityCode(getString(jHouse, "cityCode"));
                house.setBr(getInt(jHouse, "br"));
                // floor is kept as text only here, while getHouse also tries it as an int.
                house.setFloor_str(getString(jHouse, "floor"));

                house.setBa(getInt(jHouse, "ba"));
                house.setModifiedtime(getString(jHouse, "modifiedTime"));
                house.setCr(getInt(jHouse, "cr"));
                house.setLr(getInt(jHouse, "lr"));
                house.setFlushTime(getString(jHouse, "flushTime"));
                house.setContact(getString(jHouse, "contact"));
                house.setPrice(getFloat(jHouse, "price"));
                house.setTel(getString(jHouse, "tel"));
                // The collection ids are read from the house object itself, not from a wrapper as
                // in getIntrestHouse.
                house.setMyCollectionyyk(getString(jHouse, "myCollectionyyk"));
                house.setMyCollectionID(getString(jHouse, "myCollectionID"));
                house.setHeadline(getString(jHouse, "headline"));

                house.setMeetingTime(getString(jHouse, "meetingTime"));

                house.setChummag(getString(jHouse, "chummage"));

                house.setFac(getString(jHouse, "face"));

                house.setTotalPrice(getDouble(jHouse, "totalPrice"));
                house.setTotalPriceUnit(getString(jHouse, "totalPriceUnit"));

                house.setUnitPrice(getDouble(jHouse, "unitPrice"));
                house.setUnitPriceUnit(getString(jHouse, "unitPriceUnit"));

                house.setType(1);

                list.add(house);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取单个房源 的 图片
     */
    public static List<HouseImageEntity> getOneHouseImage(String retSrc) {
        // Only the first element of items is used, and later images are ignored.
        List<HouseImageEntity> list = new ArrayList<HouseImageEntity>();
        try {
            JSONObject json = new JSONObject(retSrc);
            JSONArray jarr = json.getJSONArray("items");
            if (jarr.length() > 0) {
                JSONObject temp = jarr.getJSONObject(0);
                HouseImageEntity entity = new HouseImageEntity();
                entity.setImageUrl(getString(temp, "imageUrl"));
                entity.setImageType(getString(temp, "imageType"));
                entity.setCreateTime(getString(temp, "createTime"));
                entity.setImageUrlLarge(getString(temp, "imageUrlLarge"));
                entity.setImageUrlMiddle(getString(temp, "imageUrlMiddle"));
                entity.setImageUrlBig(getString(temp, "imageUrlBig"));
                list.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        } finally {
            // Returning from finally hands back the list even after an exception, so failure gives
            // an empty list, never null.
            return list;
        }
    }

	
	public static Serializable getAddorder(String resbuf) {
		ResultInfo result = null;
		XmlPullParser xmlPullParser;
		try {
			String tempStr = null;
			tempStr = resbuf;
			// Trimmed for the same reason as in delorder: whitespace before an XML declaration
			// would make the parser reject it.
			if (Util.notEmpty(tempStr)){
				tempStr = tempStr.trim();
			}
			xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
			xmlPullParser.setInput(new StringReader(tempStr));
			int eventType = xmlPullParser.getEventType();
			// Stops at the first end tag or at the end of the document
			while ((eventType != XmlPullParser.END_TAG || xmlPullParser
					.getDepth() > xmlPullParser.getDepth()) && eventType != XmlPullParser.END_DOCUMENT) {
				// Stop trace: in a body whose root holds success, message and returnid, each
				// nextText consumes its element's end tag, so the first END_TAG the loop sees is
				// the root's. An unhandled leaf element placed before returnid would stop the loop
				// there, leaving returnid unset.
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					result = new ResultInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("success".equals(xmlPullParser.getName())) {
						result.setSuccess(xmlPullParser.nextText());
					}
					else if("message".equals(xmlPullParser.getName())) {
						result.setMessage(xmlPullParser.nextText());
					}
					else if("returnid".equals(xmlPullParser.getName())) {
						result.setReturnid(xmlPullParser.nextText());
					}
					break;
				}
				eventType = xmlPullParser.next();
			}

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
			LC.e(e);
		}
		return result;
	}


	/**
	 * Like getHouseImages, but reads items rather than images; any failure returns null.
	 */
	public static List<HouseImageEntity> getHouseImageItems(String result) {
		List<HouseImageEntity> imageList;
		try {
			JSONObject jo = new JSONObject(result);
			JSONArray jarray = jo.getJSONArray("items");
			imageList = new ArrayList<HouseImageEntity>();
			for(int index = 0; index < jarray.length(); index++) {
				JSONObject temp = jarray.getJSONObject(index);
				getString(temp, "imageType");
				HouseImageEntity entity = new HouseImageEntity();
				entity.setImageUrl(getString(temp, "imageUrl"));
				entity.setImageType(getString(temp, "imageType"));
				entity.setCreateTime(getString(temp, "createTime"));
				entity.setImageUrlLarge(getString(temp, "imageUrlLarge"));
				entity.setImageUrlMiddle(getString(temp, "imageUrlMiddle"));
				entity.setImageUrlBig(getString(temp, "imageUrlBig"));
				imageList.add(entity);
			}
		} catch (Exception e) {
			imageList = null;
			e.printStackTrace();
			LC.e(e);
		}
		return imageList;
	}
	
	
	public static HouseInfo getHouseDetail(String result) {
		return null;
	}
	
	private static HouseLayoutEntity parseLayout(JSONObject temp) {
		HouseLayoutEntity entity = new HouseLayoutEntity();
		entity.setLr(getInt(temp, "lr"));
		entity.setBr(getInt(temp, "br"));
		entity.setCr(getInt(temp, "cr"));
		entity.setBa(getInt(temp, "ba"));
		// bldgarea is read as a double and narrowed to float; a missing value gives 0.
		entity.setBldgarea((float)getDouble(temp, "bldgarea"));
		entity.setImageUrlLarge(getString(temp, "imageUrlLarge"));
		entity.setImageUrlMiddle(getString(temp, "imageUrlMiddle"));
		entity.setImageUrlBig(getString(temp, "imageUrlBig"));
		entity.setImageUrlSmall(getString(temp, "imageUrlSmall"));
		entity.setImageUrlSizeable(getString(temp, "imageUrlSizeable"));
		return entity;
	}
	
	/**
	 * Expects an object whose keys are integers in text form, each mapped to an array of layouts.
	 * A non-numeric key or a bad element stops the parse, and the return in finally hands back the
	 * entries stored so far.
	 */
	public static Map<Integer, List<HouseLayoutEntity>> getHouseLayouts(String jsonStr) {
		
		
		// The TreeMap sorts keys as numbers: keys "3", "1" and "10" come out as 1, 3, 10, where
		// string order would give 1, 10, 3.
		Map<Integer, List<HouseLayoutEntity>> map = new TreeMap<Integer, List<HouseLayoutEntity>>(
				new Comparator<Integer>() {
					
					@Override
					public int compare(Integer lhs, Integer rhs) {
						return lhs - rhs;
					}
				});
		try{
			JSONObject jo = new JSONObject(jsonStr);
			Iterator<String> iter = jo.keys();
			while(iter.hasNext()) {
				String key = iter.next();
				JSONArray jarray = jo.getJSONArray(key);
				List<HouseLayoutEntity> layoutList = new ArrayList<HouseLayoutEntity>();
				for(int index = 0; index < jarray.length(); index++) {
					JSONObject temp = jarray.getJSONObject(index);
					layoutList.add(parseLayout(temp));
				}
				// parseInt runs after the layouts are built, so a non-numeric key throws before
				// its list is stored.
				map.put(Integer.parseInt(key), layoutList);
			}
		}catch(Exception e) {
			e.printStackTrace();
			LC.e(e);
		}finally{
			return map;
		}
	}

	/**
	 * Reads searched houses into HouseInfo objects, each item with its own try so a bad item is
	 * logged and dropped. A body without items, or malformed text, returns null; an empty array
	 * gives an empty list.
	 */
	public static List<HouseInfo> getSearchHouse(String result) {
		List<HouseInfo> list = null;
		try {
			JSONObject jo = new JSONObject(result);
			JSONArray items = jo.getJSONArray("items");
			list = new ArrayList<HouseInfo>();
			if (items != null && items.length()>0) {
				for (int i = 0; i < items.length(); i++) {
					try {
						HouseInfo houseInfo = new HouseInfo();
						JSONObject item = items.getJSONObject(i);
						houseInfo.setSaleOrLease(getString(item, "saleOrLease"));
						houseInfo.setDealCode(getString(item, "dealCode"));
						houseInfo.setHaCode(getString(item, "haCode"));
						houseInfo.setHaName(getString(item, "haName"));
						houseInfo.setOriginId(getString(item, "originId"));
						houseInfo.setGps(getString(item, "gps"));
						houseInfo.setAddress(getString(item, "address"));
						houseInfo.setPropTyp(getString(item, "propType"));
						houseInfo.setFlushTime(getString(item, "flushTime"));
						houseInfo.setOffer(getString(item, "offer"));
						houseInfo.setCityCode(getString(item, "cityCode"));
						houseInfo.setCityName(getString(item, "cityName"));
						houseInfo.setDistCode(getString(item, "distCode"));
						houseInfo.setDistName(getString(item, "distName"));
						houseInfo.setCity(getString(item, "city"));
						houseInfo.setDist(getString(item, "dist"));
						houseInfo.setHa(getString(item, "ha"));
						houseInfo.setStreet(getString(item, "street"));
						houseInfo.setStno(getString(item, "stno"));
						houseInfo.setBldgno(getString(item, "bldgno"));
						houseInfo.setUnit(getString(item, "unit"));
						houseInfo.setRoomno(getString(item, "roomno"));
						houseInfo.setBldgType(getString(item, "bldgType"));
						houseInfo.setBldgArea(getDouble(item, "bldgArea"));
						houseInfo.setBr(getInt(item, "br"));
						houseInfo.setLr(getInt(item, "lr"));
						houseInfo.setBa(getInt(item, "ba"));
						houseInfo.setCr(getInt(item, "cr"));
						houseInfo.setIndostru(getString(item, "indostru"));
						houseInfo.setLabel(getString(item, "label"));
						houseInfo.setFloor(getInt(item, "floor"));
						houseInfo.setFloorAndHeight(getString(item, "floor"));
						houseInfo.setBheight(getInt(item, "bheight"));
						// As in getHouse, price is stored twice: cut to an int by getInt, and kept
						// whole by getDouble.
						houseInfo.setPrice(getInt(item, "price"));
						houseInfo.setDoublePrice(getDouble(item, "price"));
						houseInfo.setPriceUnit(getString(item, "priceUnit"));
						houseInfo.setFac(getString(item, "face"));
						houseInfo.setIntdeco(getString(item, "intdeco"));
						houseInfo.setBuildYear(getString(item, "buildYear"));
						houseInfo.setPropRigh(getString(item, "propRight"));
						houseInfo.setContact(getString(item, "contact"));
						houseInfo.setTel(getString(item, "tel"));
						houseInfo.setHeadline(getString(item, "headline"));
						houseInfo.setHeadPhoto(getString(item, "headPhoto"));
						houseInfo.setNote(getString(item, "note"));
						houseInfo.setGoods(getString(item, "goods"));
						houseInfo.setPay(getString(item, "pay"));
						houseInfo.setMeetingTime(getString(item,"meetingTime"));
						houseInfo.setChummag(getString(item, "chummage"));
						houseInfo.setFwpt(getString(item, "fwpt"));
						houseInfo.setFwpt(getString(item, "fwpt"));
						houseInfo.setPublishTime(getString(item,"publishTime"));
						houseInfo.setTotalPrice(getDouble(item, "totalPrice"));
						houseInfo.setTotalPriceUnit(getString(item,"totalPriceUnit"));
						houseInfo.setUnitPrice(getDouble(item, "unitPrice"));
						houseInfo.setUnitPriceUnit(getString(item,"unitPriceUnit"));
						houseInfo.setMyCollectionyyk(getString(item,"myCollectionyyk"));
						// The key here is myCollectionId with a lowercase d, while getHouseList
						// reads myCollectionID.
						houseInfo.setMyCollectionID(getString(item,"myCollectionId"));
						
						houseInfo.setHaclcode(getString(item,"haclcode"));
						houseInfo.setHaconfirmid(getInt(item, "haconfirmid"));
						
						String imageUrl = getString(item, "imageUrl");
						if (!TextUtils.isEmpty(imageUrl)) {
							// imageUrl may hold several comma-separated URLs, so "a.jpg,b.jpg"
							// becomes a two-element array; an empty value leaves imgUrls unset.
							String[] img = imageUrl.split(",");
							houseInfo.setImgUrls(img);
						}
						if(item.has("agents")){
							// The agents value is read back as text and parsed again by
							// getCommnityOffers, which gives an empty list if that text is not a
							// JSON array.
							houseInfo.setAgents(getCommnityOffers(getString(item,"agents")));
						}
						if(item.has("banks")){
							houseInfo.setBanks(getCommnityOffers(getString(item,"banks")));
						}
						list.add(houseInfo);
					} catch (Exception e) {
						e.printStackTrace();
						LC.e(e);
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
			LC.e(e);
		}
		return list;
	}
	
	/**
	 * Reads offers from JSON array text. A parse error keeps the offers read so far, and the
	 * return in finally means the result is never null. The code field is read from ccCode here,
	 * while getHaDetail fills it from coCode.
	 */
	public static List<CommunityOffer> getCommnityOffers(String agents){
		List<CommunityOffer> list = new ArrayList<CommunityOffer>();
		try{
			JSONArray jsonArray = new JSONArray(agents);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jtemp = jsonArray.getJSONObject(i);
				CommunityOffer offer = new CommunityOffer();
				offer.setUid(getString(jtemp,"uid"));
				offer.setCcCode(getString(jtemp,"ccCode"));
				offer.setCoName(getString(jtemp,"coName"));
				offer.setContactName(getString(jtemp,"contactName"));
				offer.setLogo(getString(jtemp,"logo"));
				offer.setPhone(getString(jtemp,"phone"));
				offer.setAdDeal(getInt(jtemp, "adDeal"));
				offer.setHeadPhoto(getString(jtemp,"headPhoto"));
				list.add(offer);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}finally{
			return list;
		}
	}
	
	/**
	 * Reads price buckets from a top-level array; count goes to setCout. An empty array gives an
	 * empty list, and any error gives null.
	 */
	public static List<PriceRangeEntity> getPriceRange(String result) {
		List<PriceRangeEntity> list = null;
		try {
			JSONArray items = new JSONArray(result);
			list = new ArrayList<PriceRangeEntity>();
			if (items != null && items.length()>0) {
				for (int i = 0; i < items.length(); i++) {
					PriceRangeEntity price = new PriceRangeEntity();
					JSONObject item = items.getJSONObject(i);
					price.setCout(getInt(item, "count"));
					price.setMax(getDouble(item, "max"));
					price.setMin(getDouble(item, "min"));
					price.setUnit(getString(item, "unit"));
					list.add(price);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * Text that Util.isEmpty reports as empty gives 0 without an exception. Text that cannot be
	 * parsed prints a stack trace and also gives 0, so "12.5" gives 12.5 and "n/a" gives 0.
	 */
	public static double getDouble(String value) {
		double result = 0;
		try {
			if (!Util.isEmpty(value)) {
				result = Double.parseDouble(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * areaUnit and unit are required top-level strings copied onto every row. If either is
	 * missing, getString throws, and the still-empty list is returned.
	 */
	public static List<LayoutQuoteEntity> getLayoutQuote(String result) {
		List<LayoutQuoteEntity> list = new ArrayList<LayoutQuoteEntity>();
		try {
			JSONObject jobj = new JSONObject(result);
			String areaUnit = jobj.getString("areaUnit");
			String unit = jobj.getString("unit");

			JSONArray jarr = jobj.getJSONArray("rows");
			for (int i = 0; i < jarr.length(); i++) {
				LayoutQuoteEntity entity = new LayoutQuoteEntity();
				JSONObject jItem = jarr.getJSONObject(i);
				entity.setAreaUnit(areaUnit);
				entity.setUnit(unit);
				// price and ratio fall back to 0 when a row lacks them, so one incomplete row does
				// not stop the rest.
				entity.setPrice(getDouble(jItem, "price"));
				entity.setRatio(getDouble(jItem, "ratio"));
				entity.setRoom(getString(jItem, "room"));
				entity.setStep(getString(jItem, "step"));
				list.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
