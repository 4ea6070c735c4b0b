package cn.ixrelia.creprice.radar;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.tmp.TitlebarTabHost;

/**
 * NearByFragment 的页签、翻页和“更多”按钮，以及它的三个页面（0 附近房源、1 雷达、2 导航），
 * 同 tmpradar 的 NearByFragmentController。
 */
public class NearByTabController {

    private NearByFragment fragment;

    public NearByTabController(NearByFragment fragment) {
        this.fragment = fragment;
    }

    /** 点页签时翻到那一页，翻页后由 pageChangeListener 选中它 */
    public TitlebarTabHost.OnTabListener tabListener = new TitlebarTabHost.OnTabListener() {
        @Override
        public void onTabSelected(TitlebarTabHost.TitleTab tab) {
            if (tab != null) {
                fragment.setCurrentPage(tab.getPosition());
            }
        }
    };

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            fragment.selectPage(position);
        }
    };

    public View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fragment.showMorePopup(v);
        }
    };

    /** 第 index 页的视图，由它的布局造出；超出 0 到 2 时为 null */
    public View createPage(int index, CharSequence title) {
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        switch (index) {
            case 0:
                return inflater.inflate(R.layout.fragment_nearby_content_housing, null);
            case 1:
                return inflater.inflate(R.layout.fragment_nearby_content_radar, null);
            case 2:
                View view = inflater.inflate(R.layout.fragment_nearby_content_navigation, null);
                view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            default:
                return null;
        }
    }
}
