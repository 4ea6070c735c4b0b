package com.lib.parse;

import android.content.Context;
import android.content.res.AssetManager;
import com.lib.entity.AssessParam;
import com.lib.entity.CityInfo;
import com.lib.entity.DistrictInfo;
import com.lib.entity.EstateInfo;
import com.lib.entity.EstateListInfo;
import com.lib.entity.HaInfo;
import com.lib.entity.HaListInfo;
import com.lib.entity.HistoryListInfo;
import com.lib.entity.ProvinceInfo;
import com.lib.entity.ResultInfo;
import com.lib.util.LC;
import com.lib.util.Util;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParseUtil {
	/* 我的估价 */
	private static Serializable getEvaluatinglog(String data) {
		// Returns a HistoryListInfo, or null when the data cannot be parsed.
		Object obj = null;
		try {
			// 创建XmlPullParser
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			//因为数据是由xml方式保存的,所以需要把数据内容变换成reader
			//这类似于读取文件一样
			StringReader reader = new StringReader(data);
			
			pullParser.setInput(reader);
			int event = pullParser.getEventType();
			EstateInfo history = null;
			AssessParam term = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// After setInput the parser sits at START_DOCUMENT, so the result list exists
					// before the first tag is handled.
					obj = new HistoryListInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("resultlist".equals(pullParser.getName())) {
						((HistoryListInfo)obj)
								.setCount(Util.pareInt(pullParser
										.getAttributeValue(null, "count")));
					} else if ("success".equals(pullParser.getName())) {
						((HistoryListInfo)obj).setSuccess(pullParser.nextText());
					} else if ("error".equals(pullParser.getName())) {
						((HistoryListInfo)obj).setError(pullParser.nextText());
					} else if ("item".equals(pullParser.getName())) {
						history = new EstateInfo();
					} else if ("term".equals(pullParser.getName())) {
						term = new AssessParam();
						String json = pullParser.nextText();
						// The term text may arrive URL-encoded. It is decoded as UTF-8 only when
						// it contains '%', so a literal '+' survives in plain JSON but becomes a
						// space once decoding runs.
						if (json.indexOf("%") != -1)
							json = URLDecoder.decode(json, "UTF-8");
						// An empty term still creates an AssessParam but leaves the item without a
						// term.
						if (!Util.isEmpty(json)) {
							JSONTokener  jsonParser = new JSONTokener(json);
							// A top-level JSON value that is not an object throws
							// ClassCastException here, and the whole log is discarded as null.
							JSONObject jObject = (JSONObject) jsonParser.nextValue();
							term.setCity(Util.getJsonString(jObject, "city"));
							term.setBuildno(Util.getJsonString(jObject, "buildno"));
							term.setFacecode(Util.getJsonInt(jObject, "facecode"));
							term.setDist_code(Util.getJsonString(jObject, "dist_code"));
							term.setBldgarea(Util.getJsonFloat(jObject, "bldgarea"));
							term.setFloor(Util.getJsonInt(jObject, "floor"));
							term.setHacode(Util.getJsonString(jObject, "hacode"));
							term.setInt_deco(Util.getJsonString(jObject, "int_deco"));
							term.setHaname(Util.getJsonString(jObject, "haname"));
							term.setHeight(Util.getJsonInt(jObject, "height"));
							term.setLocation(Util.getJsonString(jObject, "location"));
							term.setProptype(Util.getJsonInt(jObject, "proptype"));
							term.setRoomno(Util.getJsonString(jObject, "roomno"));
							term.setUnit(Util.getJsonString(jObject, "unit"));
							// These three are read as strings and converted through Util.pareInt,
							// not read as ints.
							term.setBldgtype(Util.pareInt(Util.getJsonString(jObject, "bldgtype")));
							term.setProprt(Util.pareInt(Util.getJsonString(jObject, "proprt")));
							term.setStrucode(Util.pareInt(Util.getJsonString(jObject, "strucode")));
							term.setBr(Util.getJsonInt(jObject, "br"));
							term.setLr(Util.getJsonInt(jObject, "lr"));
							term.setBa(Util.getJsonInt(jObject, "ba"));
							term.setBuildyear(Util.getJsonInt(jObject, "buildyear"));
							// The JSON key has a hyphen, test-update, unlike the setter name.
							term.setTest_update(Util.getJsonInt(jObject, "test-update"));
							term.setGps(Util.getJsonString(jObject, "gps"));
							history.setTerm(term);
						}
					} else if ("suitcode".equals(pullParser.getName())) {
						// A field tag outside an item finds history null and throws, discarding
						// the whole result.
						history.setSuitcode(pullParser.nextText());
					} else if ("assessprice".equals(pullParser.getName())) {
						history.setAssessprice(pullParser.nextText());
					} else if ("assesstotal".equals(pullParser.getName())) {
						history.setAssesstotal(pullParser.nextText());
					} else if ("assessdate".equals(pullParser.getName())) {
						history.setAssessdate(pullParser.nextText());
					} else if ("reportid".equals(pullParser.getName())) {
						history.setReportid(pullParser.nextText());
					} else if ("evaluate_result".equals(pullParser.getName())) {
						history.setEvaluate_result(pullParser.nextText());
					} else if ("addtime".equals(pullParser.getName())) {
						history.setAddtime(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Items are added only on their closing tag; an item cut off by the end of the
					// document is dropped.
					if ("item".equals(pullParser.getName()) && history != null) {
						(((HistoryListInfo)obj).getHistorylist()).add(history);
						history = null;
					}
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			// Any failure discards everything collected so far; callers get null, never a partial
			// list.
			obj = null;
		}
		return (Serializable) obj;
	}
	
	/* 查看回复 */
	private static Serializable getUpFeedback(String data) {
		Object obj = null;
		try {
			// 创建XmlPullParser
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			//因为数据是由xml方式保存的,所以需要把数据内容变换成reader
			//这类似于读取文件一样
			StringReader reader = new StringReader(data);
			
			pullParser.setInput(reader);
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					obj = new ResultInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("status".equals(pullParser.getName())) {
						((ResultInfo) obj).setStatus(pullParser.nextText());
					} else if ("dataInfo".equals(pullParser.getName())) {
						((ResultInfo) obj).setDataInfo(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other parsers, a failure here is only printed, not passed to LC.
			obj = null;
		}
		return (Serializable) obj;
	}
	
	/* 估价回复 */
	private static EstateListInfo getFeedback(String data) {
		EstateListInfo obj = null;
		try {
			// 创建XmlPullParser
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			//因为数据是由xml方式保存的,所以需要把数据内容变换成reader
			//这类似于读取文件一样
			StringReader reader = new StringReader(data);
			
			pullParser.setInput(reader);
			int event = pullParser.getEventType();
			EstateInfo estateinfo=null;
			AssessParam term=null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					obj = new EstateListInfo();
					break;
				case XmlPullParser.START_TAG:
					if ("status".equals(pullParser.getName())) {
						obj.setStatus(pullParser.nextText());
					} else if ("resultlist".equals(pullParser.getName())) {
						// num and unread are stored as the raw attribute strings; an absent
						// attribute gives null.
						obj.setNum(pullParser.getAttributeValue(null, "num"));
						obj.setUnread(pullParser.getAttributeValue(null, "unread"));
					} else if ("item".equals(pullParser.getName())) {
						// Each item tag starts a new entry; field tags outside an item find
						// estateinfo null, throw, and make the method return null.
						estateinfo=new EstateInfo();
					} else if ("objectid".equals(pullParser.getName())) {
						estateinfo.setObjectid(pullParser.nextText());
					} else if ("suitcode".equals(pullParser.getName())) {
						estateinfo.setSuitcode(pullParser.nextText());
					} else if ("reportid".equals(pullParser.getName())) {
						estateinfo.setReportid(pullParser.nextText());
					} else if ("suitname".equals(pullParser.getName())) {
						estateinfo.setSuitname(pullParser.nextText());
					} else if ("reportquery".equals(pullParser.getName())) {
						term = new AssessParam();
						// Same decoding and field mapping as the term of the evaluation log.
						String json = pullParser.nextText();
						if (json.indexOf("%") != -1)
							json = URLDecoder.decode(json, "UTF-8");
						if (!Util.isEmpty(json)) {
							JSONTokener  jsonParser = new JSONTokener(json);
							JSONObject jObject = (JSONObject) jsonParser.nextValue();
							term.setCity(Util.getJsonString(jObject, "city"));
							term.setBuildno(Util.getJsonString(jObject, "buildno"));
							term.setFacecode(Util.getJsonInt(jObject, "facecode"));
							term.setDist_code(Util.getJsonString(jObject, "dist_code"));
							term.setBldgarea(Util.getJsonFloat(jObject, "bldgarea"));
							term.setFloor(Util.getJsonInt(jObject, "floor"));
							term.setHacode(Util.getJsonString(jObject, "hacode"));
							term.setInt_deco(Util.getJsonString(jObject, "int_deco"));
							term.setHaname(Util.getJsonString(jObject, "haname"));
							term.setHeight(Util.getJsonInt(jObject, "height"));
							term.setLocation(Util.getJsonString(jObject, "location"));
							term.setProptype(Util.getJsonInt(jObject, "proptype"));
							term.setRoomno(Util.getJsonString(jObject, "roomno"));
							term.setUnit(Util.getJsonString(jObject, "unit"));
							term.setBldgtype(Util.pareInt(Util.getJsonString(jObject, "bldgtype")));
							term.setProprt(Util.pareInt(Util.getJsonString(jObject, "proprt")));
							term.setStrucode(Util.pareInt(Util.getJsonString(jObject, "strucode")));
							term.setBr(Util.getJsonInt(jObject, "br"));
							term.setLr(Util.getJsonInt(jObject, "lr"));
							term.setBa(Util.getJsonInt(jObject, "ba"));
							term.setBuildyear(Util.getJsonInt(jObject, "buildyear"));
							term.setTest_update(Util.getJsonInt(jObject, "test-update"));
							term.setGps(Util.getJsonString(jObject, "gps"));
							estateinfo.setTerm(term);
						}
					} else if ("evalprice".equals(pullParser.getName())) {
						estateinfo.setEvalprice(pullParser.nextText());
					} else if ("yyflag".equals(pullParser.getName())) {
						estateinfo.setYyflag(pullParser.nextText());
					} else if ("appraisalflag".equals(pullParser.getName())) {
						estateinfo.setAppraisalflag(pullParser.nextText());
					} else if ("exprice".equals(pullParser.getName())) {
						estateinfo.setExprice(pullParser.nextText());
					} else if ("note".equals(pullParser.getName())) {
						estateinfo.setNote(pullParser.nextText());
					} else if ("addtime".equals(pullParser.getName())) {
						estateinfo.setAddtime(pullParser.nextText());
					} else if ("confirmflag".equals(pullParser.getName())) {
						estateinfo.setConfirmflag(pullParser.nextText());
					} else if ("confirmnote".equals(pullParser.getName())) {
						estateinfo.setConfirmnote(pullParser.nextText());
					} else if ("readflag".equals(pullParser.getName())) {
						estateinfo.setReadflag(pullParser.nextText());
					} else if ("delflag".equals(pullParser.getName())) {
						estateinfo.setDelflag(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(pullParser.getName()) && estateinfo != null) {
						(obj.getEstateinfolist()).add(estateinfo);
						estateinfo = null;
					}
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			obj = null;
		}
		return obj;
	}
	
	/**
	 * 获取精度纬度详细数据   解释xml返回的数据
	 */
	private static Serializable getAddressmore(String data) {
		Object obj = null;
		try {
			// 创建XmlPullParser
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			StringReader reader = new StringReader(data);
			//设置解释器从什么地方读取 
			pullParser.setInput(reader);
			int event = pullParser.getEventType();// 获取事件
			HaInfo info = null;
			ArrayList<HaInfo> halist = null;
			//使用循环的方式可以一次完成读取
			while (event != XmlPullParser.END_DOCUMENT) {// 文档结束的时候
				switch (event) {// 不同的情况进行不同的处理
				case XmlPullParser.START_TAG:// 开始标签
					// The result object exists only after the result tag, so status, dataInfo,
					// info or any entry before it throws and the method returns null.
					if ("result".equals(pullParser.getName())) {
						obj = new HaListInfo();
						halist = new ArrayList<HaInfo>();
					} else if ("status".equals(pullParser.getName())) {
						((HaListInfo)obj).setStatus(pullParser.nextText());
					} else if ("dataInfo".equals(pullParser.getName())) {
						((HaListInfo)obj).setDataInfo(pullParser.nextText());
					} else if ("info".equals(pullParser.getName())) {
						((HaListInfo)obj).setInfo(pullParser.nextText());
					} else if ("ha".equals(pullParser.getName())|| "location".equals(pullParser.getName()) 
							|| "district".equals(pullParser.getName())) {
						info = new HaInfo();
					} else if ("city".equals(pullParser.getName())) {
						info.setCityname(pullParser.nextText());
					} else if ("citycode".equals(pullParser.getName())) {
						info.setCitycode(pullParser.nextText());
					} else if ("region".equals(pullParser.getName())) {
						// region and distname both fill the district name; whichever comes later
						// in an entry wins.
						info.setDistrict(pullParser.nextText());
					} else if ("distname".equals(pullParser.getName()) ) {
						info.setDistrict(pullParser.nextText());
					} else if ("distcode".equals(pullParser.getName()) ) {
						info.setDistrictid(pullParser.nextText());
					} else if ("haname".equals(pullParser.getName())) {
						info.setName(pullParser.nextText());
					} else if ("hacode".equals(pullParser.getName())) {
						info.setId(pullParser.nextText());
					} else if ("lon".equals(pullParser.getName())) {
						info.setLongitude(Util.pareFloat(pullParser.nextText()));
					} else if ("lat".equals(pullParser.getName())) {
						info.setLatitude(Util.pareFloat(pullParser.nextText()));
					} 
					break;
				case XmlPullParser.END_TAG:// 结束标签
					// An ha entry is always added when it closes, whatever was collected before
					// it.
					if("ha".equals(pullParser.getName()) &&  info!=null){//如果是小区则增加到列表中去
						halist.add(info);
						info=null;
					}else if("location".equals(pullParser.getName()) && info!=null && halist.size()==0 && info.getLatitude()>0){//如果是地理位置
						halist.add(info);
						info=null;
					}else if("district".equals(pullParser.getName()) && info!=null && halist.size()==0 && !Util.isEmpty(info.getDistrict())){//如果是行政区
						halist.add(info);
						info=null;
					}else if("data".equals(pullParser.getName()) && halist!=null){//最后增加
						((HaListInfo)obj).setHaList(halist);
					}
					break;
				default:
					break;
				}
				event = pullParser.next();// 读取下一个数据，没有不会回到产头

			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			obj = null;
		}
		return (Serializable) obj;
	}
	
	/**
	 * 获取城市和行政区列表   解释xml返回的数据
	 */
	private static Serializable getCityList(String data) {
		Object obj = null;
		try {
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			StringReader reader = new StringReader(data);
			pullParser.setInput(reader);
			int event = pullParser.getEventType();// 获取事件
			ArrayList<ProvinceInfo> plist=null;//省份列表
			ArrayList<CityInfo> clist = null;//城市列表
			ArrayList<DistrictInfo> dlist = null;//行政区列表
			ProvinceInfo pinfo=null;
			CityInfo cinfo=null;
			DistrictInfo dinfo=null;
			String old_cityid="";//记录上一个城市ID
			String cur_cityid="";//记录当前城市ID
			while (event != XmlPullParser.END_DOCUMENT) {// 文档结束的时候
				switch (event) {// 不同的情况进行不同的处理
				case XmlPullParser.START_DOCUMENT:
					plist = new ArrayList<ProvinceInfo>();
					break;
				case XmlPullParser.START_TAG:// 开始标签
					if ("province".equals(pullParser.getName())) {
						pinfo = new ProvinceInfo();
						clist = new ArrayList<CityInfo>();//每个省新建一个列表
						pinfo.setName(pullParser.getAttributeValue(null, "name"));
					} else if ("city".equals(pullParser.getName())) {
						cinfo = new CityInfo();
						cur_cityid=pullParser.getAttributeValue(null, "id");
						cinfo.setJm(cur_cityid);
						cinfo.setName(pullParser.getAttributeValue(null, "name"));
						// A city outside any province finds clist null and throws, so the whole
						// method returns null.
						clist.add(cinfo);
					} else if ("district".equals(pullParser.getName())) {
						// A new district list is started only when a district arrives under a city
						// id that differs from the last one recorded; further districts under the
						// same city id keep appending to the same list.
						if (!old_cityid.equals(cur_cityid)) { //如果出现新的一个城市
							old_cityid=cur_cityid;
							dlist = new ArrayList<DistrictInfo>();//所以每个城市新建一个
						}
						dinfo = new DistrictInfo();
						dinfo.setId(pullParser.getAttributeValue(null, "id"));
						// nextText() moves the parser onto the district's own end tag, so that end
						// tag never reaches the END_TAG case below; only container tags are
						// handled there.
						dinfo.setName(pullParser.nextText());
						dlist.add(dinfo);
					}
					break;
				case XmlPullParser.END_TAG:// 结束标签
					// A province is added only once some city has been parsed anywhere earlier in
					// the document, because cinfo is never reset to null.
					if("province".equals(pullParser.getName()) && cinfo != null){
						pinfo.setCityList(clist);
						plist.add(pinfo);
					}else if("city".equals(pullParser.getName())){
						// Records this city id as seen, so a following city with the same id keeps
						// adding to the current district list instead of starting a fresh one.
						old_cityid=cur_cityid;
						cinfo.setDistlist(dlist);
					}
					break;
				default:
					break;
				}
				event = pullParser.next();// 读取下一个数据，没有不会回到产头

			}
			// The result is the province ArrayList itself; a document with no provinces yields an
			// empty list, not null.
			obj=plist;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			obj = null;
		}
		return (Serializable) obj;
	}
	
	/**
	 * 获取本地 城市和行政区列表   解释xml返回的数据
	 */
	public static Serializable getCityList(Context context) {
		// Parses the bundled asset citylist.xml with the same rules as the string version above.
		Object obj = null;
		try {
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			AssetManager am = context.getAssets();  
	         InputStream input = am.open("citylist.xml"); 
				// A null encoding lets the parser detect it from the XML declaration or the
				// content.
				pullParser.setInput(input, null);
			int event = pullParser.getEventType();// 获取事件
			ArrayList<ProvinceInfo> plist=null;//省份列表
			ArrayList<CityInfo> clist = null;//城市列表
			ArrayList<DistrictInfo> dlist = null;//行政区列表
			ProvinceInfo pinfo=null;
			CityInfo cinfo=null;
			DistrictInfo dinfo=null;
			String old_cityid="";//记录上一个城市ID
			String cur_cityid="";//记录当前城市ID
			while (event != XmlPullParser.END_DOCUMENT) {// 文档结束的时候
				switch (event) {// 不同的情况进行不同的处理
				case XmlPullParser.START_DOCUMENT:
					plist = new ArrayList<ProvinceInfo>();
					break;
				case XmlPullParser.START_TAG:// 开始标签
					if ("province".equals(pullParser.getName())) {
						pinfo = new ProvinceInfo();
						clist = new ArrayList<CityInfo>();//每个省新建一个列表
						pinfo.setName(pullParser.getAttributeValue(null, "name"));
					} else if ("city".equals(pullParser.getName())) {
						cinfo = new CityInfo();
						cur_cityid=pullParser.getAttributeValue(null, "id");
						cinfo.setJm(cur_cityid);
						cinfo.setName(pullParser.getAttributeValue(null, "name"));
						clist.add(cinfo);
					} else if ("district".equals(pullParser.getName())) {
						if (!old_cityid.equals(cur_cityid)) { //如果出现新的一个城市
							old_cityid=cur_cityid;
							dlist = new ArrayList<DistrictInfo>();//所以每个城市新建一个
						}
						dinfo = new DistrictInfo();
						dinfo.setId(pullParser.getAttributeValue(null, "id"));
						dinfo.setName(pullParser.nextText());
						dlist.add(dinfo);
					}
					break;
				case XmlPullParser.END_TAG:// 结束标签
					if("province".equals(pullParser.getName()) && cinfo != null){
						pinfo.setCityList(clist);
						plist.add(pinfo);
					}else if("city".equals(pullParser.getName())){
						old_cityid=cur_cityid;
						cinfo.setDistlist(dlist);
					}
					break;
				default:
					break;
				}
				event = pullParser.next();// 读取下一个数据，没有不会回到产头

			}
			obj=plist;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			obj = null;
		}
		return (Serializable) obj;
	}		
}
