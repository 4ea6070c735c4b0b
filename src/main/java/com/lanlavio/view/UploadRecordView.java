/*
 * Pager page listing the upload records of one status, loaded from the server page by page.
 * bindData stores the status, builds the views and loads page 1; pull-to-refresh reloads from page
 * 1, and the footer's load-more button asks for the next page. Each successful response reports
 * the total to the count listener, derives the page count, replaces or extends the records list
 * and decides whether the footer stays. A failed or offline load steps currentPage back so the
 * same page can be retried. Tapping a record's count opens an album screen with that record's
 * images.
 */
package com.lanlavio.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.entity.UploadRecord;
import cn.ixrelia.creprice.basic.entity.UploadRecordList;
import cn.ixrelia.creprice.basic.util.Util;

import com.lanlavio.R;
import com.lanlavio.adapter.UploadRecordAdapter;
import com.lanlavio.adapter.ViewListPagerAdapter;
import com.lanlavio.api.impl.UploadRecordApi;
import com.lanlavio.callback2.ResultCallback;
import com.lanlavio.activity.UploadAlbumActivity;
import com.seltarel.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

public class UploadRecordView extends ViewListPagerAdapter.PageItem implements UploadRecordAdapter.OnCountClickListener {
    private LinearLayout emptyView;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private Button loadMoreButton;
    private View footerView;
    private LinearLayout statusBar;
    private TextView statusText;
    private int pageSize = 20;
    /**
     * Number of pages the server holds for this status, recomputed from each response's total.
     */
    private int pageCount = 1;
    /**
     * 1-based page of the last request; loadNextPage raises it before the request is sent.
     */
    private int currentPage = 1;
    private List<UploadRecord> records;
    private String status;
    private UploadRecordApi recordRequest;
    private UploadRecordAdapter recordAdapter;
    private OnCountChangeListener countListener;

    public UploadRecordView(Context context, String status, int position, OnCountChangeListener listener) {
        super(context, position, status);
        countListener = listener;
    }

