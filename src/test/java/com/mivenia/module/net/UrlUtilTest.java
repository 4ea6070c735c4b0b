package com.mivenia.module.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.TreeMap;

import cn.ixrelia.creprice.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlUtilTest {

    @Test
    public void appendParamsEncodesValuesAndTurnsNullIntoEmpty() {
        Map<String, String> params = new TreeMap<>();
        params.put("city", "上海");
        params.put("token", null);
        assertEquals("https://h/a?city=%E4%B8%8A%E6%B5%B7&token=", UrlUtil.appendParams("https://h/a", params));
        assertEquals("https://h/a", UrlUtil.appendParams("https://h/a", new TreeMap<>()));
    }

    @Test
    public void appResourcesComeFromTheResourceApk() {
        assertEquals("确定", RuntimeEnvironment.getApplication().getString(R.string.dialog_ok));
    }
}
