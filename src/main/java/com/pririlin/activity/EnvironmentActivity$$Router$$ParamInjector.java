package com.pririlin.activity;

import android.os.Bundle;

import com.chenenyu.router.d.a_2;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.HaInfo;

public class EnvironmentActivity$$Router$$ParamInjector implements a_2 {
    @Override
    public void a(final Object target) {
        EnvironmentActivity activity = (EnvironmentActivity) target;
        // The intent must carry extras. The keys read here are "around_item" and "haInfo".
        Bundle bundle = activity.getIntent().getExtras();
        activity.aroundItem = (AroundSummaryItem) bundle.getSerializable("around_item");
        activity.haInfo = (HaInfo) bundle.getSerializable("haInfo");
    }
}
