package cn.ixrelia.creprice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.ixrelia.creprice.adapter.TabViewFactory;

/**
 * A row of equal-width tabs, one per page of a ViewPager, made by a TabViewFactory. Tapping a tab
 * turns to its page; the selected tab follows the page and is reported to the listener.
 */
public class FixedTabsView extends LinearLayout {

	public interface OnTabChangeListener {
		void onTabSelected(int position);
	}

	private TabViewFactory adapter;
	private ViewPager pager;
	private OnTabChangeListener listener;

	public FixedTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setAdapter(TabViewFactory adapter) {
		this.adapter = adapter;
		buildTabs();
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				if (listener != null) {
					listener.onTabSelected(position);
				}
			}
		});
		buildTabs();
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		this.listener = listener;
	}

	private void buildTabs() {
		removeAllViews();
		if (adapter == null || pager == null || pager.getAdapter() == null) {
			return;
		}
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			View tab = adapter.createView(i);
			tab.setOnClickListener(v -> pager.setCurrentItem(position));
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		selectTab(pager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}
}
