/*
 * Parses housing entries and price summaries from XML into HaEntity and HaSummaryEntity objects,
 * using BaseXmlParser's event loop. startTag creates an HaEntity for each ha element and fills it
 * from the child elements that follow; endTag appends the entity when ha closes. forsale and lease
 * elements gather fold, min and max into a summary map, which the average price getters read.
 * endDocument adds each parse's entries to mHaList, which grows across parses until clearData.
 */
package com.belvetra.housekeeper.parser;

import android.text.TextUtils;

import cn.ixrelia.creprice.MainApplication;
import com.lib.map.LocationManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.belvetra.housekeeper.entity.CoordsPoint;
import com.belvetra.housekeeper.entity.HaEntity;
import com.belvetra.housekeeper.entity.HaSummaryEntity;
import com.belvetra.housekeeper.util.StringUtils;
import com.manager.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HousingInfoDataParser extends BaseXmlParser<HaEntity> {

    private static String mHousingPriceUnit;

    private static String mHousingRentPriceUnit;

    static{
        // Read once when the class is initialized, from MainApplication.currentActivity, so that
        // activity must be set before this class is first used.
        mHousingPriceUnit = MainApplication.currentActivity.getString(R.string.string_value_price_unit);
        mHousingRentPriceUnit = MainApplication.currentActivity.getString(R.string.string_value_rent_price_unit);
    }

    /* ===================================
     * 数据缓存
     * ===================================*/

    private ArrayList<HaEntity> mHaList = new ArrayList<HaEntity>();

    private ArrayList<HaEntity> mRentPriceNoList = new ArrayList<HaEntity>();

    private ArrayList<HaEntity> mRentPriceYesList = new ArrayList<HaEntity>();

    private ArrayList<HaEntity> mPriceNoList = new ArrayList<HaEntity>();

    private ArrayList<HaEntity> mPriceYesList = new ArrayList<HaEntity>();

    private HashMap<String, HaSummaryEntity> mHaSumMap = new HashMap<String, HaSummaryEntity>();

    private String mType = null;

    private String mTotal = null;

    private String mSkip = null;

    /**
     * The entry being built: child tags write into it until the closing ha tag adds it to the
     * list.
     */
    private HaEntity hEntity = null;

    /**
     * Starts as a fresh object, so fold, min or max met before any forsale or lease element still
     * have somewhere to go. Such values never reach the map.
     */
    private HaSummaryEntity hSumEntity = new HaSummaryEntity();

    private ArrayList<CoordsPoint> mHousingCoordList = new ArrayList<CoordsPoint>();

    @Override
    public String toString() {
        return "NearByHousingXmlParser [mHaList=" + mHaList + ", mHaSumMap=" + mHaSumMap + "]";
    }

    /**
     * 获取均价
     */
    public String getRealAveragePrice(int housingFlag){
        // Returns "--" unless a summary exists with a non-empty fold. housingFlag 0 reads the
        // forsale summary and any other value reads the lease summary; the fold text is passed
        // through StringUtils.strToENNum.
        HashMap<String, HaSummaryEntity> summaryInfo = getmHaSumMap();
        String strFold = "--";
        if(summaryInfo != null){
            HaSummaryEntity summaryEntity = null;
            if(housingFlag == 0){
                summaryEntity = summaryInfo.get("forsale");
            }else{
                summaryEntity = summaryInfo.get("lease");
            }
            if(summaryEntity != null && !TextUtils.isEmpty(summaryEntity.getmFold())){
                String strValue= summaryEntity.getmFold();
                strFold = StringUtils.strToENNum(strValue);
            }
        }
        return strFold;
    }
    /**
     * 获取均价
     */
    public String getRealAveragePriceNUnit(int housingFlag){

        // Picks the summary the same way as getRealAveragePrice, but converts the fold whenever
        // the summary exists, even if the fold is empty or null. Only a missing summary keeps
        // "--".
        HashMap<String, HaSummaryEntity> summaryInfo = getmHaSumMap();
        String strFold = "--";
        if(summaryInfo != null){
            HaSummaryEntity summaryEntity = null;
            if(housingFlag == 0){
                summaryEntity = summaryInfo.get("forsale");
                if(summaryEntity != null){
                    String strValue= summaryEntity.getmFold();
                    strFold = StringUtils.strToENNum(strValue);
                }
            }else{
                summaryEntity = summaryInfo.get("lease");
                if(summaryEntity != null){
                    String strValue= summaryEntity.getmFold();
                    strFold = StringUtils.strToENNum(strValue);
                }
            }
        }
        return strFold;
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
     * Clears the accumulated entries, summaries, coordinates and the base list. The four price
     * lists and the resultlist attributes keep their values.
     */
    public void clearData(){
        mHaList.clear();
        mHaSumMap.clear();
        mHousingCoordList.clear();
        if (mInfoDataList != null) {
            mInfoDataList.clear();
        }
    }

    public ArrayList<CoordsPoint> getCoords(){
        return mHousingCoordList;
    }

    public void clearCoords(){
        mHousingCoordList.clear();
    }

    public void addCoord(CoordsPoint coord){
        // Skips a point that is already present by equals, so the list holds no duplicates when
        // points are added only through here.
        if (!mHousingCoordList.contains(coord)){
            mHousingCoordList.add(coord);
        }
    }

    public void removeCoord(CoordsPoint coord){
        if (mHousingCoordList.contains(coord)){
            mHousingCoordList.remove(coord);
        }
    }

    @Override
    protected void endDocument(XmlPullParser xpp) {
        super.endDocument(xpp);
        // Appended on the parse thread after onFinished has been posted, so the listener may run
        // before or after this completes. mInfoDataList is replaced at each startDocument, while
        // mHaList keeps every parse's entries.
        mHaList.addAll(mInfoDataList);
    }

    @Override
    protected void startDocument(XmlPullParser xpp) {
        super.startDocument(xpp);
    }

    @Override
    protected void startText(XmlPullParser xpp) {

    }

    @Override
    protected void startTag(XmlPullParser xpp) {
        String tagName = null;
        if (xpp == null) {
            return;
        }
        tagName = xpp.getName();
        if (tagName == null) {
            return;
        }
        try {
            // Names match case-insensitively. An element read with nextText leaves the parser on
            // its END_TAG, and the base loop then calls next(), so endTag is not called for it.
            // Elements not read with nextText, such as ha, forsale and lease, do reach endTag.
            if (tagName.equalsIgnoreCase("ha")) {
                hEntity = new HaEntity();
            }else if (tagName.equalsIgnoreCase("resultlist")) {
                // These attributes describe the whole response; an absent attribute is stored as
                // null.
                mType = xpp.getAttributeValue(null, "type");
                mTotal = xpp.getAttributeValue(null, "total");
                mSkip =xpp.getAttributeValue(null, "skip");
            }else if(tagName.equalsIgnoreCase("id")){
                hEntity.setmID(xpp.nextText());
            }else if(tagName.equalsIgnoreCase("street")){
                hEntity.setmStreetID(xpp.getAttributeValue(null, "id"));
                hEntity.setmStreetName(xpp.nextText());
            }else if(tagName.equalsIgnoreCase("district")){
                hEntity.setmDistrictID(xpp.getAttributeValue(null, "id"));
                hEntity.setmDistrictName(xpp.nextText());
            }else if (tagName.equalsIgnoreCase("name")) {
                hEntity.setmName(xpp.nextText());
            }else if (tagName.equalsIgnoreCase("price")) {
                // The new attribute is read before nextText, because nextText moves the parser
                // past the start tag and its attributes.
                hEntity.setmPriceNEW(xpp.getAttributeValue(null, "new"));
                String price = xpp.nextText();
                hEntity.setmPrice(price);
                // The entry goes into mPriceYesList when its price text is neither empty nor "--",
                // for example "12000"; "" or "--" puts it in mPriceNoList. Each price element adds
                // the entry again.
                if((price != null)&&(!price.equalsIgnoreCase("")) && (!price.equalsIgnoreCase("--"))){
                    mPriceYesList.add(hEntity);
                }else{
                    mPriceNoList.add(hEntity);
                }
            }else if(tagName.equalsIgnoreCase("pricerise")){
                hEntity.setmPricerise(xpp.nextText());
            }else if (tagName.equalsIgnoreCase("leaseprice")) {
                String price = xpp.nextText();
                hEntity.setmLeaseprice(price);
                // Applies the same split to the lease price, this time into the rent lists.
                if((price != null)&&(!price.equalsIgnoreCase("")) && (!price.equalsIgnoreCase("--"))){
                    mRentPriceYesList.add(hEntity);
                }else{
                    mRentPriceNoList.add(hEntity);
                }
            }else if(tagName.equalsIgnoreCase("leasepricerise")){
                hEntity.setmLeasepricerise(xpp.nextText());
            }else if(tagName.equalsIgnoreCase("imagecount")){
                hEntity.setmImagecount(xpp.nextText());
            }else if(tagName.equalsIgnoreCase("imageprice")){
                hEntity.setmImageprice(xpp.nextText());
            }else if(tagName.equalsIgnoreCase("imageurl")){
                hEntity.setmImageurlValid(xpp.getAttributeValue(null, "valid"));
                hEntity.setmImageurl(xpp.nextText());
            }else if(tagName.equalsIgnoreCase("address")){
                hEntity.setmAddress(xpp.nextText());
            }else if(tagName.equalsIgnoreCase("salesum")){
                hEntity.setmSalesum(xpp.nextText());
            }else if(tagName.equalsIgnoreCase("leasesum")){
                hEntity.setmLeasesum(xpp.nextText());
            }else if(tagName.equalsIgnoreCase("location")){
                String locationStr = xpp.nextText();
                hEntity.setmLocation(locationStr);
            }else if(tagName.equalsIgnoreCase("distance")){
                String locationStr = xpp.nextText();
                try {
                    hEntity.setmDistance(Double.valueOf(locationStr));
                } catch (NumberFormatException e) {
                    // Non-numeric distance text leaves the distance unset.
                }
            }else if (tagName.equalsIgnoreCase("hatype")) {
                hEntity.setmHatype(xpp.nextText());
            }else if(tagName.equalsIgnoreCase("forsale")){
                // forsale and lease each start a new summary, so the fold, min and max inside fill
                // that one. The closing tag stores it under its own name and replaces any earlier
                // summary with that key.
                hSumEntity = new HaSummaryEntity();
            }else if(tagName.equalsIgnoreCase("lease")){
                hSumEntity = new HaSummaryEntity();
            }else if(tagName.equalsIgnoreCase("fold")){
                hSumEntity.setmFold(xpp.nextText());
            }else if(tagName.equalsIgnoreCase("min")){
                hSumEntity.setmMin(xpp.nextText());
            }else if(tagName.equalsIgnoreCase("max")){
                hSumEntity.setmMax(xpp.nextText());
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void endTag(XmlPullParser xpp) {
        if(xpp!=null){
            String tagName = xpp.getName();
            if(tagName!=null){
                // An entry is added only when ha closes, so a document cut off inside an ha
                // element leaves that entry out.
                if (tagName.equalsIgnoreCase("ha")) {
                    mInfoDataList.add(hEntity);
                }else if(tagName.equalsIgnoreCase("forsale")){
                    mHaSumMap.put("forsale", hSumEntity);
                }else if(tagName.equalsIgnoreCase("lease")){
                    mHaSumMap.put("lease", hSumEntity);
                }
            }
        }
    }

    private double calcDistance(String locationStr) {
        double distance = 0;
        if(!StringUtils.isEmpty(locationStr)){
            LatLng gpsPoint = LocationManager.gps2BaiduCoords(LocationManager.locStr2LatLng(locationStr,","), CoordinateConverter.CoordType.GPS);
            if(gpsPoint != null){
                distance = LocationManager.getDistance(gpsPoint, LocationManager.selfLoc(CoordinateConverter.CoordType.COMMON));
            }
        }
        return distance;
    }

}
