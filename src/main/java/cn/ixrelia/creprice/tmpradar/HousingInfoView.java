/*
 * A row view that shows one housing area's distance, name and price text, plus an arrow rotated
 * toward it, and opens a detail screen on tap. setHousingInfo fills the subviews found after
 * inflation and works out two price strings: mRealHousingPrice for the row and mTRealHousingPrice
 * for the detail screen. When there is no real price, the row shows a photo prompt within 250 m or
 * a pay prompt beyond that, and VIP users get the average price for the detail screen.
 */
package cn.ixrelia.creprice.tmpradar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.HousingInfoDetailActivity;
import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.HaEntity;
import cn.ixrelia.creprice.manager.AccountManager;
import cn.ixrelia.creprice.map.LocationManager;

import com.baidu.mapapi.model.LatLng;

public class HousingInfoView extends RelativeLayout implements View.OnClickListener{

	private CityInfo mCityInfo;
	private HaEntity mHousingInfo;
	
	private String mCityName = "";
	private String mCityCode = "";
	private String mRealHousingPrice;
	private String mTRealHousingPrice;
	
	private TextView mDistanceView;
	private ImageView mOrientationView;
	private TextView mHousingView;
	private TextView mPriceView;
	
	
	public HousingInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HousingInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HousingInfoView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initSubviews();
	}

	private void initSubviews() {
		mOrientationView = (ImageView) findViewById(R.id.housing_info_view_id_orientation);
		mDistanceView = (TextView) findViewById(R.id.housing_info_view_id_distance);
		mHousingView = (TextView) findViewById(R.id.housing_info_view_id_housing);
		mPriceView = (TextView) findViewById(R.id.housing_info_view_id_price);
		
		// onClick reacts only when the clicked view's id is housing_info_view_id_container, so
		// this root view must carry that id in its layout.
		this.setOnClickListener(this);
	}

	public void setHousingInfo(CityInfo cityInfo, HaEntity housingInfo, int housingFlag, boolean isVip) {
		mCityInfo = cityInfo;
		mHousingInfo = housingInfo;

		if (null != mDistanceView) {
			// The cast truncates, so 249.8 becomes "249m"; getmDistance must not be null, since
			// unboxing it would throw.
			mDistanceView.setText((int)housingInfo.getmDistance().doubleValue() + "m");
		}

		if (null != mHousingView) {
			mHousingView.setText(mHousingInfo.getmName());
		}

		if (null != mPriceView) {
			String realPrice = housingInfo.getRealPrice(housingFlag);
			// A price counts as missing when it is empty or starts with "--" or "null".
			if (!StringUtils.isEmpty(realPrice) && !realPrice.startsWith("--") && !realPrice.startsWith("null")) {
				mRealHousingPrice = realPrice;
				mTRealHousingPrice = mRealHousingPrice;	//房价文字
			} else { // 上传图片显示逻辑
				// Boundary example: 250.0 m gives the photo prompt, while 250.1 m gives the pay
				// prompt.
				if (housingInfo.getmDistance() <= 250) {// 250m
					mRealHousingPrice = getContext().getString(R.string.string_title_photo_for_price);
				} else {// 付费显示均价
					mRealHousingPrice = getContext().getString(R.string.string_title_pay_for_price);
				}
				
				if (isVip) { // VIP
					// An average that starts with "0" is treated as having no value, and the
					// detail text becomes "--".
					if(!housingInfo.getRealAveragePrice(housingFlag).startsWith("0")){
						mTRealHousingPrice = housingInfo.getRealAveragePrice(housingFlag) + getContext().getString(R.string.string_title_average_price);
					} else {
						mTRealHousingPrice = "--";
					}
				}else{	//使用mRealHousingPrice赋值一下 
					mTRealHousingPrice = mRealHousingPrice;
				}
			}
			mPriceView.setText(mRealHousingPrice);
		}


		if(null != mOrientationView){
			// The location text is split on ","; the angle from the device's own location is
			// applied as a rotation in degrees.
			LatLng toLatLng = LocationManager.locStr2LatLng(mHousingInfo.getmLocation(), ",");
			float toAngle = (float) LocationManager.angleFromSelfLoc(toLatLng);
			mOrientationView.setRotation(toAngle);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.housing_info_view_id_container) {
			Intent housingIntent = new Intent(getContext(), HousingInfoDetailActivity.class);
			housingIntent.putExtra("BundleKeyMapOverlayHousingInfo", mHousingInfo);
			// The VIP flag is read again at click time, so it can differ from the isVip passed to
			// setHousingInfo.
			housingIntent.putExtra("BundleKeyIsVipInCurrentCity", AccountManager.getInstance(getContext()).getIsVipInCurrentCity());
			housingIntent.putExtra("BundleKeyDetailRealHousingPrice", mTRealHousingPrice);
			housingIntent.putExtra("BundleKeyCityInfo", mCityInfo);
			((Activity)getContext()).startActivity(housingIntent);
		}
	}
}
