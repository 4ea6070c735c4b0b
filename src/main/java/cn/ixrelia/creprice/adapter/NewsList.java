/*
 * Runs one news tab: a pull-to-refresh list of ArticleInfo rows, loaded page by page through an
 * ArticleListLoader, with a load-more footer and a per-channel cache in PreferenceUtil. bind sets
 * up the views, shows the cached list and requests page 1. onArticleList appends each page, sizes
 * the footer from the total count and saves the list; onError2 rolls back a failed load-more. For
 * the headline channel, the results are flagged as headlines, the channel is switched to empty and
 * the request is repeated, so the headline rows sit ahead of the regular items. Tapping a row
 * marks it read and opens NewsActivity.
 */
package cn.ixrelia.creprice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.NewsActivity;
import cn.ixrelia.creprice.basic.entity.ArticleInfo;
import cn.ixrelia.creprice.basic.entity.ArticleListInfo;
import cn.ixrelia.creprice.basic.util.PreferenceUtil;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.listener.ArticleListLoader;
import cn.ixrelia.creprice.listener.callback.ArticleListCallback;
import cn.ixrelia.creprice.widget.MyListView;
import com.vincent.module.image.ImageLoader;

import java.util.ArrayList;

public class NewsList extends TabPagerAdapter.TabPage implements ArticleListCallback {

    private NewsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<ArticleInfo> articles;
    private LayoutInflater listInflater;
    private MyListView listView;
    private Button loadMoreButton;
    private View footerView;
    private String channel;
    /**
     * Used only to derive totalPages from the reported total. The request itself sends just the
     * page number.
     */
    private int pageSize = 20;
    /**
     * A value of 1 means the total is not known yet. onArticleList computes it from the first
     * non-empty response, and refresh and the headline pass set it back to 1.
     */
    private int totalPages = 1;
    private int currentPage = 1;
    private ArticleInfo headlineArticle;
    private ArticleListLoader presenter;
    private String imageUrl;

    public NewsList(Context context, int type, String title) {
        super(context, type, title);
    }

