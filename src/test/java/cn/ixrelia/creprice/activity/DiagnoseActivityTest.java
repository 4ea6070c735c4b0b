package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixrelia.creprice.MeTabSupport;
import cn.ixrelia.creprice.R;

/** The diagnostics page shows the device, and the address the stand-in server sees. */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseActivityTest {

    @Test
    public void showsTheDeviceAndTheAddressLookUp() throws Exception {
        MeTabSupport.setUp();
        DiagnoseActivity page = Robolectric.buildActivity(DiagnoseActivity.class).setup().get();
        assertEquals(Build.MODEL.replaceAll("\\s", ""), text(page, R.id.tv_phone_model));
        assertEquals(Build.VERSION.RELEASE, text(page, R.id.tv_os_version));
        assertTrue(text(page, R.id.tv_memory_size).startsWith("可用"));
        assertTrue(MeTabSupport.until(() -> page.findViewById(R.id.ll_ip).getVisibility() == View.VISIBLE));
        assertEquals("127.0.0.1 本地网络", text(page, R.id.tv_ip));

        page.findViewById(R.id.back_button).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void sizesKeepTwoDecimalsOnlyFromGigabytes() {
        assertEquals("512B", DiagnoseActivity.ByteFormatter.INSTANCE.formatBytes(512));
        assertEquals("1KB", DiagnoseActivity.ByteFormatter.INSTANCE.formatBytes(1536));
        assertEquals("5.0MB", DiagnoseActivity.ByteFormatter.INSTANCE.formatBytes(5L * 1024 * 1024));
        assertEquals("3.81GB", DiagnoseActivity.ByteFormatter.INSTANCE.formatBytes(4096000000L));
        assertEquals("1.03GB", DiagnoseActivity.ByteFormatter.INSTANCE.formatBytes(1060L * 1024 * 1024));
    }

    private static String text(DiagnoseActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
