/*
 * Builds housing-estate records and per-category price summaries from XML pull-parser callbacks.
 * startTag opens a new HaEntity at each ha element and fills it from the child tags. The forsale,
 * lease and newha tags each open a new HaSummaryEntity, which the fold, min, max and similar tags
 * then fill. endTag appends the finished estate to the inherited mInfoDataList, or files the
 * summary in mHaSumMap under its tag name. At document end the collected estates are added to
 * mHaList, and a separate duplicate-free coordinate list is kept for callers to edit.
 */
package cn.ixrelia.creprice.tmp;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.context.AppResourceHolder;
import com.ixlezo.entity.CoordsPoint;
import com.ixlezo.entity.HaEntity;
import com.ixlezo.entity.HaSummaryEntity;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import com.ixlezo.parser.JsonParseCallback;
import cn.ixrelia.creprice.radar.RadarUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HousingInfoDataParser extends JsonParseCallback<HaEntity> implements Serializable {
    /**
     * Both unit strings are read from the application context when the class is initialized, so
     * AppResourceHolder.appContext must already be set before this class is first used.
     */
    private static String mHousingPriceUnit = AppResourceHolder.appContext.getString(R.string.crp_housing_price_unit_text);

    private static String mHousingRentPriceUnit = AppResourceHolder.appContext.getString(R.string.crp_housing_rentprice_unit_text);

    private ArrayList<HaEntity> mHaList = new ArrayList<>();
    /**
     * The four Yes/No lists split estates by whether their rent or sale price text is usable; an
     * estate goes into one list of a pair each time the matching price tag is read.
     */
    private ArrayList<HaEntity> mRentPriceNoList = new ArrayList<>();
    private ArrayList<HaEntity> mRentPriceYesList = new ArrayList<>();
    private ArrayList<HaEntity> mPriceNoList = new ArrayList<>();
    private ArrayList<HaEntity> mPriceYesList = new ArrayList<>();
    private HashMap<String, HaSummaryEntity> mHaSumMap = new HashMap<>();
    private String mType = null;     //数据状态
    private String mTotal = null;    //数据总数
    private String mSkip = null;     //跳过的数据条数

    /**
     * The estate currently being filled; it is null until the first ha start tag, so field tags
     * are expected only inside an ha element.
     */
    private HaEntity hEntity = null;
    /**
     * Starts as an empty summary, so summary fields seen before any forsale, lease or newha tag
     * still have a target; it is replaced at each of those start tags.
     */
    private HaSummaryEntity hSumEntity = new HaSummaryEntity();

    private ArrayList<CoordsPoint> mHousingCoordList = new ArrayList<>();

    /**
     * 计算距离
     */
    private double calcDistance(String data) {
        // Blank input yields 0. Otherwise the comma-separated text is parsed, converted from GPS
        // coordinates and measured against the current coordinate from LocationHelper; a failed
        // conversion also yields 0.
        if(!RadarUtils.isBlank(data)) {
            LatLng mFromLatLng = LocationHelper.parseLatLng(data, ",");
            LatLng mLatLng = LocationHelper.convertCoord(mFromLatLng, CoordinateConverter.CoordType.GPS);
            if(mLatLng != null) {
                LatLng mToLatLng = LocationHelper.getCurrentCoord(CoordinateConverter.CoordType.COMMON);
                return LocationHelper.getDistance(mLatLng, mToLatLng);
            }
        }
        return 0;
    }

    public void addCoord(CoordsPoint coord) {
        // Relies on CoordsPoint equality to keep the list free of duplicates while preserving
        // insertion order.
        if(!mHousingCoordList.contains(coord)) {
            mHousingCoordList.add(coord);
        }
    }

    public void clearCoords() {
        mHousingCoordList.clear();
    }

    /**
     * Clears the estate list, summaries, coordinates and the inherited working list; the price and
     * rent Yes/No lists are left as they are.
     */
    public void clearData() {
        mHaList.clear();
        mHaSumMap.clear();
        mHousingCoordList.clear();
        if(mInfoDataList != null) {
            mInfoDataList.clear();
        }
    }

    @Override
    protected void endDocument(XmlPullParser parser) {
        super.endDocument(parser);
        // Runs after the superclass handling and copies everything gathered in mInfoDataList into
        // mHaList, which keeps growing across documents until clearData is called.
        mHaList.addAll(mInfoDataList);
    }

    @Override
    protected void endTag(XmlPullParser parser) {
        if(parser == null) {
            return;
        }
        String mName = parser.getName();
        if(mName == null) {
            return;
        }
        // Closing ha commits the current estate. Closing a summary tag stores the current summary
        // under that tag's name, so a later tag with the same name replaces the earlier entry.
        if("ha".equalsIgnoreCase(mName)) {
            mInfoDataList.add(hEntity);
        } else if("forsale".equalsIgnoreCase(mName)) {   //出售楼盘
            mHaSumMap.put("forsale", hSumEntity);
        } else if("lease".equalsIgnoreCase(mName)) {
            mHaSumMap.put("lease", hSumEntity);
        } else if("newha".equalsIgnoreCase(mName)) {
            mHaSumMap.put("newha", hSumEntity);
        }
    }

    @Override
    protected void startText(XmlPullParser parser) {
    }

    /**
     * Returns the internal list itself, not a copy, so changes made by the caller show up in the
     * parser's state.
     */
    public ArrayList<CoordsPoint> getCoords() {
        return mHousingCoordList;
    }

    public ArrayList<HaEntity> getmHaList() {
        return mHaList;
    }

    public HashMap<String, HaSummaryEntity> getmHaSumMap() {
        return mHaSumMap;
    }

    public String getmTotal() {
        return mTotal;
    }

    public String getmType() {
        return mType;
    }

    public void removeCoord(CoordsPoint coord) {
        if(mHousingCoordList.contains(coord)) {
            mHousingCoordList.remove(coord);
        }
    }

    @Override
    protected void startDocument(XmlPullParser parser) {
        super.startDocument(parser);
    }

    @Override
    protected void startTag(XmlPullParser parser) {
        if(parser == null) {
            return;
        }
        String mName = parser.getName();
        if(mName == null) {
            return;
        }
        try {
            if("ha".equalsIgnoreCase(mName)) {
                hEntity = new HaEntity();
            } else if("resultlist".equalsIgnoreCase(mName)) {
                // Each resultlist attribute that is missing reads as null under the XmlPullParser
                // contract.
                mType = parser.getAttributeValue(null, "type");
                mTotal = parser.getAttributeValue(null, "total");
                mSkip = parser.getAttributeValue(null, "skip");
            } else if("id".equalsIgnoreCase(mName)) {
                hEntity.setmID(parser.nextText());
            } else if("street".equalsIgnoreCase(mName)) {
                // Attributes must be read before nextText, because nextText moves the parser off
                // the start tag that carries them.
                hEntity.setmStreetID(parser.getAttributeValue(null, "id"));
                hEntity.setmStreetName(parser.nextText());
            } else if("district".equalsIgnoreCase(mName)) {
                hEntity.setmDistrictID(parser.getAttributeValue(null, "id"));
                hEntity.setmDistrictName(parser.nextText());
            } else if("name".equalsIgnoreCase(mName)) {
                hEntity.setmName(parser.nextText());
            } else if("price".equalsIgnoreCase(mName)) {
                hEntity.setmPriceNEW(parser.getAttributeValue(null, "new"));
                // A failing update-time setter is only logged, so the price text below is still
                // read.
                try {
                    hEntity.setUpdateTime(parser.getAttributeValue(null, "t"));
                } catch(Exception e) {
                    e.printStackTrace();
                }
                String mPrice = parser.nextText();
                hEntity.setmPrice(mPrice);
                // Example: text 1200 puts the estate in mPriceYesList, while an empty element or
                // -- puts it in mPriceNoList.
                if(mPrice != null && !"".equalsIgnoreCase(mPrice) && !"--".equalsIgnoreCase(mPrice)) {
                    mPriceYesList.add(hEntity);
                } else {
                    mPriceNoList.add(hEntity);
                }
            } else if("pricerise".equalsIgnoreCase(mName)) {
                hEntity.setmPricerise(parser.nextText());
            } else if("leaseprice".equalsIgnoreCase(mName)) {
                String mLeaseprice = parser.nextText();
                hEntity.setmLeaseprice(mLeaseprice);
                // Same rule as the sale price: empty text or -- counts as no rent price.
                if(mLeaseprice != null && !"".equalsIgnoreCase(mLeaseprice) && !"--".equalsIgnoreCase(mLeaseprice)) {
                    mRentPriceYesList.add(hEntity);
                } else {
                    mRentPriceNoList.add(hEntity);
                }
            } else if("leasepricerise".equalsIgnoreCase(mName)) {
                hEntity.setmLeasepricerise(parser.nextText());
            } else if("imagecount".equalsIgnoreCase(mName)) {
                hEntity.setmImagecount(parser.nextText());
            } else if("imageprice".equalsIgnoreCase(mName)) {
                hEntity.setmImageprice(parser.nextText());
            } else if("imageurl".equalsIgnoreCase(mName)) {
                hEntity.setmImageurlValid(parser.getAttributeValue(null, "valid"));
                hEntity.setmImageurl(parser.nextText());
            } else if("address".equalsIgnoreCase(mName)) {
                hEntity.setmAddress(parser.nextText());
            } else if("salesum".equalsIgnoreCase(mName)) {
                hEntity.setmSalesum(parser.nextText());
            } else if("leasesum".equalsIgnoreCase(mName)) {
                hEntity.setmLeasesum(parser.nextText());
            } else if("location".equalsIgnoreCase(mName)) {
                String mLocation = parser.nextText();
                hEntity.setmLocation(mLocation);
            } else if("distance".equalsIgnoreCase(mName)) {
                String mDistance = parser.nextText();
                try {
                    hEntity.setmDistance(Double.valueOf(mDistance));
                } catch (NumberFormatException e) {
                    // Empty or non-numeric text leaves the distance unset.
                }
            } else if("hatype".equalsIgnoreCase(mName)) {
                hEntity.setmHatype(parser.nextText());
            } else if("forsale".equalsIgnoreCase(mName)) {
                // Each summary section starts a fresh entity, so values from a previous section
                // don't carry over.
                hSumEntity = new HaSummaryEntity();
            } else if("lease".equalsIgnoreCase(mName)) {
                hSumEntity = new HaSummaryEntity();
            } else if("newha".equalsIgnoreCase(mName)) {
                hSumEntity = new HaSummaryEntity();
            } else if("fold".equalsIgnoreCase(mName)) {
                hSumEntity.setReason(parser.getAttributeValue(null, "reason"));
                String mFold = parser.nextText();
                hSumEntity.setmFold(mFold);
            } else if("newfold".equalsIgnoreCase(mName)) {
                String mNewfold = parser.nextText();
                hSumEntity.setNewfold(mNewfold);
            } else if("min".equalsIgnoreCase(mName)) {
                String mMin = parser.nextText();
                hSumEntity.setmMin(mMin);
            } else if("max".equalsIgnoreCase(mName)) {
                String mMin = parser.nextText();
                hSumEntity.setmMax(mMin);
            } else if("cityfold".equalsIgnoreCase(mName)) {
                hSumEntity.setCityname(parser.getAttributeValue(null, "name"));
                String mCityFold = parser.nextText();
                hSumEntity.setCityfold(mCityFold);
            } else if("distfold".equalsIgnoreCase(mName)) {
                hSumEntity.setDistname(parser.getAttributeValue(null, "name"));
                String mDistFold = parser.nextText();
                hSumEntity.setDistfold(mDistFold);
            }
        } catch(XmlPullParserException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

}
