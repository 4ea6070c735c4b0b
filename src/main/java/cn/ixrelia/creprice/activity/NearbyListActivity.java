/*
 * Shows a list of housing estates around a location taken from the "info" extra, and lets the user
 * narrow or page through it. The shared BasicInfo holds the query, and loadList sends one of two
 * requests. The around request, used unless surroundingCode is "pa" or "ob", returns one complete
 * result that replaces the list. The paged ha_list request appends 30 or more items per page. Both
 * answers pass through addItems into houseList, which the HaInfoAdapter was built on, and a
 * loading flag allows only one request at a time. Swipe, resume and filter choices restart from
 * page 1, scrolling to the end asks for the next page, and tapping an estate opens a detail screen
 * with a copy of the query.
 */
package cn.ixrelia.creprice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.basic.BasicActivity;
import cn.ixrelia.creprice.trend.adapter.HaInfoAdapter;
import cn.ixrelia.creprice.tmp.HousingInfoDataParser;
import cn.ixrelia.creprice.tmp.ProgressView;
import cn.ixrelia.creprice.util.PriceFormat;
import cn.ixrelia.creprice.widget.MyScrollView;

import com.ixlezo.location.CoordinateUtil;
import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import com.ixlezo.entity.HaSummaryEntity;
import com.ixlezo.util.RequestSigner;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Clicks on the headers, title, search box and top summary layouts are all routed to onClick
 * below, with this activity registered as their listener.
 */
public class NearbyListActivity extends BasicActivity {
    private TextView titleView;
    private TextView historyView;
    private TextView functionView;
    private TextView distanceView;
    private TextView cityTopNameView;
    private TextView nearbyTopNameView;
    private TextView regionTopNameView;
    private TextView cityTopTimeView;
    private TextView regionTopTimeView;
    private TextView regionTopNoPriceView;
    private TextView nearbyTopTimeView;
    private TextView curAddressView;
    private TextView regionAvPriceView;
    private TextView regionUnitView;
    private TextView cityAvPriceView;
    private TextView cityUnitView;

    private RelativeLayout nearbyLayout;
    private LinearLayout functionLayout;
    private LinearLayout saleRentLayout;
    private TextView saleRentView;
    private LinearLayout distanceLayout;
    private LinearLayout selectLayout;
    private EditText searchEdit;
    private ImageView searchImage;
    private ImageView functionImage;
    private ImageView saleRentImage;
    private ImageView distanceImage;
    private ImageView dividerImage;
    /**
     * Starts as an empty object, but initViews replaces it with the "info" extra. The filters
     * change it in place, and every request and opened screen reads from it, so its city, region,
     * coordinates, distance, product type and housing flag define the current query.
     */
    BasicInfo basicInfo = new BasicInfo();
    private FilterPopup filterPopup;
    private BaseAdapter popupAdapter;
    private LayoutInflater inflater;
    /**
     * Records which header opened the popup: 0 for the function menu, 1 for sale/rent, 2 for
     * distance. FilterPopup reads it when an option is tapped, not when the popup is built.
     */
    private int filterType = 0;
    /**
     * The order of these three arrays matters, because FilterPopup maps a tapped position to
     * values by index. Reordering the labels without its switch would apply the wrong value under
     * a given label.
     */
    private String[] functionOptions = {"住宅", "商铺", "办公"};
    private String[] saleRentOptions = {"二手房", "新楼盘", "租金"};
    private String[] distanceOptions = {"1000m", "500m"};
    /**
     * Points at one of the three option arrays. onClick sets it before the popup is built, and
     * OptionAdapter reads its length and labels on each call.
     */
    private String[] filterOptions;
    private LinearLayout cityTopLayout;
    private LinearLayout regionTopLayout;
    private LinearLayout nearbyTopLayout;

    private TextView avPriceView;
    private TextView avPriceUnitView;
    private TextView noPriceView;

