/*
 * Shows one house listing, either for sale or for lease, using data passed in the launch intent
 * plus two requests to the listing's city site. One request fetches picture URLs for the AdView
 * banner and the other fetches the detail XML. HouseDetailData parses that XML, and
 * showHouseDetail fills the labels, the company block and the call button from it. The content
 * views stay hidden behind the refresh spinner until the detail response arrives. Calling the
 * company asks for CALL_PHONE first if needed, remembering the number in pendingPhone until the
 * permission callback runs.
 */
package cn.ixrelia.creprice.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.basic.BasicActivity;
import cn.ixrelia.creprice.tmpv.AdView;
import cn.ixrelia.creprice.tmpv.ImageOptions;
import cn.ixrelia.creprice.widget.RoundAngleImageView;

import com.ixlezo.entity.BasicInfo;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.Util;
import com.lib.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HouseDetailActivity extends BasicActivity {

    private SwipeRefreshLayout refreshLayout;
    private AdView adView;
    /**
     * Replaced in onCreate by the serialized "info" extra; its housing flag (0 for sale, anything
     * else for lease), city code and house id drive every request and branch below.
     */
    BasicInfo houseInfo = new BasicInfo();

    /**
     * These strings come from intent extras and can be null when an extra is absent;
     * showHouseDetail overlays them on the server data.
     */
    private String floor = "";
    private String leaseType = "";
    private String title = "";
    private String publishDate = "";

    private String roomType = "";

    /**
     * Number the user confirmed while the CALL_PHONE request was still pending; it is read back in
     * onRequestPermissionsResult.
     */
    private String pendingPhone = "";


    // 对url中匹配的字符进行编码
    public static String encodeUrlChars(String url, String charset) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();

        // Each substring matched by the shared pattern is URL-encoded in the given charset and the
        // rest is copied unchanged; URLEncoder output never contains $ or backslash, so
        // appendReplacement inserts it literally.
        Matcher   matcher = Util.ENCODE_PATTERN.matcher(url);
        while (matcher.find()) {
            matcher.appendReplacement(sb, URLEncoder.encode(matcher.group(0), charset));
        }
        matcher.appendTail(sb);

        return  sb.toString();
    }

    /**
     * Made visible by showHouseDetail whether the detail request succeeded or failed.
     */
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_house_detail);
            super.onCreate(savedInstanceState);

            // Automatic activity tracking is turned off, so this screen is counted only through
            // the onPageStart/onPageEnd pair in onResume and onPause.
            MobclickAgent.openActivityDurationTrack(false);//禁止默认的页面统计方式，这样将不会再自动统计Activity
            //界面跳转有传值
            Intent it=getIntent();
            // The cast assumes the caller put a BasicInfo under "info"; every later step reads
            // houseInfo.
            houseInfo = (BasicInfo) it.getSerializableExtra("info");
            title = it.getStringExtra("title");
            publishDate = it.getStringExtra("publish");
            floor = it.getStringExtra("floor");
            leaseType = it.getStringExtra("leasetype");
            roomType = it.getStringExtra("roomtype");

            //从资源中获取控件
            adView= (AdView)findViewById(R.id.adview_images);
            refreshLayout= (SwipeRefreshLayout) findViewById(R.id.srl_center);
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.white, android.R.color.holo_blue_light, android.R.color.white);
            // Pull-to-refresh re-runs both requests; without a network it shows a toast and stops
            // the spinner at once, so it never stays spinning.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if(!Util.isNetworkAvailable(HouseDetailActivity.this)){
                        ToastUtil.show(R.string.no_active_network);
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    refreshLayout.setRefreshing(true);
                    loadHouseData();

                }
            });
            // The spinner stays on until showHouseDetail turns it off when the detail response
            // comes back.
            refreshLayout.setRefreshing(true);

            // Flag 0 gives the second-hand sale title, any other value the rental title.
            TextView tv=(TextView) findViewById(R.id.tv_title);
            if (tv != null )
                tv.setText( houseInfo.getHousingflag() == 0 ? "二手房详情" : "租房详情");
            View views;
            // The scroll content and phone bar stay hidden until a successful detail response
            // makes them visible.
            views = findViewById(R.id.scrollView1);
            if (views != null )
                views.setVisibility(View.INVISIBLE);
            views = findViewById(R.id.view_phone);
            if (views != null )
                views.setVisibility(View.INVISIBLE);
            contentLayout = (LinearLayout) findViewById(R.id.ll_center);


            loadHouseData();

        }catch (Exception exception){
            exception.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The back area is handled here after the base class has had the click.
        if(view.getId()==R.id.ll_back){
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The same page name must be used in onPause so the analytics agent can pair start and
        // end.
        MobclickAgent.onPageStart("房源详情页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("房源详情页面");
    }

    /**
     * Sends two independent GET requests, images then detail, whose responses may arrive in either
     * order; only the detail response ends the refresh state.
     */
    void  loadHouseData() {

        AsyncHttpClient asyncClient;

        try {

            asyncClient = new AsyncHttpClient();

            RequestParams params = new RequestParams();
            params.put("id", houseInfo.getHouseid());

            //拼接url
            String url;
            // Sale and lease listings use different image endpoints on a host built from the city
            // code.
            if (houseInfo.getHousingflag() == 0) {
                url = "http://" + houseInfo.getCityCode() + ".ixrelia.cn/webservice/fytforsaleimages.html";
            }else {
                url = "http://" + houseInfo.getCityCode() + ".ixrelia.cn/webservice/fytleaseimages.html";
            }
            // The signer gets the URL and the same params object that is sent, so anything it adds
            // goes out with the request.
            RequestSigner.sign(url, params);


            //异步请求房源图片
            asyncClient.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] httpHeaders, byte[] bytes, Throwable throwable) {

                    // With no pictures the banner is removed from the layout instead of leaving an
                    // empty area.
                    if (adView != null )
                        adView.setVisibility(View.GONE);

                }

                @Override
                public void onSuccess(int i, Header[] httpHeaders, byte[] bytes) {
                    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                    try {
                        Vector<String> images = new Vector<String>();

                        DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
                        // The response body is parsed as XML; a parse error lands in the catch
                        // below and leaves the banner as it was.
                        Document doc = builder.parse(new ByteArrayInputStream(bytes));
                        Element root = doc.getDocumentElement();

                        // Each "items" group yields at most one picture, picked from its "item"
                        // children.
                        NodeList items = root.getElementsByTagName("items");
                        for (int i1=0; i1<items.getLength(); i1++) {
                            NodeList item = ((Element)items.item(i1)).getElementsByTagName("item");
                            String imageUrl = null;
                            // pf holds the rank of the chosen child: 0 unnamed, 1 small, 2 big;
                            // names other than these are ignored. For children named small, then
                            // big, then unnamed, the result is the big URL.
                            int pf = -1;
                            // 优先级: big > small > 无名称
                            for (int j1=0; j1<item.getLength(); j1++) {
                                String vt = ((Element)item.item(j1)).getAttribute("name");
                                String txt = ((Element)item.item(j1)).getTextContent();
                                if (vt == null || vt.length() == 0) {
                                    if (pf < 0) {
                                        pf = 0;
                                        imageUrl = txt;
                                    }
                                } else if ("big".equalsIgnoreCase(vt)) {
                                    if (pf < 2) {
                                        pf = 2;
                                        imageUrl = txt;
                                    }
                                } else if ("small".equalsIgnoreCase(vt)) {
                                    if (pf < 1) {
                                        pf = 1;
                                        imageUrl = txt;
                                    }
                                }
                            }
                            // Groups whose chosen text is empty add nothing, so the count of
                            // pictures can be lower than the count of groups.
                            if (imageUrl != null && imageUrl.length() > 0)  {
                                images.add(encodeUrlChars(imageUrl, "UTF-8"));
                            }
                        }

                        // The adView checks matter because onDestroy sets it to null while
                        // requests may still be in flight.
                        if (adView != null ) {
                            if (images.size() == 0)
                                adView.setVisibility(View.GONE);
                            else
                                adView.setVisibility(View.VISIBLE);
                        }
                        showImages(images);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            //去服务器请求详情
            AsyncHttpClient detailClient = new AsyncHttpClient();

            RequestParams detailParams = new RequestParams();
            detailParams.put("id", houseInfo.getHouseid());

            String detailUrl;
            if (houseInfo.getHousingflag() == 0) {
                detailUrl = "http://" + houseInfo.getCityCode() + ".ixrelia.cn/webservice/fytforsaledetail.html";
            }else {
                detailUrl = "http://" + houseInfo.getCityCode() + ".ixrelia.cn/webservice/fytleasedetail.html";
            }

            //为url添 动态传入的参数
            RequestSigner.sign(detailUrl, detailParams);

            //异步请求房源详情
            detailClient.get(detailUrl, detailParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] httpHeaders, byte[] bytes) {
                    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                    HouseDetailData detailData = new HouseDetailData();
                    try {

                        DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();

                        Document doc = builder.parse(new ByteArrayInputStream(bytes));
                        Element xmlroot = doc.getDocumentElement();

                        // Only the first "forsale" element (sale) or "lease" element (lease) is
                        // read; if none exists the empty defaults are shown with status 200.
                        NodeList xmlNodeList = xmlroot.getElementsByTagName(houseInfo.getHousingflag() == 0 ? "forsale" : "lease");

                        if (xmlNodeList.getLength() > 0) {
                            detailData.parse((Element) xmlNodeList.item(0), houseInfo.getHousingflag());
                        }

                        showHouseDetail(200, detailData);


                    }catch (Exception e){
                        e.printStackTrace();
                        refreshLayout.setRefreshing(false);
                    }

                }

                @Override
                public void onFailure(int i, Header[] httpHeaders, byte[] bytes, Throwable throwable) {
                    // The HTTP status code is passed through, so any code other than 200,
                    // including one with no response at all, ends in the failure dialog.
                    showHouseDetail(i, null);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image handlers test adView for null before changing its visibility.
        adView = null;
        System.gc();
    }

    void showImages(Vector<String> img){

        try {
            // An empty list returns early, leaving the banner hidden by the caller.
            if (img.isEmpty())
                return;
            //需要用到的option
            ImageOptions options = new ImageOptions.Builder()
                    .setEnabled(false)
                    .build();
            adView.setImageUrls(img,this);
            adView.setMyOptions(options);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void showHouseDetail(int statusCode, HouseDetailData data) {
        try {

            // The spinner and progress bar are cleared before the status check, so they end on
            // both success and failure.
            refreshLayout.setRefreshing(false);
            contentLayout.setVisibility(View.VISIBLE);

            View view = findViewById(R.id.progressBar1);
            if (view != null)
                view.setVisibility(View.GONE);

            // The failure path returns before data is used, which lets the failure callback pass
            // null.
            if (statusCode != 200) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("下载失败").setPositiveButton("确定", null);
                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }
            view = findViewById(R.id.scrollView1);
            if (view != null)
                view.setVisibility(View.VISIBLE);
            view = findViewById(R.id.view_phone);
            if (view != null)
                view.setVisibility(View.VISIBLE);

            //根据布局来设置ImageView大小
            ImageView imageView = (ImageView) findViewById(R.id.img_detail);

            int screenWidth = imageView.getWidth();
            // The picture height is set to 9/16 of the current width, truncated; a width of 1080
            // gives 607.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 9.0 / 16.0)));

            ((TextView) findViewById(R.id.txt_title)).setText(title);


            // A non-empty roomtype extra overrides the server's "户型" item.
            String tmpRoomType = data.getItem("户型");
            if (!TextUtils.isEmpty(roomType))
                tmpRoomType = roomType;


            // Unit price stays 0 when the area is 0 or negative, so there is no division by zero.
            float unitPrice = 0;
            if (data.areaSize > 0)
                unitPrice = data.price / data.areaSize;

            DecimalFormat df1 = new DecimalFormat("#,###,###.#");
            DecimalFormat df2 = new DecimalFormat("#,###,###.##");
            DecimalFormat dfPrice = new DecimalFormat("#,###,###");

            // For a sale the price is in units of 10,000 yuan, so the unit price is multiplied by
            // 10000: price 300 and area 100 give 3 × 10000, shown as "30,000元/㎡".
            if (houseInfo.getHousingflag() == 0) {

                ((TextView) findViewById(R.id.txt_totalprice)).setText(df1.format(data.price));
                ((TextView) findViewById(R.id.txt_totalprice_unit)).setText("万元");
                ((TextView) findViewById(R.id.txt_price)).setText(dfPrice.format(unitPrice * 10000) + "元/㎡");

                TextView raise = (TextView) findViewById(R.id.txt_priceraise);

                // Zero change shows nothing; a rise gets a "+" and red, a fall keeps its own minus
                // sign and gets green; 1.234 shows as "+1.23%".
                if (data.priceRise == 0) {
                    raise.setText("");
                } else if (data.priceRise > 0) {
                    raise.setText("+" + df2.format(data.priceRise) + "%");
                    raise.setTextColor(Color.RED);
                } else if (data.priceRise < 0) {
                    raise.setText(df2.format(data.priceRise) + "%");
                    raise.setTextColor(Color.GREEN);
                }
                ((TextView) findViewById(R.id.txt_roomtype)).setText(tmpRoomType);
                ((TextView) findViewById(R.id.txt_areasize)).setText(df1.format(data.areaSize) + "㎡");
            } else {

                // A lease price is yuan per month, rounded half-up to a whole number (2999.5
                // becomes 3000); the yearly figure is price × 12 / 10000, so 3000 a month shows
                // "3.6万元/年".
                try {
                    //避免出现 e^m的形式
                    ((TextView) findViewById(R.id.txt_totalprice)).setText(df1.format(new BigDecimal("" + data.price).setScale(0, 4)));
                } catch (Exception e5) {
                    e5.printStackTrace();
                    //如果有异常 还是直接放数字
                    ((TextView) findViewById(R.id.txt_totalprice)).setText(df1.format(data.price));

                }
                ((TextView) findViewById(R.id.txt_totalprice_unit)).setText("元/月       (" + df1.format((double) data.price * 12.0 / 10000.0) + "万元/年)");
                data.getItem("房屋类型");
                ((TextView) findViewById(R.id.txt_price)).setText( df2.format(unitPrice)+ "元/月/㎡");
                TextView raise = (TextView) findViewById(R.id.txt_priceraise);

                if (data.priceRise == 0) {
                    raise.setText("");
                } else if (data.priceRise > 0) {
                    raise.setText("+" + df2.format(data.priceRise) + "%");
                    raise.setTextColor(Color.RED);
                } else if (data.priceRise < 0) {
                    raise.setText(df2.format(data.priceRise) + "%");
                    raise.setTextColor(Color.GREEN);
                }

                ((TextView) findViewById(R.id.txt_roomtype)).setText(tmpRoomType);

                TextView areaSize = (TextView) findViewById(R.id.txt_areasize);
                // The shared-lease marker is added only when the leasetype extra equals "合租".
                if (leaseType != null && "合租".equals(leaseType)) {
                    areaSize.setText(df1.format(data.areaSize) + "㎡" + " (合租)");
                } else {
                    areaSize.setText(df1.format(data.areaSize) + "㎡");
                }


            }


            // A value ending in a midnight time of day keeps only its date part, with a trailing
            // space left over.
            if (publishDate != null && publishDate.endsWith("00:00:00"))
                publishDate = publishDate.replace("00:00:00", "");
            // putItem keeps a non-empty server value, so these intent values only fill empty or
            // missing entries.
            data.putItem("发布时间", publishDate);

            data.putItem("楼层", floor);


            // The two arrays are matched by position and must stay the same length and order.
            int[] layoutids = {R.id.txt_fangwuleixing, R.id.txt_fangwuquanshu, R.id.txt_jianzhuniandai, R.id.txt_jianzhuleixing, R.id.txt_zhuangxiuchengdu, R.id.txt_fangwuchaoxiang, R.id.txt_louceng, R.id.txt_fabushijian};
            String[] labels = { "房屋类型",     "房屋权属",  "建筑年代",    "建筑类型",    "装修程度",     "房屋朝向",    "楼层",     "发布时间"};
            int k = 0;
            // Non-empty entries are packed into the first views in order; if only 房屋类型 and 楼层 have
            // values they fill the first two views and the other six are hidden, so a view can
            // show a label other than its id suggests.
            for (int i = 0; i < labels.length; i++) {
                String txt = data.getItem(labels[i]);
                if (txt != null && txt.length() > 0) {
                    txt = labels[i] + ": " + txt;
                    ((TextView) findViewById(layoutids[k])).setText(txt);
                    k++;
                }
            }
            for (int i = k; i < layoutids.length; i++)
                ((TextView) findViewById(layoutids[i])).setVisibility(View.GONE);

            if (data.detail != null && data.detail.length() > 0)
                ((TextView) findViewById(R.id.txt_miaoshu)).setText(data.detail);
            else
                findViewById(R.id.view_detail).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.txt_co_company)).setText("");

            TextView tv = (TextView) findViewById(R.id.txt_co_name);
            StringBuilder text = new StringBuilder();
            text.append(data.companyCaption);
            // The separator is added only when both caption and name are present, giving "caption:
            // name".
            if (data.companyCaption != null && data.companyCaption.length() > 0 &&
                    data.companyName != null && data.companyName.length() > 0) {
                text.append(": ");
            }
            text.append(data.companyName);
            tv.setText(text);

            tv = (TextView) findViewById(R.id.txt_co_phone);
            tv.setText(data.companyPhone);

            // Without a phone number the bar is hidden and the method returns, so no avatar is
            // loaded and no call listener is set.
            if (data.companyPhone == null || data.companyPhone.length() == 0) {
                findViewById(R.id.view_phone).setVisibility(View.GONE);
                return;
            }

            // The company avatar is downloaded off the UI thread and set on the round image view
            // when the download finishes.
            if (data.companyImageUrl != null && data.companyImageUrl.length() > 0) {
                RoundAngleImageView iv = (RoundAngleImageView) findViewById(R.id.coimg);
                BitmapLoadTask task = new BitmapLoadTask(iv);
                task.execute(new String[]{data.companyImageUrl});
            }

            // click button to make call
            ((ImageView) findViewById(R.id.btn_makecall)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(HouseDetailActivity.this);
                    dlg.setTitle("拨打电话");
                    dlg.setMessage("是否拨打电话：" + data.companyPhone).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // If permission is missing, request code 188 is sent and the
                                // number is saved so the permission callback can dial it.
                                if (ActivityCompat.checkSelfPermission(HouseDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    // 申请权限
                                    ActivityCompat.requestPermissions(HouseDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 188);
                                    //记录等待拨打的号码
                                    pendingPhone = data.companyPhone;
                                } else {
                                    //直接拨号
                                    callPhone(data.companyPhone);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).setNegativeButton("取消", null);
                    AlertDialog dialog2 = dlg.create();
                    dialog2.show();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //拨打电话
    private void callPhone(String phone) {
        // Permission is checked again here, so a denied request reaching this method does not
        // dial.
        if (ActivityCompat.checkSelfPermission(HouseDetailActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(Intent.ACTION_CALL);
            i.setData(Uri.parse("tel:" + phone));
            startActivity(i);
        }
    }

    //重写权限请求的回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result for request 188 goes to callPhone, which dials only if the permission is now
        // granted.
        if (requestCode == 188) {
            callPhone(pendingPhone);
        }
    }

    /**
     * Raw AsyncTask that downloads one image URL in the background and puts the bitmap on the
     * given view on the UI thread.
     */
    private class BitmapLoadTask extends AsyncTask {
        RoundAngleImageView imageView;

        public BitmapLoadTask(RoundAngleImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast works because execute is called with a String[] that becomes this varargs
            // array.
            return loadBitmap((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showBitmap((Bitmap) o);
        }

        protected Bitmap loadBitmap(String... url) {
            String imageurl = url[0];
            Bitmap bmp =null;
            try {
                URL fileUrl = new URL(imageurl);
                InputStream is = fileUrl.openStream();
                try {
                    // decodeStream yields null for data it cannot decode; any exception also
                    // returns null.
                    bmp = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
                return  bmp;
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }

        }

        protected void showBitmap(Bitmap result) {
            // A null result clears the image view.
            imageView.setImageBitmap(result);
        }


    }

    /**
     * Holds one parsed listing: fixed fields read from named child tags, and a list of name/value
     * pairs used for the labelled rows.
     */
    public class HouseDetailData {
        public float areaSize = 0;
        public float price = 0;
        public float priceRise = 0;

        public String detail = "";
        public int pageView = 0;

        public String companyId = "";
        public String companyCaption = "";
        public String companyName = "";
        public String companyPhone = "";
        public String companyImageUrl = "";

        String houseId = "";
        String haId = "";
        String haName = "";
        String streetId = "";
        String streetName = "";
        String districtId = "";
        String districtName = "";

        String label = "";

        /**
         * Name/value pairs from the listing's "item" tags, kept in document order; lookups by name
         * are case-insensitive.
         */
        Vector<Pair<String, String>> extras = new Vector<>();


        /**
         * Returns the first case-insensitive match, or "" when the name is absent, so callers test
         * length rather than null.
         */
        public String getItem(String key) {
            for (int i=0; i<extras.size(); i++) {
                if (extras.get(i).first.equalsIgnoreCase(key)) {
                    return extras.get(i).second;
                }
            }
            return "";
        }


        // 已有非空值时不覆盖
        public void putItem(String key, String value) {
            // An existing entry with an empty value is replaced in the same position; an unknown
            // key is appended at the end.
            for (int i=0; i<extras.size(); i++) {
                if (extras.get(i).first.equalsIgnoreCase(key)) {
                    String v = extras.get(i).second;
                    if (v != null && v.length() > 0)
                        return;
                    extras.removeElementAt(i);
                    extras.insertElementAt(new Pair<String, String>(key, value), i);
                    return;
                }
            }
            extras.add(new Pair<String, String>(key, value));
        }



        /**
         * Every lookup takes the first matching descendant in document order; type 0 reads the
         * sale price tags and any other value reads the lease price tags.
         */
        void parse(Element item, int type) {

            try {

                houseId = getTagText(item, "id", "");

                haName = getTagText(item, "ha", "");
                haId = getTagAttr(item, "ha", "id");

                streetName = getTagText(item, "street", "");
                streetId = getTagAttr(item, "street", "id");

                districtName = getTagText(item, "district", "");
                districtId = getTagAttr(item, "district", "id");

                areaSize = getTagFloat(item, "areasize", 0f);
                if (type == 0) {
                    price = getTagFloat(item, "price", (float) 0);
                    priceRise = getTagFloat(item, "pricerise", 0f);
                } else {
                    price = getTagFloat(item, "leaseprice", (float) 0);
                    priceRise = getTagFloat(item, "leasepricerise", 0f);
                }

                detail = getTagText(item, "detail", "");
                // Page views are read as a float and truncated, so "12.9" gives 12.
                pageView = (int) getTagFloat(item, "pageview", 0f);

                label = getTagText(item, "label", "");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }


            try {
                // A missing "co" element makes the helpers fail inside their own catch, so the
                // company fields fall back to "".
                Element co = (Element) item.getElementsByTagName("co").item(0);
                companyId = getTagText(co, "id", "");
                companyCaption = getTagText(co, "caption", "");
                companyName = getTagText(co, "name", "");
                companyPhone = getTagText(co, "phone", "");
                companyImageUrl = getTagText(co, "imageurl","");
            } catch (Exception e) {
            }

            try {
                // Only the first "items" element is read; if it is missing the catch leaves extras
                // empty.
                Element X = (Element) item.getElementsByTagName("items").item(0);
                NodeList items = X.getElementsByTagName("item");
                for (int i=0; i<items.getLength(); i++) {
                    X = (Element) items.item(i);
                    Pair<String, String> nameValue = new Pair<String, String>(X.getAttribute("name"), X.getTextContent());
                    extras.add(nameValue);
                }

            } catch (Exception e) {
            }
        }

        String getTagText(Element xml, String tagName, String defVal) {
            try {
                // A missing tag makes item(0) null; the resulting exception is caught and the
                // default is returned.
                return xml.getElementsByTagName(tagName).item(0).getTextContent();
            } catch (Exception e) {
            }
            return defVal;
        }

        float getTagFloat(Element xml, String tagName, Float defVal) {
            try {
                // Missing tags and text that does not parse as a float both return the default.
                return Float.parseFloat(xml.getElementsByTagName(tagName).item(0).getTextContent()) ;
            } catch (Exception e) {
            }
            return defVal;
        }

        String getTagAttr(Element xml, String tagName, String attrName) {
            try {
                // Returns "" when the tag is missing; an element without the attribute yields the
                // DOM's empty string.
                return ((Element)xml.getElementsByTagName(tagName).item(0)).getAttribute(attrName);
            } catch (Exception e) {
            }
            return "";
        }

    }
}
