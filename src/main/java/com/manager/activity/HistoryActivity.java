/*
 * Shows the valuation history for one property code in two tabs, sale and lease, each a
 * pull-to-refresh list with its own adapter and no-data view. Setup first fills each list from
 * records cached in Data under that code, then asks the network for the current tab's history.
 * Pages are fetched one after another until the page count from the first answer, or 100 pages, is
 * reached. The collected pages are then merged into the current tab's list, written back to the
 * cache and shown. Both tabs share pageIndex, totalPages and loadGeneration, so any refresh or tab
 * switch restarts paging from page 1. Tapping a row opens the detail screen.
 */
package com.manager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.util.Constants;
import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.Util;
import com.seltarel.UserManager;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.lib.entity.EstateInfo;
import cn.ixrelia.creprice.basic.entity.HistoryListInfo;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.loopj.android.http.RequestParams;
import com.manager.R;
import com.manager.data.Data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 估价历史
 * 
 */
public class HistoryActivity extends BasicActivity {

	/**
	 * The layout is set before the base class's onCreate. initViews runs last because it looks up
	 * views in that layout. Any exception is only printed, so the screen stays as far as setup
	 * got.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.acticity_history_m);
			super.onCreate(savedInstanceState);
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		LocalDataUtil.save(this, "data2", android.R.attr.data);
		super.onStop();
	}

	private LayoutInflater inflater;
	private TextView saleTab, leaseTab;
	private ListView saleList, leaseList;
	private HistoryListInfo historyInfo;
	private ArrayList<HistoryListInfo> historyInfos;
	private ArrayList<EstateInfo> saleEstates, leaseEstates;
	private HistoryAdapter saleAdapter, leaseAdapter;
	private SwipeRefreshLayout saleRefresh, leaseRefresh;
	private LinearLayout saleNoData, leaseNoData;
	/**
	 * Also sent as the flag request parameter and passed to the detail screen. The adapters read
	 * it to choose sale or lease price formatting.
	 */
	private int currentTab = 1; // 1 出售 2 出租
	public EstateInfo estateInfo;
	/**
	 * Both come from the launching intent. suitCode is the cache key in Data and the suitcode
	 * request parameter.
	 */
	private String suitCode, suitName;
	/**
	 * Used only to turn the record count into a page count, e.g. a count of 45 gives ceil(45 /
	 * 20.0) = 3 pages.
	 */
	private int pageSize = 20;
	/**
	 * A value of 1 means the count has not been read yet, and onData recomputes it only while it
	 * is 1.
	 */
	private int totalPages = 1;
	/**
	 * One-based number of the next page to request. Refreshes and tab switches reset it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * Counts loads started from page 1; responses of an earlier load are ignored.
	 */
	private int loadGeneration = 0;

