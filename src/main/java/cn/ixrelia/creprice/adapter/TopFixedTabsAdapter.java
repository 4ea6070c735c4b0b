/*
 * Gives each fixed top tab a tab button inflated from one layout and labelled with the title at
 * its position; a position outside the title array gets a button with no text set.
 */
package cn.ixrelia.creprice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.widget.ViewPagerTabButton;

/**
 * 顶部的Tab页面的项数比较少,并且需要充满屏幕,使用的Tab;
 *
 */
public class TopFixedTabsAdapter implements TabsAdapter {

	private String[] mTitle;
	private Context mContext;

	public TopFixedTabsAdapter(Context context, String[] title) {
		mContext = context;
		mTitle = title;
	}

	@Override
	public View getView(int position) {
		ViewPagerTabButton layout = (ViewPagerTabButton) LayoutInflater.from(mContext).inflate(R.layout.fixedtab, null);
		
		if(position >= 0 &&  position < mTitle.length){
			layout.setText(mTitle[position]);
		}
		return layout;
	}

}