    private SwipeRefreshLayout refreshLayout;
    private MyScrollView scrollView;
    private ProgressView progressView;
    private String nearbyValue;
    private GridView photoWall;
    /**
     * True from the moment a request is sent until its answer is handled. While it is set,
     * loadList returns at once, so border, scroll, swipe and filter triggers never start a second
     * request on top of a running one.
     */
    private boolean loading = false;
    /**
     * Created in onCreate before initViews so that it already exists when it is handed to
     * HaInfoAdapter. The code clears it and adds to it in place, and the item-click handler
     * indexes it by grid position.
     */
    private ArrayList<HaInfo> houseList;
    private HaSummaryEntity summaryEntity;
    private HaInfoAdapter houseAdapter;
    private ArrayList<String> housingNames;
    private HousingInfoDataParser dataParser;
    /**
     * The page number of the ha_list request. loadList adds one before sending, so resetting it to
     * 0 makes the next request ask for page 1, and the page-1 answer is the one that clears the
     * old list.
     */
    private int pageIndex = 0;
    /**
     * Half the grid's width in pixels, passed to the adapter. The value 200 is used only until the
     * first layout pass replaces it.
     */
    private int itemHalfWidth = 200;
    private String regionCode = "";
    private String regionName = "";
    private boolean unusedFlag = false;
    private boolean fixedCount = false; //不使用滑动加载，而是显示固定数量
    /**
     * Read from the "surroudingCode" extra. "pa" and "ob" select the paged ha_list request; any
     * other value, or none, selects the around request.
     */
    String surroundingCode;
    /**
     * Set once in initViews and never changed afterwards. Besides choosing the request, it also
     * tells the adapter whether to show item details.
     */
    boolean useAroundApi = false;
    private String[] shortTypes;
    private String[] types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, so the screen stays open even if it
        // is only partly initialised.
        try {
            setContentView(R.layout.activity_nearbylist);
            super.onCreate(savedInstanceState);
            MobclickAgent.openActivityDurationTrack(false);

            // When this extra is true, the border listener that loads more pages is not installed,
            // and the request asks for a larger fixed page size instead.
            fixedCount = getIntent().getBooleanExtra("fixed_count",
                    false);
            houseList = new ArrayList<HaInfo>();
            initViews();
            // On first creation loading is still false, so pageIndex starts from 0 and the first
            // loadList asks for page 1.
            if (!loading) {
                pageIndex = 0;
            }
            loadList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // The "info" extra is required. Its region code is copied here for the region summary,
            // and every query and opened screen reads this object.
            basicInfo = (BasicInfo) getIntent().getSerializableExtra("info");
            regionCode = basicInfo.getRegioncode();
            selectLayout = (LinearLayout) findViewById(R.id.ll_select);
            selectLayout.setVisibility(View.GONE);
            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_center);
            scrollView = (MyScrollView) findViewById(R.id.sv_center);

