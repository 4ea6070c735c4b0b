/*
 * Shows a membership purchase web page for either a city plan or a nationwide plan, and turns taps
 * inside it into paid orders. On create, the activity settles which city it serves and whether it
 * starts in city mode, then asks the service presenter for orders. showServiceOrders then picks
 * the city order and the nationwide order out of that list. A tap on one of two special links
 * records the mode and opens a pay-mode chooser, whose result selects ALI or WE_CHAT and sends the
 * matching order to the payment presenter. An action_get_vip broadcast closes the screen with
 * result 1030.
 */
package cn.ixrelia.creprice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.broadcast.BroadcastHelper;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.LocationInfo;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.activity.TrendBasicActivity;

import com.chenenyu.router.Router;
import com.seltarel.UserSessionManager;
import com.umeng.analytics.MobclickAgent;
import com.synerel.payment.bean.MyServicesBean;
import com.synerel.payment.bean.ServiceBean;
import com.synerel.payment.bean.ServiceOrderBean;
import com.synerel.payment.body.AttributeBody;
import com.synerel.payment.presenter.IPaymentPresenter;
import com.synerel.payment.presenter.impl.PaymentPresenter;
import com.synerel.payment.presenter.impl.ServicePresenter;
import com.synerel.payment.view.PaymentView;
import com.synerel.payment.view.ServicesView;

import java.io.Serializable;
import java.util.List;

public class BuyDataActivity extends TrendBasicActivity implements PaymentView, ServicesView {
    private WebView webView;
    private LinearLayout backLayout;
    private ServicePresenter vipPresenter = new ServicePresenter(this);
    private PaymentPresenter payPresenter = new PaymentPresenter(this);
    /**
     * Orders last delivered to showServiceOrders; findOrder searches them, and the field stays
     * null until that callback runs.
     */
    private List<ServiceOrderBean> serviceOrders;
    /**
     * The city that the page and the city order refer to; onCreate replaces this initial value and
     * fills its code and name.
     */
    private BasicInfo cityInfo = new BasicInfo();
    /**
     * Package-private so the generated injector can set it from the "info" extra; it is the second
     * source for cityInfo.
     */
    BasicInfo basicInfo;
    /**
     * True when the pending purchase is the city plan, false for the nationwide plan. It is set in
     * onCreate and again by each intercepted buy link, then read in onActivityResult.
     */
    private boolean isCityMode = true;
    /**
     * Written by the injector from the "isCity" extra, keeping true when that extra is absent.
     */
    boolean cityDefault = true;

    @Override
    public void showMyServices(MyServicesBean myServicesBean) {

    }

    @Override
    public void showServiceOrders(List<ServiceOrderBean> list) {
        // Stored before the lookups because findOrder reads the field. cityOrder needs a vip_19
        // service with one attribute equal to the city code and one equal to 1year. countryOrder
        // passes null, so any vip_20 service with a 1year attribute matches.
        this.serviceOrders = list;
        //匹配城市会员的服务包，参数：服务包ID（传19），包下的属性为城市ID
        cityOrder = findOrder("vip_19", cityInfo.getCityCode());

        //匹配全国会员的服务包，参数：服务包ID（传20），包下的属性为城月代码1year
        countryOrder = findOrder("vip_20", null);
    }

    @Override
    public void showError(String s) {
        // Null or empty messages are dropped without a toast.
        if(!TextUtils.isEmpty(s)){
            ToastUtil.showToast(s);
        }

    }

    @Override
    public void showLoading() {
        // Loading first asks the session manager to refresh the user's VIP state, then shows a
        // progress dialog.
        UserSessionManager.initInstance(this).refreshVip();
        dialogUtil.showProgressDialog("请稍等...");
    }

    @Override
    public void hideLoading() {
        // Hands a fixed status code to the inherited handleStatusCode; no dialog call is made
        // here.
        handleStatusCode("202019");
    }

    @Override
    public void onPaySuccess(IPaymentPresenter.PayMode payMode, String s) {
        // On success only a different fixed status code goes to handleStatusCode; closing the
        // screen is left to VipBroadCastReceiver.
        handleStatusCode("202020");
    }

    @Override
    public void onPayResult(IPaymentPresenter.PayMode payMode, String s, String s1) {

    }

    @Override
    public void onPayFailed(IPaymentPresenter.PayMode payMode, String s) {

    }

