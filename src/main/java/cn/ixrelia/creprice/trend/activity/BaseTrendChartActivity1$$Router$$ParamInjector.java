/*
 * Copies the serializable "info" extra, which openActivityWithInfo stores, into the target
 * activity's defaultInfo field.
 */
package cn.ixrelia.creprice.trend.activity;

import com.ixlezo.entity.BasicInfo;

public class BaseTrendChartActivity1$$Router$$ParamInjector implements com.chenenyu.router.template.ParamInjector {

    @Override
    public void inject(Object target) {
        BaseTrendChartActivity1 t = (BaseTrendChartActivity1) target;
        t.defaultInfo = (BasicInfo) t.getIntent().getExtras().getSerializable("info");
    }
}
