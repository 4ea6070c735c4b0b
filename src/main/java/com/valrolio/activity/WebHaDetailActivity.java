/*
 * Shows a detail page for the BasicInfo passed in the intent under "info" by loading a web page
 * built from its city, region and ha codes plus the app key. The page can call back into native
 * code through links with scheme js and authority webview. Depending on the action parameter, such
 * a link opens a house-source search, starts a phone call or opens a surrounding-summary screen.
 * Calls need CALL_PHONE. A number that is waiting on the permission prompt is kept in
 * pendingPhone. When there are several numbers, PhoneListFragment reports the chosen index back
 * through onPhoneItemSelected, which indexes phoneNumbers.
 */
package com.valrolio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.util.Constants;
import com.ixlezo.util.NavigationHelper;
import com.ixlezo.util.Util;
import com.valrolio.R;
import com.valrolio.fragment.PhoneListFragment;
import com.valrolio.fragment.PhoneSelectListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebHaDetailActivity  extends FragmentActivity implements View.OnClickListener,PhoneSelectListener {

    private static final String LOG_TAG="WebHaDetailActivity";
    private WebView webView=null;
    private TextView titleView=null;
    private String pendingPhone=null;//等待拨打的电话,权限请求时使用

    private BasicInfo basicInfo=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_hadetail);
        webView=(WebView)findViewById(R.id.webView);
        titleView=(TextView)findViewById(R.id.tv_title);
        basicInfo=(BasicInfo) getIntent().getSerializableExtra("info");
        findViewById(R.id.ll_back).setOnClickListener(this);

        // Without an "info" extra nothing is set up or loaded, so the title stays unset and no js
        // actions are handled.
        if(basicInfo!=null) {
            titleView.setText(basicInfo.getHaname());
            String currentCity = basicInfo.getCityCode();
            String apiKey = Util.getAppKey();
            String haCode = basicInfo.getHaid();
            String distCode = basicInfo.getRegioncode();
            WebSettings webSettings = webView.getSettings();
            // JavaScript must be enabled for the page to run its scripts, including those that
            // navigate to js links. DOM storage, database and app cache let the page keep data
            // between loads.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Returning true for js links stops the WebView from trying to load them, and every
            // other URL goes to the default handling.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    try {
                        // The URL is parsed before decoding, so each query parameter below is
                        // decoded on its own. If decoding fails, the raw URL is used.
                        url = URLDecoder.decode(url, "utf-8");//转码为utf-8
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    String scheme = uri.getScheme();
                    // js://webview?action=... 形式的链接由页面调用本地功能
                    if (scheme.equals("js")) {
                        if (uri.getAuthority().equals("webview")) {
                            String action = uri.getQueryParameter("action");
                            String param = uri.getQueryParameter("param");
                            // A param of "sale" selects housingflag 0, and any other value gives
                            // housingflag 1 in openHouseSource.
                            if (action.equals("openHouseSourceActivity")) {
                                String gps=uri.getQueryParameter("gps");
                                String haclcode=uri.getQueryParameter("haclcode");
                                openHouseSource(param.equals("sale"),haclcode,gps);

                            } else if (action.equals("callPhone")) {
                                if (!TextUtils.isEmpty(param)) {
                                    // A param such as "a,b" opens the chooser dialog, while a
                                    // single value goes straight to callPhone. An empty param does
                                    // nothing.
                                    String[] phones = param.split(",");
                                    if (phones != null) {
                                        if (phones.length > 1) {
                                            callPhones(phones);
                                        } else if (phones.length == 1) {
                                            callPhone(phones[0]);
                                        }
                                    }

                                }
                            } else if (action.equals("AroundItemContent")) {
                                // param2 carries the type and param1 the name. Without a type no
                                // screen opens, while a missing name is passed on as it is.
                                String type = uri.getQueryParameter("param2");//类型
                                String name = uri.getQueryParameter("param1");//名称
                                if(Util.isNonEmptyValue(type)) {
                                    AroundSummaryItem item=new AroundSummaryItem();
                                    item.setType(type);
                                    item.setName(name);
                                    openAroundSummary(item);
                                }
                            }
                        }

                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            webView.setWebChromeClient(new WebChromeClient());
            // The query tells the page which city, district and ha to show, and adds the app key
            // from Util.
            webView.loadUrl("https://h5.housedata.example/housedetail?city=" + currentCity + "&apiKey=" + apiKey + "&ha=" + haCode + "&dist=" + distCode);
        }

    }

    //显示多个电话选择对话框
    private void callPhones(String[] phones){
        // The array is kept so that the position returned by the dialog maps back to a number,
        // since the dialog lists the same strings in the same order.
        this.phoneNumbers=phones;
        List<String> list= Arrays.asList(phones);
        // The list is copied into an ArrayList because the fragment stores it with
        // Bundle.putStringArrayList, which requires one.
        ArrayList<String> names=new ArrayList<String>(list);
        PhoneListFragment.showPhoneList(this, names);

    }

    private String[] phoneNumbers;
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ll_back){
            this.finish();
        }
    }

    private void openHouseSource(boolean sale, String haclcode,String gps){
        // A clone is edited here so that the activity's own basicInfo, which later actions still
        // read, stays unchanged.
        BasicInfo cloneInfo=(BasicInfo)basicInfo.clone();
        // The codes pa and ob keep the same ha and set secondflag 1. Any other or empty code
        // clears haid, sets distance 1000 and secondflag 0, and searches around the gps value
        // taken from the page link.
        if(!TextUtils.isEmpty(haclcode)&&(haclcode.equals("pa")||haclcode.equals("ob"))) {
            cloneInfo.setSecondflag(1);
        }
        else{
            //按附近一公里搜索
            cloneInfo.setHaid("");
            cloneInfo.setDistance(1000);
            cloneInfo.setSecondflag(0);
            cloneInfo.setHalocation(gps);//坐标类型为bd09ll
            cloneInfo.setCoordtype("bd09ll");
        }
        cloneInfo.setPricetype(2);
        cloneInfo.setHousingflag(sale?0:1);
        // Only ob gives producttype 21, and every other code gives 11. For example, haclcode "ob"
        // with sale false gives secondflag 1, pricetype 2, housingflag 1 and producttype 21.
        if(!TextUtils.isEmpty(haclcode)&&haclcode.equals("ob")) {
            cloneInfo.setProducttype(21);
        }else {
            cloneInfo.setProducttype(11);
        }
        NavigationHelper.navigateHouseSource(cloneInfo);
    }
    public void callPhone(String phone){
        // When the permission is already granted, the confirm dialog opens at once. Otherwise the
        // number is kept, and request code 66 routes the answer to onRequestPermissionsResult.
        if(ActivityCompat.checkSelfPermission(WebHaDetailActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
            showCallDialog(phone);
        }else{
            pendingPhone=phone;
            ActivityCompat.requestPermissions(WebHaDetailActivity.this, Constants.phonePermissions , 66);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==66){
            // The permission is checked again here instead of reading grantResults. On denial only
            // a toast appears and no call is offered.
            if(ActivityCompat.checkSelfPermission(WebHaDetailActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                showCallDialog(pendingPhone);
            }else{
                Toast.makeText(WebHaDetailActivity.this,"请开启拨打电话权限",Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void showCallDialog(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("拨打电话");
        builder.setMessage("是否拨打电话：" + phone)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The permission is checked once more when the button is tapped
                            // because it can be revoked while the dialog is open. Any exception
                            // from starting the call is only printed.
                            if(ActivityCompat.checkSelfPermission(WebHaDetailActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                                startActivity(phoneIntent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).setNegativeButton("取消", null);
        builder.create().show();

    }

    @Override
    public void onPhoneItemSelected(Message msg) {
        // msg.what holds the list position set by PhoneListFragment, which is the index into the
        // phoneNumbers array stored by callPhones.
        callPhone(phoneNumbers[msg.what]);
    }

    //打开周边的统计列表
    private void openAroundSummary(AroundSummaryItem item){
        // The target takes its location and codes from basicInfo, while the item's type and name
        // come from the page link.
        HaInfo target=new HaInfo();
        target.setBdlocation(basicInfo.getGps());
        target.setCityCode(basicInfo.getCityCode());
        target.setHaCode(basicInfo.getHaid());
        target.setDistCode(basicInfo.getRegioncode());
        NavigationHelper.navigateAroundSummary(target,item);
    }
}
