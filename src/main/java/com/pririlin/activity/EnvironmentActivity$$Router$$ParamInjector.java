/*
 * Fills EnvironmentActivity's package-visible fields from the launch intent's extras. The
 * serializable extra "around_item" goes to aroundItem, and "haInfo" goes to haInfo.
 */
package com.pririlin.activity;

import android.os.Bundle;

import com.chenenyu.router.template.ParamInjector;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.HaInfo;

public class EnvironmentActivity$$Router$$ParamInjector implements ParamInjector {
    @Override
    public void inject(final Object target) {
        EnvironmentActivity activity = (EnvironmentActivity) target;
        Bundle bundle = activity.getIntent().getExtras();
        activity.aroundItem = (AroundSummaryItem) bundle.getSerializable("around_item");
        activity.haInfo = (HaInfo) bundle.getSerializable("haInfo");
    }
}
