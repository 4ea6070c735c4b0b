/*
 * Shows the comment list for a news article or video passed in the "newsInfo" extra, under a
 * header with its title, source and time. onCreate fills the header, attaches NewsCommentAdapter
 * to the list and calls loadComments. The callback adds the results to newsList, which the adapter
 * reads directly, and decides whether the footer with the more button is shown. The more button
 * calls loadMore, which moves pageIndex on by one and loads again. The comment icon opens
 * NewsCommentActivity with the same newsInfo, and the back area finishes the screen.
 */
package cn.ixrelia.creprice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.basic.BasicActivity;

import com.ixlezo.util.LocalDataUtil;
import com.ixlezo.util.Util;
import com.lib.entity.NewsInfo;
import com.lib.entity.NewsListInfo;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 新闻评论列表界面 Activity
 */

public class NewsCommentListActivity extends BasicActivity {
    private ListView listView;
    private TextView emptyCommentView;
    private NewsCommentAdapter adapter;
    private LayoutInflater inflater;
    private View footerView;
    private Button moreButton;
    private ArrayList<NewsInfo> newsList;
    private TextView titleView;
    private TextView sourceView;
    private TextView timeView;
    private NewsInfo newsInfo;
    private int pageSize = 20; //每页显示记录数
    /**
     * Starts at 1 and is replaced from the server's total count the first time a non-empty
     * response arrives while it is still 1.
     */
    private int pageCount = 1; //总页数
    private int pageIndex = 1; //当前页数
    private ImageView commentButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news_comment_list);
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        footerView = inflater.inflate(R.layout.loading_list_view_footer_m, null);
        moreButton = (Button) footerView.findViewById(R.id.loading_list_footer_id_more_btn);
        if (moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    loadMore();
                }
            });
        }
        moreButton.setVisibility(View.GONE);
        newsList = new ArrayList<NewsInfo>();

        titleView = (TextView) findViewById(R.id.tv_title);

        commentButton = (ImageView) findViewById(R.id.iv_comment);
        // The activity itself is the listener, and onClick below dispatches on the view id.
        commentButton.setOnClickListener(this);

        sourceView = (TextView) findViewById(R.id.tv_source);
        timeView = (TextView) findViewById(R.id.tv_time);

        Intent intent = getIntent();
        // Every header field below is read from this object, so the screen needs the extra to be
        // present.
        newsInfo = (NewsInfo) intent.getSerializableExtra("newsInfo");
        // Util.mediaType decides which fields are shown here. In loadComments it also decides
        // which id and request are sent. The same NewsInfo serves both articles and videos.
        String title = "video".equals(Util.mediaType) ? newsInfo.getArticle_title() : newsInfo.getTitle();
        // Prefixing an empty string turns a null title into the text "null" instead of passing
        // null to setText.
        titleView.setText("" + title);
        String source = "video".equals(Util.mediaType) ? newsInfo.getAuthor() : newsInfo.getSource();
        sourceView.setText("来源：" + source);
        String time = newsInfo.getBooking_time();
        timeView.setText(time);

        listView = (ListView) findViewById(R.id.lv_newscomment);
        emptyCommentView = (TextView) findViewById(R.id.tv_newscomment);
        adapter = new NewsCommentAdapter();
        listView.setAdapter(adapter);
        // pageIndex is still 1 here, so the callback replaces newsList instead of appending to it.
        loadComments();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_comment:
                Intent intentReply = new Intent(this, NewsCommentActivity.class);
                intentReply.putExtra("newsInfo", newsInfo);
                startActivity(intentReply);
                break;
            case R.id.ll_back:
                this.finish();
                break;
        }
    }

    /**
     * 读取更多事件
     */
    private void loadMore() {
        try {
            // Without a network nothing changes: pageIndex keeps its value and the button stays as
            // it was.
            if (!Util.isNetworkAvailable(this)) {
                ToastUtil.show(R.string.no_active_network);
                return;
            }
            // Hides the button while the request runs; the empty-result branch of loadComments
            // shows it again and steps pageIndex back.
            setMoreButtonVisible(true);
            pageIndex += 1;
            loadComments();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载评论数据
     */
    void loadComments() {
        // Only the item's id is sent, either the video id or the article id, depending on
        // Util.mediaType.
        RequestParams params = new RequestParams();
        if ("video".equals(Util.mediaType)) {
            params.put("video_id", newsInfo.getVideo_id());

        } else {
            params.put("article_id", newsInfo.getArticle_id());
        }
        Network.sendRequestParsed(params, "video".equals(Util.mediaType) ? Network.RequestID.article_video_comment_list : Network.RequestID.article_comment_list, new Network.DataCallback() {
            @Override
            public void onData(Object result) {
                NewsListInfo newsListInfo = (NewsListInfo) result;
                if (newsListInfo != null && newsListInfo.getNewsList() != null && newsListInfo.getNewsList().size() > 0) {
                    if (pageCount == 1) {
                        // Example: a count of 45 gives ceil(45 / 20.0) = 3 pages. A count of 20 or
                        // less gives 1, so the value is computed again on the next response.
                        pageCount = (int) Math.ceil(1.0f * newsListInfo.getCount() / pageSize);
                    }
                    // The footer stays while pages remain, with a cap of 100 pages; on the last
                    // page it is hidden and detached from the list.
                    if (pageIndex < pageCount && pageIndex < 100) {
                        // addFooterView is called only when no footer is attached, so a footer
                        // that was removed earlier can come back without being added twice.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView);
                        }
                        setFooterVisible(true);

                    } else {
                        setFooterVisible(false);
                    }
                    // Page 1 replaces the rows, and later pages append to them.
                    if (pageIndex == 1) {
                        newsList.clear();
                    }
                    newsList.addAll(newsListInfo.getNewsList());
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or null response shows the empty-comment text, and for a later
                    // page restores the page index and the more button. Rows already loaded stay.
                    emptyCommentView.setVisibility(View.VISIBLE);
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                        setMoreButtonVisible(false);
                    }
                }
            }
        });

    }

    /**
     * true shows the footer and its button. false hides the footer and detaches it from the list,
     * and loadComments attaches it again when more pages appear.
     */
    private void setFooterVisible(boolean flag) {
        if (flag) {
            footerView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
            listView.removeFooterView(footerView);
        }
    }

    /**
     * true sets the button INVISIBLE, keeping its space while a load runs; false makes it VISIBLE
     * again.
     */
    private void setMoreButtonVisible(boolean flag) {
        if (flag) {
            moreButton.setVisibility(View.INVISIBLE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Serves newsList rows to the list view, and each row shows the comment text, time and client.
     */
    public class NewsCommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return newsList.size();

        }

        @Override
        public Object getItem(int i) {

            // Returns the position rather than the NewsInfo; getView reads newsList itself.
            return i;

        }

        @Override
        public long getItemId(int i) {

            return i;

        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            try {

                // A row is inflated only when no recycled view is passed in, and the ViewHolder
                // stored as its tag saves the view lookups on reuse.
                if (view == null) {

                    try {
                        view = inflater.inflate(R.layout.newsitem, null);

                        ViewHolder holder = new ViewHolder();

                        holder.titleText = (TextView) view.findViewById(R.id.tv_title);
                        holder.timeText = (TextView) view.findViewById(R.id.tv_time);
                        holder.sourceText = (TextView) view.findViewById(R.id.tv_source);

                        view.setTag(holder);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return view;
                    }
                }

                ViewHolder holder = (ViewHolder) view.getTag();
                NewsInfo item = newsList.get(i);
                holder.titleText.setText("" + item.getContent());
                // Rows whose article is recorded as read are drawn gray and the rest in the
                // default color. Both branches set a color, so a recycled row never keeps its old
                // one.
                if (LocalDataUtil.isArticleRead(NewsCommentListActivity.this, item.getArticle_id())) {
                    holder.titleText.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    holder.titleText.setTextColor(getResources().getColor(R.color.default_text));
                }

                String time = item.getBooking_time();
                // Time and client are set only when they are non-empty.
                if (Util.isNonEmptyValue(time)) {
                    holder.timeText.setText(time);
                }
                String source = item.getClient();
                if (Util.isNonEmptyValue(source)) {
                    holder.sourceText.setText(source);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            return view;

        }

        class ViewHolder {
            TextView titleText;
            TextView sourceText;
            TextView timeText;

        }

    }

}
