/*
 * Maps each RequestID to an endpoint address and sends asynchronous HTTP calls to it through the
 * loopj AsyncHttpClient, with a small blocking URLConnection fetch alongside. Apart from
 * loadImage, every async sender follows the same steps: it resolves the URL with buildUrl, passes
 * the URL and params to RequestSigner.sign, sends a GET or POST, decodes the body to a String and
 * hands it to ParseUtil.parse together with the id. On failure, an ErrorInfo result usually goes
 * to ApiErrorHandler before the caller's callback runs. ResultCallback receives the status code
 * and the parsed result on both paths, while DataCallback receives parsed data on success and null
 * otherwise. Two static clients are shared by the plain and secure GET senders, and the other
 * senders build a fresh client for each call. sendCachedRequest puts an ACache lookup in front of
 * the request and stores the parsed result afterwards.
 */
package com.lib.net;

import com.ixlezo.entity.ACache;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.util.Constants;
import cn.ixrelia.creprice.basic.util.ApiErrorHandler;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.Util;
import com.lib.entity.ImageInfo;
import com.lib.io.IOTools;
import com.lib.parse.ParseUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class Network {
    /**
     * Used only by sendRequest, which sets its timeout to 60000 ms on every call, so the value
     * lives on this shared instance and later calls also see it.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Built with the loopj (boolean, httpPort, httpsPort) constructor using ports 80 and 443. It
     * is shared by sendSecureRequest and sendRequestWithErrorFlag (and so sendRequestShowError),
     * and each of these resets its timeout to 60000 ms before sending.
     */
    private static AsyncHttpClient secureHttpClient = new AsyncHttpClient(false, 80, 443);
    /**
     * Timeouts in milliseconds (30000 = 30 s) for the blocking URLConnection path; within this
     * class only fetchContent reads them, and because they are public and mutable, a change
     * affects every later fetch.
     */
    public static int connectTimeout = 30000;
    public static int readTimeout = 30000;

    /**
     * Resolves an id with a plain switch. host is spliced into the address only for
     * search_list_new, fythadetail, addorder, delorder, getorder and fyt_haimages. Java string
     * concatenation turns a null host into the literal text null, so for those ids only
     * sendRequestForHost, which forwards a caller-supplied host, builds the intended address.
     */
    public static String buildUrl(RequestID id, String host) {
        // Stays empty when no case matches. Exactly three ids have no case: line_bar, supply_get
        // and apk_update, and for them buildUrl returns an empty string.
        String url = "";
        switch (id) {
            case comdata:
                url = "http://legacy.portal.example:8081/fundon/comdata.php"; break;
            case search_list_old:
                url = "http://test.api.data.example/v1/rest/citybase/fythalist"; break;
            case cityrank:
                url = "https://api.platform.example/statis/v2/price/cityrank"; break;
            case districtrank:
                url = "https://api.platform.example/statis/v2/price/districtrank"; break;
            case aroundSummary:
                url = "http://api.portal.example/csfc/v2/ha/summary"; break;
            case get_trend_detail:
                url = "https://api.platform.example/statis/v3/price/survey"; break;
            case analysis:
                url = "https://api.platform.example/statis/v3/price/analysis"; break;
            case distribution:
                url = "https://api.platform.example/statis/v3/price/distribution"; break;
            case quick_login:
                url = "https://api.platform.example/sup/v2/user/login-with-phone"; break;
            case search_list_new:
                url = "http://" + host + ".portal.example/webservice/fythasearch.html"; break;
            case town_rank:
                url = "https://api.platform.example/statis/v2/price/townrank"; break;
            case promotions:
                url = "http://api.portal.example/csfc/v2/ha/promotions"; break;
            case around:
                url = "http://api.portal.example/csfc/v2/ha/around"; break;
            case ha_list:
                url = "http://api.portal.example/csfc/v2/ha/list"; break;
            case dealhouse:
                url = "http://api.platform.example/avm/v2/assess/dealhouse"; break;
            case assess_valuation:
                url = "http://api.platform.example/avm/v2/assess/valuation"; break;
            case uniquehouselike:
                url = "http://test.api.data.example/v2/rest/portal/uniquehouselike"; break;
            // get_pic_code and post_pic_code fall through to one address, as do send_phone_pin and
            // verify_phone_pin below, so the server can tell them apart only by the send method or
            // params the caller picks.
            case get_pic_code:
            case post_pic_code:
                url = "https://api.platform.example/sup/v2/captcha"; break;
            case send_phone_pin:
            case verify_phone_pin:
                url = "https://api.platform.example/sup/v2/phone"; break;
            case ixrelia_bank:
                url = "http://test.api.data.example/v2/rest/portal/bank"; break;
            case user_register:
                url = "https://api.platform.example/sup/v2/user/register"; break;
            case ixrelia_userInfo:
                url = "http://test.api.data.example/v2/rest/portal/userInfo"; break;
            case TRADE_POST:
                url = "http://test.api.data.example/v2/rest/cwagent/trade"; break;
            case bank_logo:
                url = "http://test.api.data.example/v2/rest/portal/bank/logo"; break;
            case user_login:
                url = "https://api.platform.example/sup/v2/user/login"; break;
            case bank_wangdian:
                url = "http://test.api.data.example/v2/rest/portal/bank/category"; break;
            case service_Ha:
                url = "http://test.api.data.example/v2/rest/portal/bank/serviceHa"; break;
            case verify_user:
                url = "https://api.platform.example/sup/v2/user/userVerify"; break;
            case account_info:
                url = "https://api.platform.example/sup/v2/user/account"; break;
            case phone_update:
                url = "https://api.platform.example/sup/v2/user/phone-update"; break;
            case login_open:
                url = "https://api.platform.example/sup/v2/user/login-open"; break;
            case bind_open:
                url = "https://api.platform.example/sup/v2/user/bind-open"; break;
            case reg_open:
                url = "https://api.platform.example/sup/v2/user/reg-open"; break;
            case password_reset:
                url = "https://api.platform.example/sup/v2/account/password-reset"; break;
            case account_update:
                url = "https://api.platform.example/sup/v2/user/account-update"; break;
            case password_reset_phone:
                url = "https://api.platform.example/sup/v2/account/password-reset-phone"; break;
            case email_add:
                url = "https://api.platform.example/sup/v2/user/email-add"; break;
            case product_push:
                url = "https://api.platform.example/sup-push/v2/push/user"; break;
            // Resolves to the same address as TRADE_POST above.
            case TRADE:
                url = "http://test.api.data.example/v2/rest/cwagent/trade"; break;
            case decisiontree:
                url = "http://api.platform.example/deal-assist/decisiontree"; break;
            case survey:
                url = "http://api.platform.example/statis/v2/price/survey"; break;
            case quick_evaluate:
                url = "http://legacy.portal.example:8081/data_member/getsuits.php"; break;
            case suits_times:
                url = "http://legacy.portal.example:8081/data_member/getuserinfo.php"; break;
            case fythadetail:
                url = "http://" + host + ".portal.example/webservice/fythadetail.html"; break;
            case article_list:
                url = "http://front.portal.example/webservice/article_list.html"; break;
            case article_video_list:
                url = "http://front.portal.example/webservice/article_video_list.html"; break;
            case article_comment_list:
                url = "http://front.portal.example/webservice/article_comment_list.html"; break;
            case article_video_comment_list:
                url = "http://front.portal.example/webservice/article_video_comment_list.html"; break;
            case article_video_comment:
                url = "http://front.portal.example/webservice/article_video_comment.html"; break;
            case article_comment:
                url = "http://front.portal.example/webservice/article_comment.html"; break;
            case dealhalist:
                url = "http://api.data.example/v1/rest/citybase/dealhalist"; break;
            case pricesummary:
                url = "http://test.api.data.example/v2/rest/data/pricesummary"; break;
            case addorder:
                url = "http://" + host + ".portal.example/webservice1/addorder.html"; break;
            case delorder:
                url = "http://" + host + ".portal.example/webservice1/delorder.html"; break;
            case getorder:
                url = "http://" + host + ".portal.example/webservice1/getorder.html"; break;
            case userSummary:
                url = "http://test.api.data.example/v2/rest/portal/userSummary"; break;
            // The three myCollection ids share one address, as do house_add/house_query and
            // interestHa_add/interestHa_query below; the caller's choice of params and method has
            // to carry the difference.
            case myCollection_add:
            case myCollection_delete:
            case myCollection_query:
                url = "http://test.api.data.example/v2/rest/portal/myCollection"; break;
            case supply:
                url = "http://api.data.example/v2/rest/portal/params/supply"; break;
            case summary:
                url = "http://test.api.data.example/v2/rest/portal/params/summary"; break;
            case house_add:
            case house_query:
                url = "http://test.api.data.example/v2/rest/portal/house"; break;
            case image:
                url = "http://test.api.data.example/v2/rest/portal/house/image"; break;
            case interestHa_add:
            case interestHa_query:
                url = "http://test.api.data.example/v2/rest/portal/interestHa"; break;
            case deal_search_query:
                url = "http://api.portal.example/csfc/v2/deal/search"; break;
            // Same address as suits_times above.
            case getuserinfo_php:
                url = "http://legacy.portal.example:8081/data_member/getuserinfo.php"; break;
            case city_list:
                url = "http://api.portal.example/csfc/v2/base/cityList"; break;
            case search_list:
                url = "http://api.portal.example/csfc/v2/ha/list"; break;
            case geo_search_list:
                url = "http://api.map.baidu.com/geocoder/v2/"; break;
            case addressmore:
                url = "http://api.data.example/v1/rest/parse/addressmore"; break;
            case poi_search_list:
                url = "http://api.map.baidu.com/place/v2/search"; break;
            case fyt_idata_supply_line:
                url = "http://legacy.portal.example:8081/efdcthr/fyt_idata_supply_line.php"; break;
            case add_suits:
                url = "http://legacy.portal.example:8081/data_member/addsuits.php"; break;
            case updatesuit:
                url = "http://legacy.portal.example:8081/data_member/updatesuit.php"; break;
            case client_feedback:
                url = "http://front.portal.example/webservice/clientfeedback_sec.html"; break;
            case get_feedback:
                url = "http://api.data.example/v1/rest/comdata/getfeedback"; break;
            case up_feedback:
                url = "http://api.data.example/v1/rest/comdata/upfeedback"; break;
            case getevaluatinglog:
                url = "http://legacy.portal.example:8081/data_member/getevaluatinglog.php"; break;
            case addreportviewlog:
                url = "http://api.data.example/v1/rest/comdata/addreportviewlog"; break;
            case fyt_haimages:
                url = "http://" + host + ".portal.example/webservice/fythaimages.html"; break;
            case add_feedback:
                url = "http://api.data.example/v1/rest/comdata/addfeedback"; break;
            case addevaluatinglog:
                url = "http://legacy.portal.example:8081/data_member/addevaluatinglog.php"; break;
            case updatevalog:
                url = "http://legacy.portal.example:8081/data_member/updatevalog.php"; break;
            case aupinfo:
                url = "http://test.api.data.example/v1/rest/account/aupinfo"; break;
            case addadvisorylog:
                url = "http://api.data.example/v1/rest/comdata/addadvisorylog"; break;
            case getfeelog:
                url = "http://api.data.example/v1/rest/comdata/getfeelog"; break;
            case userpermissions:
                url = "http://api.data.example/v1/rest/account/userpermissions"; break;
            case addapplylog:
                url = "http://api.data.example/v1/rest/comdata/addapplylog"; break;
            case getapplylist:
                url = "http://api.data.example/v1/rest/comdata/getapplylist"; break;
            case evaldemand_php:
                url = "http://legacy.portal.example:8081/fundon/evaldemand.php"; break;
            case adduser_html:
                url = "http://front.portal.example/webservice/adduser.html"; break;
            case delpushuser:
                url = "http://api.data.example/v1/rest/account/delpushuser"; break;
            case update:
                // The update manifest depends on the global Constants.currentClient. The lvdi and
                // jinzheng clients each get their own manifest file, and every other client falls
                // back to the generic one.
                if(Constants.currentClient == Constants.client.lvdi){
                    url = "http://legacy.portal.example:8081/update/app_ld_android.xml";
                }else if(Constants.currentClient == Constants.client.jinzheng){
                    url = "http://legacy.portal.example:8081/update/app_jz_android.xml";
                }else {
                    url = "http://legacy.portal.example:8081/update/app_android.xml";
                }
                break;
            case uidserlist:
                url = "http://api.data.example/v1/rest/account/uidserlist"; break;
            case getinvitereg:
                url = "http://api.data.example/v1/rest/account/getinvitereg"; break;
            case addcompanycert:
                url = "http://api.data.example/v1/rest/account/addcompanycert"; break;
            case addusercert:
                url = "http://api.data.example/v1/rest/account/addusercert"; break;
            case notice:
                url = "http://legacy.portal.example:8081/fundon/notice.php"; break;
            case refresh_house:
                url = "http://test.api.data.example/v2/rest/portal/house/refresh"; break;
            // Same address as image above.
            case house_image_list:
                url = "http://test.api.data.example/v2/rest/portal/house/image"; break;
            case getevaldemand:
                url = "http://legacy.portal.example:8081/fundon/getevaldemand.php"; break;
            case house_trend_distribution:
                url = "https://api.platform.example/statis/v3/price/br"; break;
            case get_ad_info:
                url = "http://api.portal.example/csfc/v2/ad"; break;
            // Ids without a case land here and keep url empty. sendCachedRequest,
            // sendRequestParsed and sendRequestForHost check for that and return early. The other
            // senders hand the empty string to the client as it is.
            default:
                break;
        }
        return url;
    }

    /**
     * Overload with a null host, so it suits only ids whose address does not splice in a host; in
     * this class only sendCachedRequest calls it.
     */
    public static String buildUrl(RequestID id) {
        return buildUrl(id,null);
    }

    /**
     * Signed GET through the shared secureHttpClient. The ResultCallback gets the real status code
     * and whatever ParseUtil.parse produced, on both success and failure, so the caller must check
     * for an ErrorInfo itself. The returned loopj RequestHandle lets the caller cancel the call or
     * check its state.
     */
    public static com.loopj.android.http.RequestHandle sendSecureRequest(RequestParams params, final RequestID id, final ResultCallback callback) {
        // 60000 ms (60 s) is written onto the shared instance and overrides any earlier value;
        // loopj applies it to both the connect timeout and the response timeout.
        secureHttpClient.setTimeout(60000);
        String url = buildUrl(id,null);
        // Signing receives the final URL and the same params object that get sends next, so
        // anything it adds to params reaches the server only because it runs before the request is
        // issued.
        RequestSigner.sign(url, params);
        return secureHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // A null body becomes an empty string, so the parser always receives a non-null
                // String; the bytes are decoded with the platform default charset.
                String s = binaryData != null ? new String(binaryData) : "";
                Serializable result = ParseUtil.parse(statusCode, s, id);
                // Only an ErrorInfo result triggers the error handler; any other result, including
                // null, goes straight to the callback.
                if(result != null && result instanceof ErrorInfo) {
                    ErrorInfo info = (ErrorInfo) result;
                    ApiErrorHandler.handleError(statusCode, info.getMessage());
                }
                // Runs after the error handler, so by the time the callback sees an ErrorInfo the
                // error has already been reported.
                callback.onResult(statusCode,result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // Unlike the DataCallback senders, the parser gets the real status code rather
                // than -1 here, and a null body is still parsed as an empty string instead of
                // short-circuiting to null.
                String s = binaryData != null ? new String(binaryData) : "";
                Serializable result = ParseUtil.parse(statusCode, s, id);
                callback.onResult(statusCode, result);
            }
        });
    }

    /**
     * Same flow as sendSecureRequest but through the shared httpClient, which is built with the
     * default constructor; the 60000 ms timeout is reapplied on every call.
     */
    public static com.loopj.android.http.RequestHandle sendRequest(RequestParams params, final RequestID id, final ResultCallback callback) {
        httpClient.setTimeout(60000);
        String url = buildUrl(id,null);
        RequestSigner.sign(url, params);
        return httpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                String s = binaryData != null ? new String(binaryData) : "";
                Serializable result = ParseUtil.parse(statusCode, s, id);
                if(result != null && result instanceof ErrorInfo) {
                    ErrorInfo info = (ErrorInfo) result;
                    ApiErrorHandler.handleError(statusCode, info.getMessage());
                }
                callback.onResult(statusCode,result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String s = binaryData != null ? new String(binaryData) : "";
                Serializable result = ParseUtil.parse(statusCode, s, id);
                callback.onResult(statusCode, result);
            }
        });
    }

    /**
     * Calls sendRequestWithErrorFlag with showError set to true, so failures that parse to
     * ErrorInfo are reported through ApiErrorHandler.handleErrorWithData.
     */
    public static com.loopj.android.http.RequestHandle sendRequestShowError(RequestParams params, final RequestID id, final ResultCallback callback) {
        return sendRequestWithErrorFlag(params,id,callback,true);
    }

    /**
     * Variant of sendSecureRequest on the shared secureHttpClient whose error reporting can be
     * switched off. With showError false, no handler runs and only the ResultCallback sees the
     * parsed result. With true, the ErrorInfo detail info is passed along with the message.
     */
    public static com.loopj.android.http.RequestHandle sendRequestWithErrorFlag(RequestParams params, final RequestID id, final ResultCallback callback,final boolean showError) {
        secureHttpClient.setTimeout(60000);
        String url = buildUrl(id,null);
        RequestSigner.sign(url, params);
        return secureHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                String s = binaryData != null ? new String(binaryData) : "";
                Serializable result = ParseUtil.parse(statusCode, s, id);
                // All three conditions must hold. For example, an ErrorInfo result with showError
                // false skips the handler but still reaches the callback below.
                if(result != null && result instanceof ErrorInfo && showError) {
                    ErrorInfo info = (ErrorInfo) result;
                    ApiErrorHandler.handleErrorWithData(statusCode, info.getMessage(),info.getDetailInfo());
                }
                callback.onResult(statusCode,result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String s = binaryData != null ? new String(binaryData) : "";
                Serializable result = ParseUtil.parse(statusCode, s, id);
                callback.onResult(statusCode, result);
            }
        });
    }

    /**
     * Signed POST that builds its own client on each call with the same constructor arguments as
     * secureHttpClient, so its 60000 ms timeout never touches the shared instances. It returns
     * nothing, so this method offers no handle for cancelling.
     */
    public static void postSecureRequest(RequestParams params, final RequestID id, final ResultCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60000);
        String url = buildUrl(id,null);
        RequestSigner.sign(url, params);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                String s = binaryData != null ? new String(binaryData) : "";
                Serializable result = ParseUtil.parse(statusCode, s, id);
                if(result != null && result instanceof ErrorInfo) {
                    ErrorInfo info = (ErrorInfo) result;
                    ApiErrorHandler.handleError(statusCode, info.getMessage());
                }
                callback.onResult(statusCode,result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String s = binaryData != null ? new String(binaryData) : "";
                Serializable result = ParseUtil.parse(statusCode, s, id);
                callback.onResult(statusCode, result);
            }
        });
    }
    /**
     * Signed GET with an ACache layer keyed by URL plus params. With any cacheMode other than 1 it
     * first tries the cache, and a hit calls back synchronously on the caller's thread without a
     * network request. On a miss, the parsed response is delivered first and then stored. Every
     * failure yields onData(null), and an empty URL returns without calling back.
     */
    public static void sendCachedRequest(RequestParams params, final RequestID id, final int cacheMode, final DataCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        // 100000 ms (100 s), the longest timeout of any sender here.
        client.setTimeout(100000);
        String url = buildUrl(id);
        // When this check rejects the URL, the method sends no request and never invokes
        // callback.onData.
        if (Util.isZeroOrEmpty(url)) {
            return;
        }

        RequestSigner.sign(url, params);

        // The key is built after signing, so it reflects params as they stand after
        // RequestSigner.sign. For example, URL U with params rendering as a=1 gives the key U
        // followed by a=1, and null params key on the URL alone.
        final String cacheKey;
        if (params != null) {
            cacheKey = url + params.toString();
        } else {
            cacheKey = url;
        }

        // cache mode 1 bypasses the cache
        if (cacheMode != 1 && ACache.cache != null) {
            // ACache.cache may be null. In that case both this read and the write after a
            // successful fetch are skipped, and every call goes to the network.
            Object data = ACache.cache.getAsObject(cacheKey);
            if (data != null) {
                // On a hit the stored object is handed over as it is and no client call is made,
                // so the client created above is simply dropped.
                callback.onData(data);
                return;
            }
        }

        // Reached on a cache miss, when cacheMode is 1, or when there is no cache; the handlers
        // below reuse cacheKey, computed earlier, to store the result.
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                String s = binaryData != null ? new String(binaryData) : "";
                Serializable result = ParseUtil.parse(statusCode, s, id);
                if(result != null && result instanceof ErrorInfo) {
                    ErrorInfo info = (ErrorInfo) result;
                    ApiErrorHandler.handleError(statusCode, info.getMessage());
                }
                // Even when ParseUtil produced an ErrorInfo, the DataCallback receives only null;
                // the error detail goes to ApiErrorHandler alone.
                callback.onData(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                // A success with no body is reported as null, and nothing is cached.
                if (binaryData == null) {
                    callback.onData(null);
                    return;
                }
                String dataString = new String(binaryData);
                // -1 is passed instead of statusCode, as in every DataCallback sender that parses,
                // so the parser never sees the real HTTP code on success.
                Serializable data = ParseUtil.parse(-1, dataString, id);
                callback.onData(data);
                // The callback runs before the cache write, so it has the data even if storing
                // throws. The cacheMode that enabled the lookup is passed to ACache.put as its
                // third argument.
                if (cacheMode != 1 && ACache.cache != null) {
                    ACache.cache.put(cacheKey, data, cacheMode);
                }
            }
        });
    }

    /**
     * Signed GET on a client created for this call with a 20000 ms (20 s) timeout and no cache.
     * Handling matches sendCachedRequest without the cache steps, so failures and empty bodies
     * both arrive as onData(null).
     */
    public static void sendRequestParsed(RequestParams params, final RequestID id, final DataCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        String url = buildUrl(id,null);
        if (Util.isZeroOrEmpty(url)) {
            return;
        }

        RequestSigner.sign(url, params);

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                String s = binaryData != null ? new String(binaryData) : "";
                Serializable result = ParseUtil.parse(statusCode, s, id);
                if(result != null && result instanceof ErrorInfo) {
                    ErrorInfo info = (ErrorInfo) result;
                    ApiErrorHandler.handleError(statusCode, info.getMessage());
                }
                callback.onData(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                if (binaryData == null) {
                    callback.onData(null);
                    return;
                }
                String dataString = new String(binaryData);
                Serializable data = ParseUtil.parse(-1, dataString, id);
                callback.onData(data);
            }
        });
    }

    /**
     * Fetches raw bytes from the given URL string rather than a RequestID, with no signing,
     * parsing or error handler. The callback gets an ImageInfo pairing the URL with the body
     * bytes, or null on failure or an empty body.
     */
    public static void loadImage(final String url, final DataCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                callback.onData(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                if (binaryData == null) {
                    callback.onData(null);
                    return;
                }
                // The URL travels with the bytes, so one callback shared by several loads can tell
                // which image arrived.
                ImageInfo info = new ImageInfo(url, binaryData);
                callback.onData(info);
            }
        });
    }

    /**
     * The only sender that passes a caller-supplied host to buildUrl, which makes it the one for
     * host-templated ids. For example, host abc with fythadetail puts abc as the first label of
     * the host name in the address. An unresolved id returns without calling back.
     */
    public static void sendRequestForHost(RequestParams params, String host, final RequestID id, final DataCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        String url = buildUrl(id,host);
        if (Util.isZeroOrEmpty(url)) {
            return;
        }

        RequestSigner.sign(url, params);

        client.get(buildUrl(id,host), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

                // Any exception thrown while parsing, reporting the error or running the callback
                // is caught and printed, so it does not propagate into the HTTP library. If the
                // exception comes before onData, the callback is never called. The success path
                // below has no such guard.
                try {
                    String s = binaryData != null ? new String(binaryData) : "";
                    Serializable result = ParseUtil.parse(statusCode, s, id);
                    if(result != null && result instanceof ErrorInfo) {
                        ErrorInfo info = (ErrorInfo) result;
                        ApiErrorHandler.handleError(statusCode, info.getMessage());
                    }
                    callback.onData(null);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

                if (binaryData == null) {
                    callback.onData(null);
                    return;
                }
                String dataString = new String(binaryData);
                Serializable data = ParseUtil.parse(-1, dataString, id);
                callback.onData(data);
            }
        });
    }

    /**
     * Signed POST on a client created for this call with a 60000 ms timeout. Its DataCallback gets
     * parsed data on success and null on failure or an empty body.
     */
    public static void postRequest(RequestParams params, final RequestID id, final DataCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        String url = buildUrl(id,null);
        RequestSigner.sign(url, params);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                String s = binaryData != null ? new String(binaryData) : "";
                Serializable result = ParseUtil.parse(statusCode, s, id);
                if(result != null && result instanceof ErrorInfo) {
                    ErrorInfo info = (ErrorInfo) result;
                    ApiErrorHandler.handleError(statusCode, info.getMessage());
                }
                callback.onData(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                if (binaryData == null) {
                    callback.onData(null);
                    return;
                }
                String dataString = new String(binaryData);
                Serializable data = ParseUtil.parse(-1, dataString, id);
                callback.onData(data);
            }
        });
    }


    /**
     * POST counterpart of sendRequest, using a client created for this call. The ResultCallback
     * receives the status code and the parsed result on both paths, and ErrorInfo failures go to
     * ApiErrorHandler.handleError first.
     */
    public static void postRequestWithCallback(RequestParams params, final RequestID id, final ResultCallback callback) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        String url = buildUrl(id,null);
        RequestSigner.sign(url, params);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                String s = binaryData != null ? new String(binaryData) : "";
                Serializable result = ParseUtil.parse(statusCode, s, id);
                if(result != null && result instanceof ErrorInfo) {
                    ErrorInfo info = (ErrorInfo) result;
                    ApiErrorHandler.handleError(statusCode, info.getMessage());
                }
                callback.onResult(statusCode,result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String s = binaryData != null ? new String(binaryData) : "";
                Serializable result = ParseUtil.parse(statusCode, s, id);
                callback.onResult(statusCode, result);
            }
        });
    }

    /**
     * Receives parsed data on success or a cached object. null stands for a failure, an empty body
     * or a null result from ParseUtil.parse, so callers cannot tell these apart; loadImage
     * delivers an ImageInfo instead.
     */
    public interface DataCallback {
        void onData(Object data);
    }

    /**
     * Receives the HTTP status and the parsed result whether the call succeeded or failed; an
     * ErrorInfo in data marks an error response that ApiErrorHandler may already have reported.
     */
    public interface ResultCallback {
        void onResult(int statusCode,Object data);
    }

    /**
     * Disconnect that tolerates null, used by fetchContent after reading; connections that are not
     * HttpURLConnection are left untouched.
     */
    public static void disconnect2(URLConnection c) {
        if (c == null) {
            return;
        }

        if (c instanceof HttpURLConnection) {
            HttpURLConnection connection = (HttpURLConnection) c;
            connection.disconnect();
        }
        if (c instanceof HttpsURLConnection) {
            HttpsURLConnection connection = (HttpsURLConnection) c;
            connection.disconnect();
        }
    }

    /**
     * Returns -1 for a null connection or one that is not HTTP. Otherwise getResponseCode sends
     * the request if it has not gone out yet, and it may throw IOException.
     */
    public static int getResponseCode2(URLConnection c) throws IOException {
        if (c == null) {
            return -1;
        }

        if (c instanceof HttpURLConnection) {
            HttpURLConnection connection = (HttpURLConnection) c;
            return connection.getResponseCode();
        }

        if (c instanceof HttpsURLConnection) {
            HttpsURLConnection connection = (HttpsURLConnection) c;
            return connection.getResponseCode();
        }
        return -1;
    }

    /**
     * Blocking GET that returns the body as a String, so on Android it must run off the main
     * thread. It escapes spaces, opens an HttpURLConnection with connectTimeout and readTimeout,
     * and asks for compressed content. It unwraps gzip when the server reports it, and once
     * reading starts it closes the stream and disconnects in every case.
     */
    public static String fetchContent(String url) throws IOException, URISyntaxException {
        // Only spaces are escaped, so "a b" becomes "a%20b". Other characters that are illegal in
        // a URI make the constructor throw URISyntaxException, and toASCIIString then
        // percent-encodes any non-ASCII characters.
        URI uri = new URI(url.replaceAll(" ", "%20"));
        URLConnection c = openConnection2(uri.toASCIIString());
        c.setConnectTimeout(connectTimeout);
        c.setReadTimeout(readTimeout);

        c.setRequestProperty("Accept-Encoding", "gzip,deflate");
        // Calling this sends the request, so connection errors surface here as IOException. The
        // returned status is ignored, and an error status instead makes getInputStream below
        // throw.
        getResponseCode2(c);

        InputStream ips = c.getInputStream();
        String contents;
        try {
            String contentEncoding = c.getHeaderField("content-encoding");

            // The header match is case-insensitive and by substring, so "GZIP" and "x-gzip" both
            // select the GZIPInputStream; any other value, including a missing header, is read as
            // it is.
            if (contentEncoding != null && contentEncoding.toLowerCase().indexOf("gzip") != -1) {
                GZIPInputStream zis = new GZIPInputStream(ips);
                contents = IOTools.MultiReadInputstreamToString(zis);
            } else {
                contents = IOTools.MultiReadInputstreamToString(ips);
            }
        } finally {
            // Runs even when reading or decompressing throws, so the stream is closed and the
            // connection released on every read failure.
            ips.close();
            disconnect2(c);
        }
        return contents;
    }


    /**
     * Returns null for a null string. Otherwise the cast limits this to http and https: other
     * schemes such as file yield a connection that is not an HttpURLConnection and throw
     * ClassCastException. No connection is made yet, so callers can still set timeouts and
     * headers.
     */
    public static URLConnection openConnection2(String urlString) throws IOException {

        if (urlString == null) {
            return null;
        }
        URL url = new URL(urlString);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();

        return c;
    }

    /**
     * Keys for buildUrl. Every constant has a case there except line_bar, supply_get and
     * apk_update, which resolve to an empty string. Several constants share one address, such as
     * image and house_image_list, or TRADE and TRADE_POST.
     */
    public static enum RequestID{
        get_trend_detail,
        analysis,
        distribution,
        quick_login,
        search_list_new,
        comdata,
        search_list,
        ixrelia_userInfo,
        service_Ha,
        bank_logo,
        bank_wangdian,
        ixrelia_bank,
        TRADE_POST,
        addusercert,
        getapplylist,
        evaldemand_php,
        adduser_html,
        delpushuser,
        update,
        uidserlist,
        getinvitereg,
        addcompanycert,
        notice,
        suits_times,
        getuserinfo_php,
        city_list,
        ha_list,
        geo_search_list,
        addressmore,
        poi_search_list,
        fyt_idata_supply_line,
        add_suits,
        addadvisorylog,
        updatesuit,
        client_feedback,
        addapplylog,
        getevaluatinglog,
        addreportviewlog,
        fyt_haimages,
        get_feedback,
        up_feedback,
        add_feedback,
        addevaluatinglog,
        updatevalog,
        aupinfo,
        getfeelog,
        userpermissions,
        article_list,
        article_video_list,
        article_comment_list,
        article_video_comment_list,
        article_video_comment,
        article_comment,
        dealhalist,
        fythadetail,
        line_bar,
        pricesummary,
        summary,
        addorder,
        getorder,
        delorder,
        userSummary,
        supply,
        image,
        myCollection_add,
        myCollection_query,
        myCollection_delete,
        house_add,
        house_query,
        supply_get,
        interestHa_add,
        interestHa_query,
        deal_search_query,
        refresh_house,
        house_image_list,
        quick_evaluate,
        getevaldemand,
        survey,
        decisiontree,
        TRADE,
        send_phone_pin,
        verify_phone_pin,
        user_register,
        user_login,
        verify_user,
        account_info,
        login_open,
        bind_open,
        reg_open,
        password_reset,
        account_update,
        password_reset_phone,
        email_add,
        phone_update,
        product_push,
        get_pic_code,
        post_pic_code,
        uniquehouselike,
        assess_valuation,
        dealhouse,
        apk_update,
        around,
        aroundSummary,
        promotions,
        cityrank,
        districtrank,
        search_list_old,
        town_rank,
        house_trend_distribution,
        get_ad_info
    }
}
