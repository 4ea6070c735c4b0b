/*
 * Performs one HTTP call on a worker thread: call runs execute2, which checks that some network is
 * available and connected or connecting, builds a GET or POST from the HttpRequest, adds its
 * headers and the WebView cookies for its URL, picks the system proxy and the target host, and
 * executes on the client that HttpManager supplies. Cookies the client collects are copied back
 * into the WebView CookieManager, and a 200 response is read by handleResponse into an
 * HttpResponse2 with headers, body, content type and expiry. Most failures abort the request and
 * become an HttpException with a numeric code; a NullPointerException instead gets one retry with
 * a rebuilt request. Entity, request, host, URL and operation type are cached in fields, so a
 * worker serves one request and its retry pass relies on that cache.
 */
package com.alipay.android.phone.mrpc.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Callable that runs one HttpRequest through the manager's shared client and returns a
 * BaseResponse2. The entity, host, URL and operation type are built once and reused by every
 * pass of the loop in execute2; the request is built again for a retry pass.
 */
public final class HttpWorker implements Callable {

    /**
     * Body entity, built on the first buildRequest call and kept, so a request rebuilt for a retry
     * sends the same bytes; null means the request goes out as a GET.
     */
    private AbstractHttpEntity entity;

    /**
     * Source of the Android context, the client returned by getUserAgent, and the timing and
     * data-size counters updated here.
     */
    protected HttpManager rpcContext;

    protected HttpRequest requestData;

    /**
     * Filled lazily by getCookieManager with the WebView cookie manager singleton.
     */
    private CookieManager cookieManager;

    protected Context androidContext;

    /**
     * Copies the manager's Android context reference at construction, so a later change to that
     * field is not seen by this worker.
     */
    public HttpWorker(HttpManager gwHandler, HttpRequest request) {
        this.rpcContext = gwHandler;
        this.androidContext = gwHandler.context;
        this.requestData = request;
    }

    /**
     * One handler instance shared by every worker; execute2 installs it on the client on each pass
     * before executing.
     */
    private static final HttpRequestRetryHandler retryHandler = new HttpRetryHandler();
    /**
     * Current request, built by the first buildRequest call of a pass and returned by every later
     * call; set to null only on the NullPointerException retry, so the next pass builds a fresh
     * one.
     */
    private HttpUriRequest request;
    /**
     * Target host, built on the first pass and reused on a retry.
     */
    private HttpHost host;
    private String operationType;
    private URL url;

    private HttpContext httpContext = new BasicHttpContext();
    /**
     * Put into httpContext on each pass, so the client files response cookies here; execute2 then
     * copies them to the WebView cookie manager.
     */
    private CookieStore cookieStore = new BasicCookieStore();
    /**
     * When set, buildUri sends to this URL instead of the request's own; getUrl, the target host
     * and the cookie lookups still use requestData.getUrl().
     */
    String overrideUrl = null;
    /**
     * Counts NullPointerException retries in execute2; one is allowed, and the next such failure
     * is reported as code 0.
     */
    private int retryCount = 0;

    /**
     * Returns the cached request when one exists, so the several calls per pass in execute2 all
     * add headers to one object. A non-null body becomes the entity, compressed when the gzip
     * param is exactly "true", and yields a POST; a null body with no earlier entity yields a GET.
     */
    private HttpUriRequest buildRequest() throws URISyntaxException {
        if (request != null) {
            return request;
        }

        if (entity == null) {

            byte[] body = requestData.getBody();
            String gzip = requestData.getParam("gzip");

            if (body != null) {
                if (TextUtils.equals(gzip, "true")) {
                    entity = HttpClientUtils.getCompressedEntity(body);
                } else {
                    entity = new ByteArrayEntity(body);
                }
                entity.setContentType(requestData.getContentType());
            }
        }

        if (entity != null) {
            HttpPost httpPost = new HttpPost(buildUri());
            httpPost.setEntity(entity);
            request = httpPost;
        } else {
            request = new HttpGet(buildUri());
        }

        return request;
    }

    /**
     * A null URL throws RuntimeException, which execute2 reports as code 0; a malformed one throws
     * URISyntaxException, which execute2 turns into a RuntimeException with no code.
     */
    private URI buildUri() throws URISyntaxException {
        String url = requestData.getUrl();
        if (overrideUrl != null)
            url = overrideUrl;
        if (url == null) {
            throw new RuntimeException("url should not be null");
        }
        URI uri = new URI(url);
        return uri;
    }

