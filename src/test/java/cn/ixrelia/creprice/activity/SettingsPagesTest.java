package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import cn.ixrelia.creprice.R;

/** The settings' pages of terms open their bundled page and close on a tap. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @Test
    public void termPagesShowTheirBundledPageAndCloseOnATap() throws Exception {
        check(ExplainActivity.class, R.id.web_view, "TermExplain.html", "环比");
        check(VipServiceExplainActivity.class, R.id.webview_sqc, "ServiceOfFullMember.html", "会员服务条款");
    }

    private void check(Class<? extends Activity> screen, int webViewId, String asset, String text) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        WebView page = activity.findViewById(webViewId);
        assertEquals("file:android_asset/" + asset, shadowOf(page).getLastLoadedUrl());
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(text));
        }
        activity.findViewById(R.id.background).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutPageClosesOnATap() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.background).performClick();
        assertTrue(about.isFinishing());
    }
}