    /**
     * Returns the first order holding a service whose code equals svrId ignoring case and whose
     * attributes include both a match for cityId and the value 1year. The two flags accumulate
     * across the attribute loop, so they may come from different entries, and a null cityId counts
     * as matched at once. Example: cityId "bj" with attribute values [1year, bj] sets countryig at
     * m=0 and cityig at m=1, and returns that order there. The result is null when no orders are
     * loaded or nothing matches.
     */
    ServiceOrderBean findOrder(String svrId, String cityId) {
        if (serviceOrders != null && serviceOrders.size() > 0) {
            for (int i = 0; i < serviceOrders.size(); i++) {
                List<ServiceBean> serviceBeans = serviceOrders.get(i).getServices();
                if(serviceBeans != null&&serviceBeans.size()>0){
                    for (int k = 0; k < serviceBeans.size(); k++) {
                        if(svrId.equalsIgnoreCase(serviceBeans.get(k).getServiceCode())) {
                            List<AttributeBody> attributeBodies = serviceBeans.get(k).getAttributes();
                            if(attributeBodies != null && attributeBodies.size()>0){
                                boolean cityig = false;
                                boolean countryig = false;
                                for (int m = 0;m<attributeBodies.size();m++){
                                    // A cityId that Util.isEmpty rejects but that is not null
                                    // never sets cityig, so such a lookup finds nothing.
                                    if(!Util.isEmpty(cityId)){
                                        if((cityId).equalsIgnoreCase(attributeBodies.get(m).getAttributeValue())){
                                            cityig = true;
                                        }
                                    }else if(cityId==null){
                                        cityig = true;
                                    }

                                    if("1year".equalsIgnoreCase(attributeBodies.get(m).getAttributeValue())){
                                        countryig = true;
                                    }

                                    if(cityig && countryig){
                                        return serviceOrders.get(i);
                                    }

                                }
                            }
                        }
                    }

                }else{
                    return null;
                }

            }
        }
        return null;
    }

    /**
     * payMode is the chooser's flag: 0 pays with ALI, and any other value with WE_CHAT. It stops
     * first if the session already has VIP for this city code, then if no city order has been
     * matched, as happens before showServiceOrders has run.
     */
    void buyCityVip(int payMode){
        if(UserSessionManager.initInstance(this).hasVipForCity(cityInfo.getCityCode())){
            // An empty city name is replaced by 本 so the message still names the current city.
            ToastUtil.showToast("您已成功开通"+(Util.isEmpty(cityInfo.getCityName())?"本":cityInfo.getCityName())+"城市会员，无需再次购买会员！");
            return;
        }
        if(cityOrder==null){
            ToastUtil.showToast("请稍后再试");
            return;
        }
        if(payMode == 0){
            payPresenter.payOrder(BuyDataActivity.this, Util.getApiKey(), UserSessionManager.getInstance().getUserInfo().getUserToken(), cityOrder, IPaymentPresenter.PayMode.ALI);
        }else{
            payPresenter.payOrder(BuyDataActivity.this, Util.getApiKey(), UserSessionManager.getInstance().getUserInfo().getUserToken(), cityOrder, IPaymentPresenter.PayMode.WE_CHAT);
        }

    }

    ServiceOrderBean cityOrder,countryOrder;
    /**
     * Same flow as buyCityVip but with countryOrder and no per-city check, since onActivityResult
     * already stops when any VIP is active.
     */
    void buyCountryVip(int payMode){
        if(countryOrder==null){
            ToastUtil.showToast("请稍后再试");
            return;
        }
        if(payMode == 0){
            payPresenter.payOrder(BuyDataActivity.this, Util.getApiKey(), UserSessionManager.getInstance().getUserInfo().getUserToken(), countryOrder, IPaymentPresenter.PayMode.ALI);
        }else{
            payPresenter.payOrder(BuyDataActivity.this, Util.getApiKey(), UserSessionManager.getInstance().getUserInfo().getUserToken(), countryOrder, IPaymentPresenter.PayMode.WE_CHAT);
        }
    }

