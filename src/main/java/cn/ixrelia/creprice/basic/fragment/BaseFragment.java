package cn.ixrelia.creprice.basic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixlezo.entity.BasicInfo;
import cn.ixrelia.creprice.basic.util.PageStatistics;
import cn.ixrelia.creprice.trend.activity.ActivityTipHelper;

/**
 * Base of the tab fragments: context is the host activity from onAttach on, clicks reach onClick,
 * and the shortcuts open screens (with a BasicInfo as extra "info") and report events.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    public Activity context;
    /** The host activity too, under the name the map tab reads. */
    public Activity activity;
    /** Dialogs shown over the host. */
    public ActivityTipHelper presenter;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = (Activity) ctx;
        activity = context;
        presenter = new ActivityTipHelper(ctx);
    }

    @Override
    public void onClick(View v) {

    }

    public void openActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        startActivity(intent);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void openActivityWithInfo(Class<?> cls, BasicInfo info) {
        Intent intent = new Intent();
        intent.putExtra("info", info);
        intent.setClass(context, cls);
        startActivity(intent);
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Only reports content as an event to PageStatistics; nothing is shown on screen.
     */
    public void showToast(String content) {
        PageStatistics.onEvent(context, content);
    }
}
