package cn.ixrelia.creprice.basic.util;

import android.app.Activity;
import android.content.Intent;

import com.chenenyu.router.OooO0OO;
import com.chenenyu.router.OooOOO;

import cn.ixrelia.creprice.basic.context.ContextHolder;

public class RouterNavigator {

    /**
     * Takes no Activity and uses ContextHolder.context, so ApiErrorHandler can call it on 401 and
     * token errors.
     */
    public static void navigateToLogout() {
        OooO0OO rb = OooOOO.OooO0O0("router/login");
        rb.OooO0OO("isLogout", Boolean.TRUE);
        rb.OooO0Oo(android.R.anim.fade_in, android.R.anim.fade_out);
        rb.OooO00o(ContextHolder.context);
    }

    /**
     * Unlike the others, this uses the caller's Activity and passes requestCode.
     */
    public static void navigateToLogin(int requestCode, String fromPage, Activity context) {
        OooO0OO rb = OooOOO.OooO0O0("router/login");
        rb.OooO0O0(requestCode);
        rb.OooO0o0(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        rb.OooO0OO("fromPage", fromPage);
        rb.OooO0Oo(android.R.anim.fade_in, android.R.anim.fade_out);
        rb.OooO00o(context);
    }

    /**
     * phone and unionUid arrive null when the 409 response had no data.
     */
    public static void navigateToQuickLogin(String phone, String unionUid) {
        OooO0OO rb = OooOOO.OooO0O0("router/quick/login");
        rb.OooO0OO("phoneNumber", phone);
        rb.OooO0OO("unionUid", unionUid);
        rb.OooO00o(ContextHolder.context);
    }

}
