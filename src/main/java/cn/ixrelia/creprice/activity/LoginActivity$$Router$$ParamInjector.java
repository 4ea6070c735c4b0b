package cn.ixrelia.creprice.activity;

import android.os.Bundle;

public class LoginActivity$$Router$$ParamInjector implements com.chenenyu.router.OooOOo.OooO00o {
    @Override
    public void OooO00o(Object target) {
        LoginActivity t = (LoginActivity) target;
        Bundle bundle = t.getIntent().getExtras();
        t.isLogout = bundle.getBoolean("isLogout", t.isLogout);
        t.fromPage = bundle.getString("fromPage", t.fromPage);
    }
}