    private void initViews() {
        statusBar = view.findViewById(R.id.layout_status_bar);
        statusText = view.findViewById(R.id.tv_status);
        // The bar is shown only for passed and refused. Any status other than passed gets the
        // refuse text, which stays hidden unless the status is refused.
        if ("passed".equals(status) || "refused".equals(status)) {
            statusBar.setVisibility(View.VISIBLE);
        } else {
            statusBar.setVisibility(View.GONE);
        }
        if ("passed".equals(status)) {
            statusText.setText(view.getResources().getString(R.string.dha_data_edit_record_pass));
        } else {
            statusText.setText(view.getResources().getString(R.string.dha_data_edit_record_refuse));
        }
        emptyView = view.findViewById(R.id.upload_record_empty_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.upload_record_refresh_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.white, android.R.color.holo_blue_light, android.R.color.white);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline pulls stop the spinner at once and load nothing.
                if (!Util.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.common_network_none_message, Toast.LENGTH_SHORT).show();
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setRefreshing(true);
                    resetAndLoad();
                }
            }
        });
        listView = (ListView) view.findViewById(R.id.upload_record_list_view);
        records = new ArrayList<>();
        recordAdapter = new UploadRecordAdapter(context, records, status);
        recordAdapter.setOnCountClickListener(this);
        listView.setAdapter(recordAdapter);
        initFooter();
    }

    private void resetAndLoad() {
        currentPage = 1;
        pageCount = 1;
        // A refresh restarts at page 1 and reloads it; records are cleared only when that request
        // succeeds.
        pageSize = 20;
        loadRecords();
    }

    private void updateEmptyState() {
        // Only page 1 with no records counts as empty; a later page with nothing new keeps the
        // list visible.
        boolean empty = currentPage == 1 && records.size() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void initFooter() {
        // The footer is inflated here but attached to the list only after a response shows that
        // more pages remain.
        footerView = inflater.inflate(R.layout.list_footer, null);
        loadMoreButton = (Button) footerView.findViewById(R.id.btn_load_more);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNextPage();
            }
        });
        loadMoreButton.setVisibility(View.GONE);
    }

    private void loadRecords() {
        // Offline: records already shown are kept; only the spinner, the page counter, the
        // load-more button and the empty state are refreshed.
        if (!Util.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.common_network_none_message, Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            // On page 2 or later this rolls back the page raised by loadNextPage, so the next tap
            // asks for the same page again.
            restorePageAfterFailure();
            updateEmptyState();
            return;
        }
        if (recordRequest == null) {
            recordRequest = new UploadRecordApi();
        }
        recordRequest.fetchUploadRecords(Util.getApiKey(), UserSessionManager.initInstance(context).getUserInfo().getUserToken(),
                status, currentPage, pageSize, new ResultCallback<UploadRecordList>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        refreshLayout.setRefreshing(false);
                        restorePageAfterFailure();
                        updateEmptyState();
                    }

                    @Override
                    public void onSuccess(UploadRecordList texts) {
                        refreshLayout.setRefreshing(false);
                        if (texts != null) {
                            int total = texts.getTotalSize();
                            if (countListener != null) {
                                countListener.onCountChanged(status, total);
                            }
                            // Ceiling of total / pageSize: 45 records give 45 / 20 + 1 = 3 pages,
                            // 40 give 2, and 0 give 0, which hides the footer.
                            pageCount = total % pageSize > 0 ? total / pageSize + 1 : total / pageSize;
                            // Page 1 replaces the list; later pages append to it.
                            if (currentPage == 1) {
                                records.clear();
                            }
                            if (texts.getItems() != null && texts.getItems().size() > 0) {
                                records.addAll(texts.getItems());
                            }
                            recordAdapter.notifyDataSetChanged();
                            if (currentPage < pageCount) {
                                // The footer is added at most once; later pages only toggle its
                                // visibility.
                                if (listView.getFooterViewsCount() == 0) {
                                    listView.addFooterView(footerView);
                                }
                                setFooterVisible(true);
                            } else {
                                setFooterVisible(false);
                            }
                        } else {
                            // A null response keeps the current records and drops the footer.
                            setFooterVisible(false);
                        }
                        updateEmptyState();
                    }
                });
    }

    private void loadNextPage() {
        // Raised before the request; restorePageAfterFailure lowers it again if the load fails.
        currentPage++;
        setRefreshing(true);
        loadRecords();
    }

    private void restorePageAfterFailure() {
        if (currentPage > 1) {
            currentPage--;
            // The button is shown again so the user can retry the same page.
            loadMoreButton.setVisibility(View.VISIBLE);
        }
    }

    private void setFooterVisible(boolean visible) {
        if (visible) {
            footerView.setVisibility(View.VISIBLE);
            loadMoreButton.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
        }
    }

    private void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
        // INVISIBLE rather than GONE keeps the footer's space while a page loads.
        loadMoreButton.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onCountClick(int position) {
        // position must be a valid index into records; the check only skips null entries.
        if (records.get(position) != null) {
            Intent intent = new Intent(context, UploadAlbumActivity.class);
            // The cast requires getImages to return an ArrayList; any other List type throws here.
            intent.putStringArrayListExtra("images", (ArrayList<String>) records.get(position).getImages());
            intent.putExtra("haName", records.get(position).getHaName());
            context.startActivity(intent);
        }
    }

    @Override
    public void bindData(String url) {
        // status must be set before initViews, which reads it for the status bar and the adapter,
        // and the views must exist before resetAndLoad uses them. Each call builds a fresh records
        // list and adapter.
        status = url;
        initViews();
        resetAndLoad();
    }

    public interface OnCountChangeListener {
        /**
         * Called on every successful response with this page's status and the server's total.
         */
        public void onCountChanged(String status, int count);
    }
}
