/*
 * Maps each RequestID to an endpoint URL and sends asynchronous HTTP requests there through two
 * shared static clients, one plain and one built with explicit HTTP and HTTPS ports. Each request
 * method logs the URL and parameters and sends the call. It turns the response body into a string,
 * hands it with the RequestID to ParseUtil.parse, and gives the parsed object to a callback. Two
 * GET overloads also cache results, keyed by URL plus parameters. The last three methods work on
 * plain URLConnection objects instead of the async clients.
 */
package cn.ixrelia.creprice.network;

import cn.ixrelia.creprice.parse.ParseUtil;
import com.ixlezo.entity.ACache;
import com.lib.util.LC;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class Network {

	/**
	 * Used by every request method that does not use client_https. Its timeout is set again before
	 * each request, so the most recent caller's value applies to the shared client.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Built with HTTP port 80 and HTTPS port 443. Only getDatas, getDatas_RequstHandle and
	 * postDatas use it.
	 */
	private static AsyncHttpClient client_https = new AsyncHttpClient(false, 80, 443);


	/**
	 * Base for the sup/v2 and statis/v2 paths below. It ends with a slash, so the appended paths
	 * start without one.
	 */
	private static String TEST_URL = "https://api.appraisal.example/";

	/**
	 * Base for the rest paths below. It also ends with a slash, so appended paths start without
	 * one.
	 */
	private static String TEST_URL_two = "http://test.api.listings.example/";

	/**
	 * Returns the endpoint for id, or an empty string when id has no case; line_bar is the only
	 * such constant. A null id makes the switch throw NullPointerException.
	 */
	public static String getUrl(RequestID id, String cityCode) {
		String url = "";
		switch (id) {
			case suits_times:
				url = "http://members.realty.example:8081/data_member/getuserinfo.php";
				break;

			case search_list:
				url = "http://api.realty.example/csfc/v2/ha/list";
				break;
			case search_list_old:
				url = TEST_URL_two + "v1/rest/citybase/fythalist";
				break;
			case search_list_new:
				// cityCode becomes the first label of the host, so cityCode "sh" gives a host
				// starting with "sh.". A null cityCode puts the text null there, and the
				// one-argument overload always passes null.
				url = "http://" + cityCode + ".realty.example/webservice/fythasearch.html";
				break;
			case city_list:
				url = "http://api.listings.example/v1/rest/citybase/citydistrict";
				break;
			case aroundSummary:
				url = "http://api.realty.example/csfc/v2/ha/summary";
				break;
			case fythadetail:
				url = "http://" + cityCode + ".realty.example/webservice/fythadetail.html";
				break;

			// Both ids share one URL, so their requests differ only in the parameters or HTTP
			// method the caller uses.
			case send_phone_pin:
			case verify_phone_pin:
				url = TEST_URL + "sup/v2/phone";
				break;
			case user_register:
				url = TEST_URL + "sup/v2/user/register";
				break;
			case user_login:
				url = TEST_URL + "sup/v2/user/login";
				break;
			case verify_user:
				url = TEST_URL + "sup/v2/user/userVerify";
				break;
			case account_info:
				url = TEST_URL + "sup/v2/user/account";
				break;
			case login_open:
				url = TEST_URL + "sup/v2/user/login-open";
				break;
			case bind_open:
				url = TEST_URL + "sup/v2/user/bind-open";
				break;
			case reg_open:
				url = TEST_URL + "sup/v2/user/reg-open";
				break;
			case password_reset:
				url = TEST_URL + "sup/v2/account/password-reset";
				break;
			case account_update:
				url = TEST_URL + "sup/v2/user/account-update";
				break;
			case password_reset_phone:
				url = TEST_URL + "sup/v2/account/password-reset-phone";
				break;
			case email_add:
				url = TEST_URL + "sup/v2/user/email-add";
				break;
			case phone_update:
				url = TEST_URL + "sup/v2/user/phone-update";
				break;

			// As with the phone pin ids, getting and posting the captcha use the same URL.
			case get_pic_code:
			case post_pic_code:
				url = "https://api.appraisal.example/sup/v2/captcha";
				break;
			case geo_search_list:
				url = "http://api.map.baidu.com/geocoder/v2/";
				break;
			case poi_search_list:
				url = "http://api.map.baidu.com/place/v2/search";
				break;
			case deal_search_query:
				url = TEST_URL_two + "v2/rest/ixrelia/deal/search";
				break;
			case around:
				url = "http://api.realty.example/csfc/v2/ha/around";
				break;
			case cityrank:
				url = "https://api.appraisal.example/statis/v2/price/cityrank";
				break;
			case districtrank:
				url = "https://api.appraisal.example/statis/v2/price/districtrank";
				break;

			case get_trend_detail:
				url = TEST_URL + "statis/v2/price/survey";
				break;
			case analysis:
				url = TEST_URL + "statis/v2/price/analysis";
				break;
			case distribution:
				url = TEST_URL + "statis/v2/price/distribution";
				break;


			case fyt_idata_supply_line:
				url = "http://members.realty.example:8081/efdcthr/fyt_idata_supply_line.php";
				break;
			case fyt_haimages:
				url = "http://" + cityCode + ".realty.example/webservice/fythaimages.html";
				break;
			case addadvisorylog:
				url = "http://api.listings.example/v1/rest/comdata/addadvisorylog";
				break;
			case getfeelog:
				url = "http://api.listings.example/v1/rest/comdata/getfeelog";
				break;
			case getevaluatinglog:
				url = "http://members.realty.example:8081/data_member/getevaluatinglog.php";
				break;
			case add_suits:
				url = "http://members.realty.example:8081/data_member/addsuits.php";
				break;
			case updatesuit:
				url = "http://members.realty.example:8081/data_member/updatesuit.php";
				break;
			case client_feedback:
				url = "http://portal.realty.example/webservice/clientfeedback_sec.html";
				break;
			case get_feedback:
				url = "http://api.listings.example/v1/rest/comdata/getfeedback";
				break;
			case up_feedback:
				url = "http://api.listings.example/v1/rest/comdata/upfeedback";
				break;
			case add_feedback:
				url = "http://api.listings.example/v1/rest/comdata/addfeedback";
				break;
			case userpermissions:
				url = "http://api.listings.example/v1/rest/account/userpermissions";
				break;
			case quick_evaluate:
				url = "http://members.realty.example:8081/data_member/getsuits.php";
				break;
			case addevaluatinglog:
				url = "http://members.realty.example:8081/data_member/addevaluatinglog.php";
				break;
			case updatevalog:
				url = "http://members.realty.example:8081/data_member/updatevalog.php";
				break;
			case article_list:
				url = "http://portal.realty.example/webservice/article_list.html";
				break;
			case article_video_list:
				url = "http://portal.realty.example/webservice/article_video_list.html";
				break;
			case article_comment_list:
				url = "http://portal.realty.example/webservice/article_comment_list.html";
				break;
			case article_video_comment_list:
				url = "http://portal.realty.example/webservice/article_video_comment_list.html";
				break;
			case article_video_comment:
				url = "http://portal.realty.example/webservice/article_video_comment.html";
				break;
			case article_comment:
				url = "http://portal.realty.example/webservice/article_comment.html";
				break;
			case comdata:
				url = "http://members.realty.example:8081/fundon/comdata.php";
				break;
			case addreportviewlog:
				url = "http://api.listings.example/v1/rest/comdata/addreportviewlog";
				break;
			case getusersinfo:
				url = "http://members.realty.example:8081/accounts/getusersinfo.php";
				break;
			case dealhalist:
				url = "http://api.listings.example/v1/rest/citybase/dealhalist";
				break;
		}
		return url;

	}

	/**
	 * Suited only to ids whose URL does not embed a city code.
	 */
	public static String getUrl(RequestID id) {
		return getUrl(id, null);
	}


	/**
	 * A constant added without a matching case in getUrl gets an empty string as its URL.
	 */
	public enum RequestID {
		quick_evaluate, suits_times, city_list, search_list, search_list_new, geo_search_list, poi_search_list, fyt_idata_supply_line, add_suits, addadvisorylog,
		updatesuit, client_feedback, getevaluatinglog, addreportviewlog, fyt_haimages, comdata, get_feedback, up_feedback, add_feedback, addevaluatinglog, updatevalog,
		getfeelog, userpermissions, article_list, article_video_list, article_comment_list, article_video_comment_list, article_video_comment, article_comment,
		dealhalist, fythadetail, getusersinfo, line_bar, deal_search_query, send_phone_pin, verify_phone_pin, user_register, user_login,
		verify_user, account_info, login_open, bind_open, reg_open, password_reset, account_update, password_reset_phone, email_add, phone_update, get_trend_detail,
		analysis, distribution, get_pic_code, post_pic_code, around, cityrank, districtrank, aroundSummary, search_list_old

	}

	/**
	 * Receives only the parsed result. Every overload taking this listener passes null on failure,
	 * except the three-argument getData, which passes the parser's result instead.
	 */
	public interface IDataListener {
		void onAchieved(Object obj);
	}

	/**
	 * Receives the HTTP status code together with the parsed result, on failure as well as on
	 * success.
	 */
	public interface IData_Code_Listener {
		void onAchieved(int code, Object obj);
	}



    /**
     * Cached GET to the RequestID's URL. The cache key is the URL followed by params.toString(),
     * so the same URL with different parameters is cached separately; URL U with params P gives
     * key U + P.toString(). A time of 1, or a null ACache.cache, always sends the request.
     */
    public static void getData(RequestParams params, final Network.RequestID requestID, final int time, final IDataListener listener){
        client.setTimeout(30*1000);
        String api_url = getUrl(requestID);
        String key = api_url;
        // Null params leave the key as the bare URL.
        if (params != null){
            key = key + params.toString();
        }
        LC.n(api_url, params);
        // A time of 1 bypasses the cache
        if (time != 1 && ACache.cache != null){
            Object object = ACache.cache.getAsObject(key);
            // A cache hit calls the listener at once, before getData returns, and no request is
            // sent.
            if (object != null){
                listener.onAchieved(object);
                return;
            }
        }
        final String finalKey = key;
        // The handler runs later, so on a cache miss getData returns before any result arrives.
        client.get(api_url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Failure is reported as null, and the status code and error body are not used.
                listener.onAchieved(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null){
                    listener.onAchieved(null);
                }else {
                    // The body is decoded with the platform default charset.
                    String json = new String(responseBody);
                    // Every overload taking IDataListener passes -1 as the status code to the
                    // parser.
                    Object obj = ParseUtil.parse(-1,json,requestID);
                    // The listener gets the result before it is cached. When caching is on, obj
                    // must implement Serializable, otherwise the cast below throws after the
                    // listener has already run. time is passed through as the cache entry's save
                    // time.
                    listener.onAchieved(obj);
                    if(time != 1 && ACache.cache != null){
                        ACache.cache.put(finalKey, (Serializable) obj, time);
                    }
                }
            }
        });
    }

	/**
	 * Same cache flow as the RequestID overload, but it takes an explicit url and sets a 100
	 * second timeout. requestID only selects how the body is parsed.
	 */
	public static void getData(String url, RequestParams params, final Network.RequestID requestID, final int time, final IDataListener listener) {
		client.setTimeout(100 * 1000);
		LC.n(url, params);
		String key = url;
		if (params != null) {
			key = key + params.toString();
		}
		// A time of 1 bypasses the cache
		if (time != 1 && ACache.cache != null) {
			Object object = ACache.cache.getAsObject(key);
			if (object != null) {
				listener.onAchieved(object);
				return;
			}
		}
		final String finalKey = key;
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				listener.onAchieved(null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody == null) {
					listener.onAchieved(null);
				} else {
					String json = new String(responseBody);
					Object obj = ParseUtil.parse(-1, json, requestID);
					listener.onAchieved(obj);
					if (time != 1 && ACache.cache != null) {
						ACache.cache.put(finalKey, (Serializable) obj, time);
					}
				}

			}

		});
	}


	/**
	 * Uncached GET. On failure it does not give a plain null: the parser runs on an empty string,
	 * and whatever it returns goes to the listener.
	 */
	public static void getData(RequestParams params, final Network.RequestID requestID, final IDataListener listener) {
		client.setTimeout(30 * 1000);
		String api_url = getUrl(requestID);
		LC.n(api_url, params);
		client.get(api_url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


				listener.onAchieved(
						ParseUtil.parse(-1,"",requestID)
				);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A null body is parsed as an empty string.
				String json = "";
				if(responseBody != null){
					json = new String(responseBody);
				}
				Object obj = ParseUtil.parse(-1,json,requestID);
				listener.onAchieved(obj);
			}
		});
	}


	/**
	 * Uncached GET whose URL may embed cityCode. Use it for search_list_new, fythadetail and
	 * fyt_haimages.
	 */
	public static void getData(RequestParams params, String cityCode, final RequestID requestID, final IDataListener listener) {

		client.setTimeout(60 * 1000);
		String api_url = getUrl(requestID, cityCode);
		LC.n(api_url, params);
		client.get(getUrl(requestID, cityCode), params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Both branches deliver null. The try only catches exceptions from the listener
				// when an error body is present.
				if (responseBody != null) {
					try {
						listener.onAchieved(null);
					} catch (Exception e) {
						e.printStackTrace();
						LC.e(e);
					}
				} else {
					listener.onAchieved(null);
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				if (responseBody == null) {
					listener.onAchieved(null);
				} else {
					String json = new String(responseBody);
					Object obj = ParseUtil.parse(-1,json,requestID);
					listener.onAchieved(obj);
				}

			}
		});

	}

	/**
	 * POST to the RequestID's URL through the plain client. The real status code goes to both the
	 * parser and the listener, and an error body is parsed too, so callers tell outcomes apart by
	 * the code.
	 */
	public static void postData(RequestParams params, final Network.RequestID requestID, final IData_Code_Listener listener) {
		client.setTimeout(60 * 1000);
		String api_url = getUrl(requestID);
		LC.n(api_url, params);
		client.post(api_url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String json = "";
				if(responseBody != null){
					json = new String(responseBody);
				}
				listener.onAchieved(statusCode,
						ParseUtil.parse(statusCode,json,requestID));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = "";
				if(responseBody != null){
					json = new String(responseBody);
				}
				listener.onAchieved(statusCode,
						ParseUtil.parse(statusCode,json,requestID));
			}
		});
	}

	/**
	 * GET counterpart of postData. The returned RequestHandle lets the caller cancel the request
	 * or check its state.
	 */
	public static RequestHandle getData(RequestParams params, final RequestID requestID, final IData_Code_Listener listener) {
		client.setTimeout(60 * 1000);
		String api_url = getUrl(requestID);
		LC.n(api_url, params);
		return client.get(api_url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String json = "";
				if(responseBody != null){
					json = new String(responseBody);
				}
				listener.onAchieved(statusCode,
						ParseUtil.parse(statusCode,json,requestID));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = "";
				if(responseBody != null){
					json = new String(responseBody);
				}
				listener.onAchieved(statusCode,
						ParseUtil.parse(statusCode,json,requestID));

			}
		});
	}

	/**
	 * Same as the status-code GET overload, but sent through client_https.
	 */
	public static RequestHandle getDatas(RequestParams params, final RequestID requestID, final IData_Code_Listener listener) {

		client_https.setTimeout(60 * 1000);
		String api_url = getUrl(requestID);
		LC.n(api_url, params);
		return client_https.get(api_url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				String json = "";
				if(responseBody != null){
					json = new String(responseBody);
				}
				listener.onAchieved(statusCode,
						ParseUtil.parse(statusCode, json, requestID));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = "";
				if(responseBody != null){
					json = new String(responseBody);
				}
				listener.onAchieved(statusCode,
						ParseUtil.parse(statusCode, json, requestID));
			}
		});
	}

	/**
	 * Behaves exactly like getDatas.
	 */
	public static RequestHandle getDatas_RequstHandle(RequestParams params, final RequestID requestID, final IData_Code_Listener listener) {
		client_https.setTimeout(60 * 1000);
		String api_url = getUrl(requestID);
		LC.n(api_url, params);
		return client_https.get(api_url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String json = "";
				if(responseBody != null){
					json = new String(responseBody);
				}
				listener.onAchieved(statusCode,
						ParseUtil.parse(statusCode,json,requestID));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = "";
				if(responseBody != null){
					json = new String(responseBody);
				}
				listener.onAchieved(statusCode,
						ParseUtil.parse(statusCode,json,requestID));
			}
		});
	}

	/**
	 * POST through client_https, otherwise like postData.
	 */
	public static void postDatas(RequestParams params, final RequestID requestID, final IData_Code_Listener listener) {

		client_https.setTimeout(60 * 1000);
		String api_url = getUrl(requestID);
		LC.n(api_url, params);
		client_https.post(api_url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String json = "";
				if(responseBody != null){
					json = new String(responseBody);
				}
				listener.onAchieved(statusCode,
						ParseUtil.parse(statusCode,json,requestID));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = "";
				if(responseBody != null){
					json = new String(responseBody);
				}
				listener.onAchieved(statusCode,
						ParseUtil.parse(statusCode,json,requestID));
			}
		});
	}

	/**
	 * GET of a full URL built by the caller, with no parameters and no logging. requestID only
	 * picks how the parser reads the body.
	 */
	public static void getData(String url, final RequestID requestID, final IData_Code_Listener listener) {

		client.setTimeout(60 * 1000);
		client.get(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String json = "";
				if(responseBody != null){
					json = new String(responseBody);
				}
				listener.onAchieved(statusCode,
						ParseUtil.parse(statusCode,json,requestID));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = "";
				if(responseBody != null){
					json = new String(responseBody);
				}
				listener.onAchieved(statusCode,
						ParseUtil.parse(statusCode,json,requestID));
			}
		});

	}


	/**
	 * Disconnects conn when it is an HTTP or HTTPS connection. A null conn or any other connection
	 * type is left alone.
	 */
	public static void disconnectUrlConnectionResponseCode(URLConnection conn) throws Exception {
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
	 * getResponseCode connects first if needed and may block on the network. A result of -1 means
	 * conn was null or not an HTTP connection; getResponseCode can also return -1 itself for a
	 * response that is not valid HTTP.
	 */
	public static int getUrlConnectionResponseCode(URLConnection conn) throws Exception {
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
	 * Opens the connection but does not connect, so headers or timeouts can still be set before
	 * getUrlConnectionResponseCode starts the exchange. A null url returns null. A malformed url
	 * throws MalformedURLException, and a URL whose connection is not HTTP fails the cast.
	 */
	public static URLConnection getUrlConnection(String url) throws Exception {
		HttpURLConnection connection = null;
		if (url == null) {
			return null;
		}
		URL FileURL = new URL(url);
		connection = (HttpURLConnection) FileURL.openConnection();
		return connection;
	}



}
