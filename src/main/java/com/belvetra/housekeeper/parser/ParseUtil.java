/*
 * Turns server response bodies into app entity objects, choosing a reader from the request id
 * given to parse, and also builds and runs the price-trend query. Most readers walk XML with
 * XmlPullParser: they create their result at the START_DOCUMENT event, fill fields from element
 * text or attributes, and gather each record between an item start tag and its end tag. A few read
 * JSON with org.json or Gson, while getComdata and queryTrendFromNetwork use a DOM Document. Most
 * readers catch their own exceptions, log them and return null, which parse passes on unchanged.
 */
package com.belvetra.housekeeper.parser;

import android.text.TextUtils;

import com.lib.entity.CityInfo;
import com.lib.entity.DistrictInfo;
import com.lib.entity.ProvinceInfo;
import com.lib.util.Util;

import com.manager.analyze.AssessInfoGroup;
import com.belvetra.housekeeper.entity.AssessParam;
import cn.ixrelia.creprice.tmp.DrawDataEntity;
import cn.ixrelia.creprice.basic.entity.DrawPolyBarEntity;
import cn.ixrelia.creprice.basic.entity.DrawRowEntity;
import cn.ixrelia.creprice.basic.entity.DrawSectionEntity;
import cn.ixrelia.creprice.basic.entity.DrawTableEntity;
import com.lib.entity.EstateInfo;
import cn.ixrelia.creprice.basic.entity.EstateListInfo;
import cn.ixrelia.creprice.basic.entity.HistoryListInfo;
import com.lib.entity.NoticeInfo;
import com.lib.entity.Record;
import com.lib.entity.RecordListInfo;
import com.lib.entity.Reg;
import com.lib.entity.RegListInfo;
import com.ixlezo.entity.ResultInfo;
import com.belvetra.housekeeper.entity.UserInfo;
import com.ixlezo.entity.VersionInfo;
import com.manager.lib.Data.ExcuteResultData;
import com.manager.lib.Data.TrendParam;
import com.manager.lib.general.Data.graph.FytDraw;
import com.belvetra.housekeeper.lib.toolkit.XmlToolkit;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import com.belvetra.housekeeper.network.Network;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.util.StringUtils;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Declares no fields, so every method works only on its arguments and locals and each call builds
 * its own parser. Calls from different threads share no state in this class.
 */
public class ParseUtil {

	/**
	 * Dispatches one response body to the reader for its request id and returns what that reader
	 * built. The result type depends on the case, so callers must cast according to the id they
	 * sent. Some ids share a reader. A group of ids returns the body string itself, and ids with
	 * no case return null. A null result can therefore mean an unknown id, a reader that gave up,
	 * or an exception caught below.
	 */
	public static Serializable parse(String xmlContent,
			Network.RequestID reqId) {

		// Starting from the raw text is what makes the pass-through cases further down return the
		// body unchanged, because they never reassign any.
		Serializable any = xmlContent;

		try {
			switch (reqId) {
			case quick_evaluate:// 我的房产信息
				any = getEvaList(xmlContent);
				break;

			case getapplylist:// 我的评估信息
				any = getShenPiList(xmlContent);
				break;

			case get_feedback:
				any = getFeedback(xmlContent);
				break;

			case city_list:
				any = getCityList(xmlContent);
				break;

			case search_list:// 搜索楼盘列表
			case search_list_new:// 搜索楼盘列表
				// Both search ids go to the getHaList of a different ParseUtil class in
				// com.lib.parse. This class has a method with the same name, so the full package
				// prefix is needed to pick that one.
				any = com.lib.parse.ParseUtil
						.getHaList(xmlContent);
				break;

			case addressmore:// 模糊查询搜索楼盘列表
				any = getAddressmore(xmlContent);
				break;

			case geo_search_list:// 搜索PoiSearch地址
				any = getGeoSearchList(xmlContent);
				break;

			case fyt_idata_supply_line:
				any = getSecondPriceList(xmlContent);
				break;

			case up_feedback:
				any = getUpFeedback(xmlContent);
				break;

			case getevaluatinglog:
				any = getEvaluatinglog(xmlContent);
				break;

			case fyt_haimages:
				any = getHaImages(xmlContent);
				break;

			case comdata:
				any = getComdata(xmlContent);
				break;

			case add_feedback:
				any = getAddFeedback(xmlContent);
				break;

			case poi_search_list:// 搜索PoiSearch地址
				any = getPoiSearch(xmlContent);
				break;

			case delpushuser:
			// Both ids expect the same status, dataInfo, suitcode and zxcode reply, so they share
			// getLog.
			case addadvisorylog:
				any = getLog(xmlContent);
				break;

			case notice:
				any = getNotice(xmlContent);
				break;
			case getfeelog:
				any = getfeelog(xmlContent);
				break;

			case userpermissions:
				any = getPermissions(xmlContent);
				break;

			case adduser_html:
				any = getResult(xmlContent);
				break;

			// 直接返回原始内容
			case getuserinfo_php:
			// These ids reach the break with any still holding xmlContent. Callers therefore
			// receive the unparsed String and must read it themselves.
			case ResetPassword:
			case updatevalog: // 修改代评估房产
			case addevaluatinglog: // 添加代评估房产
			case client_feedback: // 发送意见反馈
			case updatesuit: // 修改我的房产
			case add_suits:// 添加楼盘
			case evaldemand_php:// 我要评估
				break;

			case login:
			case autoreg:
			case access_login:
				// Gson maps the JSON keys of the body onto UserInfo fields by name. A body that is
				// not valid JSON makes fromJson throw, the catch below handles it, and the caller
				// gets null.
				any = new com.google.gson.Gson().fromJson(xmlContent, UserInfo.class);
				break;

			case access_ubind:
			case addapplylog:
			case register:
			case aupinfo:
				// Registration and the related ids read XML status and dataInfo through
				// getAupinfo. That reader swallows its own errors and returns null without passing
				// them to LC.e.
				any = getAupinfo(xmlContent);
				break;

			case update:
				any = getVersionInfo(xmlContent);
				break;

			case uidserlist:
				any = getUidserlist(xmlContent);
				break;

			case getinvitereg:
				any = getinvitereg(xmlContent);
				break;

			case addusercert:
				// Both certificate ids expect a JSON object with status and dataInfo. They use the
				// JSON reader, unlike the XML-based getAupinfo above.
				any = getResultJson(xmlContent);
				break;

			case addcompanycert:
				any = getResultJson(xmlContent);
				break;

			default:
				// Any id without a case yields null rather than the raw body. A new request id
				// needs its own case here, or its callers will get nothing back.
				any = null;
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Some readers, such as getShenPiList, declare throws Exception, and a Gson call can
			// fail here. Those failures land in this catch, get logged, and turn the result into
			// null.
			LC.e(e);
			any = null;
		}

		return any;
	}

	/**
	 * Reads only the top-level status and dataInfo through getString, so missing keys become empty
	 * strings instead of errors. Only text that JSONObject cannot parse gives null. For example,
	 * {"status":"1"} yields status "1" and dataInfo "".
	 */
	private static Serializable getResultJson(String jString) {
		ResultInfo resultInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(jString);

			resultInfo = new ResultInfo();
			resultInfo.setStatus(getString(jsonObject, "status"));// 返回值类型
			resultInfo.setDataInfo(getString(jsonObject, "dataInfo"));// 错误信息

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			resultInfo = null;
		}
		return resultInfo;
	}

