/*
 * Shows a single estate on a Baidu map and marks it with one icon, using the EstateInfo passed in
 * the "einfo" intent extra. The marker position comes from the first of three sources: the term's
 * own gps string, a cached EstateInfo in data.getHQList() keyed by suitcode, or an HTTP detail
 * request. The request's parsed location is written back into that cache before it is drawn. Every
 * "lng,lat" string is converted from WGS-84 to GCJ-02 to BD-09 before it reaches the map. Tapping
 * the marker opens an info window with the estate name, and tapping the window hides it again.
 */
package com.belvetra.housekeeper.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lib.util.Util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.DetailHaEntity;
import com.lib.entity.EstateInfo;
import cn.ixrelia.creprice.basic.location.CoordinateConverter2;
import com.belvetra.housekeeper.parser.BaseXmlParser;
import com.belvetra.housekeeper.parser.HousingInfoDetailParser;
import cn.ixrelia.creprice.util.Constants;
import com.lib.util.LC;
import com.ixlezo.entity.HaInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.manager.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 地图信息
 */
public class MapInfoActivity extends BasicActivity {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private boolean haslongclick;
    private EstateInfo eInfo;

    private TextView tv_title;

    private TextView tv_center_addr;

    /**
     * Holds the window most recently built by the marker listener; a new one replaces it on every
     * tap.
     */
    private InfoWindow mInfoWindow;

    private LayoutInflater inflater;

    /**
     * Zoom level used by every setMapStatus call in this class, whether the position comes from
     * the term, the cache or the network.
     */
    private int zoom = 16;

    /**
     * Chosen once in initView and reused for every marker, including the one that requestData's
     * callback adds later, so it must be set before any request can finish.
     */
    private BitmapDescriptor descriptor;

