/*
 * Shows one tab page of news as a paged list, first filling it from a list cached in shared
 * preferences and then from the network. setViewsProperty wires up pull-to-refresh, the "more"
 * footer and the adapter, then calls requestData. Each response sets the page count and footer,
 * clears the list on page 1 and appends the new items. For type "headline" the first item is kept
 * as topinfo, type is switched to "" and a second request is chained, whose items are appended
 * after the headline items. The fields page, pagecount, type and alllist are shared by the refresh
 * listener, the response listener and NewsListAdapter.
 */
package cn.ixrelia.creprice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.SwipeRefreshLayout;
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

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.NewsActivity;
import com.lib.entity.NewsInfo;
import com.lib.entity.NewsListInfo;
import cn.ixrelia.creprice.network.Network;
import com.lib.util.LC;
import com.lib.util.SharedPreferencesUtil;
import com.lib.util.ToastUtil;
import cn.ixrelia.creprice.util.Util;
import cn.ixrelia.creprice.widget.MyListView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class NewsPagerView extends TabPagerAdapter.TabPagerView implements View.OnClickListener {
	
	private LayoutInflater inflater;
	private ArrayList<NewsInfo> alllist;
	private NewsInfo topinfo;
	private MyListView lv_news;
	private NewsListAdapter newslistAdapter;
	/**
	 * Items per page the server is assumed to return; used only to turn the response's total count
	 * into a page count.
	 */
	private int pagesize = 20;
	/**
	 * Stays 1 until a response computes the real total, so resetting it to 1 makes the next
	 * response compute it again.
	 */
	private int pagecount = 1;
	private int page = 1;
	private String type;
	private String headlineurl;
	/**
	 * Set only while the request chained from headline is pending, so that its page-1 response
	 * appends instead of clearing.
	 */
	private boolean headlineChained;
	private SwipeRefreshLayout srl_center;
	private Button mMoreBtnView;
	private View mFooterView;

	public NewsPagerView(Context c, int layoutResID, String type) {
		super(c, layoutResID, type);
	}

	@Override
	public void setViewsProperty(String mType) {
		try {
			page = 1;
			inflater = LayoutInflater.from(mContext);
			type = mType;
			newslistAdapter = new NewsListAdapter();
			alllist = new ArrayList<NewsInfo>();

			srl_center = (SwipeRefreshLayout) mView.findViewById(R.id.srl_center);
			srl_center.setColorSchemeResources(android.R.color.holo_blue_light,
					android.R.color.white, android.R.color.holo_blue_light,
					android.R.color.white);

			srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (!Util.checkNetwork(mContext)) {
						ToastUtil.show(R.string.no_active_network);
						srl_center.setRefreshing(false);
					} else {
						// Refresh restarts paging, and resetting pagecount makes the next response
						// recompute the total.
						page = 1;
						pagecount = 1;
						srl_center.setRefreshing(true);
						requestData();
					}
				}
			});

			mFooterView = inflater.inflate(R.layout.loading_list_view_footer,
					null);
			mMoreBtnView = (Button) mFooterView
					.findViewById(R.id.loading_list_footer_id_more_btn);

			if (mMoreBtnView != null) {
				mMoreBtnView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						loadMore();
					}
				});
			}
			// The footer button stays hidden until a response shows that more pages exist.
			mMoreBtnView.setVisibility(View.GONE);
			lv_news = (MyListView) mView.findViewById(R.id.lv_news);
			lv_news.setAdapter(newslistAdapter);
			// Cache keys: headline reads "cre", other types read type + "cre". The chained
			// headline request saves with type "", which is the key "cre" again.
			if (type.equals("headline")) {
				alllist = (ArrayList<NewsInfo>) SharedPreferencesUtil.getObj(
						mContext, "cre");
			} else {
				alllist = (ArrayList<NewsInfo>) SharedPreferencesUtil.getObj(
						mContext, type + "cre");
			}
			if (alllist == null)
				alllist = new ArrayList<NewsInfo>();
			// The adapter reads the alllist field on every call, so it sees the list just replaced
			// from the cache.
			newslistAdapter.notifyDataSetChanged();
			requestData();
			
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	private void loadMore() {
		try {
			if (!Util.checkNetwork(mContext)) {
				ToastUtil.show(R.string.no_active_network);
				srl_center.setRefreshing(false);
			} else {
				// Hides the button while loading so it cannot be pressed twice; the response makes
				// it visible again through showOrHideFooterView(true).
				showLoadingMore(true);
				page++;
				requestData();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	private void showOrHideFooterView(boolean show) {
		if (show) {
			mFooterView.setVisibility(View.VISIBLE);
			mMoreBtnView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
			// The footer is taken out of the list, not only hidden; onAchieved adds it back when
			// getFooterViewsCount is 0.
			lv_news.removeFooterView(mFooterView);
		}
	}

	private void showLoadingMore(boolean enable) {
		if (enable) {
			srl_center.setRefreshing(true);
			mMoreBtnView.setVisibility(View.INVISIBLE);
		} else {
			srl_center.setRefreshing(false);
			mMoreBtnView.setVisibility(View.VISIBLE);
		}
	}

	void requestData() {
		try {
			RequestParams params = new RequestParams();
			params.put("key", "YOUR_API_KEY");
			// Video lists use their own request ID and send no type parameter.
			if (!type.equals("video")) {
				params.put("type", type);
			}
			params.put("page", page);
			Network.getData(params, type.equals("video") ? Network.RequestID.article_video_list
					: Network.RequestID.article_list, new Network.IDataListener() {
				@Override
				public void onAchieved(Object obj) {
					srl_center.setRefreshing(false);
					NewsListInfo info = (NewsListInfo) obj;
					if (info == null || info.getNewsList() == null
							|| info.getNewsList().size() <= 0) {
						showOrHideFooterView(false);
						return;
					}
					// Page count is computed once per paging run, for example a count of 45 gives
					// ceil(45 / 20) = 3 pages.
					if (pagecount == 1)
						pagecount = (int) Math.ceil(1.0f * info.getCount()
								/ pagesize);
					// With 3 pages the footer shows after pages 1 and 2 and is removed after page
					// 3; paging also stops before page 100 whatever the count.
					if (page < pagecount && page < 100) {
						if (lv_news.getFooterViewsCount() == 0) {
							lv_news.addFooterView(mFooterView);
						}
						showOrHideFooterView(true);
					} else {
						showOrHideFooterView(false);
					}

					// Page 1 clears the list, except for the chained request that follows
					// headline, which runs with type "", so its items are added after the headline items.
					if (page == 1 && (Util.notEmpty(type) || !headlineChained)) {
						alllist.clear();
					}
					// Cleared after the first response so later page-1 responses, such as a
					// refresh, clear the list again.
					headlineChained = false;
					if (info.getNewsList() != null) {
						alllist.addAll(info.getNewsList());
					}
					if (type.equals("headline")) {
						try {
							// 深拷贝的问题;
							topinfo = (NewsInfo) ((NewsInfo) info.getNewsList().get(0)).clone();
							headlineurl = topinfo.getArticle_img();
							// The type stays "" after this, so later refreshes and load-more
							// requests fetch the "" list, and this headline branch does not run
							// again for this view.
							type = "";
							headlineChained = true;
							requestData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// The whole accumulated list is saved, so the cache grows with every page
						// loaded.
						SharedPreferencesUtil.setObj(mContext, type + "cre",
								alllist);
						newslistAdapter.notifyDataSetChanged();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.rl_news:
				Intent intent = new Intent(mContext, NewsActivity.class);
				// Opens the copy of the first headline item; it stays null until a headline
				// response arrives.
				intent.putExtra("newsInfo", topinfo);
				mContext.startActivity(intent);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * ListView的适配器;
	 */
	public class NewsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alllist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try {
				if (view == null) {
					view = inflater.inflate(R.layout.newsitem2, null);
					ViewHolder holder = new ViewHolder();
					holder.tv_title = (TextView) view
							.findViewById(R.id.tv_title);
					holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
					holder.tv_comment_cnt = (TextView) view
							.findViewById(R.id.tv_comment_cnt);
					holder.tv_content = (TextView) view
							.findViewById(R.id.tv_content);
					holder.rl_news = (RelativeLayout) view
							.findViewById(R.id.rl_news);
					holder.iv_news = (ImageView) view.findViewById(R.id.iv_news);
					holder.tv_news = (TextView) view.findViewById(R.id.tv_news);
					holder.ll_news_bottom = (LinearLayout) view
							.findViewById(R.id.ll_news_bottom);
					view.setTag(holder);
				}
				final ViewHolder mHolder = (ViewHolder) view.getTag();
				final NewsInfo info = alllist.get(position);
				// Video rows show the author as the title and the content as plain text, with its
				// HTML markup removed.
				mHolder.tv_title.setText(type.equals("video") ? info.getAuthor()
						: info.getTitle());
				if (type.equals("video")) {
					mHolder.tv_content.setVisibility(View.VISIBLE);
					mHolder.tv_content.setText(Html.fromHtml(info.getContent())
							.toString().trim());
				} else {
					mHolder.tv_content.setVisibility(View.GONE);
				}
				// Articles marked read are drawn in gray; the row click below marks them.
				if (SharedPreferencesUtil.getRead(mContext,
						info.getArticle_id())) {
					mHolder.tv_title.setTextColor(mContext.getResources()
							.getColor(R.color.gray));
					mHolder.tv_content.setTextColor(mContext.getResources()
							.getColor(R.color.gray));
				} else {
					mHolder.tv_title.setTextColor(mContext.getResources()
							.getColor(R.color.default_text));
					mHolder.tv_content.setTextColor(mContext.getResources()
							.getColor(R.color.default_text));
				}
					// Rows with content and no video ID use the large image layout; other rows
					// show the bottom line with time and comments.
					if (Util.notEmpty(info.getContent())
							&& Util.isEmpty(info.getVideo_id())) {
						mHolder.rl_news.setVisibility(View.VISIBLE);
						mHolder.ll_news_bottom.setVisibility(View.GONE);
						mHolder.tv_news.setText(info.getTitle());
						try {
							// A bitmap cached under "headline" is shown at once, before the
							// download below finishes.
							byte[] b = (byte[]) SharedPreferencesUtil.getObj(mContext, "headline");
							if (b != null && b != null) {
								Bitmap map = BitmapFactory.decodeByteArray(b, 0, b.length);
								mHolder.iv_news.setImageBitmap(map);
							}
							headlineurl = info.getArticle_img();
							final String url = headlineurl;
							// The URL is stored on the image view so the callback can tell whether
							// the recycled row still shows this item.
							mHolder.iv_news.setTag(url);
							if ((type.equals("headline") || Util.isEmpty(type)) && !Util.isEmpty(headlineurl)) {
								Util.getHttpBitmap(headlineurl, mContext, new Network.IDataListener() {
											@Override
											public void onAchieved(Object obj) {
												byte[] bb = (byte[]) obj;
												// Sets the image only if the tag still matches; a
												// reused row holds another URL or null, and the late
												// result is dropped.
												if (bb != null && url.equals(mHolder.iv_news.getTag())) {
													Bitmap bitmap = BitmapFactory.decodeByteArray(bb, 0, bb.length);
													mHolder.iv_news.setImageBitmap(bitmap);
												}
											}
										});
							}
						} catch (Exception e) {
							e.printStackTrace();
							LC.e(e);
						}
					} else {
						mHolder.rl_news.setVisibility(View.GONE);
						// Clearing the tag makes any pending download for this row drop its
						// result.
						mHolder.iv_news.setTag(null);
						mHolder.ll_news_bottom.setVisibility(View.VISIBLE);
					}
					mHolder.tv_time.setText(info.getBooking_time());
					// 评论的更新
					String comment_cnt = info.getComment_cnt();
					if (Util.notEmpty(comment_cnt) &&  !comment_cnt.equals("0")) {
						mHolder.tv_comment_cnt.setText("");
					} else {
						mHolder.tv_comment_cnt.setText("");
					}
				view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SharedPreferencesUtil.setRead(mContext, info.getArticle_id());
								// Redraws the list at once so the clicked row turns gray before
								// the new screen opens.
								notifyDataSetChanged();
								Intent intent = new Intent(mContext,
										NewsActivity.class);
								intent.putExtra("newsInfo", info);
								mContext.startActivity(intent);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}
			return view;
		}
		class ViewHolder {
			TextView tv_title;
			TextView tv_time;
			TextView tv_comment_cnt;
			TextView tv_content;
			TextView tv_news;
			RelativeLayout rl_news;
			ImageView iv_news;
			LinearLayout ll_news_bottom;
		}
	}
}
