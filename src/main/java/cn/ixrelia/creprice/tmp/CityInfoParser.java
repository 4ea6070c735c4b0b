/*
 * Turns an XML document of area elements and price lists into entities. Each area becomes a
 * CityAreaEntity, which is kept in aList and also delivered to the listener through mInfoDataList.
 * Each saleprice, totalprice or leaseprice element opens a CityPriceListEntity in pList that
 * collects the price elements after it. Price lists stay on this parser and are not part of the
 * delivered list.
 */
package cn.ixrelia.creprice.tmp;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public  class CityInfoParser extends BaseXmlParser<CityAreaEntity>{

	ArrayList<CityAreaEntity> aList = new ArrayList<CityAreaEntity>();
	ArrayList<CityPriceListEntity> pList = new ArrayList<CityPriceListEntity>();
	
	private CityPriceListEntity pListEntity = null;
	private CityAreaEntity aEntity = null;

	@Override
	public String toString() {
		return "FytcityXmlParser [aList=" + aList + ", pList=" + pList + "]";
	}

	@Override
	protected void startDocument(XmlPullParser xpp) {
		super.startDocument(xpp);
	}

	@Override
	protected void endDocument(XmlPullParser xpp) {
		super.endDocument(xpp);
	}

	@Override
	protected void startTag(XmlPullParser xpp) {

		String tagName = xpp.getName();
		if (tagName != null) {
			if (tagName.equalsIgnoreCase("area")) {
				// After nextText the parser sits on the area's end tag, which the base loop then
				// steps past, so endTag never sees area or price elements.
				aEntity = new CityAreaEntity();
				aList.add(aEntity);
				mInfoDataList.add(aEntity);
				aEntity.setmJm(xpp.getAttributeValue(null, "jm"));
				aEntity.setmU(xpp.getAttributeValue(null, "u"));
				
				try {
					aEntity.setmValue(xpp.nextText());
				} catch (XmlPullParserException e) {
					// If reading the text fails, the value stays null and parsing goes on.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}  else if (tagName.equalsIgnoreCase("saleprice")
					|| tagName.equalsIgnoreCase("totalprice")
					|| tagName.equalsIgnoreCase("leaseprice")) {
				pListEntity = new CityPriceListEntity();
				pList.add(pListEntity);
				pListEntity.setmPlType(tagName);
				
			} else if (tagName.equalsIgnoreCase("price")) {
				CityPriceEntity pEntity = new CityPriceEntity();
				pEntity.setmVal(xpp.getAttributeValue(null, "val"));
				
				try {
					pEntity.setmValue(xpp.nextText());
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				pListEntity.getmPList().add(pEntity);
			}

		}
	}

	@Override
	protected void endTag(XmlPullParser xpp) {
		// Every branch is empty, so end tags change no state.
		String tagName = xpp.getName();
		if (tagName != null) {
			if (tagName.equalsIgnoreCase("area")) {
			} else if (tagName.equalsIgnoreCase("saleprice")
					|| tagName.equalsIgnoreCase("totalprice")
					|| tagName.equalsIgnoreCase("leaseprice")) {
			} else {
			}
		}
	}

}