    private HousingInfoDetailParser mHousingDetailParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is set before super.onCreate, so its views already exist when the base
            // class's onCreate runs.
            setContentView(R.layout.activity_mapinfo_m);
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    public void initView() {
        try {
        	// If the extra is absent, eInfo is null and the next dereference throws; the outer
        	// catch logs it and the map stays empty.
        	eInfo = (EstateInfo) getIntent().getSerializableExtra("einfo");
        	mMapView = (MapView) findViewById(cn.ixrelia.creprice.R.id.bmapView);
	        tv_title = (TextView) findViewById(cn.ixrelia.creprice.R.id.tv_title);
			mBaiduMap = mMapView.getMap();
			tv_center_addr = (TextView) findViewById(cn.ixrelia.creprice.R.id.tv_center_addr);
	        // The icon depends on two things: whether the term has an hacode (an estate icon, by
	        // client flavour) or not (a current-position icon, with its own variant for one
	        // client).
	        if(!Util.isEmpty(eInfo.getTerm().getHacode())){
		        if(Constants.app_client == Constants.client.lvdi){
		            descriptor = BitmapDescriptorFactory.fromResource(cn.ixrelia.creprice.R.drawable.ol_ha_ld);
		        }else if(Constants.app_client == Constants.client.jinzheng){
                    descriptor = BitmapDescriptorFactory.fromResource(cn.ixrelia.creprice.R.drawable.ol_ha_jz);
                }else{
		            descriptor = BitmapDescriptorFactory.fromResource(cn.ixrelia.creprice.R.drawable.ol_ha_fjgj);
		        }
	        }else{
                if(Constants.app_client == Constants.client.jinzheng){
                    descriptor = BitmapDescriptorFactory.fromResource(cn.ixrelia.creprice.R.drawable.ol_cur_jz);
                }else{
                    descriptor = BitmapDescriptorFactory.fromResource(cn.ixrelia.creprice.R.drawable.ol_cur);
                }
	        }
	        
	        boolean hasTermGps = false;

	        mHousingDetailParser = new HousingInfoDetailParser();

	        String gps = eInfo.getTerm().getGps();
	        if(!Util.isEmpty(gps)){
	        	// The string must split into exactly two parts, longitude first: "121.47,31.23"
	        	// gives lng 121.47 and lat 31.23. A single value or three parts draws nothing and
	        	// leaves hasTermGps false, so the cache or network path runs instead.
	        	String[] gpsarr = gps.split(",");
	        	if(gpsarr.length==2){
					hasTermGps = true;
		        	String lng = gpsarr[0];
		        	String lat = gpsarr[1];
		        	// The converter takes latitude first, which is the reverse of the string's
		        	// order. Its WGS-84 result becomes GCJ-02, and that is then turned into the
		        	// BD-09 coordinates the Baidu map expects.
		        	CoordinateConverter2.Point2 po = CoordinateConverter2.wgs84ToGcj02(Util.pareFloat(lat), Util.pareFloat(lng));
		        	CoordinateConverter2.Point2 point = CoordinateConverter2.gcj02ToBd09(po.getLat(), po.getLng());
		        	LatLng ll = new LatLng(point.getLat(), point.getLng());
		    		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, zoom));
		    		OverlayOptions oo = new MarkerOptions().position(ll).icon(descriptor);
		    		mBaiduMap.addOverlay(oo);
				}
    		}
	        // A term that carries its own coordinates never touches the cache or the network.
	        if(hasTermGps){
	        	//自传坐标的不再进行反查
	        }else{
		        // A clone is stored when the key is missing, so requestData's callback can always
		        // find an entry to setGps on. The cached gps then lives on that clone, not on
		        // eInfo.
		        if(data.getHQList().get(eInfo.getSuitcode())==null){
		        	data.getHQList().put(eInfo.getSuitcode(), eInfo.clone());
		        }
		        // An empty cached gps means no lookup has succeeded yet for this suitcode, so the
		        // detail request is sent.
		        if(Util.isEmpty(((com.lib.entity.EstateInfo) data.getHQList().get(eInfo.getSuitcode())).getGps())){
		            HaInfo haInfo = new HaInfo();
		            haInfo.setCityCode(eInfo.getTerm().getCity());
		            haInfo.setHaCode(eInfo.getTerm().getHacode());
		            requestData(haInfo);
		        }else{
		            // A cached gps that does not split into two parts draws nothing here. It also
		            // triggers no new request, because the cache is not empty.
		            String cachedGps = ((com.lib.entity.EstateInfo) data.getHQList().get(eInfo.getSuitcode())).getGps();
		            String[] gpsarr = cachedGps.split(",");
		            if(gpsarr.length==2){
		                String lng = gpsarr[0];
		                String lat = gpsarr[1];
		                CoordinateConverter2.Point2 po = CoordinateConverter2.wgs84ToGcj02(Util.pareFloat(lat), Util.pareFloat(lng));
		                CoordinateConverter2.Point2 point = CoordinateConverter2.gcj02ToBd09(po.getLat(), po.getLng());
		                LatLng ll = new LatLng(point.getLat(), point.getLng());
		                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, zoom));
		                OverlayOptions oo = new MarkerOptions().position(ll).icon(descriptor);
		                mBaiduMap.addOverlay(oo);
		            }
		        }
	        }
	        // Kept in a field because the marker listener inflates its window layout on each tap.
	        inflater = LayoutInflater.from(MapInfoActivity.this);
	        // Title rule: with an hacode, the estate name is shown; without one, the location is
	        // shown, falling back to the estate name when the location is empty.
	        if(!Util.isEmpty(eInfo.getTerm().getHacode())){
	        	tv_title.setText(eInfo.getTerm().getHaname());
	        }else{
	        	String address = eInfo.getTerm().getLocation();
	        	if(Util.isEmpty(address)){
	        		address = eInfo.getTerm().getHaname();
	        	}
	        	tv_title.setText(address);
	        }
	        // The listener is registered whether or not a marker exists yet, so it also covers a
	        // marker that the network callback adds after initView returns.
	        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
	            /**
	             * 地图 Marker 覆盖物点击事件监听函数
	             * @param marker 被点击的 marker
	             */
	            public boolean onMarkerClick(final Marker marker) {
	                // A fresh view is inflated on every tap, and its name uses the same rule as
	                // the title.
	                View view = inflater.inflate(cn.ixrelia.creprice.R.layout.ol_mapinfo_pull,null);
	                TextView tv_name = (TextView) view.findViewById(cn.ixrelia.creprice.R.id.tv_name);
	                if(!Util.isEmpty(eInfo.getTerm().getHacode())){
	                	tv_name.setText(eInfo.getTerm().getHaname());
	                }else{
	                	String markerName = eInfo.getTerm().getLocation();
	                	if(Util.isEmpty(markerName)){
	                		markerName = eInfo.getTerm().getHaname();
	                	}
	                	tv_name.setText(markerName);
	                }
	 
	                //监听信息窗口的点击事件
	                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
	                    public void onInfoWindowClick() {
	                    	mBaiduMap.hideInfoWindow();
	                    }
	                };
	                //生成信息窗口对象
	                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), marker.getPosition(), -Util.dipToPix(MapInfoActivity.this, 30), listener);
	                //显示信息窗口
	                mBaiduMap.showInfoWindow(mInfoWindow);
	                // Returning true marks the tap as handled by this listener.
	                return true;
	            }
	        });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }
    
    /**
     * 根据ID请求数据
     */
    public void requestData(final HaInfo info) {
    	try {
    		AsyncHttpClient client = new AsyncHttpClient();
            // Timeout is 90000 ms, which is 90 seconds.
            client.setTimeout(90000);
            RequestParams params = new RequestParams();
            // The estate's hacode is sent as "id", along with a fixed "ver" of 2.
            params.put("id", info.getHaCode());
            params.put("ver", "2");

            // 初始化基本网址
            String url = "http://" + info.getCityCode()
                    + ".realty-service.example/webservice/fythadetail.html";
            LC.n(url, params);
	        client.get(url, params, new AsyncHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers,
	                    byte[] responseBody) {
	            	// The body is decoded with the platform default charset before the XML parser
	            	// reads it.
	            	mHousingDetailParser.startParser(new String(responseBody), new BaseXmlParser.IOnPullParserListener<DetailHaEntity>(){

	                    @Override
	                    public void onStart() {
	                    }

	                    @Override
	                    public void onFinished(ArrayList<DetailHaEntity> housingInfoData) {
	                        try {
                                // Only the first parsed entity is used, and an empty or null
                                // result leaves the map without a marker.
                                if(housingInfoData!=null&&housingInfoData.size()>0){
                                    DetailHaEntity detail = housingInfoData.get(0);
                                    String gps = detail.getmLocation();
                                    ((com.lib.entity.EstateInfo) data.getHQList().get(eInfo.getSuitcode())).setGps(gps);
                                    String[] gpsarr = gps.split(",");
                                    if(gpsarr.length==2){
                                        String lng = gpsarr[0];
                                        String lat = gpsarr[1];
                                        CoordinateConverter2.Point2 po = CoordinateConverter2.wgs84ToGcj02(Util.pareFloat(lat), Util.pareFloat(lng));
                                        CoordinateConverter2.Point2 point = CoordinateConverter2.gcj02ToBd09(po.getLat(), po.getLng());
                                        LatLng ll = new LatLng(point.getLat(), point.getLng());
                                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, zoom));
                                        OverlayOptions oo = new MarkerOptions().position(ll).icon(descriptor);
                                        mBaiduMap.addOverlay(oo);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LC.e(e);
                            }
	                    }

	                });
	            }
	            
	            // A failed request is ignored. No marker is drawn, and the cache keeps its empty
	            // gps, so the next visit requests again.
	            @Override
	            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	            }

	        });
    	} catch (Exception e) {
    		e.printStackTrace();
    		LC.e(e);
    	}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity lifecycle. The null check covers an initView that threw
        // before the view was found.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mMapView != null) {
            // The map is paused before the activity's own onPause runs.
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            // The map's resources are released before the activity is destroyed.
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            switch (v.getId()) {
                // The back bar closes the screen; any other id is left to the base class's
                // onClick.
                case cn.ixrelia.creprice.R.id.ll_back:
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }
}
