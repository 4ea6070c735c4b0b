/*
 * Copies intent extras into SecondhandActivity's router fields. formRouter keeps its current value
 * when the key is absent, and a missing extras bundle is replaced by an empty one, which leaves
 * basicInfoRouter null.
 */
package cn.ixrelia.creprice.activity;

import android.os.Bundle;

import com.chenenyu.router.template.ParamInjector;
import com.ixlezo.entity.BasicInfo;

public class SecondhandActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(Object activity) {
        SecondhandActivity target = (SecondhandActivity) activity;
        Bundle data = target.getIntent().getExtras();
        if (data == null) data = new Bundle();
        target.formRouter = data.getBoolean("formRouter", target.formRouter);
        target.basicInfoRouter = (BasicInfo) data.getSerializable("basicInfoRouter");
    }
}