	/**
	 * Returns the named value as text, or "" when the object is null, the key is absent, or
	 * getString throws. Because a null object is allowed, callers can pass the result of
	 * getJSONObject straight in without checking it first.
	 */
	static String getString(JSONObject jObject, String name) {
		try {
			if (jObject != null && jObject.has(name)) {
				return jObject.getString(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Returns 0 for a null object, an absent key, or a value getInt cannot convert. A real zero
	 * and a missing value therefore look the same to callers.
	 */
	static int getInt(JSONObject jObject, String name) {
		try {
			if (jObject != null && jObject.has(name)) {
				return jObject.getInt(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Returns null rather than throwing when the key is missing or is not an object. The getString
	 * and getInt helpers accept that null and return their defaults.
	 */
	static JSONObject getJSONObject(JSONObject jObject, String name) {
		try {
			if (jObject != null && jObject.has(name)) {
				return jObject.getJSONObject(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns null for a missing or non-array value. Callers must check for null before calling
	 * length, as getinvitereg and getUidserlist do.
	 */
	static JSONArray getJSONArray(JSONObject jObject, String name) {
		try {
			if (jObject != null && jObject.has(name)) {
				return jObject.getJSONArray(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds a RegListInfo from the JSON keys status, dataInfo, data.count and data.reglist. The
	 * whole result is dropped to null when reglist is missing or empty, even if status was read.
	 * This differs from getUidserlist, which keeps its header in that case.
	 */
	private static Serializable getinvitereg(String jString) {
		RegListInfo entity = null;

		try {
			JSONObject jsonObject = new JSONObject(jString);

			entity = new RegListInfo();
			entity.setStatus(getString(jsonObject, "status"));// 返回值类型
			entity.setDataInfo(getString(jsonObject, "dataInfo"));// 错误信息

			// When data is absent, jdata is null. The count then reads as 0, reglist reads as
			// null, and the method returns null through the else branch.
			JSONObject jdata = getJSONObject(jsonObject, "data");

			entity.setCount(getInt(jdata, "count"));

			ArrayList<Reg> regs = new ArrayList<Reg>();

			JSONArray jerror = getJSONArray(jdata, "reglist");
			if (jerror != null && jerror.length() != 0) {
				int eCount = jerror.length();
				for (int i = 0; i < eCount; i++) {
					// Each entry has its own try, so an element that is not an object is logged
					// and skipped while the rest are still added. With three entries where the
					// second is a number, two Reg objects are kept.
					try {
						Reg reg = new Reg();
						JSONObject err = jerror.getJSONObject(i);
						reg.setRegtime(getString(err, "regtime"));
						reg.setUid(getString(err, "uid"));
						reg.setStatus(getString(err, "status"));

						regs.add(reg);
					} catch (Exception e) {
						e.printStackTrace();
						LC.e(e);
					}
				}

				// The list is attached only after the loop, so it holds only the entries that
				// parsed.
				entity.setRegs(regs);
			} else {
				entity = null;
			}
		} catch (Exception e) {
			entity = null;
			e.printStackTrace();
			LC.e(e);
		}
		return entity;
	}

	/**
	 * Reads the same status, dataInfo and data envelope as getinvitereg, with num and a records
	 * array. When records is missing or empty, the entity is still returned with its status and
	 * num, and setRecords is never called.
	 */
	private static Serializable getUidserlist(String jString) {
		RecordListInfo entity = null;

		try {
			JSONObject jsonObject = new JSONObject(jString);

			entity = new RecordListInfo();
			entity.setStatus(getString(jsonObject, "status"));// 返回值类型
			entity.setDataInfo(getString(jsonObject, "dataInfo"));// 错误信息

			JSONObject jdata = getJSONObject(jsonObject, "data");

			entity.setNum(getInt(jdata, "num"));

			ArrayList<Record> records = new ArrayList<Record>();

			JSONArray jerror = getJSONArray(jdata, "records");
			if (jerror != null && jerror.length() != 0) {
				int eCount = jerror.length();
				for (int i = 0; i < eCount; i++) {
					try {
						Record record = new Record();
						JSONObject err = jerror.getJSONObject(i);
						record.setGettime(getString(err, "gettime"));
						record.setGettype(getString(err, "gettype"));
						record.setTotalcs(getString(err, "totalcs"));
						record.setValidtime(getString(err, "validtime"));
						record.setValidcs(getString(err, "validcs"));
						record.setRewardtype(getString(err, "rewardtype"));

						records.add(record);
					} catch (Exception e) {
						e.printStackTrace();
						LC.e(e);
					}
				}

				entity.setRecords(records);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			entity = null;
		}
		return entity;
	}

	/**
	 * Reads its input as XML despite the parameter name. The version, build, updatetime, updateurl
	 * and message elements each set one field wherever they appear. If a tag repeats, the later
	 * text overwrites the earlier one.
	 */
	private static Serializable getVersionInfo(String json) {
		VersionInfo entity = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(json));

			// Right after setInput the parser reports START_DOCUMENT, so the entity is created
			// before any START_TAG branch uses it.
			int event_type = pullParser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_TAG:
					if ("version".equals(pullParser.getName())) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, so the next call to next moves past it. An element that holds child
						// elements makes nextText throw, and the whole result becomes null.
						entity.setVersion(pullParser.nextText());
					} else if ("build".equals(pullParser.getName())) {
						entity.setBuild(pullParser.nextText());
					} else if ("updatetime".equals(pullParser.getName())) {
						entity.setUpdateTime(pullParser.nextText());
					} else if ("updateurl".equals(pullParser.getName())) {
						entity.setVersionUrl(pullParser.nextText());
					} else if ("message".equals(pullParser.getName())) {
						entity.setMessage(pullParser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					entity = new VersionInfo();
					break;
				default:
					break;
				}
				event_type = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			entity = null;
		}
		return entity;
	}

	/**
	 * Maps the success element to status and message to dataInfo. For example,
	 * <result><success>1</success><message>ok</message></result> gives status "1" and dataInfo
	 * "ok". Any other element is ignored.
	 */
	private static Serializable getResult(String json) {
		ResultInfo entity = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(json));

			int event_type = pullParser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_TAG:
					if ("success".equals(pullParser.getName())) {
						entity.setStatus(pullParser.nextText());
					} else if ("message".equals(pullParser.getName())) {
						entity.setDataInfo(pullParser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					entity = new ResultInfo();
					break;
				default:
					break;
				}
				event_type = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			entity = null;
		}
		return entity;
	}

	/**
	 * Starts a UserInfo with default flags and switches on one flag for each recognised item code.
	 * The entity is returned only when the closing result tag is reached. A document that ends
	 * without that tag falls out of the loop and returns null.
	 */
	private static Serializable getPermissions(String jString) {

		UserInfo entity = null;

		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser xpp = pullParserFactory.newPullParser();

			xpp.setInput(new StringReader(jString));

			int eventCode = xpp.getEventType();

			while (eventCode != XmlPullParser.END_DOCUMENT) {
				// getName is read before the switch and is null for document and text events. Only
				// the START_TAG branch calls a method on it, and the END_TAG check keeps the
				// constant on the left.
				String tagName = xpp.getName();

				switch (eventCode) {
				case XmlPullParser.START_TAG:
					// Item tags match without regard to case. The amcode attribute of each item is
					// compared with four fixed codes, and each match sets one boolean on the
					// entity. Codes that match none of them change nothing, and flags are never
					// cleared once set.
					if (tagName.equalsIgnoreCase("item")) {
						if (xpp.getAttributeValue(null, "amcode").equals(
								"mou0000340450")) {
							entity.setHqzx(true);
						}

						else if (xpp.getAttributeValue(null, "amcode").equals(
								"mou0000018557")) {
							entity.setCsgj(true);
						}

						else if (xpp.getAttributeValue(null, "amcode").equals(
								"mou0000504979")) {
							entity.setZjpg(true);
						}

						else if (xpp.getAttributeValue(null, "amcode").equals(
								"mou0000840137")) {
							entity.setLszd(true);
						}
					}
					break;

				case XmlPullParser.START_DOCUMENT:
					entity = new UserInfo();
					break;

				case XmlPullParser.END_TAG:
					if ("result".equals(tagName)) {
						// Returning at the closing result tag stops reading, so any content after
						// that tag is ignored.
						return entity;
					}
					break;

				default:
					break;
				}

				eventCode = xpp.next();
			}

			// 未读到</result>结束标签
			entity = null;
		}

		catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			entity = null;
		}

		return entity;
	}

	/**
	 * Collects fee log entries into an EstateListInfo. The status text becomes success, and the
	 * infeelogs attributes give count and numbalance. Each item element starts an EstateInfo whose
	 * thedate, ctype, username, suitname and numcost text fields are filled until its end tag adds
	 * it to the list.
	 */
	private static Serializable getfeelog(String xmlContent) {
		EstateListInfo resultlistInfo = null;
		EstateInfo item = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(xmlContent));

			int event_type = pullParser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_TAG:
					if ("item".equals(pullParser.getName())) {
						item = new EstateInfo();
					} else if ("status".equals(pullParser.getName())) {
						resultlistInfo.setSuccess(pullParser.nextText());
					} else if ("infeelogs".equals(pullParser.getName())) {
						// Attributes are read while the parser is still on the infeelogs start
						// tag. count goes through Util.pareInt, while numbalance is kept as the
						// raw attribute string.
						resultlistInfo
								.setCount(Util.pareInt(pullParser
										.getAttributeValue(null, "count")));
						resultlistInfo.setNumbalance(pullParser
								.getAttributeValue(null, "numbalance"));
					} else if ("thedate".equals(pullParser.getName())) {
						item.setThedate(pullParser.nextText());
					} else if ("ctype".equals(pullParser.getName())) {
						item.setCtype(pullParser.nextText());
					} else if ("username".equals(pullParser.getName())) {
						item.setUsername(pullParser.nextText());
					} else if ("suitname".equals(pullParser.getName())) {
						item.setSuitname(pullParser.nextText());
					} else if ("numcost".equals(pullParser.getName())) {
						item.setNumcost(pullParser.nextText());
					}
					break;

				case XmlPullParser.START_DOCUMENT:
					resultlistInfo = new EstateListInfo();

					break;

				case XmlPullParser.END_TAG:
					// Adding the item at its end tag and then clearing it means each record is
					// stored once, and the next item tag starts a fresh object. The null check
					// stops a stray end tag from adding anything.
					if ("item".equals(pullParser.getName()) && item != null) {
						resultlistInfo.getEstateinfolist().add(item);
						item = null;
					}
					break;

				default:
					break;
				}

				event_type = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			resultlistInfo = null;
		}
		return resultlistInfo;
	}

	/**
	 * Builds a single NoticeInfo from id, title, noticelink, content and issuetime. If the body
	 * contains several notices, each later value overwrites the earlier one, so only the last of
	 * each field remains.
	 */
	private static Serializable getNotice(String json) {
		NoticeInfo entity = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(json));

			int event_type = pullParser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_TAG:
					if ("id".equals(pullParser.getName())) {
						entity.setId(pullParser.nextText());
					} else if ("title".equals(pullParser.getName())) {
						entity.setTitle(pullParser.nextText());
					} else if ("noticelink".equals(pullParser.getName())) {
						entity.setNoticelink(pullParser.nextText());
					} else if ("content".equals(pullParser.getName())) {
						entity.setContent(pullParser.nextText());
					} else if ("issuetime".equals(pullParser.getName())) {
						entity.setIssuetime(pullParser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					entity = new NoticeInfo();
					break;
				default:
					break;
				}
				event_type = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			entity = null;
		}
		return entity;
	}

	/**
	 * Reads status, dataInfo, suitcode and zxcode into one ResultInfo, shared by the two request
	 * ids routed here. Unknown elements are skipped, and repeated ones keep their last text.
	 */
	private static Serializable getLog(String json) {

		ResultInfo entity = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(json));

			int event_type = pullParser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_TAG:
					if ("status".equals(pullParser.getName())) {
						entity.setStatus(pullParser.nextText());
					} else if ("dataInfo".equals(pullParser.getName())) {
						entity.setDataInfo(pullParser.nextText());
					} else if ("suitcode".equals(pullParser.getName())) {
						entity.setSuitcode(pullParser.nextText());
					} else if ("zxcode".equals(pullParser.getName())) {
						entity.setZxcode(pullParser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					entity = new ResultInfo();
					break;
				default:
					break;
				}
				event_type = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			entity = null;
		}
		return entity;
	}

	/**
	 * Reads only status and dataInfo. Its catch prints the stack trace but does not call LC.e, so
	 * a failure here leaves nothing in the app log beyond standard error.
	 */
	private static Serializable getAupinfo(String jsonContent) { // 注册
		ResultInfo entity = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(jsonContent));

			int event_type = pullParser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_TAG:
					if ("status".equals(pullParser.getName())) {
						entity.setStatus(pullParser.nextText());
					} else if ("dataInfo".equals(pullParser.getName())) {
						entity.setDataInfo(pullParser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					entity = new ResultInfo();
					break;
				default:
					break;
				}
				event_type = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			entity = null;
		}
		return entity;
	}

	/**
	 * Reads a JSON results array of place entries into HaInfo objects with converted coordinates.
	 * The result is null when the array is empty, or when its first entry carries a non-empty num
	 * field. Otherwise each entry is converted on its own, and entries that fail are dropped.
	 */
	private static Serializable getPoiSearch(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jresults = jsonObject.getJSONArray("results");

			ArrayList<HaInfo> haList = new ArrayList<HaInfo>();

			// An empty array gives null, not an empty list, so callers cannot tell "no places"
			// apart from a failed parse.
			if (jresults.length() == 0) {
				haList = null;
			} else {

				// Only the first entry is checked for num. A non-empty value there discards the
				// whole response, even if later entries hold locations.
				if (jresults.getJSONObject(0).has("num")
						&& !Util.isEmpty(jresults.getJSONObject(0).getString(
								"num"))) {
					haList = null;
				} else {
					int length = jresults.length();

					for (int i = 0; i < length; i++) {
						try {
							HaInfo haInfo = new HaInfo();
							JSONObject jresult = jresults.getJSONObject(i);

							JSONObject jlation = jresult
									.getJSONObject("location");

							double lat = jlation.getDouble("lat");
							double lng = jlation.getDouble("lng");

							// Entries with a latitude or longitude of exactly 0 are skipped before
							// conversion, so they never reach the list.
							if (lat == 0 || lng == 0) {
								continue;
							}

							// 反向算法
							CoordinateConverter2.Point2 mPoint = CoordinateConverter2
									.bd09ToGcj02(lat, lng);

							// The point is first passed through bd09ToGcj02, and that result
							// through gcj02ToWgs84. The final point, not the raw one, is what gets
							// stored.
							CoordinateConverter2.Point2 rPoint = CoordinateConverter2
									.gcj02ToWgs84(mPoint.getLat(),
											mPoint.getLng());

							haInfo.setLatitude(rPoint.getLat());
							haInfo.setLongitude(rPoint.getLng());

							// name starts as "", so the address is always followed by a space and
							// the name. For example, address "North Road" with name "Block 3"
							// gives "North Road Block 3", while a missing name gives "North Road
							// ".
							String name = "";
							if (jresult.has("name")) {
								name = jresult.getString("name");
								haInfo.setHaName(name);
							}
							if (jresult.has("address")) {
								String address = jresult.getString("address");
								haInfo.setAddress(address + " " + name);
							}

							haList.add(haInfo);
						} catch (Exception e) {
							e.printStackTrace();
							LC.e(e);
						}
					}
				}
			}
			return haList;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			return null;
		}
	}

	/**
	 * Builds one HaInfo from the lat, lng and precise elements, and ignores level. The point is
	 * kept and converted only when precise is "1" and both coordinates are away from zero. Any
	 * other case returns null.
	 */
	private static Serializable getGeoSearchList(String xmlContent) {
		HaInfo haInfo = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(xmlContent));

			int event_type = pullParser.getEventType();

			// precise defaults to "", so a response without that element fails the check below and
			// yields null.
			String precise = "";

			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {

				case XmlPullParser.START_TAG:
					if ("lat".equals(pullParser.getName())) { // 纬度
						haInfo.setLatitude(Util.pareFloat(pullParser.nextText()));
					} else if ("lng".equals(pullParser.getName())) { // 经度
						haInfo.setLongitude((Util.pareFloat(pullParser
								.nextText())));
					} else if ("precise".equals(pullParser.getName())) { // 数值为1时，表示输入的查询地理位置信息准确
						precise = pullParser.nextText();
					} else if ("level".equals(pullParser.getName())) { // 地址所处的区域级别，不做处理
					}
					break;

				case XmlPullParser.START_DOCUMENT:
					haInfo = new HaInfo();
					break;
				default:
					break;
				}

				event_type = pullParser.next();
			}

			// Requires precise "1" and both coordinates above 0.01 in magnitude. For example, lat
			// 0.005 with lng 116.4 is rejected, while lat 39.9 with lng 116.4 passes. The accepted
			// point then goes through the same two conversions as in getPoiSearch.
			if (precise.equals("1") && Math.abs(haInfo.getLatitude()) > 0.01
					&& Math.abs(haInfo.getLongitude()) > 0.01) {
				// 反向算法
				CoordinateConverter2.Point2 mPoint = CoordinateConverter2
						.bd09ToGcj02(haInfo.getLatitude(),
								haInfo.getLongitude());

				CoordinateConverter2.Point2 rPoint = CoordinateConverter2
						.gcj02ToWgs84(mPoint.getLat(), mPoint.getLng());

				haInfo.setLatitude(rPoint.getLat());
				haInfo.setLongitude(rPoint.getLng());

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

	/**
	 * Reads status, dataInfo and message into a ResultInfo. As in getAupinfo, a failure is only
	 * printed, not logged, and returns null.
	 */
	private static Serializable getAddFeedback(String xmlContent) {
		ResultInfo resultInfo = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(xmlContent));

			int event_type = pullParser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_TAG:
					if ("status".equals(pullParser.getName())) {
						resultInfo.setStatus(pullParser.nextText());
					} else if ("dataInfo".equals(pullParser.getName())) {
						resultInfo.setDataInfo(pullParser.nextText());
					} else if ("message".equals(pullParser.getName())) {
						resultInfo.setMessage(pullParser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					resultInfo = new ResultInfo();
					break;
				default:
					break;
				}
				event_type = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultInfo = null;
		}
		return resultInfo;
	}

	/**
	 * Collects one image URL per items group. Inside each group, item elements are stored by their
	 * name attribute, and at the group's end tag the large entry wins over big, and big over
	 * small. A group with none of these three names adds nothing.
	 */
	private static Serializable getHaImages(String jsonContent) {
		Vector<String> haImages = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			StringReader srReader = new StringReader(jsonContent);

			pullParser.setInput(srReader);

			int event_type = pullParser.getEventType();

			HashMap<String, String> items = null;

			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_DOCUMENT:
					haImages = new Vector<String>();
					break;

				case XmlPullParser.START_TAG:
					// This break leaves the switch at once, which has the same effect as the
					// shared break below.
					if ("items".equals(pullParser.getName())) {
						items = new HashMap<String, String>();
						break;
					} else if ("item".equals(pullParser.getName())) {
						// The name attribute must be read before nextText moves the parser to the
						// end tag. A repeated name in the same group keeps the last text.
						items.put(pullParser.getAttributeValue(null, "name"),
								pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("items".equals(pullParser.getName())) {
						if (items.containsKey("large")) {
							// For example, a group holding big and small adds the big URL, and a
							// group holding only thumb adds no entry at all.
							haImages.add(items.get("large"));
						} else if (items.containsKey("big")) {
							haImages.add(items.get("big"));
						} else if (items.containsKey("small")) {
							haImages.add(items.get("small"));
						}
						// Clearing the map at the end of each group keeps names from one group
						// from leaking into the next.
						items = null;
					}
					break;
				}
				event_type = pullParser.next();
			}
		} catch (Exception e) {
			LC.e(e);
			e.printStackTrace();
			haImages = null;
		}

		return haImages;
	}

	/**
	 * Builds a HistoryListInfo with count, success and error. Each item becomes an EstateInfo
	 * holding the suitcode, price, date, report and result text fields, plus an AssessParam
	 * decoded from the JSON carried in its term element.
	 */
	private static Serializable getEvaluatinglog(String xmlContent) {
		HistoryListInfo resultlistInfo = null;
		EstateInfo item = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(xmlContent));

			int event_type = pullParser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_TAG:
					if ("resultlist".equals(pullParser.getName())) {
						resultlistInfo.setCount(Util.pareInt(pullParser
								.getAttributeValue(null, "count")));
					} else if ("success".equals(pullParser.getName())) {
						resultlistInfo.setSuccess(pullParser.nextText());
					} else if ("error".equals(pullParser.getName())) {
						resultlistInfo.setError(pullParser.nextText());
					} else if ("item".equals(pullParser.getName())) {
						item = new EstateInfo();
					} else if ("term".equals(pullParser.getName())) {
						AssessParam term = new AssessParam();
						String jsonStr = pullParser.nextText();
						// Term text containing '%' is URL-decoded as UTF-8 first. URLDecoder also
						// turns '+' into a space, so a '+' survives only in text that has no '%'.
						if (jsonStr.indexOf("%") != -1) {
							jsonStr = URLDecoder.decode(jsonStr, "UTF-8");
						}

						if (!Util.isEmpty(jsonStr)) {
							// nextValue returns the first JSON value in the text. If that value is
							// an array or a plain value rather than an object, the cast fails, and
							// the whole history result becomes null.
							JSONTokener jsonParser = new JSONTokener(jsonStr);

							// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
							JSONObject jObject = (JSONObject) jsonParser
									.nextValue();

							term.setCity(Util.getJsonString(jObject, "city"));
							term.setBuildno(Util.getJsonString(jObject,
									"buildno"));
							term.setFacecode(Util.getJsonInt(jObject, "facecode"));
							term.setDist_code(Util.getJsonString(jObject,
									"dist_code"));
							term.setBldgarea(Util.getJsonFloat(jObject,
									"bldgarea"));
							term.setFloor(Util.getJsonInt(jObject, "floor"));
							term.setHacode(Util.getJsonString(jObject, "hacode"));
							term.setInt_deco(Util.getJsonString(jObject, "int_deco"));
							term.setHaname(Util.getJsonString(jObject, "haname"));
							term.setHeight(Util.getJsonInt(jObject, "height"));
							term.setLocation(Util.getJsonString(jObject, "location"));
							term.setProptype(Util.getJsonInt(jObject, "proptype"));
							term.setRoomno(Util.getJsonString(jObject, "roomno"));
							term.setUnit(Util.getJsonString(jObject, "unit"));
							// bldgtype, proprt and strucode are read as strings and then passed
							// through Util.pareInt. The other numeric fields go through getJsonInt
							// or getJsonFloat directly. The key test-update contains a hyphen,
							// unlike the other keys.
							term.setBldgtype(Util.pareInt(Util.getJsonString(
									jObject, "bldgtype")));
							term.setProprt(Util.pareInt(Util.getJsonString(
									jObject, "proprt")));
							term.setStrucode(Util.pareInt(Util.getJsonString(
									jObject, "strucode")));

							term.setBr(Util.getJsonInt(jObject, "br"));
							term.setLr(Util.getJsonInt(jObject, "lr"));
							term.setBa(Util.getJsonInt(jObject, "ba"));
							term.setBuildyear(Util
									.getJsonInt(jObject, "buildyear"));
							term.setTest_update(Util.getJsonInt(jObject,
									"test-update"));
							term.setGps(Util.getJsonString(jObject, "gps"));

							// The term is attached only when the text was non-empty. An empty term
							// element leaves the item's term unset.
							item.setTerm(term);
						}
					} else if ("suitcode".equals(pullParser.getName())) {
						item.setSuitcode(pullParser.nextText());
					} else if ("assessprice".equals(pullParser.getName())) {
						item.setAssessprice(pullParser.nextText());
					} else if ("assesstotal".equals(pullParser.getName())) {
						item.setAssesstotal(pullParser.nextText());
					} else if ("assessdate".equals(pullParser.getName())) {
						item.setAssessdate(pullParser.nextText());
					} else if ("reportid".equals(pullParser.getName())) {
						item.setReportid(pullParser.nextText());
					} else if ("evaluate_result".equals(pullParser.getName())) {
						item.setEvaluate_result(pullParser.nextText());
					}
					break;

				case XmlPullParser.START_DOCUMENT:
					resultlistInfo = new HistoryListInfo();
					break;

				case XmlPullParser.END_TAG:
					// Items are stored at their end tag, so an item cut short by a parse error is
					// lost along with the whole result.
					if ("item".equals(pullParser.getName()) && item != null) {
						resultlistInfo.getHistorylist().add(item);
						item = null;
					}
					break;

				default:
					break;
				}

				event_type = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			resultlistInfo = null;
		}
		return resultlistInfo;
	}

