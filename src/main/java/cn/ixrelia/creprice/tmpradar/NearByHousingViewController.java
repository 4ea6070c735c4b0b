/*
 * Connects housing-info requests to a NearByHousingView. The controller registers itself as the
 * request listener it inherits from HousingInfoRequestController. When a request starts, it hands
 * the inherited data parser to the view. When a request finishes, it tells LocationManager whether
 * it succeeded and posts message 101 to the view, carrying the parsed list or null. Reaching the
 * end of the horizontal scroll asks the view for more, and the view-based constructor also loads
 * the housing-type, distance and housing-function label lists.
 */
package cn.ixrelia.creprice.tmpradar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.entity.HaEntity;
import cn.ixrelia.creprice.map.LocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NearByHousingViewController extends HousingInfoRequestController
	implements HousingInfoHorizontalScrollView.IOnScrollingListener,AsyncHttpRequestControllerBase.SimpleOnHttpRequestListener {
	private Context mContext;
	private NearByHousingView mHousingView;
	private List<String> mHousingList,mDistanceList,mHousingFunctionList;
	
	private Activity mActivity = null;
	
	public View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	public AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView listview = (ListView) parent;
			// The list's tag is cast to View and passed on with the clicked row and position, so
			// whoever builds the dialog must tag the ListView with a View or leave the tag null.
			mHousingView.doOnDialogItemSelected(position, view, (View)listview.getTag());
		}
	};
	
	/**
	 * A controller built here has no view, so every mHousingView branch below is skipped and only
	 * the LocationManager update in onRequestFinished takes effect.
	 */
	public NearByHousingViewController(Activity activity) {
		super();
		mActivity = activity;
		mRequestListener = this;
		mRequestListener = this;
	}
	
	public NearByHousingViewController(NearByHousingView housingView,Context context,HashMap<String,String> requestParamMap) {
		super();
		mHousingView = housingView;
		mContext = context;
		mRequestListener = this;
		initValue(context);
	}
	
	/**
	 * Arrays.asList gives fixed-size lists backed by the arrays, so add or remove on these lists
	 * throws UnsupportedOperationException.
	 */
	private void initValue(Context context) {
		String[] housingTypes = context.getResources().getStringArray(R.array.array_housing_type);
		mHousingList = Arrays.asList(housingTypes);
		mDistanceList = Arrays.asList("1000m","500m");
		mHousingFunctionList = Arrays.asList(context.getResources().getStringArray(R.array.array_housing_functions));
	}
	
	@Override
	protected void onNeedRequestMoreHousingInfo(int requestCount, ArrayList<HaEntity> listData) {
		if (mRequestListener != null) {
			mRequestListener.onRequestFinished(requestCount, listData);
		}
	}
	
	@Override
	public void onScrollToEnd() {
		if (mHousingView != null) {
			mHousingView.requestMore();
		}
	}

	@Override
	public void onRequestStarted() {
		if (mHousingView != null) {
			mHousingView.setInfoParser(getmHouseingInfoDataParser());
		}
	}

	@Override
	public void onRequestFinished(int errCode, Object data) {
		// Only errCode 200 takes the success branch; 0, negatives and every other code report
		// failure. The view gets message 101 either way, with null meaning no list.
		if (errCode > 0 && errCode == 200) {
			LocationManager.getInstance(mActivity).updateSelfLocationInfo(true);
			if (mHousingView != null) {
				mHousingView.sendMessage(101,getmHouseingInfoDataParser().getmHaList());
			}
		} else {
			LocationManager.getInstance(mActivity).updateSelfLocationInfo(false);
			if (mHousingView != null) {
				mHousingView.sendMessage(101,null);
			}
		}
	}
}
