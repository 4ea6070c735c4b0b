// Stand-in for the Weibo SDK v3's BaseRequest (com.sina.weibo.sdk, served by no registry): a request to
// the Weibo app.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
