// Stand-in for the Weibo SDK v3's AuthInfo (com.sina.weibo.sdk, served by no registry): the app's
// Weibo key, redirect address and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
