/*
 * Copies the launch intent's extras into a BuyDataActivity. The serializable "info" goes to
 * basicInfo, and the boolean "isCity" goes to cityDefault, which keeps its current value when
 * absent. Nothing changes when there are no extras.
 */
package cn.ixrelia.creprice.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixlezo.entity.BasicInfo;

import com.chenenyu.router.template.ParamInjector;

public class BuyDataActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object target) {
        BuyDataActivity t = (BuyDataActivity) target;
        Intent intent = t.getIntent();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        t.basicInfo = (BasicInfo) extras.getSerializable("info");
        t.cityDefault = extras.getBoolean("isCity", t.cityDefault);
    }
}