    public class NewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // articles is assigned in bind before this adapter is attached to the list, so it is
            // not null here.
            return articles.size();
        }

        @Override
        public Object getItem(int index) {
            return index;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            try {
                if (convertView == null) {
                    // Views are created once per recycled row and looked up again through the tag
                    // on reuse.
                    convertView = listInflater.inflate(R.layout.news_list_item, null);
                    NewsViewHolder holder = new NewsViewHolder();
                    holder.titleView = ((TextView) convertView.findViewById(R.id.tv_title));
                    holder.dateView = ((TextView) convertView.findViewById(R.id.date));
                    holder.commentView = ((TextView) convertView.findViewById(R.id.comment));
                    holder.summaryView = ((TextView) convertView.findViewById(R.id.summary));
                    holder.imageContainer = ((RelativeLayout) convertView.findViewById(R.id.image_rl));
                    holder.thumbnail = ((ImageView) convertView.findViewById(R.id.thumbnail));
                    holder.tagView = ((TextView) convertView.findViewById(R.id.tag_tv));
                    holder.textContainer = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    convertView.setTag(holder);
                }
                NewsViewHolder holder = (NewsViewHolder) convertView.getTag();
                final ArticleInfo article = articles.get(index);

                // The video channel shows the author as the title, and the article content with
                // its HTML tags stripped as the summary.
                if ("video".equals(channel)) {
                    holder.titleView.setText(article.getAuthor());
                } else {
                    holder.titleView.setText(article.getTitle());
                }
                if ("video".equals(channel)) {
                    holder.summaryView.setVisibility(View.VISIBLE);
                    holder.summaryView.setText(Html.fromHtml(article.getContent()).toString().trim());
                } else {
                    holder.summaryView.setVisibility(View.GONE);
                }
                // The read state is kept per article id in preferences and decides the text color
                // of the title and the summary.
                boolean isRead = PreferenceUtil.isNewsRead(context, article.getArticleId());
                if (isRead) {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.news_red_color));
                    holder.summaryView.setTextColor(context.getResources().getColor(R.color.news_red_color));

                } else {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.news_black_color));
                    holder.summaryView.setTextColor(context.getResources().getColor(R.color.news_black_color));

                }
                // A headline row is drawn as an image card only while the channel is empty, which
                // is the state after the headline pass. The image bytes cached under "headline"
                // are shown first, and the article image URL, if present, is then loaded into the
                // same view.
                if (Util.isEmpty(channel) && article.isHeadline()) {
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    holder.textContainer.setVisibility(View.GONE);
                    holder.tagView.setText(article.getTitle());
                    try {
                        byte[] headlineBytes = (byte[]) PreferenceUtil.getObject(context, "headline");
                        if (headlineBytes != null) {
                            if (headlineBytes != null) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(headlineBytes, 0, headlineBytes.length);
                                holder.thumbnail.setImageBitmap(bitmap);
                            }
                        }
                        imageUrl = article.getArticleImg();
                        if (!Util.isEmpty(imageUrl)) {
                            ImageLoader.getInstance().displayUrl(imageUrl, holder.thumbnail);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.imageContainer.setVisibility(View.GONE);
                    holder.textContainer.setVisibility(View.VISIBLE);
                }
                holder.dateView.setText(article.getBookingTime());
                // Concatenating with an empty string turns the count into text, so it is never
                // null here.
                String commentCount = "" + article.getCommentCnt();

                if (!Util.isNotEmpty(commentCount) || "0".equals(commentCount)) {
                    holder.commentView.setText("");
                } else {
                    holder.commentView.setText("");
                }
                // The listener is reset on every bind, so a recycled row opens the article it
                // currently shows. The list is redrawn so the row takes the read color at once.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PreferenceUtil.markNewsRead(context, article.getArticleId());
                        NewsAdapter.this.notifyDataSetChanged();
                        Intent intent = new Intent(context, NewsActivity.class);
                        intent.putExtra("newsInfo", article);
                        context.startActivity(intent);
                    }
                });
                return convertView;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        class NewsViewHolder {
            TextView titleView;

            TextView dateView;

            TextView commentView;

            TextView summaryView;

            ImageView thumbnail;
            /**
             * 图片TextView
             */
            TextView tagView;

            RelativeLayout imageContainer;
            LinearLayout textContainer;

        }
    }


    private void loadMore() {
        // Without a network connection, the spinner is stopped and the page number is left
        // unchanged. Otherwise the page is advanced before the request, and onError2 steps it back
        // if the request fails.
        try {
            if (!Util.isNetworkAvailable(context)) {
                ToastUtil.showToastRes(R.string.connect_failed_notice);
                refreshLayout.setRefreshing(false);
                return;
            }
            setLoading(true);
            currentPage++;
            requestPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The load-more button is hidden while a request is running, so the same page cannot be
     * requested twice.
     */
    private void setLoading(boolean load) {
        if (load) {
            refreshLayout.setRefreshing(true);
            loadMoreButton.setVisibility(View.INVISIBLE);
        } else {
            refreshLayout.setRefreshing(false);
            loadMoreButton.setVisibility(View.VISIBLE);
        }
    }

    private void setFooterVisible(boolean ishow) {
        if (ishow) {
            footerView.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.VISIBLE);
        } else {
            // Hiding also detaches the footer. onArticleList adds it again before showing it, when
            // the footer count is zero.
            footerView.setVisibility(View.GONE);
            listView.removeFooterView(footerView);
        }
    }

    @Override
    public void bind(String data) {
        try {
            presenter = new ArticleListLoader(this);
            currentPage = 1;
            listInflater = LayoutInflater.from(context);
            channel = data;

            adapter = new NewsAdapter();
            articles = new ArrayList();

            refreshLayout = ((SwipeRefreshLayout) view.findViewById(R.id.refresh_widget));
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.white, android.R.color.holo_blue_light, android.R.color.white);
            // A refresh restarts at page 1 with an unknown total. An empty channel is turned back
            // into "headline", so a refresh reruns the headline pass before the regular list.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!Util.isNetworkAvailable(context)) {
                        ToastUtil.showToastRes(R.string.connect_failed_notice);
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    currentPage = 1;
                    totalPages = 1;
                    refreshLayout.setRefreshing(true);
                    if ("".equals(channel)) {
                        channel = "headline";
                    }
                    requestPage();
                }
            });
            footerView = listInflater.inflate(R.layout.more_view, null);
            loadMoreButton = ((Button) footerView.findViewById(R.id.loadmore_btn));
            if (loadMoreButton != null) {
                loadMoreButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        loadMore();
                    }
                });
            }
            // Stays hidden until a response shows there are more pages.
            loadMoreButton.setVisibility(View.GONE);

            listView = ((MyListView) view.findViewById(R.id.list));
            listView.setAdapter(adapter);
            // The headline tab reads key "cre". That is the key the combined list is saved under
            // once the channel has become empty, because the key is the channel followed by "cre".
            // Other channels read their own key.
            if ("headline".equals(channel)) {
                articles = (ArrayList<ArticleInfo>) PreferenceUtil.getObject(context, "cre");
            } else {
                articles = (ArrayList<ArticleInfo>) PreferenceUtil.getObject(context, channel + "cre");
            }
            if (articles == null) {
                articles = new ArrayList();
            }

            // Shows the cached rows right away, before the network request returns.
            adapter.notifyDataSetChanged();

            requestPage();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onArticleList(ArticleListInfo info) {
        refreshLayout.setRefreshing(false);
        // Page 1 replaces the list only for a channel that Util.isNotEmpty accepts. Later pages
        // always append.
        if (currentPage == 1) {
            if (Util.isNotEmpty(channel)) {
                articles.clear();
            }
        }
        if (info != null && !Util.isEmptyList(info.getItems())) {
            if (totalPages == 1) {
                // The total is computed once per run. For example, a total of 45 with pageSize 20
                // gives ceil(2.25) = 3 pages.
                totalPages = (int) Math.ceil(info.getTotalSize() * 1.0f / pageSize);
            }

            // The footer stays while more pages remain, and it is capped below page 100.
            if (currentPage < totalPages && currentPage < 100) {
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView);
                }
                setFooterVisible(true);
            } else {
                setFooterVisible(false);
            }
            articles.addAll(info.getItems());
        } else {
            setFooterVisible(false);
        }
        // Headline results are neither saved nor drawn here. The list is saved and redrawn when
        // the follow-up response for the empty channel arrives.
        if ("headline".equals(channel)) {
            // headlines are loaded first, then the regular list is requested with an empty channel
            try {
                if (!Util.isEmptyCollection(articles)) {
                    for (int index = 0; index < articles.size(); index++) {
                        // The flag applies to every row gathered so far, and these are the rows
                        // the empty-channel view later draws as image cards.
                        articles.get(index).setHeadline(true);
                    }
                    headlineArticle = (ArticleInfo) info.getItems().get(0).clone();
                    imageUrl = headlineArticle.getArticleImg();
                }
                channel = "";
                totalPages = 1;
                // The follow-up request keeps currentPage, which is 1 after bind or refresh.
                requestPage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Each page overwrites the cache with the whole accumulated list, so the next bind can
            // show it without waiting for the network.
            PreferenceUtil.putObject(context, channel + "cre", articles);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError2(String error) {
        refreshLayout.setRefreshing(false);
        // Only a failed load-more, with the page above 1, is rolled back, so the next tap retries
        // the same page and the button is shown again.
        if (currentPage > 1) {
            currentPage--;
            setLoading(false);
        }
        ToastUtil.showToast(error);
    }

    void requestPage() {
        // The first argument is always sent as an empty string. Only the page and the channel
        // vary.
        presenter.loadArticles("", currentPage, channel);
    }

}
