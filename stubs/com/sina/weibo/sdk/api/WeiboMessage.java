// Stand-in for the Weibo SDK v3's WeiboMessage (com.sina.weibo.sdk, served by no registry): a share of
// one object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public Object mediaObject;
}
