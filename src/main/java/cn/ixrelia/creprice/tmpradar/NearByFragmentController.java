/*
 * Turns events from NearByFragment's tab bar, pager and more button into calls on that fragment,
 * and builds the three page views by position. A tab selection moves the pager with
 * setCurrentPage. A pager page change runs setPageSelected, and a tap on the more button opens
 * showPopupWindow. The fragment reads the three public listener fields when it wires its views.
 */
package cn.ixrelia.creprice.tmpradar;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.tmp.TitlebarTabHost;

public class NearByFragmentController extends ContentFragmentController {

    private NearByFragment mNearByFragment;
    /**
     * Set when position 1 is inflated.
     */
    private NearbyRadarView mRadarContainerView;

    public NearByFragmentController(ContentFragment contentFragment) {
        super(contentFragment);
        // The constructor requires a NearByFragment; any other ContentFragment throws
        // ClassCastException.
        mNearByFragment = (NearByFragment) contentFragment;
    }

    // ViewPager OnPageChangeListener
    public ViewPager.SimpleOnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            doOnPageSelected(position);
        }
    };

    // TitlebarTabHost OnTabListener
    public TitlebarTabHost.OnTabListener mOnTabListener = new TitlebarTabHost.OnTabListener() {
        @Override
        public void onTabSelected(TitlebarTabHost.TitleTab titleTab) {
            doOnTabSelected(titleTab);
        }
    };

    // View OnClickListener.
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doOnClick(v);
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Do tasks when some tab selected.
     *
     * @param mTab
     */
    private void doOnTabSelected(TitlebarTabHost.TitleTab mTab) {
        // A null tab is ignored; a tab's position maps directly to the pager item.
        if (mTab != null) {
            mNearByFragment.setCurrentPage(mTab.getPosition());
        }
    }

    private void doOnPageSelected(int position) {
        mNearByFragment.setPageSelected(position);
    }

    private void doOnClick(View v) {
        // Only the more button's id is handled; other views passed in do nothing.
        if (v.getId() == R.id.nearby_navigation_id_btn_more) {
            mNearByFragment.showPopupWindow(v);
        }
    }

    /**
     * 基于需求的工厂函数
     *
     * @param position
     * @param title
     * @return
     */
    public View inflateView(int position, Object title) {
        View rootView = null;
        switch (position) {
            case 0:
                rootView = LayoutInflater.from(mFragment.getActivity())
                        .inflate(R.layout.fragment_nearby_content_housing, null);
                if (rootView != null) {
                    ((NearByHousingView) rootView).setHousingRequestTriggerListener(mNearByFragment);
                }
                break;
            case 1:
                rootView = LayoutInflater.from(mFragment.getActivity())
                        .inflate(R.layout.fragment_nearby_content_radar, null);
                // The radar layout's root must be a NearbyRadarView, or this cast throws.
                mRadarContainerView = (NearbyRadarView) rootView;
                break;
            case 2:
                rootView = LayoutInflater.from(mFragment.getActivity())
                        .inflate(R.layout.fragment_nearby_content_navigation, null);
                if (rootView != null) {
                    // Inflating with no parent drops the root's layout params, so the navigation
                    // page gets match-parent params set here.
                    rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                break;
            default:
                break;
        }
        return rootView;
    }
}
