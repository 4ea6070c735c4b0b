package cn.ixrelia.creprice.trend.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.activity.BasicActivity;
import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.basic.util.Constants;
import cn.ixrelia.creprice.basic.util.MessageHandler;
import cn.ixrelia.creprice.basic.util.PageStatistics;

import com.lib.hardware.DialogHelper;

/**
 * Base of the app's screens: BasicActivity with the dialog helpers, a handler that delivers to
 * handleMessage, the top bar views (ch_top_bar, its back button ch_top_bar_btn_back, clicks to
 * onClick; a back button back_button) and the refresh view srl_center, bound when the layout is
 * set, and the shortcuts to open screens and report events.
 */
public class TrendBasicActivity extends BasicActivity {
    /**
     * The permissions that the map and trend tabs need.
     */
    public static String[] permissions = Constants.locationStoragePermissions;

    public DialogHelper dialogHelper = new DialogHelper(this);
    public DialogHelper dialogUtil = new DialogHelper(this);
    public Handler handler = null;
    public View topBarView;
    public View backView;
    public View backButton;
    public SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MessageHandler(this);
        bindBaseViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindBaseViews();
    }

    private void bindBaseViews() {
        topBarView = findViewById(R.id.ch_top_bar);
        backView = findViewById(R.id.ch_top_bar_btn_back);
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        backButton = findViewById(R.id.back_button);
        View refreshView = findViewById(R.id.srl_center);
        if (refreshView instanceof SwipeRefreshLayout) {
            refreshLayout = (SwipeRefreshLayout) refreshView;
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        dialogHelper.close();
        dialogUtil.close();
        super.onDestroy();
    }

    public void openActivity(Class<?> cls) {
        startActivityWithFade(cls);
    }

    public void openActivity(Class<?> cls, BasicInfo info) {
        startActivityWithInfo(cls, info);
    }

    /**
     * 统计事件
     */
    public void trackEvent(String eventId) {
        PageStatistics.onEvent(this, eventId);
    }

    /**
     * Reports a status code (an event id such as 202019) as an event.
     */
    public void handleStatusCode(String code) {
        PageStatistics.recordEvent(this, code);
    }
}