            if (!fixedCount) {
                scrollView.setOnBorderListener(new MyScrollView.OnBorderListener() {
                    @Override
                    public void onBorderReached() {
                        // Only a list whose size is a multiple of 30, the scroll-mode page size,
                        // is taken to have more pages. With 60 items page 3 is requested; with 45,
                        // the last page came back short and nothing is loaded. An empty list (0 %
                        // 30 == 0) also triggers a load.
                        if (houseList.size() % 30 == 0) {
                            refreshLayout.setRefreshing(true);
                            loadList();
                        }
                    }
                });
            }
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.white, android.R.color.holo_blue_light,
                    android.R.color.white);
            refreshLayout
                    .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A swipe while offline shows a notice and stops the spinner at once
                            // instead of starting a reload.
                            if (!Util
                                    .isNetworkAvailable(NearbyListActivity.this)) {
                                ToastUtil.show(R.string.no_active_network);
                                refreshLayout.setRefreshing(false);
                                return;
                            }
                            refresh();
                        }
                    });
            regionAvPriceView = (TextView) findViewById(R.id.tv_region_avprice);
            regionUnitView = (TextView) findViewById(R.id.tv_region_unit);
            cityAvPriceView = (TextView) findViewById(R.id.tv_city_avprice);
            cityUnitView = (TextView) findViewById(R.id.tv_city_unit);
            cityTopLayout = (LinearLayout) findViewById(R.id.ll_city_top);
            regionTopLayout = (LinearLayout) findViewById(R.id.ll_region_top);
            nearbyTopLayout = (LinearLayout) findViewById(R.id.ll_nearyby_top);
            cityTopLayout.setOnClickListener(this);
            regionTopLayout.setOnClickListener(this);
            nearbyTopLayout.setOnClickListener(this);

            historyView = (TextView) findViewById(R.id.tv_history);
            nearbyTopNameView = (TextView) findViewById(R.id.tv_nearby_top_name);

            searchEdit = (EditText) findViewById(R.id.et_search);
            searchImage = (ImageView) findViewById(R.id.iv_search);
            dividerImage = (ImageView) findViewById(R.id.iv_divider);
            functionLayout = (LinearLayout) findViewById(R.id.ll_function);
            saleRentLayout = (LinearLayout) findViewById(R.id.ll_sale_rent);
            distanceLayout = (LinearLayout) findViewById(R.id.ll_distance);
            functionView = (TextView) findViewById(R.id.tv_function);
            nearbyTopTimeView = (TextView) findViewById(R.id.tv_nearyby_top_time);
            cityTopTimeView = (TextView) findViewById(R.id.tv_city_top_time);
            regionTopTimeView = (TextView) findViewById(R.id.tv_region_top_time);
            regionTopNoPriceView = (TextView) findViewById(R.id.tv_region_top_noprice);
            saleRentView = (TextView) findViewById(R.id.tv_sale_rent);
            distanceView = (TextView) findViewById(R.id.tv_distance);

            avPriceView = (TextView) findViewById(R.id.tv_avprice);
            avPriceUnitView = (TextView) findViewById(R.id.tv_avprice_unit);
            noPriceView = (TextView) findViewById(R.id.tv_noprice);
            cityTopNameView = (TextView) findViewById(R.id.tv_city_top_name);
            regionTopNameView = (TextView) findViewById(R.id.tv_region_top_name);
            curAddressView = (TextView) findViewById(R.id.tv_cur_address);
            functionImage = (ImageView) findViewById(R.id.iv_function);
            saleRentImage = (ImageView) findViewById(R.id.iv_sale_rent);
            distanceImage = (ImageView) findViewById(R.id.iv_distance);

            progressView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
            shortTypes = getResources().getStringArray(
                    R.array.array_housing_short_type);
            types = getResources().getStringArray(R.array.array_housing_type);
            titleView = (TextView) findViewById(R.id.tv_title);
            titleView.setOnClickListener(this);
            // The spinner is turned on here only when online. The request itself is sent from
            // onCreate after this method returns.
            if (!Util.isNetworkAvailable(this)) {
                ToastUtil.show(R.string.no_active_network);
            } else {
                refreshLayout.setRefreshing(true);
            }

            surroundingCode = getIntent().getStringExtra("surroudingCode");
            String surroudingName = getIntent().getStringExtra("surroudingName");
            // Any code other than "pa" or "ob", including an empty one, uses the around request,
            // which returns one complete result. Those two codes use the paged ha_list request.
            if (Util.isZeroOrEmpty(surroundingCode) || (!surroundingCode.equals("pa") && !surroundingCode.equals("ob"))) {
                useAroundApi = true;
            } else {
                useAroundApi =false;
            }

            titleView.setText(surroudingName);
            RequestSigner.log("1:");
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            distanceLayout.setOnClickListener(this);
            searchEdit.setOnClickListener(this);
            saleRentLayout.setOnClickListener(this);
            functionLayout.setOnClickListener(this);
            historyView.setOnClickListener(this);
            searchImage.setOnClickListener(this);
            cityTopNameView.setOnClickListener(this);
            regionTopNameView.setOnClickListener(this);
            photoWall = (GridView) findViewById(R.id.gv_photowall);
            photoWall.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // When scrolling stops at the grid's last item, the next page is requested. Unlike the
            // border listener, this is installed even in fixed-count mode and does not check the
            // list size, so only the loading flag stops repeated calls.
            photoWall.setOnScrollListener(new GridView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            loadList();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                }
            });
            dataParser = new HousingInfoDataParser();
            housingNames = new ArrayList<String>();
            // houseAdapter is still null during this first setup, so the adapter, the item-click
            // handler and the layout listener are each created once per activity.
            if (houseAdapter == null) {
                houseAdapter = new HaInfoAdapter(this, 0,
                        housingNames, houseList, photoWall, basicInfo.getHousingflag());
                houseAdapter.setDetailsVisible(useAroundApi);
                houseAdapter.setCity(basicInfo.getCityCode());
                photoWall.setAdapter(houseAdapter);
                photoWall.setOnItemClickListener(new GridView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        try {
                            HaInfo haInfo = houseList.get(position);
                            // The shared basicInfo is cloned so that the estate's code, name,
                            // district and coordinates go only to the detail screen and do not
                            // change this list's query.
                            BasicInfo basicInfo1 = (BasicInfo) basicInfo.clone();
                            basicInfo1.setHaid(haInfo.getHaCode());
                            basicInfo1.setHaname(haInfo.getHaName());
                            basicInfo1.setRegioncode(haInfo.getDistCode());
                            if (!Util.isZeroOrEmpty(haInfo.getHaClCode())) {
                                basicInfo1.setSummaryType(haInfo.getHaClCode());
                            }
                            try {
                                String location = haInfo.getLocation();
                                basicInfo1.setHaFJlocation(location);
                                // location has the form "longitude,latitude", as built for around
                                // results; for example, "116.40,39.90" sets longitude 116.40 and
                                // latitude 39.90. A value that does not split into exactly two
                                // parts leaves the copied coordinates unchanged. A null or
                                // non-numeric value is caught here, so the detail screen still
                                // opens.
                                String[] locationArr = location.split(",");
                                if (locationArr != null && locationArr.length == 2) {
                                    double longtitude = Double.parseDouble(locationArr[0]);
                                    double latitude = Double.parseDouble(locationArr[1]);
                                    basicInfo1.setLongitude(longtitude);
                                    basicInfo1.setLatitude(latitude);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The copy carries a distance of 0 rather than this list's filter
                            // radius.
                            basicInfo1.setDistance(0);
                            startActivityWithInfo(HousingInfoDetailActivity.class, basicInfo1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The grid's width is only known after layout. This listener halves it (a
                // 1080-pixel grid gives 540), passes the result to the adapter, and then removes
                // itself so it runs only once.
                photoWall.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                itemHalfWidth = photoWall.getWidth() / 2;
                                houseAdapter.refresh(itemHalfWidth);
                                photoWall.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            }
                        });
                nearbyLayout = (RelativeLayout) findViewById(R.id.rl_nearby);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取小区列表
     */
    public void loadList() {
        try {
            // Without a city code nothing is requested, and the spinner is stopped so it does not
            // stay on.
            if (Util.isZeroOrEmpty(basicInfo.getCityCode())) {
                refreshLayout.setRefreshing(false);
                return;
            }

            // Only one request runs at a time. The flag is cleared when the around answer comes,
            // and in addItems while houseAdapter is non-null.
            if (loading) {
                return;
            }
            // The page number is advanced only when a request will actually go out, so the early
            // returns above leave it unchanged.
            pageIndex++;
            loading = true;
            if (useAroundApi) {
                RequestParams params = new RequestParams();
                params.put("city", basicInfo.getCityCode());
                params.put("district", basicInfo.getRegioncode());
                params.put("apiKey", Util.getAppKey());
                CoordinateUtil.CoordinatePoint latlngB = CoordinateUtil.toBdLocation(
                        basicInfo.getLatitude(), basicInfo.getLongitude());
                // The coordinates are converted by CoordinateUtil.toBdLocation and sent as
                // "longitude,latitude", the reverse of the order in which they were passed to it.
                params.put("gps", latlngB.getLongitude() + "," + latlngB.getLatitude());
                // A distance of 0 or less sends no distance parameter at all.
                if (basicInfo.getDistance() > 0) {
                    params.put("distance", basicInfo.getDistance());
                }
                if (!TextUtils.isEmpty(surroundingCode)) {
                    params.put("resultType", surroundingCode);
                }
                Network.sendRequest(params, Network.RequestID.around, new Network.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Object result) {
                        // The flag is cleared first, so a later load can run even when this answer
                        // is an error or empty and addItems is never reached.
                        loading = false;
                        if (resultCode == 200) {
                            AroundInfo aroundInfo = (AroundInfo) result;
                            // Only the first group of the around result is shown. A null or empty
                            // result, group or item list leaves the list unchanged and only stops
                            // the spinner.
                            if (aroundInfo != null && aroundInfo.getAroundItems() != null && !aroundInfo.getAroundItems().isEmpty() && aroundInfo.getAroundItems().get(0) != null && aroundInfo.getAroundItems().get(0).getItems() != null) {
                                ArrayList<HaInfo> haInfoList = aroundInfo.getAroundItems().get(0).getItems();
                                for (int i = 0; i < haInfoList.size(); i ++) {
                                    // A distance such as "350米" loses its unit suffix and becomes
                                    // "350". Values without the suffix are kept as they are.
                                    if (Util.isNonEmptyValue(haInfoList.get(i).getDistance()) && haInfoList.get(i).getDistance().endsWith("米")) {
                                        haInfoList.get(i).setDistance(haInfoList.get(i).getDistance().replace("米", ""));
                                    }
                                    // location is rebuilt as "longitude,latitude" from the
                                    // separate fields, the form the item-click handler splits.
                                    haInfoList.get(i).setLocation(haInfoList.get(i).getLongitude() + "," + haInfoList.get(i).getLatitude());
                                    //此处用来显示小区的地址
                                    String address = haInfoList.get(i).getStreetName();
                                    // The street number is appended only when both parts are
                                    // non-empty. Otherwise the address is the street name alone,
                                    // whatever it holds.
                                    if (Util.isNonEmptyValue(address) && Util.isNonEmptyValue(haInfoList.get(i).getStreetNo())) {
                                        address += haInfoList.get(i).getStreetNo();
                                    }
                                    haInfoList.get(i).setAddress(address);
                                }
                                // The around answer is the whole result, not a page, so it
                                // replaces the list instead of adding to it.
                                if (houseList != null) {
                                    houseList.clear();
                                }
                                addItems(haInfoList);
                            }
                            // This runs for both a usable and an empty answer, so the spinner
                            // stops even when addItems was skipped.
                            refreshLayout.setRefreshing(false);

                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
            } else {
                RequestParams params = new RequestParams();
                params.put("apiKey", Util.getAppKey());
                params.put("haclcode", surroundingCode);
                // The product type chosen in the function filter is sent only with an empty or
                // "pa" code.
                if (TextUtils.isEmpty(surroundingCode) || "pa".equals(surroundingCode)) {
                    params.put("proptype", basicInfo.getProducttype());
                }
                // Coordinates take priority. Only when latitude or longitude is not positive does
                // the request fall back to the district code; if that is empty too, nothing
                // narrows the area.
                if ((basicInfo.getLatitude() > 0) && (basicInfo.getLongitude() > 0)) {
                    params.put("location", basicInfo.getLocation());
                } else {
                    if (!TextUtils.isEmpty(basicInfo.getRegioncode())) {
                        params.put("distcode", basicInfo.getRegioncode());
                    }
                }
                // "ob" and "ver" are sent with the same fixed values on every page.
                params.put("ob", "d1");
                params.put("ver", 2);
                params.put("city", basicInfo.getCityCode());
                params.put("page", pageIndex);

                // Page size is 30 when paging by scroll, the figure the border listener's size
                // check expects. In fixed-count mode it is 100 for the "pa" and "ob" codes and 20
                // otherwise.
                if (fixedCount) {
                    if (surroundingCode.equals("pa") || surroundingCode.equals("ob")) {
                        params.put("percount", 100);
                    } else {
                        params.put("percount", 20);
                    }
                } else {
                    params.put("percount", 30);
                }
                Network.sendRequestParsed(params, Network.RequestID.ha_list, new Network.DataCallback() {

                    @Override
                    public void onData(Object entity) {
                        // A null result is treated as an empty page, so addItems still runs to
                        // stop the spinner and clear the loading flag.
                        ArrayList<HaInfo> items = new ArrayList<HaInfo>();
                        HaListInfo result = (HaListInfo) entity;
                        if (result != null) {
                            items = result.getItems();
                        }
                        // Only the first page replaces the list; later pages are appended. For
                        // example, after a filter choice pageIndex goes from 0 to 1, so this
                        // answer clears whatever was shown before adding page 1.
                        if (pageIndex == 1) {
                            if (houseList != null) {
                                houseList.clear();
                            }
                        }
                        addItems(items);
                    }
                });
            }
        } catch (Exception e) {
            // An exception while building or sending the request stops the spinner; the error
            // itself is only printed.
            e.printStackTrace();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 添加数据
     *
     * @param items
     */
    public void addItems(ArrayList<HaInfo> items) {
        // Null or empty items add nothing, but the view updates below still run. An empty answer
        // therefore still stops the progress display and can show the empty-list background.
        if (items != null) {
            if (items.size() > 0) {
                if (houseList == null) {
                    houseList = new ArrayList<HaInfo>();
                }
                houseList.addAll(items);
            }
        }
        // After onDestroy the adapter is null, so a late answer only adds to the list and touches
        // no views; the loading flag is then left as it was.
        if (houseAdapter != null) {
            // An empty list shows the background drawable on the nearby layout, and any item
            // removes it again.
            if (houseList.size() > 0) {
                nearbyLayout.setBackground(null);
            } else {
                nearbyLayout.setBackgroundResource(R.drawable.background);
            }
            houseAdapter.notifyDataSetChanged();
            houseAdapter.fetchImageUrls();
            progressView.stopProgress();
            refreshLayout.setRefreshing(false);
            loading = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("小区列表页面");
        // Cached images are written to disk whenever the screen goes to the background.
        if (houseAdapter != null) {
            houseAdapter.flushDiskCache();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Pending image loads are cancelled, and the adapter is released and set to null. The
            // null is what makes addItems skip view work for answers that arrive afterwards.
            if (houseAdapter != null) {
                houseAdapter.cancelLoads();
                houseAdapter.release();
                houseAdapter = null;
            }
            RequestSigner.log("3:");
            Util.consume(houseList);
            Util.consume(housingNames);
            Util.consume(summaryEntity);
            Util.consume(dataParser);
            Util.consume(filterPopup);
            Util.consume(photoWall);
            // System.gc only requests a collection; the runtime may ignore it.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            // The network check comes before the switch, so while offline every case below,
            // including ll_back, only shows a notice.
            if (!Util.isNetworkAvailable(NearbyListActivity.this)) {
                ToastUtil.show(R.string.no_active_network);
                return;
            }
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.ll_nearyby_top:
                    // Opens the trend screen with the formatted nearbyValue and the current
                    // basicInfo itself, not a copy.
                    Intent intent = new Intent(this, TrendActivity.class);
                    String value = PriceFormat.format(nearbyValue);
                    intent.putExtra("nearbyvalue", value);
                    intent.putExtra("info", basicInfo);
                    startActivity(intent);
                    break;
                case R.id.ll_region_top:
                    // The region screen gets a copy carrying regionCode, which was read from the
                    // "info" extra during setup, and regionName.
                    BasicInfo basicInfo1 = (BasicInfo) basicInfo.clone();
                    basicInfo1.setRegioncode(regionCode);
                    basicInfo1.setRegionname(regionName);
                    startActivityWithInfo(RegionActivity.class, basicInfo1);
                    break;
                case R.id.ll_city_top:
                    startActivityWithInfo(CityActivity.class, basicInfo);
                    break;
                case R.id.et_search:
                    startActivityWithInfo(SearchActivity.class, basicInfo);
                    break;
                case R.id.tv_nearby:
                    refresh();
                    break;
                case R.id.ll_function:
                    // Each filter header records filterType and filterOptions before creating a
                    // new FilterPopup, because the popup's adapter and click handler read both.
                    // The header stays highlighted until the popup's dismiss handler resets it.
                    filterType = 0;
                    functionImage.setImageResource(R.drawable.all_down);
                    functionView.setTextColor(getResources().getColor(
                            R.color.color_buy_price_old));
                    filterOptions = functionOptions;
                    filterPopup = new FilterPopup(this);
                    filterPopup.show(v);
                    break;
                case R.id.ll_sale_rent:
                    filterType = 1;
                    saleRentImage.setImageResource(R.drawable.all_down);
                    saleRentView.setTextColor(getResources().getColor(
                            R.color.color_buy_price_old));
                    filterOptions = saleRentOptions;
                    filterPopup = new FilterPopup(this);
                    filterPopup.show(v);
                    break;
                case R.id.ll_distance:
                    filterType = 2;
                    distanceImage.setImageResource(R.drawable.all_down);
                    distanceView.setTextColor(getResources().getColor(
                            R.color.color_buy_price_old));
                    filterOptions = distanceOptions;
                    filterPopup = new FilterPopup(this);
                    filterPopup.show(v);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The summary of the last parsed list for this page's deal type ("forsale" or "lease"), kept
     * in summaryEntity and handed to the session.
     */
    private void loadSummary() {
        // A housingflag of 0 selects the "forsale" entry and any other value selects "lease". The
        // map is read as dataParser holds it at the time of the call, and a missing key gives a
        // null summary that is still passed to UserManager.
        summaryEntity = dataParser.getmHaSumMap().get(basicInfo.getHousingflag() == 0 ? "forsale" : "lease");
        UserManager.getInstance(this).updateSummary(summaryEntity, basicInfo.getHousingflag());
    }

    //列表页重新加载
    public void refresh() {
        try {
            // While offline, refresh only stops the spinner and leaves the shown list as it is.
            if (!Util.isNetworkAvailable(NearbyListActivity.this)) {
                refreshLayout.setRefreshing(false);
                return;
            }
            // Clears the list before loading, so page 1 starts from empty.
            refreshLayout.setRefreshing(true);
            pageIndex = 0;

            if (houseList != null) {
                houseList.clear();
            }
            loadList();
            // loadSummary runs right after loadList is called, not after loadList's answer has
            // arrived.
            loadSummary();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("小区列表页面");
        // Every return to the screen clears and reloads the list and the summary, so filter state
        // kept in basicInfo is applied again without a manual swipe.
        refresh();
        UserManager.getInstance(this).refresh();
    }

    /**
     * 过滤菜单类
     *
     */
    public class FilterPopup {
        private PopupWindow popupWindow;

        /**
         * A new option list and popup are built on each header tap, filled from the filterOptions
         * array chosen just before.
         */
        public FilterPopup(Context context) {
            try {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.popmenu, null);
                ListView listView = (ListView) layout.findViewById(R.id.lv_select);

                listView.setOnItemClickListener(new ListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismissing first also resets the colours and arrows of all headers
                        // through the dismiss listener.
                        FilterPopup.this.dismiss();
                        switch (filterType) {
                            case 0:// 住宅
                                switch (position) {
                                    case 0:
                                        // Each option writes its value into the shared basicInfo
                                        // and the header label, with positions following
                                        // functionOptions order. For example, position 1 ("商铺")
                                        // sets product type 22.
                                        basicInfo.setProducttype(11);
                                        functionView.setText("住宅");
                                        break;
                                    case 1:
                                        basicInfo.setProducttype(22);
                                        functionView.setText("商铺");
                                        break;
                                    case 2:
                                        basicInfo.setProducttype(21);
                                        functionView.setText("办公");
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:// 二手房
                                switch (position) {
                                    case 0:
                                        // The sale/rent options pass the housing flag (0 for the
                                        // first two, 1 for rent) to houseAdapter.refresh. They
                                        // also set the same flag on basicInfo, which loadSummary
                                        // uses to choose "forsale" or "lease".
                                        houseAdapter.refresh(0);
                                        basicInfo.setPricetype(2);
                                        saleRentView.setText("二手房");
                                        basicInfo.setHousingflag(0);
                                        break;
                                    case 1:
                                        houseAdapter.refresh(0);
                                        basicInfo.setPricetype(3);
                                        saleRentView.setText("新楼盘");
                                        basicInfo.setHousingflag(0);
                                        break;
                                    case 2:
                                        basicInfo.setPricetype(2);
                                        houseAdapter.refresh(1);
                                        saleRentView.setText("租金");
                                        basicInfo.setHousingflag(1);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:// 1000m
                                switch (position) {
                                    case 0:
                                        // The distance filter reaches only the around request,
                                        // because the ha_list request does not send a distance.
                                        basicInfo.setDistance(1000);
                                        distanceView.setText("1000m");
                                        break;
                                    case 1:
                                        basicInfo.setDistance(500);
                                        distanceView.setText("500m");
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        //刷新列表
                        refreshLayout.setRefreshing(true);
                        // houseList is not cleared here. For ha_list, the list is cleared when
                        // page 1 arrives, and an around answer replaces it.
                        pageIndex = 0;
                        // Any choice reloads from page 1. A position outside the switch changes
                        // nothing but still triggers the reload.
                        loadList();
                    }
                });
                popupAdapter = new OptionAdapter();
                listView.setAdapter(popupAdapter);
                popupWindow = new PopupWindow(layout,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // On older Android releases a PopupWindow needs a background drawable before
                // outside touches and the back key can dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Whichever header opened the popup, all three are reset to the normal
                        // colour and the down arrow when it closes.
                        functionView.setTextColor(getResources().getColor(
                                R.color.item_p));
                        saleRentView.setTextColor(getResources().getColor(
                                R.color.item_p));
                        distanceView.setTextColor(getResources().getColor(
                                R.color.item_p));
                        functionImage.setImageResource(R.drawable.nearby_down);
                        saleRentImage.setImageResource(R.drawable.nearby_down);
                        distanceImage.setImageResource(R.drawable.nearby_down);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void show(View parent) {
            try {
                // Focusable and outside-touch are set after the popup is already showing, so
                // update() is needed to apply them to the open window.
                popupWindow.showAsDropDown(parent);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void dismiss() {
            // PopupWindow.dismiss also calls the dismiss listener, so the headers are reset on
            // every close.
            popupWindow.dismiss();
        }

        /**
         * 分类Adapter
         *
         */
        class OptionAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                // The current filterOptions is read on every call, so the list shows whichever
                // array onClick chose before building this popup.
                return filterOptions.length;
            }

            @Override
            public Object getItem(int position) {
                // Positions serve as both items and ids, and the click handler works from the
                // position alone.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                try {
                    ViewHolder viewHolder = null;
                    // Each row is inflated once and its TextView kept in a ViewHolder tag, so
                    // recycled rows only need new text.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.listview_item,
                                null);
                        viewHolder = new ViewHolder();
                        viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    viewHolder.titleView.setText(filterOptions[position]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return convertView;
            }

            class ViewHolder {
                TextView titleView;
            }
        }
    }
}
