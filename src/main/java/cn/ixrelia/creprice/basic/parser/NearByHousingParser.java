/*
 * Turns a nearby-housing XML response into HaEntity objects and price summaries. The base class
 * drives startTag and endTag. An ha element opens a new currentHa whose child elements fill its
 * fields, and its closing tag adds it to the result list. A forsale or lease element builds a
 * HaSummaryEntity from fold, min and max, and on close stores it under that tag's name. While
 * parsing, each entity is also sorted into sale and lease lists by whether it has a price, and at
 * the end the full result is appended to haList.
 */
package cn.ixrelia.creprice.basic.parser;

import com.ixlezo.entity.HaEntity;
import com.ixlezo.entity.HaSummaryEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NearByHousingParser extends BaseXmlParser<HaEntity>
{
	/**
	 * Holds at most two entries, keyed "forsale" and "lease"; a repeated element replaces the
	 * earlier summary.
	 */
	private HashMap<String, HaSummaryEntity> summaryMap;
	/**
	 * Never cleared, so repeated parses with one instance keep adding to it.
	 */
	private ArrayList<HaEntity> haList;
	/**
	 * These lists hold the same objects as the result list, split by whether the price or
	 * leaseprice text was usable.
	 */
	private ArrayList<HaEntity> saleWithPriceList;
	private ArrayList<HaEntity> saleNoPriceList;
	private ArrayList<HaEntity> leaseWithPriceList;
	private ArrayList<HaEntity> leaseNoPriceList;

	private HaEntity currentHa = null;
	/**
	 * Starts non-null so that fold, min or max outside any forsale or lease element still have a
	 * summary to fill.
	 */
	private HaSummaryEntity currentSummary = new HaSummaryEntity();

	public NearByHousingParser()
	{
		summaryMap = new HashMap<String, HaSummaryEntity>();
		haList = new ArrayList<HaEntity>();
		saleWithPriceList = new ArrayList<HaEntity>();
		saleNoPriceList = new ArrayList<HaEntity>();
		leaseWithPriceList = new ArrayList<HaEntity>();
		leaseNoPriceList = new ArrayList<HaEntity>();
	}

	@Override
	protected void endDocument(XmlPullParser parser)
	{
		super.endDocument(parser);
		// super only posts the callback, so this copy runs on the parsing thread, independent of
		// when onFinish runs.
		haList.addAll(mInfoDataList);
	}

	@Override
	protected void endTag(XmlPullParser parser)
	{
		if (parser == null)
			return;
		String tagName = parser.getName();
		if (tagName == null)
			return;
		// Only container tags reach here: leaf tags read with nextText already sit at their
		// END_TAG, and the base loop's next() steps past it.
		if ("ha".equalsIgnoreCase(tagName))
			mInfoDataList.add(currentHa);
		else if ("forsale".equalsIgnoreCase(tagName))
			summaryMap.put("forsale", currentSummary);
		else if ("lease".equalsIgnoreCase(tagName))
			summaryMap.put("lease", currentSummary);
	}

	@Override
	protected void startDocument(XmlPullParser parser)
	{
		super.startDocument(parser);
	}

	@Override
	protected void startTag(XmlPullParser parser)
	{
		if (parser == null)
			return;
		String tagName = parser.getName();
		if (tagName == null)
			return;

		try
		{
			if ("ha".equalsIgnoreCase(tagName))
			{
				// Each ha element starts a fresh entity; child tags that come before the first ha
				// would find currentHa null.
				currentHa = new HaEntity();
			}
			else if ("resultlist".equalsIgnoreCase(tagName))
			{
				parser.getAttributeValue(null, "type");
				parser.getAttributeValue(null, "total");
				parser.getAttributeValue(null, "skip");
			}
			else if ("id".equalsIgnoreCase(tagName))
				currentHa.setmID(parser.nextText());
			else if ("street".equalsIgnoreCase(tagName))
			{
				// Attributes must be read before nextText, which moves the parser off the start
				// tag.
				currentHa.setmStreetID(parser.getAttributeValue(null, "id"));
				currentHa.setmStreetName(parser.nextText());
			}
			else if ("district".equalsIgnoreCase(tagName))
			{
				currentHa.setmDistrictID(parser.getAttributeValue(null, "id"));
				currentHa.setmDistrictName(parser.nextText());
			}
			else if ("name".equalsIgnoreCase(tagName))
				currentHa.setmName(parser.nextText());
			else if ("price".equalsIgnoreCase(tagName))
			{
				currentHa.setmPriceNEW(parser.getAttributeValue(null, "new"));
				String priceStr = parser.nextText();
				currentHa.setmPrice(priceStr);
				// For example "12000" goes to saleWithPriceList, while null, empty text or "--" go
				// to saleNoPriceList; the check is on the raw text, not on whether it is a number.
				if (priceStr != null && !"".equalsIgnoreCase(priceStr) && !"--".equalsIgnoreCase(priceStr))
					saleWithPriceList.add(currentHa);
				else
					saleNoPriceList.add(currentHa);
			}
			else if ("pricerise".equalsIgnoreCase(tagName))
				currentHa.setmPricerise(parser.nextText());
			else if ("leaseprice".equalsIgnoreCase(tagName))
			{
				String priceStr = parser.nextText();
				currentHa.setmLeaseprice(priceStr);
				// Applies the same rule as the sale price to leaseprice.
				if (priceStr != null && !"".equalsIgnoreCase(priceStr) && !"--".equalsIgnoreCase(priceStr))
					leaseWithPriceList.add(currentHa);
				else
					leaseNoPriceList.add(currentHa);
			}
			else if ("leasepricerise".equalsIgnoreCase(tagName))
				currentHa.setmLeasepricerise(parser.nextText());
			else if ("imagecount".equalsIgnoreCase(tagName))
				currentHa.setmImagecount(parser.nextText());
			else if ("imageprice".equalsIgnoreCase(tagName))
				currentHa.setmImageprice(parser.nextText());
			else if ("imageurl".equalsIgnoreCase(tagName))
			{
				currentHa.setmImageurlValid(parser.getAttributeValue(null, "valid"));
				currentHa.setmImageurl(parser.nextText());
			}
			else if ("address".equalsIgnoreCase(tagName))
				currentHa.setmAddress(parser.nextText());
			else if ("salesum".equalsIgnoreCase(tagName))
				currentHa.setmSalesum(parser.nextText());
			else if ("leasesum".equalsIgnoreCase(tagName))
				currentHa.setmLeasesum(parser.nextText());
			else if ("location".equalsIgnoreCase(tagName))
			{
				String locationStr = parser.nextText();
				currentHa.setmLocation(locationStr);
			}
			else if ("distance".equalsIgnoreCase(tagName))
			{
				String distanceStr = parser.nextText();
				try
				{
					// For example the text "350.5" gives a distance of 350.5.
					currentHa.setmDistance(Double.valueOf(distanceStr));
				}
				catch (NumberFormatException e)
				{
					// Empty or non-numeric text leaves the distance unset.
				}
			}
			else if ("hatype".equalsIgnoreCase(tagName))
				currentHa.setmHatype(parser.nextText());
			else if ("forsale".equalsIgnoreCase(tagName))
				currentSummary = new HaSummaryEntity();
			else if ("lease".equalsIgnoreCase(tagName))
				currentSummary = new HaSummaryEntity();
			else if ("fold".equalsIgnoreCase(tagName))
				currentSummary.setmFold(parser.nextText());
			else if ("min".equalsIgnoreCase(tagName))
				currentSummary.setmMin(parser.nextText());
			else if ("max".equalsIgnoreCase(tagName))
				currentSummary.setmMax(parser.nextText());

		}
		catch (XmlPullParserException e)
		{
			// Errors are only printed, so parsing goes on with the next event, and the entity
			// keeps whatever fields were already set.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void startText(XmlPullParser parser)
	{
	}

	@Override
	public String toString()
	{
		// Reports haList, so it shows results only after a parse has reached END_DOCUMENT.
		return "NearByHousingXmlParser [mHaList=" + haList + ", mHaSumMap=" + summaryMap + "]";
	}

}