	/**
	 * Both spinners start on, and each is turned off here only if a cached list exists for
	 * suitCode. Otherwise it spins until the first load ends.
	 */
	public void initViews() {
		try {
			saleRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_sale);
			leaseRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_lease);
			saleRefresh.setColorSchemeResources(R.color.basic);
			leaseRefresh.setColorSchemeResources(R.color.basic);
			saleNoData = (LinearLayout) findViewById(R.id.ll_sale_nodata);
			leaseNoData = (LinearLayout) findViewById(R.id.ll_lease_nodata);
			saleRefresh.setRefreshing(true);
			// The client constant picks the spinner colours, replacing the single colour set just
			// above.
			if (Constants.currentClient == Constants.client.lvdi) {
				saleRefresh.setColorSchemeResources(
						android.R.color.holo_green_light, R.color.background,
						android.R.color.holo_green_light, R.color.background);
			} else if (Constants.currentClient == Constants.client.jinzheng) {
				saleRefresh.setColorSchemeResources(
						android.R.color.holo_red_light, R.color.background,
						android.R.color.holo_red_light, R.color.background);
			} else {
				saleRefresh.setColorSchemeResources(
						android.R.color.holo_red_light, R.color.background,
						android.R.color.holo_blue_light, R.color.background);
			}
			saleRefresh
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Without a network connection the spinner is stopped and the paging
							// state is left as it was.
							if (!Util.isNetworkAvailable((Context) HistoryActivity.this)) {
								ToastUtil.show(R.string.no_active_network);
								saleRefresh.setRefreshing(false);
								return;
							}
							// Resetting to page 1 makes loadHistory start a new generation, so
							// answers to a load still in flight are dropped.
							pageIndex = 1;
							totalPages = 1;
							saleRefresh.setRefreshing(true);
							loadHistory();
						}
					});
			if (Constants.currentClient == Constants.client.lvdi) {
				leaseRefresh.setColorSchemeResources(
						android.R.color.holo_green_light, R.color.background,
						android.R.color.holo_green_light, R.color.background);
			} else if (Constants.currentClient == Constants.client.jinzheng) {
				leaseRefresh.setColorSchemeResources(
						android.R.color.holo_red_light, R.color.background,
						android.R.color.holo_red_light, R.color.background);
			} else {
				leaseRefresh.setColorSchemeResources(
						android.R.color.holo_red_light, R.color.background,
						android.R.color.holo_blue_light, R.color.background);
			}
			leaseRefresh
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							if (!Util.isNetworkAvailable((Context) HistoryActivity.this)) {
								ToastUtil.show(R.string.no_active_network);
								leaseRefresh.setRefreshing(false);
								return;
							}
							pageIndex = 1;
							totalPages = 1;
							leaseRefresh.setRefreshing(true);
							loadHistory();
						}
					});

			leaseRefresh.setRefreshing(true);

			inflater = LayoutInflater.from(this);

			saleTab = (TextView) findViewById(R.id.tv_sale);
			leaseTab = (TextView) findViewById(R.id.tv_lease);
			saleList = (ListView) findViewById(R.id.lv_sale);
			leaseList = (ListView) findViewById(R.id.lv_lease);
			// The activity is the click listener, and onClick dispatches on the view id.
			saleTab.setOnClickListener(this);
			leaseTab.setOnClickListener(this);

			estateInfo = (EstateInfo) getIntent().getSerializableExtra(
					"estateInfo");
			suitCode = getIntent().getStringExtra("suitcode");
			suitName = getIntent().getStringExtra("suitname");

			historyInfos = new ArrayList<HistoryListInfo>();
			historyInfo = new HistoryListInfo();
			saleEstates = new ArrayList<EstateInfo>();
			leaseEstates = new ArrayList<EstateInfo>();
			// 先显示缓存的数据
			ArrayList<EstateInfo> cachedSale = (ArrayList) Data.getInstance().getHSaleList().get(suitCode);
			if (cachedSale != null) {
				saleRefresh.setRefreshing(false);
				saleEstates.addAll(cachedSale);
			}
			// The adapter keeps a reference to saleEstates, so later updates must clear and refill
			// this same list rather than replace it.
			saleAdapter = new HistoryAdapter(saleEstates);
			saleList.setAdapter(saleAdapter);

			ArrayList<EstateInfo> cachedLease = (ArrayList) Data.getInstance().getHLeaseList().get(suitCode);
			if (cachedLease != null) {
				leaseEstates.addAll(cachedLease);
				leaseRefresh.setRefreshing(false);
			}
			leaseAdapter = new HistoryAdapter(leaseEstates);
			leaseList.setAdapter(leaseAdapter);

			// The first load is for currentTab 1, the sale tab.
			loadHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests page pageIndex of the current tab's history, and each answer triggers the request
	 * for the next page. Only a page-1 call starts a new generation. For example, if a refresh
	 * comes while page 3 of generation 1 is pending, the counter becomes 2, and the late page-3
	 * answer is ignored instead of being appended.
	 */
	void loadHistory() {
		if (pageIndex == 1)
			loadGeneration++;
		final int generation = loadGeneration;
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		// Reads the id of the current user directly, so a user must be logged in.
		params.put("buyuid", UserManager.getInstance(this).getCurrentUser().getUserId());

		params.put("matchrand", "a0b92382");
		params.put("flag", currentTab);
		params.put("ptype", "client");
		params.put("usertype", "fjgj");
		params.put("reportstatus", "2");
		params.put("pageindex", pageIndex);// 支持分页
		params.put("suitcode", suitCode);
		// A fresh number from 0 to 999999 is sent with each request.
		params.put("random", (int) (Math.random() * 1000000));
		Network.sendRequestParsed(params, Network.RequestID.getevaluatinglog,
				new Network.DataCallback() {

					@Override
					public void onData(Object data) {
						// Drops answers from a load that a later page-1 load has replaced.
						if (generation != loadGeneration)
							return;
						HistoryListInfo result = (HistoryListInfo) data;

						if (result != null) {
							// The count is read only from the answer that finds totalPages still
							// at 1. A count of 20 or less keeps it at 1, so paging stops after
							// page 1.
							if (totalPages == 1)
								totalPages = (int) Math.ceil((float) result
										.getCount() / pageSize);

							// A new load throws away the pages collected by the previous one
							// before the first page is added.
							if (pageIndex == 1)
								historyInfos.clear();
							historyInfos.add(result);

							// 逐页加载，最多 100 页
							if (pageIndex < totalPages && pageIndex < 100) {
								pageIndex++;
								loadHistory();
								// The spinners stop as soon as the first page arrives, even though
								// later pages are still loading.
								saleRefresh.setRefreshing(false);
								leaseRefresh.setRefreshing(false);
							} else {
								showHistory(historyInfos);
								saleRefresh.setRefreshing(false);
								leaseRefresh.setRefreshing(false);
							}
						} else {
							// A null answer ends the chain. The list on screen keeps its previous
							// content, and pages collected so far are not shown.
							saleRefresh.setRefreshing(false);
							leaseRefresh.setRefreshing(false);
						}
					}
				});
	}

	/**
	 * Flattens every collected page into the list of whichever tab is current when the last page
	 * arrives. The cache entry for suitCode is then replaced with that list, and the adapter is
	 * notified. An empty or null page list changes nothing.
	 */
	private void showHistory(Object objs) {
		try {
			historyInfos = (ArrayList<HistoryListInfo>) objs;
			if (historyInfos != null && historyInfos.size() >= 1) {
				if (currentTab == 1) {
					saleEstates.clear();
					for (int i = 0; i < historyInfos.size(); i++) {
						saleEstates.addAll(historyInfos.get(i).getHistorylist());
					}
					Data.getInstance().getHSaleList().remove(suitCode);
					// The cache now holds the same list instance the adapter shows, so later
					// changes to saleEstates also change the cached entry.
					Data.getInstance().getHSaleList().put(suitCode, saleEstates);
					Data.getInstance().setHSaleList(
							Data.getInstance().getHSaleList());

					saleAdapter.notifyDataSetChanged();
					// 无数据提示
					if (saleEstates == null || saleEstates.size() == 0) {
						saleNoData.setVisibility(View.VISIBLE);
					} else {
						saleNoData.setVisibility(View.GONE);
					}
				} else {
					leaseEstates.clear();
					for (int i = 0; i < historyInfos.size(); i++) {
						leaseEstates
								.addAll(historyInfos.get(i).getHistorylist());
					}

					Data.getInstance().getHLeaseList().remove(suitCode);
					Data.getInstance()
							.getHLeaseList()
							.put(suitCode, leaseEstates);
					Data.getInstance().setHLeaseList(
							Data.getInstance().getHLeaseList());
					leaseAdapter.notifyDataSetChanged();
					// 无数据提示
					if (leaseEstates == null || leaseEstates.size() == 0) {
						leaseNoData.setVisibility(View.VISIBLE);
					} else {
						leaseNoData.setVisibility(View.GONE);
					}
				}
				saleRefresh.setRefreshing(false);
				leaseRefresh.setRefreshing(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The base class handles the click first. Each tab button highlights itself, resets paging and
	 * reloads its tab from page 1.
	 */
	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.tv_sale:
				pageIndex = 1;
				totalPages = 1;

				saleTab.setBackgroundResource(R.drawable.selector_city_bg_left);
				saleTab.setTextColor(getResources().getColor(R.color.red_bg));
				leaseTab.setBackgroundResource(0);
				leaseTab.setTextColor(getResources().getColor(R.color.white));
				currentTab = 1;
				leaseRefresh.setVisibility(View.GONE);
				saleRefresh.setVisibility(View.VISIBLE);
				saleAdapter.notifyDataSetChanged();
				leaseNoData.setVisibility(View.GONE);
				loadHistory();
				break;
			case R.id.tv_lease:
				pageIndex = 1;
				totalPages = 1;

				saleTab.setBackgroundResource(0);
				saleTab.setTextColor(getResources().getColor(R.color.white));
				leaseTab.setBackgroundResource(R.drawable.selector_city_bg_right);
				leaseTab.setTextColor(getResources().getColor(R.color.red_bg));
				currentTab = 2;
				saleRefresh.setVisibility(View.GONE);
				leaseRefresh.setVisibility(View.VISIBLE);
				leaseNoData.setVisibility(View.GONE);
				loadHistory();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 估价历史适配器
	 * 
	 */
	public class HistoryAdapter extends BaseAdapter {

		ArrayList<EstateInfo> estates;

		/**
		 * Keeps the caller's list itself, so changes the activity makes to it appear after
		 * notifyDataSetChanged.
		 */
		public HistoryAdapter(ArrayList<EstateInfo> _estates) {
			estates = _estates;
		}

		@Override
		public int getCount() {
			return estates.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record; getView reads the record from estates
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Row views are recycled, and the three text views are kept in a ViewHolder stored as the
		 * view's tag. Prices are formatted with the sale or lease units according to currentTab.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				ViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.layout_assesshistory_item_m, null);
					holder = new ViewHolder();

					holder.dateView = (TextView) convertView
							.findViewById(R.id.textDate);
					holder.totalPriceView = (TextView) convertView
							.findViewById(R.id.textTotalPriceValue);
					holder.singlePriceView = (TextView) convertView
							.findViewById(R.id.textSinglePriceValue);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				EstateInfo estate = estates.get(position);

				holder.dateView.setText(estate.getAssessdate());
				if (currentTab == 1) {
					// The sale total is parsed to a float and shown with the 元 suffix. The unit
					// price is shown with the sale unit string.
					float total = Util.parseFloatSafe(estate.getAssesstotal());
					int i = (int) Util.parseFloatSafe(estate.getAssesstotal()) / 10000;
					String price = Util.formatAmountDouble(total) + "元";
					holder.totalPriceView.setText(price);
					holder.singlePriceView.setText(Util.formatAmountString(estate
							.getAssessprice()) + getString(R.string.unitSalePrice));
				} else if (currentTab == 2) {
					holder.totalPriceView.setText(Util.formatAmountString(estate
							.getAssesstotal()) + getString(R.string.unitLeasePrice));
					holder.singlePriceView.setText(Util
							.formatAmountString(estate.getAssessprice())
							+ getString(R.string.unitLeaseSinglePrice));
				}
				// A new listener is set on every bind so that a recycled row uses its current
				// position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HistoryActivity.this,
								EstatePriceDetailActivity.class);
						// 判断是出售还是出租
						if (currentTab == 1) {
							// If the screen was opened with an estate, its mgtflag is copied onto
							// the tapped record before the record is sent.
							if (estateInfo != null) {
								saleEstates.get(position).setMgtflag(
										estateInfo.getMgtflag());
							}
							intent.putExtra("estateInfo",
									(Serializable) saleEstates.get(position));
						} else {
							if (estateInfo != null) {
								leaseEstates.get(position).setMgtflag(
										estateInfo.getMgtflag());
							}
							intent.putExtra("estateInfo",
									(Serializable) leaseEstates.get(position));
						}

						// 添加区分出售和出租的标记
						intent.putExtra("flag", currentTab);
						intent.putExtra("isFromHistroy", true);
						// The detail screen is started with request code 100, along with the tab
						// flag and the isFromHistroy marker.
						startActivityForResult(intent, 100);
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			TextView dateView;
			TextView totalPriceView;
			TextView singlePriceView;
		}

	}

}
