/*
 * Shows a nearby-housing panel with a summary area (average, range, date, source) for sale or
 * lease above a horizontally scrolled row holding one item view per listing. A load starts from a
 * top tab or onQuery through loadHousingData, which may slide the content area down, clears the
 * row and asks the HousingRequestTrigger for data using the fields functionCode, tabType,
 * selectedFunction and pageSize. Results come back through postMessage into the Handler: 101 or
 * 102 ends the load and clears the loading flag, and 100 renders the list, reading totals and
 * summaries from the NearbyHousingXmlParser. The layout must be inflated so bindViews has run, and
 * infoParser and the trigger must be set before results arrive; NearByHousingController receives
 * the clicks and scroll events.
 */
package cn.ixrelia.creprice.radar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.HaEntity;
import com.ixlezo.entity.HaSummaryEntity;
import com.ixlezo.entity.LocationInfo;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.trend.widget.ProgressView;
import com.seltarel.UserSessionManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class NearByHousingView extends RelativeLayout {

  /**
   * 交易类型（租：1、卖：0）
   */
  private int housingFlag = 0;
  /**
   * 选择功能分类
   */
  private String functionCode = "pa";
  /**
   * 选中的房源功能类型
   */
  private String selectedFunction = "11";
  /**
   * 当前选中的页签（1、2、3）
   */
  private String tabType = "1";
  /**
   * 分页加载，页码大小
   */
  private String pageSize = "1000";

  /**
   * 日期
   */
  private TextView dateText;
  /**
   * 数据来源名称
   */
  private TextView sourceText;
  /**
   * 出售租赁显示的地方
   */
  private ViewGroup resultGroup;
  /**
   * 填充均价
   */
  private TextView priceValue;
  /**
   * 价格显示单位
   */
  private TextView unitLabel;
  /**
   * 最低最高价格
   */
  private TextView rangeText;
  /**
   * 加载进度
   */
  private ProgressView progressView;
  /**
   * 要填充的列表
   */
  private LinearLayout listContainer;

  /**
   * Clicks go to the controller; onDataLoaded sets its text to the appeal string for sale and the
   * search string for lease.
   */
  private Button actionButton;
  /**
   * 排序view
   */
  private Button sortToggleButton;
  //顶部页签
  private Button leftButton;
  private Button midButton;
  private Button rightButton;
  //底部文字
  public TextView emptyText;
  //数据父视图
  private LinearLayout contentLayout;

  /**
   * Its height is subtracted from contentLayout's height to get scrollOffset.
   */
  private View headerView;
  /**
   * setmHousingFlag only hides it for lease; nothing in this class makes it visible again.
   */
  private View filterView;

  private Button primaryTabButton;
  private Button secondaryTabButton;
  private Button tertiaryTabButton;

  /**
   * Hosts listContainer; onDataLoaded sets its scroll position after rendering, onScrollRequested
   * shows its progress and onLoadFinished hides it.
   */
  private HousingInfoHorizontalScrollView horizontalScroll;

  // Built here, as no caller hands one in; its function type follows selectedFunction.
  private CityInfo cityInfo = new CityInfo();
  /**
   * Summary for the current deal type from the last non-empty load, which may be null;
   * addEntityViews copies its fold into each entry.
   */
  private HaSummaryEntity summaryEntity;
  private HousingDialog housingDialog = null;
  /**
   * Distance the content area moves down before a request and back up after it. It is set only
   * when an animated load starts, so a non-animated load leaves the previous value for the later
   * upward move.
   */
  private int scrollOffset = 0;

  //操作监听
  private NearByHousingController clickListener;
  //请求监听
  public HousingRequestTrigger triggerListener;

  //房源解析器
  public NearbyHousingXmlParser infoParser;
  //正在加载
  private boolean loading = false;
  //第一次加载
  private boolean firstLoad = true;
  //两个集合，装无价格的房源和有价格的房源
  private ArrayList<HaEntity> noPriceEntries = new ArrayList<>();
  private ArrayList<HaEntity> pricedEntries = new ArrayList<>();
  //功能值与功能名称的键值对
  private static HashMap<String, String> functionLabels = new HashMap<String, String>(12);
  //功能名称与功能代码的键值对
  private static HashMap<String, String> functionCodes = new HashMap<String, String>(12);

  /**
   * Built with no Looper argument, so messages run on the thread that constructs the view. Codes:
   * 100 renders a list, 101 finishes a load with its result, 102 finishes a load as failed and
   * shows an error toast.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 100:
          // The sender must put an ArrayList of HaEntity or null in obj; any other type fails here
          // with ClassCastException.
          ArrayList<HaEntity> entities = (ArrayList<HaEntity>) msg.obj;
          onDataLoaded(entities);
          break;
        case 101:
          onLoadFinished(msg.obj);
          break;
        case 102:
          // A failed load goes on as a null list, which ends in the no-houses message if it gets
          // rendered.
          onLoadFinished(null);
          Toast.makeText(NearByHousingView.this.getContext(),
              NearByHousingView.this.getContext().getResources().getString(R.string.toast_error),
              Toast.LENGTH_LONG).show();
          break;
        default:
          break;
      }
    }
  };

  public NearByHousingView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPriceMaps();
    // The controller shares the static functionLabels map, filled just before by initPriceMaps.
    clickListener = new NearByHousingController(this, context, functionLabels);
  }

  public NearByHousingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPriceMaps();
    clickListener = new NearByHousingController(this, context, functionLabels);
  }

  public NearByHousingView(Context context) {
    super(context);
    initPriceMaps();
    clickListener = new NearByHousingController(this, context, functionLabels);
  }

  public void setHousingRequestTriggerListener(HousingRequestTrigger listener) {
    this.triggerListener = listener;
  }

  public void setInfoParser(NearbyHousingXmlParser parser) {
    this.infoParser = parser;
  }

  /**
   * Background code can deliver results here; they are then handled on the Handler's thread.
   */
  public void postMessage(int what, Object object) {
    handler.obtainMessage(what, object).sendToTarget();
  }

  public int getmHousingFlag() {
    return housingFlag;
  }

  /**
   * Call only after inflation, since filterView is set by bindViews. Setting the flag back to 0
   * does not show the filter again.
   */
  public void setmHousingFlag(int mHousingFlag) {
    this.housingFlag = mHousingFlag;
    //出租信息栏隐藏
    if (this.housingFlag == 1) {
      filterView.setVisibility(INVISIBLE);
    }
  }

  public String getmSelectedHousingFunction() {
    return selectedFunction;
  }

  /**
   * cityInfo.functionType must follow this value, because lease display shows type "11" as a plain
   * price and divides every other type by 30 for a daily figure.
   */
  public void setmSelectedHousingFunction(String selectedFunction) {
    this.selectedFunction = selectedFunction;
    this.cityInfo.functionType = selectedFunction;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Every view reference and listener exists only after this, so setters that touch views need
    // it to have run.
    bindViews();
  }

  public void onScrollRequested() {
    //加载条件都满足
    if (clickListener.canLoadMore()) {
      horizontalScroll.showProgress();
    }
  }

  /**
   * 获取功能种类
   */
  private void initPriceMaps() {
    // Both maps are static, so the first instance fills them and later ones reuse them. The value
    // at index i maps to the label at the same index, so functionEntryValues must be at least as
    // long as functionsList, or this throws ArrayIndexOutOfBoundsException.
    if (functionLabels.isEmpty()) {
      String[] labels = getContext().getResources().getStringArray(R.array.functionsList);

      String[] values = getContext().getResources().getStringArray(R.array.functionEntryValues);
      for (int i = 0; i < labels.length; i++) {
        functionLabels.put(values[i], labels[i]);
      }
    }
    // Same pairing by index, with keys read at each index of functionNewValues; a repeated key
    // keeps the last value.
    if (functionCodes.isEmpty()) {
      String[] keys = getContext().getResources().getStringArray(R.array.functionNewList);
      String[] values = getContext().getResources().getStringArray(R.array.functionNewValues);
      for (int i = 0; i < values.length; i++) {
        functionCodes.put(keys[i], values[i]);
      }
    }
  }

  /**
   * 根据第一第二第三页签三个按钮响应
   */
  private void onTabSelected(int tab) {
    // Tab clicks are ignored while a request is in flight, so tabType cannot change under a
    // pending request.
    if (!this.loading) {
      selectTab(tab);
      loadHousingData(LocationHelper
              .getInstance(getContext())
              .getLocationInfo(),
          true);
    }
  }

  private void bindViews() {
    this.filterView = findViewById(R.id.nearby_housing_filter);
    this.actionButton = (Button) findViewById(R.id.act_housing_switch_emu);
    if (this.actionButton != null) {
      // Every clickable view here except the three top tabs shares the controller's one listener.
      this.actionButton.setOnClickListener(this.clickListener.clickListener);
    }

    this.sortToggleButton = (Button) findViewById(R.id.act_housing_sort);
    if (this.sortToggleButton != null) {
      this.sortToggleButton.setOnClickListener(this.clickListener.clickListener);
    }

    this.listContainer = (LinearLayout) findViewById(R.id.lst_nearby_housing_list_brief);

    View addButton = findViewById(R.id.act_add);
    if (addButton != null) {
      addButton.setOnClickListener(this.clickListener.clickListener);
    }

    // 页签按钮的 tag 以字符串资源 id 作为 key
    this.primaryTabButton = (Button) findViewById(R.id.btn_tab_housing_duration);
    if (this.primaryTabButton != null) {
      this.primaryTabButton.setOnClickListener(this.clickListener.clickListener);
      // The duration tab starts tagged 1 and the other two start tagged 0.
      this.primaryTabButton.setTag(R.string.tab_selected_key, Integer.valueOf(1));
    }

    this.secondaryTabButton = (Button) findViewById(R.id.btn_tab_housing_day);
    if (this.secondaryTabButton != null) {
      this.secondaryTabButton.setOnClickListener(this.clickListener.clickListener);
      this.secondaryTabButton.setTag(R.string.tab_selected_key, Integer.valueOf(0));
    }

    this.tertiaryTabButton = (Button) findViewById(R.id.btn_tab_housing_average);
    if (this.tertiaryTabButton != null) {
      this.tertiaryTabButton.setOnClickListener(this.clickListener.clickListener);
      this.tertiaryTabButton.setTag(R.string.tab_selected_key, Integer.valueOf(0));
    }

    View appealButton = findViewById(R.id.act_appeal_switch_emu);
    if (appealButton != null) {
      appealButton.setOnClickListener(this.clickListener.clickListener);
    }

    this.horizontalScroll = (HousingInfoHorizontalScrollView) findViewById(
        R.id.hscrl_nearby_housing_list);
    if (this.horizontalScroll != null) {
      this.horizontalScroll.setOnScrollingListener(this.clickListener);
    }

    this.headerView = findViewById(R.id.radar_criteria_container);
    this.contentLayout = (LinearLayout) findViewById(R.id.housing_content);
    this.resultGroup = (ViewGroup) findViewById(R.id.radar_averge_container);
    this.priceValue = (TextView) findViewById(R.id.txt_housing_avg);
    this.unitLabel = (TextView) findViewById(R.id.txt_housing_avg_label);
    this.rangeText = (TextView) findViewById(R.id.txt_housing_avg_range);
    this.dateText = (TextView) findViewById(R.id.txt_housing_date);
    this.sourceText = (TextView) findViewById(R.id.txt_housing_source);
    this.progressView = (ProgressView) findViewById(R.id.loading_group);
    this.emptyText = (TextView) findViewById(R.id.txt_error_response);

    this.leftButton = (Button) findViewById(R.id.btn_tab_left);
    if (this.leftButton != null) {
      this.leftButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // The top tabs pass codes 110, 111 and 112, which selectTab maps to tabType "1", "2" and
          // "3".
          NearByHousingView.this.onTabSelected(110);
        }
      });
    }
    this.midButton = (Button) findViewById(R.id.btn_tab_mid);
    if (this.midButton != null) {
      this.midButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          NearByHousingView.this.onTabSelected(111);
        }
      });
    }
    this.rightButton = (Button) findViewById(R.id.btn_tab_right);
    if (this.rightButton != null) {
      this.rightButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          NearByHousingView.this.onTabSelected(112);
        }
      });
    }
    // Selects the left tab at startup. This dereferences all three top tab buttons and the sort
    // button without null checks, so the layout must contain them.
    selectTab(110);
  }

  /**
   * 选定顶部页签
   */
  private void selectTab(int tab) {
    Resources resources = getContext().getResources();
    if (resources != null) {

      // Resets all three tabs to the default size first, so only the chosen one ends up enlarged.
      updateTabTextSize(resources);

      if (tab == 110) {//第一项
        //2是单位sp
        this.tabType = "1";
        this.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            resources.getDimensionPixelSize(R.dimen.nearby_housing_avg_selected_tab));
        this.sortToggleButton.setVisibility(VISIBLE);
      } else if (tab == 111) {//第二项
        this.tabType = "2";
        this.midButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            resources.getDimensionPixelSize(R.dimen.nearby_housing_avg_selected_tab));
        this.sortToggleButton.setVisibility(VISIBLE);
      } else if (tab == 112) {//第三页签
        this.tabType = "3";
        this.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            resources.getDimensionPixelSize(R.dimen.nearby_housing_avg_selected_tab));
        // The third tab hides the sort button; the first two show it.
        this.sortToggleButton.setVisibility(INVISIBLE);
      }
    }
  }

  private void updateTabTextSize(Resources resources) {
    this.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
        resources.getDimensionPixelSize(R.dimen.nearby_housing_avg_default_tab));
    this.midButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
        resources.getDimensionPixelSize(R.dimen.nearby_housing_avg_default_tab));
    this.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
        resources.getDimensionPixelSize(R.dimen.nearby_housing_avg_default_tab));
  }


  /**
   * 加载数据，需要时先播放动画
   */
  public void loadHousingData(LocationInfo location, boolean showAnimation) {
    // loading stays true until onLoadFinished runs for message 101 or 102, so every request must
    // be answered with one of them.
    if (!this.loading) {
      this.loading = true;

      if (showAnimation) {
        // Example: a 900px content area with a 200px header gives scrollOffset 700, so the content
        // is meant to slide down 700px.
        this.scrollOffset = this.contentLayout.getHeight() - this.headerView.getHeight();

        // If the slide would put the content's top at or below this view's bottom, no animation
        // runs. Example: getY 150 plus 700 against a bottom of 800 takes this path, shows the
        // loading UI at once and falls through to the plain request below.
        if ((this.contentLayout == null) || (this.contentLayout.getY() + this.scrollOffset >= getBottom())) {
          this.emptyText.setVisibility(INVISIBLE);
          if (this.resultGroup != null) {
            this.resultGroup.setVisibility(INVISIBLE);
          }
          if (this.progressView != null) {
            this.progressView.show(getContext().getResources().getString(R.string.house_loading));
          }
        } else {
          // Vertical move only, from 0 to scrollOffset, lasting 150 ms.
          TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, this.scrollOffset);

          translateAnimation.setDuration(150L);
          translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
              // A TranslateAnimation moves only the drawing, so the real Y is shifted by the same
              // amount before clearAnimation, keeping the content where the animation left it.
              float y = NearByHousingView.this.contentLayout.getY() + NearByHousingView.this.scrollOffset;
              NearByHousingView.this.contentLayout.setY(y);
              NearByHousingView.this.contentLayout.clearAnimation();
              // The row is cleared and the request sent only once the slide ends; with no trigger
              // set nothing is requested and loading stays true.
              if (NearByHousingView.this.triggerListener != null) {
                NearByHousingView.this.listContainer.removeAllViews();

                NearByHousingView.this.triggerListener.onRequestHousing(NearByHousingView.this.functionCode, NearByHousingView.this.tabType, NearByHousingView.this.selectedFunction, NearByHousingView.this.pageSize);
              }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
              if (NearByHousingView.this.resultGroup != null) {
                NearByHousingView.this.resultGroup.setVisibility(INVISIBLE);
              }
              NearByHousingView.this.emptyText.setVisibility(INVISIBLE);
              if (NearByHousingView.this.progressView != null) {
                NearByHousingView.this.progressView.show(NearByHousingView.this.getContext().getResources().getString(R.string.house_loading));
              }
            }
          });
          this.contentLayout.startAnimation(translateAnimation);
          // Returning keeps the request from being sent twice, since the animation end sends it.
          return;
        }
      }

      // Reached by non-animated loads and when the slide is skipped; progress is shown again here
      // even if the branch above already showed it.
      if (this.triggerListener != null) {
        if (this.progressView != null) {
          this.progressView.show(getContext().getResources().getString(R.string.house_loading));
        }
        listContainer.removeAllViews();
        this.triggerListener.onRequestHousing(this.functionCode, this.tabType, this.selectedFunction, this.pageSize);
      }
    } else {
      // A second load while one is running only shows a toast.
      Toast.makeText(getContext(), getContext().getResources().getString(R.string.new_toast_loading),Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 查询条件（物业类型、交易类型、功能类型、关键词）变了的监听
   */
  public interface QueryListener {
    void onQueryChanged(String propType, String dealType, String funcType, String keyword);
  }

  /**
   * 按当前位置重新查附近的房源（请求由 triggerListener 发出，用它的城市）
   */
  public void onQuery(String cityCode, boolean showAnimation) {
    loadHousingData(LocationHelper.getInstance(getContext()).getLocationInfo(), showAnimation);
  }

  /**
   * 请求房源的监听
   */
  public interface HousingRequestTrigger {
    /**
     * Gets the four request fields as strings; the implementation must later post 101 with the
     * list or 102 on failure so that loading is cleared.
     */
    void onRequestHousing(String functionCode, String tabType, String selectedFunction, String pageSize);
  }

  /**
   * 展示加载到的房源数据
   */
  private void onDataLoaded(ArrayList<HaEntity> data) {
    // A null list shows the no-houses message below, while an empty non-null list changes nothing
    // on screen.
    if (data != null) {
      //请求到数据
      if (data.size() > 0) {
        // housingFlag 0 reads the "forsale" summary; any other value reads "lease".
        this.summaryEntity = this.infoParser.getmHaSumMap()
            .get(this.housingFlag == 0 ? "forsale" : "lease");
        // The summary is stored in the session before the null check, so a missing one is stored
        // as null too.
        UserSessionManager.initInstance(getContext())
            .updateSummary(this.summaryEntity, this.housingFlag);
        if (this.summaryEntity != null) {
          this.summaryEntity.setHousingFlag(this.housingFlag);
          // On failure hasValidData sets the message and hides the result group; the list below is
          // still rebuilt.
          if (hasValidData(data)) {
            this.emptyText.setVisibility(GONE);
            this.resultGroup.setVisibility(VISIBLE);
            Resources res = getContext().getResources();
            // The date shown is the time of rendering, not a date taken from the data.
            SimpleDateFormat df = new SimpleDateFormat(res.getString(R.string.radar_result_date_pattern));
            String date = df.format(new Date(System.currentTimeMillis()));
            this.dateText.setText(date);
            this.sourceText.setText(res.getString(R.string.housing_data_source_prefix));

            switch (this.housingFlag) {
              case 0: //卖
                this.priceValue.setText(RadarUtils.formatThousands(this.summaryEntity.getmFold()));
                this.unitLabel.setText(res.getString(R.string.nearby_avg_unit));

                if (!RadarUtils.isBlank(this.summaryEntity.getmMin()) && !RadarUtils.isBlank(
                    this.summaryEntity.getmMax())) {

                  // Min and max are compared as text; equal values show one figure instead of a
                  // range.
                  if (this.summaryEntity.getmMin().equals(this.summaryEntity.getmMax())) {
                    this.rangeText.setText(res.getString(R.string.nearby_avg_same,
                        RadarUtils.formatThousands(this.summaryEntity.getmMin())));
                  } else {
                    this.rangeText.setText(res.getString(R.string.nearby_avg_range,
                        RadarUtils.formatThousands(this.summaryEntity.getmMin()),
                        RadarUtils.formatThousands(this.summaryEntity.getmMax())));
                  }
                }

                if (this.actionButton != null) {
                  this.actionButton.setText(res.getString(R.string.nearby_item_appeal));
                }
                break;
              case 1: //出租
                float avg = 0.0F;
                try {
                  // A fold that does not parse leaves avg at 0, which is then shown.
                  avg = Float.parseFloat(this.summaryEntity.getmFold());
                } catch (Exception e) {
                }

                DecimalFormat format = new DecimalFormat("#,###,###.##");
                // Example: fold 4500 with type "11" shows 4,500; with another type 4500/30 shows
                // 150, and a fold of 100 gives 3.33 under the #,###,###.## pattern.
                if ("11".equals(cityInfo.functionType)) {
                  String avgStr = format.format(avg);
                  this.priceValue.setText(avgStr);
                  this.unitLabel.setText(res.getString(R.string.nearby_avg_unit_yuan));

                  if (!RadarUtils.isBlank(this.summaryEntity.getmMin()) && !RadarUtils.isBlank(
                      this.summaryEntity.getmMax())) {

                    if (this.summaryEntity.getmMin().equals(this.summaryEntity.getmMax())) {
                      // This branch shows min and max as the raw strings, without the grouping
                      // used for sale.
                      this.rangeText.setText(res.getString(R.string.nearby_avg_same_no_format,
                          this.summaryEntity.getmMin()));
                    } else {
                      this.rangeText.setText(res.getString(R.string.nearby_avg_range_no_format,
                          this.summaryEntity.getmMin(),
                          this.summaryEntity.getmMax()));
                    }
                  }
                } else {
                  String avgStr = format.format(avg / 30.0);
                  this.priceValue.setText(avgStr);
                  this.unitLabel.setText(res.getString(R.string.nearby_avg_unit_yuan_per_day));

                  if (!RadarUtils.isBlank(this.summaryEntity.getmMin()) && !RadarUtils.isBlank(
                      this.summaryEntity.getmMax())) {

                    // A min or max that is not a number throws inside this try, and the range text
                    // keeps its earlier value.
                    try {
                      if (this.summaryEntity.getmMin().equals(this.summaryEntity.getmMax())) {
                        float avgMin = Float.parseFloat(this.summaryEntity.getmMin());
                        this.rangeText.setText(
                            format.format(avgMin / 30) + "\u5143/\u65e5/m\u00b2");
                      } else {
                        float avgMin = Float.parseFloat(this.summaryEntity.getmMin());
                        float avgMax = Float.parseFloat(this.summaryEntity.getmMax());
                        this.rangeText.setText(
                            format.format(avgMin / 30) + "~" + format.format(avgMax / 30)
                                + "\u5143/\u65e5/m\u00b2");
                      }
                    } catch (Exception e) {

                    }
                  }
                }
                if (this.actionButton != null) {
                  this.actionButton.setText(res.getString(R.string.nearby_item_search));
                }
            }
          }
        }
        // The row is rebuilt for any non-empty list, even without a summary or when hasValidData
        // failed.
        this.listContainer.removeAllViews();
        partitionEntities(data);
        //无价格的房源在前，有价格的房源在后，分别按距离排序
        ArrayList sortedList = sortByDistance(this.noPriceEntries, false);
        addEntityViews(sortedList);
        sortedList = sortByDistance(this.pricedEntries, true);
        addEntityViews(sortedList);
        // After 300 ms, scrolls so the last unpriced item sits at the left edge. Example: 4
        // unpriced entries and a 200px item width give scrollTo(600); with 0 or 1 unpriced entries
        // it scrolls to 0.
        handler.postDelayed(new Runnable() {
          public void run() {
            int scrollIndex = NearByHousingView.this.noPriceEntries.size() > 0 ? NearByHousingView.this.noPriceEntries.size() - 1 : NearByHousingView.this.noPriceEntries.size();

            NearByHousingView.this.horizontalScroll.scrollTo(scrollIndex * NearByHousingView.this.getResources().getDimensionPixelSize(R.dimen.nearby_item_width), 0);
          }
        }, 300L);
      }
      //没有返回数据的情况下
    } else {
      this.resultGroup.setVisibility(GONE);
      this.emptyText.setVisibility(VISIBLE);
      this.emptyText.setText(
          getContext().getResources().getString(R.string.housing_no_houses));
    }
  }

  /**
   * 按是否有有效价格把房源分成两组
   */
  private void partitionEntities(ArrayList<HaEntity> entities) {
    // Both lists are cleared first, so a null or empty input leaves them empty rather than holding
    // the previous load.
    this.pricedEntries.clear();
    this.noPriceEntries.clear();
    if ((entities == null) || (entities.isEmpty())) {
      return;
    }
    Iterator<HaEntity> iterator = entities.iterator();
    while (iterator.hasNext()) {
      HaEntity entity = iterator.next();
      String realPrice = entity.getRealPrice(this.housingFlag);
      if (isValidPrice(realPrice)) {
        this.pricedEntries.add(entity);
      } else {
        this.noPriceEntries.add(entity);
      }
    }
  }

  /**
   * 为每个房源添加条目视图
   */
  private void addEntityViews(ArrayList<HaEntity> entities) {
    if ((entities != null) && (!entities.isEmpty())) {
      Iterator<HaEntity> iterator = entities.iterator();
      while (iterator.hasNext()) {
        HaEntity entity = iterator.next();
        // The summary's fold is copied into each entry only when the parser has a summary for
        // the current deal type.
        entity.setmFunctionType(this.cityInfo.functionType);
        if (summaryEntity != null) {
          entity.setRealAveragePrice(summaryEntity.getmFold(), this.housingFlag);
        }
        // Inflated without a parent, so the LayoutParams below fully set its size:
        // nearby_item_width wide and full height. The scroll position in onDataLoaded assumes that
        // same width.
        HousingInfoView view = (HousingInfoView) LayoutInflater.from(getContext()).inflate(
            R.layout.view_nearby_housing_item, null);
        if (view != null) {
          view.bindData(this.cityInfo, entity, this.housingFlag,
              UserSessionManager.initInstance(getContext()).isPending());

          int wid = getResources().getDimensionPixelSize(R.dimen.nearby_item_width);
          //根据单元大小动态调整布局参数
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid,
              LinearLayout.LayoutParams.MATCH_PARENT);
          this.listContainer.addView(view, params);
        }
      }
    }
  }

  /**
   * 刷新显示（动画持续0.15s)
   */
  private void showEntitiesWithAnimation(final ArrayList<HaEntity> entities) {
    //存在并且数据不为空，并且内容区超出底部
    if (this.contentLayout != null
        && entities != null && entities.size() > 0
        && this.contentLayout.getY() + this.contentLayout.getHeight() > this.getBottom()) {
      //只是垂直方向上，移动距离是scrollOffset
      TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -scrollOffset);
      translateAnimation.setDuration(150L);
      translateAnimation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
          NearByHousingView.this.progressView.hide();

          //这里是新的父布局的y坐标移动了scrollOffset
          float y = NearByHousingView.this.contentLayout.getY() - scrollOffset;
          // Undoes the downward move made in loadHousingData; both use scrollOffset, so changing
          // it between the two calls leaves the content shifted.
          NearByHousingView.this.contentLayout.setY(y);

          NearByHousingView.this.contentLayout.clearAnimation();
          //100就是刷新成功消息类型
          NearByHousingView.this.postMessage(100, entities);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
      });
      this.contentLayout.startAnimation(translateAnimation);
    } else {
      this.progressView.hide();
      // The result is not used: the call only sets the message. onDataLoaded checks again, and for
      // a null list its no-houses text replaces this one.
      hasValidData(entities);
      postMessage(100, entities);
    }
  }

  /**
   * Returns true only when the total is above 0 and the summary of the current deal type
   * ("forsale" for sale, "lease" for lease) has a fold above 0. Otherwise it shows a message: no
   * list when the total is blank or not positive, no average when the fold is not positive, and
   * the generic error for a null list or a missing summary. The total must be an integer string
   * and the fold a number, read as a float as onDataLoaded reads a lease fold; other text throws
   * NumberFormatException.
   */
  private boolean hasValidData(ArrayList<HaEntity> entities) {
    String emptyText = getContext().getResources().getString(R.string.toast_error);
    if (entities != null) {
      // The count comes from the parser's total, not from entities, so a non-empty list whose
      // total is 0 still fails.
      if (this.infoParser.getmTotal() != null && !RadarUtils.isBlank(this.infoParser.getmTotal())
          && Integer.parseInt(this.infoParser.getmTotal()) > 0) {
        HaSummaryEntity summary = this.infoParser.getmHaSumMap()
            .get(this.housingFlag == 0 ? "forsale" : "lease");
        if (summary != null) {
          if (!RadarUtils.isBlank(summary.getmFold()) && Float.parseFloat(summary.getmFold()) > 0) {
            return true;
          }
          emptyText = getContext().getResources().getString(R.string.house_no_average);
        }
      } else {
        emptyText = getContext().getResources().getString(R.string.no_housing_list);
      }
    }
    this.emptyText.setText(emptyText);
    this.emptyText.setVisibility(VISIBLE);
    this.resultGroup.setVisibility(GONE);
    return false;
  }

  private boolean isValidPrice(String price) {
    // Example: "1200" counts as priced, while "", "--", "null", "0" and also "0.5" count as
    // unpriced, since any leading 0 rejects the price.
    return !RadarUtils.isBlank(price) && !price.startsWith("--") && !price.startsWith("0")
        && !"null".equals(price);
  }

  private void onLoadFinished(Object entities) {
    //隐藏进度条
    this.horizontalScroll.hideProgress();
    this.loading = false;
    ArrayList<HaEntity> loadedEntities = (ArrayList<HaEntity>) entities;
    // The result is rendered only while firstLoad is false; otherwise it is dropped here.
    if (!this.firstLoad) {//如果不是第一次加载，刷新动画演示
      showEntitiesWithAnimation(loadedEntities);
    }
  }

  /**
   * 设置排序，根据是否要反转
   */
  private ArrayList<HaEntity> sortByDistance(ArrayList<HaEntity> data, final boolean inverse) {
    // Sorts the given list in place and returns it; null or empty input comes back unchanged.
    if ((data == null) || (data.isEmpty())) {
      return data;
    }
    Collections.sort(data, new Comparator<HaEntity>() {
      //升序和倒序
      @Override
      public int compare(HaEntity object1, HaEntity object2) {
        // Every getmDistance value must be non-null, since compareTo is called on it.
        if (inverse) {
          return object1.getmDistance().compareTo(object2.getmDistance());
        }
        return object2.getmDistance().compareTo(object1.getmDistance());
      }
    });
    return data;
  }

  public class HousingDialog extends AlertDialog {
    protected HousingDialog() {
      super(null);
    }
  }
}
