package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ixrelia.creprice.R;

/**
 * The recommended apps: an app that is installed is offered to open, one that is not is
 * downloaded from its address in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedAppsTest {

    @Test
    public void installedAppsOpenOthersDownload() {
        PackageInfo housekeeper = new PackageInfo();
        housekeeper.packageName = "com.belvetra.housekeeper";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(housekeeper);

        RecommendActivity page = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        TextView housekeeperButton = page.findViewById(R.id.recommend_housekeeper_btn);
        TextView bankButton = page.findViewById(R.id.recommend_bank_btn);
        assertEquals("打开", housekeeperButton.getText().toString());
        assertEquals("下载", bankButton.getText().toString());

        bankButton.performClick();
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.example:8081/update/android/bank.apk", download.getDataString());
    }
}
