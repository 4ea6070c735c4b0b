/*
 * Maps each RequestID to a fixed endpoint URL and sends asynchronous requests through
 * AsyncHttpClient. Response bodies are parsed by ParseUtil.parse with the same RequestID, and the
 * result goes to an IDataListener. The listener gets null both on an empty body and on HTTP
 * failure, so callers cannot tell the two apart. Only the getData overload that takes a time
 * argument reads and writes ACache.cache. HttpGetThrowException and its connection helpers form a
 * separate blocking path over HttpURLConnection that decodes gzip bodies and throws on error.
 */
package com.belvetra.housekeeper.network;

import com.ixlezo.entity.ACache;

import com.lib.entity.ImageInfo;
import com.belvetra.housekeeper.lib.io.IOTools;
import com.belvetra.housekeeper.parser.ParseUtil;
import cn.ixrelia.creprice.util.Constants;
import com.lib.util.LC;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class Network {
	public enum RequestID {
		quick_evaluate, getuserinfo_php,city_list,
		search_list,addressmore,search_list_new,geo_search_list,poi_search_list,
		fyt_idata_supply_line,add_suits,addadvisorylog,updatesuit,client_feedback,
		login,autoreg,access_login,access_ubind,register,getevaluatinglog,
		addreportviewlog,ResetPassword,
		fyt_haimages,comdata,get_feedback,up_feedback,add_feedback,addevaluatinglog,
		updatevalog,aupinfo,addusercert,getfeelog,userpermissions,addapplylog,getapplylist,
		evaldemand_php,adduser_html,delpushuser,update,
		uidserlist,getinvitereg,addcompanycert,notice,
		imageUrl
	}

	/**
	 * Base address for the aupinfo, login, autoreg, register, access_login and access_ubind
	 * endpoints.
	 */
	private static String TEST_URL_two = "https://test.api.service-one.example/";
	public static String getUrl(RequestID requestID) {
		// Passes a null city code, so the fyt_haimages and search_list_new ids, whose host is
		// built from the city code, need the two-argument form.
		return getUrl(requestID,null);
	}

	/**
	 * Only fyt_haimages and search_list_new use citycode, as the first label of the host name;
	 * every other id ignores it. imageUrl has no case and falls to default, which returns an empty
	 * string.
	 */
	public static String getUrl(RequestID requestID,String citycode) {
		String url = "";
		switch (requestID) {
			case uidserlist:
				url = "http://api.service-one.example/v1/rest/account/uidserlist";
				break;
			case getinvitereg:
				url = "http://api.service-one.example/v1/rest/account/getinvitereg";
				break;
			case fyt_haimages:
				url = "http://" + citycode
						+ ".service-two.example/webservice/fythaimages.html";
				break;
			case getevaluatinglog:
				url = "http://data.service-two.example:8081/data_member/getevaluatinglog.php";
				break;
			case evaldemand_php:
				url = "http://data.service-two.example:8081/fundon/evaldemand.php";
				break;
			case adduser_html:
				url = "http://web.service-two.example/webservice/adduser.html";
				break;
			case aupinfo:
				url = TEST_URL_two + "v1/rest/account/aupinfo";
				break;
			case addreportviewlog:
				url = "http://api.service-one.example/v1/rest/comdata/addreportviewlog";
				break;
			case quick_evaluate:
				url = "http://data.service-two.example:8081/data_member/getsuits.php";
				break;
			case comdata:
				url = "http://data.service-two.example:8081/fundon/comdata.php";
				break;
			case notice:
				url = "http://data.service-two.example:8081/fundon/notice.php";
				break;
			case getuserinfo_php:
				url = "http://data.service-two.example:8081/data_member/getuserinfo.php";
				break;
			case city_list:
				url = "http://api.service-one.example/v1/rest/citybase/citydistrict";
				break;
			case search_list:
				url = "http://api.service-one.example/v1/rest/citybase/fythalist";
				break;
			case addressmore:
				url = "http://api.service-one.example/v1/rest/parse/addressmore";
				break;
			case search_list_new:
				url = "http://" + citycode
						+ ".service-two.example/webservice/fythasearch.html";
				break;
			case geo_search_list:
				url = "http://api.map.baidu.com/geocoder/v2/";
				break;
			case poi_search_list:
				url = "http://api.map.baidu.com/place/v2/search";
				break;
			case fyt_idata_supply_line:
				url = "http://data.service-two.example:8081/efdcthr/fyt_idata_supply_line.php";
				break;
			case add_suits:
				url = "http://data.service-two.example:8081/data_member/addsuits.php";
				break;
			case addevaluatinglog:
				url = "http://data.service-two.example:8081/data_member/addevaluatinglog.php";
				break;
			case updatesuit:
				url = "http://data.service-two.example:8081/data_member/updatesuit.php";
				break;
			case updatevalog:
				url = "http://data.service-two.example:8081/data_member/updatevalog.php";
				break;
			case client_feedback:
				url="http://web.service-two.example/webservice/clientfeedback_sec.html";
				break;
			case addadvisorylog:
				url = "http://api.service-one.example/v1/rest/comdata/addadvisorylog";
				break;
			case get_feedback:
				url = "http://api.service-one.example/v1/rest/comdata/getfeedback";
				break;
			case up_feedback:
				url = "http://api.service-one.example/v1/rest/comdata/upfeedback";
				break;
			case add_feedback:
				url="http://api.service-one.example/v1/rest/comdata/addfeedback";
				break;
			case login:
				url=TEST_URL_two+ "v1/rest/account/login";
				break;
			case addcompanycert:
				url="http://api.service-one.example/v1/rest/account/addcompanycert";
				break;
			case userpermissions:
				url= "http://api.service-one.example/v1/rest/account/userpermissions";
				break;
			case autoreg:
				url=TEST_URL_two+ "v1/rest/account/autoreg";
				break;
			case register:
				url=TEST_URL_two+ "v1/rest/account/register";
				break;
			case access_login:
				url=TEST_URL_two+ "v1/rest/account/access_login";
				break;
			case access_ubind:
				url=TEST_URL_two+ "v1/rest/account/access_ubind";
				break;
			case addusercert:
				url="http://api.service-one.example/v1/rest/account/addusercert";
				break;
			case ResetPassword:
				url="http://web.service-two.example/webservice1/ResetPassword.html";
				break;
			case getfeelog:
				url="http://api.service-one.example/v1/rest/comdata/getfeelog";
				break;
			case addapplylog:
				url="http://api.service-one.example/v1/rest/comdata/addapplylog";
				break;
			case getapplylist:
				url="http://api.service-one.example/v1/rest/comdata/getapplylist";
				break;
			case delpushuser:
				url="http://api.service-one.example/v1/rest/account/delpushuser";
				break;
			case update:
				// Picks one of three update descriptor files by Constants.app_client; any client
				// other than lvdi and jinzheng gets the default file.
				if(Constants.app_client==Constants.client.lvdi){
					url="http://data.service-two.example:8081/update/fythousekeeper_ld_android.xml";
				}else if (Constants.app_client==Constants.client.jinzheng){
					url="http://data.service-two.example:8081/update/fythousekeeper_jz_android.xml";
				}else{
					url="http://data.service-two.example:8081/update/fythousekeeper_android.xml";
				}
				break;
			default:
				break;
		}
		return url;
	}

	/**
	 * Single callback for every request here: it receives the parsed object, an ImageInfo for raw
	 * downloads, a cached object, or null on an empty body or failure.
	 */
	public interface IDataListener {
		public void onAchieved(Object obj);
	}

	public static void getData(final RequestParams params,
							   final Network.RequestID requestID, final Network.IDataListener listener) {
		// A time of 1 turns off both reading and writing the cache.
		getData(params, requestID, 1, listener);
	}

	public static void getData(final RequestParams params,
							   final RequestID requestID, final int time, final IDataListener listener) {

		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout of 100000 ms (100 s), longer than the 60 s used by the other request methods.
		client.setTimeout(100000);
		String requestUrl = getUrl(requestID);
		LC.n(requestUrl, params);
		// The cache key is the URL followed by params.toString(), so a request matches an entry
		// only when its parameters stringify identically; with null params the key is the bare
		// URL.
		String key = requestUrl;
		if (params != null) {
			key += params.toString();
		}
		// Any time other than 1 enables caching. On a hit, the listener is called at once on the
		// caller's thread and no request is sent.
		if (time != 1) {
			if (ACache.cache != null) {
				Object object = ACache.cache.getAsObject(key);
				if (object != null) {
					listener.onAchieved(object);
					return;
				}
			}
		}
		// A final copy lets the anonymous handler capture the key.
		final String finalKey = key;
		client.get(requestUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] resultBody) {
				if (resultBody == null) {
					listener.onAchieved(null);
				} else {
					// Decodes with the platform default charset.
					String json = new String(resultBody);
					Serializable data = ParseUtil.parse(json, requestID);
					// The listener runs before the cache write, so an exception thrown from it
					// skips the put.
					listener.onAchieved(data);
					// add cache
					if (time != 1) {
						if (ACache.cache != null) {
							// The time argument is passed through as the lifetime of the cache
							// entry.
							ACache.cache.put(finalKey, data, time);
						}
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {

				// Status code, error body and exception are all dropped; only null reaches the
				// listener.
				listener.onAchieved(null);
			}
		});

	}

	/**
	 * Fetches an arbitrary URL as raw bytes and wraps them with that URL in an ImageInfo; there is
	 * no parsing and no caching.
	 */
	public static void getData(final String url,
							   final IDataListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		client.get(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] resultBody) {
				if (resultBody == null) {
					listener.onAchieved(null);
				} else {
					ImageInfo data = new ImageInfo(url, resultBody);
					listener.onAchieved(data);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {

				listener.onAchieved(null);
			}
		});

	}

	/**
	 * City-specific variant: it builds the URL with the given city code and does not use the
	 * cache.
	 */
	public static void getData(final RequestParams params, final String city,
							   final Network.RequestID requestID, final IDataListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		String requestUrl = getUrl(requestID, city);
		LC.n(requestUrl, params);
		client.get(getUrl(requestID, city), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] resultBody) {
						if (resultBody == null) {
							listener.onAchieved(null);
						} else {
							String json;
							json = new String(resultBody);
							Object data = ParseUtil.parse(json, requestID);
							listener.onAchieved(data);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						// Logs the error body, if any, through LC.a before delivering null. The
						// try keeps an exception thrown by the listener from escaping the handler.
						try {
							if (responseBody != null) {
								String json = new String(responseBody);
								LC.a(json);
							}
							listener.onAchieved(null);
						} catch (Exception e) {
							e.printStackTrace();
							LC.e( e);
						}
					}

				});

	}

	/**
	 * Same flow as the city-free getData, but sends params as a POST with a 60 s timeout and no
	 * cache.
	 */
	public static void postData(final RequestParams params,
								final Network.RequestID requestID, final IDataListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		String requestUrl = getUrl(requestID);
		LC.n(requestUrl, params);
		client.post(requestUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] resultBody) {
				if (resultBody == null) {
					listener.onAchieved(null);
					return;
				}
				String json = new String(resultBody);
				Object data = ParseUtil.parse(json, requestID);
				listener.onAchieved(data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {

				listener.onAchieved(null);
			}

		});

	}
	/**
	 * get方式提交
	 * @param strURL 网址
	 * @return 成功返回网址返回的字符串,失败会提示异常错误
	 * @throws Exception
	 */
	public static String HttpGetThrowException(String strURL) throws Exception {
		// Spaces are escaped first because the URI constructor rejects them; toASCIIString then
		// percent-encodes non-ASCII characters such as Chinese text.
		strURL=strURL.replaceAll(" ", "%20");
		String url = new URI(strURL).toASCIIString();// 转码（汉字输入正常打开）
		URLConnection httpConn = getUrlConnection(url);
		httpConn.setConnectTimeout(30000);// 设置请求响应最长时间
		httpConn.setReadTimeout(30000);

		httpConn.setRequestProperty("Accept-Encoding", "gzip,deflate");// 设置接收压缩

		String strResult = "";
		InputStream inStream = null;
		try {
			// The returned code is ignored; the call sends the request, and for error statuses
			// getInputStream below throws, so the exception reaches the caller after the finally
			// block.
			getUrlConnectionResponseCode(httpConn);
			inStream = httpConn.getInputStream();
			// 判断是否压缩
			String sign = httpConn.getHeaderField("content-encoding");
			// The body is wrapped in GZIPInputStream only when the content-encoding header
			// contains "gzip", compared without regard to case.
			if (sign != null && sign.toLowerCase().indexOf("gzip") != -1)
				strResult = IOTools.readInputstreamToString(new GZIPInputStream(
						inStream));
			else
				strResult = IOTools.readInputstreamToString(inStream);
		} finally {
			// Runs on success and on failure, closing the stream and then disconnecting.
			if (inStream != null)
				inStream.close();// 关闭
			disconnectUrlConnectionResponseCode(httpConn);
		}
		return strResult;
	}
	/**
	 * 释放资源
	 */
	public static void disconnectUrlConnectionResponseCode(URLConnection conn)
			throws Exception {
		// A null connection is ignored. An HTTPS connection is also an HttpURLConnection, so it
		// passes both instanceof tests.
		if (conn != null) {
			if (conn instanceof HttpURLConnection) {
				HttpURLConnection http = (HttpURLConnection) conn;
				http.disconnect();
			}
			if (conn instanceof HttpsURLConnection) {
				HttpsURLConnection https = (HttpsURLConnection) conn;
				https.disconnect();
			}
		}
	}

	/**
	 * 得到网络请求状态码
	 */
	public static int getUrlConnectionResponseCode(URLConnection conn)
			throws Exception {
		// Stays -1 for a null connection or one that is not HTTP.
		int code = -1;
		if (conn != null) {
			if (conn instanceof HttpURLConnection) {
				HttpURLConnection http = (HttpURLConnection) conn;
				code = http.getResponseCode();
			} else if (conn instanceof HttpsURLConnection) {
				HttpsURLConnection https = (HttpsURLConnection) conn;
				code = https.getResponseCode();
			}
		}
		return code;
	}

	/**
	 * 获取url连接
	 */

	public static URLConnection getUrlConnection(String url) throws Exception {
		// A null url yields a null connection. The cast throws ClassCastException for schemes
		// whose connection is not HTTP, such as file:.
		URLConnection conn = null;
		if (url != null) {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
		}
		return conn;
	}
}
