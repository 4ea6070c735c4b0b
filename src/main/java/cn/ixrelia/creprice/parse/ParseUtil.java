/*
 * Turns raw server response strings into Serializable model objects for the networking layer.
 * parse is the single entry point: it treats type -1 or any value from 200 to 299 as success and
 * switches on the request ID to one parser method per response shape, and it sends every other
 * type to getError. The parsers use three techniques: Gson binding straight to an entity class,
 * manual org.json walks through the getInt/getString/getDouble helpers that fall back to 0 or an
 * empty string, and XmlPullParser loops that build entities as start and end tags stream past.
 * Nothing is shared between calls, because every method works only on locals it creates itself.
 * Failures are mostly caught inside the parsers, which then return null or a partly filled object.
 */
package cn.ixrelia.creprice.parse;

import com.ixlezo.entity.AnalysisItemData;
import cn.ixrelia.creprice.entity.AnalysisResult;
import cn.ixrelia.creprice.entity.AroundInfo;
import com.ixlezo.entity.AroundItem;
import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.CityRankList;
import com.ixlezo.entity.DistributionItemData;
import com.ixlezo.entity.DistributionResult;
import com.lib.entity.DistrictInfo;
import cn.ixrelia.creprice.entity.DistrictRankList;
import cn.ixrelia.creprice.entity.HaEntity;
import com.lib.entity.NewsInfo;
import com.lib.entity.NewsListInfo;
import com.ixlezo.entity.PinInfo;
import cn.ixrelia.creprice.entity.Pin_Verify_Info;
import cn.ixrelia.creprice.entity.ProvinceInfo;
import com.ixlezo.entity.ResultInfo;
import cn.ixrelia.creprice.entity.TrendInfoItem;
import cn.ixrelia.creprice.entity.TrendResult;
import cn.ixrelia.creprice.network.Network;
import cn.ixrelia.creprice.tmp.BaseXmlParser;
import com.belvetra.housekeeper.entity.DetailHaEntity;
import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.tmp.HousingInfoDetailParser;
import com.ixlezo.entity.HousingSaleLeaseEntity;
import com.lib.util.LC;
import cn.ixrelia.creprice.util.Util;

import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;

import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static methods and no fields, so nothing has to be set up before parse is called.
 */
public class ParseUtil {

    // 按请求类型解析返回数据；未单独处理的请求直接返回原始字符串
    public static Serializable parse(int type, String xml, Network.RequestID requestID) {
        // Starts as the raw string, so request IDs whose case only breaks (dealhalist,
        // client_feedback) hand the caller the unparsed response unchanged.
        Serializable serializable = xml;
        try {
            // When Util.isEmpty reports the response as empty, null comes back before any status
            // check, so none of the parsers below ever receives it.
            if (Util.isEmpty(xml)) {
                return null;
            }
            // -1 and the whole 2xx band count as success. For example, type 200 or 204 is routed
            // by requestID, while 404 or 500 is read as an error body by getError, whatever the
            // request was.
            if (type == -1 || (type >= 200 && type <= 299)) {
                // Switching on a null requestID throws NullPointerException, which the outer catch
                // turns into a null result.
                switch (requestID) {
                    case send_phone_pin:// 获取验证码
                        serializable = getPin(xml);
                        break;
                    case verify_phone_pin:// 验证验证码
                        serializable = getPin_verify(xml);
                        break;
                    case cityrank:// 获取城市排名
                        serializable = getCityRank(xml);
                        break;
                    case districtrank:// 获取行政区排名
                        serializable = getDistrictRank(xml);
                        break;
                    // All nine account-related IDs bind the body to the same UserInfo class, so
                    // their responses must share one JSON layout.
                    case user_register://  用户注册    引用UserInfo
                    case user_login://  用户登录    引用UserInfo
                    case account_info:// 获取用户信息   引用UserInfo
                    case login_open:// 第三方登陆 引用UserInfo
                    case bind_open:// 第三方绑定 引用UserInfo
                    case reg_open:// 通过第三方完成注册   引用UserInfo
                    case password_reset:// 重设密码  引用UserInfo
                    case password_reset_phone:// 重设密码
                    case account_update:// 更新用户资料     引用UserInfo
                        serializable = getUserInfo(xml);
                        break;
                    case city_list:// 城市列表查询
                        serializable = getCityList(xml);
                        break;
                    // The four list IDs fall through to one parser, so article and video feeds and
                    // both comment lists must use the same XML item layout.
                    case article_list:
                        //文章列表数据
                    case article_video_list:
                        //视频文章列表数据
                    case article_comment_list:
                        // 文章评论列表数据
                    case article_video_comment_list: {
                        //视频文章评论列表数据
                        serializable = getArticle_list(xml);
                        break;
                    }
                    // Posting a video comment and posting an article comment (below) both read the
                    // same success/message XML reply.
                    case article_video_comment: // 发表视频文章评论
                        serializable = getArticle_video_comment(xml);
                        break;
                    case fythadetail://  房源明细获取
                        serializable = getFythadetail(xml);
                        break;
                    // Shares the video-comment parser, so both comment endpoints return the same
                    // ResultInfo shape.
                    case article_comment:
                        // 发表文章评论
                        serializable = getArticle_video_comment(xml);
                        break;
                    case deal_search_query://  获取成交实例
                        serializable = getdeal_search_query(xml);
                        break;
                    case get_trend_detail://  获取详细走势图
                        serializable = getTrendDetail(xml);
                        break;
                    // These two IDs leave serializable as the raw response string assigned before
                    // the try.
                    case dealhalist:
                    case client_feedback:
                        break;
                    case search_list: // 房源查询   引用 HaList类型
                        serializable = getHaList(xml);
                        break;
                    case around://  获取周边
                        serializable = getAround(xml);
                        break;
                    case analysis:
                        serializable = getAnalysis(xml);
                        break;
                    case distribution:
                        serializable = getDistribution(xml);
                        break;
                    case aroundSummary:
                        serializable = getAroundSummary(xml);
                        break;
                    case search_list_old:// 房源查询
                        serializable = getSearch_list(xml);
                        break;
                    // Any unlisted request ID yields null even on a success status, so a new
                    // request ID needs its own case here before its data reaches the caller.
                    default:
                        serializable = null;
                        break;
                }
            } else {
                serializable = getError(xml);
            }
        } catch (Exception e) {
            // Any exception that escapes a parser or the switch ends here, and the caller receives
            // null instead of an exception.
            e.printStackTrace();
            LC.e(e);
            serializable = null;
        }
        return serializable;
    }






