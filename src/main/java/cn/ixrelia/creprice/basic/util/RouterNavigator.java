/*
 * Opens the login screens through the router by path. The logout and quick-login routes launch
 * from the shared ContextHolder context. navigateToLogin uses the caller's activity so that its
 * request code can deliver a result back to that activity.
 */
package cn.ixrelia.creprice.basic.util;

import android.app.Activity;
import android.content.Intent;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;

import cn.ixrelia.creprice.basic.context.ContextHolder;

public class RouterNavigator {

    public static void navigateToLogout() {
        IRouter rb = Router.build("router/login");
        rb.with("isLogout", Boolean.TRUE);
        rb.anim(android.R.anim.fade_in, android.R.anim.fade_out);
        rb.go(ContextHolder.context);
    }

    public static void navigateToLogin(int requestCode, String fromPage, Activity context) {
        IRouter rb = Router.build("router/login");
        rb.requestCode(requestCode);
        // SINGLE_TOP reuses a login screen already at the top of the task instead of stacking
        // another one.
        rb.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        rb.with("fromPage", fromPage);
        rb.anim(android.R.anim.fade_in, android.R.anim.fade_out);
        rb.go(context);
    }

    public static void navigateToQuickLogin(String phone, String unionUid) {
        IRouter rb = Router.build("router/quick/login");
        // phone and unionUid arrive as null when the error response carried no data.
        rb.with("phoneNumber", phone);
        rb.with("unionUid", unionUid);
        rb.go(ContextHolder.context);
    }

}
