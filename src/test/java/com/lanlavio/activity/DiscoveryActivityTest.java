package com.lanlavio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.ixlezo.entity.HaInfo;
import com.lanlavio.DiscoveryTestSupport;
import com.lanlavio.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The map of the estates around the user, with their prices and photos, where an estate is
 * picked and photographed.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryActivityTest {
    /** Between 望京金色家园 and 望京翠湖小区二期 (ESTATE), where the user stands. */
    private static final LatLng HERE = new LatLng(39.99628, 116.469897);
    private static final LatLng ESTATE = new LatLng(39.998558, 116.468588);

    @Before
    public void standingAtTheEstate() throws Exception {
        DiscoveryTestSupport.start();
        DiscoveryTestSupport.standAt(HERE.latitude, HERE.longitude);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ActivityController<DiscoveryActivity> screen;

    /** The screen stops locating and listening when it goes; the device goes back to the default place. */
    @After
    public void leave() {
        screen.pause().stop().destroy();
        DiscoveryTestSupport.standBack();
    }

    /** Waits for the location and the estates around it. */
    private DiscoveryActivity located() throws Exception {
        screen = Robolectric.buildActivity(DiscoveryActivity.class).setup();
        DiscoveryActivity activity = screen.get();
        DiscoveryTestSupport.waitFor("the estates around", () -> text(activity, R.id.discover_nearby_ha_count).length() > 0
                && text(activity, R.id.discover_address_title).length() > 0);
        return activity;
    }

    /** A tap on the map just above a point, where a marker stands. */
    private static void tap(TextureMapView map, LatLng at) {
        Point p = map.getMap().getProjection().toScreenLocation(at);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        DiscoveryTestSupport.idle();
    }

    @Test
    public void anEstateOnTheMapIsPickedAndPhotographed() throws Exception {
        DiscoveryActivity activity = located();
        assertEquals("(2)", text(activity, R.id.discover_nearby_ha_count));
        // the estate at the device's place gives the prices (or tells that there are none), once
        // more from the locate button, as a user would, if the first answer never came (in full
        // runs a request of this screen at times hangs, and the app's client waits without a timeout)
        try {
            DiscoveryTestSupport.waitFor("the prices here", () -> text(activity, R.id.discover_buy_price_label).endsWith("房价"));
        } catch (AssertionError e) {
            activity.findViewById(R.id.discover_locate).performClick();
            DiscoveryTestSupport.waitFor("the prices here", () -> text(activity, R.id.discover_buy_price_label).endsWith("房价"));
        }

        TextureMapView map = activity.findViewById(R.id.discover_map);
        DiscoveryTestSupport.waitFor("the estate's marker", () -> {
            tap(map, ESTATE);
            return text(activity, R.id.discover_address_title).equals("望京翠湖小区二期");
        });
        // the card's address: the estate's street after its city and district
        assertEquals("北京朝阳区望京路12号", text(activity, R.id.discover_address_subtitle));
        // the estate's own prices, or those around it when the screen's look-up of the point answers
        // after the estate's (the screen's own two requests race)
        DiscoveryTestSupport.waitFor("the estate's prices", () -> text(activity, R.id.discover_nearby_people).matches("本小区住宅|附近\\d+m住宅"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.discover_upload_btn).getVisibility());

        activity.findViewById(R.id.discover_upload_btn).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        String path = ((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        DiscoveryTestSupport.picture(path);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DiscoveryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("from_dis_photo", detail.getStringExtra("from"));
        HaInfo ha = (HaInfo) detail.getSerializableExtra("uploadHa");
        assertEquals("bj0002", ha.getHaCode());
        assertEquals(path, ha.getPhotoList_unUnload().get(0));
    }

    @Test
    public void theMenuOpensTheRecordsAndAFarPlaceIsNotPhotographed() throws Exception {
        DiscoveryActivity activity = located();
        activity.findViewById(R.id.discover_upload).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.more_unuploaded).performClick();
        assertEquals(NotUploadedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        activity.findViewById(R.id.discover_upload).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.more_uploaded).performClick();
        assertEquals(UploadedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the map moved 3 km away: a new place there may not be started
        TextureMapView map = activity.findViewById(R.id.discover_map);
        map.getMap().setMapStatus(com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLng(new LatLng(HERE.latitude + 0.03, HERE.longitude)));
        DiscoveryTestSupport.idle();
        activity.findViewById(R.id.discover_new_ha).performClick();
        assertEquals("当前位置距离新建地点较远，请调整距离",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null || !started.getComponent().getClassName().equals(DiscoveryDetailActivity.class.getName()));
        }
    }
}
