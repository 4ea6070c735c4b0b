package com.lib.parse;

import android.content.Intent;

import com.lib.app.MainApplication;
import com.lib.entity.CommunityOffer;
import com.lib.entity.CosEntity;
import com.lib.entity.DetailHaEntity;
import com.lib.entity.DetailHaItemEntity;
import com.lib.entity.ErrorInfo;
import com.lib.entity.HouseImageEntity;
import com.lib.entity.HouseInfo;
import com.lib.entity.IntrestHaEntity;
import com.lib.user.LoginActivity;
import com.lib.util.LC;
import com.lib.util.Util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * json解析
 */
public class ParseUtil {

    private static Serializable getHouseImages(String response) {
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
        Serializable serial = null;
        try {
            JSONObject json = new JSONObject(response);
            JSONObject jo_error = json.getJSONObject("error");
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setCode(getInt(jo_error, "code"));
            errorInfo.setMessage(getString(jo_error, "message"));
            errorInfo.setDetail(getString(jo_error, "detail"));
            if (jo_error.has("detailInfo")) {
                try {
                    errorInfo.setDetailInfo(jo_error
                            .getJSONObject("detailInfo"));
                } catch (JSONException e) {
                }

            }
            if (errorInfo.getCode() == 401
                    && Util.notEmpty(errorInfo.getMessage())
                    && errorInfo.getMessage().equalsIgnoreCase(
                    "authorizationRequired")) {
                // 需要登录
                Intent intent = new Intent(MainApplication.instance,
                        LoginActivity.class);

                MainApplication.instance.startActivity(intent);
            }
            serial = errorInfo;
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
        return serial;
    }

    static double getDouble(JSONObject jObject, String name) {
        try {
            if (jObject != null && jObject.has(name)) {
                return jObject.getDouble(name);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    static float getFloat(JSONObject jObject, String name) {
        try {
            if (jObject != null && jObject.has(name)) {
                return (float) jObject.getDouble(name);
            }
        } catch (Exception e) {
        }
        return 0f;
    }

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

    public static int getInt(JSONObject jObject, String name) {
        try {
            if (jObject != null && jObject.has(name)) {
                return jObject.getInt(name);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static JSONObject getJSONObject(JSONObject jObject, String name) {
        try {
            if (jObject != null && jObject.has(name)) {
                return jObject.getJSONObject(name);
            }
        } catch (Exception e) {
        }
        return null;
    }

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

            xpp.setFeature(
                    "http://xmlpull.org/v1/doc/features.html#process-docdecl",
                    true);

            InputStream is = new ByteArrayInputStream(retSrc.getBytes());
            xpp.setInput(is, "utf-8");
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName != null) {
                            if (nodeName.equalsIgnoreCase("resultlist")) {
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
                                rEntity.getItemMap().put(iIEntity.getmName(),
                                        iIEntity);

                            } else if (nodeName.equalsIgnoreCase("newprice")) {
                                String priceT = xpp.getAttributeValue(0);
                                rEntity.setmNewPriceT(priceT);
                                String newPrice = xpp.nextText();
                                rEntity.setmNewPrice(newPrice);

                            } else if (nodeName.equalsIgnoreCase("kpdate")) {
                                rEntity.setmKpdate(xpp.nextText());

                            } else if (nodeName.equalsIgnoreCase("cos")) {

                                CosEntity cos = null;
                                boolean isNotEnd = true;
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
                                    eventType = xpp.next();
                                }

                            } else if (nodeName.equals("agents")) {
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
        return rEntity;
    }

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
                house.setFloor_str(getString(jHouse, "floor"));

                house.setBa(getInt(jHouse, "ba"));
                house.setModifiedtime(getString(jHouse, "modifiedTime"));
                house.setCr(getInt(jHouse, "cr"));
                house.setLr(getInt(jHouse, "lr"));
                house.setFlushTime(getString(jHouse, "flushTime"));
                house.setContact(getString(jHouse, "contact"));
                house.setPrice(getFloat(jHouse, "price"));
                house.setTel(getString(jHouse, "tel"));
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
            return list;
        }
    }

}
