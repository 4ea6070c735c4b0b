// Stand-in for the Weibo SDK v3's BaseResponse (com.sina.weibo.sdk, served by no registry): the Weibo
// app's answer to a share.
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
    public int errCode;
    public String errMsg;
}
