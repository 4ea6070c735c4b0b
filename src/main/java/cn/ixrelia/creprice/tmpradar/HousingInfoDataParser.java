/*
 * Parses an XML housing-area result list into HaEntity objects plus sale and lease summary
 * figures, driven by the pull-parser callbacks of BaseXmlParser. startTag creates a fresh HaEntity
 * at each "ha" element and fills it from the text and attributes of the child elements that
 * follow; endTag at "ha" appends it to the inherited mInfoDataList, and endDocument copies that
 * list into mHaList. "forsale" and "lease" sections each get a new HaSummaryEntity whose fold, min
 * and max children are filled, and it is stored in mHaSumMap under the section name when the
 * section closes. The average-price getters read the fold value from that map, and a separate
 * coordinate list is kept whose add and remove skip duplicates and absent points.
 */
package cn.ixrelia.creprice.tmpradar;

import android.text.TextUtils;

import cn.ixrelia.creprice.MainApplication;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.entity.HaEntity;
import cn.ixrelia.creprice.map.LocationManager;
import cn.ixrelia.creprice.tmp.BaseXmlParser;
import com.ixlezo.entity.HaSummaryEntity;
import cn.ixrelia.creprice.util.Util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import com.ixlezo.entity.CoordsPoint;

public class HousingInfoDataParser extends
		BaseXmlParser<HaEntity> {

	/**
	 * Static, so both units are resolved once when the class is first loaded, and
	 * MainApplication.currentActivity must already be non-null at that moment.
	 */
	private static String mHousingPriceUnit = MainApplication.currentActivity
			.getString(R.string.string_value_price_unit);
	private static String mHousingRentPriceUnit = MainApplication.currentActivity
			.getString(R.string.string_value_rent_price_unit);
	/**
	 * Grows by one parse result per endDocument and is emptied only by clearData, so results from
	 * successive pages pile up here.
	 */
	private ArrayList<HaEntity> mHaList = new ArrayList<HaEntity>(); // 普通楼盘信息

	/**
	 * Filled in startTag: an entity goes to the "no" list when its price text is null, "" or "--",
	 * and to the "yes" list otherwise, so one entity can sit in both a sale list and a rent list.
	 */
	private ArrayList<HaEntity> mRentPriceNoList = new ArrayList<HaEntity>(); // 租赁不带价格
	private ArrayList<HaEntity> mRentPriceYesList = new ArrayList<HaEntity>(); // 租赁带价格
	private ArrayList<HaEntity> mPriceNoList = new ArrayList<HaEntity>(); // 销售不带价格
	private ArrayList<HaEntity> mPriceYesList = new ArrayList<HaEntity>(); // 销售带价格

	// 出售(forsale)与租赁(lease)类型的统计均值
	private HashMap<String, HaSummaryEntity> mHaSumMap = new HashMap<String, HaSummaryEntity>();
	// 属性数据
	private String mType = null;
	/**
	 * mType, mTotal and mSkip are copied as raw strings from the "resultlist" attributes and stay
	 * null until such a tag has been read.
	 */
	private String mTotal = null;
	private String mSkip = null;
	// 临时实例
	private HaEntity hEntity = null;
	/**
	 * Replaced at every "forsale" or "lease" opening tag so the two summaries never share one
	 * object; fold, min or max tags outside those sections write into whichever instance is
	 * current.
	 */
	private HaSummaryEntity hSumEntity = new HaSummaryEntity();
	private ArrayList<CoordsPoint> mHousingCoordList = new ArrayList<CoordsPoint>();
	
	
	@Override
	public String toString() {
		return "NearByHousingXmlParser [mHaList=" + mHaList + ", mHaSumMap="
				+ mHaSumMap + "]";
	}


	// 算出显示的真实均价数据(带单位)
	public String getRealAveragePrice(int housingFlag){
		// Stays "--" when the map has no summary for the chosen kind or its fold is empty.
		String realPrice = "--";
		
		HashMap<String, HaSummaryEntity> tHaSumMap = getmHaSumMap();
		if(tHaSumMap!=null){
			String p_unit = mHousingPriceUnit;
			HaSummaryEntity t_entity = null;
		
			// Flag 0 selects the sale summary with the sale unit; any other value, such as 1,
			// selects "lease" with the rent unit.
			if(housingFlag==0){
				p_unit = mHousingPriceUnit;
				t_entity = tHaSumMap.get("forsale");
			}else{
				p_unit = mHousingRentPriceUnit;
				t_entity = tHaSumMap.get("lease");
			}
		
			if(t_entity!=null&&!TextUtils.isEmpty(t_entity.getmFold())){
				realPrice = cn.ixrelia.creprice.tmpradar.StringUtils.strToENNum(t_entity.getmFold()) + p_unit;
			}
		}
		return realPrice;
	}
	
	// 算出显示的真实均价数据(不带单位)
	public String getRealAveragePriceNUnit(int housingFlag){
		String realPrice = "--";
		
		HashMap<String, HaSummaryEntity> tHaSumMap = getmHaSumMap();
		if(tHaSumMap!=null){
			// Here only a missing summary falls back to "--"; the fold text is handed to
			// strToENNum as it is.
			if(housingFlag==0){
				HaSummaryEntity t_entity = tHaSumMap.get("forsale");
				if(t_entity!=null){
					realPrice =  cn.ixrelia.creprice.tmpradar.StringUtils.strToENNum(t_entity.getmFold());
				}
			}else{
				HaSummaryEntity t_entity = tHaSumMap.get("lease");
				if(t_entity!=null){
					realPrice =  cn.ixrelia.creprice.tmpradar.StringUtils.strToENNum(t_entity.getmFold());
				}
			}
		}
		return realPrice;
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
	 * Must run before a new query is parsed, because endDocument appends to mHaList rather than
	 * replacing it.
	 */
	public void clearData(){
		mHaList.clear();
		mHaSumMap.clear();
		mHousingCoordList.clear();
		// mInfoDataList is inherited and may be null, hence the guard.
		if(mInfoDataList!=null)mInfoDataList.clear();
	}
	
	// ----------坐标更新处理----------
	/**
	 * 获取坐标数组
	 */
	public ArrayList<CoordsPoint> getCoords() {
		return mHousingCoordList;
	}

	// 清空坐标数组
	public void clearCoords() {
		mHousingCoordList.clear();
	}

	// 添加坐标点
	public void addCoord(CoordsPoint cp) {
		// The contains check keeps each point at most once, judged by CoordsPoint equality.
		if (!mHousingCoordList.contains(cp)) {
			mHousingCoordList.add(cp);
		}
	}

	// 移除坐标点
	public void removeCoord(CoordsPoint cp) {
		if (mHousingCoordList.contains(cp)) {
			mHousingCoordList.remove(cp);
		}
	}
	//------------------------------------------------------------------
	
	@Override
	protected void endDocument(XmlPullParser xpp) {
		super.endDocument(xpp);
		// Runs after the base class has finished, so every "ha" entity collected by endTag is
		// present in mInfoDataList.
		mHaList.addAll(mInfoDataList);
	}

	@Override
	protected void startDocument(XmlPullParser xpp) {
		super.startDocument(xpp);
	}

	@Override
	protected void startTag(XmlPullParser xpp) {
		if (xpp != null) {
			String startStr = xpp.getName();
			if (null != startStr) {
				try {
					// Every branch except "ha", "resultlist" and the summary tags writes into
					// hEntity, so those child elements must appear inside an "ha" element; a
					// NullPointerException there is not caught below.
					if (startStr.equalsIgnoreCase("ha")) {
						hEntity = new HaEntity();
					} else if (startStr.equalsIgnoreCase("resultlist")) {

						// getAttributeValue returns null for an absent attribute, and that null is
						// stored as is.
						mType = xpp.getAttributeValue(null, "type");
						mTotal = xpp.getAttributeValue(null, "total");
						mSkip = xpp.getAttributeValue(null, "skip");

					} else if (startStr.equalsIgnoreCase("id")) {
						// nextText reads the element's text content and leaves the parser on its
						// end tag.
						hEntity.setmID((xpp.nextText()));
					} else if (startStr.equalsIgnoreCase("street")) {
						hEntity.setmStreetID(xpp.getAttributeValue(null, "id"));
						hEntity.setmStreetName(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("district")) {
						hEntity.setmDistrictID(xpp.getAttributeValue(null, "id"));
						hEntity.setmDistrictName(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("name")) {
						hEntity.setmName(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("price")) {
						hEntity.setmPriceNEW(xpp.getAttributeValue(null, "new"));
						// Wrapped on its own so a failure while storing the update time does not
						// stop the price text from being read.
						try {
							hEntity.setUpdateTime(xpp.getAttributeValue(null,
									"t"));
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						String t_price = xpp.nextText();
						hEntity.setmPrice(t_price);
						// Example: text "--" or an empty element goes to mPriceNoList, while a
						// value such as "35000" goes to mPriceYesList.
						if (t_price == null || t_price.equalsIgnoreCase("")
								|| t_price.equalsIgnoreCase("--")) {
							mPriceNoList.add(hEntity);

						} else {
							mPriceYesList.add(hEntity);
						}

					} else if (startStr.equalsIgnoreCase("pricerise")) {
						hEntity.setmPricerise(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("leaseprice")) {
						String t_price = xpp.nextText();
						hEntity.setmLeaseprice(t_price);
						if (t_price == null || t_price.equalsIgnoreCase("")
								|| t_price.equalsIgnoreCase("--")) {
							mRentPriceNoList.add(hEntity);

						} else {
							mRentPriceYesList.add(hEntity);
						}

					} else if (startStr.equalsIgnoreCase("leasepricerise")) {
						hEntity.setmLeasepricerise(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("imagecount")) {
						hEntity.setmImagecount(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("imageprice")) {
						hEntity.setmImageprice(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("imageurl")) {
						hEntity.setmImageurlValid(xpp.getAttributeValue(null,
								"valid"));
						hEntity.setmImageurl(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("address")) {
						hEntity.setmAddress(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("salesum")) {
						hEntity.setmSalesum(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("leasesum")) {
						hEntity.setmLeasesum(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("location")) {
						String locationStr = xpp.nextText();
						hEntity.setmLocation(locationStr);

					} else if (startStr.equalsIgnoreCase("distance")) {
						String locationStr = xpp.nextText();
						// The distance text is stored as a number via Util.pareDouble.
						hEntity.setmDistance(Util.pareDouble(locationStr));

					} else if (startStr.equalsIgnoreCase("hatype")) {
						hEntity.setmHatype(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("forsale")) {
						// A new summary for each section keeps the sale figures from being
						// overwritten by the lease figures.
						hSumEntity = new HaSummaryEntity();
					} else if (startStr.equalsIgnoreCase("lease")) {
						hSumEntity = new HaSummaryEntity();
					} else if (startStr.equalsIgnoreCase("fold")) {
						hSumEntity.setmFold(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("min")) {
						hSumEntity.setmMin(xpp.nextText());
					} else if (startStr.equalsIgnoreCase("max")) {
						hSumEntity.setmMax(xpp.nextText());
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void startText(XmlPullParser xpp) {
	}

	@Override
	protected void endTag(XmlPullParser xpp) {
		if (xpp != null) {
			String endStr = xpp.getName();
			if (null != endStr) {
				if (endStr.equalsIgnoreCase("ha")) {
					// The entity is added only when its "ha" element closes, after all of its
					// fields have been set.
					mInfoDataList.add(hEntity);
				} else if (endStr.equalsIgnoreCase("forsale")) {
					// Keyed by section name, so a later section with the same name replaces the
					// earlier summary.
					mHaSumMap.put("forsale", hSumEntity);
				} else if (endStr.equalsIgnoreCase("lease")) {
					mHaSumMap.put("lease", hSumEntity);
				}
			}
		}
	}

	/**
	 * Splits the location text on ",", converts the point from GPS to Baidu coordinates and
	 * measures the distance from the device's own location; it returns 0 for empty text or a
	 * failed conversion.
	 */
	private double calcDistance(String locationStr) {
		double distance = 0;

		if (!cn.ixrelia.creprice.tmpradar.StringUtils.isEmpty(locationStr)) {
			LatLng toLatLng = LocationManager.locStr2LatLng(locationStr, ",");
			LatLng realLatLng = LocationManager.gps2BaiduCoords(toLatLng,
					CoordinateConverter.CoordType.GPS);
			if (realLatLng != null) {
				LatLng mLocationLatLng = LocationManager
						.selfLoc(CoordinateConverter.CoordType.COMMON);
				distance = LocationManager.getDistance(realLatLng,
						mLocationLatLng);
			}
		}
		return distance;
	}
}
