// Stand-in for the Weibo SDK v3's WeiboMultiMessage (com.sina.weibo.sdk, served by no registry): a share
// of text and a picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
