package com.lib.parse;

import com.google.gson.Gson;
import com.lib.entity.AssessResultAll;
import com.lib.entity.NewsInfo;
import com.lib.entity.NewsListInfo;
import com.lib.entity.OrderInfo;
import com.lib.entity.OrderListInfo;
import com.lib.entity.PinInfo;
import com.lib.entity.Pin_Verify_Info;
import com.lib.entity.PriceSummaryInfo;
import com.lib.entity.RectListAllInfo;
import com.lib.entity.ResultInfo;
import com.lib.entity.SummaryInfo;
import com.lib.entity.SurveyInfo;
import com.lib.entity.TradeResultEntity;
import com.lib.entity.UserInfo;
import com.lib.util.LC;
import com.lib.util.Util;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 描述：解析Json,Xml,资讯
 */
public class ParseUtil {

    /**
     * Parses an article list document. The count attribute of resultlist gives the total, page and
     * pagesize give paging, and each item element becomes one NewsInfo. Returns null on failure.
     */
    private static Serializable getArticle_list(String xml) {
        Serializable result = null;
        try {
            XmlPullParser pull = XmlPullParserFactory.newInstance()
                    .newPullParser();
            pull.setInput(new StringReader(xml));

            NewsListInfo newslist = null;
            NewsInfo newsInfo = null;
            int event = pull.getEventType();
            // nextText() leaves the parser on the element's own end tag, so the next() at the
            // bottom steps past it. Only container tags such as item ever reach the END_TAG case.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    // START_DOCUMENT is always the first event, so newslist exists before any tag
                    // branch writes to it.
                    case XmlPullParser.START_DOCUMENT:
                        newslist = new NewsListInfo();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("item".equals(pull.getName())) {
                            newsInfo = new NewsInfo();
                        } else if ("resultlist".equals(pull.getName())) {
                            // Read from the count attribute, e.g. <resultlist count="25">, not
                            // from element text.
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
                            // String concatenation yields a new String. A null here would become
                            // the text "null".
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
                            newsInfo.setConfirm_time(pull.nextText());
                        } else if ("confirm_time".equals(pull.getName())) {
                            newsInfo.setConfirm_time(pull.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The null check covers an item end tag seen before any item start tag. A
                        // fresh NewsInfo is created at each item start tag, so each added object
                        // holds the fields read since then.
                        if ("item".equals(pull.getName()) && newsInfo != null) {
                            newslist.getNewsList().add(newsInfo);
                        }
                        break;
                }
                event = pull.next();
            }
            // The list is returned only once END_DOCUMENT is reached. Any exception along the way
            // leaves the result null rather than a partial list. That includes a field tag met
            // before the first item tag, while newsInfo is still null.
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
        AssessResultAll user = null;
        try {
            Gson gson = new Gson();
            // Gson returns null for null or empty input and throws JsonSyntaxException for
            // malformed text. Both end as a null return, so callers cannot tell them apart. The
            // other Gson-based methods here follow the same rule.
            user = gson.fromJson(json, AssessResultAll.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }


    /**
     * desc:解析 Pin json 数据 null 表示解析失败
     *
     * @param json
     * @return Pin 模型
     */

    private static Serializable getPin(String json) {
        PinInfo user = null;
        try {
            Gson gson = new Gson();
            user = gson.fromJson(json, PinInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    private static Serializable getPin_verify(String json) {
        Pin_Verify_Info list = null;
        try {
            Gson gson = new Gson();
            list = gson.fromJson(json, Pin_Verify_Info.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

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
            user = gson.fromJson(json, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Reads success and message from a result document into a ResultInfo. Returns null on failure.
     */
    private static Serializable delorder(String xml) {
        ResultInfo resultInfo = null;
        try {
            if (Util.notEmpty(xml)) {
                // An XML declaration has to be the very first characters of the input, so leading
                // whitespace before it would make the parser reject the document.
                xml = xml.trim();
            }

            XmlPullParser pull = XmlPullParserFactory.newInstance()
                    .newPullParser();
            pull.setInput(new StringReader(xml));
            int event = pull.getEventType();
            // The loop also ends at END_DOCUMENT, so a document with no end tag still terminates.
            while ((event != XmlPullParser.END_TAG || pull.getDepth() > pull
                    .getDepth()) && event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // resultInfo is created on the first event, so the tag branches below can
                        // write to it.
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
     * Builds an OrderListInfo from order XML, with each order element becoming one OrderInfo.
     * success is read from element text. Returns null on any parse failure.
     */
    private static Serializable getorder(String xml) {
        OrderListInfo orderListInfo = null;
        try {
            XmlPullParser pull = XmlPullParserFactory.newInstance()
                    .newPullParser();
            StringReader srReader = new StringReader(xml);
            pull.setInput(srReader);
            OrderInfo orderInfo = null;
            // The wrapper is built before parsing so success and the attribute values can be
            // stored wherever they appear. The catch below still discards it on any failure.
            orderListInfo = new OrderListInfo();
            ArrayList<OrderInfo> list = null;
            int event = pull.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("resultlist".equals(pull.getName())) {
                            list = new ArrayList<OrderInfo>();
                        } else if ("order".equals(pull.getName())) {
                            orderInfo = new OrderInfo();
                        } else if ("success".equals(pull.getName())) {
                            orderListInfo.setSuccess(Util.pareInt(pull.nextText()));
                        } else if ("orderlist".equals(pull.getName())) {
                            // maxnum and count are attributes of the orderlist start tag, e.g.
                            // <orderlist maxnum="100" count="8">.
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
                        // orderInfo is cleared after it is added, so a second order end tag cannot
                        // add the same object twice.
                        if ("order".equals(pull.getName()) && orderInfo != null) {
                            // list exists only after a resultlist start tag. An order closing
                            // without one throws, and the whole call then returns null.
                            list.add(orderInfo);
                            orderInfo = null;
                        } else if ("orderlist".equals(pull.getName())) {
                            // The collected orders are attached only when the orderlist end tag is
                            // read. Without that tag, setOrderlist is never called here.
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
            trade = gson.fromJson(json, TradeResultEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trade;

    }

    private static Serializable getDecisiontree(String json) {
        RectListAllInfo trade = null;
        try {
            Gson gson = new Gson();
            trade = gson.fromJson(json, RectListAllInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trade;
    }

    /**
     * Builds a SummaryInfo from JSON text. Invalid JSON or any exception from the field reads
     * gives null.
     */
    private static Serializable getSummary(String json) {
        SummaryInfo summaryInfo = null;
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject result;
            summaryInfo = new SummaryInfo();
            // All counters come from the nested "count" object, e.g.
            // {"count":{"ha":12,"newHa":2,"forsale":30,"lease":8,...}}.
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
            // On any failure the partly filled object is dropped, so callers get either a summary
            // read without error or null.
            summaryInfo = null;
        }
        return summaryInfo;

    }


    private static Serializable getSurvey(String xml) {
        Serializable result = null;
        try {
            Gson gson = new Gson();
            // Although the parameter is named xml, the text goes to Gson and must be JSON.
            result = gson.fromJson(xml, SurveyInfo.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a PriceSummaryInfo from the price JSON. The sale, rent, new-housing and payback
     * sections each fill their own group of fields.
     */
    private static Serializable getPricesummary(String json) {
        PriceSummaryInfo priceInfo = null;
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject result;
            JSONObject dataObj;
            priceInfo = new PriceSummaryInfo();
            // getJSONArray throws when "items" is absent, which ends in a null return. An empty
            // array instead yields a PriceSummaryInfo with no field set.
            JSONArray statusdata = jo.getJSONArray("items");
            if (statusdata != null && statusdata.length() > 0) {
                // Only the first entry of items is read. Expected shape:
                // {"items":[{"rpn":{...},"saledata":{"price":{...},"propcount":{...},"monthTotal":{...},"propvalue":{...}},"rentdata":{"price":{...},"propcount":{...}},"newhadata":{"price":{...}},"payback":{...}}]}.
                result = statusdata.getJSONObject(0);
                dataObj = getJSONObject(result, "rpn");
                priceInfo.setMardata(getString(dataObj, "mardata"));
                dataObj = getJSONObject(result, "saledata");
                JSONObject subDataObj;
                subDataObj = getJSONObject(dataObj, "price");
                priceInfo.setS_month_mardata(getString(subDataObj,
                        "mardata"));
                priceInfo
                        .setS_month_unit(getString(subDataObj, "unit"));
                priceInfo.setS_month_link(getString(subDataObj, "like"));
                subDataObj = getJSONObject(dataObj, "propcount");
                priceInfo.setS_propcount_mardata(getDouble(
                        subDataObj, "mardata"));
                priceInfo.setS_propcount_unit(getString(subDataObj,
                        "unit"));
                dataObj = getJSONObject(result, "rentdata");
                // Kept in its own variable because the rent price values are read from it again at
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

                // saledata is fetched a second time. Its propcount is stored below as a String,
                // while above it went through getDouble into the s_propcount field.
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

}
