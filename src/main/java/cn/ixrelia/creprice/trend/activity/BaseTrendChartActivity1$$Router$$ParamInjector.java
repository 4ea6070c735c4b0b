package cn.ixrelia.creprice.trend.activity;

import com.ixlezo.entity.BasicInfo;

public class BaseTrendChartActivity1$$Router$$ParamInjector implements com.chenenyu.router.m.a_2 {

    @Override
    public void a(Object target) {
        BaseTrendChartActivity1 t = (BaseTrendChartActivity1) target;
        // Reads the "info" extra that BasicActivity.openActivityWithInfo writes; the launching
        // intent must carry extras.
        t.info = (BasicInfo) t.getIntent().getExtras().getSerializable("info");
    }
}
