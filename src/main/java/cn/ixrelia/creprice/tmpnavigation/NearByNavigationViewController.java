/*
 * Drives a nearby-housing map view. It passes device locations to the view, keeps capped histories
 * of sale and rent average prices for a trend chart, and opens a detail screen when a map marker
 * is tapped. The constructor makes this object its own request listener, so onRequestFinished gets
 * the results of the inherited request logic. That method hands the entity list to the view, then
 * either appends new price points or replays the stored list. Each new point is tagged with
 * mLocation, which is the last location passed to onReceiveLocation.
 */
package cn.ixrelia.creprice.tmpnavigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.HousingInfoDetailActivity;
import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.entity.HaEntity;
import cn.ixrelia.creprice.manager.AccountManager;
import cn.ixrelia.creprice.map.LocationManager;
import com.ixlezo.entity.HaSummaryEntity;
import cn.ixrelia.creprice.tmpradar.AppEngine;
import cn.ixrelia.creprice.tmpradar.AsyncHttpRequestControllerBase;
import cn.ixrelia.creprice.tmpradar.HousingInfoRequestController;
import cn.ixrelia.creprice.tmpradar.StringUtils;
import cn.ixrelia.creprice.util.Util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

import java.util.ArrayList;

public class NearByNavigationViewController extends HousingInfoRequestController implements BDLocationListener,
		BaiduMap.OnMarkerClickListener,AsyncHttpRequestControllerBase.SimpleOnHttpRequestListener {
	
	NearByNavigationView mNavigationView;
	
	/**
	 * Pairs a location with an average price string; each entry is one point on the trend chart.
	 */
	public class HousingOverlay {
		BDLocation location;
		String averagePrice;
		
		public HousingOverlay(BDLocation locationIn, String price) {
			location = locationIn;
			averagePrice = price;
		}
	}
	private BDLocation mLocation = null;
	private ArrayList<HousingOverlay> mPriceList = new ArrayList<NearByNavigationViewController.HousingOverlay>();
	private ArrayList<HousingOverlay> mRentPriceList = new ArrayList<NearByNavigationViewController.HousingOverlay>();
	/**
	 * Cap shared by both histories: at 50 entries the oldest is removed before the next is added,
	 * so neither list grows past 50.
	 */
	private final int mConfigListSize= 50;
	private String mCityName = "";
	
	public NearByNavigationViewController(NearByNavigationView navigationView)
	{
		super();
		mNavigationView = navigationView;
		// Routes the inherited request callbacks to onRequestStarted and onRequestFinished below.
		mRequestListener = this;
        
		// With no current activity, or no location info, mCityName stays empty until setCityInfo
		// is called again.
		if (AppEngine.getCurrentActivity() != null)
		{
			setCityInfo(AppEngine.getCurrentActivity());
		}
	}
	
	public void setCityInfo(Context context){
		
		if(LocationManager.getInstance(context)!=null && LocationManager.getInstance(context).getLocationInfo()!=null){
			mCityName = LocationManager.getInstance(context).getLocationInfo().getCityname();
		}
	}

	public BDLocation getLocation() {
		return mLocation;
	}
	
	public void notifyToUpdateTrendingChart() {
		
		// Returns before trimming or appending when no response has been parsed yet.
		if (mHouseingXmlParser == null)
		{
			return;
		}
		
		// keep only the most recent entries before appending a new one
		while (mPriceList.size() >= mConfigListSize) {
			mPriceList.remove(0);
		}
		if (mHouseingXmlParser.getmHaSumMap() != null && mHouseingXmlParser.getmHaSumMap().get("forsale") != null) {
			String averagePrice=((HaSummaryEntity) mHouseingXmlParser.getmHaSumMap().get("forsale")).getmFold();
			// Prices starting with "--" or "0" add no point. The trim above has already run, so
			// the list may still have lost its oldest entry.
			if(averagePrice!= null && !averagePrice.startsWith("--") && !averagePrice.startsWith("0")) {
				HousingOverlay overlay = new HousingOverlay(mLocation, averagePrice);
				mPriceList.add(overlay);
			}
		}
		
		while (mRentPriceList.size() >= mConfigListSize) {
			mRentPriceList.remove(0);
		}
		if (mHouseingXmlParser.getmHaSumMap() != null && mHouseingXmlParser.getmHaSumMap().get("lease") != null) {
			String averagePrice=((HaSummaryEntity) mHouseingXmlParser.getmHaSumMap().get("lease")).getmFold();
			if(averagePrice!= null && !averagePrice.startsWith("--") && !averagePrice.startsWith("0")) {
				HousingOverlay overlay = new HousingOverlay(mLocation, averagePrice);
				mRentPriceList.add(overlay);
			}
		}
		
		// Housing flag 0 selects the sale history; any other value selects the rent history.
		ArrayList<HousingOverlay> overlayList = mNavigationView.getHousingFlag()==0?mPriceList:mRentPriceList;
			
		mNavigationView.notifyToUpdateTrendingChart(overlayList);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {

		// Stored so that later trend points are tagged with this location.
		mLocation = location;
		mNavigationView.updateNavigationMap(location);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		
		// Markers without extra info open nothing and fall through to return false.
		Bundle bundle = marker.getExtraInfo();
		if (bundle != null) {
			BasicInfo info = new BasicInfo();
			// The flag comes from AccountManager here, while the chart code reads the view's flag
			// instead.
			int housingFLag=AccountManager.getInstance(mNavigationView.getContext()).getHousingFlag();
			info.setHousingflag(housingFLag);
			
			Intent intent = new Intent(mNavigationView.getContext(), HousingInfoDetailActivity.class);
			intent.putExtra("BundleKeyIsVipInCurrentCity",AccountManager.getInstance(mNavigationView.getContext()).getIsVipInCurrentCity());
			intent.putExtra("BundleKeyTrendingCityName",mCityName);
			
			intent.putExtra("BundleKeyCityInfo", mNavigationView.getCityInfo());
			info.setCityCode(mNavigationView.getCityInfo().getJm());
			info.setCityName(mNavigationView.getCityInfo().getName());
			
			HaEntity housingEntity = (HaEntity)bundle.getSerializable("BundleKeyMapOverlayHousingInfo");
			
			if(housingEntity!=null){
				String realHousingPrice=housingEntity.getRealPrice(housingFLag);
				// When the real price is empty or starts with "--", a label replaces it. VIP users
				// get the average price plus a suffix, or "--" if that average starts with "0".
				// Other users get the photo-for-price label when distance is at most 250 and the
				// pay-for-price label otherwise; for example, distance 300 gives pay-for-price.
				if(StringUtils.isEmpty(realHousingPrice) || housingEntity.getRealPrice(housingFLag)==null || housingEntity.getRealPrice(housingFLag).startsWith("--")){
					if(AccountManager.getInstance(mNavigationView.getContext()).getIsVipInCurrentCity()){
						if(!housingEntity.getRealAveragePrice(housingFLag).startsWith("0")){
							realHousingPrice=housingEntity.getRealAveragePrice(housingFLag)+mNavigationView.getContext().getString(R.string.string_title_average_price);
						}else{
							realHousingPrice="--";
						}
						
					}else{
						
						if(housingEntity.getmDistance()<=250){
							realHousingPrice=mNavigationView.getContext().getString(R.string.string_title_photo_for_price);
						}else{
							realHousingPrice=mNavigationView.getContext().getString(R.string.string_title_pay_for_price);
						}
						
					}
				}
				// This price extra is set only when the bundle held an entity.
				intent.putExtra("BundleKeyDetailRealHousingPrice", realHousingPrice);
			}
			
			intent.putExtra("BundleKeyMapOverlayHousingInfo", housingEntity);
			
			if (housingEntity != null) {
				// Concatenating with an empty string turns each field into a String, and a null
				// field becomes the text "null".
				info.setAddr(""+housingEntity.getmAddress());
				info.setHaid(""+housingEntity.getmID());
				info.setHaname(""+housingEntity.getmName());
				Util.setLocation(housingEntity.getmLocation(), info);
			}
			intent.putExtra("info", info);
			
			((Activity)mNavigationView.getContext()).startActivity(intent);
		}
		
		// Returns false whether or not a detail screen was started.
		return false;
	}

	@Override
	public void onRequestStarted() {

	}

	@Override
	public void onRequestFinished(int nRet, Object object) {
			
		// Only positive result codes reach the view; zero or negative results are dropped without
		// any update.
		if (nRet > 0)
		{
			// The result object is cast without a check to a list of HaEntity.
			mNavigationView.sendMessage(1, (ArrayList<HaEntity>) object);
			
			if (mNavigationView.needUpdateTrendingData())
			{
				notifyToUpdateTrendingChart();
				
				// Clearing the flag means later responses replay the stored list without adding
				// points until the view sets it again.
				mNavigationView.setneedUpdateTrendingData(false);
			} else {
				mNavigationView
						.notifyToUpdateTrendingChart(mNavigationView.getHousingFlag()==0?mPriceList:mRentPriceList);
			}
		}
		
	}

}
