/*
 * Lists the signed-in user's records: the total count goes in tv_left, and each Record gets a row
 * showing what it granted, how many uses remain, when it was obtained and when it expires. The
 * first list comes from the "recordListInfo" intent extra. Pull-to-refresh on the inherited
 * srl_center fetches the list again through Network's uidserlist request. Every request asks for
 * page 1 with a page size of 200, and each answer replaces the whole list.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.lib.account.AccountManager;
import com.lib.util.Util;

import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.lib.entity.Record;
import com.lib.entity.RecordListInfo;
import com.belvetra.housekeeper.network.Network;
import com.lib.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * VIP
 */
public class PermissionActivity extends BasicActivity {
	private ListView lv_quick;
	/**
	 * The adapter reads recordList directly from the enclosing activity, so updateView only has to
	 * refill that list and notify.
	 */
	private RecordListAdapter recordAdapter;
	private ArrayList<Record> recordList;
	private RecordListInfo recordListInfo;
	private TextView tv_left;
    private int pagesize = 20;
    private final int realpagesize = 20;
    private int pagecount = 1;
    private int page = 1;

    /**
     * 加载其他页面时显示的试图
     */
    private View mFooterView = null;

    /**
     * 正在加载的文字
     */
    private Button mMoreBtnView = null;

    public PermissionActivity() {

    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_permission);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {
		try {
			// Without this extra the list starts empty and is filled only by a refresh.
			recordListInfo = (RecordListInfo) getIntent().getSerializableExtra("recordListInfo");
			tv_left = (TextView) findViewById(R.id.tv_left);
			lv_quick = (ListView) findViewById(R.id.lv_quick);
			recordList = new ArrayList<Record>();
			recordAdapter = new RecordListAdapter(this);

			mFooterView = LayoutInflater.from(this).inflate(
					R.layout.loading_list_view_footer_m, null);
			mMoreBtnView = (Button) mFooterView.findViewById(R.id.loading_list_footer_id_more_btn);

            if (mMoreBtnView != null) {
                mMoreBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMore();
                    }
                });
            }
            mMoreBtnView.setVisibility(View.GONE);
			// The adapter is attached before updateView, so the notify in updateView reaches the
			// list.
			lv_quick.setAdapter(recordAdapter);
			if(recordListInfo!=null){
				updateView(recordListInfo);
			}
            srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    doRefresh();
                }
            });
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
    void doRefresh() {
        // Without a network, a toast is shown and the spinner is stopped, because
        // SwipeRefreshLayout turns it on by itself when pulled.
        if(!Util.checkNetwork(this)){
            ToastUtil.show(R.string.no_active_network);
            srl_center.setRefreshing(false);
        }else{
            srl_center.setRefreshing(true);
            pagesize = realpagesize;
            page = 1;
            pagecount = 1;
            requestData();
        }
    }
	
	/**
	 * The user id and role come from AccountManager's signed-in user, and the response is
	 * delivered to onAchieved.
	 */
	private void requestData() {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
        params.put("userrole",AccountManager.getInstance(this).getUserInfo().getUserrole());
        params.put("page", 1);
        params.put("pagesize", 200);
        Network.getData(params, Network.RequestID.uidserlist, new Network.IDataListener() {
            @Override
            public void onAchieved(Object obj) {
                // Whether the result is null or not, the spinner is stopped at the end, so a
                // refresh never stays spinning once a response arrives.
                recordListInfo = (RecordListInfo) obj;
                if(recordListInfo!=null){
                    updateView(recordListInfo);
                }else{
                    lv_quick.removeFooterView(mFooterView);
                }
                srl_center.setRefreshing(false);
            }
        });
	}
	
	void updateView(RecordListInfo recordListInfo){
		// Concatenating with "" passes a String, so a numeric count is shown as text instead of
		// being taken as a string-resource id by setText.
		tv_left.setText("" + recordListInfo.getNum());
		// The list is cleared first, so each response replaces the rows rather than appending to
		// them.
		recordList.clear();
		recordList.addAll(recordListInfo.getRecords());
		recordAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shares the no-network handling with doRefresh. With a network, it turns the spinner on and
	 * fetches again.
	 */
	private void loadMore() {
        try {
            if(!Util.checkNetwork(this)){
                ToastUtil.show(R.string.no_active_network);
                srl_center.setRefreshing(false);
            }else{
                showLoadingMore(true);
                pagesize += realpagesize;
                requestData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * true shows the spinner and hides the more button while keeping its space; false stops the
     * spinner and shows the button.
     */
    private void showLoadingMore(boolean show) {
        if (show) {
            srl_center.setRefreshing(true);
            mMoreBtnView.setVisibility(View.INVISIBLE);
        } else {
            srl_center.setRefreshing(false);
            mMoreBtnView.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.ll_back:
					finish();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	public class RecordListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private int from;

        /**
         * 带参数的构造函数
         */
        public RecordListAdapter(Context ctx) {
            context = ctx;
            inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return recordList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Record; getView reads recordList directly.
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
                ViewHolder viewHolder;
                // Views and their holder are created only for a new row. Recycled rows reuse the
                // holder stored in the tag.
                if (convertView == null) {
                    view = inflater.inflate(R.layout.lv_recorditem, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                    viewHolder.tv_count = (TextView) view.findViewById(R.id.tv_count);
                    viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
                    viewHolder.tv_date_last = (TextView) view.findViewById(R.id.tv_date_last);
                    view.setTag(viewHolder);
                }
                viewHolder = (ViewHolder) view.getTag();
                Record record = recordList.get(position);
                // The row title is built from the get type and the total count; for example, get
                // type "X" with a total of 3 gives "X(+3次)".
                String name = record.getGettype()+"(+"+record.getTotalcs()+"次)";
                // Records whose reward type is exactly "正式评估" get an extra note in parentheses.
                if(Util.notEmpty(record.getRewardtype())&&(record.getRewardtype().equals("正式评估"))){
                    name = name+"(正式评估仅网站使用)";
                }
                viewHolder.tv_name.setText(name);
                viewHolder.tv_count.setText("剩余"+record.getValidcs()+"次");
                String gettime = record.getGettime();
                // Only strings longer than 11 characters are cut to their first 10, so a
                // 19-character timestamp keeps just its date part. A string of exactly 11
                // characters is shown whole.
                if(!Util.isEmpty(gettime)&&gettime.length()>11){
                    gettime = gettime.substring(0, 10);
                }
                viewHolder.tv_date.setText(gettime);
                String validtime = record.getValidtime();
                // The " 到期" suffix is added only when the value was trimmed; shorter values are
                // shown as they are.
                if(!Util.isEmpty(validtime)&&validtime.length()>11){
                    validtime = validtime.substring(0, 10)+" 到期";
                }
                viewHolder.tv_date_last.setText(validtime);
            } catch (Exception e) {
                e.printStackTrace();
                LC.e(e);
            }
            return view;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_count;
            TextView tv_date;
            TextView tv_date_last;
        }
    }

}
