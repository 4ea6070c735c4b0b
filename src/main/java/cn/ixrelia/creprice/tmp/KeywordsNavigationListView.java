/*
 * Wraps a content ListView and a KeywordsNavigationListBar found in the inflated layout, and links
 * the bar to the content list so that keyword taps scroll it. Adapter and click-listener calls are
 * forwarded to the content list, and keyword updates go to the bar.
 */
package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.ixrelia.creprice.R;

import java.util.ArrayList;

public class KeywordsNavigationListView extends RelativeLayout {
    private ListView mContentListView;
    private KeywordsNavigationListBar mNavigationListBar;

    public KeywordsNavigationListView(Context context) {
        super(context);
    }

    /**
     * 初始化其子View
     */
    private void initSubviews() {
        mContentListView = (ListView) findViewById(R.id.crp_keywords_content_list);
        mNavigationListBar = (KeywordsNavigationListBar) findViewById(R.id.crp_keywords_navigation_bar);
        if(mNavigationListBar != null) {
            // The bar needs this reference before its first tap, because its click handler scrolls
            // the content list.
            mNavigationListBar.setContentListView(mContentListView);
        }

    }

    /**
     * 初始化系统资源，由系统回调
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initSubviews();
    }

    public KeywordsNavigationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeywordsNavigationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ListAdapter adapter) {
        // Calls made before inflation, or when the layout has no content list, are silently
        // dropped.
        if(mContentListView != null) {
            mContentListView.setAdapter(adapter);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if(mContentListView != null) {
            mContentListView.setOnItemClickListener(listener);
        }
    }

    /**
     * Forwards to the bar, which ignores null or empty lists.
     */
    public void notifyUpdateKeywordsNaviagtionListBar(ArrayList<KeywordsMapInfo> mKeywordsMapInfoList) {
        if(mNavigationListBar != null) {
            mNavigationListBar.notifyDataSetChanged(mKeywordsMapInfoList);
        }
    }
}
