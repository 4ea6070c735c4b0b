/*
 * Parses a list of "ha" records into HaEntity objects and "forsale"/"lease" summary blocks into
 * HaSummaryEntity objects, using BaseXmlParser's hooks. A start tag "ha" opens a new entity, and
 * child elements fill it through nextText. The end tag "ha" adds the entity to mInfoDataList, and
 * the end of a summary block stores it in mHaSumMap under its tag name. After the base class posts
 * the list, endDocument appends it to mHaList, so mHaList builds up across parses until clearData.
 * Callers keep a separate list of distinct coordinate points. The summaries supply formatted
 * average prices.
 */
package com.lib.parse;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lib.R;
import cn.ixrelia.creprice.basic.context.AppResourceHolder;
import com.lib.entity.CoordsPoint;
import com.lib.entity.HaEntity;
import com.ixlezo.entity.HaSummaryEntity;
import com.lib.map.LocationManager;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import com.lib.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HousingInfoDataParser extends BaseXmlParser<HaEntity> {

    /**
     * Gathers records from every parse; only clearData empties it.
     */
    private ArrayList<HaEntity> mHaList = new ArrayList<HaEntity>();
    /**
     * This list and the three below sort entities by whether the price or lease price text is
     * missing; clearData leaves all four untouched.
     */
    private ArrayList<HaEntity> mRentPriceNoList = new ArrayList<HaEntity>();
    private ArrayList<HaEntity> mRentPriceYesList = new ArrayList<HaEntity>();
    private ArrayList<HaEntity> mPriceNoList = new ArrayList<HaEntity>();
    private ArrayList<HaEntity> mPriceYesList = new ArrayList<HaEntity>();

    /**
     * Holds at most two entries, keyed "forsale" and "lease".
     */
    private HashMap<String, HaSummaryEntity> mHaSumMap = new HashMap<String, HaSummaryEntity>();

    /**
     * This field and the two below come from the attributes of the latest resultlist element; each
     * is null when its attribute is absent.
     */
    private String mType = null;
    private String mTotal = null;
    private String mSkip = null;

    /**
     * The record being filled; child tags such as id or price must come after an ha start, because
     * before the first one this is null.
     */
    private HaEntity hEntity = null;
    /**
     * Starts as an empty summary, so fold/min/max outside any block still have a target; each
     * forsale or lease start replaces it.
     */
    private HaSummaryEntity hSumEntity = new HaSummaryEntity();


    /**
     * Filled only by callers through addCoord/removeCoord, not by parsing.
     */
    private ArrayList<CoordsPoint> mHousingCoordList = new ArrayList<CoordsPoint>();

    /**
     * Resolved once when the class loads, so AppResourceHolder.appContext must already exist when this
     * class is first used.
     */
    private static String mHousingPriceUnit =
            AppResourceHolder.appContext.getString(R.string.string_value_price_unit);
    private static String mHousingRentPriceUnit =
            AppResourceHolder.appContext.getString(R.string.string_value_rent_price_unit);

    @Override
    public String toString() {
        return "NearByHousingXmlParser [mHaList=" + mHaList + ", mHaSumMap=" + mHaSumMap + "]";
    }

    /**
     * Flag 0 reads the "forsale" summary and any other value reads "lease"; "--" is returned when
     * that summary is missing or its fold is empty.
     */
    public String getRealAveragePrice(int housingFlag) {
        HashMap<String, HaSummaryEntity> hashMap = getmHaSumMap();
        String averagePrice = "--";
        if (hashMap != null) {
            HaSummaryEntity haEntity;
            if (housingFlag == 0) {
                haEntity = hashMap.get("forsale");
            } else {
                haEntity = hashMap.get("lease");
            }
            if (haEntity != null && !TextUtils.isEmpty(haEntity.getmFold())) {
                averagePrice = Util.form(haEntity.getmFold());
            }
        }
        return averagePrice;
    }

    /**
     * Unlike getRealAveragePrice, a present summary's fold is passed to Util.form even when it is
     * empty.
     */
    public String getRealAveragePriceNUnit(int housingFlag) {
        HashMap<String, HaSummaryEntity> hashMap = getmHaSumMap();
        String averagePrice = "--";
        if (hashMap != null) {
            if (housingFlag == 0) {
                HaSummaryEntity haEntity = hashMap.get("forsale");
                if (haEntity != null) {
                    averagePrice = Util.form(haEntity.getmFold());
                }
            } else {
                HaSummaryEntity haEntity = hashMap.get("lease");
                if (haEntity != null) {
                    averagePrice = Util.form(haEntity.getmFold());
                }
            }
        }
        return averagePrice;
    }

    public String getmType() {
        return mType;
    }

    public String getmTotal() {
        return mTotal;
    }

    public String getmSkip() {
        return mSkip;
    }

    public void setmSkip(String mSkip) {
        this.mSkip = mSkip;
    }

    public ArrayList<HaEntity> getmHaList() {
        return mHaList;
    }

    public HashMap<String, HaSummaryEntity> getmHaSumMap() {
        return mHaSumMap;
    }

    /**
     * The list cleared here is the same object the last onFinished delivered, so a listener still
     * holding it sees it emptied; mType, mTotal and mSkip are kept.
     */
    public void clearData() {
        mHaList.clear();
        mHaSumMap.clear();
        mHousingCoordList.clear();
        if (mInfoDataList != null) {
            mInfoDataList.clear();
        }
    }

    public ArrayList<CoordsPoint> getCoords() {
        return mHousingCoordList;
    }

    public void clearCoords() {
        mHousingCoordList.clear();
    }

    public void addCoord(CoordsPoint coord) {
        // Duplicates are judged by CoordsPoint.equals, so the list holds each point at most once.
        if (!mHousingCoordList.contains(coord)) {
            mHousingCoordList.add(coord);
        }
    }

    public void removeCoord(CoordsPoint coord) {
        if (mHousingCoordList.contains(coord)) {
            // remove drops the first equal point, which is the only one since addCoord keeps no
            // duplicates.
            mHousingCoordList.remove(coord);
        }
    }

    @Override
    protected void endDocument(XmlPullParser xpp) {
        super.endDocument(xpp);
        // Runs on the parsing thread after the callback is posted, so the main-thread listener may
        // run before or after mHaList is updated.
        mHaList.addAll(mInfoDataList);
    }

    @Override
    protected void startDocument(XmlPullParser xpp) {
        super.startDocument(xpp);
    }

    @Override
    protected void startTag(XmlPullParser xpp) {
        if (xpp == null) {
            return;
        }
        String tagName = xpp.getName();
        if (tagName == null) {
            return;
        }
        try {
            // Matching ignores case, so "HA" and "ha" both start a record.
            if (tagName.equalsIgnoreCase("ha")) {
                hEntity = new HaEntity();
            } else if (tagName.equalsIgnoreCase("resultlist")) {
                mType = xpp.getAttributeValue(null, "type");
                mTotal = xpp.getAttributeValue(null, "total");
                mSkip = xpp.getAttributeValue(null, "skip");
            } else if (tagName.equalsIgnoreCase("id")) {
                // This branch and the other nextText branches leave the parser on END_TAG, so
                // endTag only sees ha, forsale, lease and tags not read here.
                hEntity.setmID(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("street")) {
                hEntity.setmStreetID(xpp.getAttributeValue(null, "id"));
                hEntity.setmStreetName(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("district")) {
                hEntity.setmDistrictID(xpp.getAttributeValue(null, "id"));
                hEntity.setmDistrictName(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("name")) {
                hEntity.setmName(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("price")) {
                hEntity.setmPriceNEW(xpp.getAttributeValue(null, "new"));
                String t_price = xpp.nextText();
                hEntity.setmPrice(t_price);

                // Example: "" or "--" puts the entity in mPriceNoList, and "12000" puts it in
                // mPriceYesList.
                if (t_price == null || t_price.equalsIgnoreCase("") || t_price.equalsIgnoreCase("--")) {
                    mPriceNoList.add(hEntity);
                } else {
                    mPriceYesList.add(hEntity);
                }
            } else if (tagName.equalsIgnoreCase("pricerise")) {
                hEntity.setmPricerise(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("leaseprice")) {
                String t_price = xpp.nextText();
                hEntity.setmLeaseprice(t_price);
                // Same split as for price: "" or "--" goes to mRentPriceNoList, anything else to
                // mRentPriceYesList.
                if (t_price == null || t_price.equalsIgnoreCase("") || t_price.equalsIgnoreCase("--")) {
                    mRentPriceNoList.add(hEntity);
                } else {
                    mRentPriceYesList.add(hEntity);
                }
            } else if (tagName.equalsIgnoreCase("leasepricerise")) {
                hEntity.setmLeasepricerise(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("imagecount")) {
                hEntity.setmImagecount(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("imageprice")) {
                hEntity.setmImageprice(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("imageurl")) {
                hEntity.setmImageurlValid(xpp.getAttributeValue(null, "valid"));
                hEntity.setmImageurl(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("address")) {
                hEntity.setmAddress(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("salesum")) {
                hEntity.setmSalesum(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("leasesum")) {
                hEntity.setmLeasesum(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("location")) {
                String locationStr = xpp.nextText();
                hEntity.setmLocation(locationStr);
            } else if (tagName.equalsIgnoreCase("distance")) {
                String locationStr = xpp.nextText();
                try {
                    // Example: "350.5" sets 350.5; Double.valueOf ignores surrounding whitespace.
                    hEntity.setmDistance(Double.valueOf(locationStr));
                } catch (NumberFormatException e) {
                    // Non-numeric distance text leaves the distance unset.
                }
            } else if (tagName.equalsIgnoreCase("hatype")) {
                hEntity.setmHatype(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("forsale")) {
                // Both summary kinds reuse hSumEntity; endTag files it under the matching key.
                hSumEntity = new HaSummaryEntity();
            } else if (tagName.equalsIgnoreCase("lease")) {
                hSumEntity = new HaSummaryEntity();
            } else if (tagName.equalsIgnoreCase("fold")) {
                // fold, min and max always go to the summary opened most recently.
                hSumEntity.setmFold(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("min")) {
                hSumEntity.setmMin(xpp.nextText());
            } else if (tagName.equalsIgnoreCase("max")) {
                hSumEntity.setmMax(xpp.nextText());
            }
        } catch (XmlPullParserException e) {
            // A failed nextText is logged and only that tag is skipped; the event loop goes on.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void endTag(XmlPullParser xpp) {
        if (xpp == null) {
            return;
        }
        String tagName = xpp.getName();
        if (tagName == null) {
            return;
        }
        if (tagName.equalsIgnoreCase("ha")) {
            // Each ha end adds the entity built since the latest ha start.
            mInfoDataList.add(hEntity);
        } else if (tagName.equalsIgnoreCase("forsale")) {
            // A later block with the same tag replaces the earlier summary in the map.
            mHaSumMap.put("forsale", hSumEntity);
        } else if (tagName.equalsIgnoreCase("lease")) {
            mHaSumMap.put("lease", hSumEntity);
        }
    }

    /**
     * Gives the distance from LocationManager.selfLoc to the point parsed from locationStr split
     * on ",", after GPS-to-map conversion; returns 0 for an empty string or when conversion yields
     * null.
     */
    private double calcDistance(String locationStr) {
        double distance = -1;
        if (!StringUtils.isEmpty(locationStr)) {
            LatLng destPoint = LocationManager.gps2BaiduCoords(
                    LocationManager.locStr2LatLng(locationStr, ","),
                    CoordinateConverter.CoordType.GPS);
            if (destPoint != null) {
                LatLng tracePoint = LocationManager.selfLoc(CoordinateConverter.CoordType.COMMON);
                distance = LocationManager
                        .getDistance(destPoint, tracePoint);
                return distance;
            }
        }
        return 0;
    }

    @Override
    protected void startText(XmlPullParser xpp) {

    }
}
