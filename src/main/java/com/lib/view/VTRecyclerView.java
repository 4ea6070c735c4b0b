/*
 * A LinearLayout that wraps a vertical RecyclerView inside a SwipeRefreshLayout and drives paging
 * through a ViewCallBack. Pull-to-refresh resets pageNum to 1 and asks for page 1. onScrolled
 * keeps lastVisiblePosition current, and when scrolling stops at the item count reported by
 * getPageCount, pageNum is incremented and the next page is requested with the spinner shown. The
 * callback is also told whether the list is scrolling.
 */
package com.lib.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.ixrelia.creprice.basic.view.DividerItemDecoration;
import com.lib.R;

public class VTRecyclerView extends LinearLayout {

    private RecyclerView.Adapter adapter ;

    public void setAdapter(RecyclerView.Adapter adapter ) {
        this.adapter = adapter;
        // recyclerView is bound in init, which every constructor calls, so this works any time
        // after construction.
        recyclerView.setAdapter(adapter);
    }

    private Context context = null;
    private View contentView = null;
    private RecyclerView recyclerView = null;
    private SwipeRefreshLayout swipeRefresh = null;
    private LinearLayoutManager layoutManager;
    private View emptyView = null;
    private int lastVisiblePosition = 0;
    private ViewCallBack viewCallBack = null;

    /**
     * Pages are numbered from 1. The value only grows on scroll-triggered loads and returns to 1
     * on refresh or resetPageNum.
     */
    private int pageNum = 1;

    public void resetPageNum(){
        pageNum = 1;
    }

    public int getPageNum(){
        return pageNum;
    }

    public VTRecyclerView(Context context) {
        super(context);
        init();
    }

    public VTRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VTRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        context = getContext();
        // Inflating with this as root attaches the layout to this view, so contentView is this
        // view itself and the findViewById calls below search the inflated children.
        contentView = LayoutInflater.from(context).inflate(R.layout.include_vt_recyclerview, this);
        recyclerView = (RecyclerView) findViewById(R.id.vt_recycler_rcl);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.vt_recycler_swipe);
        swipeRefresh.setColorSchemeResources(R.color.basic);
        emptyView = findViewById(R.id.vt_recycler_empty_content);
        initRecycler();
    }

    private void initRecycler() {
        // The list is vertical and not reversed, so positions grow top to bottom.
        layoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        int color = ContextCompat.getColor(context, R.color.divider_color);
        recyclerView.addItemDecoration(new DividerItemDecoration(context,LinearLayoutManager.HORIZONTAL , 1 , color));
        // Tells the RecyclerView that adapter content changes do not alter its own size.
        recyclerView.setHasFixedSize(true);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no callback set, pulling to refresh requests nothing and pageNum is left as
                // is.
                if(viewCallBack != null){
                    resetPageNum();
                    viewCallBack.loadPage(pageNum);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if(viewCallBack == null) return;

                // Loads the next page only when scrolling has stopped, the first item is off
                // screen, and the last visible index plus one equals getPageCount. Example:
                // getPageCount returns 20 and the last visible index is 19, so 19 + 1 = 20 and the
                // next page (pageNum 2 if it was 1) is requested. A list short enough to show item
                // 0 never triggers this.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findFirstVisibleItemPosition() != 0 && lastVisiblePosition + 1 ==viewCallBack.getPageCount()) {

                    swipeRefresh.setRefreshing(true);
                    if (viewCallBack != null) {
                        pageNum++;
                        viewCallBack.loadPage(pageNum);
                    }
                }

                if(viewCallBack != null){
                    // The busy flag is true while dragging or settling and false once the list
                    // comes to rest.
                    if(newState == RecyclerView.SCROLL_STATE_IDLE){ viewCallBack.setScrollBusy(false); }
                    else { viewCallBack.setScrollBusy(true); }
                }



            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll movement and read when scrolling stops. It stays 0 until
                // the first scroll.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    public void setViewCallBack(ViewCallBack viewCallBack) {
        this.viewCallBack = viewCallBack;
    }

    /**
     * Implemented by the owner to load data by page number, report the count that the last visible
     * position is checked against, and track the scrolling state.
     */
    public interface ViewCallBack{
        /**
         *  加载的页面数
         */
        void loadPage(int pindex);

        /**
         *  与最后可见位置比较，用于判断是否加载下一页
         */
        int getPageCount();

        /**
         *  页面是否正在滚动
         */
        void setScrollBusy(boolean isBusy);
    }

}
