package cn.ixrelia.creprice.radar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.activity.HousingInfoDetailActivity;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.HaInfo;
import com.vincent.module.image.ImageLoader;

import java.util.ArrayList;

/**
 * The photo wall beside the radar: the estates that lie in the radar's sector ahead, each with its
 * picture, name and sale or rent price. A tap opens the estate's page in the city set by
 * setCityInfo.
 */
public class RadarPhotoWall extends ScrollView {
	private LinearLayout column;
	private CityInfo cityInfo;

	public RadarPhotoWall(Context context) {
		super(context);
	}

	public RadarPhotoWall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCityInfo(CityInfo cityInfo) {
		this.cityInfo = cityInfo;
	}

	/**
	 * Replaces the shown estates; housingFlag 0 shows sale prices, any other the rent.
	 */
	public void setPhotos(ArrayList<HaInfo> list, int housingFlag) {
		if (column == null) {
			column = new LinearLayout(getContext());
			column.setOrientation(LinearLayout.VERTICAL);
			addView(column);
		}
		column.removeAllViews();
		if (list == null || list.isEmpty()) {
			TextView empty = new TextView(getContext());
			empty.setText(R.string.radar_no_housing);
			column.addView(empty);
			return;
		}
		for (final HaInfo info : list) {
			View item = inflate(getContext(), R.layout.radar_photo_item, null);
			ImageView photo = (ImageView) item.findViewById(R.id.radar_photo_image);
			ImageLoader.getInstance().displayUrl(info.getImageUrl(), photo);
			((TextView) item.findViewById(R.id.radar_photo_name)).setText(info.getHaName());
			double price = housingFlag == 0 ? info.getPrice() : info.getLeasePrice();
			((TextView) item.findViewById(R.id.radar_photo_price)).setText(price > 0
					? (housingFlag == 0 ? Util.formatPrice(price) + "元/m²" : Util.formatDecimal(price, 2) + "元/月/m²") : "--");
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openDetail(info);
				}
			});
			column.addView(item);
		}
	}

	private void openDetail(HaInfo info) {
		BasicInfo basicInfo = new BasicInfo();
		if (cityInfo != null) {
			basicInfo.setCityCode(cityInfo.getCityCode());
			basicInfo.setCityName(cityInfo.getCityName());
		}
		basicInfo.setHaid(info.getHaCode());
		basicInfo.setHaname(info.getHaName());
		basicInfo.setRegioncode(info.getDistCode());
		Intent intent = new Intent(getContext(), HousingInfoDetailActivity.class);
		intent.putExtra("info", basicInfo);
		getContext().startActivity(intent);
	}
}