    /**
     * flag is 1 for the city link and 2 for the nationwide link, and it reaches the chooser as
     * num. A location with a current or last city code is required; without one, only a toast is
     * shown.
     */
    void openChoosePay(int flag) {
        LocationInfo locationInfo = LocationHelper.getInstance(this.getApplicationContext()).getLocationInfo();

        if (null != locationInfo&&(!Util.isEmpty(locationInfo.getCityCode()) ||  !Util.isEmpty(locationInfo.getCityCode_last()))) {
            Intent intent = new Intent(BuyDataActivity.this, ChoosePayModeActivity.class);
            Bundle bundle = new Bundle();
            // Sends a clone of cityInfo as info; request code 888 ties the chooser's result back
            // to onActivityResult.
            bundle.putSerializable("info",(Serializable) cityInfo.clone());
            bundle.putInt("num",flag);
            intent.putExtras(bundle);
            startActivityForResult(intent,888);
        } else {
            ToastUtil.showToast("请在获取当前定位信息后进行操作！");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the chooser started with 888 proceeds; a missing result intent or
        // missing extras are ignored.
        if(requestCode==888 && resultCode==RESULT_OK){
            if(data== null || data.getExtras() == null) return;
            // getInt yields 0, meaning ALI, when the flag extra is absent.
            int flag = data.getExtras().getInt("flag");
            // Any active VIP blocks both plans, before isCityMode, set by the last tapped link,
            // decides which order is paid.
            if(UserSessionManager.initInstance(this).hasAnyActiveVip()){
                ToastUtil.showToast("您已成功开通全国会员，无需再次购买会员！");
                return;
            }
            if(isCityMode){
                buyCityVip(flag);
            }
            else{
                buyCountryVip(flag);
            }

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backLayout:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.trend_buydata);
        super.onCreate(savedInstanceState);
        // Fills basicInfo and cityDefault through the generated injector, so both are ready for
        // the fallbacks below.
        Router.injectParams(this);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        Intent intent = getIntent();
        cityInfo = (BasicInfo) intent.getSerializableExtra("info");
        if(cityInfo == null){
            cityInfo = basicInfo;
        }
        if (cityInfo == null) {
            cityInfo = new BasicInfo();
        }
        // An empty code or name is filled from the current location, then from the last known
        // location, then set to bj and 北京. Each step replaces both values together.
        if (Util.isEmpty(cityInfo.getCityCode()) || Util.isEmpty(cityInfo.getCityName())) {
            cityInfo.setCityCode(LocationHelper.locationInfo.getCityCode());
            cityInfo.setCityName(LocationHelper.locationInfo.getCityName());
        }
        if (Util.isEmpty(cityInfo.getCityCode()) || Util.isEmpty(cityInfo.getCityName())) {
            cityInfo.setCityCode(LocationHelper.locationInfo.getCityCode_last());
            cityInfo.setCityName(LocationHelper.locationInfo.getCityName_last());
        }
        if (Util.isEmpty(cityInfo.getCityCode()) || Util.isEmpty(cityInfo.getCityName())) {
            cityInfo.setCityCode("bj");
            cityInfo.setCityName("北京");
        }
        // cityDefault comes from the same isCity extra, so isCityMode ends up equal to that extra.
        // Absent gives true, false gives false, and true takes cityDefault, which is also true.
        isCityMode = intent.getBooleanExtra("isCity", true);
        if(isCityMode){
            isCityMode = cityDefault;
        }
        // Requests the service list; the resulting orders are consumed in showServiceOrders, after
        // which cityOrder and countryOrder can be paid.
        vipPresenter.loadServices(Util.getApiKey(), UserSessionManager.initInstance(this).getUserInfo().getUserToken());
        try {
            backLayout = (LinearLayout) this.findViewById(R.id.backLayout);
            backLayout.setOnClickListener(this);
            webView = findViewById(R.id.webView);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            // Cache and history are cleared so the purchase page is fetched again each time the
            // screen is created.
            webView.clearCache(true);
            webView.clearHistory();

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // page is 1 in city mode and 2 in nationwide mode, and city carries the resolved city
            // code.
            webView.loadUrl("https://www.app-vendor.example/app/appbuy.html?city=" + cityInfo.getCityCode() + "&page=" + (isCityMode ? 1 : 2 ));

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The two buy links are consumed here rather than navigated to. Each sets
                    // isCityMode and opens the pay chooser with flag 1 or 2.
                    if (url.endsWith("www.app-vendor.example/app/buy.vip.city")) {
                        isCityMode = true;
                        openChoosePay(1);
                        return true;
                    } else if (url.endsWith("www.app-vendor.example/app/buy.vip.country")) {
                        isCityMode = false;
                        openChoosePay(2);
                        return true;
                    } else {
                        // Any other link is loaded into the same WebView.
                        view.loadUrl(url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            });
            // Each receiver is registered under the action it handles, and both are removed again
            // in onDestroy.
            vipReceiver = new VipBroadCastReceiver();
            BroadcastHelper.register(vipReceiver, "action_get_vip");
            BroadcastHelper.register(wxPayReceiver, "action_wx_pay_finished");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles action_get_vip by dismissing the progress dialog, returning result 1030 to the
     * caller and closing the screen.
     */
    public class VipBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dialogUtil.dismissProgressDialog();
            BuyDataActivity.this.setResult(1030);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        BroadcastHelper.unregister(vipReceiver);
        BroadcastHelper.unregister(wxPayReceiver);
        super.onDestroy();
    }

    private VipBroadCastReceiver vipReceiver;


    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a WeChat payment finishes, the VIP state is refreshed and the progress dialog
            // shown again, as in showLoading.
            if (intent.getAction().equals("action_wx_pay_finished")) {
                UserSessionManager.initInstance(BuyDataActivity.this).refreshVip();
                dialogUtil.showProgressDialog("请稍等...");

            }
        }

    };
}
