/*
 * A tappable card that shows one housing estate: its distance, name, a price text, an image and an
 * arrow turned toward the estate. onFinishInflate binds the child views and makes the whole card
 * its own click listener. Most setters check their child view for null, so calls made before
 * inflation do nothing. showInfo stores the entity and city and fills the views. onClick later
 * reads that stored entity to build a BasicInfo and open HousingInfoDetailActivity, so showInfo
 * must have run before the card is tapped.
 */
package cn.ixrelia.creprice.tmpradar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.HousingInfoDetailActivity;
import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.HaEntity;
import cn.ixrelia.creprice.manager.AccountManager;
import cn.ixrelia.creprice.map.LocationManager;
import com.lib.util.LC;

public class HousingSnapshotView extends RelativeLayout implements OnClickListener {

	/**
	 * Set by showInfo; onClick reads its id, name and location string.
	 */
	private HaEntity mHousingInfo;
	private CityInfo mCityInfo;
	private ImageView mImageView;
	private TextView mDistanceView;
	private TextView mHousingView;
	private TextView mPriceView;
	private ImageView mOrientationView;
	private String mCityName = "";
	private ViewGroup mTitleGroup;
	/**
	 * Text actually placed in mPriceView.
	 */
	private String mRealHousingPrice;
	/**
	 * Matches mRealHousingPrice except for VIP accounts with no listed price, where it holds the
	 * average price plus a suffix, or "--".
	 */
	private String mTRealHousingPrice;

	public HousingSnapshotView(Context context) {
		super(context);
	}

	public HousingSnapshotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HousingSnapshotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// add effect image of a housing
	public void addImage(Bitmap bitmap, int w, int h) {
		// Sets the bitmap and forces the image to w by h pixels through its existing layout
		// params.
		if (mImageView != null) {
			mImageView.setImageBitmap(bitmap);
			ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
			lp.width = w;
			lp.height = h;
			mImageView.setLayoutParams(lp);
		}
	}