	/**
	 * Reads only status and dataInfo. Like getAddFeedback, it prints failures without logging
	 * them.
	 */
	private static Serializable getUpFeedback(String xmlContent) {
		ResultInfo resultInfo = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(xmlContent));

			int event_type = pullParser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_TAG:
					if ("status".equals(pullParser.getName())) {
						resultInfo.setStatus(pullParser.nextText());
					} else if ("dataInfo".equals(pullParser.getName())) {
						resultInfo.setDataInfo(pullParser.nextText());
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					resultInfo = new ResultInfo();
					break;
				default:
					break;
				}
				event_type = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultInfo = null;
		}
		return resultInfo;
	}

	/**
	 * Returns the EstateListInfo type directly rather than Serializable. The resultlist attributes
	 * num and unread are stored as raw strings with no number parsing. Each item gathers feedback
	 * fields, and its reportquery element carries the same JSON assessment block that term carries
	 * in the other list readers.
	 */
	private static EstateListInfo getFeedback(String xmlContent) {
		EstateListInfo resultlistInfo = null;
		EstateInfo item = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(xmlContent));

			int event_type = pullParser.getEventType();
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_TAG:
					if ("status".equals(pullParser.getName())) {
						resultlistInfo.setStatus(pullParser.nextText());
					} else if ("resultlist".equals(pullParser.getName())) {
						resultlistInfo.setNum(pullParser.getAttributeValue(
								null, "num"));

						resultlistInfo.setUnread(pullParser.getAttributeValue(
								null, "unread"));
					} else if ("item".equals(pullParser.getName())) {
						item = new EstateInfo();
					} else if ("objectid".equals(pullParser.getName())) {
						item.setObjectid(pullParser.nextText());
					} else if ("suitcode".equals(pullParser.getName())) {
						item.setSuitcode(pullParser.nextText());
					} else if ("reportid".equals(pullParser.getName())) {
						item.setReportid(pullParser.nextText());
					} else if ("suitname".equals(pullParser.getName())) {
						item.setSuitname(pullParser.nextText());
					} else if ("reportquery".equals(pullParser.getName())) {
						AssessParam term = new AssessParam();
						// Uses the same '%' check, UTF-8 decoding and cast to JSONObject as the
						// term readers, so a non-object value fails the whole list.
						String jsonStr = pullParser.nextText();
						if (jsonStr.indexOf("%") != -1) {
							jsonStr = URLDecoder.decode(jsonStr, "UTF-8");
						}

						if (!Util.isEmpty(jsonStr)) {
							JSONTokener jsonParser = new JSONTokener(jsonStr);

							// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
							JSONObject jObject = (JSONObject) jsonParser
									.nextValue();

							term.setCity(Util.getJsonString(jObject, "city"));
							term.setBuildno(Util.getJsonString(jObject,
									"buildno"));
							term.setFacecode(Util.getJsonInt(jObject, "facecode"));
							term.setDist_code(Util.getJsonString(jObject,
									"dist_code"));
							term.setBldgarea(Util.getJsonFloat(jObject,
									"bldgarea"));
							term.setFloor(Util.getJsonInt(jObject, "floor"));
							term.setHacode(Util.getJsonString(jObject, "hacode"));
							term.setInt_deco(Util.getJsonString(jObject, "int_deco"));
							term.setHaname(Util.getJsonString(jObject, "haname"));
							term.setHeight(Util.getJsonInt(jObject, "height"));
							term.setLocation(Util.getJsonString(jObject,
									"location"));
							term.setProptype(Util.getJsonInt(jObject,
									"proptype"));
							term.setRoomno(Util.getJsonString(jObject, "roomno"));
							term.setUnit(Util.getJsonString(jObject, "unit"));
							term.setBldgtype(Util.pareInt(Util.getJsonString(
									jObject, "bldgtype")));
							term.setProprt(Util.pareInt(Util.getJsonString(
									jObject, "proprt")));
							term.setStrucode(Util.pareInt(Util.getJsonString(
									jObject, "strucode")));

							term.setBr(Util.getJsonInt(jObject, "br"));
							term.setLr(Util.getJsonInt(jObject, "lr"));
							term.setBa(Util.getJsonInt(jObject, "ba"));
							term.setBuildyear(Util
									.getJsonInt(jObject, "buildyear"));
							term.setTest_update(Util.getJsonInt(jObject,
									"test-update"));
							term.setGps(Util.getJsonString(jObject, "gps"));

							item.setTerm(term);
						}
					} else if ("evalprice".equals(pullParser.getName())) {
						item.setEvalprice(pullParser.nextText());
					} else if ("yyflag".equals(pullParser.getName())) {
						item.setYyflag(pullParser.nextText());
					} else if ("appraisalflag".equals(pullParser.getName())) {
						item.setAppraisalflag(pullParser.nextText());
					} else if ("exprice".equals(pullParser.getName())) {
						item.setExprice(pullParser.nextText());
					} else if ("note".equals(pullParser.getName())) {
						item.setNote(pullParser.nextText());
					} else if ("addtime".equals(pullParser.getName())) {
						item.setAddtime(pullParser.nextText());
					} else if ("confirmflag".equals(pullParser.getName())) {
						item.setConfirmflag(pullParser.nextText());
					} else if ("confirmnote".equals(pullParser.getName())) {
						item.setConfirmnote(pullParser.nextText());
					} else if ("readflag".equals(pullParser.getName())) {
						item.setReadflag(pullParser.nextText());
					} else if ("delflag".equals(pullParser.getName())) {
						item.setDelflag(pullParser.nextText());
					}

					break;

				case XmlPullParser.START_DOCUMENT:
					resultlistInfo = new EstateListInfo();
					break;

				case XmlPullParser.END_TAG:
					if ("item".equals(pullParser.getName()) && item != null) {
						resultlistInfo.getEstateinfolist().add(item);
						item = null;
					}
					break;

				default:
					break;
				}

				event_type = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			resultlistInfo = null;
		}
		return resultlistInfo;
	}

	/**
	 * Builds the chart sections of a draw response. Each drawsection element starts a new
	 * DrawSectionEntity, which is appended at its closing tag. Unlike the other
	 * parsers, the outer catch handles only XML and IO errors and keeps the sections added so far.
	 * Any other runtime error leaves this method and becomes null in parse.
	 */
	private static Serializable getSecondPriceList(String xmlContent) {
		ArrayList<DrawSectionEntity> mInfoDataList = null;
		// A section object exists before any drawsection tag, so tables or charts that appear
		// first have somewhere to attach. Only a closing drawsection tag adds a section to the
		// list, so that early object is stored only if such a tag follows.
		DrawSectionEntity dsEntity = new DrawSectionEntity();
		// These hold the most recently opened table, chart, row and data point. Each child tag
		// writes into the latest one, so rows join the last drawtable, and data points join the
		// last drawpoly or drawbar.
		DrawTableEntity t_TableEntity = null;
		DrawPolyBarEntity t_PolyBarEntity = null;
		DrawRowEntity t_RowEntity = null;
		DrawDataEntity t_DataEntity = null;

		// 可以设置和判断当前是那个画图类型
		String currentDraw = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace processing on, getName returns the local name without any prefix, and
			// the tag checks below compare against that name without regard to case.
			factory.setNamespaceAware(true); // 设置支持命名空间

			// 得到PullParser
			XmlPullParser xpp = factory.newPullParser();

			// 创建输入流
			xpp.setInput(new StringReader(xmlContent));

			int eventType = xpp.getEventType();
			// errorAt holds the line and column of the last failed next call. The recovery code at
			// the loop's end compares against it.
			String errorAt = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					mInfoDataList = new ArrayList<DrawSectionEntity>();

				} else if (eventType == XmlPullParser.START_TAG) {
					final String tagName = xpp.getName();

					if (tagName.equalsIgnoreCase("drawsection")) {
						dsEntity = new DrawSectionEntity();
						dsEntity.setmCaption(xpp.getAttributeValue(null,
								"caption"));

					} else if (tagName.equalsIgnoreCase("drawtable")) {
						t_TableEntity = new DrawTableEntity();
						dsEntity.setmDrawTable(t_TableEntity);
						currentDraw = "drawtable";

					} else if (tagName.equalsIgnoreCase("drawpoly")
							|| tagName.equalsIgnoreCase("drawbar")) {
						t_PolyBarEntity = new DrawPolyBarEntity();
						dsEntity.setmDrawPolyBar(t_PolyBarEntity);
						t_PolyBarEntity.setmUnit(xpp.getAttributeValue(null,
								"unit"));
						t_PolyBarEntity.setmValid(xpp.getAttributeValue(null,
								"valid"));
						t_PolyBarEntity.setmValidata(xpp.getAttributeValue(
								null, "validata"));
						t_PolyBarEntity.setmMin(xpp.getAttributeValue(null,
								"min"));
						t_PolyBarEntity.setmMax(xpp.getAttributeValue(null,
								"max"));

					} else if (tagName.equalsIgnoreCase("message")) {
						// currentDraw is set at drawtable and cleared at its end tag. A message
						// inside a table goes to the table; otherwise it goes to the latest chart,
						// if there is one, and is dropped when there is none.
						if (currentDraw != null
								&& currentDraw.equalsIgnoreCase("drawtable")) {
							try {
								t_TableEntity.setmMessage(xpp.nextText());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (t_PolyBarEntity != null) {
							try {
								t_PolyBarEntity.setmMessage(xpp.nextText());
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					} else if (tagName.equalsIgnoreCase("row")) {
						t_RowEntity = new DrawRowEntity();
						// A row joins the table only when its row list exists, but t_RowEntity
						// still points at it. Later col values then fill a row that no table
						// holds.
						if (t_TableEntity.getmRowList() != null)
							t_TableEntity.getmRowList().add(t_RowEntity);

					} else if (tagName.equalsIgnoreCase("col")) {
						if (t_RowEntity.getmRow() != null) {
							try {
								t_RowEntity.getmRow().add(xpp.nextText());
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else if (tagName.equalsIgnoreCase("data")) {
						t_DataEntity = new DrawDataEntity();
						if (t_PolyBarEntity.getmDataList() != null)
							t_PolyBarEntity.getmDataList().add(t_DataEntity);

					} else if (tagName.equalsIgnoreCase("x")) {
						try {
							String value = xpp.nextText();
							// The pattern takes two to four digits, a '-' or '.', and one or two
							// digits. "1234-5" and "12.3" match and go through
							// StringUtils.strToDate with yyyy-MM, while "Q1" or "123" is stored as
							// plain text.
							if (value.matches("^\\d{2,4}(-|\\.)\\d{1,2}$")) {
								t_DataEntity.setmX(StringUtils.strToDate(value,
										"yyyy-MM"));
							} else {
								t_DataEntity.setmX(value);
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					} else if (tagName.equalsIgnoreCase("y1")) {
						try {
							t_DataEntity.setmY1(xpp.nextText());
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					} else if (tagName.equalsIgnoreCase("y2")) {
						try {
							t_DataEntity.setmY2(xpp.nextText());
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					} else if (tagName.equalsIgnoreCase("cont")) {
						try {
							t_DataEntity.setmCont(xpp.nextText());
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					} else if (tagName.equalsIgnoreCase("proptype")) {
						try {
							t_DataEntity.setmPropType(xpp.nextText());
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					} else if (tagName.equalsIgnoreCase("bldgtype")) {
						try {
							t_DataEntity.setmBldgType(xpp.nextText());
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}

				} else if (eventType == XmlPullParser.END_TAG) {

					final String tagName = xpp.getName();

					if (tagName.equalsIgnoreCase("drawsection")) {
						// The same dsEntity is kept until the next drawsection tag. A second
						// closing tag without a new opening tag would add that object again.
						mInfoDataList.add(dsEntity);
					} else if (tagName.equalsIgnoreCase("drawtable")) {
						currentDraw = null;
					}

				}

				try {
					// When next throws, eventType keeps its previous value, so the loop body runs
					// once more for that event before next is tried again. For example, a first
					// failure at 5:10 is stored; a second failure at 5:10 ends the loop; a failure
					// at 7:2 replaces the stored position.
					eventType = xpp.next();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					// The parser reads on past most errors; one that it cannot get past ends the loop.
					if ((e.getLineNumber() + ":" + e.getColumnNumber()).equals(errorAt))
						break;
					errorAt = e.getLineNumber() + ":" + e.getColumnNumber();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			LC.e(e);
		} catch (IOException e) {
			e.printStackTrace();
			LC.e(e);
		}

		// The list is created at the first event. A document with no completed drawsection
		// therefore returns an empty list, and after an XML or IO error the sections stored so far
		// are returned.
		return mInfoDataList;
	}

	/**
	 * Reads a plain-text list rather than XML. Records are split on '#' and fields on '|', and
	 * each record must have exactly four fields: name, code, x as longitude and y as latitude.
	 * Empty input returns null. There is no catch here, so a field that is not a number throws
	 * NumberFormatException out of this method.
	 */
	private static Serializable getPointHaList(String xmlContent) {
		ArrayList<HaInfo> haList = null;

		if (Util.isEmpty(xmlContent)) {
			return haList;
		}

		haList = new ArrayList<HaInfo>();

		String[] parts = xmlContent.split("#");
		if (parts == null || parts.length <= 0) {
			return haList;
		}

		for (int i = 0; i < parts.length; i++) {
			// The '|' has to be escaped because split takes a regular expression. split also drops
			// trailing empty fields, so "A|h1|1|" gives three fields and is skipped, while
			// "A|h1|120.5|30.2" becomes one HaInfo.
			String[] subparts = parts[i].split("\\|");
			if (subparts == null || subparts.length != 4) {
				continue;
			}

			String name = subparts[0];
			String haid = subparts[1];
			float x = Float.parseFloat(subparts[2]);
			float y = Float.parseFloat(subparts[3]);

			HaInfo haInfo = new HaInfo();
			haInfo.setHaName(name);
			haInfo.setHaCode(haid);
			haInfo.setLongitude(x);
			haInfo.setLatitude(y);
			haList.add(haInfo);
		}

		return haList;

	}

	/**
	 * Fills a HaListInfo that starts at the result tag. Points come from ha, location or district
	 * elements. A ha element is always kept at its end tag. A location is kept only while the list
	 * is still empty and its latitude is above zero, and a district only while the list is still
	 * empty and it has a district name. For example, two ha elements followed by a location keep
	 * just the two ha points.
	 */
	private static Serializable getAddressmore(String jsonStr) {
		HaListInfo entity = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			StringReader srReader = new StringReader(jsonStr);

			pullParser.setInput(srReader);

			int event_type = pullParser.getEventType();

			ArrayList<HaInfo> haList = null;
			HaInfo haInfo = null;

			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_TAG:
					if ("result".equals(pullParser.getName())) {
						// Entity and list are created at the result tag, not at START_DOCUMENT. A
						// status or ha tag that comes before result therefore fails the parse, and
						// the method returns null.
						entity = new HaListInfo();
						haList = new ArrayList<HaInfo>();
						break;
					} else if ("status".equals(pullParser.getName())) {
						entity.setStatus(pullParser.nextText());
					} else if ("dataInfo".equals(pullParser.getName())) {
						entity.setDataInfo(pullParser.nextText());
					} else if ("info".equals(pullParser.getName())) {
						entity.setInfo(pullParser.nextText());
					} else if ("ha".equals(pullParser.getName())) {
						haInfo = new HaInfo();
					} else if ("location".equals(pullParser.getName())) {
						haInfo = new HaInfo();
					} else if ("district".equals(pullParser.getName())) {
						haInfo = new HaInfo();
					} else if ("city".equals(pullParser.getName())) {
						haInfo.setCityName(pullParser.nextText());
					} else if ("citycode".equals(pullParser.getName())) {
						haInfo.setCityCode(pullParser.nextText());
					} else if ("region".equals(pullParser.getName())) {
						// region and distname both set the district name, so whichever comes later
						// in a record wins.
						haInfo.setDistName(pullParser.nextText());
					} else if ("distname".equals(pullParser.getName())) {
						haInfo.setDistName(pullParser.nextText());
					} else if ("distcode".equals(pullParser.getName())) {
						haInfo.setDistCode(pullParser.nextText());
					} else if ("haname".equals(pullParser.getName())) {
						haInfo.setHaName(pullParser.nextText());
					} else if ("hacode".equals(pullParser.getName())) {
						haInfo.setHaCode(pullParser.nextText());
					} else if ("lon".equals(pullParser.getName())) {
						haInfo.setLongitude(Util.pareFloat(pullParser
								.nextText()));
					} else if ("lat".equals(pullParser.getName())) {
						haInfo.setLatitude(Util.pareFloat(pullParser.nextText()));
					}
					break;

				case XmlPullParser.END_TAG:
					if ("ha".equals(pullParser.getName()) && haInfo != null) {
						haList.add(haInfo);
						haInfo = null;
					} else if ("location".equals(pullParser.getName())
							&& haInfo != null && haList.size() == 0
							&& haInfo.getLatitude() > 0) {
						haList.add(haInfo);
						haInfo = null;
					} else if ("district".equals(pullParser.getName())
							&& haInfo != null && haList.size() == 0
							&& !Util.isEmpty(haInfo.getDistName())) {
						haList.add(haInfo);
						haInfo = null;
					} else if ("data".equals(pullParser.getName())
							&& haList != null) {
						// The collected list is attached at the end of data. Without a data
						// element, the items stay unset even though points were gathered.
						entity.setItems(haList);
					}

					break;
				default:
					break;
				}
				event_type = pullParser.next();
			}
		} catch (Exception e) {
			LC.e(e);
			e.printStackTrace();
			entity = null;
		}

		return entity;
	}

	/**
	 * Builds provinces, each with its cities, and each city with its districts. A city's id
	 * attribute becomes both its Jm value and the key that decides when a new district list
	 * starts. Districts take their id from an attribute and their name from the element text.
	 */
	private static Serializable getCityList(String xmlContent) {

		ArrayList<ProvinceInfo> provincelist = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			StringReader srReader = new StringReader(xmlContent);

			pullParser.setInput(srReader);

			int eventCode = pullParser.getEventType();

			ProvinceInfo item = null;
			ArrayList<CityInfo> citylist = null;
			ArrayList<DistrictInfo> districtlist = null;
			CityInfo cityInfo = null;

			String preCity = "";
			String currentCity = "";
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					provincelist = new ArrayList<ProvinceInfo>();
					break;

				case XmlPullParser.START_TAG:
					if ("province".equals(pullParser.getName())) {
						item = new ProvinceInfo();
						citylist = new ArrayList<CityInfo>();
						item.setName(pullParser.getAttributeValue(null,
								"name"));
					} else if ("city".equals(pullParser.getName())) {
						cityInfo = new CityInfo();
						// Resetting the district list at each city means a city without districts
						// gets null from setDistlist at its end tag, not the previous city's list.
						districtlist = null;
						currentCity = pullParser.getAttributeValue(null, "id");
						cityInfo.setJm(currentCity);
						cityInfo.setName(pullParser.getAttributeValue(null,
								"name"));

						citylist.add(cityInfo);
					} else if ("district".equals(pullParser.getName())) {
						// A new district list starts at the first district of each city.
						// Later districts of the same city join that list.
						if (districtlist == null || !preCity.equals(currentCity)) {
							preCity = currentCity;

							districtlist = new ArrayList<DistrictInfo>();
						}
						DistrictInfo districtInfo = new DistrictInfo();
						districtInfo
								.setId(pullParser.getAttributeValue(null, "id"));
						districtInfo.setName(pullParser.nextText());
						districtlist.add(districtInfo);
					}

					break;

				case XmlPullParser.END_TAG:
					if ("province".equals(pullParser.getName())
							&& cityInfo != null) {
						item.setCityList(citylist);
						provincelist.add(item);
					} else if ("city".equals(pullParser.getName())) {
						// Recording the finished city in preCity means the next city's first
						// district starts a fresh list, since its id differs.
						preCity = currentCity;

						cityInfo.setDistlist(districtlist);
					}
					break;

				default:
					break;
				}
				eventCode = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			provincelist = null;
		}
		return provincelist;
	}

	/**
	 * Reads an apply list into an EstateListInfo. The applylist attributes fill the counters,
	 * status holds the reply state, and each item becomes an EstateInfo with its term JSON decoded
	 * as in getEvaluatinglog. Unlike getEvaList, it also reads applytime, applycycle and
	 * applyprice.
	 */
	private static EstateListInfo getShenPiList(String xmlContent)
			throws Exception {
		EstateListInfo entity = null;
		EstateInfo item = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(xmlContent));
			int event_type = pullParser.getEventType();

			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_DOCUMENT:
					entity = new EstateListInfo();
					break;

				case XmlPullParser.START_TAG:
					if ("applylist".equals(pullParser.getName())) {
						// Numeric counters go through Util.pareInt or Util.pareFloat, while
						// zszunit is kept as the raw attribute string. All of them are read while
						// the parser sits on the applylist start tag.
						entity.setCount(Util.pareInt(pullParser
								.getAttributeValue(null, "count")));
						entity.setSuits(Util.pareInt(pullParser
								.getAttributeValue(null, "suits")));
						entity.setZsz(Util.pareFloat(pullParser
								.getAttributeValue(null, "zsz")));
						entity.setZszunit(pullParser.getAttributeValue(null,
								"zszunit"));
						entity.setYpgts(Util.pareInt(pullParser
								.getAttributeValue(null, "ypgts")));
						entity.setValid(Util.pareInt(pullParser
								.getAttributeValue(null, "valid")));
						entity.setInvalid(Util.pareInt(pullParser
								.getAttributeValue(null, "invalid")));
						entity.setMrcs(Util.pareInt(pullParser
								.getAttributeValue(null, "mrcs")));
						entity.setPage(Util.pareInt(pullParser
								.getAttributeValue(null, "page")));
						entity.setPagesize(Util.pareInt(pullParser
								.getAttributeValue(null, "pagesize")));

						entity.setMrcount(Util.pareInt(pullParser
								.getAttributeValue(null, "mrcount")));
						entity.setMrzsz(Util.pareFloat(pullParser
								.getAttributeValue(null, "mrzsz")));
						entity.setMrypgts(Util.pareInt(pullParser
								.getAttributeValue(null, "mrypgts")));
						entity.setMrvalid(Util.pareInt(pullParser
								.getAttributeValue(null, "mrvalid")));
					} else if ("status".equals(pullParser.getName())) {
						entity.setStatus(pullParser.nextText());
					} else if ("item".equals(pullParser.getName())) {
						item = new EstateInfo();
					} else if ("billcode".equals(pullParser.getName())) {
						item.setBillcode(pullParser.nextText());
					} else if ("term".equals(pullParser.getName())) {
						AssessParam term = new AssessParam();
						String jsonStr = pullParser.nextText();
						if (jsonStr.indexOf("%") != -1) {
							jsonStr = URLDecoder.decode(jsonStr, "UTF-8");
						}

						if (!Util.isEmpty(jsonStr)) {
							JSONTokener jsonParser = new JSONTokener(jsonStr);

							// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
							JSONObject jObject = (JSONObject) jsonParser
									.nextValue();

							term.setCity(Util.getJsonString(jObject, "city"));
							term.setBuildno(Util.getJsonString(jObject,
									"buildno"));
							term.setFacecode(Util.getJsonInt(jObject, "facecode"));
							term.setDist_code(Util.getJsonString(jObject,
									"dist_code"));
							term.setBldgarea(Util.getJsonFloat(jObject,
									"bldgarea"));
							term.setFloor(Util.getJsonInt(jObject, "floor"));
							term.setHacode(Util.getJsonString(jObject, "hacode"));
							term.setInt_deco(Util.getJsonString(jObject, "int_deco"));
							term.setHaname(Util.getJsonString(jObject, "haname"));
							term.setHeight(Util.getJsonInt(jObject, "height"));
							term.setLocation(Util.getJsonString(jObject,
									"location"));
							term.setProptype(Util.getJsonInt(jObject,
									"proptype"));
							term.setRoomno(Util.getJsonString(jObject, "roomno"));
							term.setUnit(Util.getJsonString(jObject, "unit"));
							term.setBldgtype(Util.pareInt((Util.getJsonString(
									jObject, "bldgtype"))));
							term.setProprt(Util.pareInt((Util.getJsonString(
									jObject, "proprt"))));
							term.setStrucode(Util.pareInt((Util.getJsonString(
									jObject, "strucode"))));

							term.setBr(Util.getJsonInt(jObject, "br"));
							term.setLr(Util.getJsonInt(jObject, "lr"));
							term.setBa(Util.getJsonInt(jObject, "ba"));
							term.setBuildyear(Util
									.getJsonInt(jObject, "buildyear"));
							term.setTest_update(Util.getJsonInt(jObject,
									"test-update"));
							term.setGps(Util.getJsonString(jObject, "gps"));

							item.setTerm(term);
						}
					} else if ("suitcode".equals(pullParser.getName())) {
						item.setSuitcode(pullParser.nextText());
					} else if ("price".equals(pullParser.getName())) {
						item.setPrice(pullParser.nextText());
					} else if ("paystatus".equals(pullParser.getName())) {
						item.setPaystatus(pullParser.nextText());
					} else if ("ptype".equals(pullParser.getName())) {
						item.setPtype(pullParser.nextText());
					} else if ("suitname".equals(pullParser.getName())) {
						item.setSuitname(pullParser.nextText());
					} else if ("citycode".equals(pullParser.getName())) {
						item.setCitycode(pullParser.nextText());
					} else if ("distcode".equals(pullParser.getName())) {
						item.setDistcode(pullParser.nextText());
					} else if ("code".equals(pullParser.getName())) {
						item.setCode(pullParser.nextText());
					} else if ("uid".equals(pullParser.getName())) {
						item.setUid(pullParser.nextText());
					} else if ("usertype".equals(pullParser.getName())) {
						item.setUsertype(pullParser.nextText());
					} else if ("buytime".equals(pullParser.getName())) {
						item.setBuytime(pullParser.nextText());
					} else if ("adduid".equals(pullParser.getName())) {
						item.setAdduid(pullParser.nextText());
					} else if ("addtime".equals(pullParser.getName())) {
						item.setAddtime(pullParser.nextText());
					} else if ("updateuid".equals(pullParser.getName())) {
						item.setUpdateuid(pullParser.nextText());
					} else if ("updatetime".equals(pullParser.getName())) {
						item.setUpdatetime(pullParser.nextText());
					} else if ("rentprice".equals(pullParser.getName())) {
						item.setRentprice(pullParser.nextText());
					} else if ("saleprice".equals(pullParser.getName())) {
						item.setSaleprice(pullParser.nextText());
					} else if ("saletime".equals(pullParser.getName())) {
						item.setSaletime(pullParser.nextText());
					} else if ("renttime".equals(pullParser.getName())) {
						item.setRenttime(pullParser.nextText());
					} else if ("mgtflag".equals(pullParser.getName())) {
						item.setMgtflag(pullParser.nextText());
					} else if ("mgttime".equals(pullParser.getName())) {
						item.setMgttime(pullParser.nextText());
					} else if ("mgtcycle".equals(pullParser.getName())) {
						item.setMgtcycle(pullParser.nextText());
					} else if ("mortgage".equals(pullParser.getName())) {
						item.setMortgage(pullParser.nextText());
					} else if ("saleid".equals(pullParser.getName())) {
						item.setSaleid(pullParser.nextText());
					} else if ("rentid".equals(pullParser.getName())) {
						item.setRentid(pullParser.nextText());
					} else if ("zpflag".equals(pullParser.getName())) {
						item.setZpflag(Util.pareInt(pullParser.nextText()));
					} else if ("company".equals(pullParser.getName())) {
						// The id attribute is read before nextText, because nextText moves the
						// parser to the end tag, and attributes are only available on a start tag.
						item.setCompanyid(pullParser.getAttributeValue(null,
								"id"));
						item.setCompanyname(pullParser.nextText());
					} else if ("zxsaleprice".equals(pullParser.getName())) {
						item.setZxsaleprice(pullParser.nextText());
					} else if ("zxsaleunit".equals(pullParser.getName())) {
						item.setZxsaleunit(pullParser.nextText());
					} else if ("zxsaletime".equals(pullParser.getName())) {
						item.setZxsaletime(pullParser.nextText());
					} else if ("zxrentprice".equals(pullParser.getName())) {
						item.setZxrentprice(pullParser.nextText());
					} else if ("zxrentunit".equals(pullParser.getName())) {
						item.setZxrentunit(pullParser.nextText());
					} else if ("zxrenttime".equals(pullParser.getName())) {
						item.setZxrenttime(pullParser.nextText());
					} else if ("zxsalename".equals(pullParser.getName())) {
						item.setZxsalename(pullParser.nextText());
					} else if ("zxrentname".equals(pullParser.getName())) {
						item.setZxrentname(pullParser.nextText());
					} else if ("applytime".equals(pullParser.getName())) {
						item.setApplytime(pullParser.nextText());
					} else if ("applycycle".equals(pullParser.getName())) {
						item.setApplycycle(pullParser.nextText());
					} else if ("applyprice".equals(pullParser.getName())) {
						item.setApplyprice(pullParser.nextText());
					} else if ("company".equals(pullParser.getName())) {
						item.setCompany(pullParser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					if ("item".equals(pullParser.getName()) && item != null) {
						entity.getEstateinfolist().add(item);
						item = null;
					}
					break;
				default:
					break;
				}
				event_type = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			entity = null;
		}

		return entity;
	}

	/**
	 * Same item layout as getShenPiList, except that the header element is resultlist and the
	 * reply state comes from success rather than status. It has no apply-time, cycle or price
	 * fields.
	 */
	private static EstateListInfo getEvaList(String xmlContent)
			throws Exception {
		EstateListInfo entity = null;
		EstateInfo item = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = factory.newPullParser();

			pullParser.setInput(new StringReader(xmlContent));
			int event_type = pullParser.getEventType();

			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
				case XmlPullParser.START_DOCUMENT:
					entity = new EstateListInfo();
					break;

				case XmlPullParser.START_TAG:
					if ("resultlist".equals(pullParser.getName())) {
						// Each attribute missing from resultlist reaches Util.pareInt or
						// Util.pareFloat as null, so what those fields hold in that case depends
						// on Util.
						entity.setCount(Util.pareInt(pullParser
								.getAttributeValue(null, "count")));
						entity.setSuits(Util.pareInt(pullParser
								.getAttributeValue(null, "suits")));
						entity.setZsz(Util.pareFloat(pullParser
								.getAttributeValue(null, "zsz")));
						entity.setZszunit(pullParser.getAttributeValue(null,
								"zszunit"));
						entity.setYpgts(Util.pareInt(pullParser
								.getAttributeValue(null, "ypgts")));
						entity.setValid(Util.pareInt(pullParser
								.getAttributeValue(null, "valid")));
						entity.setInvalid(Util.pareInt(pullParser
								.getAttributeValue(null, "invalid")));
						entity.setMrcs(Util.pareInt(pullParser
								.getAttributeValue(null, "mrcs")));
						entity.setPage(Util.pareInt(pullParser
								.getAttributeValue(null, "page")));
						entity.setPagesize(Util.pareInt(pullParser
								.getAttributeValue(null, "pagesize")));

						entity.setMrcount(Util.pareInt(pullParser
								.getAttributeValue(null, "mrcount")));
						entity.setMrzsz(Util.pareFloat(pullParser
								.getAttributeValue(null, "mrzsz")));
						entity.setMrypgts(Util.pareInt(pullParser
								.getAttributeValue(null, "mrypgts")));
						entity.setMrvalid(Util.pareInt(pullParser
								.getAttributeValue(null, "mrvalid")));
					} else if ("success".equals(pullParser.getName())) {
						entity.setSuccess(pullParser.nextText());
					} else if ("item".equals(pullParser.getName())) {
						// Each item tag replaces any item not yet closed, so a nested or unclosed
						// item discards the earlier one's fields.
						item = new EstateInfo();
					} else if ("billcode".equals(pullParser.getName())) {
						item.setBillcode(pullParser.nextText());
					} else if ("term".equals(pullParser.getName())) {
						AssessParam term = new AssessParam();
						String jsonStr = pullParser.nextText();
						if (jsonStr.indexOf("%") != -1) {
							jsonStr = URLDecoder.decode(jsonStr, "UTF-8");
						}

						if (!Util.isEmpty(jsonStr)) {
							JSONTokener jsonParser = new JSONTokener(jsonStr);

							// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
							JSONObject jObject = (JSONObject) jsonParser
									.nextValue();

							term.setCity(Util.getJsonString(jObject, "city"));
							term.setBuildno(Util.getJsonString(jObject,
									"buildno"));
							term.setFacecode(Util.getJsonInt(jObject, "facecode"));
							term.setDist_code(Util.getJsonString(jObject,
									"dist_code"));
							term.setBldgarea(Util.getJsonFloat(jObject,
									"bldgarea"));
							term.setFloor(Util.getJsonInt(jObject, "floor"));
							term.setHacode(Util.getJsonString(jObject, "hacode"));
							term.setInt_deco(Util.getJsonString(jObject, "int_deco"));
							term.setHaname(Util.getJsonString(jObject, "haname"));
							term.setHeight(Util.getJsonInt(jObject, "height"));
							term.setLocation(Util.getJsonString(jObject,
									"location"));
							term.setProptype(Util.getJsonInt(jObject,
									"proptype"));
							term.setRoomno(Util.getJsonString(jObject, "roomno"));
							term.setUnit(Util.getJsonString(jObject, "unit"));
							term.setBldgtype(Util.pareInt((Util.getJsonString(
									jObject, "bldgtype"))));
							term.setProprt(Util.pareInt((Util.getJsonString(
									jObject, "proprt"))));
							term.setStrucode(Util.pareInt((Util.getJsonString(
									jObject, "strucode"))));

							term.setBr(Util.getJsonInt(jObject, "br"));
							term.setLr(Util.getJsonInt(jObject, "lr"));
							term.setBa(Util.getJsonInt(jObject, "ba"));
							term.setBuildyear(Util
									.getJsonInt(jObject, "buildyear"));
							term.setTest_update(Util.getJsonInt(jObject,
									"test-update"));
							term.setGps(Util.getJsonString(jObject, "gps"));

							item.setTerm(term);
						}
					} else if ("suitcode".equals(pullParser.getName())) {
						item.setSuitcode(pullParser.nextText());
					} else if ("price".equals(pullParser.getName())) {
						item.setPrice(pullParser.nextText());
					} else if ("paystatus".equals(pullParser.getName())) {
						item.setPaystatus(pullParser.nextText());
					} else if ("ptype".equals(pullParser.getName())) {
						item.setPtype(pullParser.nextText());
					} else if ("suitname".equals(pullParser.getName())) {
						item.setSuitname(pullParser.nextText());
					} else if ("citycode".equals(pullParser.getName())) {
						item.setCitycode(pullParser.nextText());
					} else if ("distcode".equals(pullParser.getName())) {
						item.setDistcode(pullParser.nextText());
					} else if ("code".equals(pullParser.getName())) {
						item.setCode(pullParser.nextText());
					} else if ("uid".equals(pullParser.getName())) {
						item.setUid(pullParser.nextText());
					} else if ("usertype".equals(pullParser.getName())) {
						item.setUsertype(pullParser.nextText());
					} else if ("buytime".equals(pullParser.getName())) {
						item.setBuytime(pullParser.nextText());
					} else if ("adduid".equals(pullParser.getName())) {
						item.setAdduid(pullParser.nextText());
					} else if ("addtime".equals(pullParser.getName())) {
						item.setAddtime(pullParser.nextText());
					} else if ("updateuid".equals(pullParser.getName())) {
						item.setUpdateuid(pullParser.nextText());
					} else if ("updatetime".equals(pullParser.getName())) {
						item.setUpdatetime(pullParser.nextText());
					} else if ("rentprice".equals(pullParser.getName())) {
						item.setRentprice(pullParser.nextText());
					} else if ("saleprice".equals(pullParser.getName())) {
						item.setSaleprice(pullParser.nextText());
					} else if ("saletime".equals(pullParser.getName())) {
						item.setSaletime(pullParser.nextText());
					} else if ("renttime".equals(pullParser.getName())) {
						item.setRenttime(pullParser.nextText());
					} else if ("mgtflag".equals(pullParser.getName())) {
						item.setMgtflag(pullParser.nextText());
					} else if ("mgttime".equals(pullParser.getName())) {
						item.setMgttime(pullParser.nextText());
					} else if ("mgtcycle".equals(pullParser.getName())) {
						item.setMgtcycle(pullParser.nextText());
					} else if ("mortgage".equals(pullParser.getName())) {
						item.setMortgage(pullParser.nextText());
					} else if ("saleid".equals(pullParser.getName())) {
						item.setSaleid(pullParser.nextText());
					} else if ("rentid".equals(pullParser.getName())) {
						item.setRentid(pullParser.nextText());
					} else if ("zpflag".equals(pullParser.getName())) {
						item.setZpflag(Util.pareInt(pullParser.nextText()));
					} else if ("company".equals(pullParser.getName())) {
						item.setCompanyid(pullParser.getAttributeValue(null,
								"id"));
						item.setCompanyname(pullParser.nextText());
					} else if ("zxsaleprice".equals(pullParser.getName())) {
						item.setZxsaleprice(pullParser.nextText());
					} else if ("zxsaleunit".equals(pullParser.getName())) {
						item.setZxsaleunit(pullParser.nextText());
					} else if ("zxsaletime".equals(pullParser.getName())) {
						item.setZxsaletime(pullParser.nextText());
					} else if ("zxrentprice".equals(pullParser.getName())) {
						item.setZxrentprice(pullParser.nextText());
					} else if ("zxrentunit".equals(pullParser.getName())) {
						item.setZxrentunit(pullParser.nextText());
					} else if ("zxrenttime".equals(pullParser.getName())) {
						item.setZxrenttime(pullParser.nextText());
					} else if ("zxsalename".equals(pullParser.getName())) {
						item.setZxsalename(pullParser.nextText());
					} else if ("zxrentname".equals(pullParser.getName())) {
						item.setZxrentname(pullParser.nextText());
					}

					break;

				case XmlPullParser.END_TAG:
					if ("item".equals(pullParser.getName()) && item != null) {
						entity.getEstateinfolist().add(item);
						item = null;
					}
					break;
				default:
					break;
				}
				event_type = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			entity = null;
		}

		return entity;
	}

	/**
	 * Returns an AssessInfoGroup holding the raw body and the parsed resultlist when every success
	 * element reads as 1. Otherwise it returns an ExcuteResultData failure whose code is the
	 * success value and whose message comes from the first message element. Callers must check
	 * which type came back.
	 */
	public static Serializable getComdata(String xmlContent) {

		AssessInfoGroup info = null;
		try {
			info = new AssessInfoGroup();
			info.content = xmlContent;

			// 获取Document
			Document doc = XmlToolkit.openDocumentFromString(xmlContent);

			NodeList nodeList = doc.getElementsByTagName("success");
			int length = nodeList.getLength();
			for (int i = 0; i < length; i++) {
				Node node = nodeList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					String sText = XmlToolkit.getNodeValue(node);
					// Any value other than 1 counts as failure. For example, success text "0"
					// gives errCode 0, and the message lookup then runs.
					int res = StringToolkit.getIntegerFromString(sText, 10, -1);

					if (res != 1) {
						ExcuteResultData rData = new ExcuteResultData();
						rData.success = false;
						rData.errCode = res;

						// nodeList and length are reused for the message search. Every path after
						// this point returns, so the outer loop never resumes with the replaced
						// list.
						nodeList = doc.getElementsByTagName("message");
						length = nodeList.getLength();
						for (int j = 0; j < length; ++j) {
							Node messageNode = nodeList.item(j);
							if (messageNode.getNodeType() == Node.ELEMENT_NODE) {
								// 获取详情
								Node infoNode = messageNode.getFirstChild();
								// The first child element named info supplies the message. Without
								// one, the message element's own value is used, and without any
								// message element the failure is returned with no text.
								while (infoNode != null) {
									if (infoNode.getNodeType() == Node.ELEMENT_NODE
											&& infoNode.getNodeName().equals(
													"info")) {
										rData.errMsg = XmlToolkit
												.getNodeValue(infoNode);
										return rData;
									}
									infoNode = infoNode.getNextSibling();
								}

								rData.errMsg = XmlToolkit
										.getNodeValue(messageNode);
								return rData;
							}
						}

						return rData;
					}
				}
			}

			// Only the document's top-level children are scanned, so resultlist is read only when
			// it is the root element. A resultlist nested deeper leaves the group with just its
			// raw content and update time.
			Node node = doc.getFirstChild();
			while (node != null) {
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = node.getNodeName();
					if (nodeName.equalsIgnoreCase("resultlist")) {
						info.readFromXml(node);
						break;
					}
				}

				node = node.getNextSibling();
			}

			// The update time is stamped only on the success path, after the group has been read.
			info.setUpdateTime(System.currentTimeMillis());

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			info = null;
		}

		return info;
	}

	/**
	 * Builds the trend URL, fetches it, parses the body as a DOM, and reads the first fytdraw
	 * element into a FytDraw. When a ha query comes back empty, it switches param.type to
	 * HA_AROUND and calls itself once more. That second call cannot recurse again, because the
	 * type check then fails. The caller's param is left modified. Network and parse errors are
	 * thrown to the caller.
	 */
	public static FytDraw queryTrendFromNetwork(final TrendParam param)
			throws Exception {
		FytDraw info = null;

		String url = getTrendUrl(param);
		LC.n(url, null);
		String s = Network.HttpGetThrowException(url);
		Document doc = XmlToolkit.openDocumentFromString(s);

		NodeList nodeList = doc.getElementsByTagName("fytdraw");
		if (nodeList != null) {
			int length = nodeList.getLength();
			for (int i = 0; i < length; i++) {
				Node node = nodeList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					info = new FytDraw();
					info.readFromXml(node);

					/*
					 * 若查询楼盘时获取不到数据，则改为按该楼盘周边重新查询
					 */
					if (!TextUtils.isEmpty(param.ha)
							&& param.type != TrendParam.EType.HA_AROUND
							&& info.isEmpty()) {
						// Changing the type makes getTrendUrl build a location query around the ha
						// in place of the plain ha query.
						param.type = TrendParam.EType.HA_AROUND;
						info = queryTrendFromNetwork(param);
						return info;
					}

					// Marks whether the data came from the surrounding-area query, so callers can
					// show it differently from a direct ha result.
					info.isHAAround = (param.type == TrendParam.EType.HA_AROUND);
					info.producttype = param.productType;
					break;
				}
			}
		}

		return info;
	}

	/**
	 * 根据趋势分析参数获取URL地址
	 */
	public static String getTrendUrl(final TrendParam param) {
		// Stays null when param is null, and in that case nothing is appended.
		String url = null;
		if (param != null) {
			StringBuffer value = new StringBuffer();
			value.append(StringToolkit.getHtmlGetParam("city", param.city));
			value.append(StringToolkit.getHtmlGetParam("based", param.baseType));
			value.append(StringToolkit.getHtmlGetParam("flag", param.flag));
			value.append(StringToolkit.getHtmlGetParam("producttype",
					param.productType));
			value.append("&tjtype=1");

			// A null type is treated as Normal and sends ha and region. GPS sends
			// longitude|latitude, plus |distance only when distance is at least 0. For example,
			// 120.5, 30.25 and 500 give "120.5|30.25|500", while distance -1 gives "120.5|30.25".
			// HA_AROUND always sends ha|distance. Any other type sends no location.
			if (param.type == null || param.type == TrendParam.EType.Normal) {
				value.append(StringToolkit.getHtmlGetParam("ha", param.ha));
				value.append(StringToolkit.getHtmlGetParam("region",
						param.districtCode));
			} else if (param.type == TrendParam.EType.GPS) {
				String loc = Float.toString(param.longitude) + "|"
						+ Float.toString(param.latidude);
				if (param.distance >= 0)
					loc += ("|" + Integer.toString(param.distance));
				value.append(StringToolkit.getHtmlGetEncodeParam("location",
						loc));
			} else if (param.type == TrendParam.EType.HA_AROUND) {
				value.append(StringToolkit.getHtmlGetEncodeParam("location",
						param.ha + "|" + Integer.toString(param.distance)));
			}

			// 请求年
			value.append(StringToolkit.getHtmlGetParam("sinceyear", param.year));

			// The app key is appended as-is, without going through the parameter helpers.
			value.append("&key=" + Util.getAppKey());

			if (value.length() > 0) {
				// The first character is replaced with '?' to open the query string. Every piece
				// appended must therefore begin with its own separator, as "&tjtype=1" does.
				value.replace(0, 1, "?");
			}

			url = "http://api.example:8081/efdcthr/fyt_idata_supply_line.php"
					+ value.toString();
		}

		return url;
	}
}
