package com.lib.parse;

import android.text.TextUtils;
import com.lib.entity.EvaldemandResult;
import com.lib.entity.HaInfo;
import com.lib.entity.HouseInfo;
import com.lib.entity.HouseListInfo;
import com.lib.entity.NoticeInfo;
import com.lib.entity.ResultInfo;
import com.lib.entity.UserInfo;
import com.lib.map.LocationCorrect;
import com.lib.util.LC;
import com.lib.util.Util;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parsers that turn JSON and XML responses into entity objects.
 */
public class ParseUtil {

	/**
	 * Builds a paged house list from JSON; returns null when the top level cannot be read.
	 */
	private static Serializable getHouse(String str) {
		HouseListInfo houseListInfo = null;
		try {
			JSONObject jo = new JSONObject(str);
			houseListInfo = new HouseListInfo();
			houseListInfo.setPage(getInt(jo, "page"));
			houseListInfo.setPageSize(getInt(jo, "pageSize"));
			houseListInfo.setTotalSize(getInt(jo, "totalSize"));
			JSONArray ja = jo.getJSONArray("items");
			ArrayList<HouseInfo> houseInfos = new ArrayList<HouseInfo>();
			// With an empty items array the house list is never set on the result. A missing items
			// key throws, and the whole page becomes null.
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					// A malformed item is logged and skipped, so one bad entry does not lose the
					// rest of the page.
					try {
						HouseInfo houseInfo = new HouseInfo();
						JSONObject jobj = ja.getJSONObject(i);
						houseInfo.setSaleOrLease(getString(jobj, "saleOrLease"));
						houseInfo.setDealCode(getString(jobj, "dealCode"));
						houseInfo.setHaCode(getString(jobj, "haCode"));
						houseInfo.setHaName(getString(jobj, "haName"));
						houseInfo.setOriginId(getString(jobj, "originId"));
						houseInfo.setGps(getString(jobj, "gps"));
						houseInfo.setAddress(getString(jobj, "address"));
						houseInfo.setPropTyp(getString(jobj, "propType"));
						houseInfo.setFlushTime(getString(jobj, "flushTime"));
						houseInfo.setOffer(getString(jobj, "offer"));
						houseInfo.setCityCode(getString(jobj, "cityCode"));
						houseInfo.setCityName(getString(jobj, "cityName"));
						houseInfo.setDistCode(getString(jobj, "distCode"));
						houseInfo.setDistName(getString(jobj, "distName"));
						houseInfo.setCity(getString(jobj, "city"));
						houseInfo.setDist(getString(jobj, "dist"));
						houseInfo.setHa(getString(jobj, "ha"));
						houseInfo.setStreet(getString(jobj, "street"));
						houseInfo.setStno(getString(jobj, "stno"));
						houseInfo.setBldgno(getString(jobj, "bldgno"));
						houseInfo.setUnit(getString(jobj, "unit"));
						houseInfo.setRoomno(getString(jobj, "roomno"));
						houseInfo.setBldgType(getString(jobj, "bldgType"));
						houseInfo.setBldgArea(getDouble(jobj, "bldgArea"));
						houseInfo.setBr(getInt(jobj, "br"));
						houseInfo.setLr(getInt(jobj, "lr"));
						houseInfo.setBa(getInt(jobj, "ba"));
						houseInfo.setCr(getInt(jobj, "cr"));
						houseInfo.setIndostru(getString(jobj, "indostru"));
						houseInfo.setFloor(getInt(jobj, "floor"));
						// The same "floor" value feeds both the numeric floor and its text form,
						// and "price" below feeds both an int and a double.
						houseInfo.setFloorAndHeight(getString(jobj, "floor"));
						houseInfo.setBheight(getInt(jobj, "bheight"));
						houseInfo.setPrice(getInt(jobj, "price"));
						houseInfo.setDoublePrice(getDouble(jobj, "price"));
						houseInfo.setPriceUnit(getString(jobj, "priceUnit"));
						houseInfo.setFac(getString(jobj, "face"));
						houseInfo.setIntdeco(getString(jobj, "intdeco"));
						houseInfo.setBuildYear(getString(jobj, "buildYear"));
						houseInfo.setPropRigh(getString(jobj, "propRight"));
						houseInfo.setContact(getString(jobj, "contact"));
						houseInfo.setTel(getString(jobj, "tel"));
						houseInfo.setHeadline(getString(jobj, "headline"));
						houseInfo.setNote(getString(jobj, "note"));
						houseInfo.setGoods(getString(jobj, "goods"));
						houseInfo.setPay(getString(jobj, "pay"));
						houseInfo.setMeetingTime(getString(jobj, "meetingTime"));
						houseInfo.setChummag(getString(jobj, "chummage"));
						houseInfo.setFwpt(getString(jobj, "fwpt"));
						houseInfo.setFwpt(getString(jobj, "fwpt"));
						houseInfo.setPublishTime(getString(jobj, "publishTime"));
						houseInfo.setTotalPrice(getDouble(jobj, "totalPrice"));
						houseInfo.setTotalPriceUnit(getString(jobj, "totalPriceUnit"));
						houseInfo.setUnitPrice(getDouble(jobj, "unitPrice"));
						houseInfo.setUnitPriceUnit(getString(jobj, "unitPriceUnit"));
						houseInfos.add(houseInfo);
					} catch (Exception e) {
						e.printStackTrace();
						LC.e(e);
					}
				}
				houseListInfo.setHouseInfos(houseInfos);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			houseListInfo = null;
		}
		return houseListInfo;
	}

	private static Serializable getEvaldemand(String str) {
		// query and push_para are kept outside the parse loop so their JSON can be decoded after
		// the XML is done.
		String query = null;
		String push_para = null;
		EvaldemandResult result = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(str);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					result = new EvaldemandResult();
					break;
				case XmlPullParser.START_TAG:
					if ("suit".equals(xmlpull.getName())) {
						for (int i = 0; i < xmlpull.getAttributeCount(); i++) {
							if (xmlpull.getAttributeName(i).equals("id")) {
								result.setSuitcode(xmlpull.getAttributeValue(i));
								// Only the first "id" attribute is used.
								break;
							}

						}
					} else if ("data".equals(xmlpull.getName())) {
						for (int i = 0; i < xmlpull.getAttributeCount(); i++) {
							if (xmlpull.getAttributeName(i).equals("id")) {
								result.setUuid(xmlpull.getAttributeValue(i));
								break;
							}

						}
					} else if ("query".equals(xmlpull.getName())) {
						query = xmlpull.nextText();
						result.setQuery(query);
					} else if ("ptype".equals(xmlpull.getName())) {
						String ptype = xmlpull.nextText();
						result.setPtype(ptype);
					} else if ("push_para".equals(xmlpull.getName())) {
						push_para = xmlpull.nextText();
						result.setPush_para(push_para);
					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag is set only when query is JSON with a "flag" key; bad JSON leaves the flag
		// unset and keeps the rest of the result.
		if(!TextUtils.isEmpty(query)){
			try {
				JSONObject json = new JSONObject(query);
				if(json.has("flag")){
					int flag = json.getInt("flag");
					result.setFlag(flag);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}		
		if(!TextUtils.isEmpty(push_para)){
			try {
				JSONObject json = new JSONObject(push_para);
				// Absent keys fall back to type 0 and null ranges. The three setters run only if
				// every read succeeds, so one bad value leaves all three unset.
				int type = 0;
				String pricerange = null;
				String totalrange = null;
				if(json.has("type")){
					type = json.getInt("type");
				}
				if(json.has("pricerange")){
					pricerange = json.getString("pricerange");
				}
				if(json.has("totalrange")){
					totalrange = json.getString("totalrange");
				}
				result.setType(type);
				result.setPriceRange(pricerange);
				result.setTotalRange(totalrange);
			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}
		return result;
	}


	private static Serializable getResult(String str) {
		ResultInfo resultInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(str);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					resultInfo = new ResultInfo();
					break;
				case XmlPullParser.START_TAG:
					// The "success" element feeds the status and "message" feeds the data info,
					// unlike getLog, which reads "status" and "dataInfo".
					if ("success".equals(xmlpull.getName())) {
						resultInfo.setStatus(xmlpull.nextText());
					} else if ("message".equals(xmlpull.getName())) {
						resultInfo.setDataInfo(xmlpull.nextText());
					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			resultInfo = null;
		}
		return resultInfo;
	}

	private static Serializable getPermissions(String str) {
        
		UserInfo userInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			StringReader srReader = new StringReader(str);
			xpp.setInput(srReader);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Read before the switch; it is null for START_DOCUMENT but only used by the tag
				// cases.
				String tag = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					userInfo = new UserInfo();
					break;
				case XmlPullParser.START_TAG:
					// A matching amcode only switches its flag on; unknown codes are ignored and
					// no flag is ever set back to false. An item without an amcode attribute
					// throws, which discards the whole result.
					if (tag.equalsIgnoreCase("item")) {
						if (xpp.getAttributeValue(null, "amcode").equals("mou0000340450")) {
							userInfo.setHqzx(true);
						} else if (xpp.getAttributeValue(null, "amcode").equals("mou0000018557")) {
							userInfo.setCsgj(true);
						} else if (xpp.getAttributeValue(null, "amcode").equals("mou0000504979")) {
							userInfo.setZjpg(true);
						} else if (xpp.getAttributeValue(null, "amcode").equals("mou0000840137")) {
							userInfo.setLszd(true);
						}

					}
					break;
				case XmlPullParser.END_TAG:
					// Returns at the closing "result" tag, so anything after it is never read.
					if ("result".equals(tag))
						return userInfo;
					break;
				}
				eventType = xpp.next();
			}
			// no closing "result" tag was found
			userInfo = null;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			userInfo = null;
		}
		return userInfo;
	}

	private static Serializable getNotice(String str) {
		NoticeInfo resultInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(str);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					resultInfo = new NoticeInfo();
					break;
				case XmlPullParser.START_TAG:
					// When a tag appears more than once, the last value wins.
					if ("id".equals(xmlpull.getName())) {
						resultInfo.setId(xmlpull.nextText());
					} else if ("title".equals(xmlpull.getName())) {
						resultInfo.setTitle(xmlpull.nextText());
					} else if ("noticelink".equals(xmlpull.getName())) {
						resultInfo.setNoticelink(xmlpull.nextText());
					} else if ("content".equals(xmlpull.getName())) {
						resultInfo.setContent(xmlpull.nextText());
					} else if ("issuetime".equals(xmlpull.getName())) {
						resultInfo.setIssuetime(xmlpull.nextText());
					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			resultInfo = null;
		}
		return resultInfo;
	}

	private static Serializable getLog(String str) {
		ResultInfo resultInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(str);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					resultInfo = new ResultInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("status".equals(xmlpull.getName())) {
						resultInfo.setStatus(xmlpull.nextText());
					} else if ("dataInfo".equals(xmlpull.getName())) {
						resultInfo.setDataInfo(xmlpull.nextText());
					} else if ("suitcode".equals(xmlpull.getName())) {
						resultInfo.setSuitcode(xmlpull.nextText());
					} else if ("zxcode".equals(xmlpull.getName())) {
						resultInfo.setZxcode(xmlpull.nextText());
					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			resultInfo = null;
		}
		return resultInfo;
	}

	/**
	 * Turns POI results into HaInfo entries with WGS84 coordinates; returns null when there are no
	 * results or the JSON cannot be read.
	 */
	private static Serializable getPoiSearch(String respString) {
		ArrayList<HaInfo> list = null;
		try {
			JSONObject json = new JSONObject(respString);
			JSONArray results = json.getJSONArray("results");
			list = new ArrayList<HaInfo>();
			if (results.length() == 0) {
				list = null;
			} else {
				// When the first entry carries a non-empty "num", the whole response is dropped
				// and null returned, whatever the other entries hold.
				if (results.getJSONObject(0).has("num")
						&& !Util.isEmpty(results.getJSONObject(0).getString("num"))) {
					list = null;
				} else {
					int len = results.length();

					for (int i = 0; i < len; i++) {
						try {
							HaInfo entity = new HaInfo();
							JSONObject jresult = results.getJSONObject(i);
							JSONObject jlation = jresult.getJSONObject("location");
							double lat = jlation.getDouble("lat");
							double lng = jlation.getDouble("lng");
							// Entries with a latitude or longitude of exactly 0 are skipped, so
							// the list can come back empty rather than null.
							if (lat != 0 && lng != 0) {
								// 百度经纬度转火星经纬度
								LocationCorrect.Point point = LocationCorrect.Baidu_to_Mars(lat, lng);
								// 火星经纬度转WGS84经纬度
								LocationCorrect.Point wPoint = LocationCorrect.Mars_to_WGS(point.getLat(), point.getLng());
								entity.setLatitude(wPoint.getLat());
								entity.setLongitude(wPoint.getLng());
								String name = "";
								if (jresult.has("name")) {
									name = jresult.getString("name");
									entity.setName(name);
								}
								if (jresult.has("address")) {
									String address = jresult.getString("address");
									// The name is appended after the address, so address "A" with
									// name "B" gives "A B"; without a name it gives "A " with a
									// trailing space.
									entity.setAddress(address + " " + name);
								}
								list.add(entity);
							}
						} catch (Exception e) {
							e.printStackTrace();
							LC.e(e);
						}
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			list = null;
		}
		return list;
	}

	/**
	 * Reads a single point from the XML and converts it to WGS84; returns null unless the point
	 * passes the check below.
	 */
	private static Serializable getGeoSearchList(String respString) {
		HaInfo haInfo = null;
		String precise = "";
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(respString);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					haInfo = new HaInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("lat".equals(xmlpull.getName())) {
						haInfo.setLatitude(Util.pareFloat(xmlpull.nextText()));
					} else if ("lng".equals(xmlpull.getName())) {
						haInfo.setLongitude(Util.pareFloat(xmlpull.nextText()));
					} else if ("precise".equals(xmlpull.getName())) {
						precise = xmlpull.nextText();
					} else if ("level".equals(xmlpull.getName())) {

					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
			// Only a point marked precise "1" with both coordinates more than 0.01 away from zero
			// is kept. A missing precise tag leaves precise as "" and returns null, as does a
			// point such as lat 0.005.
			if (precise.equals("1") && Math.abs(haInfo.getLatitude()) > 0.01 && Math.abs(haInfo.getLongitude()) > 0.01) {
				// 百度经纬度转火星经纬度
				LocationCorrect.Point point = LocationCorrect.Baidu_to_Mars(haInfo.getLatitude(), haInfo.getLongitude());
				// 火星经纬度转WGS84经纬度
				LocationCorrect.Point wPoint = LocationCorrect.Mars_to_WGS(point.getLat(), point.getLng());
				haInfo.setLatitude(wPoint.getLat());
				haInfo.setLongitude(wPoint.getLng());
			} else {
				haInfo = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			haInfo = null;
		}
		return haInfo;
	}

	private static Serializable getAddFeedback(String str) {
		ResultInfo resultInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(str);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					resultInfo = new ResultInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("status".equals(xmlpull.getName())) {
						resultInfo.setStatus(xmlpull.nextText());
					} else if ("dataInfo".equals(xmlpull.getName())) {
						resultInfo.setDataInfo(xmlpull.nextText());
					} else if ("message".equals(xmlpull.getName())) {
						resultInfo.setMessage(xmlpull.nextText());
					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultInfo = null;
		}
		return resultInfo;
	}
	
	/**
	 * Returns one image URL per items block, or null if the XML cannot be parsed.
	 */
	public static Serializable getHaImages(String data) {
		Vector<String> imageList = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpull = factory.newPullParser();
			StringReader srReader = new StringReader(data);
			xmlpull.setInput(srReader);
			int eventCode = xmlpull.getEventType();
			HashMap<String, String> aimage = null;
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					imageList = new Vector<String>();
					break;
				case XmlPullParser.START_TAG:
					if ("items".equals(xmlpull.getName())) {
						aimage = new HashMap<String, String>();
					} else if ("item".equals(xmlpull.getName())) {
						// Item tags are expected inside an items block. A repeated name overwrites
						// the earlier one. An item outside any block leaves aimage null, which
						// throws and discards the whole list.
						aimage.put(xmlpull.getAttributeValue(null, "name"), xmlpull.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("items".equals(xmlpull.getName())) {
						// prefer the biggest available image size
						if(aimage.containsKey("big")) {
							imageList.add(aimage.get("big"));		
						} else if(aimage.containsKey("large")) {
							imageList.add(aimage.get("large"));	
						} else if(aimage.containsKey("small")) {
							imageList.add(aimage.get("small"));
						}

						// Cleared so the next items block starts from an empty map; a block with
						// none of the three sizes adds nothing.
						aimage = null;
					}
					break;
				default:
					break;
				}
				eventCode = xmlpull.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			imageList = null;
		}
		return imageList;
	}
}
