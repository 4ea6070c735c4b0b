/*
 * Shows four recommended apps as buttons, each of which opens the app when it is installed or else
 * sends its download link to a browser. Each onResume rescans the installed packages, stores one
 * flag per app and relabels the buttons of installed apps; onClick then picks open or download
 * from those flags. Because the flags are only set in refeshText, a click before the first resume
 * sees every flag as false and takes the download path. Page statistics start on resume and end on
 * pause under one fixed page name.
 */
package cn.ixrelia.creprice.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends TrendBasicActivity {

    private String personalPackage = "cn.ixrelia.fytpersonal";
    private String housekeeperPackage = "com.belvetra.housekeeper";
    private String introPackage = "com.fytIntro";
    private String bankPackage = "cn.ixrelia.bank";
    private TextView personalBtn, introBtn, housekeeperBtn, bankBtn;
    /**
     * Written only by refeshText and read by onClick, so they hold the state of the last resume,
     * not of the moment of the click.
     */
    private boolean isPersonalInstalled, isIntroInstalled, isHouseInstalled, isbankInstalled;

    /**
     * 根据包名判断app是否已安装
     *
     * @param pkgName 包名
     * @return true，已安装
     * false，未安装
     */
    private boolean isPkgInstalled(String pkgName) {
        try {
            // Flag 0 asks for basic package info only; the names are copied into a list so that
            // contains can match the exact package string.
            List<PackageInfo> pinfo = getPackageManager().
                    getInstalledPackages(0);
            List<String> pName = new ArrayList<>();
            // A null list leaves pName empty, so the method returns false and the caller treats
            // the app as not installed.
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    pName.add(pn);
                }
            }
            return pName.contains(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void initViews() {
        try {
            personalBtn = (TextView) findViewById(R.id.recommend_personal_btn);
            housekeeperBtn = (TextView) findViewById(R.id.recommend_housekeeper_btn);
            introBtn = (TextView) findViewById(R.id.recommend_intro_btn);
            bankBtn = (TextView) findViewById(R.id.recommend_bank_btn);
            // Hides the query condition area and its divider so only the recommend buttons are
            // visible on this page.
            findViewById(R.id.queryConditionLayout).setVisibility(View.GONE);
            findViewById(R.id.dividerView).setVisibility(View.GONE);
            // All four buttons share this activity as listener; onClick tells them apart by view
            // id.
            personalBtn.setOnClickListener(this);
            housekeeperBtn.setOnClickListener(this);
            introBtn.setOnClickListener(this);
            bankBtn.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void refeshText() {
        isPersonalInstalled = isPkgInstalled(personalPackage);
        isHouseInstalled = isPkgInstalled(housekeeperPackage);
        isIntroInstalled = isPkgInstalled(introPackage);
        isbankInstalled = isPkgInstalled(bankPackage);
        // Only the installed case changes the text; for an app that is not installed, the label is
        // left as it is.
        if (isPersonalInstalled) {
            personalBtn.setText("打开");
        }
        if (isHouseInstalled) {
            housekeeperBtn.setText("打开");
        }
        if (isIntroInstalled) {
            introBtn.setText("打开");
        }
        if (isbankInstalled) {
            bankBtn.setText("打开");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The base class handles the click first, then the switch acts on this page's own ids;
            // ids not listed fall through with no action.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.titlebar_leftbtn:
                    finish();
                    break;
                case R.id.recommend_personal_btn:
                    if (isPersonalInstalled) {
                        //已安装可打开
                        Intent intent = getPackageManager().getLaunchIntentForPackage(personalPackage);
                        startActivity(intent);
                    } else {
                        //未安装，跳转浏览器下载
                        if (Util.isNetworkAvailable(this)) {
                            // ACTION_VIEW with an http URI lets the system choose a browser or
                            // other handler to fetch the package file.
                            Intent personal = new Intent("android.intent.action.VIEW",
                                    Uri.parse("http://download.example:8081/update/android/csfc.apk"));
                            startActivity(personal);
                        } else {
                            ToastUtil.showToastRes(R.string.network_disavailable);
                        }

                    }
                    break;
                case R.id.recommend_housekeeper_btn:
                    if (isHouseInstalled) {
                        //已安装可打开
                        Intent intent = getPackageManager().getLaunchIntentForPackage(housekeeperPackage);
                        startActivity(intent);
                    } else {
                        //未安装，跳转浏览器下载
                        if (Util.isNetworkAvailable(this)) {
                            Intent housekeeper = new Intent("android.intent.action.VIEW",
                                    Uri.parse("http://download.example:8081/update/android/housekeeper.apk"));
                            startActivity(housekeeper);
                        } else {
                            ToastUtil.showToastRes(R.string.network_disavailable);
                        }
                    }
                    break;
                case R.id.recommend_intro_btn:
                    if (isIntroInstalled) {
                        //已安装可打开
                        Intent intent = getPackageManager().getLaunchIntentForPackage(introPackage);
                        startActivity(intent);
                    } else {
                        //未安装，跳转浏览器下载
                        if (Util.isNetworkAvailable(this)) {
                            Intent intro = new Intent("android.intent.action.VIEW",
                                    Uri.parse("http://download.example:8081/update/android/intro.apk"));
                            startActivity(intro);
                        } else {
                            ToastUtil.showToastRes(R.string.network_disavailable);
                        }
                    }
                    break;
                case R.id.recommend_bank_btn:
                    if (isbankInstalled) {
                        //已安装可打开
                        Intent intent = getPackageManager().getLaunchIntentForPackage(bankPackage);
                        startActivity(intent);
                    } else {
                        //未安装，跳转浏览器下载
                        if (Util.isNetworkAvailable(this)) {
                            Intent bank = new Intent("android.intent.action.VIEW",
                                    Uri.parse("http://download.example:8081/update/android/bank.apk"));
                            startActivity(bank);
                        } else {
                            ToastUtil.showToastRes(R.string.network_disavailable);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Window features must be requested before content is set, so this call has to stay
            // ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_recommend);
            super.onCreate(savedInstanceState);
            // Automatic tracking is turned off so that the manual start and end calls in onResume
            // and onPause record this page under its own name.
            PageStatistics.setAutoPageTracking(false);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page record opened in onResume, using the same name so the two calls pair up.
        PageStatistics.onPageEnd("应用推荐页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescanning on each resume picks up an app the user installed from the download link and
        // then returned from, switching that button to open.
        refeshText();
        PageStatistics.onPageStart("应用推荐页");
    }
}
