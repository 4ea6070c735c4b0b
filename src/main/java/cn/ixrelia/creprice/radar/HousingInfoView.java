/*
 * Card for one housing estate showing distance, name, price and a rotated direction arrow;
 * clicking it opens the detail screen. onFinishInflate looks up the child views and registers the
 * click handler. bindData stores the city and entity and picks two price strings: price for the
 * card and detailPrice for the detail screen. onClick then sends the entity, detailPrice, cityInfo
 * and a VIP flag in the intent.
 */
package cn.ixrelia.creprice.radar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.HaEntity;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.trend.activity.HousingInfoDetailActivity;
import com.seltarel.UserSessionManager;

public class HousingInfoView extends RelativeLayout implements View.OnClickListener{
	
	private TextView distanceView;
	private TextView nameView;
	private TextView priceView;
	private ImageView arrowView;
	
	private HaEntity entity;
	private CityInfo cityInfo;
	/**
	 * Price text passed to the detail screen. For VIP users without a real price it can differ
	 * from the card text.
	 */
	private String detailPrice;
	private String price;
	
	
	private void initViews(){
		arrowView = (ImageView) findViewById(R.id.radar_housing_info_arrow);
		distanceView = (TextView) findViewById(R.id.housing_info_distance);
		nameView = (TextView) findViewById(R.id.housing_info_name);
		priceView = (TextView) findViewById(R.id.housing_info_price);
		// Views that never went through inflation leave these fields null, and bindData then skips
		// them.
		setOnClickListener(this);
	}
	
	public void bindData(CityInfo cityInfo, HaEntity entity, int selected, boolean isVip){
		this.cityInfo = cityInfo;
		this.entity = entity;
		// The cast truncates the distance, so 249.7 shows as "249m".
		if(distanceView != null) distanceView.setText((int)entity.getmDistance().doubleValue() + "m");
		if(nameView != null) nameView.setText(this.entity.getmName());
		if(priceView != null){
			// A real price is used only if it is non-blank and does not start with "--" or "null".
			// Otherwise a fallback text is chosen.
			if(!RadarUtils.isBlank(entity.getRealPrice(selected)) && !entity.getRealPrice(selected).startsWith("--") && !entity.getRealPrice(selected).startsWith("null")){
				price = entity.getRealPrice(selected);
				detailPrice = price;
			}else{
				// The threshold is inclusive: exactly 250 m shows the nearby text, 251 m shows the
				// loading text.
				if(entity.getmDistance() <= 250){
					price = getContext().getString(R.string.housing_nearby);
				}else{
					price = getContext().getString(R.string.housing_price_loading);
				}
				if(isVip){
					// Any average price beginning with "0", such as "0.0", gives "--". Otherwise
					// the per-meter-per-month suffix is appended.
					if(!entity.getRealAveragePrice(selected).startsWith("0")){
						detailPrice = entity.getRealAveragePrice(selected) +  getContext().getString(R.string.housing_meter_and_month);
					}else{
						 detailPrice = "--";
					}
				}else{
					// Non-VIP users see the same fallback text on the detail screen as on the
					// card.
					detailPrice = price;
				}
			}
			priceView.setText(price);
		}
		// Rotation in degrees comes from LocationHelper.bearingToCurrent, applied to the
		// comma-separated location.
		if(arrowView != null) arrowView.setRotation((float) LocationHelper.bearingToCurrent(LocationHelper.parseLatLng(this.entity.getmLocation(), ",")));
	}
	
	@Override
	public void onClick(View view) {
		// Acts only when the clicked view's id is the container id. The start call below casts the
		// context, so this view must live in an Activity.
		if(view.getId() == R.id.housing_info_container){
			Intent intent = new Intent(getContext(), HousingInfoDetailActivity.class);
			intent.putExtra("BundleKeyMapOverlayHousingInfo", entity);
			// The VIP flag is read from the session at click time, not taken from bindData's isVip
			// argument.
			intent.putExtra("BundleKeyIsVipInCurrentCity", UserSessionManager.initInstance(getContext()).isPending());
			intent.putExtra("BundleKeyDetailRealHousingPrice", detailPrice);
			intent.putExtra("BundleKeyCityInfo", cityInfo);
			((Activity)getContext()).startActivity(intent);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	public HousingInfoView(Context context) {
		super(context);
	}
	public HousingInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public HousingInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
