/*
 * Shows the surroundings of one HaInfo. Two SurroundingFragment instances, environment and bus
 * route, share one container and are toggled by hide/show. A third tab opens an external map app
 * through a geo: URI. onCreate takes its data from Router injection first, falling back to intent
 * extras, then derives the target coordinates and opens the tab chosen by the type extra. The
 * title follows the active tab. On the environment tab it also shows envFragment's selected name,
 * refreshed through the onDataChanged callback.
 */
package com.pririlin.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.ixlezo.location.CoordinateUtil;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.util.Util;
import com.pririlin.R;
import com.pririlin.fragment.SurroundingFragment;
import cn.ixrelia.creprice.basic.activity.BasicActivity;

public class EnvironmentActivity extends BasicActivity implements SurroundingFragment.OnDataChangedListener {

    /**
     * latitude and longitude stay 0.0 unless onCreate parses a two-part coordinate string.
     */
    private double latitude;
    private double longitude;
    /**
     * Read from the "cityCode" extra. When that is judged empty, haInfo's city code is used
     * instead.
     */
    private String cityCode = null;

    private FragmentManager fragmentManager;
    private SurroundingFragment envFragment = null;
    private SurroundingFragment routeFragment = null;

    private TextView envTab;
    private TextView busTab;
    private TextView arriveTab;

    @BindView(R.id.top_title)
    TextView top_title;

    /**
     * Defaults to 0, so switchTab(0) is a no-op until another tab has been chosen.
     */
    private byte currentTab; // 记录当前选中的是第几个按钮
    /**
     * Starts as "" so the comparison in onCreate never meets null.
     */
    private String type = "";

