package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ixrelia.creprice.MeJobSupport;
import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.tmp.SettingMyPhotoEntity;

/**
 * Job 66, one of my photos shown whole: the estate's name as the title and the picture fetched
 * from its address on the stand-in server, with the spinner gone once it is there.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoPageTest {

    @BeforeClass
    public static void server() {
        MeJobSupport.setUp();
    }

    @Test
    public void showsThePhotoOfTheEstate() throws Exception {
        SettingMyPhotoEntity photo = new SettingMyPhotoEntity();
        photo.setmR_ha_name("望京金色家园");
        photo.setmR_imageurl("http://api.homedata.example/csfc/v2/ha/image/bj0001.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPagesShowingActivity.class)
                .putExtra("BundleKeySettingPersonalShowingPage", photo);
        SettingPagesShowingActivity page = Robolectric.buildActivity(SettingPagesShowingActivity.class, intent).setup().get();

        assertEquals("望京金色家园", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup images = page.findViewById(R.id.pages_showing_container_id_image_group);
        ImageView image = (ImageView) images.getChildAt(0);
        View spinner = page.findViewById(R.id.pages_showing_container_image_id_loading);
        assertTrue(MeJobSupport.until(() -> image.getDrawable() != null && spinner.getVisibility() == View.GONE));
        assertNotNull(image.getDrawable());
    }
}
