/*
 * A map screen that shows housing prices around the user's location. It is a RelativeLayout
 * holding a Baidu map, a floating price marker and a collapsible line chart. After inflation,
 * initViews wires up the map listeners and buttons. resetAndLoad then clears the old state, starts
 * a controller search through prepareCity, and fires two independent price requests: one via the
 * presenter and showGpsToHa/loadHaPrice, one via getGpsPrice. Those callbacks share unitPrice,
 * gpsPrice and haName, with -1 meaning "not answered yet", so whichever answer arrives second
 * draws the marker. The controller hands results back through postMapOverlays (numbered markers
 * plus chart) and sendMessage (housing-list markers), both run on the view's handler thread.
 */
package cn.ixrelia.creprice.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import cn.ixrelia.creprice.basic.entity.GpsToHaResult;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import cn.ixrelia.creprice.basic.entity.ImageInfo2;
import com.ixlezo.entity.LocationInfo;
import cn.ixrelia.creprice.basic.entity.NewHaResult;
import com.ixlezo.entity.TrendInfoItem;
import com.ixlezo.entity.TrendResult;
import cn.ixrelia.creprice.basic.entity.TrendResultWrapper;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Logger;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.radar.RadarHelper;
import cn.ixrelia.creprice.radar.RadarParams;
import cn.ixrelia.creprice.radar.RadarUtils;
import cn.ixrelia.creprice.trend.activity.TrendActivity;
import cn.ixrelia.creprice.view.LocationMarker;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lanlavio.callback.HaView;
import com.lanlavio.presenter.HaPresenter;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Also acts as the presenter's HaView. Only showGpsToHa has a body; the remaining HaView callbacks
 * are empty.
 */
public class NearByNavigationView extends RelativeLayout implements HaView {
    private RelativeLayout chartLayout;
    private GraphicalView chartView;
    private BaiduMap baiduMap;
    private MapView mapView;
    private Context context;
    /**
     * The controller is created in every constructor with this view. It also serves as the map's
     * marker-click listener, so it must exist before initViews runs.
     */
    private NearbyNavigationController locationHelper;
    /**
     * Set back to true by prepareCity, so the first location fix after a city change recentres the
     * map once.
     */
    private boolean firstLocate = true;
    /**
     * One shared icon for every housing-list marker; numbered record markers build their own
     * bitmaps instead.
     */
    private BitmapDescriptor houseIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
    /**
     * The renderer and dataset are bound to chartView when it is created. updateChart therefore
     * mutates them in place and repaints rather than building a new chart.
     */
    private XYMultipleSeriesRenderer chartRenderer = new XYMultipleSeriesRenderer();
    private XYMultipleSeriesDataset chartDataset = new XYMultipleSeriesDataset();
    /**
     * Starts at (0,0), so the first successful fix in checkLocationMove is measured from there and
     * almost always counts as a move.
     */
    private LatLng lastLocation = new LatLng(0, 0);
    private boolean needUpdateTrendingData = false;
    /**
     * Set by prepareCity and cleared only when message 1 reaches messageHandler. While it is true,
     * further prepareCity calls are ignored.
     */
    private boolean loadingHaList = false;
    /**
     * Used both to offset the floating marker up and left of its anchor and to keep it inside the
     * map bounds.
     */
    private int markerSizeDp = 56;

    private PowerManager.WakeLock wakeLock;

    private CityInfo cityInfo;

    //房源类型标志：0 是买房（二手房），1 是租房
    private int housingFlag;

