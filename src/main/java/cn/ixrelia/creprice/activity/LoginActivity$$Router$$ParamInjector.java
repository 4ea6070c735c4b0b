/*
 * Copies router extras from the target LoginActivity's intent into isLogout and fromPage. Each
 * field keeps its current value when its key is absent, and nothing changes when there are no
 * extras.
 */
package cn.ixrelia.creprice.activity;

import android.os.Bundle;
import com.chenenyu.router.template.ParamInjector;

public class LoginActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object target) {
        LoginActivity t = (LoginActivity) target;
        Bundle bundle = t.getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        t.isLogout = bundle.getBoolean("isLogout", t.isLogout);
        t.fromPage = bundle.getString("fromPage", t.fromPage);
    }
}
