/*
 * Shows housing entities as an image wall built on WaterFullScrollView, loading images 15 entities
 * per page. updateRadarList can be called from any thread because it posts the list to a Handler
 * bound to the thread that created the view. The handler then runs doUpdateRadarListView, which
 * clears the columns, pending tasks and page count before loading the first page or showing the
 * no-housing tip.
 */
package cn.ixrelia.creprice.tmpradar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.entity.HaEntity;

import java.util.ArrayList;

public class RadarPhotoWall extends WaterFullScrollView {
	private TextView mNoHousingTipsView;
	private static final int MSG_TYPE_UPDATE_RADAR_LIST = 1;
	ArrayList<HaEntity> mHousinginfoData;

	public RadarPhotoWall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The tip starts visible and is hidden only when a non-empty list arrives.
		mNoHousingTipsView = (TextView) this
				.findViewById(R.id.nearby_radar_id_no_housing_text);
		
		if (mNoHousingTipsView != null) {
			mNoHousingTipsView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 更新雷达楼盘列表
	 * @param radarList 雷达楼盘数据
	 * @param housingFlag
	 */
	public void updateRadarList(ArrayList<HaEntity> radarList,int housingFlag){
		// The flag is stored immediately on the calling thread, while the list itself is applied
		// later on the handler's thread.
		mHousingFlag = housingFlag;
		mHandler.obtainMessage(MSG_TYPE_UPDATE_RADAR_LIST, radarList).sendToTarget();
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_TYPE_UPDATE_RADAR_LIST:
					doUpdateRadarListView((ArrayList<HaEntity>) msg.obj);
					break;
			}
		}};

	/**
	 * Page p loads entities p·15 up to p·15+15, clipped to the list size. For example, page 2 of
	 * 40 entities loads 30 to 39. page advances only when a slice is loaded, so calls after the
	 * end do nothing.
	 */
	@Override
	public void loadMoreImages() {
		int startIndex = 0;
		int endIndex = 0;
		if (mHousinginfoData != null) {
			startIndex = page * 15;
			endIndex = page * 15 + 15;
			if (startIndex < mHousinginfoData.size()) {
				if (endIndex > mHousinginfoData.size()) {
					endIndex = mHousinginfoData.size();
				}

				for (int i = startIndex; i < endIndex; i++) {
					HaEntity entity = mHousinginfoData.get(i);
					LoadImageTask task = new LoadImageTask();
					taskCollection.add(task);
					task.setHousingInfo(entity);
					task.execute(entity.getmImageurl());
				}

				page++;
			}
		} else if (!AppEngine.hasSDCard()) {
			Toast.makeText(
					getContext(),
					getResources().getString(R.string.string_tips_no_sdcard),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void doUpdateRadarListView(ArrayList<HaEntity> housingInfoList) {
		// Without an SD card, nothing is cleared and the current wall stays as it is.
		if (AppEngine.hasSDCard()) {
			firstColumn.removeAllViews();
			secondColumn.removeAllViews();
			taskCollection.clear();
			page = 0;
			if (housingInfoList != null && housingInfoList.size() > 0) {
				mHousinginfoData = housingInfoList;
				mNoHousingTipsView.setVisibility(View.GONE);
				loadMoreImages();
			} else {
				mHousinginfoData = null;
				mNoHousingTipsView.setVisibility(View.VISIBLE);
			}
		} else {
			Toast.makeText(
					getContext(),
					getResources().getString(R.string.string_tips_no_sdcard),
					Toast.LENGTH_SHORT).show();
		}
	}

}
