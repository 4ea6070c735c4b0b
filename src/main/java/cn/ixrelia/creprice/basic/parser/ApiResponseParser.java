/*
 * Turns server response bodies into the app's entity objects, reading JSON with org.json or Gson
 * and XML with an XmlPullParser. parseResponse is the entry point. A status code outside 200–299,
 * other than -1, sends the body to error parsing. A success body is routed by its request ID to
 * one parser, so the returned Serializable may be an entity, a list, a raw string or an error
 * detail string. Most parsers catch their own exceptions and return null or a partly filled object
 * instead of throwing. The opt helpers at the end read one JSON field with a default of 0, false,
 * an empty string or null. The XML parsers keep a current item that a start tag creates and the
 * matching end tag appends. The class has no fields, so calls share no state.
 */
package cn.ixrelia.creprice.basic.parser;

import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import com.ixlezo.entity.AdItemEntity;
import cn.ixrelia.creprice.basic.entity.AnalysisInfoResult;
import com.ixlezo.entity.AnalysisItemData;
import com.ixlezo.entity.AnalysisResult;
import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.AroundItem;
import com.ixlezo.entity.AroundSummaryItem;
import cn.ixrelia.creprice.basic.entity.ArticleInfo;
import cn.ixrelia.creprice.basic.entity.ArticleListInfo;
import com.belvetra.housekeeper.entity.AssessParam;
import com.ixlezo.entity.CityInfo;
import cn.ixrelia.creprice.basic.entity.CityListInfo;
import cn.ixrelia.creprice.basic.entity.DistributionInfoResult;
import com.ixlezo.entity.DistributionItemData;
import com.ixlezo.entity.DistributionResult;
import cn.ixrelia.creprice.tmp.DrawDataEntity;
import cn.ixrelia.creprice.basic.entity.DrawPolyBarEntity;
import cn.ixrelia.creprice.basic.entity.DrawRowEntity;
import cn.ixrelia.creprice.basic.entity.DrawSectionEntity;
import cn.ixrelia.creprice.basic.entity.DrawTableEntity;
import com.ixlezo.entity.ErrorInfo;
import com.lib.entity.EstateInfo;
import cn.ixrelia.creprice.basic.entity.EstateListInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import cn.ixrelia.creprice.basic.entity.HistoryListInfo;
import cn.ixrelia.creprice.basic.entity.HouseImageEntity;
import com.lib.entity.HouseInfo;
import cn.ixrelia.creprice.basic.entity.HouseListInfo;
import com.ixlezo.entity.HouseTypeTrendData;
import com.ixlezo.entity.HousingSaleLeaseEntity;
import cn.ixrelia.creprice.basic.entity.ImageEntity;
import cn.ixrelia.creprice.basic.entity.MapRankingInfo;
import cn.ixrelia.creprice.basic.entity.MapRankingResult;
import cn.ixrelia.creprice.basic.entity.NewHaResult;
import com.ixlezo.entity.PinInfo;
import com.ixlezo.entity.Pin_Verify_Info;
import com.ixlezo.entity.ProvinceInfo;
import cn.ixrelia.creprice.basic.entity.RankingResult;
import com.ixlezo.entity.ResultInfo;
import cn.ixrelia.creprice.basic.entity.Result_MsgInfo;
import com.ixlezo.entity.Route;
import cn.ixrelia.creprice.basic.entity.SearchAllowResult;
import cn.ixrelia.creprice.basic.entity.ServiceInfo;
import cn.ixrelia.creprice.basic.entity.SummaryInfo;
import cn.ixrelia.creprice.basic.entity.SurveyInfo;
import cn.ixrelia.creprice.basic.entity.TradeResultEntity;
import com.ixlezo.entity.TrendInfoItem;
import com.ixlezo.entity.TrendResult;
import com.ixlezo.entity.UploadStatistics;
import com.ixlezo.entity.UserInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.util.Logger;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.basic.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ApiResponseParser {

	/**
	 * The constructor keeps nothing; every method is static and can be called without an instance.
	 */
	public ApiResponseParser() {
	
	}

	/**
	 * Builds an HaListInfo from an XML event stream. A `result` tag must open before any field
	 * tag, because it creates both the list info and the list that later tags write to. A field
	 * tag seen earlier hits a null target, and the caught exception makes the method return null.
	 * Each `ha`, `location` or `district` start tag begins a fresh HaInfo that the following child
	 * tags fill, and the end tag of that element decides whether it is kept.
	 */
	public static Serializable parseHaListXml(String xml) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			HaListInfo haListInfo = null;
			ArrayList<HaInfo> haInfolist = null;
			HaInfo haInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("result".equals(parser.getName())) {
						haListInfo = new HaListInfo();
						haInfolist = new ArrayList<HaInfo>();
					} else if ("status".equals(parser.getName())) {
						haListInfo.setStatus(parser.nextText());
					} else if ("dataInfo".equals(parser.getName())) {
						haListInfo.setDataInfo(parser.nextText());
					} else {
						// The `data` start tag is skipped here; only its end tag matters, where
						// the collected entries are attached to the list info.
						if (!"data".equals(parser.getName())) {
							if ("info".equals(parser.getName())) {
								haListInfo.setInfo(parser.nextText());
							} else if ("ha".equals(parser.getName())) {
								haInfo = new HaInfo();
							} else if ("city".equals(parser.getName())) {
								haInfo.setCityName(parser.nextText());
							} else if ("citycode".equals(parser.getName())) {
								haInfo.setCityCode(parser.nextText());
							} else if ("region".equals(parser.getName())) {
								// Both `region` and `distname` write the district name, so
								// whichever appears later within one entry wins.
								haInfo.setDistName(parser.nextText());
							} else if ("haname".equals(parser.getName())) {
								haInfo.setHaName(parser.nextText());
							} else if ("hacode".equals(parser.getName())) {
								haInfo.setHaCode(parser.nextText());
							} else if ("location".equals(parser.getName())) {
								haInfo = new HaInfo();
							} else if ("district".equals(parser.getName())) {
								haInfo = new HaInfo();
							} else if ("distname".equals(parser.getName())) {
								haInfo.setDistName(parser.nextText());
							} else if ("distcode".equals(parser.getName())) {
								haInfo.setDistCode(parser.nextText());
							} else if ("lon".equals(parser.getName())) {
								haInfo.setLongitude(Util.toDouble(parser
										.nextText()));
							} else if ("lat".equals(parser.getName())) {
								haInfo.setLatitude(Util.toDouble(parser
										.nextText()));
							}
						}
						break;
					}
					break;
				case XmlPullParser.END_TAG:
					// A `ha` entry is kept whenever one is open. Clearing haInfo afterwards means
					// a field tag that appears before the next opening tag throws, and the whole
					// parse returns null.
					if ("ha".equals(parser.getName()) && haInfo != null) {
						haInfolist.add(haInfo);
						haInfo = null;
					}
					// location/district entries are only kept while no ha was collected
					else if ("location".equals(parser.getName())
							&& haInfo != null && 0 == haInfolist.size() && haInfo.getLatitude() > 0) {
						haInfolist.add(haInfo);
						haInfo = null;
					} else if ("district".equals(parser.getName())
							&& haInfo != null && 0 == haInfolist.size() && !Util.isEmpty(haInfo.getDistName())) {
						haInfolist.add(haInfo);
						haInfo = null;
					} else if ("data".equals(parser.getName())) {
						if (null != haInfolist) {
							haListInfo.setItems(haInfolist);
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			// Null when no `result` tag opened and no other recognised tag appeared, since
			// haListInfo is created only by `result`.
			return haListInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gson maps the whole body onto HaListInfo. When there is at least one item, the top-level
	 * page, page size and total size are copied onto the first item only; later items keep
	 * whatever Gson gave them. Any exception, including one from reading the item list, yields
	 * null.
	 */
	public static Serializable parseHaList(String json) {
		try {
			Gson gson = new Gson();
			HaListInfo info = gson.fromJson(json, HaListInfo.class);
			if (null != info && info.getItems().size() > 0) {
				info.getItems().get(0).setPage(info.getPage());
				info.getItems().get(0).setPageSize(info.getPageSize());
				info.getItems().get(0).setTotalSize(info.getTotalSize());
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Turns the poi_search_list result into a list of HaInfo points. An empty `results` array
	 * returns null. A non-empty `num` field on the first result also returns null before any item
	 * is read. For each entry, the `location` lat/lng pair is passed through bd09ToGcj02 and then
	 * gcj02ToWgs84 before being stored.
	 */
	private static Serializable parsePoiSearchList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray resultItems = obj.getJSONArray("results");
			ArrayList<HaInfo> infolist = new ArrayList<HaInfo>();
			if (resultItems.length() == 0) {
				// 没有查询到点
				return null;
			}
			// The has check keeps getString from throwing when the first result carries no `num`
			// field; only a present, non-empty value leads to null.
			if (resultItems.getJSONObject(0).has("num")) {
				if (!Util.isEmpty(resultItems.getJSONObject(0).getString(
						"num"))) {
					return null;
				}
			}
			for (int i = 0, len = resultItems.length(); i < len; i++) {
				// Each entry has its own try, so an entry without a `location` object or numeric
				// coordinates is logged and skipped while the rest are still collected.
				try {
					HaInfo ha = new HaInfo();
					JSONObject item = resultItems.getJSONObject(i);
					JSONObject location = item.getJSONObject("location");
					double lat = location.getDouble("lat");
					double lng = location.getDouble("lng");
					// Exactly zero in either coordinate skips the entry; small non-zero values are
					// kept.
					if (lat == 0 || lng == 0) {
						continue;
					}
					CoordinateConverter2.Point2 point = CoordinateConverter2.bd09ToGcj02(lat, lng);
					point = CoordinateConverter2.gcj02ToWgs84(
							point.getLat(), point.getLng());
					ha.setLatitude(point.getLat());
					ha.setLongitude(point.getLng());
					// name falls back to an empty string so the concatenation below still works.
					// Example: address "North Road" with name "Park" gives "North Road Park".
					// Without a name it gives "North Road " with a trailing space. An entry
					// without `address` gets no address at all.
					String name = item.has("name") ? item.getString("name") : ""; 
					if (item.has("name")) {
						ha.setHaName(name);
					}
					if (item.has("address")) {
						String address = item.getString("address")+" "+name;//add name to address
						ha.setAddress(address);
					}
					infolist.add(ha);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return infolist;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Gson maps the body onto PinInfo; malformed JSON is logged and yields null.
	 */
	public static Serializable parsePinInfo(String json) {
		try {
			Gson gson = new Gson();
			return gson.fromJson(json, PinInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gson maps the body onto Pin_Verify_Info; malformed JSON yields null.
	 */
	public static Serializable parsePinVerifyInfo(String json) {
		try {
			Gson gson = new Gson();
			return gson.fromJson(json, Pin_Verify_Info.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same mapping onto UserInfo, shared by every login, registration and account request routed
	 * in parseResponse.
	 */
	public static Serializable parseUserInfo(String json) {
		try {
			Gson gson = new Gson();
			return gson.fromJson(json, UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same mapping onto RankingResult.
	 */
	public static Serializable parseRanking(String json) {
		try {
			Gson gson = new Gson();
			return gson.fromJson(json, RankingResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Splits a trend response whose top level mixes boolean flags with named trend items. The keys
	 * isAllow, isBuy and isTry, compared ignoring case, are read with getBoolean. Every other key
	 * is taken as an item: its value's text is parsed by parseTrendInfoItem and stored in a map
	 * under that same key. The result is created only after the body parses, so unparsable JSON
	 * gives null. A JSONException inside the loop, such as a flag that is not a boolean, returns
	 * the result with no map set.
	 */
	public static Serializable parseTrendDetail(String json) {
		TrendResult result = null;
		try {
			HashMap<String, TrendInfoItem> infoItems = new HashMap<String, TrendInfoItem>();
			JSONObject obj = new JSONObject(json);
			result = new TrendResult();

			for (Iterator keys = obj.keys(); keys.hasNext();) {
				String key = (String) keys.next();					
				if("isAllow".equalsIgnoreCase(key)){
					result.setAllow(obj.getBoolean(key));
				}else if("isBuy".equalsIgnoreCase(key)){
					result.setBuy(obj.getBoolean(key));
				}else if("isTry".equalsIgnoreCase(key)){
					result.setBuy(obj.getBoolean(key));
				}else{
					// parseTrendInfoItem returns null for text that is not a JSON object, so the
					// map can hold null values that callers must allow for.
					infoItems.put(key, ApiResponseParser.parseTrendInfoItem(obj.getString(key)));
				}				
			}
			result.setInfos(infoItems);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads a fixed set of trend fields through the opt helpers, so an absent or mistyped field
	 * becomes 0, 0.0 or an empty string instead of failing. Only the JSONObject constructor can
	 * throw here; that exception is swallowed and null is returned. Keys are camelCase while
	 * several setters are lower-case; for example, `dateRange` feeds setDaterange and `priceCount`
	 * feeds setPricecount.
	 */
	public static TrendInfoItem parseTrendInfoItem(String json) {
		TrendInfoItem info = null;
		try {
			JSONObject obj = new JSONObject(json);

			info = new TrendInfoItem();
			info.setDaterange(optInt(obj, "dateRange"));
			info.setPrice(optDouble(obj, "price"));
			info.setMonth(optString(obj, "month"));
			info.setPricecount(optInt(obj, "priceCount"));
			info.setPricelike(optDouble(obj, "priceLike"));
			info.setPricelink(optDouble(obj, "priceLink"));
			info.setTotalmaxprice(optDouble(obj, "totalMaxPrice"));
			info.setTotalminprice(optDouble(obj, "totalMinPrice"));
			info.setTotalprice(optDouble(obj, "totalPrice"));
			info.setTotalunit(optString(obj, "totalUnit"));
			info.setUnit(optString(obj, "unit"));
			info.setUnitcount(optString(obj, "unitCount"));
			info.setPriceMax(optDouble(obj, "priceMax"));
			info.setPriceMin(optDouble(obj, "priceMin"));
			info.setUnitPrice(optDouble(obj, "unitPrice"));
			info.setUnitPriceUnit(optString(obj, "unitPriceUnit"));
			info.setTotalAvgPrice(optDouble(obj,"totalAvgPrice"));
			info.setTotalPriceUnit(optString(obj, "totalPriceUnit"));
			info.setPayBack(optInt(obj, "payBack"));
		} catch (JSONException e) {
		}

		return info;
	}

	/**
	 * Works like parseTrendDetail without flag handling. Every top-level key, including any
	 * boolean flag, becomes a map entry parsed by parseTrendInfoItem, so a non-object value maps
	 * to null. Unparsable JSON gives null.
	 */
	public static TrendResult parseTrendResult(String json) {
		TrendResult result = null;
		try {
			HashMap<String, TrendInfoItem> infoItems = new HashMap<String, TrendInfoItem>();
			JSONObject obj = new JSONObject(json);
			result = new TrendResult();

			for (Iterator keys = obj.keys(); keys.hasNext();) {
				String key = (String) keys.next();
				infoItems.put(key, ApiResponseParser.parseTrendInfoItem(obj.getString(key)));
			}
			result.setInfos(infoItems);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds an EstateListInfo from the XML returned for quick_evaluate. START_DOCUMENT creates
	 * the list info, and the `resultlist` attributes fill its counts and totals. Each `item` start
	 * tag begins an EstateInfo that later child tags fill, and the `item` end tag appends it to
	 * the list from getEstateinfolist. A child tag outside an `item` finds estateInfo null, and
	 * the caught exception makes the method return null.
	 */
	private static EstateListInfo parseEstateListXml(String xml) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			EstateListInfo estateListInfo = null;
			EstateInfo estateInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					estateListInfo = new EstateListInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("resultlist".equals(parser.getName())) {
						estateListInfo.setCount(Util
								.toInt(parser.getAttributeValue(null,
										"count")));
						estateListInfo.setSuits(Util
								.toInt(parser.getAttributeValue(null,
										"suits")));
						estateListInfo.setZsz(Util.toDouble(parser
								.getAttributeValue(null, "zsz")));
						estateListInfo.setZszunit(parser.getAttributeValue(
								null, "zszunit"));
						estateListInfo.setYpgts(Util
								.toInt(parser.getAttributeValue(null,
										"ypgts")));
						estateListInfo.setValid(Util.toInt(parser
								.getAttributeValue(null, "valid")));
						estateListInfo.setInvalid(Util
								.toInt(parser.getAttributeValue(null,
										"invalid")));
						estateListInfo.setMrcs(Util.toInt(parser
								.getAttributeValue(null, "mrcs")));
						estateListInfo.setPage(Util.toInt(parser
								.getAttributeValue(null, "page")));
						estateListInfo.setPagesize(Util
								.toInt(parser.getAttributeValue(null,
										"pagesize")));
						estateListInfo.setMrcount(Util
								.toInt(parser.getAttributeValue(null,
										"mrcount")));
						estateListInfo
								.setMrzsz(Util.toDouble(parser
										.getAttributeValue(null, "mrzsz")));
						estateListInfo.setMrypgts(Util
								.toInt(parser.getAttributeValue(null,
										"mrypgts")));
						estateListInfo
								.setMrvalid(Util.toInt(parser
										.getAttributeValue(null, "mrvalid")));

					} else if ("success".equals(parser.getName())) {
						estateListInfo.setSuccess(parser.nextText());
					} else if ("item".equals(parser.getName())) {
						estateInfo = new EstateInfo();
					} else if ("billcode".equals(parser.getName())) {
						estateInfo.setBillcode(parser.nextText());
					} else if ("term".equals(parser.getName())) {
						// A `term` carries the assessment parameters as JSON text. If the text
						// contains a percent sign anywhere, it is first URL-decoded as UTF-8; text
						// without one is used as is.
						AssessParam param = new AssessParam();
						String termtext = parser.nextText();
						if (termtext.indexOf("%") != -1) {
							termtext = URLDecoder.decode(termtext, "UTF-8");
						}
						if (!Util.isEmpty(termtext)) {
							// nextValue must yield a JSON object. Any other value fails the cast,
							// and the outer catch then returns null for the whole document, not
							// just this item.
							JSONObject jo = (JSONObject) new JSONTokener(
									termtext).nextValue();
							param.setCity(Util.getJsonString(jo, "city"));
							param.setBuildno(Util.getJsonString(jo, "buildno"));
							param.setFacecode(Util.getJsonInt(jo, "facecode"));
							param.setDist_code(Util.getJsonString(jo, "dist_code"));
							param.setBldgarea(Util.getJsonDouble(jo, "bldgarea"));
							param.setFloor(Util.getJsonInt(jo, "floor"));
							param.setHacode(Util.getJsonString(jo, "hacode"));
							param.setInt_deco(Util.getJsonString(jo, "int_deco"));
							param.setHaname(Util.getJsonString(jo, "haname"));
							param.setHeight(Util.getJsonInt(jo, "height"));
							param.setLocation(Util.getJsonString(jo, "location"));
							param.setProptype(Util.getJsonInt(jo, "proptype"));
							param.setRoomno(Util.getJsonString(jo, "roomno"));
							param.setUnit(Util.getJsonString(jo, "unit"));
							// bldgtype, proprt and strucode are read as strings and converted by
							// Util.toInt, unlike the other integers read through Util.getJsonInt.
							// The key "test-update" uses a hyphen.
							param.setBldgtype(Util.toInt(Util.getJsonString(jo,
									"bldgtype")));
							param.setProprt(Util.toInt(Util.getJsonString(jo,
									"proprt")));
							param.setStrucode(Util.toInt(Util.getJsonString(jo,
									"strucode")));
							param.setBr(Util.getJsonInt(jo, "br"));
							param.setLr(Util.getJsonInt(jo, "lr"));
							param.setBa(Util.getJsonInt(jo, "ba"));
							param.setBuildyear(Util.getJsonInt(jo, "buildyear"));
							param.setTest_update(Util.getJsonInt(jo,
									"test-update"));
							param.setGps(Util.getJsonString(jo, "gps"));
							// Only a non-empty term is attached; an empty one leaves the item's
							// term unset.
							estateInfo.setTerm(param);
						}

					} else if ("suitcode".equals(parser.getName())) {
						estateInfo.setSuitcode(parser.nextText());
					} else if ("price".equals(parser.getName())) {
						estateInfo.setPrice(parser.nextText());
					} else if ("paystatus".equals(parser.getName())) {
						estateInfo.setPaystatus(parser.nextText());
					} else if ("ptype".equals(parser.getName())) {
						estateInfo.setPtype(parser.nextText());
					} else if ("suitname".equals(parser.getName())) {
						estateInfo.setSuitname(parser.nextText());
					} else if ("citycode".equals(parser.getName())) {
						estateInfo.setCitycode(parser.nextText());
					} else if ("distcode".equals(parser.getName())) {
						estateInfo.setDistcode(parser.nextText());
					} else if ("code".equals(parser.getName())) {
						estateInfo.setCode(parser.nextText());
					} else if ("uid".equals(parser.getName())) {
						estateInfo.setUid(parser.nextText());
					} else if ("usertype".equals(parser.getName())) {
						estateInfo.setUsertype(parser.nextText());
					} else if ("buytime".equals(parser.getName())) {
						estateInfo.setBuytime(parser.nextText());
					} else if ("adduid".equals(parser.getName())) {
						estateInfo.setAdduid(parser.nextText());
					} else if ("addtime".equals(parser.getName())) {
						estateInfo.setAddtime(parser.nextText());
					} else if ("updateuid".equals(parser.getName())) {
						estateInfo.setUpdateuid(parser.nextText());
					} else if ("updatetime".equals(parser.getName())) {
						estateInfo.setUpdatetime(parser.nextText());
					} else if ("rentprice".equals(parser.getName())) {
						estateInfo.setRentprice(parser.nextText());
					} else if ("saleprice".equals(parser.getName())) {
						estateInfo.setSaleprice(parser.nextText());
					} else if ("saletime".equals(parser.getName())) {
						estateInfo.setSaletime(parser.nextText());
					} else if ("renttime".equals(parser.getName())) {
						estateInfo.setRenttime(parser.nextText());
					} else if ("mgtflag".equals(parser.getName())) {
						estateInfo.setMgtflag(parser.nextText());
					} else if ("mgttime".equals(parser.getName())) {
						estateInfo.setMgttime(parser.nextText());
					} else if ("mgtcycle".equals(parser.getName())) {
						estateInfo.setMgtcycle(parser.nextText());
					} else if ("mortgage".equals(parser.getName())) {
						estateInfo.setMortgage(parser.nextText());
					}
					else if ("saleid".equals(parser.getName())) {
						estateInfo.setSaleid(parser.nextText());
					} else if ("rentid".equals(parser.getName())) {
						estateInfo.setRentid(parser.nextText());
					} else if ("zpflag".equals(parser.getName())) {
						estateInfo.setZpflag(Util.toInt(parser.nextText()));
					} else if ("saleTradeId".equals(parser.getName())) {
						estateInfo.setSaleTradeId(parser.nextText());
					} else if ("rentTradeId".equals(parser.getName())) {
						estateInfo.setRentTradeId(parser.nextText());
					} else if ("saleDealCode".equals(parser.getName())) {
						estateInfo.setSaleDealCode(parser.nextText());
					} else if ("rentDealCode".equals(parser.getName())) {
						estateInfo.setRentDealCode(parser.nextText());
					} else if ("company".equals(parser.getName())) {
						// The `id` attribute is read before nextText, because nextText moves the
						// parser to the end tag, where the start tag's attributes can no longer be
						// read.
						estateInfo.setCompanyid(parser.getAttributeValue(null,
								"id"));
						estateInfo.setCompanyname(parser.nextText());
					} else if ("zxsaleprice".equals(parser.getName())) {
						estateInfo.setZxsaleprice(parser.nextText());
					} else if ("zxsaleunit".equals(parser.getName())) {
						estateInfo.setZxsaleunit(parser.nextText());
					} else if ("zxsaletime".equals(parser.getName())) {
						estateInfo.setZxsaletime(parser.nextText());
					} else if ("zxrentprice".equals(parser.getName())) {
						estateInfo.setZxrentprice(parser.nextText());
					} else if ("zxrentunit".equals(parser.getName())) {
						estateInfo.setZxrentunit(parser.nextText());
					} else if ("zxrenttime".equals(parser.getName())) {
						estateInfo.setZxrenttime(parser.nextText());
					} else if ("zxsalename".equals(parser.getName())) {
						estateInfo.setZxsalename(parser.nextText());
					} else if ("zxrentname".equals(parser.getName())) {
						estateInfo.setZxrentname(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// The null check keeps an `item` end tag without an open item from adding a
					// null entry. Clearing estateInfo afterwards means field tags between items
					// fail the parse.
					if ("item".equals(parser.getName()) && estateInfo != null) {
						estateListInfo.getEstateinfolist().add(estateInfo);
						estateInfo = null;
					}
					break;
				// Text events are ignored because every value is pulled with nextText at its start
				// tag.
				case XmlPullParser.TEXT:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			return estateListInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds a HistoryListInfo from XML in the same way as parseEstateListXml. `resultlist`
	 * supplies only the count, and `success` and `error` are top-level strings. Each `item`
	 * becomes an EstateInfo with assessment fields, appended to getHistorylist when it closes. The
	 * `term` block is a copy of the one in the estate parser, so a new term field has to be added
	 * in both places to reach both kinds of result.
	 */
	private static Serializable parseHistoryListXml(String xml) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			HistoryListInfo historyListInfo = null;
			EstateInfo historyInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("resultlist".equals(parser.getName())) {
						historyListInfo.setCount(Util
								.toInt(parser.getAttributeValue(null,
										"count")));
					} else if ("success".equals(parser.getName())) {
						historyListInfo.setSuccess(parser.nextText());
					} else if ("error".equals(parser.getName())) {
						historyListInfo.setError(parser.nextText());
					} else if ("item".equals(parser.getName())) {
						historyInfo = new EstateInfo();
					} else if ("term".equals(parser.getName())) {
						AssessParam param = new AssessParam();
						String termtext = parser.nextText();
						if (termtext.indexOf("%") != -1) {
							termtext = URLDecoder.decode(termtext, "UTF-8");
						}
						if (!Util.isEmpty(termtext)) {
							JSONObject jo = (JSONObject) new JSONTokener(
									termtext).nextValue();
							param.setCity(Util.getJsonString(jo, "city"));
							param.setBuildno(Util.getJsonString(jo, "buildno"));
							param.setFacecode(Util.getJsonInt(jo, "facecode"));
							param.setDist_code(Util.getJsonString(jo, "dist_code"));
							param.setBldgarea(Util.getJsonDouble(jo, "bldgarea"));
							param.setFloor(Util.getJsonInt(jo, "floor"));
							param.setHacode(Util.getJsonString(jo, "hacode"));
							param.setInt_deco(Util.getJsonString(jo, "int_deco"));
							param.setHaname(Util.getJsonString(jo, "haname"));
							param.setHeight(Util.getJsonInt(jo, "height"));
							param.setLocation(Util.getJsonString(jo, "location"));
							param.setProptype(Util.getJsonInt(jo, "proptype"));
							param.setRoomno(Util.getJsonString(jo, "roomno"));
							param.setUnit(Util.getJsonString(jo, "unit"));
							param.setBldgtype(Util.toInt(Util.getJsonString(jo,
									"bldgtype")));
							param.setProprt(Util.toInt(Util.getJsonString(jo,
									"proprt")));
							param.setStrucode(Util.toInt(Util.getJsonString(jo,
									"strucode")));
							param.setBr(Util.getJsonInt(jo, "br"));
							param.setLr(Util.getJsonInt(jo, "lr"));
							param.setBa(Util.getJsonInt(jo, "ba"));
							param.setBuildyear(Util.getJsonInt(jo, "buildyear"));
							param.setTest_update(Util.getJsonInt(jo,
									"test-update"));
							param.setGps(Util.getJsonString(jo, "gps"));
							historyInfo.setTerm(param);
						}
					} else if ("suitcode".equals(parser.getName())) {
						historyInfo.setSuitcode(parser.nextText());
					} else if ("assessprice".equals(parser.getName())) {
						historyInfo.setAssessprice(parser.nextText());
					} else if ("assesstotal".equals(parser.getName())) {
						historyInfo.setAssesstotal(parser.nextText());
					} else if ("assessdate".equals(parser.getName())) {
						historyInfo.setAssessdate(parser.nextText());
					} else if ("reportid".equals(parser.getName())) {
						historyInfo.setReportid(parser.nextText());
					} else if ("evaluate_result".equals(parser.getName())) {
						historyInfo.setEvaluate_result(parser.nextText());
					} else if ("addtime".equals(parser.getName())) {
						historyInfo.setAddtime(parser.nextText());
					}
					break;
				// START_DOCUMENT is listed after START_TAG in the switch, but it is the first
				// event of any document, so historyListInfo exists before any tag is seen.
				case XmlPullParser.START_DOCUMENT:
					historyListInfo = new HistoryListInfo();
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(parser.getName()) && historyInfo != null) {
						historyListInfo.getHistorylist().add(historyInfo);
						historyInfo = null;
					}
					break;
				case XmlPullParser.TEXT:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			return historyListInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reads the geo_search_list XML. `lat`, `lng` and `precise` are collected wherever they
	 * appear, with the last occurrence winning. A point is returned only when `precise` is exactly
	 * "1" and both absolute coordinates exceed 0.01; the pair is then passed through bd09ToGcj02
	 * and gcj02ToWgs84. Example: precise "1" with lat 0.005 gives null, as does any precise value
	 * other than "1".
	 */
	private static Serializable parseGeoLocationXml(String xml) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			HaInfo geoInfo = null;
			String precise = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("lat".equals(parser.getName())) {
						geoInfo.setLatitude(Util.toDouble(parser.nextText()));
					} else if ("lng".equals(parser.getName())) {
						geoInfo.setLongitude(Util.toDouble(parser.nextText()));
					} else if ("precise".equals(parser.getName())) {
						precise = parser.nextText();
					} else if ("level".equals(parser.getName())) {
						// level is not used
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					geoInfo = new HaInfo();
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			// A document without a `precise` tag leaves the empty string, so it gives null
			// whatever the coordinates are.
			if ("1".equals(precise)
					&& (Math.abs(geoInfo.getLatitude()) > 0.01
					&& Math.abs(geoInfo.getLongitude()) > 0.01)) {
				CoordinateConverter2.Point2 point = CoordinateConverter2.bd09ToGcj02(
						geoInfo.getLatitude(), geoInfo.getLongitude());
				point = CoordinateConverter2.gcj02ToWgs84(point.getLat(),
						point.getLng());// 转成WGS84
				geoInfo.setLatitude(point.getLat());
				geoInfo.setLongitude(point.getLng());
				return geoInfo;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Gson maps the body onto CityListInfo. Each city is then stamped with its province's code
	 * through setProvinceId, so a city carries that code on its own. A null result or an empty
	 * province list is returned unchanged, and a province with no cities is skipped.
	 */
	public static Serializable parseCityList(String json) {
		try {
			Gson gson = new Gson();
			CityListInfo cityListInfo = gson.fromJson(json, CityListInfo.class);
			if (null == cityListInfo || null == cityListInfo.getItems()
					|| 0 >= cityListInfo.getItems().size()) {
				return cityListInfo;
			}
			for (ProvinceInfo province : cityListInfo.getItems()) {
				if (null == province.getCitys()
						|| 0 >= province.getCitys().size()) {
					continue;
				}
				for (CityInfo city : province.getCitys()) {
					city.setProvinceId(province.getProvinceCode());
				}
			}
			return cityListInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fills a ResultInfo from the `status`, `dataInfo` and `message` tags. The object is created
	 * at START_DOCUMENT, so it is returned even when none of these tags appear; any parse error
	 * gives null.
	 */
	private static Serializable parseResultMessageXml(String xml) {
		XmlPullParserFactory factory = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			ResultInfo resultInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("status".equals(parser.getName())) {
						resultInfo.setStatus(parser.nextText());
					} else if ("dataInfo".equals(parser.getName())) {
						resultInfo.setDataInfo(parser.nextText());
					} else if ("message".equals(parser.getName())) {
						resultInfo.setMessage(parser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					resultInfo = new ResultInfo();
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			return resultInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as parseResultMessageXml, but reads only `status` and `dataInfo`.
	 */
	private static Serializable parseApplyLogXml(String xml) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			ResultInfo resultInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("status".equals(parser.getName())) {
						resultInfo.setStatus(parser.nextText());
					} else if ("dataInfo".equals(parser.getName())) {
						resultInfo.setDataInfo(parser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					resultInfo = new ResultInfo();
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			return resultInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same pattern, with `suitcode` and `zxcode` read alongside `status` and `dataInfo`.
	 */
	private static Serializable parseAdvisoryLogXml(String xml) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			ResultInfo resultInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("status".equals(parser.getName())) {
						resultInfo.setStatus(parser.nextText());
					} else if ("dataInfo".equals(parser.getName())) {
						resultInfo.setDataInfo(parser.nextText());
					} else if ("suitcode".equals(parser.getName())) {
						resultInfo.setSuitcode(parser.nextText());
					} else if ("zxcode".equals(parser.getName())) {
						resultInfo.setZxcode(parser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					resultInfo = new ResultInfo();
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			return resultInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a HouseListInfo. Paging fields are optional and default to 0, but the `items` array
	 * is required: without it getJSONArray throws and the method returns null. Each item is mapped
	 * inside its own try, so a non-object entry is logged and skipped. The house list is set only
	 * when the array has entries; an empty array leaves the list info's own default.
	 */
	private static Serializable parseHouseList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			HouseListInfo houseListInfo = new HouseListInfo();
			houseListInfo.setPage(optInt(obj, "page"));
			houseListInfo.setPageSize(optInt(obj, "pageSize"));
			houseListInfo.setTotalSize(optInt(obj, "totalSize"));

			JSONArray houseItems = obj.getJSONArray("items");
			ArrayList<HouseInfo> houses = new ArrayList<HouseInfo>();
			if (houseItems != null && houseItems.length() > 0) {
				for (int i = 0, len = houseItems.length(); i < len; i++) {
					try {
						HouseInfo house = new HouseInfo();
						JSONObject item = houseItems.getJSONObject(i);

						// JSON keys and setter names do not always match: `propType` feeds
						// setPropTyp, `face` feeds setFac, `propRight` feeds setPropRigh and
						// `chummage` feeds setChummag.
						house.setSaleOrLease(optString(item, "saleOrLease"));
						house.setDealCode(optString(item, "dealCode"));
						house.setHaCode(optString(item, "haCode"));
						house.setHaName(optString(item, "haName"));
						house.setOriginId(optString(item, "originId"));
						house.setGps(optString(item, "gps"));
						house.setAddress(optString(item, "address"));
						house.setPropTyp(optString(item, "propType"));
						house.setFlushTime(optString(item, "flushTime"));
						house.setOffer(optString(item, "offer"));
						house.setCityCode(optString(item, "cityCode"));
						house.setCityName(optString(item, "cityName"));
						house.setDistCode(optString(item, "distCode"));
						house.setDistName(optString(item, "distName"));
						house.setCity(optString(item, "city"));
						house.setDist(optString(item, "dist"));
						house.setHa(optString(item, "ha"));
						house.setStreet(optString(item, "street"));
						house.setStno(optString(item, "stno"));
						house.setBldgno(optString(item, "bldgno"));
						house.setUnit(optString(item, "unit"));
						house.setRoomno(optString(item, "roomno"));
						house.setBldgType(optString(item, "bldgType"));
						house.setBldgArea(optDouble(item, "bldgArea"));
						house.setBr(optInt(item, "br"));
						house.setLr(optInt(item, "lr"));
						house.setBa(optInt(item, "ba"));
						house.setCr(optInt(item, "cr"));
						house.setIndostru(optString(item, "indostru"));
						house.setFloor(optInt(item, "floor"));
						// `floor` is read twice, as a number and as raw text. Example: "5/18"
						// gives 0 from optInt, because getInt fails, and "5/18" as the
						// floor-and-height text.
						house.setFloorAndHeight(optString(item, "floor"));
						house.setBheight(optInt(item, "bheight"));
						// `price` is read as both int and double. A value of 12.5 stores 12
						// through getInt's conversion and 12.5 as the double price.
						house.setPrice(optInt(item, "price"));
						house.setDoublePrice(optDouble(item,"price"));
						house.setPriceUnit(optString(item, "priceUnit"));
						house.setFac(optString(item, "face"));
						house.setIntdeco(optString(item, "intdeco"));
						house.setBuildYear(optString(item, "buildYear"));
						house.setPropRigh(optString(item, "propRight"));
						house.setContact(optString(item, "contact"));
						house.setTel(optString(item, "tel"));
						house.setHeadline(optString(item, "headline"));
						house.setNote(optString(item, "note"));
						house.setGoods(optString(item, "goods"));
						house.setPay(optString(item, "pay"));
						house.setMeetingTime(optString(item, "meetingTime"));
						house.setChummag(optString(item, "chummage"));
						house.setFwpt(optString(item, "fwpt"));
						house.setFwpt(optString(item, "fwpt"));
						house.setPublishTime(optString(item, "publishTime"));
						house.setTotalPrice(optDouble(item, "totalPrice"));
						house.setTotalPriceUnit(optString(item, "totalPriceUnit"));
						house.setUnitPrice(optDouble(item, "unitPrice"));
						house.setUnitPriceUnit(optString(item, "unitPriceUnit"));
						houses.add(house);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				houseListInfo.setHouseInfos(houses);
			}
			return houseListInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps the `images` array to HouseImageEntity objects. Unlike parseHouseList there is no
	 * per-item try, so one entry that is not an object makes the whole call return null; a missing
	 * `images` key does too.
	 */
	private static Serializable parseHouseImageList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray items = obj.getJSONArray("images");
			ArrayList<HouseImageEntity> images = new ArrayList<HouseImageEntity>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				HouseImageEntity image = new HouseImageEntity();

				image.setImageUrl(optString(item, "imageUrl"));
				image.setImageType(optString(item, "imageType"));
				image.setCreateTime(optString(item, "createTime"));
				image.setImageUrlLarge(optString(item, "imageUrlLarge"));
				image.setImageUrlMiddle(optString(item, "imageUrlMiddle"));
				image.setImageUrlBig(optString(item, "imageUrlBig"));
				images.add(image);
			}
			return images;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads one image object. Absent fields become empty strings, and only unparsable JSON gives
	 * null.
	 */
	private static Serializable parseImage(String json) {
		try {
			JSONObject item = new JSONObject(json);
			ImageEntity image = new ImageEntity();

			image.setImageUrl(optString(item, "imageUrl"));
			image.setImageType(optString(item, "imageType"));
			image.setCreateTime(optString(item, "createTime"));

			return image;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Counts live in a nested `count` object. If it is missing, optJSONObject returns null and
	 * each optInt on null returns 0, so the result holds all zeros instead of failing.
	 */
	private static Serializable parseSummary(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			SummaryInfo info = new SummaryInfo();

			JSONObject count = ApiResponseParser.optJSONObject(obj, "count");
			info.setHa(optInt(count, "ha"));
			info.setNewHa(optInt(count, "newHa"));
			info.setPa(optInt(count, "pa"));
			info.setOa(optInt(count, "oa"));
			info.setForsale(optInt(count, "forsale"));
			info.setLease(optInt(count, "lease"));
			info.setForsaleToday(optInt(count, "forsaleToday"));
			info.setLeaseToday(optInt(count, "leaseToday"));
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Gson maps the body onto TradeResultEntity; malformed JSON yields null.
	 */
	private static Serializable parseTradeResult(String json) {
		try {
			Gson gson = new Gson();
			return gson.fromJson(json, TradeResultEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same mapping onto SurveyInfo.
	 */
	private static Serializable parseSurvey(String json) {
		try {
			Gson gson = new Gson();
			return gson.fromJson(json, SurveyInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Builds an ArticleListInfo. Paging fields are read first, so a body with a missing or empty
	 * `items` array still returns the paging values, with no item list set. Articles are mapped
	 * without a per-item try: a single non-object entry makes getJSONObject throw, and the whole
	 * method returns null.
	 */
	public static Serializable parseArticleList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			ArticleListInfo info = new ArticleListInfo();

			info.setPage(optInt(obj, "page"));
			info.setPageSize(optInt(obj, "pageSize"));
			info.setTotalSize(optInt(obj, "totalSize"));
			JSONArray items = ApiResponseParser.optJSONArray(obj, "items");
			if (null == items || items.length() <= 0) {
				return info;
			}
			List<ArticleInfo> listArticle = new ArrayList<ArticleInfo>();
			for (int i = 0; i < items.length(); i++) {

				ArticleInfo infoArticle = new ArticleInfo();
				JSONObject tempObj = items.getJSONObject(i);
				infoArticle.setArticleId(optString(tempObj, "articleId"));
				infoArticle.setTitle(optString(tempObj, "title"));
				infoArticle.setContent(optString(tempObj, "content"));
				infoArticle.setExpert(optString(tempObj, "expert"));
				infoArticle.setShow(optString(tempObj, "show"));
				infoArticle.setArticleImg(optString(tempObj, "articleImg"));
				infoArticle.setCityName(optString(tempObj, "cityName"));
				infoArticle.setTypeA(optString(tempObj, "typeA"));
				infoArticle.setTypeB(optString(tempObj, "typeB"));
				infoArticle.setTypeACode(optString(tempObj, "typeACode"));
				infoArticle.setTypeBCode(optString(tempObj, "typeBCode"));
				infoArticle.setSource(optString(tempObj, "source"));
				infoArticle.setCommentAgo(optString(tempObj, "commentAgo"));
				infoArticle.setCommentCnt(optInt(tempObj, "commentCnt"));
				infoArticle.setUid(optString(tempObj, "uid"));
				infoArticle.setBookingTime(optString(tempObj, "bookingTime"));
				infoArticle.setUpdateTime(optString(tempObj, "updateTime"));
				infoArticle.setConfirmUid(optString(tempObj, "confirmUid"));
				infoArticle.setConfirmTime(optString(tempObj, "confirmTime"));
				infoArticle.setKeywords(optString(tempObj, "keywords"));
				infoArticle.setVideoId(optString(tempObj, "videoId"));
				infoArticle.setArticleTitle(optString(tempObj,"articleTitle"));
				infoArticle.setAuthor(optString(tempObj,"author"));
				listArticle.add(infoArticle);
			}
			info.setItems(listArticle);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	

	/**
	 * Returns the first entry of `items` when `total` is above zero, otherwise null. `gps` is
	 * split on a comma into longitude then latitude: "120.5,30.25" sets longitude 120.5 and
	 * latitude 30.25. Text that does not split into exactly two parts leaves both unset. A total
	 * above zero without an `items` array gives null, since ha is created only after that array is
	 * read.
	 */
	public static HaInfo parseHaInfo(String json) {
		HaInfo ha = null;
		try {
			JSONObject obj = new JSONObject(json);
			int total = optInt(obj, "total");
			if (total > 0) {
				obj = obj.getJSONArray("items").getJSONObject(0);
				ha = new HaInfo();
				ha.setHaCode(optString(obj, "haCode"));
				ha.setHaName(optString(obj, "haName"));
				ha.setDistCode(optString(obj, "distCode"));
				ha.setDistName(optString(obj, "distName"));
				ha.setStreetName(optString(obj, "streetName"));
				ha.setStreetNo(optString(obj, "streetNo"));
				ha.setHaClCode(optString(obj, "haClCode"));
				ha.setHaClName(optString(obj, "haClName"));
				ha.setStreetCode(optString(obj, "streetCode"));
				String gps = optString(obj, "gps");
				ha.setGps(gps);
				if (Util.isNotEmpty(gps)) {
					String[] pos = gps.split(",");
					if (pos.length == 2) {
						// A part that is not a number throws here, so neither coordinate nor the
						// distance below is set on the returned object.
						ha.setLongitude(Double.parseDouble(pos[0]));
						ha.setLatitude(Double.parseDouble(pos[1]));
					}
				}
				// Distance is stored as the text of a double, so an absent distance becomes "0.0"
				// and 350 becomes "350.0".
				ha.setDistance(optDouble(obj, "distance")+"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// any other failure returns what was parsed so far
		}
		return ha;
	}

	/**
	 * Builds an AroundItem from the `items` array. Each entry takes `name` and `code`, uses `gps`
	 * or, when that is empty, `bd09GPS`. The chosen text is split on a comma into longitude and
	 * latitude through Util.parseDouble. A `routes` array, when present, becomes the entry's Route
	 * list. Any failure, such as a missing `items` array or a non-object entry, gives null.
	 */
	public static Serializable parseAroundHaList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			AroundItem aroundItem = new AroundItem();

			JSONArray aroundItems = obj.getJSONArray("items");
			ArrayList<HaInfo> itemList = new ArrayList<HaInfo>();
			for (int i = 0; i < aroundItems.length(); i++) {
				HaInfo item = new HaInfo();

				JSONObject tempObj = aroundItems.getJSONObject(i);
				item.setHaName(optString(tempObj, "name"));
				item.setHaCode(optString(tempObj, "code"));
				String gps = optString(tempObj, "gps");
				// The fallback text is stored unchanged as the gps value; this method does not
				// pass any coordinates through CoordinateConverter2.
				if (Util.isEmpty(gps)) {
					gps = optString(tempObj, "bd09GPS");
				}
				item.setGps(gps);
				item.setDistance(optString(tempObj, "distance"));

				if (Util.isNotEmpty(item.getGps())) {
					String[] pos = item.getGps().split(",");
					if (pos.length == 2) {
						String lng = pos[0];
						String lat = pos[1];
						item.setLongitude(Util.parseDouble(lng));
						item.setLatitude(Util.parseDouble(lat));
					}
				}
				// The has check keeps getJSONArray from throwing for entries without routes; those
				// entries keep no route list.
				if(tempObj.has("routes")){
					JSONArray routes = tempObj.getJSONArray("routes");
					if(null != routes){
						ArrayList<Route> routeList = new ArrayList<Route>();
						for(int j = 0; j < routes.length(); j++){
							JSONObject routeObj = routes.getJSONObject(j);
							Route route = new Route();
							route.setRouteCode(optString(routeObj, "routeCode"));
							route.setStreetName(optString(routeObj, "streetName"));
							route.setStreetNo(optString(routeObj, "streetNo"));
							route.setStreetCode(optString(routeObj, "streetCode"));
							route.setRouteName(optString(routeObj, "routeName"));
							routeList.add(route);
						}
						item.setRoutes(routeList);
					}
				}
				itemList.add(item);
			}
			aroundItem.setItems(itemList);
			return aroundItem;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Splits a response whose top-level keys name categories. isBuy and isTry, compared ignoring
	 * case, are read as flags. Every other key must map to an object with `total`, `name` and an
	 * `items` array, and it becomes an AroundItem. Each entry is read from numeric `lon` and `lat`
	 * fields rather than a gps string. A category value that is not an object, or that lacks
	 * `items`, makes the whole call return null.
	 */
	public static Serializable parseAround(String json) {
		try {
			AroundInfo aroundInfo = new AroundInfo();
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			ArrayList<AroundItem> items = new ArrayList<AroundItem>();
			while (keys.hasNext()) {

				String key = keys.next();
				
				if("isBuy".equalsIgnoreCase(key)){
					aroundInfo.setBuy(obj.getBoolean(key));
					continue;
				}
				if("isTry".equalsIgnoreCase(key)){
					aroundInfo.setBuy(obj.getBoolean(key));
					continue;
				}
				// The key becomes the item's type, and categories are added in the order keys()
				// yields them.
				AroundItem item = new AroundItem();
				item.setType(key);
				JSONObject temp = obj.getJSONObject(key);
				item.setTotal(optInt(temp, "total"));
				item.setName(optString(temp, "name"));
				JSONArray aroundItems = temp.getJSONArray("items");
				ArrayList<HaInfo> itemList = new ArrayList<HaInfo>();
				for (int i = 0; i < aroundItems.length(); i++) {
					HaInfo haInfo = new HaInfo();
					JSONObject itemObj = aroundItems.getJSONObject(i);
					haInfo.setHaName(optString(itemObj, "name"));
					haInfo.setHaCode(optString(itemObj, "code"));
					haInfo.setLongitude(optDouble(itemObj, "lon"));
					haInfo.setLatitude(optDouble(itemObj, "lat"));
					haInfo.setDistance(optString(itemObj, "distance"));
					haInfo.setStreetName(optString(itemObj, "streetName"));
					haInfo.setStreetNo(optString(itemObj, "streetNo"));
					haInfo.setAllow(optBoolean(itemObj, "isAllow"));
					haInfo.setLodistance(optDouble(itemObj, "lodistance"));
					// Routes are mapped exactly as in parseAroundHaList; entries without `routes`
					// keep no route list.
					if(itemObj.has("routes")){
						JSONArray routes = itemObj.getJSONArray("routes");
						if(null != routes){
							ArrayList<Route> routeList = new ArrayList<Route>();
							for(int j = 0; j < routes.length(); j++){
								JSONObject routeObj = routes.getJSONObject(j);
								Route route = new Route();
								route.setRouteCode(optString(routeObj, "routeCode"));
								route.setStreetName(optString(routeObj, "streetName"));
								route.setStreetNo(optString(routeObj, "streetNo"));
								route.setStreetCode(optString(routeObj, "streetCode"));
								route.setRouteName(optString(routeObj, "routeName"));
								routeList.add(route);
							}
							haInfo.setRoutes(routeList);
						}
					}
					itemList.add(haInfo);
				}
				item.setItems(itemList);
				items.add(item);
			}
			aroundInfo.setAroundItems(items);
			return aroundInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gson reads the body as a JSON array of AroundSummaryItem. There is no try here, so malformed
	 * JSON throws to the caller; parseResponse catches it and returns null. A JSON null body gives
	 * null.
	 */
	public static Serializable parseAroundSummary(String json) {
		ArrayList<AroundSummaryItem> items = new Gson().fromJson(json,
				new TypeToken<List<AroundSummaryItem>>() {
				}.getType());

		return items;
	}

	/**
	 * Reads the error envelope, an `error` object holding the fields. Code, message and detail
	 * default to 0 or empty text, and detailInfo is kept only when it is an object. A body without
	 * an `error` object gives null.
	 */
	public static Serializable parseErrorResponse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			obj = obj.getJSONObject("error");
			ErrorInfo err = new ErrorInfo();
			err.setCode(optInt(obj, "code"));
			err.setMessage(optString(obj, "message"));
			err.setDetail(optString(obj, "detail"));
			// optJSONObject returns null for a non-object value, so a string detailInfo is skipped
			// rather than throwing.
			if (obj.has("detailInfo") && optJSONObject(obj, "detailInfo") != null) {
				try {
					err.setDetailInfo(obj.getJSONObject("detailInfo"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return err;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Entry point for every response; empty text gives null. A code of -1 skips the status check
	 * and is parsed as success. Any other code outside 200–299 is logged and parsed as an error
	 * envelope. Example: 404 goes to parseErrorResponse, while 204 and -1 go to the per-request
	 * parser. Callers get back differing types and must check the instance type. A null requestID
	 * makes the switch throw, and the catch returns null.
	 */
	public static Serializable parseResponse(int code, String json,
			Network.RequestID requestID) {
		try {
			if (Util.isEmpty(json)) {
				return null;
			}
			if (code != -1 && (code < 200 || code > 299)) {
				Logger.logNetwork(json);
				return ApiResponseParser.parseErrorResponse(json);
			} else {
				// Several request IDs share one parser, and an ID without a case returns null.
				switch (requestID) {
				case summary:
					return parseSummary(json);
				case get_push_city:
				case update_push_city:
				case client_feedback:
				case updatevalog:
				case add_suits:
				case updatesuit:
					// these requests have no result body; the raw text is returned
					return json;
				case survey:
					return parseSurvey(json);
				case TRADE:
					return parseTradeResult(json);
				case account_info:
				case password_reset:
				case password_reset_phone:
				case account_update:
				case login_for_channel:
				case reg_open:
				case bind_open:
				case login_open:
				case user_login:
				case user_register:
				case quick_login:
					return parseUserInfo(json);
				case verify_phone_pin:
					return parsePinVerifyInfo(json);
				case send_phone_pin:
					return parsePinInfo(json);
				case image:
					return parseImage(json);		
				case around:
					return parseAround(json);
				case deal_search_query:
					return parseHousingSaleLeaseList(json);
				case aroundSummary:
					return parseAroundSummary(json);
				// ha_traffic and ha_around share the same list parser.
				case ha_traffic:  
				case ha_around:
					return parseAroundHaList(json);
				case ha_summary:
					// ha_summary reuses the list parser used for aroundSummary.
					return parseAroundSummary(json);
				case get_original_service:
					return parseServiceInfo(json);
				case check_search_result:
					return parseSearchAllow(json);
				case get_map_ranking:
					return parseMapRanking(json);
				case get_ranking:
					return parseRanking(json);
				case get_ad_info:
					return parseAdInfo(json);
				case distribution:
					return parseDistribution(json);
				case analysis:
					return parseAnalysis(json);
				case get_trend_detail:
					return parseTrendDetail(json);
				case search_list:
				case search_ha_list:
					return parseHaList(json);
				case product_push:
					return parseProductPush(json);
				case article_list:
				case article_video_list:
					return parseArticleList(json);
				case house_query:
					return parseHouseList(json);
				case house_image_list:
					return parseHouseImageList(json);
				// The following cases hand the body to XML parsers; the parameter is named json,
				// but these bodies must be XML.
				case addadvisorylog:
					return parseAdvisoryLogXml(json);
				case addapplylog:
					return parseApplyLogXml(json);
				case poi_search_list:
					return parsePoiSearchList(json);
				case add_feedback:
					return parseResultMessageXml(json);
				case getevaluatinglog:
					return parseHistoryListXml(json);
				case fyt_idata_supply_line:
					return parseDrawSectionXml(json);
				case addressmore:
					return parseHaListXml(json);
				case geo_search_list:
					return parseGeoLocationXml(json);
				case ha_list:
					return parseHaList(json);
				case city_list:
					return parseCityList(json);
				case quick_evaluate:
					return parseEstateListXml(json);
				case house_trend_distribution:
					return parseHouseTypeTrend(json);
				default:
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Like parseErrorResponse but typed as ErrorInfo. detailInfo is kept whenever the key holds an
	 * object, and a non-object value is silently ignored. A body without an `error` object gives
	 * null.
	 */
	public static ErrorInfo parseErrorJson(String json) {
		try {
			JSONObject response = new JSONObject(json);
			JSONObject error = response.getJSONObject("error");
			ErrorInfo result;
			result = new ErrorInfo();
			result.setCode(optInt(error, "code"));
			result.setMessage(optString(error, "message"));
			result.setDetail(optString(error, "detail"));
			if (error.has("detailInfo")) {
				try {
					result.setDetailInfo(error
							.getJSONObject("detailInfo"));
				} catch (JSONException e) {
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Gson maps the top level of the body onto ErrorInfo directly, not the nested `error` object
	 * that parseErrorJson reads.
	 */
	public static ErrorInfo parseErrorGson(String json) {
		try {
			return new Gson().fromJson(json, ErrorInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Only message is parsed, as an error envelope; code plays no part in the result.
	 */
	public static ErrorInfo toErrorInfo(int code, String message) {
		return parseErrorJson(message);
	}

	/**
	 * Gson maps the body onto Result_MsgInfo; malformed JSON yields null.
	 */
	private static Serializable parseProductPush(String json) {
		try {
			Gson gson = new Gson();
			return gson.fromJson(json, Result_MsgInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * An `error` object in the body makes this return that error's `detail` string instead of an
	 * entity; otherwise Gson maps the body onto HouseTypeTrendData. Every failure, including an
	 * error object without `detail`, returns null without logging.
	 */
	public static Serializable parseHouseTypeTrend(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("error")) {
				JSONObject errorObj = obj.getJSONObject("error");
				return errorObj.getString("detail");
			}
			return new Gson().fromJson(json, HouseTypeTrendData.class);
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * haCode may be a list or a single value, and the text that getString gives for it decides
	 * which. If it starts with "[", the whole body goes to Gson. Otherwise status and the single
	 * code are set, with the code wrapped by Collections.singletonList into a one-element list
	 * that cannot be changed later. A missing haCode gives null. A missing status in the
	 * single-value path returns a NewHaResult with neither field set, since it was created before
	 * the read.
	 */
	public static NewHaResult parseNewHaResult(String json) {
		NewHaResult result = null;
		Gson gson = new Gson();
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.getString("haCode").startsWith("[")) {
				result = gson.fromJson(json, NewHaResult.class);
			} else {
				result = new NewHaResult();
				result.setStatus(obj.getString("status"));
				result.setHaCode(Collections.singletonList(obj
						.getString("haCode")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds DrawSectionEntity data from namespace-aware XML, with tags matched ignoring case.
	 * `drawtable` starts a DrawTableEntity that `row` and `col` fill. `drawpoly` or `drawbar`
	 * starts a DrawPolyBarEntity whose attributes give unit, validity and range. Its `data`
	 * entries are filled by `x`, `y1`, `y2`, `cont`, `proptype` and `bldgtype`. A new table or
	 * poly/bar entity is handed to the section as soon as its tag opens, before its children are
	 * read.
	 */
	private static Serializable parseDrawSectionXml(String xml) {
		// drawtagstr is non-null only between a `drawtable` start tag and its end tag; it tells
		// `message` tags which entity they belong to.
		String drawtagstr = null;
		DrawTableEntity drawTableEntity = null;
		DrawRowEntity drawRowEntity = null;
		DrawPolyBarEntity drawPolyBarEntity = null;
		DrawDataEntity drawDataEntity = null;
		DrawSectionEntity drawSectionEntity = null;
		ArrayList<DrawSectionEntity> drawSectionEntityList = null;

		try {
			// a single section entity is filled for the whole document
			drawSectionEntity = new DrawSectionEntity();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				try {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						drawSectionEntityList = new ArrayList<DrawSectionEntity>();
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if ("drawsection".equalsIgnoreCase(tagName)) {
							drawSectionEntity
									.setmCaption(parser.getAttributeValue(null,
											"caption"));
						} else if ("drawtable".equalsIgnoreCase(tagName)) {
							drawTableEntity = new DrawTableEntity();
							drawSectionEntity.setmDrawTable(drawTableEntity);
							drawtagstr = "drawtable"; // 设置标识
						} else if ("drawpoly".equalsIgnoreCase(tagName)
								|| "drawbar".equalsIgnoreCase(tagName)) {
							drawPolyBarEntity = new DrawPolyBarEntity();
							drawSectionEntity
									.setmDrawPolyBar(drawPolyBarEntity);
							drawPolyBarEntity.setmUnit(parser
									.getAttributeValue(null, "unit"));
							drawPolyBarEntity.setmValid(parser
									.getAttributeValue(null, "valid"));
							drawPolyBarEntity.setmValidata(parser
									.getAttributeValue(null, "validata"));
							drawPolyBarEntity.setmMin(parser
									.getAttributeValue(null, "min"));
							drawPolyBarEntity.setmMax(parser
									.getAttributeValue(null, "max"));
						} else if ("message".equalsIgnoreCase(tagName)) {
							// Inside a table, the first nextText consumes the message text and
							// leaves the parser on the end tag, so the poly/bar read below throws,
							// is logged, and only the table gets the message. Outside a table only
							// the poly/bar read takes effect, and it needs a `drawpoly` or
							// `drawbar` to have opened first.
							if (drawtagstr != null
									&& "drawtable".equalsIgnoreCase(drawtagstr)) {
								try {
									drawTableEntity.setmMessage(parser
											.nextText());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// the poly/bar message is read in every case
							try {
								drawPolyBarEntity.setmMessage(parser
										.nextText());
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else if ("row".equalsIgnoreCase(tagName)) {
							// A `row` must sit inside a `drawtable`, and it is stored only when
							// the table offers a row list. `col` text goes into the current row's
							// list under the same rule.
							drawRowEntity = new DrawRowEntity();
							if (null != drawTableEntity.getmRowList()) {
								drawTableEntity.getmRowList().add(
										drawRowEntity);
							}
						} else if ("col".equalsIgnoreCase(tagName)) {
							if (null != drawRowEntity.getmRow()) {
								try {
									drawRowEntity.getmRow().add(
											parser.nextText());
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						} else if ("data".equalsIgnoreCase(tagName)) {
							// Each `data` start tag begins an entry that later `x`, `y1`, `y2` and
							// similar tags fill; it is stored only when the current poly/bar
							// entity offers a data list.
							drawDataEntity = new DrawDataEntity();
							if (null != drawPolyBarEntity.getmDataList()) {
								drawPolyBarEntity.getmDataList().add(
										drawDataEntity);
							}
						} else if ("x".equalsIgnoreCase(tagName)) {
							try {
								// 解析 yyyy-MM 格式的时间
								String value = parser.nextText();
								// The pattern accepts two to four digits, a dash or dot, then one
								// or two digits. Such text goes through StringUtil.parseDate with
								// the "yyyy-MM" pattern; any other text is stored unchanged.
								if(value.matches("^\\d{2,4}(-|\\.)\\d{1,2}$")){
									drawDataEntity.setmX(StringUtil.parseDate(value, "yyyy-MM"));
								}else{
									drawDataEntity.setmX(value);
								}
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else if ("y1".equalsIgnoreCase(tagName)) {
							try {
								drawDataEntity.setmY1(parser.nextText());
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else if ("y2".equalsIgnoreCase(tagName)) {
							try {
								drawDataEntity.setmY2(parser.nextText());
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else if ("cont".equalsIgnoreCase(tagName)) {
							try {
								drawDataEntity.setmCont(parser.nextText());
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else if ("proptype".equalsIgnoreCase(tagName)) {
							try {
								drawDataEntity.setmPropType(parser.nextText());
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else if ("bldgtype".equalsIgnoreCase(tagName)) {
							try {
								drawDataEntity.setmBldgType(parser.nextText());
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						String endTagName = parser.getName();
						if ("drawtable".equalsIgnoreCase(endTagName)) {
							drawtagstr = null;
						} else if ("drawsection".equalsIgnoreCase(endTagName)) {
							// Each closing `drawsection` adds the single shared entity again, so
							// two such tags give a list holding the same object twice.
							drawSectionEntityList.add(drawSectionEntity);
						}
						break;
					case XmlPullParser.TEXT:
						break;
					}
					eventType = parser.next();
				}catch (XmlPullParserException e) {
					e.printStackTrace();
					break;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An empty list when no `drawsection` closed; null when parsing failed before
		// START_DOCUMENT was handled.
		return drawSectionEntityList;
	}

	/**
	 * Reads service code, expiry time and expiry city as text. Absent fields are empty strings,
	 * and only unparsable JSON gives null.
	 */
	public static Serializable parseServiceInfo(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			ServiceInfo info = new ServiceInfo();

			info.setServiceCode(optString(obj, "serviceCode"));
			info.setExpireTime(optString(obj, "expireTime"));
			info.setExpireCity(optString(obj, "expireCity"));

			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The three flags default to false when absent or not boolean; unparsable JSON returns null
	 * without logging.
	 */
	public static Serializable parseSearchAllow(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			SearchAllowResult info = new SearchAllowResult();

			info.setAllow(optBoolean(obj, "isAllow"));
			info.setBuy(optBoolean(obj, "isBuy"));
			info.setTry(optBoolean(obj, "isTry"));

			return info;
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * An `error` object makes this return its `detail` string, and an empty object returns null.
	 * Otherwise `supply` and `follow` are each read as a list when they hold a non-empty array,
	 * and as a single result when they hold an object. Example: "supply": [] is skipped, because
	 * the array is empty and optJSONObject cannot read it as an object. An object value makes
	 * optJSONArray log a failed read and return null before the object path runs.
	 */
	public static Serializable parseAnalysis(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("error")) {
				JSONObject errorObj = obj.getJSONObject("error");
				return errorObj.getString("detail");
			} else if (obj.length() > 0) {
				AnalysisInfoResult result = new AnalysisInfoResult();

				result.setAllow(optBoolean(obj, "isAllow"));
				result.setBuy(optBoolean(obj, "isBuy"));
				result.setTry(optBoolean(obj, "isTry"));

				JSONArray supplyArr = optJSONArray(obj, "supply");
				JSONArray followArr = optJSONArray(obj, "follow");
				JSONObject supplyObj = null;
				JSONObject followObj = null;
				if (null != supplyArr && supplyArr.length() > 0) {
					// A JSONException from the helpers, such as a result without `rows`,
					// propagates to the catch below, and the method returns null.
					result.setSupplyList(parseAnalysisResultList(supplyArr));
				} else {
					supplyObj = optJSONObject(obj, "supply");
					if (supplyObj != null) {
						result.setSupply(parseAnalysisResult(supplyObj));
					}
				}
				if (null != followArr && followArr.length() > 0) {
					result.setFollowList(parseAnalysisResultList(followArr));
				} else {
					followObj = optJSONObject(obj, "follow");
					if (followObj != null) {
						result.setFollow(parseAnalysisResult(followObj));
					}
				}

				return result;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same error and empty-object handling as parseAnalysis, but `supply` and `follow` are read
	 * only as single objects; an array value there is skipped.
	 */
	public static Serializable parseDistribution(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("error")) {
				JSONObject errorObj = obj.getJSONObject("error");
				return errorObj.getString("detail");
			} else if (obj.length() > 0) {
				DistributionInfoResult result = new DistributionInfoResult();

				result.setAllow(optBoolean(obj, "isAllow"));
				result.setBuy(optBoolean(obj, "isBuy"));
				result.setTry(optBoolean(obj, "isTry"));

				JSONObject supplyObj = optJSONObject(obj, "supply");
				JSONObject followObj = optJSONObject(obj, "follow");

				if (null != supplyObj) {
					result.setSupply(parseDistributionResult(supplyObj));
				}

				if (null != followObj) {
					result.setFollow(parseDistributionResult(followObj));
				}

				return result;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Copies len, max, min and unit, then turns each `rows` entry into a data value and a step
	 * label. Unlike parseAnalysisResult, a missing `rows` array is allowed and leaves the rows
	 * unset. A non-object row throws JSONException to the caller.
	 */
	private static DistributionResult parseDistributionResult(JSONObject obj)
			throws JSONException {
		DistributionResult result = new DistributionResult();
		double len = optDouble(obj, "len");
		double max = optDouble(obj, "max");
		double min = optDouble(obj, "min");
		String unit = optString(obj, "unit");
		result.setLen(len);
		result.setMax(max);
		result.setMin(min);
		result.setUnit(unit);

		JSONArray rows = optJSONArray(obj, "rows");
		if (null != rows) {
			List<DistributionItemData> itemList = new ArrayList<DistributionItemData>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject count = rows.getJSONObject(i);
				DistributionItemData item = new DistributionItemData();

				double data = optDouble(count, "data");
				String step = optString(count, "step");

				item.setData(data);
				item.setStep(step);
				itemList.add(item);
			}
			result.setRows(itemList);
		}

		return result;
	}

	/**
	 * Every element must be an object; the first one that is not throws JSONException to
	 * parseAnalysis.
	 */
	private static List<AnalysisResult> parseAnalysisResultList(JSONArray array)
			throws JSONException {
		List<AnalysisResult> result = new ArrayList<AnalysisResult>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			AnalysisResult ret = parseAnalysisResult(obj);
			result.add(ret);
		}

		return result;
	}

	/**
	 * The `rows` array is required here: getJSONArray throws when it is missing, and the caller
	 * then returns null.
	 */
	private static AnalysisResult parseAnalysisResult(JSONObject obj)
			throws JSONException {
		AnalysisResult result = new AnalysisResult();

		result.setHaCount(optInt(obj, "haCount"));
		result.setUnit(optString(obj, "unit"));
		result.setHaUnit(optString(obj, "haUnit"));
		result.setTradeCount(optString(obj, "tradeCount"));
		result.setTradeUnit(optString(obj, "tradeUnit"));
		result.setMergeName(optString(obj, "mergeName"));
		result.setMergeCode(optString(obj, "mergeCode"));

		JSONArray items = obj.getJSONArray("rows");
		List<AnalysisItemData> dataList = new ArrayList<AnalysisItemData>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			AnalysisItemData data = new AnalysisItemData();

			data.setMonth(optString(item, "month"));
			data.setData(optDouble(item, "data"));
			data.setValue(optDouble(item, "value"));

			dataList.add(data);
		}
		result.setRows(dataList);

		return result;
	}

	/**
	 * Only the first element of `items` is used; it is turned back into JSON text and mapped by
	 * Gson onto AdItemEntity. An empty or missing array, or any failure, gives null without
	 * logging.
	 */
	public static Serializable parseAdInfo(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.getJSONArray("items");
			if (array != null && array.length() > 0) {
				return new Gson().fromJson(array.get(0).toString(), AdItemEntity.class);
			}
		}catch (Exception e) {
		}

		return null;
	}

	/**
	 * Builds a MapRankingResult from top-level counts, bounds and month, plus one MapRankingInfo
	 * per `rows` entry. Absent fields default to 0, false or empty text, and rows are set only
	 * when the array has entries. Any failure, such as a non-object row, returns null without
	 * logging.
	 */
	public static Serializable parseMapRanking(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			MapRankingResult result = new MapRankingResult();

			result.setBuy(optBoolean(obj, "isBuy"));
			result.setTry(optBoolean(obj, "isTry"));

			result.setMaxCount(optInt(obj, "maxCount"));
			result.setMinCount(optInt(obj, "minCount"));
			result.setMaxDataValue(optDouble(obj, "maxDataValue"));
			result.setMinDataValue(optDouble(obj, "minDataValue"));
			result.setShowCount(optInt(obj, "showCount"));
			result.setMonth(optString(obj, "month"));

			JSONArray rows = optJSONArray(obj, "rows");
			if (null != rows && rows.length() > 0) {
				List<MapRankingInfo> infoList = new ArrayList<MapRankingInfo>();
				for (int i = 0; i < rows.length(); i++) {
					JSONObject temp = rows.getJSONObject(i);
					MapRankingInfo info = new MapRankingInfo();

					info.setAllow(optBoolean(temp, "isAllow"));
					info.setCityCode( optString(temp, "cityCode"));
					info.setCityName( optString(temp, "cityName"));
					info.setProvinceCode( optString(temp, "provinceCode"));
					info.setProvinceName( optString(temp, "provinceName"));
					info.setDistCode( optString(temp, "distCode"));
					info.setDistName( optString(temp, "distName"));
					info.setTownCode( optString(temp, "townCode"));
					info.setTownName( optString(temp, "townName"));
					info.setUnitPrice( optDouble(temp, "unitPrice"));
					info.setPriceCount( optInt(temp, "priceCount"));
					info.setLon( optDouble(temp, "lon"));
					info.setLat( optDouble(temp, "lat"));
					info.setPriceLink( optDouble(temp, "priceLink"));
					info.setPriceLike( optDouble(temp, "priceLike"));
					info.setOriginLike( optDouble(temp, "originLike"));
					info.setOriginLink( optDouble(temp, "originLink"));
					info.setDateRange( optDouble(temp, "dateRange"));

					infoList.add( info);
				}

				result.setRows( infoList);
			}

			return result;
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Maps deal_search_query results to HousingSaleLeaseEntity objects. Text that is not JSON is
	 * logged and gives an empty list rather than null, because the inner catch leaves treeNode
	 * null. Valid JSON without an `items` array throws from getJSONArray and gives null. Room
	 * counts are stored as text from optInt, so a missing `br` becomes "0".
	 */
	public static Serializable parseHousingSaleLeaseList(String apiResponse) {
		try {
			ArrayList<HousingSaleLeaseEntity> entities=new ArrayList<HousingSaleLeaseEntity>();
			JSONObject treeNode=null;
			try {
				treeNode = new JSONObject(apiResponse);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null != treeNode) {
				JSONArray items = treeNode.getJSONArray("items");
				if (items != null && items.length() > 0) {
					for (int i = 0; i < items.length(); i++) {
						HousingSaleLeaseEntity entity = new HousingSaleLeaseEntity();
						JSONObject item = items.getJSONObject(i);
						entity.setmId(optString(item, "dealCode"));
						entity.setmHaId(optString(item, "haCode"));
						entity.setmHa(optString(item, "haName"));
						entity.setmStreetId(optString(item, "streetCode"));
						entity.setmStreet(optString(item, "streetName"));
						entity.setmDistrictId(optString(item, "distCode"));
						entity.setmDistrict(optString(item, "distName"));
						// haName fills both setmHa and setmName.
						entity.setmName(optString(item, "haName"));
						entity.setmBr("" + optInt(item, "br"));
						entity.setmLr("" + optInt(item, "lr"));
						entity.setmBa("" + optInt(item, "ba"));
						entity.setmCr("" + optInt(item, "cr"));
						entity.setmTotalPrice(optString(item, "totalPrice"));
						entity.setmAddress(optString(item, "address"));
						entity.setmAreaSize("" + Util.formatDouble(Util.toDouble(optString(item, "bldgArea"))));
						entity.setmFloor(optString(item, "floor"));
						entity.setmPublish(optString(item, "publishTime"));
						entity.setmFlush(optString(item, "flushTime"));
						entity.setmLocation(optString(item, "gps"));
						entity.setmDistance(optString(item, "distance"));
						entity.setmPrice(optString(item, "unitPrice"));
						entity.setmInfoLevel(optString(item, "infoLevel"));
						entity.setmHeadline(optString(item, "headline"));
						entity.setImageUrl(optString(item, "imageUrl"));
						entity.setImageUrlMiddle(optString(item, "imageUrlMiddle"));
						entity.setImageUrlBig(optString(item, "imageUrlBig"));
						entity.setImageUrlLarge(optString(item, "imageUrlLarge"));
						entity.setCityCode(optString(item, "cityCode"));
						entity.setSaleOrLease(optString(item, "saleOrLease"));
						entities.add(entity);
					}
				}
			}
			return entities;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses getInt rather than optInt, so `passed`, `refused` and `waiting` are each required; a
	 * missing or non-numeric value logs the error and returns null.
	 */
	public static UploadStatistics parseUploadStatistics(String json) {
		try {
			JSONObject obj = new JSONObject(json);

			UploadStatistics statistics = new UploadStatistics();
			statistics.setPassed(obj.getInt("passed"));
			statistics.setRefused(obj.getInt("refused"));
			statistics.setWaiting(obj.getInt("waiting"));

			return statistics;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the field as a boolean, or false when the object is null, the key is absent or the
	 * value cannot be read as a boolean; failures are not logged.
	 */
	public static boolean optBoolean(JSONObject json, String name) {
		try {
			if (json != null && json.has(name)) {
				return json.getBoolean(name);
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Same contract with 0 as the default; getInt converts a numeric value such as 3.9 to 3.
	 */
	public static int optInt(JSONObject json, String name) {
		try {
			if (json != null && json.has(name)) {
				return json.getInt(name);
			}
		} catch (Exception e) {
		}

		return 0;
	}

	/**
	 * Same contract with 0 as the default. It is package-private, unlike the other helpers.
	 */
	static double optDouble(JSONObject json, String name) {
		try {
			if (json != null && json.has(name)) {
				return json.getDouble(name);
			}
		} catch (Exception e) {
		}

		return 0;
	}

	/**
	 * Returns "" when the object is null or the key is absent; a failed read is logged and also
	 * gives "".
	 */
	public static String optString(JSONObject json, String name) {
		try {
			if (json != null && json.has(name)) {
				return json.getString(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Returns null when the key is missing or its value is not an array, logging the second case,
	 * so callers check for null before use.
	 */
	public static JSONArray optJSONArray(JSONObject json, String name) {
		try {
			if (json != null && json.has(name)) {
				return json.getJSONArray(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns null when the key is missing or its value is not an object, without logging.
	 */
	public static JSONObject optJSONObject(JSONObject json, String name) {
		try {
			if (json != null && json.has(name)) {
				return json.getJSONObject(name);
			}
		} catch (Exception e) {
		}

		return null;
	}
	
	/**
	 * Returns false in exactly one case: a non-2xx code whose body Gson maps onto the Error entity
	 * with code 401 and message "authorizationRequired", compared ignoring case. Every 2xx code is
	 * valid at once. Example: 500 with any body returns true, and a body Gson cannot parse returns
	 * true. A 401 with the message "AuthorizationRequired" returns false.
	 */
	public static boolean isResponseValid(int code, String json){
		if (code >= 200 && code <= 299) {
			return true;
		}
		cn.ixrelia.creprice.basic.entity.Error error;
		try {
			error = new Gson().fromJson(json,
					cn.ixrelia.creprice.basic.entity.Error.class);
		} catch (Exception e) {
			return true;
		}
		if (error != null && error.getCode() == 401 && Util.isNotEmpty(error.getMessage()) && error.getMessage().equalsIgnoreCase("authorizationRequired")) {
			return false;
		}
		return true;
	}
	
}
