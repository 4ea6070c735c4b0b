/*
 * Snapshot card for a housing estate with an image, distance, name, price and a direction arrow;
 * clicking it opens the estate's detail screen. The image helpers let a caller set a bitmap at a
 * fixed pixel size and later restore MATCH_PARENT. bindData stores the HaInfo, chooses a
 * background and white text when the estate has an image URL, and builds the price text from the
 * price, the session state and the distance. onClick builds a BasicInfo from the stored HaInfo and
 * the current location's city, parses the "longitude,latitude" string and starts the detail
 * activity.
 */
package cn.ixrelia.creprice.radar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.activity.HousingInfoDetailActivity;
import com.seltarel.UserSessionManager;

public class HousingSnapshotView extends RelativeLayout implements View.OnClickListener{

	private ImageView imageView;
	private TextView distanceView;
	private TextView nameView;
	private TextView priceView;
	private ImageView arrowView;
	private ViewGroup container;
	/**
	 * Price text chosen by the last bindData call.
	 */
	private String priceText;
	
	/**
	 * Stored by bindData and read by onClick and the arrow rotation, so bindData must run before
	 * the card is clicked.
	 */
	private HaInfo haInfo;
	
	private void initViews(){
		imageView = (ImageView) findViewById(R.id.radar_housing_snapshot_image);
		distanceView = (TextView) findViewById(R.id.radar_housing_snapshot_distance);
		nameView = (TextView) findViewById(R.id.radar_housing_snapshot_name);
		priceView = (TextView) findViewById(R.id.radar_housing_snapshot_price);
		arrowView = (ImageView) findViewById(R.id.radar_housing_snapshot_arrow);
		container = (ViewGroup) findViewById(R.id.radar_housing_snapshot_container);
		setOnClickListener(this);
	}
	
	public void setImageBitmap(Bitmap bm){
		if(imageView != null) imageView.setImageBitmap(bm);
	}
	
	public void setImageResource(int res){
		if(imageView != null) imageView.setImageResource(res);
	}
	
	public void setScaleType(ImageView.ScaleType scaleType){
		if(imageView != null) imageView.setScaleType(scaleType);
	}
	
	/**
	 * Sets the bitmap and fixes the image size in pixels. Call resetImageSize to go back to
	 * filling the parent.
	 */
	public void resizeImage(Bitmap bm, int width, int height){
		if(imageView != null){
			imageView.setImageBitmap(bm);
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width = width;
			params.height = height;
			// The existing params are edited in place; setting them again makes the view lay
			// itself out with the new size.
			imageView.setLayoutParams(params);
		}
	}
	
	public void resetImageSize(){
		if(imageView != null){
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			imageView.setLayoutParams(params);
		}
	}
	
	public void bindData(CityInfo cityInfo, HaInfo entity, int selected){
		this.haInfo = entity;
		if(distanceView != null) distanceView.setText(Util.toInt(entity.getDistance()) + "m");
		// A non-blank image URL selects the photo background variant; otherwise the plain default
		// background is used.
		if(!RadarUtils.isBlank(entity.getImageUrl())){
			container.setBackgroundResource(R.drawable.bg_radar_default_housingsnapshot_photo);
		}else{
			container.setBackgroundResource(R.drawable.bg_radar_default_housingsnapshot);
		}
		if(nameView != null){
			nameView.setTextSize(14);
			nameView.setText(entity.getHaName());
			if(entity.getImageUrl() != null && !"".equalsIgnoreCase(entity.getImageUrl())){
				nameView.setTextColor(Color.WHITE);
			}
		}
		
		if(priceView != null){
			// A nonzero price is shown formatted: selected 0 gives a per-square-metre unit, any
			// other value a per-month per-square-metre unit.
			if(entity.getPrice() != 0.0d){
				if(selected == 0){
					priceText = Util.formatPrice(entity.getRealPrice(selected)) + "元/m²";
				}else{
					priceText = Util.formatPrice(entity.getRealPrice(selected)) + "元/月/m²";
				}
			}else{
				// With no price and a pending session, a positive around price is shown with the
				// per-meter-per-month suffix; for example, 45.0 becomes "45.0" followed by that
				// suffix.
				if(UserSessionManager.initInstance(getContext()).isPending()){
					if(entity.getAround_price() > 0.0d){
						priceText = entity.getAround_price() + getContext().getString(R.string.housing_meter_and_month);
					}else{
						priceText = "???" + entity.getPrice();
					}
				}else{
					// Otherwise the distance decides: 250 m or less shows the nearby text, farther
					// shows the loading text.
					if(Util.toInt(entity.getDistance()) <= 250){
						priceText = getContext().getString(R.string.housing_nearby);
					}else{
						priceText = getContext().getString(R.string.housing_price_loading);
					}
				}
			}
			priceView.setText(priceText);
			priceView.setTextSize(11);
			if(entity.getImageUrl() != null && !"".equalsIgnoreCase(entity.getImageUrl())){
				priceView.setTextColor(Color.WHITE);
			}
		}
		if(arrowView != null){
			arrowView.setRotation((float) LocationHelper.bearingToCurrent(LocationHelper.parseLatLng(haInfo.getLocation(), ",")));
		}
	}
	
	@Override
	public void onClick(View view) {
		// Reacts only when the click comes from this card itself.
		if(view instanceof HousingSnapshotView){
			BasicInfo info = (BasicInfo) new BasicInfo().clone();
			info.setHaid(haInfo.getHaCode());
			// City code and name come from the current location in LocationHelper, not from the
			// cityInfo passed to bindData.
			info.setCityCode(LocationHelper.locationInfo.getCityCode());
			info.setCityName(LocationHelper.locationInfo.getCityName());
			info.setHaname(haInfo.getHaName());
			info.setSummaryType(haInfo.getHaClCode());
			try {
				String haFJlocation = haInfo.getLocation();
				info.setHaFJlocation(haFJlocation);
				// The first part is longitude and the second latitude: "116.4,39.9" gives
				// longitude 116.4 and latitude 39.9. Any other number of parts leaves the
				// coordinates unset.
				String[] arr = haFJlocation.split(",");
				if(arr != null && arr.length == 2){
					info.setLongitude(Double.parseDouble(arr[0]));
					info.setLatitude(Double.parseDouble(arr[1]));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.putExtra("info", info);
			intent.setClass(getContext(),
					HousingInfoDetailActivity.class);
			// Started through the plain context, with no Activity cast.
			getContext().startActivity(intent);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	public HousingSnapshotView(Context context) {
		super(context);
	}
	public HousingSnapshotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public HousingSnapshotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
