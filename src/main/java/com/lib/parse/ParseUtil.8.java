package com.lib.parse;
import android.text.TextUtils;
import com.lib.entity.CommunityOffer;
import com.lib.entity.HouseImageEntity;
import com.lib.entity.HouseInfo;
import com.lib.entity.HouseLayoutEntity;
import com.lib.entity.LayoutQuoteEntity;
import com.lib.entity.PriceRangeEntity;
import com.lib.entity.ResultInfo;
import com.lib.util.LC;
import com.lib.util.Util;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParseUtil{
	
	/**
	 * Reads success, message and returnid from same-named tags into a ResultInfo. Any parse
	 * failure returns null.
	 */
	public static Serializable getAddorder(String resbuf) {
		ResultInfo result = null;
		XmlPullParser xmlPullParser;
		try {
			String tempStr = null;
			tempStr = resbuf;
			// Whitespace before an XML declaration is not well-formed, so the reply is trimmed
			// before parsing.
			if (Util.notEmpty(tempStr)){
				tempStr = tempStr.trim();
			}
			xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
			xmlPullParser.setInput(new StringReader(tempStr));
			int eventType = xmlPullParser.getEventType();
			// Stops at the first end tag or at the end of the document
			while ((eventType != XmlPullParser.END_TAG || xmlPullParser
					.getDepth() > xmlPullParser.getDepth()) && eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT is the first event, so the result exists before any tag is
					// read.
					result = new ResultInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("success".equals(xmlPullParser.getName())) {
						result.setSuccess(xmlPullParser.nextText());
					}
					else if("message".equals(xmlPullParser.getName())) {
						result.setMessage(xmlPullParser.nextText());
					}
					else if("returnid".equals(xmlPullParser.getName())) {
						result.setReturnid(xmlPullParser.nextText());
					}
					break;
				}
				eventType = xmlPullParser.next();
			}

		} catch (Exception e) {
			result = null;
			e.printStackTrace();
			LC.e(e);
		}
		return result;
	}


	/**
	 * Null on any failure, including invalid JSON or a missing "items" array.
	 */
	public static List<HouseImageEntity> getHouseImageItems(String result) {
		List<HouseImageEntity> imageList;
		try {
			JSONObject jo = new JSONObject(result);
			JSONArray jarray = jo.getJSONArray("items");
			imageList = new ArrayList<HouseImageEntity>();
			for(int index = 0; index < jarray.length(); index++) {
				JSONObject temp = jarray.getJSONObject(index);
				getString(temp, "imageType");
				HouseImageEntity entity = new HouseImageEntity();
				entity.setImageUrl(getString(temp, "imageUrl"));
				entity.setImageType(getString(temp, "imageType"));
				entity.setCreateTime(getString(temp, "createTime"));
				entity.setImageUrlLarge(getString(temp, "imageUrlLarge"));
				entity.setImageUrlMiddle(getString(temp, "imageUrlMiddle"));
				entity.setImageUrlBig(getString(temp, "imageUrlBig"));
				imageList.add(entity);
			}
		} catch (Exception e) {
			imageList = null;
			e.printStackTrace();
			LC.e(e);
		}
		return imageList;
	}
	
	
	public static HouseInfo getHouseDetail(String result) {
		return null;
	}
	
	/**
	 * Builds one layout from a JSON object; the caller's exception handling covers failures here.
	 */
	private static HouseLayoutEntity parseLayout(JSONObject temp) {
		HouseLayoutEntity entity = new HouseLayoutEntity();
		entity.setLr(getInt(temp, "lr"));
		entity.setBr(getInt(temp, "br"));
		entity.setCr(getInt(temp, "cr"));
		entity.setBa(getInt(temp, "ba"));
		// The area is narrowed from double to float.
		entity.setBldgarea((float)getDouble(temp, "bldgarea"));
		entity.setImageUrlLarge(getString(temp, "imageUrlLarge"));
		entity.setImageUrlMiddle(getString(temp, "imageUrlMiddle"));
		entity.setImageUrlBig(getString(temp, "imageUrlBig"));
		entity.setImageUrlSmall(getString(temp, "imageUrlSmall"));
		entity.setImageUrlSizeable(getString(temp, "imageUrlSizeable"));
		return entity;
	}
	
	public static Map<Integer, List<HouseLayoutEntity>> getHouseLayouts(String jsonStr) {
		
		
		// Keys are compared as integers, so "10" sorts after "2", not before it as text would.
		Map<Integer, List<HouseLayoutEntity>> map = new TreeMap<Integer, List<HouseLayoutEntity>>(
				new Comparator<Integer>() {
					
					@Override
					public int compare(Integer t0, Integer t1) {
						int cmp = t0 - t1;
						return cmp;
					}
				});
		try{
			JSONObject jo = new JSONObject(jsonStr);
			Iterator<String> iter = jo.keys();
			while(iter.hasNext()) {
				String key = iter.next();
				JSONArray jarray = jo.getJSONArray(key);
				List<HouseLayoutEntity> imageList = new ArrayList<HouseLayoutEntity>();
				for(int index = 0; index < jarray.length(); index++) {
					JSONObject temp = jarray.getJSONObject(index);
					imageList.add(parseLayout(temp));
				}
				// A key that is not an integer throws here after its list was built, so that list
				// is not added; keys already added stay.
				map.put(Integer.parseInt(key), imageList);
			}
		}catch(Exception e) {
			e.printStackTrace();
			LC.e(e);
		}finally{
			// Returning from finally discards any exception still pending, so callers always get
			// the map, holding the keys parsed before a failure (possibly none), never null.
			return map;
		}
	}

	public static List<HouseInfo> getSearchHouse(String result) {
		List<HouseInfo> list = null;
		try {
			JSONObject jo = new JSONObject(result);
			JSONArray items = jo.getJSONArray("items");
			list = new ArrayList<HouseInfo>();
			if (items != null && items.length()>0) {
				for (int i = 0; i < items.length(); i++) {
					// A failing item is logged and skipped here, so one bad entry does not drop
					// the whole result.
					try {
						HouseInfo houseInfo = new HouseInfo();
						JSONObject item = items.getJSONObject(i);
						houseInfo.setSaleOrLease(getString(item, "saleOrLease"));
						houseInfo.setDealCode(getString(item, "dealCode"));
						houseInfo.setHaCode(getString(item, "haCode"));
						houseInfo.setHaName(getString(item, "haName"));
						houseInfo.setOriginId(getString(item, "originId"));
						houseInfo.setGps(getString(item, "gps"));
						houseInfo.setAddress(getString(item, "address"));
						houseInfo.setPropTyp(getString(item, "propType"));
						houseInfo.setFlushTime(getString(item, "flushTime"));
						houseInfo.setOffer(getString(item, "offer"));
						houseInfo.setCityCode(getString(item, "cityCode"));
						houseInfo.setCityName(getString(item, "cityName"));
						houseInfo.setDistCode(getString(item, "distCode"));
						houseInfo.setDistName(getString(item, "distName"));
						houseInfo.setCity(getString(item, "city"));
						houseInfo.setDist(getString(item, "dist"));
						houseInfo.setHa(getString(item, "ha"));
						houseInfo.setStreet(getString(item, "street"));
						houseInfo.setStno(getString(item, "stno"));
						houseInfo.setBldgno(getString(item, "bldgno"));
						houseInfo.setUnit(getString(item, "unit"));
						houseInfo.setRoomno(getString(item, "roomno"));
						houseInfo.setBldgType(getString(item, "bldgType"));
						houseInfo.setBldgArea(getDouble(item, "bldgArea"));
						houseInfo.setBr(getInt(item, "br"));
						houseInfo.setLr(getInt(item, "lr"));
						houseInfo.setBa(getInt(item, "ba"));
						houseInfo.setCr(getInt(item, "cr"));
						houseInfo.setIndostru(getString(item, "indostru"));
						houseInfo.setLabel(getString(item, "label"));
						houseInfo.setFloor(getInt(item, "floor"));
						// The same "floor" key is kept both as a number and as raw text.
						houseInfo.setFloorAndHeight(getString(item, "floor"));
						houseInfo.setBheight(getInt(item, "bheight"));
						houseInfo.setPrice(getInt(item, "price"));
						// The same "price" key is stored both through getInt and getDouble.
						houseInfo.setDoublePrice(getDouble(item, "price"));
						houseInfo.setPriceUnit(getString(item, "priceUnit"));
						houseInfo.setFac(getString(item, "face"));
						houseInfo.setIntdeco(getString(item, "intdeco"));
						houseInfo.setBuildYear(getString(item, "buildYear"));
						houseInfo.setPropRigh(getString(item, "propRight"));
						houseInfo.setContact(getString(item, "contact"));
						houseInfo.setTel(getString(item, "tel"));
						houseInfo.setHeadline(getString(item, "headline"));
						houseInfo.setHeadPhoto(getString(item, "headPhoto"));
						houseInfo.setNote(getString(item, "note"));
						houseInfo.setGoods(getString(item, "goods"));
						houseInfo.setPay(getString(item, "pay"));
						houseInfo.setMeetingTime(getString(item,"meetingTime"));
						houseInfo.setChummag(getString(item, "chummage"));
						houseInfo.setFwpt(getString(item, "fwpt"));
						houseInfo.setFwpt(getString(item, "fwpt"));
						houseInfo.setPublishTime(getString(item,"publishTime"));
						houseInfo.setTotalPrice(getDouble(item, "totalPrice"));
						houseInfo.setTotalPriceUnit(getString(item,"totalPriceUnit"));
						houseInfo.setUnitPrice(getDouble(item, "unitPrice"));
						houseInfo.setUnitPriceUnit(getString(item,"unitPriceUnit"));
						houseInfo.setMyCollectionyyk(getString(item,"myCollectionyyk"));
						houseInfo.setMyCollectionID(getString(item,"myCollectionId"));
						
						houseInfo.setHaclcode(getString(item,"haclcode"));
						houseInfo.setHaconfirmid(getInt(item, "haconfirmid"));
						
						String imageUrl = getString(item, "imageUrl");
						if (!TextUtils.isEmpty(imageUrl)) {
							// A comma-separated list: "a,b" gives two URLs, and split drops
							// trailing empty parts, so "a,b," also gives two. Empty or missing
							// leaves the URLs unset.
							String[] img = imageUrl.split(",");
							houseInfo.setImgUrls(img);
						}
						// Agents and banks are set only when the key is present. The value is read
						// as a string and parsed again as a JSON array.
						if(item.has("agents")){
							houseInfo.setAgents(getCommnityOffers(getString(item,"agents")));
						}
						if(item.has("banks")){
							houseInfo.setBanks(getCommnityOffers(getString(item,"banks")));
						}
						list.add(houseInfo);
					} catch (Exception e) {
						e.printStackTrace();
						LC.e(e);
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
			LC.e(e);
		}
		return list;
	}
	
	public static List<CommunityOffer> getCommnityOffers(String agents){
		List<CommunityOffer> list = new ArrayList<CommunityOffer>();
		try{
			JSONArray jsonArray = new JSONArray(agents);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jtemp = jsonArray.getJSONObject(i);
				CommunityOffer offer = new CommunityOffer();
				offer.setUid(getString(jtemp,"uid"));
				offer.setCcCode(getString(jtemp,"ccCode"));
				offer.setCoName(getString(jtemp,"coName"));
				offer.setContactName(getString(jtemp,"contactName"));
				offer.setLogo(getString(jtemp,"logo"));
				offer.setPhone(getString(jtemp,"phone"));
				offer.setAdDeal(getInt(jtemp, "adDeal"));
				offer.setHeadPhoto(getString(jtemp,"headPhoto"));
				list.add(offer);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// Returning from finally swallows every exception, not only the caught JSONException,
			// so a malformed array gives the entries read before the failure, never null.
			return list;
		}
	}
	
	/**
	 * Expects a top-level array. Any failure gives null, and an empty array gives an empty list.
	 */
	public static List<PriceRangeEntity> getPriceRange(String result) {
		List<PriceRangeEntity> list = null;
		try {
			JSONArray items = new JSONArray(result);
			list = new ArrayList<PriceRangeEntity>();
			if (items != null && items.length()>0) {
				for (int i = 0; i < items.length(); i++) {
					PriceRangeEntity price = new PriceRangeEntity();
					JSONObject item = items.getJSONObject(i);
					// The "count" field goes into setCout.
					price.setCout(getInt(item, "count"));
					price.setMax(getDouble(item, "max"));
					price.setMin(getDouble(item, "min"));
					price.setUnit(getString(item, "unit"));
					list.add(price);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * Returns 0 when the value is empty per Util.isEmpty or not a number, so a real 0 cannot be
	 * told apart from a failure.
	 */
	public static double getDouble(String value) {
		double result = 0;
		try {
			if (!Util.isEmpty(value)) {
				result = Double.parseDouble(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Every row gets the top-level areaUnit and unit. If either is missing, the list stays empty.
	 * Only JSONException is caught.
	 */
	public static List<LayoutQuoteEntity> getLayoutQuote(String result) {
		List<LayoutQuoteEntity> list = new ArrayList<LayoutQuoteEntity>();
		try {
			JSONObject jobj = new JSONObject(result);
			String areaUnit = jobj.getString("areaUnit");
			String unit = jobj.getString("unit");

			JSONArray jarr = jobj.getJSONArray("rows");
			for (int i = 0; i < jarr.length(); i++) {
				LayoutQuoteEntity entity = new LayoutQuoteEntity();
				JSONObject jItem = jarr.getJSONObject(i);
				entity.setAreaUnit(areaUnit);
				entity.setUnit(unit);
				entity.setPrice(getDouble(jItem, "price"));
				entity.setRatio(getDouble(jItem, "ratio"));
				entity.setRoom(getString(jItem, "room"));
				entity.setStep(getString(jItem, "step"));
				list.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
