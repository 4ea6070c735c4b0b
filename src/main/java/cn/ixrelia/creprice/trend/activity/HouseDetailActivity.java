/*
 * Shows one property listing, either a second-hand sale or a rental depending on the housing flag
 * in the "info" extra. It fetches the listing's image list and its detail XML in two separate
 * requests. onCreate reads the intent extras, wires pull-to-refresh and calls loadHouseData. The
 * detail response is parsed into a HouseInfo2 and handed to bindHouseDetail, which fills the
 * prices, the attribute rows, the description and the contact bar. Tapping the call button asks
 * for confirmation, then either dials or requests the phone permission, keeping the number in
 * pendingPhone until onRequestPermissionsResult; LoadImageTask downloads the contact avatar in the
 * background.
 */
package cn.ixrelia.creprice.trend.activity;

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
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.widget.RoundAngleImageView;

import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 房源明细窗体
 */
public class HouseDetailActivity extends TrendBasicActivity {
    /**
     * Request code passed to requestPermissions for the phone permission;
     * onRequestPermissionsResult only acts on results carrying this code.
     */
    private static final int PERMISSION_CALL_PHONE = 188;

    /**
     * Replaced in onCreate by the "info" extra. Its housing flag (0 for a second-hand sale,
     * anything else for a rental) picks the URLs, the XML tag, the labels and the price layout.
     */
    BasicInfo basicInfo = new BasicInfo();
    /**
     * Extra that bindHouseDetail adds to the attribute list, but only when the server sent no
     * value of its own for that key.
     */
    private String floor = "";
    private String leaseType = "";
    private String title = ""; // 标题
    private String publishDate = ""; // 发布时间
    /**
     * When non-empty, shown instead of the server's "户型" attribute.
     */
    private String roomType = "";
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout contentLayout;
    /**
     * Number waiting on the outcome of the permission request; it is set when the request is made
     * and dialled in onRequestPermissionsResult.
     */
    private String pendingPhone = "";

