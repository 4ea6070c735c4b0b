/*
 * Builds housing entries and sale and lease summaries from XML pull-parser callbacks. startTag
 * creates a HaEntity for each ha element and fills it from the child elements. endTag appends the
 * finished entry to mInfoDataList, and endDocument copies those entries into haList, which
 * getmHaList exposes. The resultlist total and the forsale and lease summaries are kept alongside
 * for callers. clearData empties the collected results before a new search.
 */
package cn.ixrelia.creprice.radar;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.context.AppResourceHolder;
import com.ixlezo.entity.CoordsPoint;
import com.ixlezo.entity.HaEntity;
import com.ixlezo.entity.HaSummaryEntity;
import cn.ixrelia.creprice.basic.parser.BaseXmlParser;
import cn.ixrelia.creprice.basic.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NearbyHousingXmlParser extends BaseXmlParser<HaEntity> {
	
	//房源列表，主要表示HaEntity.java列表
	private ArrayList<HaEntity> haList = new ArrayList<HaEntity>();
	private ArrayList<HaEntity> noLeasePriceList = new ArrayList<HaEntity>();
	private ArrayList<HaEntity> leasePriceList = new ArrayList<HaEntity>();
	
	private ArrayList<HaEntity> noPriceList = new ArrayList<HaEntity>();
	private ArrayList<HaEntity> priceList = new ArrayList<HaEntity>();
	
	//出售和出租的summary
	private HashMap<String, HaSummaryEntity> haSumMap = new HashMap<String, HaSummaryEntity>();
	//总共有多少个房源
	private String total = null;
	
	private HaEntity currentHa = null;

	/**
	 * It is set up front, so fold, min and max tags outside a forsale or lease element write into
	 * an object instead of a null reference.
	 */
	private HaSummaryEntity currentSummary = new HaSummaryEntity();

	//类加载时读取资源字符串，结果未使用
	static {
		// The block dereferences AppResourceHolder.resources, so resources must be set before this
		// class is first loaded.
		AppResourceHolder.resources.getString(R.string.nearby_type_sale);
		AppResourceHolder.resources.getString(R.string.nearby_type_lease);
	}
	
	private ArrayList<CoordsPoint> coordsList = new ArrayList<CoordsPoint>();
	
	@Override
	protected void startDocument(XmlPullParser parser) {
		super.startDocument(parser);
	}

	/**
	 * total is not reset here, so getmTotal keeps the last resultlist total until another one is
	 * parsed.
	 */
	public void clearData() {
		haList.clear();
		
		haSumMap.clear();
		
		coordsList.clear();
		if (mInfoDataList != null) {
			mInfoDataList.clear();
		}
	}
	
	@Override
	protected void endDocument(XmlPullParser parser) {
		super.endDocument(parser);
	    // haList is not cleared here, so it keeps entries from earlier documents until clearData
	    // is called.
	    haList.addAll(mInfoDataList);
	}
	
	@Override
	protected void startTag(XmlPullParser parser) {
		if (parser == null) {
			return;
		}
		String name = parser.getName();
		if (name == null) {
			return;
		}
		
		// Tag names match case-insensitively, and only the first matching branch runs. Field tags
		// write into currentHa, so they are expected inside an ha element, after its start tag.
		try {
			if ("ha".equalsIgnoreCase(name)) {
				currentHa = new HaEntity();
				
			} else if ("resultlist".equalsIgnoreCase(name)) {
				@SuppressWarnings("unused")
				String type = parser.getAttributeValue(null, "type");
				// total is kept as a string; HousingListLoader parses it as an integer to decide
				// whether another page exists.
				total = parser.getAttributeValue(null, "total");
				@SuppressWarnings("unused")
				String skip = parser.getAttributeValue(null, "skip");
				
			} else if ("id".equalsIgnoreCase(name)) {
			    // nextText returns the element's text and moves the parser to that element's end
			    // tag.
			    String id = parser.nextText();
			    currentHa.setmID(id);	
			} else if ("street".equalsIgnoreCase(name)) {
			    // Attributes are read before nextText, because afterwards the parser is no longer
			    // on the start tag where they are available.
			    String streetId = parser.getAttributeValue(null, "id");
                currentHa.setmStreetName(parser.nextText());
                currentHa.setmStreetID(streetId);			    
			} else if ("district".equalsIgnoreCase(name)) {
                String districtId = parser.getAttributeValue(null, "id");
                currentHa.setmDistrictName(parser.nextText());
                currentHa.setmDistrictID(districtId);                 
            } else if ("name".equalsIgnoreCase(name)) {
                currentHa.setmName(parser.nextText());
            } else if ("price".equalsIgnoreCase(name)) {
            	currentHa.setmPriceNEW(parser.getAttributeValue(null, "new"));
            	// A failure while setting the update time is printed, and the price text is still
            	// read.
            	try {
            		currentHa.setUpdateTime(parser.getAttributeValue(null, "t"));            		
            	}catch (Exception e){
            		e.printStackTrace();
            	}
            	String price = parser.nextText();
                currentHa.setmPrice(price);
                
                // An entry whose price is null, empty or "--" goes to noPriceList, and any other
                // value to priceList. The leaseprice branch applies the same rule to its own two
                // lists.
                if(price != null && !"".equalsIgnoreCase(price) && !"--".equalsIgnoreCase(price)) {
                	priceList.add(currentHa);
                } else {
                	noPriceList.add(currentHa);
                }
            } else if ("pricerise".equalsIgnoreCase(name)) {
                currentHa.setmPricerise(parser.nextText());
            } else if ("leaseprice".equalsIgnoreCase(name)) {
            	String price = parser.nextText();
                currentHa.setmLeaseprice(price); 
                if(price != null && !"".equalsIgnoreCase(price) && !"--".equalsIgnoreCase(price)) {
                	leasePriceList.add(currentHa);
                } else {
                	noLeasePriceList.add(currentHa);
                }
            } else if ("leasepricerise".equalsIgnoreCase(name)) {
                currentHa.setmLeasepricerise(parser.nextText());
            } else if ("imagecount".equalsIgnoreCase(name)) {
                currentHa.setmImagecount(parser.nextText());
            } else if ("imageprice".equalsIgnoreCase(name)) {
                currentHa.setmImageprice(parser.nextText());
            } else if ("imageurl".equalsIgnoreCase(name)) {
                String valid = parser.getAttributeValue(null, "valid");
                currentHa.setmImageurl(parser.nextText());
                currentHa.setmImageurlValid(valid);                
            } else if ("address".equalsIgnoreCase(name)) {
                currentHa.setmAddress(parser.nextText());
            } else if ("salesum".equalsIgnoreCase(name)) {
                currentHa.setmSalesum(parser.nextText());
            } else if ("leasesum".equalsIgnoreCase(name)) {
                currentHa.setmLeasesum(parser.nextText());
                
            } else if ("location".equalsIgnoreCase(name)) {
            	String location = parser.nextText();
            	currentHa.setmLocation(location);
                
            } else if ("distance".equalsIgnoreCase(name)) {
                String distance = parser.nextText();
                // The raw text goes through Util.parseDistance before it is stored.
                currentHa.setmDistance(Util.parseDistance(distance));
                
            } else if ("hatype".equalsIgnoreCase(name)) {
                currentHa.setmHatype(parser.nextText());
                
			} else if ("forsale".equalsIgnoreCase(name)) {
				// Each forsale or lease element starts a new summary, so its fold, min and max
				// values do not mix with the other block's.
				currentSummary = new HaSummaryEntity();	
				
			} else if ("lease".equalsIgnoreCase(name)) {
				currentSummary = new HaSummaryEntity();	
							
			} else if ("fold".equalsIgnoreCase(name)) {
                currentSummary.setmFold(parser.nextText());
                
            } else if ("min".equalsIgnoreCase(name)) {
                currentSummary.setmMin(parser.nextText());
                
            } else if ("max".equalsIgnoreCase(name)) {
                currentSummary.setmMax(parser.nextText());
            }
			
		} catch (XmlPullParserException e) {
			// Parse and read errors are printed and not rethrown, and handling of this tag stops.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Element text is read through nextText in startTag, so nothing is done here.
	 */
	@Override
	protected void startText(XmlPullParser parser) {
	}

	@Override
	protected void endTag(XmlPullParser parser) {
		if (parser == null) {
			return;
		}
		String name = parser.getName();
		if (name == null) {
			return;
		}
		
		if ("ha".equalsIgnoreCase(name)) {
			// The entry is added at its closing tag. Each ha start tag replaces currentHa, so
			// every entry added is a separate object.
			mInfoDataList.add(currentHa);
		} else if ("forsale".equalsIgnoreCase(name)) {
			// Summaries are stored under the fixed keys "forsale" and "lease"; a repeated block
			// replaces the earlier one under the same key.
			haSumMap.put("forsale", currentSummary);
			
		} else if ("lease".equalsIgnoreCase(name)) {
			haSumMap.put("lease", currentSummary);
		} 
	}

	/**
	 * This returns the internal list itself, so callers see later parses and clearData.
	 */
	public ArrayList<HaEntity> getmHaList() {
		return haList;
	}

	public HashMap<String, HaSummaryEntity> getmHaSumMap() {
		return haSumMap;
	}

	public String getmTotal() {
		return total;
	}

	@Override
	public String toString() {
		return "NearByHousingXmlParser [mHaList=" + haList + ", mHaSumMap="
				+ haSumMap + "]";
	}

}
