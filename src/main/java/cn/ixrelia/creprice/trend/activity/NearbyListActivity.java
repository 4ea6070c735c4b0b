/*
 * Shows housing estates around a location in a two-column grid, loading data through
 * AroundHaRequest, which reports back through the AroundCallback methods. The surrounding code
 * from the intent decides the request: requestAround fills onAroundLoaded, requestHaList fills
 * onHaListLoaded, and both pass their items to showHaList, which appends them to housingList and
 * refreshes the adapter. The loading flag, set in loadNextPage and cleared by the callbacks, keeps
 * requests from overlapping. onCreate sets up state and starts the first load, and each onResume
 * reloads from the first page through refreshData. A tapped item opens the detail page, or a
 * purchase dialog if the item is not allowed.
 */
package cn.ixrelia.creprice.trend.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ixrelia.creprice.basic.R;
import com.ixlezo.entity.AroundInfo;
import com.ixlezo.entity.BasicInfo;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.parser.NearByHousingParser;
import cn.ixrelia.creprice.basic.util.RouterNavigator;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.adapter.HaInfoAdapter;
import cn.ixrelia.creprice.trend.callback.AroundCallback;
import cn.ixrelia.creprice.trend.request.AroundHaRequest;
import cn.ixrelia.creprice.trend.util.PurchaseHelper;
import cn.ixrelia.creprice.trend.widget.ConfirmDialog;
import cn.ixrelia.creprice.trend.widget.MyScrollView;
import cn.ixrelia.creprice.trend.widget.ProgressView;
import com.seltarel.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

public class NearbyListActivity extends TrendBasicActivity implements AroundCallback {

  private GridView gridView;
  private ArrayList<String> names;
  private ArrayList<HaInfo> housingList;
  private HaInfoAdapter nearbyAdapter;
  private NearByHousingParser itemCache;

  private boolean loading = false;
  private RelativeLayout emptyView;
  private SwipeRefreshLayout refreshLayout;
  private int pageIndex = 0; // 当前页数
  private int columnWidth = 200;// 专栏宽度
  private MyScrollView scrollView;
  private ProgressView progressView;
  /**
   * Read from the "fixed_count" intent extra; when true, reaching the scroll view's border does
   * not load more pages.
   */
  private boolean fixedCount = false;
  private AroundHaRequest dataLoader;
  private TextView titleView;
  private String surroundingName;
  BasicInfo basicInfo = new BasicInfo();
  String surroundingCode;
  /**
   * Chooses requestAround (true) or requestHaList (false) in loadNextPage and whether the adapter
   * shows details.
   */
  boolean nearbyMode = false;

  private void showOutOfRangeDialog() {
    ConfirmDialog dialog = new ConfirmDialog(this, basicInfo.getCityName(),
                                             "附近500米外数据",
                                             new ConfirmDialog.ConfirmListener() {
                                               @Override
                                               public void onConfirm() {
                                                 // A logged-out user is routed to logout and no
                                                 // purchase starts; a logged-in one starts the
                                                 // purchase with the city info and the event is
                                                 // tracked.
                                                 if (!UserSessionManager.initInstance(
                                                     NearbyListActivity.this).isLoggedIn()) {
                                                   RouterNavigator.navigateToLogout();
                                                   return;
                                                 }
                                                 PurchaseHelper.startPurchase(
                                                     false, true, basicInfo,
                                                     NearbyListActivity.this,
                                                     666
                                                                );
                                                 NearbyListActivity.this.trackEvent("202005");
                                               }
                                             }
    );
    dialog.show();
  }

