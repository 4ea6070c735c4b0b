// Stand-in for the legacy WeChat SDK's WXWebpageObject (com.tencent.mm.sdk, served by no registry): a
// shared link.
package com.tencent.mm.sdk.modelmsg;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