	/**
	 * @param info
	 * @param housingFlag
	 *            分档房价标志
	 */
	public void showInfo(CityInfo cityInfo, HaEntity info, int housingFlag) {
		mCityInfo = cityInfo;
		mHousingInfo = info;
		if (mDistanceView != null) {
			// The distance is truncated to whole meters, so 249.8 shows as "249m".
			mDistanceView.setText((int) info.getmDistance().doubleValue() + "m");
		}

		// With an image URL the title area gets its own background shape, otherwise a transparent
		// one; the name and price texts below turn white in the same case.
		if (!StringUtils.isEmpty(info.getmImageurl())) {
			mTitleGroup
					.setBackgroundResource(R.drawable.shape_bg_housing_snapshot_title);
		} else {
			mTitleGroup.setBackgroundResource(R.drawable.background_transparent);
		}

		if (mHousingView != null) {
			mHousingView.setTextSize(14);
			mHousingView.setText(info.getmName());
			if ((info.getmImageurl() != null)
					&& !info.getmImageurl().equalsIgnoreCase("")) {
				mHousingView.setTextColor(Color.parseColor("#ffffff"));
			}
		}

		if (mPriceView != null) {
			// A listed price is used unless it is empty or starts with "--". Otherwise VIP
			// accounts see "???" plus the unit, and the average price is kept aside unless it
			// starts with "0". Other accounts get a prompt chosen by distance: at 250 m or less
			// the photo-for-price text, at 251 m the pay-for-price text.
			if (!StringUtils.isEmpty(info.getRealPrice(housingFlag)) && !info.getRealPrice(housingFlag).startsWith("--")) {
				mRealHousingPrice = info.getRealPrice(housingFlag);
				mTRealHousingPrice = mRealHousingPrice;
			} else {
				if (AccountManager.getInstance(getContext()).getIsVipInCurrentCity()) { // vip account
					if (!info.getRealAveragePrice(housingFlag).startsWith("0")) {
						mTRealHousingPrice = info.getRealAveragePrice(housingFlag) + getContext().getString(R.string.string_title_average_price);
					} else {
						mTRealHousingPrice = "--";
					}
					mRealHousingPrice = "???" + info.getRealPriceUnit(housingFlag);
				} else {
					if (info.getmDistance() <= 250) {
						mRealHousingPrice = getContext().getString(R.string.string_title_photo_for_price);
					} else {
						mRealHousingPrice = getContext().getString(R.string.string_title_pay_for_price);
					}
					mTRealHousingPrice = mRealHousingPrice;
				}
			}

			mPriceView.setText(mRealHousingPrice);
			mPriceView.setTextSize(11);
			if ((info.getmImageurl() != null)
					&& !info.getmImageurl().equalsIgnoreCase("")) {
				mPriceView.setTextColor(Color.parseColor("#ffffff"));
			}
		}

		// The arrow is rotated by the angle LocationManager computes from the device's own
		// location to the estate's comma-separated location.
		if (mOrientationView != null) {
			mOrientationView
					.setRotation((float) LocationManager.angleFromSelfLoc(LocationManager
							.locStr2LatLng(mHousingInfo.getmLocation(), ",")));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child ids must exist in the inflated layout; a missing id leaves that field null and the
		// matching setters skip it.
		mImageView = (ImageView) findViewById(R.id.housing_snapshot_id_imageview);
		mDistanceView = (TextView) findViewById(R.id.housing_snapshot_id_distance);
		mHousingView = (TextView) findViewById(R.id.housing_snapshot_id_housing);
		mPriceView = (TextView) findViewById(R.id.housing_snapshot_id_price);
		mOrientationView = (ImageView) findViewById(R.id.housing_snapshot_id_orientation);
		mTitleGroup = (ViewGroup) findViewById(R.id.housing_snapshot_id_title_group);
		// The whole card is clickable, which is why onClick checks for a HousingSnapshotView
		// source.
		setOnClickListener(this);
	}

	/**
	 * 设置图片，以替代效果图
	 *
	 * @param bitmap
	 */
	public void setImageBitmap(Bitmap bitmap) {
		if (mImageView != null) {
			mImageView.setImageBitmap(bitmap);
		}
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		if (mImageView != null) {
			mImageView.setScaleType(scaleType);
		}
	}

	public void setImageResource(int resId) {
		if (mImageView != null) {
			mImageView.setImageResource(resId);
		}
	}

	public void setImageMatchParent() {
		if (mImageView != null) {
			ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
			// Fills the card; a CENTER_IN_PARENT rule added earlier by setImageCenter is left in
			// place.
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.MATCH_PARENT;
			mImageView.setLayoutParams(lp);
		}
	}

	public void setImageCenter() {
		if (mImageView != null) {
			// The cast to RelativeLayout params holds only while the image is a direct child of
			// this card.
			LayoutParams lp = (LayoutParams) mImageView.getLayoutParams();
			lp.width = LayoutParams.WRAP_CONTENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mImageView.setLayoutParams(lp);
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof HousingSnapshotView) {
			BasicInfo info = new BasicInfo();
			info = (BasicInfo) info.clone();
			// City code and name come from the current location in LocationManager, not from the
			// CityInfo passed to showInfo.
			info.setHaid(mHousingInfo.getmID());
			info.setCityCode(LocationManager.locationInfo.getCitycode());
			info.setCityName(LocationManager.locationInfo.getCityname());
			info.setHaname(mHousingInfo.getmName());
			try {
				String location = mHousingInfo.getmLocation();
				info.setHaFJlocation(location);
				// The location is expected as "longitude,latitude"; coordinates are set only when
				// it splits into exactly two parts. A null location or an unparsable number is
				// logged, and the detail screen still opens without coordinates.
				String[] loc = location.split(",");
				if (loc != null && loc.length == 2) {
					info.setLongitude(Double.parseDouble(loc[0]));
					info.setLatitude(Double.parseDouble(loc[1]));
				}
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}

			Intent intent = new Intent();
			// The detail activity receives the BasicInfo under the "info" key.
			intent.putExtra("info", info);
			intent.setClass(getContext(), HousingInfoDetailActivity.class);
			getContext().startActivity(intent);
		}
	}

}
