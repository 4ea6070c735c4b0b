/*
 * Holds one HTTP request as a mutable object: its URL, body bytes, headers, form params, content
 * type and a compression flag. The constructor makes empty header and param collections and sets
 * the content type to form-urlencoded. Equality and hashing look only at the URL and the body
 * contents. So two requests that differ only in headers, params, content type or compression are
 * equal.
 */
package com.alipay.android.phone.mrpc.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public final class HttpRequest extends HttpRequest2 {
    private byte[] body;
    private boolean compressed;
    private String contentType;
    private ArrayList<Header> headers;
    private Map<String, String> params;
    private String url;

    public HttpRequest(String url) {
        this.url = url;
        this.headers = new ArrayList();
        this.params = new HashMap();
        this.contentType = "application/x-www-form-urlencoded";
    }

    public final String getParam(String name) {
        if (this.params == null) {
            return null;
        }
        // Returns null when the name has no entry.
        return (String) this.params.get(name);
    }

    public final void addParam(String name, String value) {
        if (this.params == null) {
            this.params = new HashMap();
        }
        // A repeated name replaces the earlier value.
        this.params.put(name, value);
    }

    public final ArrayList<Header> getHeaders() {
        return this.headers;
    }

    public final void addHeader(Header header) {
        // Headers keep their insertion order, and duplicates are allowed.
        this.headers.add(header);
    }

    public final String getUrl() {
        return this.url;
    }

    public final byte[] getBody() {
        return this.body;
    }

    public final void setBody(byte[] body) {
        this.body = body;
    }

    public final String getContentType() {
        return this.contentType;
    }

    public final void setContentType(String str) {
        this.contentType = str;
    }

    public final boolean isCompressed() {
        return this.compressed;
    }

    public final void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Matches the exact class, so objects of any other type are unequal.
        if (HttpRequest.class != obj.getClass()) {
            return false;
        }
        HttpRequest httpRequest = (HttpRequest) obj;
        if (this.body == null) {
            if (httpRequest.body != null) {
                return false;
            }
        } else if (!Arrays.equals(this.body, httpRequest.body)) {
            return false;
        }
        String str = this.url;
        String str2 = httpRequest.url;
        if (str == null) {
            if (str2 != null) {
                return false;
            }
        } else if (!str.equals(str2)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // With no body the result is 31 + url hash. With a body it is (body content hash + 31) * 31
        // plus the url hash. A null url adds 0.
        int i = 1;
        int i2 = 0;
        if (this.body != null) {
            i = Arrays.hashCode(this.body) + 31;
        }
        // Example: with no body and url "a", i becomes 31 and the url adds 97, so the result is
        // 128.
        i *= 31;
        String str = this.url;
        if (str != null) {
            i2 = str.hashCode();
        }
        return i + i2;
    }

    @Override
    public final String toString() {
        // Headers print through their own toString. The body and params are left out.
        return String.format("Url : %s,HttpHeader: %s", new Object[]{this.url, this.headers});
    }
}
