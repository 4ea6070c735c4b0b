// Stand-in for the Weibo SDK v3's LoginButton (com.sina.weibo.sdk, served by no registry): Weibo's
// sign-in service is not rebuilt. A click calls the app's own click listener and then tells the
// sign-in listener that Weibo sign-in is not available on this device.
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class LoginButton extends Button implements View.OnClickListener {

    private WeiboAuthListener authListener;
    private View.OnClickListener externalListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener listener) {
        authListener = listener;
    }

    public void setExternalOnClickListener(View.OnClickListener listener) {
        externalListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View view) {
        if (externalListener != null) {
            externalListener.onClick(view);
        }
        if (authListener != null) {
            authListener.onWeiboException(new WeiboException("微博登录不可用"));
        }
    }
}