    /**
     * Scans the pieces of a header split on "=" for one equal to max-age, ignoring case, and
     * parses the piece after it. "max-age=3600" splits to {"max-age","3600"} and gives 3600;
     * "private, max-age=60" splits to {"private, max-age","60"}, no piece matches, and the result
     * is 0. A piece that is not a number is skipped.
     */
    private static long parseMaxAge(String[] tmp) {
        for (int i = 0; i < tmp.length; i++) {
            String s = tmp[i];
            if ("max-age".equalsIgnoreCase(s) && tmp[i + 1] != null) {
                try {
                    return Long.parseLong(tmp[i + 1]);
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    /**
     * Returns the freshness lifetime in seconds. Any Cache-Control value containing "=" decides
     * the result through parseMaxAge, even when that is 0; only a missing header, or one without
     * "=" such as "no-cache", falls through to Expires. With neither header the result is 0.
     */
    private static long parseExpiry(HttpResponse response) {
        long elapsedTime = 0;
        Header cacheControlHeader = response.getFirstHeader("Cache-Control");
        if (cacheControlHeader != null) {
            String cacheControl = cacheControlHeader.getValue();
            String[] tmp = cacheControl.split("=");
            if (tmp.length >= 2) {
                try {
                    return parseMaxAge(tmp);
                } catch (NumberFormatException e) {
                }
            }
        }
        // Fall back to the Expires header
        Header expiresHeader = response.getFirstHeader("Expires");
        if (expiresHeader != null) {
            // The parsed date is compared with currentTimeMillis, so it is in milliseconds; an
            // Expires 90,000 ms ahead gives 90.
            long dateExpire = HttpClientUtils.parseDate(expiresHeader.getValue());
            // Seconds from now, negative when the date is already past.
            elapsedTime = (dateExpire - System.currentTimeMillis()) / 1000;
        }
        return elapsedTime;
    }

    /**
     * Copies every response header into an HttpUrlHeader, in the order the response lists them.
     */
    private static HttpUrlHeader extractHeaders(HttpResponse response) {
        HttpUrlHeader header = new HttpUrlHeader();
        for (Header h : response.getAllHeaders()) {
            String name = h.getName();
            String value = h.getValue();
            header.setHead(name, value);
        }
        return header;
    }

    /**
     * Splits on ";" then "=", with no trimming. "text/html;charset=utf-8" gives
     * {"Content-Type":"text/html", "charset":"utf-8"}. Keys and values are trimmed, so a space
     * after ";" still gives the key "charset".
     */
    private static HashMap<String, String> parseContentType(String contentType) {
        HashMap<String, String> parsedValues = new HashMap<String, String>();
        String[] parts = contentType.split(";");
        for (String part : parts) {
            String[] p = null;
            // A piece without "=" is stored under Content-Type, so in "text/html; charset=utf-8"
            // the first piece gives the type; a later bare piece would replace it.
            if (part.indexOf('=') == -1)
                p = new String[] {
                        "Content-Type", part
                };
            else
                p = part.split("=");
            parsedValues.put(p[0].trim(), p[1].trim());
        }
        return parsedValues;
    }

    /**
     * Builds an HttpResponse2 only for status 200 with an entity; any other case, such as a 304
     * that execute2 lets through, returns null. The body is read fully by copyEntity, and the read
     * time and byte count go to the manager's counters.
     */
    private BaseResponse2 handleResponse(HttpResponse response, int httpCode, String msg) {
        new StringBuilder("开始handle，handleResponse-1,")
                .append(Thread.currentThread().getId());
        HttpResponse2 baseResponse2 = null;

        HttpEntity httpEntity = response.getEntity();
        if (httpEntity != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            new StringBuilder("200，开始处理，handleResponse-2,threadid = ")
                    .append(Thread.currentThread().getId());
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                long start = System.currentTimeMillis();
                // Timed apart from the connect time; a read failure arrives here as an
                // IOException, which execute2 reports as code 6.
                copyEntity(httpEntity, bos);
                byte[] data = bos.toByteArray();
                long connectionTime = System.currentTimeMillis() - start;
                rpcContext.addSocketTime(connectionTime);
                rpcContext.addDataSize(data.length);
                new StringBuilder("res:").append(data.length);
                baseResponse2 = new HttpResponse2(extractHeaders(response), httpCode, msg,
                        data);
                long elapsedTime = parseExpiry(response);
                String encoding = null;
                String contentType = null;

                // The entity's Content-Type header supplies the memo; without it the memo is null.
                Header header = response.getEntity().getContentType();

                if (header != null) {
                    HashMap<String, String> kv = parseContentType(header.getValue());
                    encoding = kv.get("charset");
                    contentType = kv.get("Content-Type");
                }

                baseResponse2.setMemo(contentType);
                baseResponse2.setStatus(String.valueOf(httpCode));
                // Counts the bytes actually read into data, which can differ from the
                // Content-Length header.
                baseResponse2.setContentLength(data.length);
                baseResponse2.setElapsedTime(elapsedTime);

            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        throw new RuntimeException("ArrayOutputStream close error!",
                                e.getCause());
                    }
                }
            }
        } else if (httpEntity == null) {
            response.getStatusLine().getStatusCode();
        }

        return baseResponse2;
    }

    /**
     * Streams the entity into bos in 2048-byte chunks. Any error is rethrown as an IOException
     * carrying the message, passed through rethrow because the method declares no checked
     * exception, and the input stream is closed in every case.
     */
    private void copyEntity(HttpEntity httpEntity, OutputStream bos) {
        try {
            InputStream inputStream = HttpClientUtils.getUngzippedContent(httpEntity);

            long length = httpEntity.getContentLength();
            try {

                byte[] b = new byte[2048];
                int j = 0;
                while ((j = inputStream.read(b)) != -1) {
                    // Checked after each read and before the write, so the chunk just read is
                    // dropped and the bytes copied so far are still returned as the body.
                    if (requestData.isCanceled()) {
                        break;
                    }

                    bos.write(b, 0, j);

                    if (requestData.getListener() != null && length > 0) {
                        requestData.getListener();
                    }
                }
                bos.flush();
            } catch (Exception e) {
                e.getCause();
                throw new IOException("HttpWorker Request Error!" + e.getLocalizedMessage());
            } finally {
                StreamUtils.closeQuietly(inputStream);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Fetches the WebView singleton once and caches it in the field.
     */
    private CookieManager getCookieManager() {
        if (cookieManager != null) {
            return cookieManager;
        }
        cookieManager = CookieManager.getInstance();
        return cookieManager;
    }

    /**
     * Loops only for the NullPointerException retry; every other pass ends by returning the
     * response or throwing. The outer catch passes any throwable, checked or not, up unchanged
     * through rethrow.
     */
    private BaseResponse2 execute2() {
        try {
            for (;;) {
                try {
                    ConnectivityManager conMan = (ConnectivityManager) androidContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    boolean hasInternet = false;
                    // One network that is available and connected or connecting is enough; none,
                    // or a null array, gives HttpException code 1.
                    NetworkInfo[] networkInfos = conMan.getAllNetworkInfo();
                    if (networkInfos != null) {
                        for (NetworkInfo networkInfo : networkInfos) {
                            if (networkInfo != null) {
                                if (networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()) {
                                    hasInternet = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (!hasInternet) {
                        throw new HttpException(1, "The network is not available");
                    }

                    if (requestData.getListener() != null) {
                        requestData.getListener();
                    }

                    // Headers are added on every pass, so after a retry they go onto the fresh
                    // request.
                    ArrayList<Header> headers = requestData.getHeaders();
                    if (headers != null && !headers.isEmpty()) {
                        for (Header header : headers) {
                            buildRequest().addHeader(header);
                        }
                    }

                    HttpClientUtils.prepareRequest(buildRequest());
                    HttpClientUtils.configureRequest(buildRequest());
                    // Sends the WebView's cookies for the request's own URL, not overrideUrl.
                    buildRequest().addHeader("cookie",
                            getCookieManager().getCookie(requestData.getUrl()));

                    httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

                    rpcContext.getUserAgent().setHttpRequestRetryHandler(retryHandler);

                    long start = System.currentTimeMillis();

                    new StringBuilder("By Http/Https to request. operationType=")
                            .append(getOperationType()).append(" url=").append(request.getURI().toString());
                    HttpParams params = rpcContext.getUserAgent().getParams();

                    ConnectivityManager connectivityManager = (ConnectivityManager) androidContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    // A proxy comes from the system defaults only when the active network is
                    // available; otherwise DEFAULT_PROXY is set to null and no proxy is used.
                    NetworkInfo xInfo = connectivityManager.getActiveNetworkInfo();
                    HttpHost hostx = null;
                    if (xInfo != null && xInfo.isAvailable()) {
                        String proxyHost = Proxy.getDefaultHost();
                        int proxyPort = Proxy.getDefaultPort();
                        if (proxyHost != null) {
                            hostx = new HttpHost(proxyHost, proxyPort);
                        }
                    }

                    // The local proxy on 127.0.0.1:8087 is not used
                    if (hostx != null && TextUtils.equals(hostx.getHostName(), "127.0.0.1")
                            && hostx.getPort() == 8087) {
                        hostx = null;
                    }

                    params.setParameter(ConnRoutePNames.DEFAULT_PROXY, hostx);

                    int retCode = 0;
                    String msg = null;
                    // host is filled on the first pass from the URL's host, effective port and
                    // protocol, then reused.
                    HttpHost hostTmp = host;
                    HttpResponse response = null;

                    HttpHost targetHost = null;
                    if (hostTmp != null) {
                        targetHost = hostTmp;
                    } else {
                        URL url = getUrl();
                        targetHost = new HttpHost(url.getHost(), getPort(), url.getProtocol());
                        host = targetHost;
                    }

                    // For port 80 the target is rebuilt from the host name alone, which has no
                    // explicit port (-1) and scheme http; only the local target changes, not the
                    // cached host.
                    if (getPort() == 80) {
                        targetHost = new HttpHost(getUrl().getHost());
                    }
                    // Executes the field request, so the buildRequest calls above must run first
                    // in this pass.
                    response = rpcContext.getUserAgent().execute(targetHost, request, httpContext);
                    long time = System.currentTimeMillis();
                    rpcContext.addConnectTime(time - start);

                    List<Cookie> cookies = cookieStore.getCookies();

                    // When the request is flagged compressed, every WebView cookie is removed
                    // before the new ones are stored.
                    if (requestData.isCompressed()) {
                        getCookieManager().removeAllCookie();
                    }

                    if (!cookies.isEmpty()) {
                        for (Cookie cookie : cookies) {

                            // Cookies without a domain are not copied. Each one with a domain is
                            // written as name=value; domain=d, plus ; Secure when set, under the
                            // request's own URL, with a sync after each.
                            if (cookie.getDomain() != null) {
                                String cookieStr = cookie.getName() + "=" + cookie.getValue()
                                        + "; domain=" + cookie.getDomain()
                                        + (cookie.isSecure() ? "; Secure" : "");
                                getCookieManager().setCookie(requestData.getUrl(), cookieStr);

                                CookieSyncManager.getInstance().sync();
                            }
                        }
                    }
                    retCode = response.getStatusLine().getStatusCode();
                    msg = response.getStatusLine().getReasonPhrase();

                    // A 304 passes this check, but handleResponse returns null for it; every other
                    // status, other 2xx codes included, throws HttpException with the status as
                    // its code.
                    if (!(retCode == HttpStatus.SC_OK || retCode == HttpStatus.SC_NOT_MODIFIED)) {
                        throw new HttpException(Integer.valueOf(response.getStatusLine()
                                .getStatusCode()), response.getStatusLine().getReasonPhrase());
                    }

                    {
                        BaseResponse2 resp = handleResponse(response, retCode, msg);

                        long dataLength = (resp == null || resp.getData() == null) ? -1
                                : resp.getData().length;
                        if (dataLength == -1 && resp instanceof HttpResponse2) {
                            HttpResponse2 resp2 = (HttpResponse2) resp;
                            try {
                                Long.parseLong(resp2.getHeader().getHead("Content-Length"));
                            } catch (Exception e) {
                            }
                        }

                        String requestUrl = requestData.getUrl();

                        if (requestUrl != null && !TextUtils.isEmpty(getOperationType())) {
                            new StringBuilder(requestUrl).append("#")
                                    .append(getOperationType());
                        }

                        return resp;
                    }
                } catch (HttpException e) {
                    // An HttpException from this pass, such as no network or a bad status, aborts
                    // the request and is passed on unchanged.
                    abortRequest();
                    if (requestData.getListener() != null) {
                        requestData.getListener();
                        e.getCode();
                        e.getMsg();
                    }
                    new StringBuilder().append(e);
                    throw e;
                } catch (URISyntaxException e) {
                    throw new RuntimeException("Url parser error!", e.getCause());
                } catch (SSLHandshakeException e) {
                    // The catches run from narrower to wider types, as Java requires: the two SSL
                    // subtypes give code 2, other SSL errors 6, pool and connect timeouts 3, read
                    // timeouts 4, no response 5, failed host connections 8, unknown hosts 9, and
                    // any other IOException, including a malformed URL from getUrl, 6.
                    abortRequest();
                    if (requestData.getListener() != null) {
                        requestData.getListener();
                        new StringBuilder().append(e);
                    }
                    new StringBuilder().append(e);
                    throw new HttpException(2, String.valueOf(e));
                } catch (SSLPeerUnverifiedException e) {
                    abortRequest();
                    if (requestData.getListener() != null) {
                        requestData.getListener();
                        new StringBuilder().append(e);
                    }
                    new StringBuilder().append(e);
                    throw new HttpException(2, String.valueOf(e));
                } catch (SSLException e) {
                    abortRequest();
                    if (requestData.getListener() != null) {
                        requestData.getListener();
                        new StringBuilder().append(e);
                    }
                    new StringBuilder().append(e);
                    throw new HttpException(6, String.valueOf(e));
                } catch (ConnectionPoolTimeoutException e) {
                    abortRequest();
                    if (requestData.getListener() != null) {
                        requestData.getListener();
                        new StringBuilder().append(e);
                    }
                    new StringBuilder().append(e);
                    throw new HttpException(3, String.valueOf(e));
                } catch (ConnectTimeoutException e) {
                    abortRequest();
                    if (requestData.getListener() != null) {
                        requestData.getListener();
                        new StringBuilder().append(e);
                    }
                    new StringBuilder().append(e);
                    throw new HttpException(3, String.valueOf(e));
                } catch (SocketTimeoutException e) {
                    abortRequest();
                    if (requestData.getListener() != null) {
                        requestData.getListener();
                        new StringBuilder().append(e);
                    }
                    new StringBuilder().append(e);
                    throw new HttpException(4, String.valueOf(e));

                } catch (NoHttpResponseException e) {
                    abortRequest();
                    if (requestData.getListener() != null) {
                        requestData.getListener();
                        new StringBuilder().append(e);
                    }
                    new StringBuilder().append(e);
                    throw new HttpException(5, String.valueOf(e));
                } catch (HttpHostConnectException e) {
                    abortRequest();
                    if (requestData.getListener() != null) {
                        requestData.getListener();
                        new StringBuilder().append(e);
                    }
                    throw new HttpException(8, String.valueOf(e));
                } catch (UnknownHostException e) {
                    abortRequest();
                    if (requestData.getListener() != null) {
                        requestData.getListener();
                        new StringBuilder().append(e);
                    }
                    new StringBuilder().append(e);
                    throw new HttpException(9, String.valueOf(e));
                } catch (IOException e) {
                    abortRequest();
                    if (requestData.getListener() != null) {
                        requestData.getListener();
                        new StringBuilder().append(e);
                    }
                    new StringBuilder().append(e);
                    throw new HttpException(6, String.valueOf(e));
                } catch (NullPointerException e) {
                    // The next pass builds a new request and reuses the cached host and cookie
                    // store.
                    abortRequest();
                    request = null;
                    // Retried once, then reported
                    if (retryCount > 0) {
                        new StringBuilder().append(e);
                        throw new HttpException(0, String.valueOf(e));
                    }
                    retryCount++;
                } catch (Exception e) {
                    // Anything else, such as the RuntimeException buildUri throws for a null URL,
                    // aborts and becomes code 0.
                    abortRequest();
                    if (requestData.getListener() != null) {
                        requestData.getListener();
                        new StringBuilder().append(e);
                    }
                    throw new HttpException(0, String.valueOf(e));
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Aborts the request if one has been built; does nothing before the first buildRequest.
     */
    private void abortRequest() {
        if (request != null) {
            request.abort();
        }
    }

    /**
     * Caches the operationType param; a null or empty value is read again on each call.
     */
    private String getOperationType() {
        if (!TextUtils.isEmpty(operationType)) {
            return operationType;
        }
        operationType = requestData.getParam("operationType");
        return operationType;
    }

    /**
     * Parses and caches requestData.getUrl(), ignoring overrideUrl.
     */
    private URL getUrl() throws MalformedURLException {
        if (url != null) {
            return url;
        }
        url = new URL(requestData.getUrl());
        return url;
    }

    private int getPort() throws MalformedURLException {
        URL url = getUrl();
        if (url.getPort() == -1) {
            return url.getDefaultPort();
        } else {
            return url.getPort();
        }
    }

    public final HttpRequest getRequestData() {
        return requestData;
    }

    @Override
    public final Object call() {
        // Returns the BaseResponse2 from execute2, which may be null, or lets its exception pass.
        return execute2();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so the cast is unchecked at run
        // time and the original throwable leaves as is; the return type only lets callers write
        // throw rethrow(th).
        throw (T) thrown;
    }
}
