package com.lanlavio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.UploadStatistics;
import cn.ixrelia.creprice.basic.util.Util;

import com.lanlavio.R;
import com.lanlavio.adapter.ViewListPagerAdapter;
import com.lanlavio.api.impl.UploadRecordApi;
import com.lanlavio.callback2.ResultCallback;
import com.lanlavio.view.UploadRecordView;
import com.seltarel.UserSessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's uploaded records in three tabs by audit status: waiting, passed and refused. Each tab
 * shows its count, first from the statistics request and then from each page's own total.
 */
public class UploadedActivity extends BasicActivity implements UploadRecordView.OnCountChangeListener {

    private static final String[] STATUSES = {"waiting", "passed", "refused"};
    private static final int[] TAB_TITLES = {R.string.upload_tab_waiting, R.string.upload_tab_passed, R.string.upload_tab_refused};

    private ImageView backButton;
    private TextView[] tabViews;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaded);
        backButton = findViewById(R.id.uploaded_back);
        backButton.setOnClickListener(this);
        tabViews = new TextView[]{findViewById(R.id.uploaded_tab_waiting), findViewById(R.id.uploaded_tab_passed), findViewById(R.id.uploaded_tab_refused)};
        viewPager = findViewById(R.id.uploaded_pager);

        List<ViewListPagerAdapter.PageItem> pages = new ArrayList<>();
        for (int i = 0; i < STATUSES.length; i++) {
            tabViews[i].setOnClickListener(this);
            showCount(i, 0);
            pages.add(new UploadRecordView(this, STATUSES[i], R.layout.upload_record_page, this));
        }
        viewPager.setAdapter(new ViewListPagerAdapter(this, pages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
        loadStatistics();
    }

    private void loadStatistics() {
        new UploadRecordApi().fetchUploadStatistics(Util.getApiKey(),
                UserSessionManager.initInstance(this).getUserInfo().getUserToken(),
                new ResultCallback<UploadStatistics>() {
                    @Override
                    public void onSuccess(UploadStatistics result) {
                        if (result != null) {
                            showCount(0, result.getWaiting());
                            showCount(1, result.getPassed());
                            showCount(2, result.getRefused());
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                    }
                });
    }

    private void showCount(int index, int count) {
        tabViews[index].setText(getString(TAB_TITLES[index], count));
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
    }

    @Override
    public void onCountChanged(String status, int count) {
        for (int i = 0; i < STATUSES.length; i++) {
            if (STATUSES[i].equals(status)) {
                showCount(i, count);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
            return;
        }
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                viewPager.setCurrentItem(i);
            }
        }
    }
}
