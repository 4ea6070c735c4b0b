// Stand-in for the legacy WeChat SDK's BaseReq (com.tencent.mm.sdk, served by no registry): a request
// to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
