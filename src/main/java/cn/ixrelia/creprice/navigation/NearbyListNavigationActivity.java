/*
 * Screen that starts location tracking and reloads nearby radar results in its
 * NearByNavigationView each time the navigation location broadcast arrives. onCreate reads the
 * BasicInfo passed as the "info" extra, registers LocationBroadCastReceiver for
 * "action_get_navigation" and takes the view's wake lock. onDestroy unregisters the receiver,
 * turns navigation off in LocationHelper, stops location and releases the lock. The receiver
 * passes LocationHelper.lastLocation to the view and then calls queryNearby, which reads the city
 * from the static LocationHelper.locationInfo.
 */
package cn.ixrelia.creprice.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.broadcast.BroadcastHelper;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.LocationInfo;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.radar.RadarHelper;
import cn.ixrelia.creprice.radar.RadarParams;
import cn.ixrelia.creprice.trend.activity.BuyActivity;

public class NearbyListNavigationActivity extends BuyActivity {

    private NearByNavigationView navigationView;

    private LocationBroadCastReceiver locationReceiver;

    private CityInfo cityInfo;

    /**
     * Replaced in onCreate by the intent's "info" extra; the receiver and queryNearby read the
     * price type, product type and housing flag from it.
     */
    BasicInfo basicInfo = new BasicInfo();

    /**
     * No query is made without a city code from LocationHelper. Price and product types are passed
     * as strings, so 2 becomes "2", together with the fixed value "500".
     */
    void queryNearby() {

        cityInfo = new CityInfo(LocationHelper.locationInfo.getCityCode(), LocationHelper.locationInfo.getCityName());

        if (Util.isEmpty(cityInfo.getCityCode())) {
            return;
        }

        navigationView.resetAndLoad(new RadarParams("pa", basicInfo.getPricetype() + "", basicInfo.getProducttype() + "", "500")
                , cityInfo, basicInfo.getHousingflag());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        try {
            // The superclass sees every click first; any exception here is printed, not thrown.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.navigation_nearby_btn_back:
                    finish();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setContentView runs before super.onCreate, so the layout already exists when the
        // superclass runs. Any exception skips the remaining steps and is only printed.
        try {
            setContentView(R.layout.activity_navigation_nearby);
            super.onCreate(savedInstanceState);
            PageStatistics.setAutoTracking(false);

            // Navigation mode and a zero latitude offset are set on LocationHelper before location
            // starts.
            LocationHelper.navigationEnabled = true;
            LocationHelper.latitudeOffset = 0;
            LocationHelper.getInstance(this).startLocation();

            locationReceiver = new LocationBroadCastReceiver();
            BroadcastHelper.register(locationReceiver, "action_get_navigation");

            navigationView = (NearByNavigationView) findViewById(R.id.nearby_navigation_view);
            basicInfo = (BasicInfo) getIntent().getSerializableExtra("info");

            RadarHelper.setContext(this);
            RadarHelper.init(this);

            navigationView.acquireWakeLock();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        findViewById(R.id.navigation_nearby_btn_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Tears down in roughly the reverse order of onCreate; an exception is printed rather than
        // thrown.
        try {
            BroadcastHelper.unregister(locationReceiver);
            LocationHelper.navigationEnabled = false;
            LocationHelper.getInstance(this).stopLocation();
            navigationView.releaseWakeLock();
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatistics.onPageEnd("导航页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end use the same page name so the statistics can pair them.
        PageStatistics.onPageStart("导航页面");
    }

    public class LocationBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast wraps LocationHelper.lastLocation rather than reading anything from
            // the intent.
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.setLocationInfo(LocationHelper.lastLocation);
            navigationView.onLocationReceived(LocationHelper.lastLocation);

            // The view checks the movement with the value 200 before queryNearby reloads the
            // results.
            navigationView.checkLocationMove(200, basicInfo.getHousingflag(), locationInfo);
            queryNearby();
        }
    }

}
