package cn.ixrelia.creprice.trend.util;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;

import cn.ixrelia.creprice.basic.context.ContextHolder;

/**
 * 打开登录页
 */
public class LoginHelper {

    public static void toLogin() {
        IRouter rb = Router.build("router/login");
        rb.anim(android.R.anim.fade_in, android.R.anim.fade_out);
        rb.go(ContextHolder.context);
    }
}