    @OnClick(R.id.img_back)
    void backClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environment);
        ButterKnife.bind(this);
        // Injection may leave aroundItem or haInfo null. The lookups below then try the
        // "summaryItem" and "haInfo" extras.
        Router.injectParams(this);
        fragmentManager = getFragmentManager();

        cityCode = getIntent().getStringExtra("cityCode");
        String typeNew = getIntent().getStringExtra("type");

        if (aroundItem == null) {
            aroundItem = (AroundSummaryItem) getIntent().getSerializableExtra("summaryItem");
        }
        if (Util.isZeroOrEmpty(typeNew)) {
            // aroundItem must be non-null here whenever the type extra is empty.
            typeNew = aroundItem.getName();
        }
        if (haInfo == null) {
            haInfo = (HaInfo) getIntent().getSerializableExtra("haInfo");
        }
        // haInfo must be non-null from here on.
        String bdlocation = haInfo.getBdlocation();

        if (Util.isNonEmptyValue(bdlocation)) {
            // bdlocation holds "longitude,latitude", the same order written back in the else
            // branch. The second field goes first into fromBdLocation. For example, "116.40,39.91"
            // passes 39.91 and then 116.40.
            String[] bdaxes = bdlocation.split(",");
            // Any string that does not split into exactly two parts leaves both coordinates at
            // 0.0.
            if (bdaxes != null && bdaxes.length == 2) {
                CoordinateUtil.CoordinatePoint cp = CoordinateUtil.fromBdLocation(Util.parseDoubleSafe(bdaxes[1]), Util.parseDoubleSafe(bdaxes[0]));
                longitude = cp.getLongitude();
                latitude = cp.getLatitude();
            }
        } else {
            String location = haInfo.getLocation();
            if (Util.isNonEmptyValue(location)) {
                String[] axes = location.split(",");
                if (axes != null && axes.length == 2) {
                    // Here the fields take location's raw values unconverted. Only the bdlocation
                    // stored back on haInfo gets the converted point.
                    longitude = Util.parseDoubleSafe(axes[0]);
                    latitude = Util.parseDoubleSafe(axes[1]);
                    CoordinateUtil.CoordinatePoint cp = CoordinateUtil.toBdLocation(Util.parseDoubleSafe(axes[1]), Util.parseDoubleSafe(axes[0]));
                    haInfo.setBdlocation(cp.getLongitude() + "," + cp.getLatitude());
                }
            }
        }

        if (!TextUtils.isEmpty(typeNew)) {
            this.type = typeNew;
        }

        if (Util.isZeroOrEmpty(cityCode)) {
            cityCode = haInfo.getCityCode();
        }
        // The first argument separates the environment fragment (true) from the route fragment
        // (false). Both receive the same data.
        envFragment = SurroundingFragment.newInstance(true, haInfo, cityCode, aroundItem);
        routeFragment = SurroundingFragment.newInstance(false, haInfo, cityCode, aroundItem);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.textEnv) {
                    resetTabColors();
                    envTab.setTextColor(getResources().getColor(R.color.basic));
                    switchTab(0);
                } else if (id == R.id.textBus) {
                    resetTabColors();
                    busTab.setTextColor(getResources().getColor(R.color.basic));
                    switchTab(1);
                } else if (id == R.id.textArrive) {
                    // The arrive tab only launches navigation. It changes neither the highlighted
                    // tab nor currentTab.
                    navigateToDestination();
                }
            }
        };

        envTab = (TextView) findViewById(R.id.textEnv);
        busTab = (TextView) findViewById(R.id.textBus);
        arriveTab = (TextView) findViewById(R.id.textArrive);
        envTab.setOnClickListener(listener);
        busTab.setOnClickListener(listener);
        arriveTab.setOnClickListener(listener);

        // "交通" opens on the bus tab. Any other type opens on the environment tab.
        if (type.equals("交通")) {
            resetTabColors();
            busTab.setTextColor(getResources().getColor(R.color.basic));
            switchTab(1);
        } else {
            resetTabColors();
            envTab.setTextColor(getResources().getColor(R.color.basic));
            // switchFragment is called directly here because currentTab is still 0, which would
            // make switchTab(0) return early. For the same reason updateTitle is not run on this
            // path.
            switchFragment(routeFragment, envFragment, "envir", R.id.frame_content);
        }
    }

    /**
     * Only the two switchable tabs are reset, since the arrive tab is never highlighted.
     */
    void resetTabColors() {
        envTab.setTextColor(getResources().getColor(R.color.darkgray));
        busTab.setTextColor(getResources().getColor(R.color.darkgray));
    }

    /**
     * The destination is labelled with haName, or with the address when haName is empty. A toast
     * appears when no app could take the request.
     */
    private void navigateToDestination() {
        boolean hasSuc = false;
        if (haInfo != null) {
            if (haInfo.getHaName() == null || haInfo.getHaName().length() == 0) {
                hasSuc = openNavigation(this, latitude, longitude, haInfo
                        .getAddress());
            } else {
                hasSuc = openNavigation(this, latitude, longitude, haInfo
                        .getHaName());
            }
        } else {
            hasSuc = openNavigation(this, latitude, longitude, null);
        }
        if (!hasSuc) {
            Toast.makeText(this, getString(R.string.noNavigationActivity), Toast.LENGTH_SHORT).show();
        }
    }

    private void switchTab(int tabId) {
        // Clicking the tab that is already active does nothing.
        if (currentTab == tabId) return;
        currentTab = (byte) tabId;
        updateTitle(tabId);
        switch (tabId) {
            case 0:
                switchFragment(routeFragment, envFragment, "envir", R.id.frame_content);
                break;
            case 1:
                switchFragment(envFragment, routeFragment, "route", R.id.frame_content);
                break;
            case 2:
                navigateToDestination();
                break;
            default:
                break;
        }
    }

    public void updateTitle(int tab) {
        // The default title is set first, so any tab other than 0 or 1 keeps it.
        top_title.setText("周边环境");
        switch (tab) {
            case 0:
                updateTopTitleWithEnvInfo();
                break;
            case 1:
                top_title.setText("周边公交");
                break;
            default:
                break;
        }
    }

    private void updateTopTitleWithEnvInfo() {
        String selectedName = envFragment.getSelectedName();
        // For example, a selected name "A" gives "周边环境-A". No selection leaves just "周边环境".
        if (selectedName == null || selectedName.length() == 0) {
            top_title.setText("周边环境");
        } else {
            top_title.setText("周边环境-" + selectedName);
        }
    }

    @Override
    public void onDataChanged() {
        updateTopTitleWithEnvInfo();
    }

    /**
     * 静态的开始导航方法
     *
     * @param context 上下文
     * @param latitude 目标地点纬度
     * @param longitude 目标地点经度
     * @param name 目标地点名称
     * @return true 调用导航成功,false 失败
     */
    private static boolean openNavigation(Context context, double latitude,
                                          double longitude, String name) {
        if (context == null) {
            throw new NullPointerException(
                    "can not open navigation activity , param context is null!");
        }
        // Builds "geo:latitude,longitude", adding "?q=name" when a name is given. For example,
        // 39.9, 116.4 and "A" give "geo:39.9,116.4?q=A". The name is appended as-is.
        StringBuffer result = new StringBuffer("geo:");
        result.append(latitude + "," + longitude);
        if (name != null && name.length() != 0) {
            result.append("?q=" + name);
        }
        // startActivity throws ActivityNotFoundException when no installed app handles the geo:
        // URI. That case is caught and reported as false.
        try {
            Uri uri = Uri.parse(result.toString());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * These fields are package-visible so the Router injector in the same package can assign them.
     */
    AroundSummaryItem aroundItem;
    HaInfo haInfo;

    private void switchFragment(Fragment currentFragment, Fragment targetFragment, String tag, int containerId) {
        // Switching to the fragment already shown does nothing.
        if (currentFragment != targetFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // On the first switch the current fragment may not be added yet, so it is only hidden
            // when present.
            if (currentFragment.isAdded()) {
                transaction.hide(currentFragment);
            }
            if (!targetFragment.isAdded()) {
                // The first visit adds the target to the container in the same transaction that
                // hides the current one. Later visits hide and show instead.
                transaction.add(containerId, targetFragment, tag).commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).show(targetFragment)
                        .commitAllowingStateLoss();
            }
        }
    }
}
