/*
 * Turns raw server responses into Serializable results, and builds and fetches trend data. parse
 * routes by HTTP status and request id: assess and trade bodies are read as JSON with Gson,
 * comdata as XML, and a non-2xx body as a JSON error object. queryTrendFromNetwork builds its URL
 * with getTrendUrl, fetches it and reads the first "fytdraw" element. The JSON get* helpers return
 * 0, "" or null instead of throwing when a key is absent.
 */
package com.manager.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.entity.TradeResultEntity;
import com.lib.net.Network;
import com.lib.toolkit.StringToolkit;
import com.lib.toolkit.XmlToolkit;
import com.lib.util.LC;
import com.lib.util.Util;
import com.manager.analyze.AssessInfoGroup;
import com.manager.analyze.AssessInfo;
import com.manager.lib.Data.ExcuteResultData;
import com.manager.lib.Data.TrendParam;
import com.manager.lib.general.Data.graph.FytDraw;
import com.manager.net.Network_Manager;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParseUtil_Manager {

	public static Serializable parse(int httpCode, String ret, Network_Manager.RequestID id){
		// data starts as the raw string, so create_ha and update_ha break out of the switch and
		// return the body unchanged.
		Serializable data = ret;
		try {
			if (Util.isEmpty(ret)) {
				// 无返回值
				data = null;
			} else if (httpCode != -1 && (httpCode < 200 || httpCode > 299)) {
				// 发生错误
				data = getError(ret);
			} else {
				switch (id) {
				case assess:
					data = getAssess(ret);
					break;
				case trade:
					data = getTrade(ret);
					break;
				case create_ha:
				case update_ha:
					break;
				case comdata:
					data = getComdata(ret);
					break;
				
				default:
					data = null;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			data = null;
		}
		return data;
	}
	/**
	 * Gson failures are caught here, so a malformed body returns null without reaching parse's
	 * catch.
	 */
	private static Serializable getAssess(String rawData){
		AssessInfo info = null;
		try {
			Gson gson = new Gson();
			info = gson.fromJson(rawData, AssessInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	private static Serializable getTrade(String rawData){
		TradeResultEntity info = null;
		try {
			Gson gson = new Gson();
			info = gson.fromJson(rawData, TradeResultEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Every "success" element is checked first, and a value other than 1 turns the result into an
	 * ExcuteResultData error. Otherwise the first top-level "resultlist" node is read into an
	 * AssessInfoGroup, which is stamped with the current time.
	 */
	public static Serializable getComdata(String ret) {
		Serializable s;
		try {
			AssessInfoGroup group = new AssessInfoGroup();
			group.content = ret;
			Document doc = XmlToolkit.openDocumentFromString(ret);
			NodeList nodes = doc.getElementsByTagName("success");
			int len = nodes.getLength();
			for (int i = 0; i < len; ++i) {
				Node snode = nodes.item(i);
				if (snode.getNodeType() == Node.ELEMENT_NODE) {
					// A non-numeric value parses to -1. For example, "0" gives errCode 0 and "abc"
					// gives -1, and both take the error path.
					int errCode = StringToolkit.parseInt(XmlToolkit.getNodeValue(snode), 10, -1);
					if (errCode != 1) {
						ExcuteResultData errorData = new ExcuteResultData();
						s = errorData;
						errorData.success = false;
						errorData.errCode = errCode;
						// nodes and len are reused for the "message" lookup. Every branch below
						// returns, so the outer loop never resumes.
						nodes = doc.getElementsByTagName("message");
						len = nodes.getLength();
						for (int j = 0; j < len; ++j) {
							Node mnode = nodes.item(j);
							if (mnode.getNodeType() == Node.ELEMENT_NODE) {
								Node infonode = mnode.getFirstChild();
								while (infonode != null) {
									// errMsg is the text of the first "info" child element. If the
									// message has no such child, the text of the message element
									// itself is used.
									if (infonode.getNodeType() == Node.ELEMENT_NODE && infonode.getNodeName().equals("info")) {
										errorData.errMsg = XmlToolkit.getNodeValue(infonode);
										return s;
									} else{
										infonode = infonode.getNextSibling();
									}
								}
								errorData.errMsg = XmlToolkit.getNodeValue(mnode);
								return s;
							}
						}
						// With no "message" element, the error is returned without errMsg being
						// set here.
						return s;
					}
				}
			}
			// Only the document's first child and its siblings are scanned. If no "resultlist" is
			// found there, the group is returned without readFromXml being called.
			Node node = doc.getFirstChild();
			while (node != null) {
				if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase("resultlist")) {
					group.readFromXml(node);
					break;
				} else {
					node = node.getNextSibling();
				}
			}
			group.setUpdateTime(System.currentTimeMillis());
			s = group;
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			try {
				return null;
			} catch (Exception e1) {
				s = null;
				return s;
			}
		}

	}

	/**
	 * 返回房源趋势数据
	 * 
	 * @throws Exception
	 */
	public static FytDraw queryTrendFromNetwork(TrendParam param) throws Exception {
		String url = getTrendUrl(param);
		LC.n(url, null);
		String xml = Network.fetchContent(url);
		Document doc = XmlToolkit.openDocumentFromString(xml);
		NodeList nodes = doc.getElementsByTagName("fytdraw");
		if (nodes != null) {
			int len = nodes.getLength();
			// Only the first element node is used. It gets isHAAround and producttype from param
			// before it is returned.
			for (int i = 0; i < len; ++i) {
				Node node = nodes.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					FytDraw draw = new FytDraw();
					draw.readFromXml(node);
					if (!TextUtils.isEmpty(param.ha) && param.type != TrendParam.EType.HA_AROUND && draw.isEmpty()) { }
					draw.isHAAround = param.type == TrendParam.EType.HA_AROUND;
					draw.producttype = param.productType;
					return draw;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Returns null for a null param. The literal pieces "&tjtype=1" and "&key=" start with "&".
	 * Replacing index 0 with "?" turns the first separator into the start of the query string.
	 */
	public static String getTrendUrl(TrendParam param) {
		if (param != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(StringToolkit.getHtmlGetParam("city", param.city));
			// 基准
			sb.append(StringToolkit.getHtmlGetParam("based", param.baseType));
			// 标志
			sb.append(StringToolkit.getHtmlGetParam("flag", param.flag));
			// 产品
			sb.append(StringToolkit.getHtmlGetParam("producttype", param.productType));
			sb.append("&tjtype=1");
			// param.type picks the location form. Normal or null sends ha and region. GPS sends
			// "lon|lat", plus "|distance" when distance >= 0, so 116.4, 39.9 and 500 give
			// "116.4|39.9|500", and distance -1 gives "116.4|39.9". HA_AROUND sends "ha|distance".
			if (param.type == null || param.type == TrendParam.EType.Normal) {
				// 房源编码
				sb.append(StringToolkit.getHtmlGetParam("ha", param.ha));
				sb.append(StringToolkit.getHtmlGetParam("region", param.districtCode));
			} else if (param.type == TrendParam.EType.GPS) {
				String location = Float.toString(param.longitude) + "|" + Float.toString(param.latidude);
				if (param.distance >= 0) {
					location += "|" + Integer.toString(param.distance);
				}
				sb.append(StringToolkit.getHtmlGetEncodeParam("location", location));
			} else if (param.type == TrendParam.EType.HA_AROUND) {
				String location = param.ha + "|" + Integer.toString(param.distance);
				sb.append(StringToolkit.getHtmlGetEncodeParam("location", location));
			}
			sb.append(StringToolkit.getHtmlGetParam("sinceyear", param.year));
			sb.append("&key=" + Util.getAppKey());
			// The literals appended above mean sb is never empty at this point.
			if (sb.length() > 0) {
				sb.replace(0, 1, "?");
			}

			return "http://trend.example:8081/efdcthr/fyt_idata_supply_line.php" + sb.toString();
		} else {
			return null;
		}

	}

	
	public static String getDealCode(String retSrc) {
		return null;
	}

	/**
	 * Expects an "error" object holding "code", "message" and "detail". If that object is missing
	 * or the body is not JSON, the result is null. A missing inner field becomes 0 or "".
	 */
	private static Serializable getError(String rawData) {
		ErrorInfo info = null;
		try {
			JSONObject jErrorRoot = new JSONObject(rawData);
			JSONObject jo_error = jErrorRoot.getJSONObject("error");
			info = new ErrorInfo();
			info.setCode(getInt(jo_error, "code"));
			info.setMessage(getString(jo_error, "message"));
			info.setDetail(getString(jo_error, "detail"));
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			info = null;
		}
		return info;
	}

	/**
	 * A key that is missing, or whose value is not numeric, yields 0. The same pattern holds for
	 * the other helpers, whose defaults are 0.0, "" and null.
	 */
	public static int getInt(JSONObject jObject, String strKey) {
		try {
			if (jObject != null && jObject.has(strKey))
				return jObject.getInt(strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	static double getDouble(JSONObject jObject, String strKey) {
		try {
			if (jObject != null && jObject.has(strKey))
				return jObject.getDouble(strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getString(JSONObject jObject, String strKey) {
		try {
			if (jObject != null && jObject.has(strKey))
				return jObject.getString(strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static JSONObject getJSONObject(JSONObject jObject, String strKey) {
		try {
			if (jObject != null && jObject.has(strKey))
				return jObject.getJSONObject(strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	public static JSONArray getJSONArray(JSONObject jObject, String strKey) {
		try {
			if (jObject != null && jObject.has(strKey))
				return jObject.getJSONArray(strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