    /**
     * Dials straight away with ACTION_CALL, but only when CALL_PHONE is granted; otherwise it
     * returns without doing anything, so callers may invoke it even after a denied request.
     */
    private void callPhone(String phone) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(Intent.ACTION_CALL);
            i.setData(Uri.parse("tel:" + phone));
            startActivity(i);
        }
    }

    /**
     * URL-encodes each substring matched by Util.ENCODE_PATTERN and copies the text between
     * matches unchanged, rebuilding the string with appendReplacement and appendTail. Input with
     * no match comes back unchanged. Throws if encoding is not a supported charset name.
     */
    public static String encodeMatches(String input, String encoding) throws UnsupportedEncodingException {
        Matcher matcher = Util.ENCODE_PATTERN.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, URLEncoder.encode(matcher.group(0), encoding));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Fills the page from a parsed listing. It stops the refresh spinner and reveals the content
     * first, so a failed status leaves a dialog rather than a spinner. Any exception is printed
     * and the rest of the binding is skipped.
     */
    void bindHouseDetail(int status,
                         final HouseInfo2 houseInfo) {
        try {
            refreshLayout.setRefreshing(false);

            // 显示页面内容
            contentLayout.setVisibility(View.VISIBLE);

            View loadingView = findViewById(R.id.loading);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            // A status other than 200 shows only the download-failed dialog; the detail section
            // and the button bar stay as onCreate left them.
            if (status != 200) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage("下载失败")
                        .setPositiveButton("确定", null);
                alertDialog.create().show();

                return;
            }


            // onCreate made these views INVISIBLE; they are shown only once a successful response
            // is bound.
            View detailView = findViewById(R.id.house_desc);
            if (detailView != null) {
                detailView.setVisibility(View.VISIBLE);
            }

            // 显示底部按钮
            View buttonView = findViewById(R.id.menu_bar);
            if (buttonView != null)
                buttonView.setVisibility(View.VISIBLE);


            ImageView headPic = (ImageView) findViewById(R.id.iv_house_head);

            // The height is 9/16 of the current width: 1080 px wide gives (int)607.5 = 607 px. If
            // the view has not been measured yet, its width is 0 and the height becomes 0.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) (headPic.getWidth() * 9.0 / 16.0));
            headPic.setLayoutParams(layoutParams);

            ((TextView) findViewById(R.id.tv_title)).setText(title);

            String roomTypeText = houseInfo.getPairValue("户型");
            String houseType = roomTypeText;
            // The roomtype extra takes precedence over the server attribute.
            if (!TextUtils.isEmpty(roomType)) {
                houseType = roomType;
            }
            // Price per square metre, left at 0 when the area is missing or not positive, which
            // avoids dividing by zero. A sale price is in units of 10,000 yuan, so 300 over 100 ㎡
            // gives 3, shown as 30,000 元/㎡ after the ×10000 below.
            float price = 0;
            if (houseInfo.areaSize > 0)
                price = houseInfo.price / houseInfo.areaSize;

            // df1 keeps one decimal, df2 keeps two and df3 keeps none; all three group thousands
            // with commas.
            DecimalFormat df1 = new DecimalFormat("#,###,###.#");
            DecimalFormat df2 = new DecimalFormat("#,###,###.##");
            DecimalFormat df3 = new DecimalFormat("#,###,###");
            if (basicInfo.getHousingflag() == 0) {
                // 二手房
                ((TextView) findViewById(R.id.tv_price)).setText(df1.format(houseInfo.price));
                ((TextView) findViewById(R.id.unit)).setText("万元");

                ((TextView) findViewById(R.id.unit_price)).setText(df3.format(price * 10000) + "元/㎡");

                TextView priceRise = (TextView) findViewById(R.id.price_rise);
                // Zero shows nothing. A rise gets a "+" and red text, so 1.5 becomes "+1.5%". A
                // fall keeps DecimalFormat's own minus sign and is green. NaN matches no branch
                // and leaves the text unchanged.
                if (houseInfo.priceRise == 0) {
                    priceRise.setText("");
                } else if (houseInfo.priceRise > 0) {
                    priceRise.setText("+" + df2.format(houseInfo.priceRise) + "%");
                    priceRise.setTextColor(Color.RED);
                } else if (houseInfo.priceRise < 0) {
                    priceRise.setText("" + df2.format(houseInfo.priceRise) + "%");
                    priceRise.setTextColor(Color.GREEN);
                }

                ((TextView) findViewById(R.id.tv_room)).setText(houseType);
                ((TextView) findViewById(R.id.tv_size)).setText(df1.format(houseInfo.areaSize) + "㎡");
            } else {
                // 租房
                TextView tvPriceView = (TextView) findViewById(R.id.tv_price);
                // Rounds the monthly rent half-up to a whole number, so 2499.5 gives 2500. For NaN
                // or infinity BigDecimal cannot parse the float's text, and the catch formats the
                // raw float instead.
                try {
                    float priceData = houseInfo.price;
                    BigDecimal bd = new BigDecimal("" + priceData);
                    bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
                    tvPriceView.setText(df1.format(bd));
                } catch (Exception e) {
                    e.printStackTrace();
                    tvPriceView.setText(df1.format(houseInfo.price));
                }
                ((TextView) findViewById(R.id.unit)).setText("元/月       (" + df1.format(houseInfo.price * 12.0 / 10000.0) + "万元/年)");

                TextView unitPriceView = (TextView) findViewById(R.id.unit_price);
                String houseTypeVal = houseInfo.getPairValue("房屋类型");
                // For rentals the unit price is the rent per month per ㎡ with no scaling: 3000
                // over 50 ㎡ gives 60.
                unitPriceView.setText(df2.format(price) + "元/月/㎡");

                TextView priceRise = (TextView) findViewById(R.id.price_rise);
                if (houseInfo.priceRise == 0) {
                    priceRise.setText("");
                } else if (houseInfo.priceRise > 0) {
                    priceRise.setText("+" + df2.format(houseInfo.priceRise) + "%");
                    priceRise.setTextColor(Color.RED);
                } else if (houseInfo.priceRise < 0) {
                    priceRise.setText("" + df2.format(houseInfo.priceRise) + "%");
                    priceRise.setTextColor(Color.GREEN);
                }

                ((TextView) findViewById(R.id.tv_room)).setText(houseType);
                TextView houseSizeView = (TextView) findViewById(R.id.tv_size);
                // A shared lease ("合租") appends a marker after the area.
                if (leaseType != null && "合租".equals(leaseType))
                    houseSizeView.setText(df1.format(houseInfo.areaSize) + "㎡ (合租)");
                else
                    houseSizeView.setText(df1.format(houseInfo.areaSize) + "㎡");
            }

            // Drops a midnight time of day from the publish extra so only the date part is shown.
            if (publishDate != null && publishDate.endsWith("00:00:00")) {
                publishDate = publishDate.replace("00:00:00", "");
            }
            // putPair fills these keys only when the server's attribute list lacks a non-empty
            // value, so server data wins over the extras.
            houseInfo.putPair("发布时间", publishDate);
            houseInfo.putPair("楼层", floor);
            // These are parallel arrays: seqNames[i] is the attribute key, but values are packed
            // into seqIds in order of arrival, not by index. If only "房屋类型" and "楼层" have values,
            // the first two text views show them and the other six are hidden. Both arrays must
            // keep the same length.
            int[] seqIds = {R.id.tv_house_type, R.id.tv_house_owner, R.id.tv_build_age, R.id.tv_build_type, R.id.tv_fix_desc, R.id.tv_direct, R.id.tv_floor, R.id.tv_publish_date};
            String[] seqNames = {"房屋类型", "房屋权属", "建筑年代", "建筑类型", "装修程度", "房屋朝向", "楼层", "发布时间"};
            int idCount = 0;
            for (int i = 0; i < seqNames.length; i++) {
                String value = houseInfo.getPairValue(seqNames[i]);
                // getPairValue returns "" for absent keys, so missing attributes are skipped
                // without taking up a view.
                if (value != null && value.length() > 0) {
                    String txt = seqNames[i] + ": " + value;
                    ((TextView) findViewById(seqIds[idCount])).setText(txt);
                    idCount++;
                }
            }
            // 将属性显示不到的TextView隐藏
            for (int i = idCount; i < seqIds.length; i++) {
                ((TextView) findViewById(seqIds[i])).setVisibility(View.GONE);
            }

            // Without a description the whole intro block is hidden, not just its text.
            if (houseInfo.detail != null && houseInfo.detail.length() > 0)
                ((TextView) findViewById(R.id.tv_intro_desc)).setText(houseInfo.detail);
            else
                findViewById(R.id.intro_desc).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.tv_contact_type)).setText("");
            TextView contractCaptionView = (TextView) findViewById(R.id.tv_contact_caption);
            StringBuilder captionString = new StringBuilder();
            // The ": " separator appears only when both caption and name are non-empty. Caption
            // "X" with name "Y" gives "X: Y"; an empty caption gives just "Y".
            captionString.append(houseInfo.contactCaption);
            if (houseInfo.contactCaption != null && houseInfo.contactCaption.length() > 0 && houseInfo.contactName != null && houseInfo.contactName.length() > 0)
                captionString.append(": ");
            captionString.append(houseInfo.contactName);
            contractCaptionView.setText(captionString.toString());
            ((TextView) findViewById(R.id.tv_contact_phone)).setText(houseInfo.contactPhone);

            // With no phone number the whole bottom bar, including avatar and call button, is
            // hidden. The avatar download starts only when a number exists.
            if (houseInfo.contactPhone == null || houseInfo.contactPhone.length() <= 0)
                findViewById(R.id.menu_bar).setVisibility(View.GONE);
            else {
                if (houseInfo.contactImageUrl != null && houseInfo.contactImageUrl.length() > 0) {
                    new LoadImageTask((RoundAngleImageView) findViewById(R.id.iv_head)).execute(houseInfo.contactImageUrl);
                }

                ImageView callPhoneImageView = (ImageView) findViewById(R.id.btn_call_phone);
                // Asks for confirmation before dialling; the number shown and dialled is captured
                // from this houseInfo.
                callPhoneImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HouseDetailActivity.this);
                        alertDialogBuilder.setTitle("拨打电话");
                        alertDialogBuilder.setMessage("是否拨打电话：" + houseInfo.contactPhone)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Without the permission, the request is made and the
                                            // number is parked in pendingPhone. The result
                                            // callback arrives after this handler returns, so the
                                            // field is set before it is read.
                                            if (ContextCompat.checkSelfPermission(HouseDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(HouseDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_PHONE);
                                                pendingPhone = houseInfo.contactPhone;
                                            } else {
                                                callPhone(houseInfo.contactPhone);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", null);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires two independent requests, one for images and one for details. Each is built from
     * API-key params plus the listing id, with the endpoint picked by the housing flag. They may
     * complete in either order; only the detail callbacks touch the spinner and bind the page.
     */
    void loadHouseData() {
        try {
            Map<String, String> params = UrlUtil.createApiKeyParams(Util.getSignature());
            params.put("id", basicInfo.getHouseid());
            String urlPath = "http://" + basicInfo.getCityCode() + ".estatedata.example/webservice/fytforsaleimages.html";
            if (basicInfo.getHousingflag() != 0) {
                urlPath = "http://" + basicInfo.getCityCode() + ".estatedata.example/webservice/fytleaseimages.html";
            }
            OkHttpRequest imagesRequest = new OkHttpRequest(urlPath, params, 0);
            NetController.getInstance().request(imagesRequest.build(),
                                                new StatusCallback() {
                                                    @Override
                                                    public void onResponse(int statusCode, String response) {
                                                        // Only a 200 response is parsed; a failure of this
                                                        // request is ignored.
                                                        if (statusCode == HttpURLConnection.HTTP_OK) {
                                                            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                                                            try {
                                                                DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
                                                                Document document = documentBuilder.parse(new ByteArrayInputStream(response.getBytes()));
                                                                Element root = document.getDocumentElement();
                                                                NodeList imageElements = root.getElementsByTagName("items");
                                                                Vector<String> imageFiles = new Vector<String>();
                                                                // Each <items> group yields one URL, chosen among
                                                                // its <item> descendants by the name attribute.
                                                                // "big" (priority 2) beats "small" (1), which beats
                                                                // no name (0); other names are ignored. The strict
                                                                // comparisons keep the first item of a given
                                                                // priority, so unnamed "a", then small "b", then big
                                                                // "c" yields "c".
                                                                for (int ix = 0; ix < imageElements.getLength(); ix++) {
                                                                    Element element = (Element) imageElements.item(ix);
                                                                    NodeList subElements = element.getElementsByTagName("item");
                                                                    String targetUrl = null;
                                                                    int priority = -1;
                                                                    for (int iy = 0; iy < subElements.getLength(); iy++) {
                                                                        Element subElement = (Element) subElements.item(iy);
                                                                        String imageSize = subElement.getAttribute("name");
                                                                        String imageFile = subElements.item(iy).getTextContent();
                                                                        if (TextUtils.isEmpty(imageSize)) {
                                                                            if (priority < 0) {
                                                                                priority = 0;
                                                                                targetUrl = imageFile;
                                                                            }
                                                                        } else if ("big".equalsIgnoreCase(imageSize)) {
                                                                            if (priority < 2) {
                                                                                priority = 2;
                                                                                targetUrl = imageFile;
                                                                            }
                                                                        } else if ("small".equalsIgnoreCase(imageSize)) {
                                                                            if (priority < 1) {
                                                                                priority = 1;
                                                                                targetUrl = imageFile;
                                                                            }
                                                                        }
                                                                    }
                                                                    // A group with no usable item adds nothing, so the
                                                                    // list can be shorter than the number of groups.
                                                                    if (targetUrl != null && targetUrl.length() > 0)
                                                                        imageFiles.add(encodeMatches(targetUrl, "UTF-8"));
                                                                }

                                                                showImages(imageFiles);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                    }

                                                    // Image request failures produce no message.
                                                    @Override
                                                    public void onError(int statusCode, String responseString) {

                                                    }
                                                });

            Map<String, String> params2 = UrlUtil.createApiKeyParams(Util.getSignature());
            params2.put("id", basicInfo.getHouseid());
            String urlPath2 = "http://" + basicInfo.getCityCode() + ".estatedata.example/webservice/fytforsaledetail.html";
            if (basicInfo.getHousingflag() != 0) {
                urlPath2 = "http://" + basicInfo.getCityCode() + ".estatedata.example/webservice/fytleasedetail.html";
            }
            OkHttpRequest detailRequest = new OkHttpRequest(urlPath2, params2, 0);
            NetController.getInstance().request(detailRequest.build(), new
                    StatusCallback() {
                        @Override
                        public void onResponse(int statusCode, String response) {
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                                HouseInfo2 houseInfo = new HouseInfo2();
                                try {
                                    DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
                                    Document document = documentBuilder.parse(new ByteArrayInputStream(response.getBytes()));
                                    Element root = document.getDocumentElement();
                                    // The detail sits under the first <forsale> or <lease>
                                    // element, depending on the flag. If none exists, an empty
                                    // HouseInfo2 with its defaults is bound anyway.
                                    NodeList detailElements = root.getElementsByTagName(basicInfo.getHousingflag() == 0 ? "forsale" : "lease");
                                    if (detailElements.getLength() > 0) {
                                        houseInfo.parseDetail(
                                                (Element) detailElements.item(0),
                                                basicInfo.getHousingflag());
                                    }
                                    bindHouseDetail(200, houseInfo);
                                } catch (Exception e) {
                                    // On a parse failure only the spinner is stopped; the page
                                    // stays hidden as onCreate left it.
                                    e.printStackTrace();
                                    refreshLayout.setRefreshing(false);
                                }
                            }

                        }

                        // A detail request failure stops the spinner and shows the network error
                        // toast.
                        @Override
                        public void onError(int statusCode, String responseString) {
                            refreshLayout.setRefreshing(false);
                            ToastUtil.showToastRes(HouseDetailActivity.this, R.string.network_error_info);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Beyond the base class's handling, the back icon closes this screen.
        if (v.getId() == R.id.im_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_house_detail);
            super.onCreate(savedInstanceState);
            PageStatistics.setLogEnabled(false);
            Intent intent = getIntent();
            basicInfo = (BasicInfo) intent.getSerializableExtra("info");
      /* 更新数据 */
            title = intent.getStringExtra("title"); // 标题
            publishDate = intent.getStringExtra("publish"); // 发布时间
            floor = intent.getStringExtra("floor");
            leaseType = intent.getStringExtra("leasetype");
            roomType = intent.getStringExtra("roomtype");
            refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refresh);
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.white,
                    android.R.color.holo_blue_light,
                    android.R.color.white);
            // Pull-to-refresh first checks connectivity. When offline it shows a toast and stops
            // the spinner instead of sending requests.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!Util.isNetworkAvailable(HouseDetailActivity.this)) {
                        ToastUtil.showToastRes(HouseDetailActivity.this, R.string.network_error_info);
                        refreshLayout.setRefreshing(false);
                    } else {
                        refreshLayout.setRefreshing(true);
                        loadHouseData();
                    }
                }
            });
            // The spinner shows from the start; the detail callbacks turn it off.
            refreshLayout.setRefreshing(true);

            TextView titleView = (TextView) findViewById(R.id.tv_main_title);
            if (titleView != null)
                titleView.setText(basicInfo.getHousingflag() == 0 ? "二手房详情" : "租房详情");

            // INVISIBLE keeps the layout space while data loads; bindHouseDetail later switches
            // these views to VISIBLE.
            View detailView = findViewById(R.id.house_desc);
            if (detailView != null)
                detailView.setVisibility(View.INVISIBLE);
            View buttonView = findViewById(R.id.menu_bar);
            if (buttonView != null)
                buttonView.setVisibility(View.INVISIBLE);

            // Assigned before loadHouseData because bindHouseDetail uses it when the detail
            // response arrives.
            contentLayout = (LinearLayout) findViewById(R.id.house_detail);
            loadHouseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests a garbage collection; the VM may ignore it.
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onResume so the start and end calls pair up.
        PageStatistics.onPageEnd("房源详情页面");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not inspected. callPhone re-checks the permission, so a denial simply
        // results in no call.
        if (requestCode == PERMISSION_CALL_PHONE) {
            callPhone(pendingPhone);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStatistics.onPageStart("房源详情页面");
    }

    void showImages(Vector<String> paths) {
    }

    /**
     * Parsed listing: numeric price fields, contact strings and an ordered list of name/value
     * attributes from the detail XML. bindHouseDetail later extends the list with the intent's
     * extras.
     */
    public class HouseInfo2 {
        /**
         * Names compare case-insensitively. Duplicates can be present, and lookups return the
         * first.
         */
        Vector<Pair<String, String>> attributes = new Vector<Pair<String, String>>();

        /**
         * Linear scan in which the first case-insensitive match wins. Returns "" when the key is
         * absent, so callers can test the length; a stored null value still comes back as null.
         */
        public String getPairValue(String name) {
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).first.equalsIgnoreCase(name)) {
                    return attributes.get(i).second;
                }
            }

            return "";
        }

        /**
         * Appends the pair when the name is new. When the name exists, it replaces the entry in
         * place only if that value is null or empty. So ("楼层","12") stays after putPair("楼层","5"),
         * but ("楼层","") becomes ("楼层","5") at the same position.
         */
        public void putPair(String name, String value) {
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).first.equalsIgnoreCase(name)) {
                    String sx = attributes.get(i).second;
                    if (sx == null || sx.length() <= 0) {
                        attributes.removeElementAt(i);
                        attributes.insertElementAt(new Pair<String, String>(name, value), i);
                    }
                    return;
                }
            }
            attributes.add(new Pair<String, String>(name, value));
        }

        /**
         * Reads an attribute of the first descendant named tagName. A missing tag makes item(0)
         * null; the resulting exception is swallowed and "" is returned.
         */
        String getAttrText(Element element, String tagName, String attrName) {
            String s = "";
            try {
                Element element2 = (Element) element.getElementsByTagName(tagName).item(0);
                s = element2.getAttribute(attrName);
            } catch (Exception e) {
            }
            return s;
        }

        /**
         * Parses the first matching descendant's text as a float, so "85.5" gives 85.5f. A missing
         * tag or non-numeric text returns the default. default_result is unboxed before the try,
         * so it must not be null.
         */
        float getFloatText(Element element, String tagName, Float default_result) {
            float f = default_result;
            try {
                String s = element.getElementsByTagName(tagName).item(0).getTextContent();
                f = Float.parseFloat(s);
            } catch (Exception e) {
            }
            return f;
        }

        /**
         * Returns the text content of the first matching descendant, or the default when the tag
         * is missing or element is null.
         */
        String getTagText(Element element, String tagName, String default_result) {
            String s = default_result;
            try {
                s = element.getElementsByTagName(tagName).item(0).getTextContent();
            } catch (Exception e) {
            }
            return s;
        }

        /**
         * Fills this object from a <forsale> or <lease> element. Each missing piece falls back to
         * its default instead of aborting, because every helper and inner block catches its own
         * failure.
         */
        void parseDetail(Element element, int housingFlag) {
            try {
                String houseId = getTagText(element, "id", "");
                // hamlet
                String s = getTagText(element, "ha", "");
                String id = getAttrText(element, "ha", "id");
                // street
                s = getTagText(element, "street", "");
                id = getAttrText(element, "street", "id");
                // district
                s = getTagText(element, "district", "");
                id = getAttrText(element, "district", "id");

                // Area is shared by both kinds. Price and its change come from the sale tags when
                // housingFlag is 0 and from the lease tags otherwise, matching the flag test in
                // bindHouseDetail.
                areaSize = getFloatText(element, "areasize", 0.0f);
                if (housingFlag == 0) {
                    price = getFloatText(element, "price", 0.0f);
                    priceRise = getFloatText(element, "pricerise", 0.0f);
                } else {
                    price = getFloatText(element, "leaseprice", 0.0f);
                    priceRise = getFloatText(element, "leasepricerise", 0.0f);
                }
                detail = getTagText(element, "detail", "");
                float pageView = getFloatText(element, "pageview", 0.0f);
                String label = getTagText(element, "label", "");

                try {
                    // co
                    Element co = (Element) element.getElementsByTagName("co").item(0);
                    String coId = getTagText(co, "id", "");
                    contactCaption = getTagText(co, "caption", "");
                    contactName = getTagText(co, "name", "");
                    contactPhone = getTagText(co, "phone", "");
                    contactImageUrl = getTagText(co, "imageurl", "");
                } catch (Exception e) {
                }

                try {
                    // Every <item> under the first <items> becomes an attribute, in document
                    // order, keyed by its name attribute; an item without that attribute gets an
                    // empty name. Without an <items> element the list stays empty.
                    Element items = (Element) element.getElementsByTagName("items").item(0);
                    NodeList nl = items.getElementsByTagName("item");
                    for (int i = 0; i < nl.getLength(); i++) {
                        Element item = (Element) nl.item(i);
                        Pair<String, String> pair =
                                new Pair<String, String>(
                                        item.getAttribute("name"),
                                        item.getTextContent());
                        attributes.add(pair);
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        /**
         * These defaults stay when tags are missing; a zero areaSize makes bindHouseDetail skip
         * the unit-price division.
         */
        public float areaSize = 0;
        public float price = 0;
        public float priceRise = 0;

        public String detail = "";
        public String contactCaption = "";
        public String contactName = "";
        public String contactPhone = "";
        public String contactImageUrl = "";
    }


    /**
     * Downloads one image URL in the background and sets it on the given view once done.
     */
    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        RoundAngleImageView imageView;

        public LoadImageTask(RoundAngleImageView v) {
            imageView = v;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first parameter is used.
            String name = params[0];

            Bitmap bm = null;
            try {
                URL aURL = new URL(name);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                try {
                    bm = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                    if (conn instanceof HttpURLConnection) {
                        ((HttpURLConnection) conn).disconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
            // A null bitmap, from a failed download or decode, clears the view's image.
            imageView.setImageBitmap(bm);
        }
    }
}