    /**
     * Repaints immediately, then once more after delay + 100 ms unless delay exceeds 1200. For
     * example, delayRepaint(100) draws now and again at about 200 ms, giving a newly shown chart a
     * second pass after layout.
     */
    void delayRepaint(int delay) {
        chartLayout.invalidate();
        chartView.repaint();
        if (delay > 1200) return;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chartLayout.invalidate();
                chartView.repaint();
            }
        }, delay + 100);
    }

    /**
     * Builds the chart only when priceTrendinglayout exists; chartView is created nowhere else.
     * Fixed styling (no pan or zoom, white labels on a blue background, Y starting at 0) is set
     * once here, and per-data ranges are set later in updateChart.
     */
    private void initChart() {
        if (chartLayout == null)
            return;

        Resources res = getContext().getResources();

        chartRenderer.setPanEnabled(false);
        chartRenderer.setZoomEnabled(false, false);
        chartRenderer.setBackgroundColor(Color.parseColor("#6AABFD"));
        chartRenderer.setLabelsColor(Color.WHITE);
        chartRenderer.setLabelsTextSize(res.getDimensionPixelSize(R.dimen.fontSizeSmallPlus));
        chartRenderer.setGridColor(Color.WHITE);
        chartRenderer.setMarginsColor(Color.parseColor("#6AABFD"));
        chartRenderer.setYAxisMin(0);
        chartRenderer.setXTitle("km");

        // 边距顺序：上、左、下、右
        int margin_top = res.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int margin_left = res.getDimensionPixelSize(R.dimen.paddingMicro);
        int margin_bottom = res.getDimensionPixelSize(R.dimen.paddingNormal);
        int margin_right = res.getDimensionPixelSize(R.dimen.fontSizeMicro);
        chartRenderer.setAxisTitleTextSize(res.getDimensionPixelSize(R.dimen.fontSizeMicro));
        chartRenderer.setLabelsColor(Color.WHITE);
        chartRenderer.setXLabelsColor(Color.WHITE);
        chartRenderer.setYLabelsColor(0, Color.WHITE);
        chartRenderer.setMargins(new int[]{margin_top, margin_left, margin_bottom, margin_right});

        chartRenderer.setShowGridY(true);
        // The returned view reads chartDataset and chartRenderer live, so later changes to them
        // show up on the next repaint.
        chartView = ChartFactory.getLineChartView(getContext(), chartDataset, chartRenderer);
        chartLayout.addView(chartView);
    }

    LocationMarker locationMarker;
    Marker selectedMarker;
    HaListInfo haListInfo;

    /**
     * Builds the TrendActivity intent from the static LocationHelper.locationInfo. It uses the
     * Baidu (bd) coordinates tagged "bd09ll" and a fixed 500 radius, and only sets the address
     * when one is present. The BasicInfo goes under the same "info" key that addMarkers uses for
     * its marker bundles.
     */
    private Intent createTrendIntent() {
        Intent intent = new Intent();
        BasicInfo basicInfo = new BasicInfo();
        basicInfo.setLatitude(LocationHelper.locationInfo.getLatitude_bd());
        basicInfo.setLongitude(LocationHelper.locationInfo.getLongitude_bd());
        basicInfo.setCoordtype("bd09ll");
        basicInfo.setCityCode(LocationHelper.locationInfo.getCityCode());
        basicInfo.setCityName(LocationHelper.locationInfo.getCityName());
        if (!Util.isEmpty(LocationHelper.locationInfo.getAddressDetail()))
            basicInfo.setAddr(LocationHelper.locationInfo.getAddressDetail());

        basicInfo.setDistance(500);
        intent.setClass(context, TrendActivity.class);
        intent.putExtra("info", basicInfo);
        return intent;
    }

    /**
     * Runs from onFinishInflate, because findViewById only finds the children once the layout has
     * been inflated. Each optional view is null-checked so a layout without it still works.
     */
    private void initViews() {
        ViewGroup viewRoot = (ViewGroup) findViewById(R.id.simplecontraint);
        locationMarker = (LocationMarker) findViewById(R.id.control_marker);

        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(false);
        RelativeLayout mapOverlayLayoutMarker = (RelativeLayout) findViewById(R.id.mapOverlayLayoutMarker);

        if (viewRoot != null && mapView != null) {
            // Raises the marker overlay layer above the map so the floating price marker is drawn
            // on top.
            viewRoot.bringChildToFront(mapOverlayLayoutMarker);

            baiduMap = mapView.getMap();
            if (baiduMap != null) {
                baiduMap.setMyLocationEnabled(true);
                baiduMap.setOnMarkerClickListener(locationHelper);
            }
            // The floating marker is a normal view, not a map overlay, so it does not move with
            // the map. It is hidden when a pan or zoom starts and repositioned when the pan or
            // zoom ends. All three handlers act only when a record marker is selected.
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    if (selectedMarker != null) {
                        Logger.logError("onMapStatusChangeStart(MapStatus mapStatus)");
                        locationMarker.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                    if (selectedMarker != null) {
                        Logger.logError("onMapStatusChangeStart(MapStatus mapStatus, int i)");
                        locationMarker.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    if (selectedMarker != null) {
                        Logger.logError("onMapStatusChangeFinish(MapStatus mapStatus)");
                        updateMarkerPosition();
                    }
                }
            });
        }

        chartLayout = (RelativeLayout) findViewById(R.id.priceTrendinglayout);
        if (chartLayout != null)
            initChart();

        // Any of these may be null; showAveragePrice checks each one before writing.
        priceValue = (TextView) findViewById(R.id.priceValue);
        avgPriceTitle = (TextView) findViewById(R.id.avgPriceTitle);
        priceUnit = (TextView) findViewById(R.id.priceUnit);

        View mylocation = findViewById(R.id.btn_location_mylocation);
        if (mylocation != null) {
            mylocation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recentres on the controller's latest fix at zoom 17. The point is converted
                    // to the COMMON coordinate type first, the same conversion updateMyLocation
                    // uses, so the blue dot and camera agree.
                    BDLocation bdLocation = locationHelper.getCurrentLocation();
                    if (bdLocation != null && baiduMap != null) {
                        // 构造定位数据
                        LatLng point_gcj = LocationHelper.convertCoord(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()), CoordinateConverter.CoordType.COMMON);
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(bdLocation.getRadius())
                                .direction(100).latitude(point_gcj.latitude)
                                .longitude(point_gcj.longitude).build();
                        // 设置定位数据
                        baiduMap.setMyLocationData(locData);
                        MapStatusUpdate center = MapStatusUpdateFactory.newLatLngZoom(point_gcj, 17);
                        baiduMap.animateMapStatus(center);
                    }

                }
            });
        }

        View btnTrendExpand = findViewById(R.id.navigationPopover);
        if (btnTrendExpand != null) {
            btnTrendExpand.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rotates the arrow 180 degrees about its centre over 200 ms. fillAfter keeps
                    // the rotated pose, so the arrow shows whether the chart is open. The marker
                    // is hidden in both directions and only reappears on the next
                    // updateMarkerPosition.
                    int w = v.getWidth();
                    int h = v.getHeight();
                    RotateAnimation rotateAnim;
                    if (chartLayout.getVisibility() == VISIBLE) {
                        locationMarker.setVisibility(View.INVISIBLE);
                        rotateAnim = new RotateAnimation(0, 180, w / 2, h / 2);
                        rotateAnim.setDuration(200);
                        rotateAnim.setFillAfter(true);
                        v.startAnimation(rotateAnim);
                        chartLayout.setVisibility(GONE);
                    } else if (chartLayout.getVisibility() == GONE) {
                        locationMarker.setVisibility(View.INVISIBLE);
                        rotateAnim = new RotateAnimation(180, 0, w / 2, h / 2);
                        rotateAnim.setDuration(200);
                        rotateAnim.setFillAfter(true);
                        v.startAnimation(rotateAnim);
                        chartLayout.setVisibility(VISIBLE);
                        // Showing the chart from GONE needs the extra delayed repaint so it is
                        // drawn after the layout pass that gives it a size.
                        delayRepaint(100);
                    }
                }
            });
        }

    }

    /**
     * Replaces the whole chart with one white series: x is the record index and y is the record's
     * price. Null or empty data leaves the previous chart untouched.
     */
    private void updateChart(ArrayList<NearbyNavigationController.NearbyRecord> data) {
        if (data == null || data.isEmpty())
            return;

        chartRenderer.removeAllRenderers();
        chartDataset.clear();

        XYSeries seriesPrice = new XYSeries("");
        double yMax = 0;
        for (int i = 0; i < data.size(); i++) {
            double price = Util.toDouble(data.get(i).price);
            yMax = Math.max(yMax, price);
            seriesPrice.add(i, price);
        }

        // Headroom above the highest price is RadarUtils.digitCount of its integer part, so the
        // top point does not touch the chart edge.
        chartRenderer.setYAxisMax(yMax + RadarUtils.digitCount((int) yMax));

        chartDataset.addSeries(seriesPrice);
        // With 20 records, x runs from -0.5 to 20 while points sit at 0 to 19. That leaves a small
        // gap before the first point and one index of space after the last.
        chartRenderer.setXAxisMin(-(data.size() / 40.0));
        chartRenderer.setXAxisMax(data.size());

        XYSeriesRenderer rendererPrice = new XYSeriesRenderer();
        rendererPrice.setColor(Color.WHITE);
        rendererPrice.setLineWidth(getContext().getResources().getDimensionPixelSize(R.dimen.paddingNormal));
        rendererPrice.setPointStyle(PointStyle.CIRCLE);
        rendererPrice.setPointStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.strokeDefault));
        chartRenderer.addSeriesRenderer(rendererPrice);

        chartView.repaint();
    }

    /**
     * Adds one numbered marker per record, labelled from 1, at the converted coordinate. Each
     * marker carries a BasicInfo bundle under "info" built from the record's unconverted location
     * tagged "gcj02ll", with distance 500. selectedMarker ends up as the last marker added, which
     * anchors the floating price marker.
     */
    private void addMarkers(ArrayList<NearbyNavigationController.NearbyRecord> data) {
        if (data == null || data.isEmpty())
            return;


        for (int i = 0; i < data.size(); i++) {

            final View markerTextView = LayoutInflater.from(
                    context).inflate(R.layout.mapoverlay_textview, null);

            ((TextView) markerTextView.findViewById(R.id.index)).setText("" + (i + 1));
            // A bitmap is rendered per record from a freshly inflated view, since each marker
            // shows a different index.
            final BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markerTextView);
            NearbyNavigationController.NearbyRecord item = data.get(i);
            LatLng point_gcj = LocationHelper.convertCoord(new LatLng(item.location.getLatitude(), item.location.getLongitude()), CoordinateConverter.CoordType.COMMON);
            //在地图上添加Marker，并显示
            MarkerOptions option = new MarkerOptions()
                    .position(point_gcj)
                    .icon(bitmap)
                    .zIndex(9)
                    .draggable(true);
            if (option != null && baiduMap != null) {
                Marker overlay = (Marker) baiduMap.addOverlay(option);
                selectedMarker = overlay;
                Bundle bundle = new Bundle();
                BasicInfo houseInfo = new BasicInfo();
                houseInfo.setCityCode(item.cityCode);
                houseInfo.setLatitude(item.location.getLatitude());
                houseInfo.setLongitude(item.location.getLongitude());
                houseInfo.setCityName(item.cityName);
                houseInfo.setCoordtype("gcj02ll");
                houseInfo.setDistance(500);
                if (!Util.isEmpty(item.address))
                    houseInfo.setAddr(item.address);
                bundle.putSerializable("info", houseInfo);

                overlay.setExtraInfo(bundle);
            }
        }
    }

    private TextView priceValue;
    private TextView avgPriceTitle;
    private TextView priceUnit;

    /**
     * A price of 0 or less (including the -1 "pending" value) shows "暂无数据" with no unit; only a
     * positive price shows the number with 元/m².
     */
    private void showAveragePrice(double price) {
        Logger.logInfo("price:" + price);

        if (avgPriceTitle != null)
            avgPriceTitle.setText("均价：");

        if (priceValue != null)
            priceValue.setText(price > 0 ? ("" + price) : "暂无数据");

        if (priceUnit != null)
            priceUnit.setText(price > 0 ? "元/m²" : "");
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * marker and chart work posted here runs on that thread. Only what == 1 is handled: it always
     * clears loadingHaList, and when a HaListInfo is attached it replaces haInfos and draws its
     * markers.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    loadingHaList = false;
                    if (msg.obj != null) {
                        if (haInfos != null)
                            haInfos.clear();

                        haListInfo = (HaListInfo) msg.obj;
                        if (haListInfo != null)
                            haInfos = haListInfo.getItems();
                        addHouseMarkers(haInfos, housingFlag);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ArrayList<HaInfo> haInfos;

    /**
     * Draws one house-icon marker per housing item that has a price for the current mode. In mode
     * 1 (rent) items with a lease price of 0 are skipped; in mode 0 (sale) items with a sale price
     * of 0 are skipped. Locations are "a,b" strings, and any that fail to parse are skipped. Each
     * item travels in its marker's bundle under "BundleKeyMapOverlayHousingInfo".
     */
    private void addHouseMarkers(ArrayList<HaInfo> data, int housingFlag) {
        if (baiduMap == null)
            return;

        for (HaInfo item : data) {

            if (housingFlag == 1 && item.getLeasePrice() == 0)
                continue;
            else if (housingFlag == 0 && item.getPrice() == 0)
                continue;

            LatLng point_gcj = LocationHelper.parseLatLng(item.getLocation(), ",");

            if (point_gcj != null) {
                //在地图上添加Marker，并显示
                MarkerOptions option = new MarkerOptions()
                        .position(point_gcj)
                        .icon(houseIcon)
                        .zIndex(9)
                        .draggable(true);
                if (option != null && baiduMap != null) {
                    Marker overlay = (Marker) baiduMap.addOverlay(option);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BundleKeyMapOverlayHousingInfo", item);
                    overlay.setExtraInfo(bundle);
                }
            }
        }
    }


    /**
     * Each price is -1 while its request is pending, 0 once answered without a price, and positive
     * when a price arrived. resetAndLoad puts both back to -1.
     */
    private double unitPrice = -1;
    private double gpsPrice = -1;
    private String haName = null;

    /**
     * Result of convertGpsToHa from requestGpsPrice. Tapping the marker now opens the trend
     * screen. With a community code, the community price is fetched next; otherwise unitPrice = 0
     * marks this side done, and if the GPS price already arrived, the marker shows it alone.
     */
    @Override
    public void showGpsToHa(GpsToHaResult haResult) {

        locationMarker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(createTrendIntent());
            }
        });

        if (haResult != null && haResult.getHaInfo() != null && !Util.isEmpty(haResult.getHaInfo().getHaCode())) {
            loadHaPrice(haResult.getHaInfo());
        } else {
            unitPrice = 0;
            if (gpsPrice != -1) {
                Logger.logError("1");
                locationMarker.setPrice(gpsPrice);
                updateMarkerPosition();
            }
        }
    }

    private HaPresenter priceRequester;

    /**
     * A new presenter is made on each call; its answer comes back through showGpsToHa.
     */
    public void requestGpsPrice() {
        priceRequester = new HaPresenter(this);
        priceRequester.convertGpsToHa(LocationHelper.locationInfo.getCityCode(), LocationHelper.locationInfo.getLatitude_bd(), LocationHelper.locationInfo.getLongitude_bd());
    }

    /**
     * Updates the blue location dot on every fix, but moves the camera (zoom 17) only on the first
     * fix since firstLocate was last set.
     */
    public void updateMyLocation(BDLocation location) {
        // 构造定位数据
        LatLng point_gcj = LocationHelper.convertCoord(new LatLng(location.getLatitude(), location.getLongitude()), CoordinateConverter.CoordType.COMMON);

        if (mapView != null && location != null) {

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(point_gcj.latitude)
                    .longitude(point_gcj.longitude).build();
            // 设置定位数据
            baiduMap.setMyLocationData(locData);
            // 首次定位时将地图移动到当前位置
            if (firstLocate) {
                firstLocate = false;
                MapStatusUpdate center = MapStatusUpdateFactory.newLatLngZoom(point_gcj, 17);
                baiduMap.animateMapStatus(center);
            }
        }
    }

    public CityInfo getCityInfo() {
        return cityInfo;
    }

    /**
     * Fetches the sale-history unit price for the given community from the trend-detail endpoint.
     * The "location" parameter is longitude first, then latitude. "sign" is the hex MD5 of
     * location, "#", city code and a fixed "#..." suffix, the same scheme getGpsPrice uses.
     */
    void loadHaPrice(HaInfo haInfo) {
        haName = haInfo.getHaName();

        Map<String, String> postParams = UrlUtil.createApiKeyParams(Util.getApiKey());
        postParams.put("city", LocationHelper.locationInfo.getCityCode());
        postParams.put("locationCity", LocationHelper.locationInfo.getCityCode());
        postParams.put("propType", "11");
        postParams.put("ha", haInfo.getHaCode());
        postParams.put("distance", "500");
        postParams.put("version", "2.0");
        postParams.put("tradeType", "forsale");

        String location = Util.formatCoordinate(LocationHelper.getCurrentLongitude()) + "," + Util.formatCoordinate(LocationHelper.getCurrentLatitude());
        postParams.put("location", location);

        postParams.put("sign", new String(org.apache.commons.codec.binary.Hex.encodeHex(org.apache.commons.codec.digest.DigestUtils.md5(location + "#" + LocationHelper.locationInfo.getCityCode() + "#SIGN_SALT_PLACEHOLDER"))));

        OkHttpRequest request = new OkHttpRequest(Network.getUrl(Network.RequestID.get_trend_detail), postParams, 1);

        NetController.getInstance().execute(request.build(), new StatusCallback() {
            @Override
            public void onResponse(int status, String response) {
                if (status == 200) {
                    TrendResult result = ApiResponseParser.parseTrendResult(response);
                    boolean result_set = result != null && result.getInfos() != null;
                    if (result_set && result.getInfos().size() > 0) {
                        HashMap<String, TrendInfoItem> item = result.getInfos();
                        if (item != null) {
                            TrendInfoItem saleHistory = item.get("saleHistory");
                            if (saleHistory != null) {
                                {
                                    // If the GPS price is still pending, this side stops here and
                                    // getGpsPrice's callback draws the marker later. Example: GPS
                                    // returns 52000 first, then this returns 48000, so both are
                                    // positive and showLocation gets the community name with 48000
                                    // and 52000.
                                    unitPrice = saleHistory.getUnitPrice();

                                    if (gpsPrice == -1)
                                        return;

                                    if (gpsPrice > 0 && unitPrice > 0) {
                                        Logger.logError("2");
                                        locationMarker.showLocation(haName, unitPrice, gpsPrice);
                                        updateMarkerPosition();
                                    } else {
                                        Logger.logError("3");
                                        locationMarker.setPrice(gpsPrice);
                                        updateMarkerPosition();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
                // A non-200 status, an empty result or a missing saleHistory marks this side as
                // done with 0. If the GPS price is known, the marker shows it alone.
                if (gpsPrice != -1) {
                    Logger.logError("4");
                    locationMarker.setPrice(gpsPrice);
                    updateMarkerPosition();
                }
                unitPrice = 0;
            }

            @Override
            public void onError(int status, String msg) {
                if (gpsPrice != -1) {
                    Logger.logError("4");
                    locationMarker.setPrice(gpsPrice);
                    updateMarkerPosition();
                }
                unitPrice = 0;
            }
        });
    }

    /**
     * Fetches the sale-history unit price around the GPS point, sent as longitude,latitude from
     * locationInfo and tagged "gcj02ll", within 500. gpsPrice is reset to -1 first so
     * loadHaPrice's callback waits for this answer.
     */
    void getGpsPrice() {
        gpsPrice = -1;

        Map<String, String> postParams = UrlUtil.createApiKeyParams(Util.getApiKey());
        postParams.put("city", LocationHelper.locationInfo.getCityCode());
        postParams.put("propType", "11");
        postParams.put("gps", Util.formatCoordinate(LocationHelper.locationInfo.getLongitude()) + "," + Util.formatCoordinate(LocationHelper.locationInfo.getLatitude()));
        postParams.put("coordtype", "gcj02ll");
        postParams.put("distance", "500");
        postParams.put("version", "2.0");
        postParams.put("tradeType", "forsale");
        String location = Util.formatCoordinate(LocationHelper.getCurrentLongitude()) + "," + Util.formatCoordinate(LocationHelper.getCurrentLatitude());
        postParams.put("location", location);
        postParams.put("locationCity", LocationHelper.locationInfo.getCityCode());
        postParams.put("sign", new String(org.apache.commons.codec.binary.Hex.encodeHex(org.apache.commons.codec.digest.DigestUtils.md5(location + "#" + LocationHelper.locationInfo.getCityCode() + "#SIGN_SALT_PLACEHOLDER"))));

        OkHttpRequest request = new OkHttpRequest(Network.getUrl(Network.RequestID.get_trend_detail), postParams, 0);

        NetController.getInstance().execute(request.build(), new StatusCallback() {
            @Override
            public void onResponse(int status, String response) {
                if (status == 200) {
                    TrendResult result = ApiResponseParser.parseTrendResult(response);
                    boolean result_set = result != null && result.getInfos() != null;
                    if (result_set && result.getInfos().size() > 0) {
                        HashMap<String, TrendInfoItem> item = result.getInfos();
                        if (item != null) {
                            TrendInfoItem saleHistory = item.get("saleHistory");
                            if (saleHistory != null) {

                                // The price is passed to the controller's records and to the
                                // average-price text before the marker is considered. Then: if the
                                // community side is still pending, stop; if it has a positive
                                // price, show both; otherwise show the GPS price alone.
                                gpsPrice = saleHistory.getUnitPrice();
                                locationHelper.refreshRecords(gpsPrice, LocationHelper.locationInfo);
                                showAveragePrice(gpsPrice);

                                if (unitPrice == -1)
                                    return;

                                if (unitPrice > 0) {
                                    Logger.logError("5");
                                    locationMarker.showLocation(haName, unitPrice, gpsPrice);
                                    updateMarkerPosition();
                                } else {
                                    Logger.logError("6");
                                    locationMarker.setPrice(gpsPrice);
                                    updateMarkerPosition();
                                }
                                return;
                            }
                        }
                    }
                }
                // Any non-200 status or a missing saleHistory entry counts as "done, no price". A
                // pending loadHaPrice callback then shows 0 instead of waiting forever. onError
                // marks this side done the same way.
                gpsPrice = 0;
            }

            @Override
            public void onError(int i, String s) {
                // The marker is only redrawn here when the community side has already answered;
                // otherwise that callback will draw it with this 0.
                gpsPrice = 0;
                if (unitPrice != -1) {
                    locationMarker.setPrice(gpsPrice);
                    updateMarkerPosition();
                }
            }
        });
    }

    /**
     * Posts to a fresh Handler with a 1 ms delay, so the position is read after pending map and
     * layout work. The anchor is the selected marker, or the map centre when there is none.
     * Example: at screen (500, 800), with dip2px giving 168 px for 56 dp, the margins become (332,
     * 632). The marker moves and becomes visible only if the anchor plus 168 px stays inside the
     * map's width and height; otherwise it keeps its old placement and visibility.
     */
    void updateMarkerPosition() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LatLng pos = selectedMarker != null ? selectedMarker.getPosition() : baiduMap.getMapStatus().target;
                Projection p = baiduMap.getProjection();
                // The projection can be unavailable before the map is ready; in that case the
                // marker is left as it is.
                if (p == null)
                    return;

                Point pointLocation = p.toScreenLocation(pos);
                LayoutParams params = (LayoutParams) locationMarker.getLayoutParams();
                params.setMargins(pointLocation.x - Util.dip2px(context, markerSizeDp), pointLocation.y - Util.dip2px(context, markerSizeDp), 0, 0);
                if (pointLocation.y + Util.dip2px(context, markerSizeDp) < mapView.getHeight()
                        && pointLocation.x + Util.dip2px(context, markerSizeDp) < mapView.getWidth()) {
                    locationMarker.setLayoutParams(params);
                    locationMarker.setVisibility(VISIBLE);
                    Logger.logError("moveLocation");
                }
            }
        }, 1);
    }

    /**
     * All three constructors keep the context and create the controller with this view; child
     * views are not looked up until onFinishInflate.
     */
    public NearByNavigationView(Context context) {
        super(context);
        this.context = context;
        locationHelper = new NearbyNavigationController(this);
    }

    public NearByNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        locationHelper = new NearbyNavigationController(this);
    }

    public NearByNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        locationHelper = new NearbyNavigationController(this);
    }

    public int getHousingFlag() {
        return housingFlag;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children declared in XML exist only from this point, so every lookup and listener
        // setup happens here.
        initViews();
    }

    public boolean isNeedUpdateTrendingData() {
        return needUpdateTrendingData;
    }

    /**
     * Can be called from any thread. Work is posted to messageHandler so markers and chart are
     * built on its thread, and the data is not copied. Null or empty lists are ignored.
     */
    public void postMapOverlays(final ArrayList<NearbyNavigationController.NearbyRecord> data) {
        if (data == null || data.size() <= 0)
            return;

        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                addMarkers(data);
                updateChart(data);
            }
        });
    }

    /**
     * Ignored while a housing-list load is in flight. Otherwise it records the city, clears every
     * map overlay (record and house markers alike) and the old housing list, re-arms the first-fix
     * recentre, and asks the controller to search the city.
     */
    public void prepareCity(RadarParams params, CityInfo cityInfo) {
        if (loadingHaList)
            return;

        this.cityInfo = cityInfo;
        loadingHaList = true;

        firstLocate = true;
        if (baiduMap != null)
            baiduMap.clear();

        if (haInfos != null)
            haInfos.clear();

        locationHelper.startSearch(params, cityInfo.getCityCode(), true);
    }

    /**
     * housingFlag is set before prepareCity so the coming list is filtered by the new mode. The
     * price state is reset even when prepareCity returns early. Clearing selectedMarker makes
     * updateMarkerPosition fall back to the map centre until addMarkers runs again. The two price
     * requests are then started together and race through unitPrice and gpsPrice.
     */
    public void resetAndLoad(RadarParams params, CityInfo cityInfo, int housingFlag) {
        this.housingFlag = housingFlag;
        prepareCity(params, cityInfo);
        unitPrice = -1;
        gpsPrice = -1;
        haName = null;

        locationMarker.hide();
        locationMarker.setVisibility(View.INVISIBLE);
        selectedMarker = null;
        requestGpsPrice();
        getGpsPrice();
    }

    public void checkLocationMove(int errorCode, int mHousingFlag, LocationInfo locationInfo) {
        // 定位成功时，若位置移动超过100米则需要刷新趋势数据
        this.housingFlag = mHousingFlag;
        // errorCode > 0 adds nothing to errorCode == 200; only a 200 result updates the flag and
        // lastLocation, so failed fixes never move the reference point.
        if (errorCode > 0 && errorCode == 200) {
            double distance = LocationHelper.calcDistance(lastLocation.latitude, lastLocation.longitude, locationInfo.getLatitude(), locationInfo.getLongitude());
            if (distance > 100)
                needUpdateTrendingData = true;
            else
                needUpdateTrendingData = false;

            lastLocation = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
        }
    }

    /**
     * The message is queued to messageHandler; only what 1 with a HaListInfo object has an effect.
     */
    public void sendMessage(int message, Object item) {
        messageHandler.obtainMessage(message, item).sendToTarget();
    }

    /**
     * Location fixes are handled by the controller.
     */
    public void onLocationReceived(BDLocation mLocation) {
        locationHelper.onReceiveLocation(mLocation);
    }


    /**
     * Acquires at most once: while a lock is held or not yet released, further calls do nothing.
     * The screen is kept on but dimmed. The lock is taken from RadarHelper's context, not this
     * view's context.
     */
    public void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) RadarHelper.getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, NearByNavigationView.class.getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * Nulls the field after release so the next acquireWakeLock creates and takes a new lock.
     */
    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void setneedUpdateTrendingData(boolean need) {
        needUpdateTrendingData = need;
    }

    @Override
    public void showAroundHa(List<HaInfo> list) {

    }

    @Override
    public void showAroundSummary(List<AroundSummaryItem> list) {

    }

    @Override
    public void showTrend(TrendResultWrapper trend) {

    }

    @Override
    public void showUploadFinished(boolean result) {

    }

    @Override
    public void showNewHaResult(NewHaResult result) {

    }

    @Override
    public void showImages(ArrayList<ImageInfo2> images) {

    }

    @Override
    public void showHaList(ArrayList<HaInfo> items) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showUploaded(String msg) {

    }
}