    /**
         * 获取周边概要
         */
    private static Serializable getAroundSummary(String xml) {
        // Binds a top-level JSON array through a TypeToken, because a plain class literal cannot
        // carry the List element type. This method has no try block of its own, so malformed JSON
        // falls through to the catch in parse.
        Gson gson=new Gson();
        Type type=new TypeToken<List<AroundSummaryItem>>(){}.getType();
        List<AroundSummaryItem> list=gson.fromJson(xml,type);
        // The cast depends on the runtime list being Serializable; Gson builds an ArrayList for a
        // List target type.
        return (Serializable)list;
    }

    /**
         * 获取行政区排名
         */
    private static Serializable getDistrictRank(String xml) {
        // Stays null when Gson throws, so callers receive null for malformed JSON.
        DistrictRankList ret = null;
        try {
            Gson gson = new Gson();
            // Gson fills DistrictRankList by matching JSON keys to its field names; keys with no
            // matching field are skipped.
            ret = gson.fromJson(xml, DistrictRankList.class);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);

        }
        return ret;
    }

    /**
     * 获取周边信息
     */
    private static Serializable getAround(String xml) {
        // Expects a JSON array whose elements each wrap one object under a key that names the
        // category. For example, [{"school":{"total":2,"name":"x","items":[{...},{...}]}}] becomes
        // one AroundItem of type school with one HaInfo per entry in items.
        AroundInfo aroundInfo = null;
        try {
            aroundInfo = new AroundInfo();
            JSONArray jArr = new JSONArray(xml);
            ArrayList<AroundItem> aroundItems = new ArrayList<AroundItem>();

            for (int i = 0; i < jArr.length(); i++) {
                AroundItem aroundItem = new AroundItem();
                JSONObject jTempObj1 = jArr.getJSONObject(i);
                Iterator<String> arroundKeys = jTempObj1.keys();

                // Only the first key of each element is read. An element that is an empty object
                // makes next() throw NoSuchElementException, and the catch then discards the whole
                // AroundInfo.
                String tempKey = arroundKeys.next();
                aroundItem.setType(tempKey);
                JSONObject jTempObj2 = jTempObj1.getJSONObject(tempKey);
                aroundItem.setTotal(getInt(jTempObj2, "total"));
                aroundItem.setName(getString(jTempObj2, "name"));

                // getJSONArray throws JSONException when items is missing, which nulls the whole
                // result. An empty items array leaves the item list unset rather than empty.
                JSONArray jArr1 = jTempObj2.getJSONArray("items");
                if (jArr1 != null && jArr1.length() > 0) {
                    ArrayList<HaInfo> haInfos = new ArrayList<HaInfo>();
                    for (int j = 0; j < jArr1.length(); j++) {
                        HaInfo haInfo = new HaInfo();
                        JSONObject jTemp = jArr1.getJSONObject(j);
                        // Name and code are each written into both the plain and the ha-prefixed
                        // fields, so callers that read either field see the same value.
                        haInfo.setName(getString(jTemp, "name"));
                        haInfo.setHaName(getString(jTemp, "name"));
                        haInfo.setCode(getString(jTemp, "code"));
                        haInfo.setHaCode(getString(jTemp, "code"));
                        haInfo.setLongitude(getDouble(jTemp, "lon"));
                        haInfo.setLatitude(getDouble(jTemp, "lat"));
                        // Rebuilds the location as "lon,lat" text: lon 121.4 and lat 31.2 give
                        // "121.4,31.2". A missing coordinate comes back as 0 from getDouble and
                        // shows as 0.0.
                        haInfo.setLocation(getDouble(jTemp, "lon") + "," + getDouble(jTemp, "lat"));
                        haInfo.setDistance(getString(jTemp, "distance"));
                        haInfos.add(haInfo);
                    }
                    aroundItem.setItems(haInfos);
                }
                aroundItems.add(aroundItem);
            }

            aroundInfo.setAroundItems(aroundItems);

        } catch (Exception e) {
            e.printStackTrace();
            aroundInfo = null;
        }
        return aroundInfo;
    }

    /**
     * 走势图分析图表
     */
    private static Serializable getAnalysis(String xml) {
        // Returns one of three shapes: the error detail as a plain String when the body has an
        // error object, null for an empty object, or an AnalysisResult.
        try {
            JSONObject jObj = new JSONObject(xml);
            // An error payload is reported as its detail text rather than as an ErrorInfo, so
            // callers must check whether the result is a String.
            if (jObj.has("error")) {
                return jObj.getJSONObject("error").getString("detail");
            }
            // An empty object {} yields null rather than an AnalysisResult with no rows.
            if (jObj.length() <= 0)
                return null;
            AnalysisResult analysisResult = new AnalysisResult();
            analysisResult.setHaCount(getInt(jObj, "haCount"));
            analysisResult.setUnit(getString(jObj, "unit"));
            analysisResult.setHaUnit(getString(jObj, "haUnit"));
            analysisResult.setTradeCount(getString(jObj, "tradeCount"));
            analysisResult.setTradeUnit(getString(jObj, "tradeUnit"));

            // rows is required; when it is absent getJSONArray throws JSONException and the method
            // returns null. Each row becomes one AnalysisItemData, with missing fields set to 0 or
            // "".
            JSONArray jArr = jObj.getJSONArray("rows");
            List<AnalysisItemData> analysisItemDatas = new ArrayList<AnalysisItemData>();
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jTempObj = jArr.getJSONObject(i);
                AnalysisItemData analysisItemData = new AnalysisItemData();
                analysisItemData.setMonth(getString(jTempObj, "month"));
                analysisItemData.setCount(getInt(jTempObj, "count"));
                analysisItemData.setData(getDouble(jTempObj, "data"));
                analysisItemData.setValue(getDouble(jTempObj, "value"));
                analysisItemDatas.add(analysisItemData);
            }
            analysisResult.setRows(analysisItemDatas);
            return analysisResult;
        } catch (JSONException e) {
            // Only JSONException is handled here; any other runtime exception reaches the catch in
            // parse, which also returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same contract as getAnalysis: the error detail String, null for {}, or a
     * DistributionResult holding len/max/min/unit and one data/step pair per row.
     */
    private static Serializable getDistribution(String xml) {
        try {
            JSONObject jObj = new JSONObject(xml);
            if (jObj.has("error")) {
                return jObj.getJSONObject("error").getString(
                        "detail");
            }
            if (jObj.length() <= 0)
                return null;
            DistributionResult distributionResult = new DistributionResult();
            distributionResult.setLen(getDouble(jObj, "len"));
            distributionResult.setMax(getDouble(jObj, "max"));
            distributionResult.setMin(getDouble(jObj, "min"));
            distributionResult.setUnit(getString(jObj, "unit"));
            // As in getAnalysis, a missing rows array throws, and the catch below makes the result
            // null.
            JSONArray jArr = jObj.getJSONArray("rows");
            List<DistributionItemData> analysisItemDatas = new ArrayList<DistributionItemData>();
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jTempObj = jArr.getJSONObject(i);
                DistributionItemData analysisItemData = new DistributionItemData();
                analysisItemData.setData(getDouble(jTempObj, "data"));
                analysisItemData.setStep(getString(jTempObj, "step"));
                analysisItemDatas.add(analysisItemData);
            }
            distributionResult.setRows(analysisItemDatas);
            return distributionResult;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 房源列表
     */
    public static Serializable getHaList(String xml) {
        // Binds the whole page with Gson, then copies the paging figures onto the first item. On
        // any exception the result is null.
        HaListInfo haList;
        try {
            Gson gson = new Gson();
            haList = gson.fromJson(xml, HaListInfo.class);
            // Page, pageSize and totalSize are copied onto element 0 only, so code that receives
            // just the items can still read the paging figures from the first one. An empty items
            // list skips the copy.
            if (null != haList && haList.getItems().size() > 0) {
                haList.getItems().get(0).setPage(haList.getPage());
                haList.getItems().get(0).setPageSize(haList.getPageSize());
                haList.getItems().get(0).setTotalSize(haList.getTotalSize());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            haList = null;
        }

        return haList;
    }

    /**
     * 获取城市排名
     */
    public static Serializable getCityRank(String xml) {
        // Same Gson pattern as getDistrictRank: null on malformed input, otherwise a CityRankList
        // filled by field name.
        CityRankList ret = null;
        try {
            Gson gson = new Gson();
            ret = gson.fromJson(xml, CityRankList.class);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
        return ret;
    }


    /**
     * 房源查询
     */
    private static Serializable getSearch_list(String xml) {
        // Created only at the resultlist start tag, and the add at each ha end tag needs it, so ha
        // elements must sit inside resultlist.
        ArrayList<HaEntity> list = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            StringReader srReader = new StringReader(xml);
            xmlpull.setInput(srReader);
            HaEntity haInfo = null;
            int eventType = xmlpull.getEventType();
            // Records the last section entered, so a name tag is taken as the complex's name only
            // after a ha start and not after haarea. It is not reset at the ha end tag and holds
            // until the next ha or haarea tag.
            String parentTag = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if ("resultlist".equals(xmlpull.getName())) {
                            list = new ArrayList<HaEntity>();
                        } else if ("ha".equals(xmlpull.getName())) {
                            haInfo = new HaEntity();
                            parentTag = "ha";
                        } else if ("id".equals(xmlpull.getName())) {
                            // This tag and the field tags below write into haInfo, which exists
                            // only between a ha start tag and its end tag. Outside one it is null,
                            // and the outer catch nulls the whole list.
                            haInfo.setmID(xmlpull.nextText());
                        } else if ("street".equals(xmlpull.getName())) {
                            haInfo.setmStreetName(xmlpull.nextText());
                        } else if ("district".equals(xmlpull.getName())) {
                            // The id attribute is read before nextText because nextText moves the
                            // parser off the start tag, after which its attributes are no longer
                            // available.
                            haInfo.setmDistrictID(xmlpull.getAttributeValue(
                                    null, "id"));
                            haInfo.setmDistrictName(xmlpull.nextText());
                        } else if ("name".equals(xmlpull.getName())) {
                            if (parentTag.equals("ha")) {
                                haInfo.setmName(xmlpull.nextText());
                            }
                        } else if ("address".equals(xmlpull.getName())) {
                            haInfo.setmAddress(xmlpull.nextText());
                        } else if ("haarea".equals(xmlpull.getName())) {
                            parentTag = "haarea";
                        } else if ("location".equals(xmlpull.getName())) {
                            String location = xmlpull.nextText();
                            if (Util.notEmpty(location)) {
                                haInfo.setmLocation(location);
                                // 获取经纬度
                                try {
                                    // The text must be "lon,lat": "121.47,31.23" sets longitude
                                    // 121.47 and latitude 31.23. A value without exactly two
                                    // parts, or with a part that is zero or negative, keeps only
                                    // the raw text, and a number format error is caught here so
                                    // parsing continues.
                                    String[] values = location.split(",");
                                    if (values != null && values.length == 2) {
                                        double longitude = Double
                                                .parseDouble(values[0]);
                                        double latitude = Double
                                                .parseDouble(values[1]);
                                        if (longitude > 0 && latitude > 0) {
                                            haInfo.setLatitude(latitude);
                                            haInfo.setLongitude(longitude);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if ("distance".equals(xmlpull.getName())) {
                            try {
                                // A non-numeric distance is caught locally: the field stays unset
                                // and the rest of the entity is still read.
                                haInfo.setmDistance(Double.parseDouble(xmlpull
                                        .nextText()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("price".equals(xmlpull.getName())) {
                            // Boolean.valueOf gives true only for "true" in any case, and false
                            // for a missing attribute or any other text. Both attributes are read
                            // before nextText consumes the element.
                            String isNewPrice = xmlpull.getAttributeValue(null,
                                    "new");
                            haInfo.setIsNewPrice(Boolean.valueOf(isNewPrice));
                            try {
                                // The t attribute is stored as the price's update time, taken
                                // while the parser is still on the price start tag.
                                haInfo.setUpdateTime(xmlpull.getAttributeValue(
                                        null, "t"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            haInfo.setmPrice(xmlpull.nextText());
                        } else if ("leaseprice".equals(xmlpull.getName())) {
                            haInfo.setmLeaseprice(xmlpull.nextText());
                        } else if (xmlpull.getName().equalsIgnoreCase(
                                "haPropType")) {// 物业类型
                            // haPropType and salePhase are matched ignoring case, unlike the other
                            // tags, so any letter case of these two names lands here.
                            haInfo.setmHatype(xmlpull.nextText());
                        } else if (xmlpull.getName().equalsIgnoreCase(
                                "salePhase")) {
                            String isnew = xmlpull.getAttributeValue(null,
                                    "isnew");
                            haInfo.setSalePhaseIsNew(Boolean.valueOf(isnew));
                            haInfo.setSalePhase(xmlpull.nextText());
                        } else if ("imageurl".equals(xmlpull.getName())) {
                            haInfo.setmImageurl(xmlpull.nextText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // At each ha end the finished entity is appended and haInfo is cleared, so
                        // tags outside a ha element cannot write into an entity that is already
                        // listed.
                        if ("ha".equals(xmlpull.getName())) {
                            if (null != haInfo) {
                                list.add(haInfo);
                                haInfo = null;
                            }
                        }
                        break;
                }
                // After nextText the parser already sits on that element's end tag, so this call
                // steps past it. The END_TAG branch therefore only sees the end tags of elements
                // not read by nextText, such as ha.
                eventType = xmlpull.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            list = null;
        }
        return list;
    }

    /**
     * 获取走势图详情信息集合
     */
    private static Serializable getTrendDetail(String xml) {
        // Each top-level key maps to a nested trend object. For example,
        // {"city":{...},"district":{...}} gives a map with keys city and district, each value
        // parsed by getTrendInfoItem.
        TrendResult trendResult = null;
        try {
            HashMap<String, TrendInfoItem> infoList = new HashMap<String, TrendInfoItem>();
            JSONObject jsonObject = new JSONObject(xml);
            trendResult = new TrendResult();
            Iterator<String> keyIterator = jsonObject.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                // The value is passed on as text and parsed again by getTrendInfoItem, which
                // catches its own errors and maps a bad entry to null.
                String value = jsonObject.getString(key);
                TrendInfoItem trendInfoItem = getTrendInfoItem(value);
                infoList.put(key, trendInfoItem);
            }

            trendResult.setInfos(infoList);
        } catch (JSONException e) {
            // If the top-level text fails to parse, the result stays null. A failure after that
            // point leaves a TrendResult whose infos were never set.
            e.printStackTrace();
        }
        return trendResult;
    }

    public static TrendInfoItem getTrendInfoItem(String xml) {
        // Missing keys fall back to 0 or "" through the helpers, so only text that is not a JSON
        // object leaves the result null.
        TrendInfoItem trendInfoItem = null;
        try {
            JSONObject jObj = new JSONObject(xml);
            trendInfoItem = new TrendInfoItem();

            // The JSON keys are camelCase while the setters are lower-cased after the first word;
            // for example, dateRange feeds setDaterange and priceCount feeds setPricecount.
            trendInfoItem.setDaterange(getInt(jObj, "dateRange"));
            trendInfoItem.setPrice(getDouble(jObj, "price"));
            trendInfoItem.setMonth(getString(jObj, "month"));
            trendInfoItem.setPricecount(getInt(jObj, "priceCount"));
            trendInfoItem.setPricelike(getDouble(jObj, "priceLike"));
            trendInfoItem.setPricelink(getDouble(jObj, "priceLink"));

            trendInfoItem.setTotalmaxprice(getDouble(jObj, "totalMaxPrice"));
            trendInfoItem.setTotalminprice(getDouble(jObj, "totalMinPrice"));
            trendInfoItem.setTotalprice(getDouble(jObj, "totalPrice"));
            trendInfoItem.setTotalunit(getString(jObj, "totalUnit"));
            trendInfoItem.setUnit(getString(jObj, "unit"));
            trendInfoItem.setUnitcount(getString(jObj, "unitCount"));

            trendInfoItem.setPriceMax(getDouble(jObj, "priceMax"));
            trendInfoItem.setPriceMin(getDouble(jObj, "priceMin"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trendInfoItem;
    }

    /**
     * 获取错误提示信息
     */
    public static Serializable getError(String xml) {
        ErrorInfo errorInfo = null;
        try {
            JSONObject jObj = new JSONObject(xml);
            // The error object is required: without it getJSONObject throws and the method returns
            // null instead of a partial ErrorInfo.
            JSONObject jo_error = jObj.getJSONObject("error");
            errorInfo = new ErrorInfo();
            errorInfo.setCode(getInt(jo_error, "code"));
            errorInfo.setMessage(getString(jo_error, "message"));
            errorInfo.setDetail(getString(jo_error, "detail"));
            // detailInfo is optional and is attached as the raw JSONObject. If it is not an
            // object, the inner catch skips it and the rest of the ErrorInfo is still returned.
            if (jo_error.has("detailInfo")) {
                try {
                    JSONObject detailInfo = jo_error
                            .getJSONObject("detailInfo");
                    errorInfo.setDetailInfo(detailInfo);
                } catch (JSONException e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            errorInfo = null;
        }
        return errorInfo;
    }

    private static Serializable getPin(String xml) {

        PinInfo pinInfo = null;
        try {
            Gson gson = new Gson();
            pinInfo = gson.fromJson(xml, PinInfo.class);
            // The Gson result is passed to LC.a through toString, so a null Gson result throws
            // here and the catch returns null.
            LC.a(pinInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
            pinInfo = null;
        }
        return pinInfo;
    }

    private static Serializable getPin_verify(String xml) {

        Pin_Verify_Info pin_Verify_Info = null;
        try {
            Gson gson = new Gson();
            pin_Verify_Info = gson.fromJson(xml, Pin_Verify_Info.class);
            // Same pattern as getPin: a null Gson result fails at toString, and the caller
            // receives null.
            LC.a(pin_Verify_Info.toString());
        } catch (Exception e) {
            e.printStackTrace();
            pin_Verify_Info = null;
        }
        return pin_Verify_Info;
    }

    private static Serializable getUserInfo(String xml) {

        UserInfo userInfo = null;
        try {
            Gson gson = new Gson();
            userInfo = gson.fromJson(xml, UserInfo.class);
            // Same pattern as getPin: a null result from Gson, as well as malformed JSON, ends as
            // null from this method.
            LC.a(userInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
            userInfo = null;
        }
        return userInfo;
    }

    private static Serializable getdeal_search_query(String xml) {
        ArrayList<HousingSaleLeaseEntity> list = null;
        try {
            // The list is created before parsing, so a body that is not a JSON object, whose error
            // the inner catch swallows, yields an empty list rather than null.
            list = new ArrayList<HousingSaleLeaseEntity>();
            JSONObject ppbject = null;
            try {
                ppbject = new JSONObject(xml);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }

            if (ppbject != null) {
                // Once the body parses, items is required; its absence throws JSONException and
                // the result becomes null.
                JSONArray array = ppbject.getJSONArray("items");
                if (null != array && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        HousingSaleLeaseEntity tEntity = new HousingSaleLeaseEntity();
                        JSONObject jsonObject = array.getJSONObject(i);
                        tEntity.setmId(getString(jsonObject, "dealCode")); // 房源ID
                        tEntity.setmHaId(getString(jsonObject, "haCode")); // 小区ID
                        tEntity.setmHa(getString(jsonObject, "haName")); // 小区名称
                        tEntity.setmStreetId(getString(jsonObject, "streetCode")); // 街道ID
                        tEntity.setmStreet(getString(jsonObject, "streetName")); // 街道
                        tEntity.setmDistrictId(getString(jsonObject, "distCode")); // 区域ID
                        tEntity.setmDistrict(getString(jsonObject, "distName"));  // 区域名称
                        // haName feeds both the complex name and the title, so the title always
                        // equals the complex name.
                        tEntity.setmName(getString(jsonObject, "haName")); // 标题
                        // Room counts go through getInt and then become text, so a missing count
                        // becomes "0" rather than an empty string.
                        tEntity.setmBr(getInt(jsonObject, "br") + ""); // 室
                        tEntity.setmLr(getInt(jsonObject, "lr") + ""); // 厅
                        tEntity.setmBa(getInt(jsonObject, "ba") + ""); // 卫
                        tEntity.setmCr(getInt(jsonObject, "cr") + ""); // 厨
                        tEntity.setmTotalPrice(getString(jsonObject, "totalPrice")); // 总价
                        tEntity.setmAddress(getString(jsonObject, "address")); // 地址
                        // The area text is converted by Util.pareFloat, passed through
                        // Util.quzheng, and turned back into text before it is stored.
                        tEntity.setmAreaSize(Util.quzheng(Util.pareFloat(getString(jsonObject, "bldgArea"))) + ""); // 面积
                        tEntity.setmFloor(getString(jsonObject, "floor"));
                        tEntity.setmPublish(getString(jsonObject, "publishTime"));
                        tEntity.setmFlush(getString(jsonObject, "flushTime"));
                        tEntity.setmLocation(getString(jsonObject, "gps"));
                        tEntity.setmDistance(getString(jsonObject, "distance"));
                        tEntity.setmPrice(getString(jsonObject, "unitPrice")); // 均价
                        tEntity.setmInfoLevel(getString(jsonObject, "infoLevel"));
                        tEntity.setmHeadline(getString(jsonObject, "headline"));
                        list.add(tEntity);
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSONException is handled here; other runtime exceptions propagate to the catch
            // in parse.
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Each helper returns a fixed default (0, "" or null) when the object is null, the key is
     * absent, or the value cannot be converted. Callers therefore never test has() themselves and
     * cannot tell a missing key from a real zero.
     */
    static double getDouble(JSONObject jObject, String key) {
        try {
            if (jObject != null && jObject.has(key))
                return jObject.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The default is the empty string, not null, so setters and string concatenation receive ""
     * for a missing key.
     */
    static String getString(JSONObject jObject, String key) {
        try {
            if (jObject != null && jObject.has(key))
                return jObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Shares the 0 default with getDouble, so a missing count and a real count of 0 look the same
     * to callers.
     */
    static int getInt(JSONObject jObject, String key) {
        try {
            if (jObject != null && jObject.has(key))
                return jObject.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Unlike the scalar helpers, this one and getJSONArray default to null, so callers must
     * null-check the result before using it.
     */
    static JSONObject getJSONObject(JSONObject jObject, String key) {
        try {
            if (jObject != null && jObject.has(key))
                return jObject.getJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a missing key or a non-array value, rather than throwing as
     * jObject.getJSONArray would.
     */
    static JSONArray getJSONArray(JSONObject jObject, String key) {
        try {
            if (jObject != null && jObject.has(key))
                return jObject.getJSONArray(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取房源明细
     */
    private static Serializable getFythadetail(String xml) {
        HousingInfoDetailParser mHousingDetailParser = new HousingInfoDetailParser();
        mHousingDetailParser.startParser(xml, new BaseXmlParser.IOnPullParserListener<DetailHaEntity>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(ArrayList<DetailHaEntity> housingInfoData) {
            }
        });
        return null;
    }


    /**
     * 获取评论返回值
     */
    private static Serializable getArticle_video_comment(String xml) {
        ResultInfo resultInfo = null;
        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            StringReader srReader = new StringReader(xml);
            xmlpull.setInput(srReader);
            int eventType = xmlpull.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The result object is created at START_DOCUMENT, the first event, so it
                        // exists before any tag is handled.
                        resultInfo = new ResultInfo();
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Only the text of success and message is captured, wherever those tags
                        // appear in the tree; all other tags pass through the loop unread.
                        if ("success".equals(xmlpull.getName())) {
                            resultInfo.setSuccess(xmlpull.nextText());
                        } else if ("message".equals(xmlpull.getName())) {
                            resultInfo.setMessage(xmlpull.nextText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlpull.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            resultInfo = null;
        }
        return resultInfo;
    }

    /**
     * 获取城市列表
     */
    public static Serializable getCityList(String xml) {
        ArrayList<ProvinceInfo> list = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            StringReader srReader = new StringReader(xml);
            xmlpull.setInput(srReader);
            ProvinceInfo rpi = null;
            ArrayList<CityInfo> listCity = null;
            ArrayList<DistrictInfo> listdist = null;
            CityInfo rci = null;
            int eventType = xmlpull.getEventType();
            // The pair records which city the current district list belongs to. A new list starts
            // at the first district read in each city.
            String preCityId = "";
            String curCityId = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // Created at START_DOCUMENT so provinces can be appended as their end tags
                        // arrive; on any exception the catch replaces it with null.
                        list = new ArrayList<ProvinceInfo>();

                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:

                        if ("province".equals(xmlpull.getName())) {
                            // Each province start opens a fresh city list; its name and id
                            // attributes are read from the start tag.
                            rpi = new ProvinceInfo();
                            listCity = new ArrayList<CityInfo>();
                            rpi.setProvinceName(xmlpull.getAttributeValue(null, "name"));
                            rpi.setProvinceId(xmlpull.getAttributeValue(null, "id"));

                        } else if ("city".equals(xmlpull.getName())) {
                            rci = new CityInfo();

                            // curCityId marks the city now open, so the districts that follow are
                            // grouped under it.
                            curCityId = xmlpull.getAttributeValue(null, "id");
                            rci.jm = curCityId;
                            rci.name = xmlpull.getAttributeValue(null, "name");
                            // The city joins the province's list at its start tag; its districts
                            // are attached later, at the city end tag.
                            listCity.add(rci);
                            // Every city tag must carry iscapital. Without it getAttributeValue
                            // returns null, equals throws, and the whole result becomes null; "1"
                            // marks a capital and any other value does not.
                            rci.setIsCapital(xmlpull.getAttributeValue(null, "iscapital").equals("1") ? true : false);
                            rci.setProvinceId(rpi.getProvinceId());
                        } else if ("district".equals(xmlpull.getName())) {
                            // Trace for a city A with districts d1 and d2: d1 finds listdist null
                            // and starts a list, d2 appends to it, and A's end tag hands that list
                            // to A and clears it for the next city.
                            if (listdist == null || !preCityId.equals(curCityId)) {
                                preCityId = curCityId;
                                listdist = new ArrayList<DistrictInfo>();
                            }
                            DistrictInfo distInfo = new DistrictInfo();
                            distInfo.setId(xmlpull.getAttributeValue(null, "id"));
                            // The id attribute is read before nextText moves the parser off the
                            // start tag.
                            distInfo.setName(xmlpull.nextText());
                            listdist.add(distInfo);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("province".equals(xmlpull.getName())) {
                            // rci keeps the last city across provinces, so once any city has
                            // appeared in the document, every later province is appended at its
                            // end tag.
                            if (rci != null) {
                                rpi.setmCityList(listCity);
                                list.add(rpi);
                            }
                        } else if ("city".equals(xmlpull.getName())) {
                            // listdist is cleared after being attached, so a city with no district
                            // tags receives null as its district list.
                            preCityId = curCityId;
                            rci.setDistlist(listdist);
                            listdist = null;
                        }
                        break;
                }
                eventType = xmlpull.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            list = null;
        }
        return list;
    }

    /**
     * 获取新闻列表
     */
    private static Serializable getArticle_list(String xml) {
        NewsListInfo newsListInfo = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            StringReader ss = new StringReader(xml);
            xmlpull.setInput(ss);
            NewsInfo tmpNewsInfo = null;
            int event = xmlpull.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        // Created at the first event so the page fields and items below always
                        // have an object to write into.
                        newsListInfo = new NewsListInfo();
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:

                        if ("item".equals(xmlpull.getName())) {
                            // Each item start replaces the current entry; later field tags write
                            // into it until the next item start.
                            tmpNewsInfo = new NewsInfo();
                        } else if ("resultlist".equals(xmlpull.getName())) {

                            // The count attribute is read from the resultlist start tag and
                            // converted with Util.pareInt.
                            int mCount = Util.pareInt(xmlpull.getAttributeValue(null, "count"));
                            newsListInfo.setCount(mCount);

                        } else if ("page".equals(xmlpull.getName())) {
                            String page = xmlpull.nextText();
                            newsListInfo.setPage(Util.pareInt(page));

                        } else if ("pagesize".equals(xmlpull.getName())) {
                            String pagesize = xmlpull.nextText();
                            newsListInfo.setPagesize(Util.pareInt(pagesize));

                        } else if ("article_id".equals(xmlpull.getName())) {
                            // Article field tags are expected inside item elements: before the
                            // first item, tmpNewsInfo is null, the setter throws, and the whole
                            // result becomes null.
                            String mArticle_id = xmlpull.nextText();
                            tmpNewsInfo.setArticle_id(mArticle_id);

                        } else if ("video_id".equals(xmlpull.getName())) {
                            String mVideo_id = xmlpull.nextText();
                            tmpNewsInfo.setVideo_id(mVideo_id);

                        } else if ("title".equals(xmlpull.getName())) {
                            String mTitle = xmlpull.nextText();
                            tmpNewsInfo.setTitle(mTitle);

                        } else if ("article_title".equals(xmlpull.getName())) {
                            String mArticle_title = xmlpull.nextText();
                            tmpNewsInfo.setArticle_title(mArticle_title);

                        } else if ("client".equals(xmlpull.getName())) {
                            String mClient = xmlpull.nextText();
                            tmpNewsInfo.setClient(mClient);
                        } else if ("author".equals(xmlpull.getName())) {
                            String mAuthor = xmlpull.nextText();
                            tmpNewsInfo.setAuthor(mAuthor);
                        } else if ("content".equals(xmlpull.getName())) {
                            String mContent = xmlpull.nextText();

                            tmpNewsInfo.setContent("" + mContent);
                        } else if ("expert".equals(xmlpull.getName())) {
                            String mExpert = xmlpull.nextText();
                            tmpNewsInfo.setExpert(mExpert);
                        } else if ("show".equals(xmlpull.getName())) {
                            String show = xmlpull.nextText();
                            tmpNewsInfo.setShow(show);
                        } else if ("article_img".equals(xmlpull.getName())) {
                            String mArticle_img = xmlpull.nextText();
                            tmpNewsInfo.setArticle_img(mArticle_img);
                        } else if ("city_name".equals(xmlpull.getName())) {
                            String mCity_name = xmlpull.nextText();
                            tmpNewsInfo.setCity_name(mCity_name);
                        } else if ("typeA".equals(xmlpull.getName())) {
                            String mTypeA = xmlpull.nextText();
                            tmpNewsInfo.setTypeA(mTypeA);
                        } else if ("typeB".equals(xmlpull.getName())) {
                            String mTypeB = xmlpull.nextText();
                            tmpNewsInfo.setTypeB(mTypeB);
                        } else if ("source".equals(xmlpull.getName())) {
                            String source = xmlpull.nextText();
                            tmpNewsInfo.setSource(source);
                        } else if ("comment_ago".equals(xmlpull.getName())) {
                            String mComment_ago = xmlpull.nextText();
                            tmpNewsInfo.setComment_ago(mComment_ago);
                        } else if ("comment_cnt".equals(xmlpull.getName())) {
                            String mComment_cnt = xmlpull.nextText();
                            tmpNewsInfo.setComment_cnt(mComment_cnt);
                        } else if ("uid".equals(xmlpull.getName())) {
                            String mUid = xmlpull.nextText();
                            tmpNewsInfo.setUid(mUid);
                        } else if ("booking_time".equals(xmlpull.getName())) {
                            String mBooking_time = xmlpull.nextText();
                            tmpNewsInfo.setBooking_time(mBooking_time);
                        } else if ("update_time".equals(xmlpull.getName())) {
                            String mUpdate_time = xmlpull.nextText();
                            tmpNewsInfo.setUpdate_time(mUpdate_time);
                        } else if ("flag".equals(xmlpull.getName())) {
                            String mFlag = xmlpull.nextText();
                            tmpNewsInfo.setFlag(mFlag);
                        } else if ("confirm_uid".equals(xmlpull.getName())) {
                            String mConfirm_uid = xmlpull.nextText();
                            tmpNewsInfo.setConfirm_uid(mConfirm_uid);
                        } else if ("confirm_time".equals(xmlpull.getName())) {
                            String mConfirm_time = xmlpull.nextText();

                            tmpNewsInfo.setConfirm_time(mConfirm_time);
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if ("item".equals(xmlpull.getName())) {
                            if (tmpNewsInfo != null) {
                                // The entry is appended at its end tag but tmpNewsInfo is not
                                // cleared, so it is replaced only at the next item start.
                                newsListInfo.getNewsList().add(tmpNewsInfo);
                            }
                        }
                        break;
                }
                event = xmlpull.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            newsListInfo = null;
            LC.e(e);
        }
        return newsListInfo;
    }

    /**
     * 解析 status / dataInfo 返回值
     */
    private static Serializable getAupinfo(String xml) {
        // Runs the same event loop as getArticle_video_comment but captures status and dataInfo
        // text into ResultInfo; on any exception it returns null.
        ResultInfo resultInfo = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

            XmlPullParser xmlpull = factory.newPullParser();

            StringReader ss = new StringReader(xml);

            xmlpull.setInput(ss);
            int event = xmlpull.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {

                    case XmlPullParser.START_DOCUMENT:
                        resultInfo = new ResultInfo();

                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:

                        if ("status".equals(xmlpull.getName())) {

                            // status and dataInfo are matched at any depth, and a repeated tag
                            // overwrites the earlier value.
                            resultInfo.setStatus(xmlpull.nextText());

                        } else if ("dataInfo".equals(xmlpull.getName())) {
                            resultInfo.setDataInfo(xmlpull.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = xmlpull.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            resultInfo = null;
        }
        return resultInfo;
    }

}
