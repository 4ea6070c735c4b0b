/*
 * Runs the purchase of paid data packages. createBill builds a membership record (vipInfo) and an
 * order request (payRequest) from the current BasicInfo and the chosen package type, then asks the
 * order server for a bill code. The handler then runs the remaining steps on the main thread: 102
 * branches to Alipay signing (requestSign) or WeChat Pay (startWechatPay), 104 runs the Alipay
 * PayTask on a worker thread, 106 maps its result status to message 100 or 101, and 100 stores the
 * membership record. payRequest, vipInfo and payType are shared by these asynchronous steps, so a
 * new createBill replaces the state of any order still being paid. The class also offers a call
 * dialog that is gated on runtime phone permissions.
 */
package cn.ixrelia.creprice.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.basic.MenuActivity;
import cn.ixrelia.creprice.tmp.AliPayingRequestEntity;
import cn.ixrelia.creprice.tmp.AliPayingResponseEntity;
import cn.ixrelia.creprice.tmp.PayingBillEntity;
import cn.ixrelia.creprice.tmp.PayingBillParser;
import cn.ixrelia.creprice.tmp.PayingSignEntity;
import cn.ixrelia.creprice.tmp.PayingSignParser;
import cn.ixrelia.creprice.util.PriceFormat;

import com.alipay.sdk.app.PayTask;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.VipInfo;
import com.ixlezo.parser.JsonParseCallback;
import com.ixlezo.util.Constants;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.UserKeyConf.PRODUCT_TYPE;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BuyActivity extends MenuActivity {
    private static final String TAG = "BuyActivity";
    /**
     * Set by createBill and read again in handler case 106, where only values 1 and 2 choose
     * analytics events; monthly purchases log none.
     */
    private int payType;	// 0 月包, 1 城市年包, 2 全部城市年包
    /**
     * Describes the item being bought. onActivityResult can replace it, and createBill rewrites
     * its level for the year packages.
     */
    private BasicInfo basicInfo = new BasicInfo();
    /**
     * Shown while the WeChat order request runs, and dismissed in both of its callbacks and in
     * onDestroy.
     */
    private PermissionRationaleDialog loadingDialog = null;
    /**
     * The order in progress: created in createBill, given its trade number from the bill response
     * and its sign in requestSign, then read by handler cases 102 and 104.
     */
    private AliPayingRequestEntity payRequest;
    private AliPayingResponseEntity payResponse;
    private PayingBillParser billParser = new PayingBillParser();
    private PayingSignParser signParser = new PayingSignParser();
    /**
     * Built in createBill but saved through saveVip only after message 100 reports a successful
     * payment.
     */
    private VipInfo vipInfo;
    private LinearLayout backLayout;
    private LinearLayout phoneLayout;
    /**
     * Created lazily on the first WeChat payment and reused afterwards, so registerApp runs once
     * per activity instance.
     */
    private IWXAPI wxApi = null;
    /**
     * Keeps the last request handed to WeChat in startWechatPay.
     */
    public PayReq payReq = null;

    /**
     * Invoked by message 100 after the membership record is saved; it has no body in this class.
     */
    public void initViews() {
    }

    /**
     * Creates the loading dialog before anything else, so startWechatPay and onDestroy always find
     * it set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new PermissionRationaleDialog(this);
        backLayout = (LinearLayout) findViewById(R.id.ll_back_back);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        // Listeners are attached only when the layout actually contains these ids, so a layout
        // without them does not make onCreate fail.
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (phoneLayout != null) {
            phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Opens BuyDataActivity with the item and ranking flag under request code 666; the fade
     * animations replace the default transition.
     */
    public void openBuyData(BasicInfo basicInfo, boolean isRanking) {
        Intent intent = new Intent();
        intent.putExtra("info", basicInfo);
        intent.putExtra("isRanking", isRanking);
        intent.setClass(this, BuyDataActivity.class);
        startActivityForResult(intent, 666);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same as openBuyData, but also passes isCity so the chooser can tell a city purchase apart.
     */
    void openBuyDataWithCity(BasicInfo basicInfo, boolean isRanking, boolean isCity) {
        Intent intent = new Intent();
        intent.putExtra("info", basicInfo);
        intent.putExtra("isRanking", isRanking);
        intent.putExtra("isCity",isCity);
        intent.setClass(this, BuyDataActivity.class);
        startActivityForResult(intent, 666);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 判断当前设备是否安装 参数 packagename
     */
    private boolean isPackageInstalled(String packagename) {
        // Collects every installed package name into a list and tests membership. Any exception
        // from the package manager is logged and yields false, so a failed lookup reads as "not
        // installed".
        try {
            PackageManager pm = getPackageManager();// 获取packagemanager
            List infos = pm.getInstalledPackages(0);// 获取所有已经安装的包信息
            List pName = new ArrayList();
            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    String pn = ((PackageInfo) infos.get(i)).packageName;
                    pName.add(pn);// 添加到集合中
                }
            }
            return pName.contains(packagename);// 判断改集合中是否包含指定名称的包名
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建支付宝交易的订单信息。
     * flag: 用来表示是调用微信支付还是支付宝支付，微信传１，支付宝传０
     *
     * @param type  0 月包
     *              1 城市年包
     *              2 全部城市年包
     */
    void createBill(int type, final int flag) {
        // The whole method is wrapped, so an exception while building the order is only logged and
        // no bill request is sent.
        try {

            payType = type;
            // 先检查用户是否登录
            boolean isLoged = UserManager.getInstance(getApplicationContext()).isLogin();
            UserManager.getInstance(getApplicationContext()).getUserInfo().getUserToken();
            // A user who is not logged in is sent to LoginActivity and nothing is requested;
            // payType has already been overwritten by then.
            if (!isLoged) {
                openActivity(LoginActivity.class);
                return;
            }

            // The time part is literal in the pattern, so a call at 15:20 still records today's
            // date with 00:00:00.
            SimpleDateFormat timefomat = new SimpleDateFormat(
                    "yyyy-MM-dd 00:00:00", Locale.US);
            vipInfo = new VipInfo();
            vipInfo.setmStart_time(timefomat.format(new Date()));
            vipInfo.setmCity_code(basicInfo.getCityCode());
            // Fields the chosen branch does not fill keep the literal string "null"; for example,
            // type 2 leaves mContent, mContentName, mType and mCityCode as "null".
            String mType = "null", mContent = "null", mContentName = "null", mDealType = "null", mCityCode = "null";
            Calendar endCn = Calendar.getInstance();
            RequestParams params;
            // HA stays in effect for level "1" and for any level that matches no branch below.
            PRODUCT_TYPE productType = PRODUCT_TYPE.HA;
            // Any type other than 0, 1 or 2 skips every branch, so the end date stays today and
            // every content field stays "null". For type 0, the level picks which id and name
            // identify the item; an unmatched level leaves them unset.
            if (type == 0) {
                if (Util.equalsNullable(basicInfo.getLevel(),"1")) {	// 小区类型
                    vipInfo.setmHAID(basicInfo.getHaid());
                    mContentName = basicInfo.getHaname();
                    mContent = basicInfo.getHaid();
                } else if (Util.equalsNullable(basicInfo.getLevel(),"2")) {	// 板块
                    productType = PRODUCT_TYPE.DISTRICT;
                    vipInfo.setmDistrictID(basicInfo.getRegioncode());
                    mContentName = basicInfo.getRegionname();
                    mContent = basicInfo.getRegioncode();// 暂时规定，当level为2时，代表板块的id用regionCode.
                } else if (Util.equalsNullable(basicInfo.getLevel(),"3")) { // 城市
                    vipInfo.setmCity_code(basicInfo.getCityCode());
                    mContentName = basicInfo.getCityName();
                    mContent = basicInfo.getCityCode();
                    productType = PRODUCT_TYPE.CITY;
                } else if (Util.equalsNullable(basicInfo.getLevel(),"4")) { // 临时位置
                    productType = PRODUCT_TYPE.LOCATION;
                    vipInfo.setGPS(basicInfo.getLocation());
                    mContentName = basicInfo.getAddr();
                    mContent = basicInfo.getLocation();
                }
                // Product type codes 11, 22 and 21 pick the membership user type and the label in
                // mType; any other code leaves both unset.
                if (basicInfo.getProducttype() == 11) {
                    vipInfo.setmUser_type("vip_c1");
                    mType = "住宅";

                } else if (basicInfo.getProducttype() == 22) {
                    vipInfo.setmUser_type("vip_c3");
                    mType = "商铺";
                } else if (basicInfo.getProducttype() == 21) {
                    vipInfo.setmUser_type("vip_c2");
                    mType = "办公";
                }
                mCityCode = basicInfo.getCityCode();
                // housingflag 0 maps to deal type "1", and any other value maps to "2".
                mDealType = basicInfo.getHousingflag() == 0 ? "1" : "2";
                // Calendar clamps the day of the month, so a purchase on Jan 31 ends on the last
                // day of February.
                endCn.add(endCn.MONTH, 1);
                vipInfo.setmPr_pay_cycle("1个月");
                vipInfo.setmPr_pay_cost("3元");

            } else if (type == 1) {
                basicInfo.setLevel("3");
                productType = PRODUCT_TYPE.YEAR;
                endCn.add(Calendar.YEAR, 1);
                mContentName = basicInfo.getCityName();
                mContent = basicInfo.getCityCode();
                vipInfo.setmUser_type("vip_17");
                mCityCode = basicInfo.getCityCode();
                mDealType = "1";
                vipInfo.setmPr_pay_cycle("1年");
                vipInfo.setmPr_pay_cost("98元");
            } else if (type == 2) {
                // The all-city year package stores an empty level on basicInfo, and vipInfo copies
                // it below.
                basicInfo.setLevel("");
                productType = PRODUCT_TYPE.YEAR_ALL;
                vipInfo.setmUser_type("vip_18");
                endCn.add(Calendar.YEAR, 1);
                mDealType = "1";
                vipInfo.setmPr_pay_cycle("1年");
                vipInfo.setmPr_pay_cost("998元");
                // 房客绑年包后将没有 绑定城市这一概念
                vipInfo.setmCity_code("");

            }

            // The end date gets a fixed 23:59:59, so a one-year package bought today ends at the
            // last second of the same date next year.
            SimpleDateFormat timefomat1 = new SimpleDateFormat(
                    "yyyy-MM-dd 23:59:59", Locale.US);
            vipInfo.setmEnd_time(timefomat1.format(endCn.getTime()));
            vipInfo.setmDealType(mDealType);// 购买或重新购买
            vipInfo.setmContentName(mContentName);// 房客中存的内容名称
            // Appending "" turns a null level into the string "null".
            vipInfo.setmLevel(basicInfo.getLevel() + "");// 房客中存的内容级别
            // 新建支付请求的参数entity
            payRequest = new AliPayingRequestEntity(UserManager.getInstance(getApplicationContext()).getUserInfo()
                    .getUserId(), productType, mContent, mContentName, mType, mDealType, mCityCode);

            // Optional parameters are added only when Util.isNonEmptyValue accepts them; the fee
            // comes from payRequest, not from the cost text stored in vipInfo.
            params = new RequestParams();
            AsyncHttpClient asyncClient = new AsyncHttpClient();
            params.put("uid", payRequest.getmUserID());
            params.put("user_type", payRequest.getmUserType());
            params.put("product_cost", payRequest.getmTotal_fee());
            if (Util.isNonEmptyValue(payRequest.getmCityCode()))
                params.put("city_code", payRequest.getmCityCode());
            params.put("post_invoice_flag", "0");
            params.put("source", "1");
            params.put("serialNo", "52f614c6");
            params.put("key", Util.getAppKey());

            params.put("dealtype", payRequest.getmDealType());
            if (Util.isNonEmptyValue(payRequest.getMcontent()))
                params.put("content", payRequest.getMcontent());
            if (Util.isNonEmptyValue(mContentName))
                params.put("contentname", payRequest.getMcontentName());
            if (Util.isNonEmptyValue(basicInfo.getLevel()))
                params.put("level", basicInfo.getLevel());
            params.put("userToken", UserManager.getInstance(this).getUserInfo()
                    .getUserToken());

            // The signature is computed once every parameter is in place and before the request
            // goes out.
            RequestSigner.sign("http://www.payorder.example/__alipay__/setbill.asp", params);

            // Asynchronous GET. On HTTP failure nothing is posted, so the flow just stops without
            // a message.
            asyncClient.get("http://www.payorder.example/__alipay__/setbill.asp", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // new String(byte[]) decodes the body with the platform's default charset.
                    billParser.startParser(new String(responseBody),
                            new JsonParseCallback.ParseListener<PayingBillEntity>() {
                                // 解析订单成功以后
                                @Override
                                public void onParseSuccess(ArrayList<PayingBillEntity> parsedList) {
                                    try {
                                        // An empty or missing parse result ends the flow without
                                        // any message.
                                        if (parsedList == null || parsedList.size() <= 0) {
                                            return;
                                        }

                                        String billCode = parsedList.get(0).getmBillcode(); // 后台返回的订单号
                                        // Only the first entity's bill code is used. It becomes
                                        // the trade number, and message 102 carries flag in arg1,
                                        // so the handler chooses Alipay for 0 and WeChat
                                        // otherwise.
                                        if (billCode != null) {
                                            payRequest.setmOut_trade_no(billCode);
                                            sendMessageWithArg(102, flag, billCode);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onParseFailed() {}

                            });
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {}

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Persists the membership record through UserManager; any failure is only logged.
     */
    private void saveVip() {
        try {
            UserManager.getInstance(this).setVipInfo(vipInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 签名支付宝交易订单
     */
    public void requestSign() {
        // Asks the server to sign the order string. The request carries the URL-encoded string and
        // an md5 over the trade number followed by the raw string, so both sides hash the same
        // text.
        try {
            AsyncHttpClient httpCleint = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            try {
                // If the encoding throws, content is left out and the request is still sent
                // without it.
                params.put("content", URLEncoder.encode(payRequest.getNeedSignInfo(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("out_trade_no", payRequest.getmOut_trade_no());
            // Hashes the raw, unencoded sign info appended to the trade number, e.g. md5(tradeNo +
            // info).
            params.put("md5", PriceFormat.md5(payRequest.getmOut_trade_no() + payRequest.getNeedSignInfo()));
            params.put("key", Util.getAppKey());
            RequestSigner.sign("http://www.payorder.example/__alipay__/getrsa.asp", params);
            // This step uses POST, while the bill request uses GET.
            httpCleint.post("http://www.payorder.example/__alipay__/getrsa.asp", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        signParser.startParser(new String(responseBody),
                                new JsonParseCallback.ParseListener<PayingSignEntity>() {
                                    // 解析订单成功以后
                                    @Override
                                    public void onParseSuccess(
                                            ArrayList<PayingSignEntity> parsedList) {
                                        try {
                                            if (parsedList == null || parsedList.size() <= 0) {
                                                return;
                                            }
                                            // If the md5 check fails, nothing is posted and the
                                            // payment does not continue.
                                            if (verifySign(parsedList.get(0))) {
                                                String signContent = parsedList.get(0).getmSign();
                                                String out_trade_no = parsedList.get(0).getmOut_trade_no();
                                                if (signContent == null || out_trade_no == null) {
                                                    BuyActivity.this.sendMessage(105, null);
                                                    return;
                                                }
                                                // The returned trade number must equal the current
                                                // order's number, ignoring case; a sign for any
                                                // other order is rejected with message 105.
                                                if (!out_trade_no.equalsIgnoreCase(payRequest.getmOut_trade_no())) {
                                                    BuyActivity.this.sendMessage(105, null);
                                                    return;
                                                }

                                                try {
                                                    // payRequest keeps the URL-encoded sign for the
                                                    // order string, while message 104 carries the raw
                                                    // sign; case 104 reads payRequest, not msg.obj.
                                                    payRequest.setmSign(URLEncoder.encode(signContent, "utf-8"));
                                                    BuyActivity.this.sendMessage(104, signContent);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                    BuyActivity.this.sendMessage(105, "sign error");
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onParseFailed() {}

                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Accepts the entity only when the md5 of its sign equals its signmd5 field, compared without
     * regard to case.
     */
    private boolean verifySign(PayingSignEntity entity) {
        return PriceFormat.md5(entity.getmSign()).equalsIgnoreCase(entity.getmSignmd5());
    }

    /**
     * The handler was created with the activity on the main thread, so worker threads and HTTP
     * callbacks can post here and handleMessage runs on the main thread.
     */
    public void sendMessage(int what, Object object) {
        handler.obtainMessage(what, object).sendToTarget();
    }

    /**
     * arg becomes arg1 and arg2 is always 0; case 102 reads arg1 as the payment channel.
     */
    public void sendMessageWithArg(int what, int arg, Object object) {
        handler.obtainMessage(what, arg, 0, object).sendToTarget();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 888 with RESULT_OK starts a bill. Missing "num" or "flag" extras read
        // as 0 through Bundle.getInt, meaning a monthly package paid with Alipay.
        if (requestCode == 888 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                int type = bundle.getInt("num");
                int flag = bundle.getInt("flag");
                // the chooser hands back the order's place with its choice
                if (bundle.getSerializable("info") != null)
                    basicInfo = (BasicInfo) bundle.getSerializable("info");
                // Runs even without an "info" extra, in which case the previous basicInfo is used.
                createBill(type, flag);
            }

        }
    }

    /**
     * 支付宝支付Handler
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                // Each code is one step of the flow, and unknown codes are ignored. The outer try
                // logs any exception from a step, so a failing step stops the flow without
                // crashing.
                switch (msg.what) {
                    // 支付成功
                    case 100:
                        try {
                            Toast.makeText(BuyActivity.this,
                                    getResources().getString(
                                            R.string.string_hint_paying_successed),
                                    Toast.LENGTH_LONG).show();
                            // This is the only place the membership record is saved, and it
                            // happens only after a successful payment status.
                            saveVip();
                            initViews();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 101:
                        try {
                            // Appends the text of msg.obj to the failure hint; a null obj throws
                            // here, and the catch below swallows it, so no toast appears.
                            Toast.makeText(
                                    BuyActivity.this,
                                    getResources().getString(
                                            R.string.string_hint_paying_failed)
                                            + "("
                                            + msg.obj.toString()
                                            + ")",
                                    Toast.LENGTH_LONG).show();
                            // The install prompt appears only when the Alipay client package is
                            // missing from the device.
                            if (!isPackageInstalled("com.eg.android.AlipayGphone")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BuyActivity.this);
                                builder.setMessage("如果您的手机未安装支付宝客户端，请先安装。");
                                builder.setTitle("提示");
                                builder.setPositiveButton("确认",
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 105:
                        Toast.makeText(BuyActivity.this,
                                R.string.string_hint_paying_failed_sign,
                                Toast.LENGTH_LONG).show();
                        break;
                    case 103:
                        MobclickAgent.onEvent(BuyActivity.this, "201034");
                        Toast.makeText(BuyActivity.this,
                                R.string.string_hint_paying_failed_bill,
                                Toast.LENGTH_LONG).show();
                        break;
                    case 104:
                        // PayTask.pay blocks until the payment finishes, so it runs on a new
                        // thread and the result comes back to the main thread as message 106.
                        new Thread() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(BuyActivity.this);
                                String result = alipay.pay(payRequest.getRequestOrderInfo(), true);
                                BuyActivity.this.sendMessage(106, result);
                            }
                        }.start();
                        break;
                    case 106:
                        String resultInfo = (String) msg.obj;
                        // The status string decides the outcome; any status not listed below takes
                        // the final else branch, which is treated as a failure.
                        payResponse = new AliPayingResponseEntity(resultInfo);
                        if (payResponse != null) {
                            String mResultStatus = payResponse.getmResultStatus();
                            if (mResultStatus != null) {
                                if (mResultStatus.equalsIgnoreCase("9000")) {
                                    // 订单支付成功
                                    if (payType == 1) {
                                        MobclickAgent.onEvent(BuyActivity.this,
                                                "201037");
                                    } else if (payType == 2) {
                                        MobclickAgent.onEvent(BuyActivity.this,
                                                "201041");
                                    }
                                    // Case 100 does not read the resource id sent here.
                                    BuyActivity.this.sendMessage(100, R.string.string_hint_paying_successed);
                                } else if (mResultStatus.equalsIgnoreCase("8000")) {
                                    // 订单支付结果未知
                                    BuyActivity.this.sendMessage(101, payResponse.getmMemo());

                                } else if (mResultStatus.equalsIgnoreCase("4000")) {

                                    // 订单支付失败
                                    if (payType == 1) {
                                        MobclickAgent.onEvent(BuyActivity.this,
                                                "201036");
                                    } else if (payType == 2) {
                                        MobclickAgent.onEvent(BuyActivity.this,
                                                "201040");
                                    }
                                    BuyActivity.this.sendMessage(101, payResponse.getmMemo());

                                } else if (mResultStatus.equalsIgnoreCase("6001")) {
                                    // 用户取消
                                    if (payType == 1) {
                                        MobclickAgent.onEvent(BuyActivity.this,
                                                "201035");
                                    } else if (payType == 2) {
                                        MobclickAgent.onEvent(BuyActivity.this,
                                                "201039");
                                    }
                                    BuyActivity.this.sendMessage(101, payResponse.getmMemo());

                                } else if (mResultStatus.equalsIgnoreCase("6002")) {
                                    // 网络连接出错
                                    BuyActivity.this.sendMessage(101, payResponse.getmMemo());
                                } else {
                                    // 未知
                                    BuyActivity.this.sendMessage(101, R.string.string_hint_paying_failed_unknow);
                                    // The unknown-status branch logs the same event ids as the
                                    // 4000 branch.
                                    if (payType == 1) {
                                        MobclickAgent.onEvent(BuyActivity.this,
                                                "201036");
                                    } else if (payType == 2) {
                                        MobclickAgent.onEvent(BuyActivity.this,
                                                "201040");
                                    }
                                }
                            } else {
                                BuyActivity.this.sendMessage(101, R.string.string_hint_paying_failed_unknow);
                            }
                        } else {
                            BuyActivity.this.sendMessage(101, R.string.string_hint_paying_failed_unknow);
                        }
                        break;
                    case 102:
                        // arg1 carries the flag from createBill: 0 continues with Alipay signing,
                        // and any other value starts WeChat Pay with the fields of payRequest.
                        if (msg.arg1 == 0) {
                            requestSign();
                        } else {
                            // 调用微信支付
                            startWechatPay(payRequest.getmSubject(), payRequest.getmTotal_fee(), payRequest.getmOut_trade_no());
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        ;
    };

    // 发起微信付款请求
    void startWechatPay(String body, String totalFee, String outTradeNo) {

        // 弹出进度条
        loadingDialog.showLoading();

        // Created and registered once; later payments reuse the same API object.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, Util.getWxAppId());
            // 将该app注册到微信
            wxApi.registerApp(Util.getWxAppId());
        }

        // total_fee 订单总金额，单位为分
        int nTotalFee = (int) (Float.parseFloat(totalFee) * 100);
        // The fee is converted from yuan to fen above, so "98" becomes 9800. The int cast drops
        // any fraction, and a non-numeric fee throws before the request is made, ending in the
        // handler's catch.
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("body", body);
        params.put("total_fee", nTotalFee);
        params.put("out_trade_no", outTradeNo);

        // The parameters are signed for the unified-order endpoint before they are sent.
        RequestSigner.sign("http://test.api.payorder.example/v1/rest/wxpay/unifiedorder", params);

        AsyncHttpClient httpCleint = new AsyncHttpClient();
        // Allows the order request up to 120 seconds before it fails.
        httpCleint.setTimeout(120 * 1000);
        httpCleint.post("http://test.api.payorder.example/v1/rest/wxpay/unifiedorder", params, new AsyncHttpResponseHandler() {
            // 请求成功时调用
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseContent = new String(responseBody);
                    Log.d(TAG, responseContent);
                    JSONObject root = new JSONObject(responseContent);
                    // A missing statuscode makes getInt throw; the catch logs it, and the dialog
                    // is still dismissed after the try.
                    int statusCode1 = root.getInt("statuscode");

                    // Only a "data" object with status code 1 leads to a WeChat request; otherwise
                    // a "dataInfo" text, if present, is shown as a toast.
                    if (root.has("data") == true) {
                        JSONObject data = root.getJSONObject("data");

                        if (data != null && statusCode1 == 1) {
                            PayReq request = new PayReq();
                            request.appId           = data.getString("appid");
                            request.partnerId       = data.getString("partnerid");
                            request.prepayId        = data.getString("prepay_id");
                            request.nonceStr        = data.getString("noncestr");
                            request.timeStamp       = data.getString("timestamp");
                            request.packageValue    = data.getString("package");

                            request.sign            = data.getString("sign");

                            // checkArgs is only logged; the request is sent whatever it returns.
                            Log.e("BuyActivity", "checkArgs=" + request.checkArgs());
                            wxApi.sendReq(request);
                            payReq = request;
                        }
                    } else if(root.has("dataInfo") == true) {
                        String dataInfo = root.getString("dataInfo");
                        ToastUtil.show(dataInfo);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Placed after the try, so the dialog closes whether parsing succeeds or throws.
                loadingDialog.dismissLoading();
            }

            // 请求失败时调用
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing the dialog here means it does not outlive the activity when an order request
        // is still running.
        try{
            if(loadingDialog != null){
                loadingDialog.dismissLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 888 is also the permission request code. The dialog opens only if every phone permission
        // is granted now; a denial does nothing.
        if(requestCode == 888){
            if (hasPermissions(Constants.phonePermissions, this)) {
                showCallDialog();
            }
        }

    }

    /**
     * Asks for confirmation before dialing; "No" just cancels the dialog.
     */
    void showCallDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("拨打电话");
        builder.setMessage("是否拨打电话？0000-00000000").setCancelable(false).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "0000-00000000"));
                // The permission is checked again at click time, and without it only a hint toast
                // is shown.
                if (ActivityCompat.checkSelfPermission(BuyActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(BuyActivity.this, "请在设置中授予相关权限", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    startActivity(intent);
                }
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void callPhone(){
        // Stores the list in the inherited phonePermissions field so that requestCallPermission
        // can pass it on.
        phonePermissions = Constants.phonePermissions;
        if (!hasPermissions(phonePermissions, this)) {
            requestCallPermission();
        } else {
            showCallDialog();
        }

    }

    private void requestCallPermission() {
        // Runtime requests exist only from API 23; on older versions nothing is requested here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermissions(phonePermissions, 888);
        }
    }
    /**
     * Check Permissions Status
     */
    public boolean hasPermissions(String[] permissions, Context context) {

        // Returns false at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

}
