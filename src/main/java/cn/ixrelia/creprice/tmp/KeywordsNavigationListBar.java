/*
 * A keyword index list that scrolls a separate content ListView to the section for a tapped
 * keyword. Data arrives through notifyDataSetChanged, and each row is a centred TextView showing
 * the upper-cased keyword. The row's view id is set to the keyword's content position, and the
 * click listener scrolls the content list to that id. setContentListView must be called before the
 * first tap.
 */
package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;

import java.util.ArrayList;

public class KeywordsNavigationListBar extends ListView {
    private ListView mContentListView;
    /**
     * Created with the view so that onFinishInflate can attach it; it holds no data until
     * notifyDataSetChanged passes a non-empty list.
     */
    private KeywordsListAdapter mKeywordsListAdapter = new KeywordsListAdapter();

    public KeywordsNavigationListBar(Context context) {
        super(context);
    }

    /**
     * 更新关键字列表数据
     */
    public void notifyDataSetChanged(ArrayList<KeywordsMapInfo> mKeywordsMapInfoList) {
        // Null or empty input is ignored, so the bar keeps showing the previous keywords.
        if(mKeywordsMapInfoList != null && !mKeywordsMapInfoList.isEmpty()) {
            mKeywordsListAdapter.notifyDataSetChanged(mKeywordsMapInfoList);
        }
    }

    /**
     * 初始化系统资源，由系统回调
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        setAdapter(mKeywordsListAdapter);
        // Tapping a row scrolls the content list so that the position held in the row's id sits at
        // the very top, with zero pixel offset.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 子View的id即为Content列表中对应的位置
                mContentListView.setSelectionFromTop(view.getId(), 0);
            }
        });
    }

    /**
     * 设置Content的ListView
     * @param mContentListView  Content的ListView
     */
    public void setContentListView(ListView mContentListView) {
        this.mContentListView = mContentListView;
    }

    public KeywordsNavigationListBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeywordsNavigationListBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private class KeywordsListAdapter extends BaseAdapter {
        ArrayList<KeywordsMapInfo> mKeywordsMapInfoList;

        @Override
        public int getCount() {
            return mKeywordsMapInfoList != null?mKeywordsMapInfoList.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mKeywordsMapInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the text and id below are reset on every call, not only when a
            // new TextView is built.
            if(convertView == null) {
                // 构造View的布局参数
                AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        getContext().getResources().getDimensionPixelSize(R.dimen.crp_keywords_item));
                // 初始化TextView
                TextView mTextView = new TextView(getContext());
                // 配置TextView的显示
                mTextView.setGravity(Gravity.CENTER);
                // 配置TextView的布局参数
                mTextView.setLayoutParams(mLayoutParams);
                convertView = mTextView;
            }
            KeywordsMapInfo mKeywordsInfo = (KeywordsMapInfo) getItem(position);
            ((TextView)convertView).setText(mKeywordsInfo.keywords.toUpperCase());
            // The map must contain the keyword itself as a key, or unboxing the missing value
            // fails. Example: keyword b with map {b=12} shows B and sets id 12, so a tap scrolls
            // the content list to row 12.
            convertView.setId(mKeywordsInfo.keywordsMap.get(mKeywordsInfo.keywords).intValue());
            return convertView;
        }

        void notifyDataSetChanged(ArrayList<KeywordsMapInfo> mKeywordsMapInfo) {
            // Swaps in the caller's list reference without copying it, then triggers the
            // base-class refresh.
            this.mKeywordsMapInfoList = mKeywordsMapInfo;
            notifyDataSetChanged();
        }
    }

}