  private void initViews() {
    try {
      basicInfo = (BasicInfo) getIntent().getSerializableExtra("info");
      refreshLayout = (SwipeRefreshLayout) findViewById(
          cn.ixrelia.creprice.basic.R.id.swipe_container
                                                       );
      scrollView = (MyScrollView) findViewById(cn.ixrelia.creprice.basic.R.id.scroll_view);
      if (!fixedCount) {
        scrollView.setOnBorderListener(new MyScrollView.BorderListener() {
          @Override
          public void onBorder() {
            // Another page is requested only when the item count is a multiple of 30, that is,
            // when the last page came back full: 60 items loads more, 47 does not. An empty list
            // (0) also loads.
            if (housingList.size() % 30 == 0) {
              refreshLayout.setRefreshing(true);
              loadNextPage();
            }
          }
        });
      }
      refreshLayout.setColorSchemeResources(
          android.R.color.holo_blue_light,
          android.R.color.white,
          android.R.color.holo_blue_light,
          android.R.color.white
                                           );
      refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          // Without a network the spinner is stopped at once, since no request will come back to
          // stop it.
          if (!Util.isNetworkConnected(NearbyListActivity.this)) {
            ToastUtil.showToastRes(NearbyListActivity.this, R.string.network_error);
            refreshLayout.setRefreshing(false);
          } else {
            refreshData();
          }
        }
      });
      progressView = (ProgressView) findViewById(cn.ixrelia.creprice.basic.R.id.pv_loading);
      titleView = (TextView) findViewById(cn.ixrelia.creprice.basic.R.id.tv_title);
      titleView.setOnClickListener(this);
      if (!Util.isNetworkConnected(this)) {
        ToastUtil.showToastRes(this, R.string.network_error);
      } else {
        refreshLayout.setRefreshing(true);
      }
      surroundingCode = getIntent().getStringExtra("surroudingCode");
      surroundingName = getIntent().getStringExtra("surroudingName");
      // The ternary covers the whole && expression: only the codes "pa", "ob" and "pa,ob" give
      // false; any other code, including null or empty, gives true.
      nearbyMode = !Util.isEmpty(surroundingCode) && (surroundingCode.equals("pa") || surroundingCode.equals(
          "ob") || surroundingCode.equals("pa,ob")) ? false : true;
      titleView.setText(surroundingName);
      gridView = (GridView) findViewById(cn.ixrelia.creprice.basic.R.id.gv_housing_list);
      gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
      gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
          // A second path to paging, independent of fixedCount: when scrolling stops with the last
          // grid item visible.
          if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
              view.getLastVisiblePosition() == view.getCount() - 1) {
            loadNextPage();
          }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }
      });
      itemCache = new NearByHousingParser();
      names = new ArrayList<String>();
      if (nearbyAdapter == null) {
        // Gets the same housingList instance that was created in onCreate, which showHaList and
        // refreshData then fill and clear in place rather than replacing.
        nearbyAdapter = new HaInfoAdapter(
            this,
            0,
            names,
            housingList,
            gridView,
            basicInfo.getHousingflag()
        );
        nearbyAdapter.setDetailsVisible(nearbyMode);
        nearbyAdapter.setLatitude(basicInfo.getLatitude());
        nearbyAdapter.setLongitude(basicInfo.getLongitude());
        nearbyAdapter.setCity(basicInfo.getCityCode());
        gridView.setAdapter(nearbyAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
              HaInfo info = housingList.get(position);
              if (!info.isAllow()) {
                showOutOfRangeDialog();
                return;
              }
              // Works on a clone, so the estate's code, name and coordinates do not overwrite the
              // shared basicInfo used by later clicks and requests.
              BasicInfo bInfo = (BasicInfo) basicInfo.clone();
              bInfo.setHaid(info.getHaCode());
              bInfo.setHaname(info.getHaName());
              bInfo.setRegioncode(info.getDistCode());
              if (!Util.isEmpty(info.getHaClCode())) {
                bInfo.setSummaryType(info.getHaClCode());
              }
              try {
                String location = info.getLocation();
                bInfo.setHaFJlocation(location);
                // The location is "longitude,latitude", as built in onAroundLoaded. Example:
                // "121.47,31.23" sets longitude 121.47 and latitude 31.23. Any other shape leaves
                // the cloned coordinates unchanged.
                String[] cent = location.split(",");
                if (cent != null && cent.length == 2) {
                  bInfo.setLongitude(Double.parseDouble(cent[0]));
                  bInfo.setLatitude(Double.parseDouble(cent[1]));
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
              bInfo.setDistance(0);
              openActivity(HousingInfoDetailActivity.class, bInfo);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                // Runs once, after the first layout: a grid 720 px wide gives 360 px columns.
                // Until then, columnWidth keeps its default of 200.
                columnWidth = gridView.getWidth() / 2;
                nearbyAdapter.refresh(columnWidth);
                gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              }
            }
                                                                );
        // Only looked up when the adapter is first created, and showHaList only touches it while
        // the adapter exists.
        emptyView = (RelativeLayout) findViewById(
            cn.ixrelia.creprice.basic.R.id.rl_housing_item_empty
                                                 );
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onRequestFailed(String code) {

  }

  @Override
  public void onAroundLoaded(AroundInfo aroundInfo) {
    // Only the first around group is shown; if the answer, its group list, the first group or that
    // group's items is missing or empty, the empty-state background is shown instead.
    if (aroundInfo != null && !Util.isArrayListEmpty(aroundInfo.getAroundItems())) {
      if (aroundInfo.getAroundItems().get(0) != null && !Util.isArrayListEmpty(
          aroundInfo.getAroundItems().get(0).getItems())) {
        ArrayList<HaInfo> tmpArray = aroundInfo.getAroundItems().get(0).getItems();
        for (int i = 0; i < tmpArray.size(); i++) {
          // Strips a trailing "米" so the adapter gets a bare number: "350米" becomes "350".
          if (Util.hasText(tmpArray.get(i).getDistance()) && tmpArray.get(i).getDistance().endsWith(
              "米")) {
            tmpArray.get(i).setDistance(tmpArray.get(i).getDistance().replace("米", ""));
          }
          // Builds the "longitude,latitude" string that the item click handler splits back apart.
          tmpArray.get(i).setLocation(
              tmpArray.get(i).getLongitude() + "," + tmpArray.get(i).getLatitude());
          String fulAddress = tmpArray.get(i).getStreetName();
          // The street number is appended only when both the street name and the number have text;
          // otherwise the address is the street name alone.
          if (Util.hasText(fulAddress) && Util.hasText(tmpArray.get(i).getStreetNo()))
            fulAddress += tmpArray.get(i).getStreetNo();
          tmpArray.get(i).setAddress(fulAddress);
        }
        // The around answer is the whole result, not a page, so it replaces the list that
        // showHaList would add to.
        if (housingList != null) housingList.clear();
        showHaList(tmpArray);
      } else {
        emptyView.setBackgroundResource(R.drawable.load_fail_data);
      }
    } else {
      emptyView.setBackgroundResource(R.drawable.load_fail_data);
    }
    // The refresh indicator stops and the loading flag clears on success and on every empty branch.
    refreshLayout.setRefreshing(false);
    loading = false;
  }

  @Override
  public void onHaListLoaded(boolean total, List<HaInfo> haList) {
    // Copies into a fresh list so a null or empty answer still reaches showHaList, which then
    // shows the empty state. These results are appended, not replaced, so pages accumulate.
    ArrayList<HaInfo> tmpArray = new ArrayList<HaInfo>();
    if (!Util.isListEmpty(haList)) {
      tmpArray.addAll(haList);
    }
    showHaList(tmpArray);
    refreshLayout.setRefreshing(false);
  }

  public void loadNextPage() {
    // Without a city code no request is made; the spinner is stopped and loading stays false, so a
    // later call can try again.
    if (Util.isEmpty(basicInfo.getCityCode())) {
      refreshLayout.setRefreshing(false);
      return;
    }
    // Prevents overlapping requests. showHaList clears this flag only while the adapter exists;
    // onAroundLoaded also clears it.
    if (loading) return;
    pageIndex++;
    loading = true;
    if (nearbyMode) {
      dataLoader.requestAround(basicInfo, surroundingCode);
    } else {
      dataLoader.requestHaList(surroundingCode, basicInfo);
    }
  }

  public void showHaList(ArrayList<HaInfo> ha_list) {
    // A null or empty batch leaves the list unchanged but still refreshes the empty state below.
    if (ha_list != null && ha_list.size() > 0) {
      if (housingList == null) housingList = new ArrayList<HaInfo>();
      housingList.addAll(ha_list);
    }
    // A null adapter (before initViews or after onDestroy) skips every UI update, including
    // clearing loading.
    if (nearbyAdapter != null) {
      if (housingList.size() > 0) {
        emptyView.setBackground(null);
      } else {
        emptyView.setBackgroundResource(R.drawable.load_fail_data);
      }
      nearbyAdapter.notifyDataSetChanged();
      // Image fetching is started again after each change, so newly appended items also get their
      // images.
      nearbyAdapter.fetchImageUrls();
      progressView.hide();
      refreshLayout.setRefreshing(false);
      loading = false;
    }
  }

  public void refreshData() {
    try {
      if (!Util.isNetworkConnected(this)) {
        refreshLayout.setRefreshing(false);
        return;
      }
      refreshLayout.setRefreshing(true);
      // Resetting the page and clearing the list before loadNextPage makes the next answer start
      // the grid from scratch.
      pageIndex = 0;
      if (housingList != null) housingList.clear();
      loadNextPage();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    try {
      super.onClick(v);
      int i = v.getId();
      if (i == cn.ixrelia.creprice.basic.R.id.btn_back) {
        finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    try {
      setContentView(R.layout.activity_housing_list);
      super.onCreate(savedInstanceState);
      PageStatistics.setTracking(false);
      // Defaults to false, which lets reaching the scroll view's border load more pages.
      fixedCount = getIntent().getBooleanExtra("fixed_count", false);
      // Created before initViews because the adapter constructor and the border listener use this
      // list.
      housingList = new ArrayList<HaInfo>();
      // Created before the first loadNextPage, which calls into it.
      dataLoader = new AroundHaRequest(this);
      initViews();
      if (!loading) pageIndex = 0;
      // On first start onResume runs right after this and calls refreshData; while this request is
      // pending, the loading flag makes that second loadNextPage return early.
      loadNextPage();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    try {
      super.onDestroy();
      if (nearbyAdapter != null) {
        nearbyAdapter.cancelLoads();
        nearbyAdapter.release();
        // Nulling the adapter makes showHaList skip its UI work for any answer that arrives after
        // destruction.
        nearbyAdapter = null;
      }
      Util.release(housingList);
      Util.release(names);
      Util.release(itemCache);
      Util.release(gridView);
      System.gc();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    PageStatistics.pageEnd("小区列表页面");
    // Flushed only while the adapter still exists, which onDestroy ends.
    if (nearbyAdapter != null) nearbyAdapter.flushDiskCache();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Uses the same page name as pageEnd in onPause, so each visit is counted as a start and end
    // pair.
    PageStatistics.pageStart("小区列表页面");
    // Reloads from the first page on every resume, including the return from a detail or purchase
    // screen.
    refreshData();
    UserSessionManager.initInstance(this).loadVipIfEmpty();
  }

}
