/*
 * Lists the comparable properties carried in an AssessInfo passed through the intent extra "info",
 * showing them a page at a time from memory rather than loading them from the network. houseList
 * holds the rows shown so far. appendItems copies up to pageSize more entries from
 * assessInfo.houseList into it on each requestData call. Those calls come from onCreate, the
 * footer's more button, or a swipe refresh, which first empties the list. The anonymous adapter
 * renders rows from houseList, formatting area, per-area price and trade date.
 */
package com.manager.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.util.Util;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.util.ToastUtil;
import com.manager.R;
import com.manager.analyze.AssesHouseInfo;
import com.manager.analyze.AssessInfo;
import com.manager.widget.MultpleBlockTextView;

import java.util.ArrayList;

public class EstateCompareActivity extends BasicActivity {

	/**
	 * pageSize caps how many rows one requestData call adds.
	 */
	private int offset = 0, pageSize = 10;
	/**
	 * Rows currently displayed: a prefix of assessInfo.houseList copied in order, so both lists
	 * share indices.
	 */
	private ArrayList<AssesHouseInfo> houseList = new ArrayList<>();
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private View footerView;
	private Button moreButton;
	private AssessInfo assessInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// The layout is set before super.onCreate, so BasicActivity's onCreate runs with the
			// content view already inflated; any exception during setup is only printed.
			setContentView(R.layout.activity_estate_compare_m);
			super.onCreate(savedInstanceState);
			initViews();
			requestData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initViews() {
		try {
			this.assessInfo = (AssessInfo) this.getIntent()
					.getSerializableExtra("info");
			this.listView = (ListView) this.findViewById(R.id.list);
			// The adapter field is initialised with the instance, so it already exists when
			// initViews assigns it.
			this.listView.setAdapter(adapter);

			this.refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_sale);
			this.refreshLayout.setColorSchemeResources(R.color.basic);
			this.refreshLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							resetAndReload();
						}
					});

			footerView = LayoutInflater.from(this).inflate(
					R.layout.loading_list_view_footer_m, null);
			// The footer is added only once and only when there is more than one page; e.g. with
			// pageSize 10, a source of 11 entries shows it and 10 do not.
			if (this.listView.getFooterViewsCount() == 0 && assessInfo != null
					&& assessInfo.houseList.size() > pageSize) {
				this.listView.addFooterView(footerView);
			}

			// moreButton is taken from the inflated footer even when the footer was not attached.
			moreButton = (Button) footerView
					.findViewById(R.id.loading_list_footer_id_more_btn);
			if (moreButton != null) {
				moreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestData();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Emptying houseList restarts paging because appendItems starts copying at houseList.size().
	 */
	private void resetAndReload() {
		houseList.clear();
		this.offset = 0;
		requestData();
	}

	private void requestData() {
		try {
			// Without a network the refresh spinner is stopped here, since showLoading(false) does
			// not run on this path.
			if (!Util.isNetworkAvailable(this)) {
				ToastUtil.show(R.string.no_active_network);
				this.refreshLayout.setRefreshing(false);
				return;
			}
			showLoading(true);
			offset += pageSize;
			appendItems();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies indices start to count-1 and stops early at the end of the source. E.g. with 10 rows
	 * shown and 23 in the source, one call adds indices 10 to 19 and the next adds 20 to 22. A
	 * null assessInfo or list adds nothing, but the adapter is still notified and loading is
	 * cleared.
	 */
	private void appendItems() {
		int start = houseList.size();
		int count = start + pageSize;
		for (int i = start; assessInfo != null && assessInfo.houseList != null
				&& i < count && i < assessInfo.houseList.size(); i++) {
			houseList.add(assessInfo.houseList.getItemAt(i));
			this.offset = i;
		}
		this.adapter.notifyDataSetChanged();
		showLoading(false);
	}

	/**
	 * While loading, the more button is hidden so it cannot start another requestData.
	 */
	private void showLoading(boolean loading) {
		if (loading) {
			this.refreshLayout.setRefreshing(true);
			this.moreButton.setVisibility(View.INVISIBLE);
		} else {
			this.refreshLayout.setRefreshing(false);
			this.moreButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			if (v.getId() == R.id.ll_back) {
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when none is recycled, and the fixed block styling is
			// applied only then; per-row text is set on every call.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.lv_estateitem_compare_m, null);
				MultpleBlockTextView textView = (MultpleBlockTextView) convertView
						.findViewById(R.id.detailText);
				textView.setBackgrounds(new int[] { R.drawable.selector_multple_bg });
				textView.setTextColors(new int[] { R.color.default_text });
				textView.setBlockPadding(8, 4);
				textView.setBlockMargin(2, 3);
			}

			AssesHouseInfo info = houseList.get(position);

			TextView textTitle = (TextView) convertView
					.findViewById(R.id.textTitle);
			textTitle.setText(info.haName);

			TextView textAddress = (TextView) convertView
					.findViewById(R.id.textAddress);
			textAddress.setText(info.location());

			MultpleBlockTextView blockTextView = (MultpleBlockTextView) convertView
					.findViewById(R.id.detailText);
			blockTextView.setTextColors(new int[] { R.color.default_text });
			String size, unitPriceString;
			if (info.size > 0) {
				size = Util.formatAmountDouble(info.size)
						+ getString(R.string.unitsize);
			} else {
				size = "--" + getString(R.string.unitsize);
			}
			// Per-area price is totalPrice / size and stays 0 when size is not positive, which
			// avoids dividing by zero.
			float sizePrice = 0;
			if (info.size > 0) {
				sizePrice = info.totalPrice / info.size;
			}
			if (assessInfo.isSale) // 出售
			{
				// Sale rows scale that figure by 10000 and truncate it to int; e.g. totalPrice 300
				// and size 100 give 3.0, shown as 30000. A result of zero or less shows "--".
				int price = (int) (sizePrice * 10000);
				if (price > 0) {
					unitPriceString = Util.formatAmountDouble(price)
							+ getString(R.string.unitSalePrice);
				} else {
					unitPriceString = "--"
							+ getString(R.string.unitSalePrice);
				}
			} else // 出租
			{
				if (sizePrice > 0) {
					unitPriceString = Util.formatAmountDouble(sizePrice)
							+ getString(R.string.unitLeaseSinglePrice);
				} else {
					unitPriceString = "--"
							+ getString(R.string.unitLeaseSinglePrice);
				}
			}
			if (!TextUtils.isEmpty(info.propType) && "商铺".equals(info.propType))
				info.propType = "商铺";
			blockTextView.setTexts(new String[] { info.propType != null ? info.propType : "",
					size, unitPriceString });

			TextView dateText = (TextView) convertView
					.findViewById(R.id.dateText);
			if (TextUtils.isEmpty(info.offertm)) {
				dateText.setText("交易时间：--");
			} else {
				// Only the first 10 characters of offertm are shown, so it must hold at least 10
				// or substring throws StringIndexOutOfBoundsException.
				dateText.setText("交易时间：" + info.offertm.substring(0, 10));
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Reads the source list; the index matches houseList because rows are copied in order
			// from index 0.
			return assessInfo.houseList.getItemAt(position);
		}

		@Override
		public int getCount() {
			// With no source data the list is empty; otherwise the count is the number of rows
			// copied so far, not the full source size.
			if (assessInfo == null || assessInfo.houseList == null) {
				return 0;
			}
			return houseList.size();
		}
	};

}
