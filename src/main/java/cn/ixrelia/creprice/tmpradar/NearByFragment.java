/*
 * Hosts three page views (nearby housing, radar, navigation) in a ViewPager under a tab title bar.
 * NearByFragmentController inflates the pages by position and routes events back here: a tab tap
 * moves the pager through setCurrentPage, a page change runs setPageSelected, and the more button
 * opens showPopupWindow. The fragment forwards its own lifecycle callbacks to every page, along
 * with location updates, housing-flag switches and housing request triggers, each cast to
 * IPageStatusChangeListener. Pages are built in initFragment, so these forwards depend on
 * mPageViewAdapter having been created there.
 */
package cn.ixrelia.creprice.tmpradar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.entity.CityInfo;
import cn.ixrelia.creprice.entity.LocationInfo;
import cn.ixrelia.creprice.map.LocationManager;
import cn.ixrelia.creprice.tmp.MyForbidScrollViewPager;
import cn.ixrelia.creprice.tmp.TitlebarTabHost;

import java.util.ArrayList;

public class NearByFragment extends ContentFragment implements
        LocationManager.ISelfLocationUpdatedListener,
        NearByHousingView.IHousingInfoRequestTriggerListener {

    private MyForbidScrollViewPager mViewPager;
    private TitlebarTabHost mTitlebarHost;
    /**
     * The page treated as current: page 0 at first, then replaced in setPageSelected.
     */
    public  IPageStatusChangeListener mPageStatusChangeListener = null;
    private SectionsPaperAdapter mPageViewAdapter;
    /**
     * Index of the last selected page; setPageSelected uses it to send onPageUnSelected.
     */
    private int mCurrentPosition = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, and
     * messages from sendMessage are handled there later.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // switch housing price flag
                case 1021:
                    // Message 1021 carries the new housing flag as an Integer in obj. A null obj
                    // is ignored; otherwise the flag is stored first, so refreshHousingDataset
                    // reads the new value.
                    if (msg.obj != null) {
                        setHousingFlag((int) msg.obj);
                        refreshHousingDataset();
                    }
                    break;
            }
        }
    };

    @Override
    protected View initFragment(LayoutInflater inflater, ViewGroup parent) {
        super.initFragment(inflater, parent);
        ViewGroup content = (ViewGroup) inflater.inflate(R.layout.main_content_nearby, parent, false);
        // Registered here and unregistered in onDestroy.
        LocationManager.getInstance(AppEngine.getApplicationContext())
                .registerSelfLocationUpdateListener(this);
        // The adapter keeps this same list, so it sees the pages added in the loop below.
        ArrayList<View> viewList = new ArrayList<>();
        mTitlebarHost = initTopTitleBar(content);
        mPageViewAdapter = new SectionsPaperAdapter(viewList);
        // init tabs.
        for (int i = 0; i < mPageViewAdapter.getCount(); i++) {
            final TitlebarTabHost.TitleTab tab = mTitlebarHost.newTab()
                    .setTitle(mPageViewAdapter.getPageTitle(i))
                    .setOnTabListener(mFragmentController.mOnTabListener);
            mTitlebarHost.addTab(tab);
            // add view.
            final View view = mFragmentController
                    .inflateView(i, mPageViewAdapter.getPageTitle(i));
            viewList.add(view);
        }
        mTitlebarHost.setTabSelected(0);
        // Every page must implement IPageStatusChangeListener; otherwise this cast and the
        // forwarding loops throw ClassCastException.
        mPageStatusChangeListener = (IPageStatusChangeListener) viewList.get(0);
        mViewPager = (MyForbidScrollViewPager) content
                .findViewById(R.id.main_content_nearby_id_viewpaper);
        // With three pages, an offscreen limit of 2 keeps every page attached from any position.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPageViewAdapter);
        mViewPager.setOnPageChangeListener(mFragmentController.mOnPageChangeListener);

        View mMoreBtn = content.findViewById(R.id.nearby_navigation_id_btn_more);
        if (mMoreBtn != null) {
            mMoreBtn.setOnClickListener(mFragmentController.mClickListener);
        }

        return content;
    }

    /**
     * Returns null if parent is null or the layout has no tab host; initFragment calls newTab on
     * the result directly, so the layout must contain it.
     */
    private TitlebarTabHost initTopTitleBar(ViewGroup parent) {
        TitlebarTabHost titlebarHost = null;
        if (parent != null) {
            titlebarHost = (TitlebarTabHost) parent.findViewById(
                    R.id.fragment_titlebar_id_tabhost);
            // modify tab text color.
            if (titlebarHost != null) {
                titlebarHost.setSelectedTextColor(
                        Color.argb(255, 51, 153, 255));
            }

            final View mNaviMenuView = (View) parent
                    .findViewById(R.id.main_id_window_titlebar_menu);
            if (mNaviMenuView != null) {
                mNaviMenuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
        return titlebarHost;
    }

    /**
     * Pushes the current housing flag to every page.
     */
    private void refreshHousingDataset() {
        for (View view : mPageViewAdapter.mPaperList) {
            if (view != null) {
                ((IPageStatusChangeListener) view).onSwitchHousingFlag(getHousingFlag());
            }
        }
    }

    /**
     * This field initializer runs when the fragment is constructed, so the controller's listeners
     * already exist when initFragment wires the tabs, pager and button.
     */
    private NearByFragmentController mFragmentController
            = new NearByFragmentController(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pages get their onCreate here rather than in onCreate below, which forwards nothing.
        for (View view : mPageViewAdapter.mPaperList) {
            if (view != null) {
                ((IPageStatusChangeListener) view).onCreate();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (View view : mPageViewAdapter.mPaperList) {
            if (view != null) {
                ((IPageStatusChangeListener) view).onStart();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (View view : mPageViewAdapter.mPaperList) {
            if (view != null) {
                ((IPageStatusChangeListener) view).onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (View view : mPageViewAdapter.mPaperList) {
            if (view != null) {
                ((IPageStatusChangeListener) view).onResume();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location listener is removed before the pages get onDestroy.
        LocationManager.getInstance(AppEngine.getApplicationContext())
                .unregisterSelfLocationUpdateListener(this);
        for (View view : mPageViewAdapter.mPaperList) {
            if (view != null) {
                ((IPageStatusChangeListener) view).onDestroy();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (View view : mPageViewAdapter.mPaperList) {
            if (view != null) {
                ((IPageStatusChangeListener) view).onStop();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 44053 with non-null data reloads the data. Page 0 is
        // cast to NearByHousingView because the controller inflates that type at position 0, and
        // its request is restarted with the current location.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 44053) {
            if (data != null) {
                // reset with current selected city.
                NearByHousingView mFragment = (NearByHousingView) mPageViewAdapter
                        .getPageAt(0);
                mFragment.startHousingInfoRequest(
                        LocationManager.getInstance(getActivity()).getLocationInfo(),
                        true);
            }
        }
    }

    @Override
    public void sendMessage(int what, Object obj) {
        super.sendMessage(what, obj);
        // Besides the base handling, the message is queued to mHandler, so the flag switch runs
        // asynchronously on that handler's looper.
        mHandler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * Returns null only when the adapter is not yet built; a position outside 0 to 2 throws
     * IndexOutOfBoundsException.
     */
    public View getView(int position) {
        return (mPageViewAdapter != null) ? mPageViewAdapter.mPaperList
                .get(position) : null;
    }

    /**
     * Selects the tab, notifies the new page and makes it current, then notifies the previous page
     * before recording the new index. From page 0 to page 2, page 2 gets onPageSelected(2), page 0
     * gets onPageUnSelected(0), and mCurrentPosition becomes 2. Reselecting the same page sends
     * both calls to that page.
     */
    public void setPageSelected(int position) {
        setCurrentTab(position);
        IPageStatusChangeListener pageView = (IPageStatusChangeListener) getView(
                position);
        if (pageView != null) {
            pageView.onPageSelected(position);
            mPageStatusChangeListener = pageView;
        }
        IPageStatusChangeListener lastPageView = (IPageStatusChangeListener) getView(
                mCurrentPosition);
        if (pageView != null) {
            lastPageView.onPageUnSelected(mCurrentPosition);
        }
        mCurrentPosition = position;
    }

    public void setCurrentTab(int position) {
        mTitlebarHost.setTabSelected(position);
    }

    public void setCurrentPage(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }


    /**
     * Shows a square popup, dp_100 pixels per side, as a drop-down below padView. The share item
     * calls showShare and then closes the window.
     */
    public void showPopupWindow(View padView) {
        final int wh = getActivity().getResources().getDimensionPixelSize(
                R.dimen.dp_100);
        final View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popup_window_more, null);
        final PopupWindow moreWindow = new PopupWindow(contentView, wh, wh);
        if (contentView != null) {
            View mDiscoverView = contentView.findViewById(R.id.popup_window_more_id_discover);
            if (mDiscoverView != null) {
                mDiscoverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            // The variable is reused for the share item.
            mDiscoverView = contentView.findViewById(R.id.popup_window_more_id_share);
            if (mDiscoverView != null) {
                mDiscoverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShare();
                        moreWindow.dismiss();
                    }
                });
            }
            // Focusable and outside-touchable with a non-null background let a touch outside, or
            // the back key, close the window.
            moreWindow.setFocusable(true);
            moreWindow.setOutsideTouchable(true);
            moreWindow.setBackgroundDrawable(new BitmapDrawable());
            moreWindow.showAsDropDown(padView);
        }
    }

    private void showShare() {

    }

    /**
     * Interface for pages to be notified of page status changes.
     */
    public interface IPageStatusChangeListener {
        public void onLocationInfoUpdate(int what, int housingFlag, LocationInfo locationInfo);

        public void onInfoDataRequestStarted(HousingRequestInfo housingCode, CityInfo cityInfo);

        public void onCreate();

        public void onStart();

        public void onResume();

        public void onPause();

        public void onStop();

        public void onDestroy();

        public void onPageSelected(int position);

        public void onPageUnSelected(int position);

        public void onSwitchHousingFlag(int housingFlag);
    }

    /**
     * Methods for ViewPaper.
     */
    private class SectionsPaperAdapter extends PagerAdapter {

        /**
         * The same list instance filled in initFragment, indexed by page position.
         */
        ArrayList<View> mPaperList;

        public SectionsPaperAdapter(ArrayList<View> mPager) {
            this.mPaperList = mPager;
        }

        public View getPageAt(int position) {
            return mPaperList != null ? mPaperList.get(position) : null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence msg = null;
            switch (position) {
                case 0:
                    msg = getResources().getString(R.string.string_value_nearby);
                    break;
                case 1:
                    msg = getResources().getString(R.string.string_title_radar);
                    break;
                case 2:
                    msg = getResources().getString(R.string.string_value_navigation);
                    break;
                default:
                    msg = super.getPageTitle(position);
                    break;
            }
            return msg;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity is the match test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mPaperList.get(position));
            return mPaperList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Interface for managers.
     */
    @Override
    public void onSelfLocationUpdated(int code, LocationInfo locationInfo) {
        // Each page gets the location result code, the current housing flag and the new location.
        for (View view : mPageViewAdapter.mPaperList) {
            if (view != null) {
                ((IPageStatusChangeListener) view).onLocationInfoUpdate(code, getHousingFlag(), locationInfo);
            }
        }
    }

    /**
     * Interface for NearByHousingView
     */
    @Override
    public void onTriggerHousingInfoRequest(final String housingCode, final String housingType, final String functionType, final String bounds) {
        // The city code arrives asynchronously. The pages are notified only when the code is
        // non-empty and the real-time location has a city name; otherwise a network-error toast is
        // shown. The pages share one CityInfo carrying the function type and current flag, but
        // each gets its own HousingRequestInfo built from the four arguments.
        LocationManager.getInstance(AppEngine.getApplicationContext())
                .getCityCode(new LocationManager.IOnQueryInfoAchievedListener() {
                    @Override
                    public void onAchieved(String cityCode) {
                        if (!StringUtils.isEmpty(cityCode) && LocationManager.getRTLocationInfo() != null
                                && !StringUtils.isEmpty(LocationManager.getRTLocationInfo().getCityname())) {
                            CityInfo cityInfo = new CityInfo(cityCode, LocationManager.getRTLocationInfo().getCityname());
                            cityInfo.functionType = functionType;
                            cityInfo.housingFlag = getHousingFlag();
                            for (View view : mPageViewAdapter.mPaperList) {
                                if (view != null) {
                                    ((IPageStatusChangeListener) view).onInfoDataRequestStarted(new HousingRequestInfo(housingCode, housingType, functionType, bounds), cityInfo);
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.string_net_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
